/*
 * Holds one logged-in user's fields, filled one by one through setters; object fields stay null
 * and ints stay 0 until set. Only some fields have getters, so specialUser, userStatus, channelId,
 * gameId, password and isMobile cannot be read back through this class.
 */
package com.telnero.sdk.bean;

/**
 * 登录用户信息
 */
public class JyslUserInfo {

    private String userId;
    private String userName;
    private String specialUser;
    private int userStatus;
    private String nickName;
    private String channelId;
    private String gameId;
    private String password;
    private String token;
    private String sdkToken;
    private boolean isMobile;
    private int bindPhone;
    private int userType;

    /**
     * JyslCustomerAct.onlineServiceUrl reads this and getSdkToken; a null value is sent as empty,
     * since jyslHttp.encode turns null into an empty string.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSpecialUser(String specialUser) {
        this.specialUser = specialUser;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * bindPhone and userType are plain ints, 0 when never set, and the setters store any value
     * without checking it.
     */
    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
