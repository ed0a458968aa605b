/*
 * Write-only holder for the login form's two strings, filled through setters and exposing no
 * getters.
 */
package com.zxy.studentapp.business.login;

/**
 * 登录表单的用户名和密码，Gson 以 userName / pwd 写给页面
 */
public class LoginBean {
    private String userName;
    private String pwd;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
