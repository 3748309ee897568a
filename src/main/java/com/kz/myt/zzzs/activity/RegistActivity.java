/*
 * Drives a phone-number sign-up screen that can also bind an account: the user asks for an SMS
 * code, fills in the form and submits it over Volley. onCreate reads the intent extras that set
 * the title, the is_verify flag and whether submit registers or binds, then wires three buttons to
 * onClick. onClick validates fields and hands one of three prebuilt StringRequest fields to
 * startVolleyReq, which shows the progress dialog and enqueues it. The code request sends the
 * cookie kept in Constant.localCookie, register and bind responses refresh it, and success stores
 * the account in UserInfo and opens the next screen.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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
import com.kz.myt.zzzs.info.UserInfo;
import com.kz.myt.zzzs.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEt_phone;
	private EditText mEt_verifycode;
	private EditText mEt_password;
	private EditText mEt_invitecode;
	private CheckBox mCheckBox;
	
	private Button mBt_next;
	private ImageButton mIb_back;
	
	private final static String TAG = "TAG";
	private RequestQueue mQueue;
	private CustomProgressDialog mProgressDialog;

	private Button mBt_countdown;
	private TimeCount time;
	/**
	 * Countdown state written by TimeCount: 0 lets the send-code button fire a request, 1 while
	 * the countdown runs; as an int field it starts at 0.
	 */
	private int mTag;//0可发送，1倒计时中
	
	/**
	 * Posted as is_verify with the code request.
	 */
	private String mIs_verify;
	/**
	 * Never null after onCreate; only the exact value "1" sends submit to the bind request,
	 * anything else registers.
	 */
	private String mBound;//判断是否为绑定
	private TextView mTv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.regist_layout);
		
		// The queue must exist before any click can reach startVolleyReq, and onDestroy stops it.
		initRequestQueue();
		
		mProgressDialog = new CustomProgressDialog(this);

		//打开键盘不显示,其它控件不获取焦点
		findViewById(R.id.llay).requestFocus();
		
		//判断title
		String title = getIntent().getStringExtra("title");
		if (title != null){
			title = title.trim();
		}
		// A missing or blank extra falls back to "1"; e.g. an extra of "  " trims to "" and
		// becomes "1".
		mIs_verify = getIntent().getStringExtra("is_verify");
		if (mIs_verify != null){
			mIs_verify = mIs_verify.trim();
		}
		if (mIs_verify == null || mIs_verify.equals("")){
			mIs_verify = "1";
		}
		mBound = getIntent().getStringExtra("bound");
		if (mBound == null){
			mBound = "";
		}
		mTv_title = (TextView)findViewById(R.id.tv_title);
		// The layout's own title stays unless a non-blank title extra was passed.
		if (title != null && !title.equals("")){
			mTv_title.setText(title);
		}
		
		//手机号码
		mEt_phone = (EditText)findViewById(R.id.et_phone);
		//验证码
		mEt_verifycode = (EditText)findViewById(R.id.et_verifycode);
		//密码
		mEt_password = (EditText)findViewById(R.id.et_password);
		//邀请码
		mEt_invitecode = (EditText)findViewById(R.id.et_invitecode);
		
		//复选框
		mCheckBox = (CheckBox)findViewById(R.id.cb);

		//注册按钮
		mBt_next = (Button)findViewById(R.id.bt_next);
		mBt_next.setOnClickListener(this);
		//返回按钮
		mIb_back = (ImageButton)findViewById(R.id.ib_back);
		mIb_back.setOnClickListener(this);
		
		//发送验证码
		mBt_countdown = (Button)findViewById(R.id.bt_countdown);
		mBt_countdown.setOnClickListener(this);
		
		// 初始化60秒，间隔1秒
		time = new TimeCount(60 * 1000, 1000);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back://返回
			finish();
			break;
		case R.id.bt_countdown://发送验证码
			// Only the phone field is checked before asking for a code, and a press while mTag is
			// 1 does nothing.
			if (mEt_phone.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入手机号", 0);
			} else {
				if (mTag == 0){
					mProgressDialog.setTvMsg("正在获取");
					startVolleyReq(getVerifycodeReq);
				}
			}
			break;
		case R.id.bt_next://注册
			// Fields are checked in the order phone, code, password, agreement checkbox, and only
			// the first failure is shown; the invite code is optional.
			if (mEt_phone.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入手机号", 0);
			} else if (mEt_verifycode.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入验证码", 0);
			} else if (mEt_password.getText().toString().trim().equals("")) {
				ToastUtil.showToast(this, "请输入密码", 0);
			} else if (!mCheckBox.isChecked()){
				ToastUtil.showToast(this, "请先接受用户协议", 0);
			} else{
				// The dialog message is set here, before startVolleyReq shows the dialog.
				if (mBound.equals("1")){
					//绑定
					mProgressDialog.setTvMsg("正在绑定");
					startVolleyReq(boundRequest);
				}else{
					//注册
					mProgressDialog.setTvMsg("正在注册");
					startVolleyReq(registRequest);
				}
			}
			break;
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			mBt_countdown.setText("重新获取");
			// Lets the next press of the send-code button start a new request.
			mTag = 0;
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on each tick, so the button is blocked from the first tick after start() until
			// onFinish.
			mTag = 1;
			// Integer division truncates, e.g. 59 400 ms left shows "59 秒".
			mBt_countdown.setText(millisUntilFinished / 1000 + " 秒");
		}
	}
	
	
	
	/**
	 * Built once per activity instance; getParams reads the phone field when Volley sends the
	 * request, not when this object is created.
	 */
	StringRequest getVerifycodeReq = new StringRequest(Request.Method.POST, 
																"http://www.app.example/Api/Api/sendMessage?",
            new Response.Listener<String>() {
														
								      @Override
								      public void onResponse(String response) {
								    	  Log.d(TAG, response);
								    	  // Dismissed before parsing so the dialog closes even
								    	  // when parsing throws.
								    	  mProgressDialog.dismiss();
								    	  try {
											JSONObject jsonObject = new JSONObject(response);
											String statusCode = jsonObject.getString("statusCode");
											String statusMsg = jsonObject.getString("statusMsg");
		
											// A trimmed statusCode of "1" starts the countdown;
											// any other code shows the server's statusMsg, and a
											// body that is not JSON or lacks either key throws
											// into the generic failure toast.
											if (statusCode != null && statusCode.trim().equals("1")){
												time.start();
											}else{
												ToastUtil.showToast(RegistActivity.this, statusMsg, 0);
											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastUtil.showToast(RegistActivity.this, "获取验证码失败", 0);
										}
								      }
                  }, new Response.ErrorListener() {
                	  		
								      @Override
								      public void onErrorResponse(VolleyError error) {
								    	  // Network failures, timeouts and HTTP error statuses end
								    	  // here.
								    	  Log.e(TAG, error.getMessage(), error);
								    	  ToastUtil.showToast(RegistActivity.this, "获取验证码失败", 0);
								    	  mProgressDialog.dismiss();
								      }
                  }) {
        
                  @Override
        public Map<String, String> getHeaders() throws AuthFailureError {  
              
            Map<String, String> headers;  
              
            // Sends the stored session cookie only when one exists; otherwise Volley's default
            // headers, which are empty, are used.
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
                	  Map<String, String> params = new HashMap<String, String>();
                	  // Trimmed the same way as the onClick check, so surrounding spaces never
                	  // reach the server.
                	  params.put("mobile", mEt_phone.getText().toString().trim());
                	  params.put("is_verify", mIs_verify);
                	  return params;
                  }
	};
	
	
	
	StringRequest registRequest = new StringRequest(Request.Method.POST, 
																"http://www.app.example/Api/DoctorApi/doRegsiterDoctor?",
            new Response.Listener<String>() {
														
								      @Override
								      public void onResponse(String response) {
								    	  Log.d(TAG, response);
								    	  mProgressDialog.dismiss();
								    	  try {
											JSONObject jsonObject = new JSONObject(response);
											String statusCode = jsonObject.getString("statusCode");
											String statusMsg = jsonObject.getString("statusMsg");
											
											// The server message is shown on success and failure
											// alike.
											ToastUtil.showToast(RegistActivity.this, statusMsg, 0);
		
											// On success the id, username and password come from
											// the nested statusData object while mobile comes from
											// the local field; then the identification screen
											// opens and this one closes.
											if (statusCode != null && statusCode.trim().equals("1")){
												
												String statusData = jsonObject.getString("statusData");
												JSONObject statusDataObj = new JSONObject(statusData);
												UserInfo.getInstance().userId = statusDataObj.getString("id").trim();
												UserInfo.getInstance().username = statusDataObj.getString("username").trim();
												UserInfo.getInstance().password = statusDataObj.getString("password").trim();
												UserInfo.getInstance().mobile = mEt_phone.getText().toString().trim();
												
												Intent intent = new Intent(RegistActivity.this, IdentificationActivity.class);
												startActivity(intent);
												finish();
											}

										} catch (Exception e) {
											e.printStackTrace();
											ToastUtil.showToast(RegistActivity.this, "注册失败", 0);
										}
								      }
                  }, new Response.ErrorListener() {
                	  		
								      @Override
								      public void onErrorResponse(VolleyError error) {
								    	  Log.e(TAG, error.getMessage(), error);
								    	  ToastUtil.showToast(RegistActivity.this, "注册失败", 0);
								    	  mProgressDialog.dismiss();
								      }
                  }) {
		
			     //保存会话cookie
			     @Override
			     protected Response<String> parseNetworkResponse(NetworkResponse response) {
			    	 // Parses the body first, then captures the session cookie from the response
			    	 // headers.
			    	 Response<String> superResponse = super.parseNetworkResponse(response);
			         String rawCookies = response.headers.get("Set-Cookie");
			         
			         if (rawCookies != null) {
			             // Keeps only the text before the first semicolon, e.g. "sid=abc; path=/"
			             // stores "sid=abc", the pair later sent by getHeaders.
			             Constant.localCookie = rawCookies.split(";")[0];
			         }
			         // Logs only whether a cookie is now held, not its value.
			         Log.d("sessionid", "sessionid----------------" + (Constant.localCookie != null));
			         return superResponse;
			     }
		          
                  @Override
                  protected Map<String, String> getParams() throws AuthFailureError {
                    //在这里设置需要post的参数
		          	  Map<String, String> params = new HashMap<String, String>();
		          	  params.put("mobile", mEt_phone.getText().toString().trim());
		          	  params.put("verify_code", mEt_verifycode.getText().toString().trim());
		          	  params.put("password", mEt_password.getText().toString().trim());
		          	  // The optional invite code may be sent as an empty string.
		          	  params.put("invite_code", mEt_invitecode.getText().toString().trim());
		          	  // Sent as the text "true" or "false"; onClick only submits when the box is
		          	  // checked, so it is "true" here.
		          	  params.put("status", mCheckBox.isChecked() + "");
                    
                    return params;
                  }
	};
	
	StringRequest boundRequest = new StringRequest(Request.Method.POST, 
																"http://www.app.example/Api/DoctorApi/doAuthority?",
            new Response.Listener<String>() {
														
								      @Override
								      public void onResponse(String response) {
								    	  Log.d(TAG, response);
								    	  mProgressDialog.dismiss();
								    	  try {
											JSONObject jsonObject = new JSONObject(response);
											String statusCode = jsonObject.getString("statusCode");
											String statusMsg = jsonObject.getString("statusMsg");

											// On success the whole account, including the
											// verification flags is_renzheng and is_pass, is read
											// from statusData.
											if (statusCode != null && statusCode.trim().equals("1")){
												String statusData = jsonObject.getString("statusData");
												JSONObject statusDataObj = new JSONObject(statusData);
												UserInfo.getInstance().userId = statusDataObj.getString("id").trim();
												UserInfo.getInstance().mobile = statusDataObj.getString("mobile").trim();
												UserInfo.getInstance().username = statusDataObj.getString("username").trim();
												UserInfo.getInstance().password = statusDataObj.getString("password").trim();
												UserInfo.getInstance().is_renzheng = statusDataObj.getString("is_renzheng").trim();
												UserInfo.getInstance().is_pass = statusDataObj.getString("is_pass");
												
												// Routing: is_renzheng "1" with is_pass "1" opens
												// MainActivity, "1" with any other is_pass opens
												// CheckActivity, "0" opens IdentificationActivity,
												// and any other value opens CheckActivity.
												if (UserInfo.getInstance().is_renzheng.equals("1")){
													//认证--是
													if (UserInfo.getInstance().is_pass.equals("1")){
														//主界面
														Intent intent = new Intent(RegistActivity.this, MainActivity.class);
														startActivity(intent);
													}else{
														//等待页面
														Intent intent = new Intent(RegistActivity.this, CheckActivity.class);
														startActivity(intent);
													}												
												}else if (UserInfo.getInstance().is_renzheng.equals("0")){
													//认证--否
													//身份验证
													Intent intent = new Intent(RegistActivity.this, IdentificationActivity.class);
													startActivity(intent);
												}else{
													//等待页面
													Intent intent = new Intent(RegistActivity.this, CheckActivity.class);
													startActivity(intent);
												}
												//finish登录页面
												LoginActivity.getInstance().finish();
											    finish();
											}else{
												ToastUtil.showToast(RegistActivity.this, statusMsg, 0);
											}

										} catch (Exception e) {
											e.printStackTrace();
											ToastUtil.showToast(RegistActivity.this, "绑定失败", 0);
										}
								      }
                  }, new Response.ErrorListener() {
                	  		
								      @Override
								      public void onErrorResponse(VolleyError error) {
								    	  Log.e(TAG, error.getMessage(), error);
								    	  ToastUtil.showToast(RegistActivity.this, "绑定失败", 0);
								    	  mProgressDialog.dismiss();
								      }
                  }) {
		
			     //保存会话cookie
			     @Override
			     protected Response<String> parseNetworkResponse(NetworkResponse response) {
			    	 Response<String> superResponse = super.parseNetworkResponse(response);
			         String rawCookies = response.headers.get("Set-Cookie");
			         
			         if (rawCookies != null) {
			             Constant.localCookie = rawCookies.split(";")[0];
			         }
			         Log.d("sessionid", "sessionid----------------" + (Constant.localCookie != null));
			         return superResponse;
			     }
		          
                  @Override
                  protected Map<String, String> getParams() throws AuthFailureError {
                    //在这里设置需要post的参数
		          	  Map<String, String> params = new HashMap<String, String>();
		          	  params.put("mobile", mEt_phone.getText().toString().trim());
		          	  params.put("verify_code", mEt_verifycode.getText().toString().trim());
		          	  params.put("password", mEt_password.getText().toString().trim());
		          	  params.put("status", mCheckBox.isChecked() + "");
		          	  // Posts the shared Constant.UNIONID value along with the form fields.
		          	  params.put("unionid", Constant.UNIONID);
                    
                    return params;
                  }
	};
	

	
	
	private void initRequestQueue(){
		// Builds the queue on the application context rather than on the activity.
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

		// Shown before enqueueing; every response and error listener dismisses it.
		mProgressDialog.show();
		req.setRetryPolicy(new DefaultRetryPolicy());
		// This call replaces the previous policy, leaving a 15 000 ms timeout, one retry and a 1.0
		// multiplier, so the retry's timeout grows to 15 000 + 15 000 = 30 000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
		
		mQueue.add(req);
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	

}
