/*
 * Saves the logged-in user's profile as one row in the user table and loads it back into the
 * UserInfo singleton. add replaces any existing rows with a row built from a UserInfo. query
 * copies each row into UserInfo.getInstance(), and deleteAllData empties the table. Each of these
 * methods opens the database through DBHelper, stores it in the shared db field and closes it
 * before returning. queryTheCursor reads that field, so it works only while a caller holds it
 * open.
 */
package com.kz.myt.zzzs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kz.myt.zzzs.info.UserInfo;

public class DBUserDao {
    /**
     * Reassigned by add, query and deleteAllData, and closed again at the end of each.
     */
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBUserDao(Context context) {
        helper = new DBHelper(context);
    }

    public void add(UserInfo userInfo) {
        db = helper.getWritableDatabase();
        // 开始事务
        db.beginTransaction();
        try {

            // Clearing the table first leaves one row per successful add; because the delete is in
            // the same transaction, a failed insert rolls it back and the previous row survives.
            String sql = "delete from " + "user" + " ";
            db.execSQL(sql);

            // The sixteen placeholders bind in the order of the column list, so a new column must
            // go at the same position in the column list, the placeholders and the Object array.
            db.execSQL(
                    "INSERT INTO user"

                            + "(userId,"
                            + "mobile,"
                            + "username,"
                            + "password,"
                            + "is_renzheng,"
                            + "is_pass,"
                            + "status,"
                            + "real_name,"
                            + "profession,"
                            + "profession_name,"
                            + "cert_pic,"
                            + "identity_pic,"
                            + "medical_hospital,"
                            + "depart_name,"
                            + "company,"
                            + "address)"
                            + " VALUES(?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{userInfo.userId, userInfo.mobile, userInfo.username, userInfo.password, userInfo.is_renzheng
                            , userInfo.is_pass, userInfo.status, userInfo.real_name, userInfo.profession, userInfo.profession_name
                            , userInfo.cert_pic, userInfo.identity_pic, userInfo.medical_hospital, userInfo.depart_name, userInfo.company, userInfo.address});

            // 设置事务标志为成功,当结束事务时就会提交事务
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is only printed; the transaction then ends without being marked
            // successful, so nothing is committed and add still returns normally.
            System.out.println("往数据库加入数据失败！");
        } finally {
            // 结束事务
            db.endTransaction();
        }
        // 调完之后要记得关掉数据库
        db.close();
    }

    public void query() {
        // Must be set before queryTheCursor runs, because that method reads the db field directly.
        db = helper.getWritableDatabase();
        Cursor c = queryTheCursor();
        // Each row overwrites the singleton's fields, so with several rows the last one wins; with
        // no rows UserInfo keeps its current values.
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex("userId"));
            String tel = c.getString(c.getColumnIndex("mobile"));
            String username = c.getString(c.getColumnIndex("username"));
            String password = c.getString(c.getColumnIndex("password"));
            String is_renzheng = c.getString(c.getColumnIndex("is_renzheng"));
            String is_pass = c.getString(c.getColumnIndex("is_pass"));
            String status = c.getString(c.getColumnIndex("status"));
            String real_name = c.getString(c.getColumnIndex("real_name"));
            String profession = c.getString(c.getColumnIndex("profession"));
            String profession_name = c.getString(c.getColumnIndex("profession_name"));
            String cert_pic = c.getString(c.getColumnIndex("cert_pic"));
            String identity_pic = c.getString(c.getColumnIndex("identity_pic"));
            String medical_hospital = c.getString(c.getColumnIndex("medical_hospital"));
            String depart_name = c.getString(c.getColumnIndex("depart_name"));
            String company = c.getString(c.getColumnIndex("company"));
            String address = c.getString(c.getColumnIndex("address"));

            UserInfo.getInstance().userId = userId;
            UserInfo.getInstance().mobile = tel;
            UserInfo.getInstance().username = username;
            UserInfo.getInstance().password = password;
            UserInfo.getInstance().is_renzheng = is_renzheng;
            UserInfo.getInstance().is_pass = is_pass;
            UserInfo.getInstance().status = status;
            UserInfo.getInstance().real_name = real_name;
            UserInfo.getInstance().profession = profession;
            UserInfo.getInstance().profession_name = profession_name;
            UserInfo.getInstance().cert_pic = cert_pic;
            UserInfo.getInstance().identity_pic = identity_pic;
            UserInfo.getInstance().medical_hospital = medical_hospital;
            UserInfo.getInstance().depart_name = depart_name;
            UserInfo.getInstance().company = company;
            UserInfo.getInstance().address = address;
        }
        c.close();
        db.close();

    }

    public void deleteAllData() {
        db = helper.getWritableDatabase();
        // 开始事务
        db.beginTransaction();

        // The transaction is marked successful right after this delete, so endTransaction commits
        // the empty table.
        String sql = "delete from " + "user" + " ";
        db.execSQL(sql);

        // 设置事务标志为成功,当结束事务时就会提交事务
        db.setTransactionSuccessful();

        // 结束事务
        db.endTransaction();
        db.close();
    }

    /**
     * Returns every column of every user row; the caller owns the cursor and must close it, and db
     * must already hold an open database.
     */
    public Cursor queryTheCursor() {
        Cursor c = db.rawQuery("SELECT * FROM " + "user" + " ", null);
        return c;
    }
}
