/*
 * Runs a two-step password recovery screen. The user enters a phone number and asks the server to
 * send a verification code, then submits the number and the code together; on success it opens
 * ResetPassword. Both server calls are Volley POST requests built once and held in fields, and
 * startVolleyReq queues them after showing the shared progress dialog, which each listener
 * dismisses. The 60-second TimeCount relabels the code button every second and flips mTag, which
 * onClick checks so that a new code is requested only when no countdown is running. Each request
 * sends the cookie from Constant.localCookie when one is stored.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kz.myt.zzzs.MyApplication;
import com.kz.myt.zzzs.R;
import com.kz.myt.zzzs.custonview.CustomProgressDialog;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassword extends BaseActivity implements View.OnClickListener {

    private Button mBt_next;
    private ImageButton mIb_back;
    private RequestQueue mQueue;
    private Button mBt_countdown;
    private CustomProgressDialog mProgressDialog;
    private EditText mEt_phone;
    private EditText mEt_verifycode;
    /**
     * Created once in onCreate and started only after the server confirms that the code was sent.
     */
    private TimeCount time;
    /**
     * Gate for the code button: 0 means a code may be requested and 1 means a countdown is
     * running. It starts at 0 by Java default, each tick sets it to 1, and onFinish resets it to
     * 0.
     */
    private int mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.forget_password);
        // The queue must exist before any click, because startVolleyReq adds to it.
        initRequestQueue();
        // Created before any request, since startVolleyReq shows it and every listener dismisses
        // it.
        mProgressDialog = new CustomProgressDialog(this);
        mBt_next = (Button) findViewById(R.id.bt_next);
        mBt_next.setOnClickListener(this);
        mIb_back = (ImageButton) findViewById(R.id.ib_back);
        mIb_back.setOnClickListener(this);
        mBt_countdown = (Button) findViewById(R.id.bt_countdown);
        mBt_countdown.setOnClickListener(this);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_verifycode = (EditText) findViewById(R.id.et_verifycode);
        // 60000 ms in total with 1000 ms ticks, so the button counts down from about 59 seconds to
        // the end.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_countdown:
                // An empty or whitespace-only number blocks the request, and the break leaves the
                // switch without sending anything.
                if(mEt_phone.getText().toString().trim().equals("")){
                    ToastUtil.showToast(this,"请输入手机号",0);
                    break;
                }
                // While a countdown is running, the click falls through to break with no request
                // and no message.
                if(mTag == 0){
                    mProgressDialog.setTvMsg("正在获取");
                    startVolleyReq(getVerifycodeReq);
                }
                break;
            case R.id.bt_next:
                // The message is set before validation, so it is already in place when
                // startVolleyReq shows the dialog for the check request.
                mProgressDialog.setTvMsg("请稍后");
                if(mEt_phone.getText().toString().trim().equals("")){
                    ToastUtil.showToast(this,"请输入手机号",0);
                    break;
                }
                if(mEt_verifycode.getText().toString().trim().equals("")){
                    ToastUtil.showToast(this,"请输入验证码",0);
                    break;
                }
                // Both fields are only checked for being non-blank here; the server decides
                // whether the code is correct.
                startVolleyReq(verifycodeReq);
                break;
        }
    }

    private void initRequestQueue() {
        mQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still queued are not sent after
        // the screen is gone.
        mQueue.stop();
    }

    private void startVolleyReq(Request req) {
        // Showing the dialog here pairs with the dismiss calls in both listeners of each request,
        // on success, parse failure or network error.
        mProgressDialog.show();
        req.setRetryPolicy(new DefaultRetryPolicy());
        // This second call replaces the policy set just above. Requests get a 15 s timeout and 1
        // retry, and the 1.0 multiplier keeps the timeout at 15 s, so a failing request is tried
        // at most twice.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mQueue.add(req);
    }

    /**
     * This request object is built once when the activity is constructed, and the same object is
     * queued for every code request.
     */
    StringRequest getVerifycodeReq = new StringRequest(Request.Method.POST, "http://www.app-server.example/Api/Api/sendMessage?", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("TAG", response);
            mProgressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                String statusMsg = jsonObject.getString("statusMsg");
                // A statusCode of "1" after trimming counts as success and starts the countdown;
                // any other value shows the server's statusMsg instead.
                if (statusCode != null && statusCode.trim().equals("1")) {
                    time.start();
                } else {
                    ToastUtil.showToast(ForgetPassword.this, statusMsg, 0);
                }
            } catch (Exception e) {
                // Malformed JSON or a missing statusCode or statusMsg key ends up here.
                e.printStackTrace();
                ToastUtil.showToast(ForgetPassword.this, "获取验证码失败", 0);
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("TAG", error.getMessage(), error);
            ToastUtil.showToast(ForgetPassword.this, "获取验证码失败", 0);
            mProgressDialog.dismiss();
        }
    }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers;
            // The cookie header is added only when a non-empty cookie is stored; otherwise the
            // base request's headers are used.
            if (Constant.localCookie != null && Constant.localCookie.length() > 0) {
                headers = new HashMap<String, String>();
                headers.put("cookie", Constant.localCookie);
                Log.d("调试", "headers----------------" + headers.keySet());
            } else {
                headers = super.getHeaders();
            }
            return headers;
        }
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // The field is read when Volley builds the body, not when this object was created, so
            // the number typed at click time is sent.
            params.put("mobile", mEt_phone.getText().toString().trim());
            params.put("is_verify", "2");
            return params;
        }
    };

    StringRequest verifycodeReq = new StringRequest(Request.Method.POST, "http://www.app-server.example/Api/DoctorApi/doForgetPwd?", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("TAG", response);
            mProgressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                String statusMsg = jsonObject.getString("statusMsg");
                if (statusCode != null && statusCode.trim().equals("1")) {
                    // Passes the trimmed phone number to ResetPassword under the "mobile" extra;
                    // this screen is not finished, so it stays on the back stack.
                    Intent intent = new Intent(ForgetPassword.this,ResetPassword.class);
                    intent.putExtra("mobile",mEt_phone.getText().toString().trim());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(ForgetPassword.this, statusMsg, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(ForgetPassword.this, "验证失败", 0);
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("TAG", error.getMessage(), error);
            ToastUtil.showToast(ForgetPassword.this, "验证失败", 0);
            mProgressDialog.dismiss();
        }
    }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers;
            if (Constant.localCookie != null && Constant.localCookie.length() > 0) {
                headers = new HashMap<String, String>();
                headers.put("cookie", Constant.localCookie);
                Log.d("调试", "headers----------------" + headers.keySet());
            } else {
                headers = super.getHeaders();
            }
            return headers;
        }
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            // Like the phone number, the code is read from its field when the request is sent.
            params.put("mobile", mEt_phone.getText().toString().trim());
            params.put("verify_code", mEt_verifycode.getText().toString().trim());
            return params;
        }
    };

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // After the full 60 s the button offers a resend, and resetting mTag lets onClick
            // request a new code again.
            mBt_countdown.setText("重新获取");
            mTag = 0;
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mTag = 1;
            // Integer division truncates, so 59500 ms left is shown as "59 秒".
            mBt_countdown.setText(millisUntilFinished / 1000 + " 秒");
        }
    }

}
