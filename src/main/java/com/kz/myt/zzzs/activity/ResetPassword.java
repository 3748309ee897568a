/*
 * Lets the user set a new password for a mobile number passed in by the calling screen, then
 * returns to login. onCreate reads the mobile extra and wires the back and finish buttons; onClick
 * checks that both password fields are filled and match before handing the prebuilt
 * resetPasswordReq to startVolleyReq. The request carries the session cookie held in
 * Constant.localCookie, and a statusCode of "1" opens LoginActivity and closes this screen.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class ResetPassword extends BaseActivity implements View.OnClickListener {

	private Button mBt_next;
	private ImageButton mIb_back;
	
	private EditText mEt_password;
	private EditText mEt_repassword;
	/**
	 * Taken from the intent, or "" when the extra is absent; it is not editable here and is posted
	 * unchanged.
	 */
	private String mMobile;
	
	private final static String TAG = "TAG";
	private RequestQueue mQueue;
	private CustomProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.reset_password);
		
		initRequestQueue();
		
		mProgressDialog = new CustomProgressDialog(this);
		
		mMobile = getIntent().getStringExtra("mobile");
		if (mMobile == null){
			mMobile = "";
		}
		
		//密码
		mEt_password = (EditText)findViewById(R.id.et_password);
		//二次
		mEt_repassword = (EditText)findViewById(R.id.et_repassword);
		
		//完成按钮
		mBt_next = (Button)findViewById(R.id.bt_next);
		mBt_next.setOnClickListener(this);
		//返回按钮
		mIb_back = (ImageButton)findViewById(R.id.ib_back);
		mIb_back.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back://返回
			finish();
			break;
		case R.id.bt_next://完成
			// Both fields are trimmed before comparing, so "abc " and "abc" match; only non-blank
			// equal values are submitted.
			if (mEt_password.getText().toString().trim().equals("") || mEt_repassword.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入密码", 0);
			} else if (!(mEt_password.getText().toString().trim().equals(mEt_repassword.getText().toString().trim()))) {
				ToastUtil.showToast(this, "两次输入密码不一致", 0);
			}else {
				mProgressDialog.setTvMsg("重置中");
				startVolleyReq(resetPasswordReq);
			}
			break;
		}
	}


	
	
	
	
	
	/**
	 * Built once per activity instance; getParams reads the fields when Volley sends the request.
	 */
	StringRequest resetPasswordReq = new StringRequest(Request.Method.POST, 
																"http://www.app.example/Api/DoctorApi/doResetPwd?",
            new Response.Listener<String>() {
														
								      @Override
								      public void onResponse(String response) {
								    	  Log.d(TAG, response);
								    	  // Dismissed before parsing so the dialog closes even if
								    	  // the body is malformed.
								    	  mProgressDialog.dismiss();
								    	  try {
											JSONObject jsonObject = new JSONObject(response);
											String statusCode = jsonObject.getString("statusCode");
											String statusMsg = jsonObject.getString("statusMsg");
											
											// The server message is shown whether or not the reset
											// succeeded; a body that is not JSON or lacks a key
											// falls to the generic failure toast.
											ToastUtil.showToast(ResetPassword.this, statusMsg, 0);
		
											// Only a trimmed "1" navigates; other codes leave the
											// form open for another try.
											if (statusCode != null && statusCode.trim().equals("1")){
												
												Intent intent = new Intent(ResetPassword.this, LoginActivity.class);
												startActivity(intent);
												finish();
											}

										} catch (Exception e) {
											e.printStackTrace();
											ToastUtil.showToast(ResetPassword.this, "重置失败", 0);
										}
								      }
                  }, new Response.ErrorListener() {
                	  		
								      @Override
								      public void onErrorResponse(VolleyError error) {
								    	  Log.e(TAG, error.getMessage(), error);
								    	  mProgressDialog.dismiss();
								    	  ToastUtil.showToast(ResetPassword.this, "重置失败", 0);
								      }
                  }) {
    
                  @Override
    public Map<String, String> getHeaders() throws AuthFailureError {  
          
        Map<String, String> headers;  
          
        // Attaches the session cookie kept in Constant.localCookie; with none, Volley's default
        // empty headers are used.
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
                    //在这里设置需要post的参数
                	  Map<String, String> params = new HashMap<String, String>();
                	  params.put("mobile", mMobile);
                	  params.put("password", mEt_password.getText().toString().trim());
                	  // Sent alongside password even though onClick has already confirmed both
                	  // match.
                	  params.put("repassword", mEt_repassword.getText().toString().trim());
                    
                    return params;
                  }
	};

	
	
	
	
	
	
	private void initRequestQueue(){
		mQueue = Volley.newRequestQueue(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this screen's queue so pending requests are not dispatched after the activity is
		// destroyed.
		mQueue.stop();
	}
	
	private void startVolleyReq(Request req){

		mProgressDialog.show();
		
		req.setRetryPolicy(new DefaultRetryPolicy());
		// Replaces the previous policy: 15 000 ms timeout, one retry, multiplier 1.0, so the retry
		// waits up to 30 000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
		
		mQueue.add(req);
	}
}
