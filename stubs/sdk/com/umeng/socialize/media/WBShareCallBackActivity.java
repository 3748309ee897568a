/*
 * Stand-in for the Umeng share SDK's Weibo share callback screen, which no registry serves as a jar:
 * a plain Activity that WBShareActivity extends.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {

}
