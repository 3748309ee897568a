/*
 * Feeds a grid with image views, one per stored URL string. addData appends URLs to the list.
 * getView reuses a recycled ImageView or builds one of fixed height with centre crop, then hands
 * the URL to the ImageLoader that MyApplication set up.
 */
package com.kz.myt.zzzs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/** A grid of photos, each entry a photo URL shown through ImageLoader. */
public class CertificateAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mList = new ArrayList<String>();

    public CertificateAdapter(Context context) {
        mContext = context;
    }

    public void addData(String[] list) {
        // Appends rather than replaces, so two calls keep both batches; callers must notify the
        // view for it to show additions.
        mList.addAll(Arrays.asList(list));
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because convertView can only be an ImageView built below, as this adapter
        // creates no other view type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(mList.get(position), imageView);
        return imageView;
    }
}
