/*
 * Dialog whose whole content is one padded TextView; setTvMsg changes its text, and the view
 * exists as soon as the constructor returns.
 */
package com.kz.myt.zzzs.custonview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {

    private TextView mTvMsg;

    public CustomProgressDialog(Context context) {
        super(context);
        mTvMsg = new TextView(context);
        mTvMsg.setPadding(48, 48, 48, 48);
        setContentView(mTvMsg);
    }

    public void setTvMsg(String msg) {
        mTvMsg.setText(msg);
    }
}
