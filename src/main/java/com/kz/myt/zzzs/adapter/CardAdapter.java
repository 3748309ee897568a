package com.kz.myt.zzzs.adapter;

import android.content.Context;

/** The ID-card photos: shown as the certificate photos are. */
public class CardAdapter extends CertificateAdapter {

    /**
     * Uses the parent's cells, which are 200 pixels high and centre-cropped.
     */
    public CardAdapter(Context context) {
        super(context);
    }
}
