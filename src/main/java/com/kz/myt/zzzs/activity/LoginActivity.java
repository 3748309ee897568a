/*
 * Login screen: on creation it registers with MyApplication, records itself as the static instance
 * that getInstance returns, and shows the login layout. Both buttons go through one click handler,
 * which opens registration or password recovery.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kz.myt.zzzs.MyApplication;
import com.kz.myt.zzzs.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static BaseActivity instance;

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        instance = this;
        setContentView(R.layout.login_layout);
        findViewById(R.id.bt_regist).setOnClickListener(this);
        findViewById(R.id.bt_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.bt_regist:
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
                break;
            case R.id.bt_forget:
                startActivity(new Intent(LoginActivity.this, ForgetPassword.class));
                break;
        }
    }
}
