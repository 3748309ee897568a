/*
 * Lists the hospitals under the region id passed in the "parentId" extra and lets the user pick
 * one. onCreate queues a single Volley POST, and its response parses the returned id/name pairs
 * into mHospitalList and hands them to ChoseHospitalAdapter. Picking a row stores the hospital
 * name in MedicalAuthentication.mHospitanName. It then closes this screen together with any open
 * ProvinceActivity and CityActivity, which it reaches through their static getInstance accessors.
 * The tip view opens AddHospitalActivity.
 */
package com.kz.myt.zzzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.kz.myt.zzzs.adapter.ChoseHospitalAdapter;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.info.LocationInfo;
import com.kz.myt.zzzs.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalActivity extends BaseActivity implements View.OnClickListener{

    private ListView mListView;
    /**
     * Assigned in onCreate and returned by getInstance, the same static accessor pattern this
     * class uses to reach ProvinceActivity and CityActivity.
     */
    private static BaseActivity instance;
    private RequestQueue mQueue;
    private ChoseHospitalAdapter mChoseHospitalAdapter;
    private ArrayList<LocationInfo> mHospitalList;
    /**
     * Region id taken from the launching intent; it is sent as the request's id parameter and
     * copied into each parsed LocationInfo.
     */
    private String mParentId;

    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        instance = this;
        setContentView(R.layout.chosehospital_lay);
        // The list must exist before the request is queued, because the response appends to it.
        mHospitalList = new ArrayList<LocationInfo>();
        initRequestQueue();
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText("医院");
        mListView = (ListView) findViewById(R.id.lv_province);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.tv_tip).setOnClickListener(this);
        Intent intent = getIntent();
        mParentId = intent.getStringExtra("parentId");
        Log.i("hospital_parentId::::::",mParentId);
        mChoseHospitalAdapter = new ChoseHospitalAdapter(this);
        mListView.setAdapter(mChoseHospitalAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into mHospitalList, so the
                // adapter's rows must stay in the same order as that list.
                MedicalAuthentication.mHospitanName = mHospitalList.get(position).name;
                // A null instance means that screen has not set one, so it is skipped. Finishing
                // the other pickers before this one closes the whole province, city and hospital
                // chain at once.
                if(ProvinceActivity.getInstance() != null){
                    ProvinceActivity.getInstance().finish();
                }
                if(CityActivity.getInstance() != null){
                    CityActivity.getInstance().finish();
                }
                HospitalActivity.this.finish();
            }
        });
        // The list loads as soon as the screen opens, without a progress dialog.
        startVolleyReq(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_tip:
                Intent intent = new Intent(HospitalActivity.this,AddHospitalActivity.class);
                startActivity(intent);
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
        // The second policy replaces the first: a 15 s timeout and one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        mQueue.add(req);
    }

    StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.app-server.example/Api/DoctorApi/getProvinceCityHospital", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("TAG", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statusCode");
                String statusMsg = jsonObject.getString("statusMsg");
                String statusData = jsonObject.getString("statusData");
                // Unlike the other screens, statusCode is compared without trimming, so only
                // exactly "1" counts as success.
                if(statusCode != null && statusCode.equals("1")){
                    // statusData holds a JSON array as a string. Each element needs an "id" and a
                    // "name"; a missing key throws into the catch, and only the rows added before
                    // it are kept.
                    JSONArray jsonArray = new JSONArray(statusData);
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObjectInfo = jsonArray.getJSONObject(i);
                        LocationInfo info = new LocationInfo();
                        info.id = jsonObjectInfo.getString("id");
                        info.name = jsonObjectInfo.getString("name");
                        info.parendId = mParentId;
                        mHospitalList.add(info);
                    }
                }else{
                    ToastUtil.showToast(HospitalActivity.this,statusMsg,0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try/catch whatever the outcome, so the adapter gets the list
            // even on failure, when it is empty or partial.
            mChoseHospitalAdapter.addData(mHospitalList);
            mChoseHospitalAdapter.notifyDataSetChanged();
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors are only logged: the list stays empty and the user sees no message.
            Log.e("TAG", error.getMessage(), error);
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
            // The region id goes out together with a fixed status of "2".
            params.put("id", mParentId);
            params.put("status","2");
            return params;
        }
    };

}
