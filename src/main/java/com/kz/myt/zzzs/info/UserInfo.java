/*
 * Holds the current user's profile in one lazily created instance shared by the whole process.
 * DBUserDao.query fills it from the user table, DBUserDao.add writes its fields out in column
 * order, and ClearData nulls part of it.
 */
package com.kz.myt.zzzs.info;

public class UserInfo {

    private static UserInfo instance;

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String userId;
    public String mobile;
    public String username;
    public String password;
    public String is_renzheng;
    public String is_pass;
    public String status;
    public String real_name;
    public String profession;
    public String profession_name;
    public String cert_pic;
    public String identity_pic;
    public String medical_hospital;
    public String depart_name;
    public String company;
    public String address;

}
