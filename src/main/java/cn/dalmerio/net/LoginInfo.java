/*
 * Plain bean that Gson serializes as the "loginInfo" value in ServerConnectionHelper.userLogin.
 * Gson reads the fields directly, so the JSON keys are the field names exactly as written
 * (loginMode, clientPlat, clientSystem, identCode, userName, passWord). Renaming a field therefore
 * changes the request, while the getters and setters do not affect it.
 */
package cn.dalmerio.net;

public class LoginInfo {
    public int loginMode;
    public int clientPlat;
    public int clientSystem;
    public String identCode;
    public String userName;
    public String passWord;

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getClientPlat() {
        return clientPlat;
    }

    public void setClientPlat(int clientPlat) {
        this.clientPlat = clientPlat;
    }

    public int getClientSystem() {
        return clientSystem;
    }

    public void setClientSystem(int clientSystem) {
        this.clientSystem = clientSystem;
    }

    public String getIdentCode() {
        return identCode;
    }

    public void setIdentCode(String identCode) {
        this.identCode = identCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

}
