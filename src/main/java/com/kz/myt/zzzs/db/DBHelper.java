/*
 * Creates and versions the local SQLite database that holds a single table, user, whose columns
 * mirror the fields of UserInfo. SQLiteOpenHelper calls onCreate the first time the database file
 * is opened. It calls onUpgrade when DATABASE_VERSION is higher than the stored version, and that
 * upgrade drops the table and rebuilds it, so any stored rows are lost.
 */
package com.kz.myt.zzzs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 继承自SQLiteOpenHelper父类，此类是一个专门用来管理数据库的创建和版本以及修改的类。 
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zzzs .db";
    /**
     * Raising this number makes the next open run onUpgrade, which discards the existing user
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {

        // 通过super调用父类的构造函数, 创建一个数据库;
        // 当数据库被创建的时候,是不会执行onCreate()方法的  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // 第一次创建数据时会被执行, 创建表
        String sql = "create table IF NOT EXISTS "
                + "user"
                + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userId VARCHAR(10), "
                + "mobile VARCHAR(16), "
                + "username VARCHAR(10), "
                + "password VARCHAR(10), "
                + "is_renzheng VARCHAR(10), "
                + "is_pass VARCHAR(10), "
                + "status VARCHAR(10), "
                + "real_name VARCHAR(10), "
                + "profession VARCHAR(10), "
                + "profession_name VARCHAR(10), "
                + "cert_pic VARCHAR(60), "
                + "identity_pic VARCHAR(60), "
                + "medical_hospital VARCHAR(50), "
                + "depart_name VARCHAR(10), "
                + "company VARCHAR(50), "
                + "address VARCHAR(50)"
                + ")";

        db.execSQL(sql);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    // 当数据库需要进行版本升级的时候调用, 更新表的结构的版本
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists "+ "user" +" ");
        // Recreates an empty table with the current columns, so a new column means editing
        // onCreate and raising DATABASE_VERSION.
        onCreate(db);
    }

}
