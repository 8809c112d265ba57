/*
 * One remembered account as AppUtil writes it to JSON and reads it back; the fields have package
 * access so AppUtil can read them directly.
 */
package cc.jyslproxy.framework.util;

/**
 * 保存在本地的账号
 */
public class UserData {

    String userId;
    String passport;
    String userName;
    String password;
    String token;
    String sdkToken;
    String time;
    boolean flag;

    /**
     * The arguments follow the order in which AppUtil.fromJson passes them.
     */
    public UserData(String userId, String passport, String userName, String password, String token,
                    String sdkToken, String time, boolean flag) {
        this.userId = userId;
        this.passport = passport;
        this.userName = userName;
        this.password = password;
        this.token = token;
        this.sdkToken = sdkToken;
        this.time = time;
        this.flag = flag;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Changes only this object; the saved copy keeps the old password until AppUtil.saveDatatoFile
     * is called with it.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
