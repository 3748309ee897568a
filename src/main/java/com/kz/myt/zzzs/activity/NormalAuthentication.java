/*
 * Screen class that adds nothing to BaseActivity's inherited behaviour.
 */
package com.kz.myt.zzzs.activity;

public class NormalAuthentication extends BaseActivity {

}
