/*
 * An empty Activity subclass that adds no fields or behaviour.
 */
package com.elvalin.hongcheche;

import android.app.Activity;

public class MyBaseActivity extends Activity {
}
