// Stand-in for the Baidu map SDK's OverlayOptions (what is drawn on a map): not the real SDK.
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
