/*
 * Shows the current user's verification details: name, profession, workplace, and department or
 * address, plus two image grids for certificates and ID photos. onCreate picks the field labels
 * from UserInfo.status, where "1" gives the medical wording and anything else the normal one. It
 * then shows the progress dialog and queues a POST that sends no form parameters, only the stored
 * cookie when there is one. The response writes the parsed fields into the UserInfo singleton,
 * fills the text views, and splits the comma-separated image lists into CertificateAdapter and
 * CardAdapter. Both listeners dismiss the dialog.
 */
package com.kz.myt.zzzs.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import com.kz.myt.zzzs.adapter.CardAdapter;
import com.kz.myt.zzzs.adapter.CertificateAdapter;
import com.kz.myt.zzzs.custonview.CustomProgressDialog;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.info.UserInfo;
import com.kz.myt.zzzs.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_name;
    private TextView mInfirmary;
    private TextView mOffice;
    private TextView mTv_major;
    private RequestQueue mQueue;
    private TextView mTv_infirmary;
    private TextView mTv_office;
    private CertificateAdapter mCertificateAdapter;
    private GridView mGvCertificate;
    private GridView mGvCard;
    private CardAdapter mCardAdapter;
    /**
     * The message is set once in onCreate, since this screen sends only one request.
     */
    private CustomProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.identityinfo_lay);
        initRequestQueue();
        mProgressDialog = new CustomProgressDialog(this);
        mProgressDialog.setTvMsg("正在加载");
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_major = (TextView) findViewById(R.id.tv_major);
        mInfirmary = (TextView) findViewById(R.id.infirmary);
        // A null status or any value other than "1" selects the normal labels; the same test
        // chooses which fields the response reads.
        if (UserInfo.getInstance().status != null && UserInfo.getInstance().status.equals("1")) {
            mInfirmary.setText("执业医院");
        } else {
            mInfirmary.setText("工作单位");
        }
        mTv_infirmary = (TextView) findViewById(R.id.tv_infirmary);
        mOffice = (TextView) findViewById(R.id.office);
        if (UserInfo.getInstance().status != null && UserInfo.getInstance().status.equals("1")) {
            mOffice.setText("科室");
        } else {
            mOffice.setText("办公地址");
        }
        mTv_office = (TextView) findViewById(R.id.tv_office);
        findViewById(R.id.ib_back).setOnClickListener(this);
        mGvCertificate = (GridView) findViewById(R.id.gv_certificate);
        mGvCard = (GridView) findViewById(R.id.gv_card);
        mCertificateAdapter = new CertificateAdapter(this);
        mCardAdapter = new CardAdapter(this);
        mGvCertificate.setAdapter(mCertificateAdapter);
        mGvCard.setAdapter(mCardAdapter);
        // Image loading in the certificate grid pauses while the user drags it and resumes when
        // scrolling stops; the false flag leaves flings unpaused. The card grid has no such
        // listener.
        mGvCertificate.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        // Shown before the request is queued; both listeners dismiss it first.
        mProgressDialog.show();
        startVolleyReq(getInfoRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void initRequestQueue() {
        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void startVolleyReq(Request req) {
        req.setRetryPolicy(new DefaultRetryPolicy());
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mQueue.add(req);
    }

    StringRequest getInfoRequest = new StringRequest(Request.Method.POST, "http://www.app-server.example/Api/DoctorApi/getHealthCareInfoById?", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("TAG", response);
            mProgressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when a key is missing, which is caught below, so
                // a missing status is reported as a load failure rather than reaching the null
                // check.
                String statusCode = jsonObject.getString("statusCode").trim();
                String statusMsg = jsonObject.getString("statusMsg").trim();
                if (statusCode != null && statusCode.equals("1")) {
                    // statusData is parsed only on success, as a JSON object stored in string
                    // form.
                    String statusData = jsonObject.getString("statusData");
                    JSONObject statusDataObj = new JSONObject(statusData);
                    UserInfo.getInstance().real_name = statusDataObj.getString("real_name").trim();
                    UserInfo.getInstance().cert_pic = statusDataObj.getString("cert_pic").trim();
                    UserInfo.getInstance().identity_pic = statusDataObj.getString("identity_pic").trim();
                    // This branch must match the labels chosen in onCreate. Medical users fill the
                    // three shared views from profession, medical_hospital and depart_name; others
                    // from profession_name, company and address. A key missing for the chosen
                    // branch throws, leaving the later fields unset.
                    if (UserInfo.getInstance().status != null && UserInfo.getInstance().status.equals("1")) {
                        UserInfo.getInstance().profession = statusDataObj.getString("profession").trim();
                        UserInfo.getInstance().medical_hospital = statusDataObj.getString("medical_hospital").trim();
                        UserInfo.getInstance().depart_name = statusDataObj.getString("depart_name").trim();
                        mTv_major.setText(UserInfo.getInstance().profession);
                        mTv_infirmary.setText(UserInfo.getInstance().medical_hospital);
                        mTv_office.setText(UserInfo.getInstance().depart_name);
                    } else {
                        UserInfo.getInstance().profession_name = statusDataObj.getString("profession_name").trim();
                        UserInfo.getInstance().company = statusDataObj.getString("company").trim();
                        UserInfo.getInstance().address = statusDataObj.getString("address").trim();
                        mTv_major.setText(UserInfo.getInstance().profession_name);
                        mTv_infirmary.setText(UserInfo.getInstance().company);
                        mTv_office.setText(UserInfo.getInstance().address);
                    }
                    mTv_name.setText(UserInfo.getInstance().real_name);
                    // The comma-separated picture list becomes one adapter entry per item:
                    // "a.jpg,b.jpg" gives two certificates. The ID photos are split the same way.
                    String[] certificateList = UserInfo.getInstance().cert_pic.split(",");
                    mCertificateAdapter.addData(certificateList);
                    mCertificateAdapter.notifyDataSetChanged();
                    String[] cardList = UserInfo.getInstance().identity_pic.split(",");
                    mCardAdapter.addData(cardList);
                    mCardAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(IdentityInfoActivity.this, statusMsg, 0);
                }
            } catch (JSONException e) {
                // Only JSON parsing errors are caught here; network failures reach the error
                // listener instead.
                e.printStackTrace();
                ToastUtil.showToast(IdentityInfoActivity.this, "资料获取失败", 0);
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("TAG", error.getMessage(), error);
            mProgressDialog.dismiss();
            ToastUtil.showToast(IdentityInfoActivity.this, "资料获取失败", 0);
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
            // No form parameters are sent; the request carries only the cookie header when one is
            // stored.
            Map<String, String> params = new HashMap<>();
            return params;
        }
    };
}
