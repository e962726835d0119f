/*
 * User profile model carried in a server answer, adding identity, login, contact and profile
 * fields plus a points balance to ResBaseVo's error code and message.
 */
package net.cyleria.model;

import java.util.Date;

/**
 * 用户信息
 */
public class User extends ResBaseVo {

    private String id; // 用户id
    private String mobile; // 手机号
    private String username; // 用户名
    private String password; // 密码
    private String nickname; // 昵称
    /**
     * A Date object; DateUtil documents its yyyy-MM-dd format as the one used for showing and
     * typing the birth date.
     */
    private Date birthdate; // 生日
    /**
     * Integer code matching DateUtil.GENDER_MALE (1) and GENDER_FEMALE (2); it stays 0 when never
     * set, which matches neither.
     */
    private int gender; // 性别
    /**
     * Plain int points balance, 0 when the answer carries no value.
     */
    private int userIntegral; // 用户积分

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(int userIntegral) {
        this.userIntegral = userIntegral;
    }
}
