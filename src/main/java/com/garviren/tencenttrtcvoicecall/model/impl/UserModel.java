/*
 * Plain holder for a user's id, avatar and name, with a toString that prints all three quoted.
 */
package com.garviren.tencenttrtcvoicecall.model.impl;

/**
 * 用户实例
 */
public class UserModel {
    public String userId;
    public String userAvatar;
    public String userName;

    @Override
    public String toString() {
        return "UserModel{" +
                "userId= '" + userId + '\'' +
                ", userAvatar= '" + userAvatar + '\'' +
                ", userName= '" + userName + '\'' +
                '}';
    }

}
