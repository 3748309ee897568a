/*
 * Holds an image as a Bitmap with its file path and a tag.
 */
package com.kz.myt.zzzs.info;

import android.graphics.Bitmap;

public class Certificate {
    public String tag;
    public Bitmap bitmap;
    public String filePath;

}
