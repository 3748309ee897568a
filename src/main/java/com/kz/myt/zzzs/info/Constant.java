/*
 * Extends the imported UI library's constants with app ID and secret strings, plus static mutable
 * session values that ClearData resets to null.
 */
package com.kz.myt.zzzs.info;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    public static String UNIONID;
    public static String CODE;
    public static String localCookie;

}
