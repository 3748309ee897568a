/*
 * Screen class with no members of its own beyond BaseActivity.
 */
package com.kz.myt.zzzs.activity;

public class CheckActivity extends BaseActivity {

}
