/*
 * Screen class with no members beyond those of BaseActivity.
 */
package com.kz.myt.zzzs.activity;

public class MainActivity extends BaseActivity {

}
