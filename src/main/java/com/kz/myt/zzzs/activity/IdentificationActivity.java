/*
 * Lets the user choose between medical and normal identity verification. It records the choice in
 * UserInfo.status ("1" or "2") and opens the matching authentication screen; IdentityInfoActivity
 * later reads that status to choose its labels and fields. The on-screen back button returns to
 * LoginActivity.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kz.myt.zzzs.MyApplication;
import com.kz.myt.zzzs.R;
import com.kz.myt.zzzs.info.UserInfo;

public class IdentificationActivity extends BaseActivity implements View.OnClickListener{

    private View mRl_medical;
    private View mRl_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identification);
        MyApplication.getInstance().addActivity(this);
        mRl_medical = findViewById(R.id.rl_medical);
        mRl_normal = findViewById(R.id.rl_normal);
        mRl_medical.setOnClickListener(this);
        mRl_normal.setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // The on-screen back button opens LoginActivity explicitly before finishing,
                // whereas the system back key only finishes.
                Intent intent = new Intent(IdentificationActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_medical:
                // The status is set before the next screen starts, so everything that reads
                // UserInfo afterwards sees the chosen type.
                UserInfo.getInstance().status = "1";
                Intent intent1 = new Intent(IdentificationActivity.this,MedicalAuthentication.class);
                startActivity(intent1);
                break;
            case R.id.rl_normal:
                UserInfo.getInstance().status = "2";
                Intent intent2 = new Intent(IdentificationActivity.this,NormalAuthentication.class);
                startActivity(intent2);
                break;
        }
    }
}
