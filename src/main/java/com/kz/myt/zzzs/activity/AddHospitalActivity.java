/*
 * Empty screen class that takes everything it has from BaseActivity.
 */
package com.kz.myt.zzzs.activity;

public class AddHospitalActivity extends BaseActivity {

}
