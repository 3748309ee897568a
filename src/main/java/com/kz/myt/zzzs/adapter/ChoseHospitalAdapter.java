/*
 * Lists LocationInfo entries by name, one platform single-line row each. addData appends a batch,
 * and getItem returns the LocationInfo itself, which the hospital picker test reads back.
 */
package com.kz.myt.zzzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kz.myt.zzzs.info.LocationInfo;

import java.util.ArrayList;

public class ChoseHospitalAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LocationInfo> mList = new ArrayList<LocationInfo>();

    public ChoseHospitalAdapter(Context context) {
        mContext = context;
    }

    public void addData(ArrayList<LocationInfo> list) {
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform simple_list_item_1 row is a bare TextView, which is why the cast below
            // holds.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).name);
        return convertView;
    }
}
