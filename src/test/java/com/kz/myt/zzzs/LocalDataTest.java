/*
 * Exercises local storage without a server: DBUserDao against the SQLite user table, and
 * ClearData's sign-out, which covers the shared preferences, the database, the UserInfo singleton
 * and the Constant fields. storedUsers counts rows directly through DBHelper, so the checks do not
 * rely on the DAO's own reads.
 */
package com.kz.myt.zzzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kz.myt.zzzs.db.DBHelper;
import com.kz.myt.zzzs.db.DBUserDao;
import com.kz.myt.zzzs.info.Constant;
import com.kz.myt.zzzs.info.UserInfo;
import com.kz.myt.zzzs.util.ClearData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static UserInfo user(String userId, String mobile) {
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.mobile = mobile;
        user.password = "pw" + userId;
        user.status = "1";
        user.medical_hospital = "北京协和医院";
        return user;
    }

    private int storedUsers() {
        // Opens a fresh helper on each call and closes the database afterwards, so the count sees
        // what the DAO committed.
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT count(*) FROM user", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void addReplacesTheStoredUserQueryLoadsItAndDeleteAllDataEmptiesIt() {
        DBUserDao dao = new DBUserDao(context);
        dao.add(user("1", "13800000001"));
        dao.add(user("2", "13800000002"));
        // Two adds leave one row, because add replaces whatever user is stored rather than
        // appending.
        assertEquals(1, storedUsers());

        // Cleared first so that the asserts below prove query copied the row into the singleton.
        UserInfo.getInstance().userId = null;
        dao.query();
        assertEquals("2", UserInfo.getInstance().userId);
        assertEquals("13800000002", UserInfo.getInstance().mobile);
        assertEquals("pw2", UserInfo.getInstance().password);
        assertEquals("北京协和医院", UserInfo.getInstance().medical_hospital);

        dao.deleteAllData();
        assertEquals(0, storedUsers());
    }

    @Test
    public void clearDataForgetsTheSignedInUser() {
        // commit writes synchronously, so the value is in place before clearData runs.
        context.getSharedPreferences("sessionid", Context.MODE_PRIVATE).edit().putString("sessionid", "PHPSESSID=1").commit();
        new DBUserDao(context).add(user("1", "13800000001"));
        UserInfo.getInstance().userId = "1";
        UserInfo.getInstance().mobile = "13800000001";
        UserInfo.getInstance().is_renzheng = "1";
        Constant.localCookie = "PHPSESSID=1";
        Constant.UNIONID = "union";
        Constant.CODE = "code";

        ClearData.getInstance().clearData(context);

        // The session preference is overwritten with an empty string rather than removed, so the
        // null default is not returned.
        assertEquals("", context.getSharedPreferences("sessionid", Context.MODE_PRIVATE).getString("sessionid", null));
        assertEquals(0, storedUsers());
        assertNull(UserInfo.getInstance().userId);
        assertNull(UserInfo.getInstance().mobile);
        assertNull(UserInfo.getInstance().is_renzheng);
        // Later server tests check localCookie to tell whether a sign-in happened.
        assertNull(Constant.localCookie);
        assertNull(Constant.UNIONID);
        assertNull(Constant.CODE);
    }
}
