/*
 * Data holder for one row of the user table, filled by UserDao.findUser.
 */
package com.cn21.sharefileserver.bean;

public class User {
    public int id;
    public String userId;
    public String userName;

    public User() {
    }

}
