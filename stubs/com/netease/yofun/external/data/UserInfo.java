/*
 * Imitates the channel SDK's signed-in user with fixed fields; toString leaves out the token.
 */
package com.netease.yofun.external.data;

/**
 * Stand-in for the channel SDK's signed-in user (the channel SDK is not rebuilt).
 */
public class UserInfo {

    private final String uid;
    private final String token;
    private final String nickName;
    private final String gender;

    public UserInfo(String uid, String token, String nickName, String gender) {
        this.uid = uid;
        this.token = token;
        this.nickName = nickName;
        this.gender = gender;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public String getNickName() { return nickName; }
    public String getGender() { return gender; }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickName=" + nickName + ", gender=" + gender + "}";
    }
}
