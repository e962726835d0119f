/*
 * Holds the three values a user registration form supplies (phone number, valiCode and password)
 * as plain bean properties. The getters and setters store and return them unchanged, with no
 * validation.
 */
package net.cyleria.model;

/**
 * 
 * @Description: 用户注册
 */
public class RegisterVo {
    private String phoneNum;
    private String valiCode;
    private String password;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getValiCode() {
        return valiCode;
    }

    public void setValiCode(String valiCode) {
        this.valiCode = valiCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
