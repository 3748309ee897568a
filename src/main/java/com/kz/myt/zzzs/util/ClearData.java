/*
 * Ends the local session: it blanks the stored sessionid preference and empties the user table
 * through DBUserDao. It then nulls the first six UserInfo fields and Constant's localCookie,
 * UNIONID and CODE, while the other UserInfo fields, such as real_name, keep their values.
 */
package com.kz.myt.zzzs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kz.myt.zzzs.db.DBUserDao;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.info.UserInfo;

public class ClearData {
    private static ClearData instance;

    public static ClearData getInstance() {
        if (instance == null) {
            instance = new ClearData();
        }
        return instance;
    }

    public  void clearData(Context context) {
        SharedPreferences cookie = context.getSharedPreferences("sessionid",
                Context.MODE_PRIVATE);
        // The key is kept with an empty value, and commit saves it synchronously before the table
        // is cleared.
        cookie.edit().putString("sessionid", "").commit();
        DBUserDao userDao = new DBUserDao(context);
        userDao.deleteAllData();

        UserInfo.getInstance().userId = null;
        UserInfo.getInstance().mobile = null;
        UserInfo.getInstance().username = null;
        UserInfo.getInstance().password = null;
        UserInfo.getInstance().is_renzheng = null;
        UserInfo.getInstance().is_pass = null;
        Constant.localCookie = null;
        Constant.UNIONID = null;
        Constant.CODE = null;

    }
}
