/*
 * Screen class whose static field holds the chosen hospital name.
 */
package com.kz.myt.zzzs.activity;

public class MedicalAuthentication extends BaseActivity {

    public static String mHospitanName;

}
