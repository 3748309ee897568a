/*
 * Screen that registers itself with MyApplication when created and keeps the latest created
 * instance in a static field for getInstance.
 */
package com.kz.myt.zzzs.activity;

import android.os.Bundle;

import com.kz.myt.zzzs.MyApplication;

public class CityActivity extends BaseActivity {

    private static BaseActivity instance;

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        instance = this;
    }
}
