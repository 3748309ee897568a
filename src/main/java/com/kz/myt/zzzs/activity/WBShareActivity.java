/*
 * Reuses the share SDK's callback activity unchanged under this app's package.
 */
package com.kz.myt.zzzs.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
