package com.elvalin.hongcheche.activity;

/**
 * 网页支付：与 WEBAvtivity 相同，显示 "url" 所指的页面
 */
public class H5PayDemoActivity extends WEBAvtivity {
}
