/*
 * Common base for the app's screens; adds nothing to Activity.
 */
package com.kz.myt.zzzs.activity;

import android.app.Activity;

public class BaseActivity extends Activity {

}
