package com.syrozo.util;

/**
 * Toast and button texts of the login and register screens.
 */
public class StringUtil {

    public static final String TOAST_NETWORK_EXCEPTION = "网络异常，请检查网络连接";

    public static final String TOAST_LOGIN_INPUT_USERNAME = "请输入用户名";

    public static final String TOAST_LOGIN_INPUT_PASSWORD = "请输入密码";

    public static final String TOAST_INPUT_USERNAME = "用户名须为6-12个字符";

    public static final String TOAST_INPUT_NICKNAME = "昵称须为2-10个字符（一个汉字算两个字符）";

    public static final String TOAST_INPUT_PASSWORD = "密码不能为空，且不能超过16个字符";

    public static final String LOGIN = "登录";

    public static final String LOGIN_ING = "登录中...";

    public static final String LOGIN_SUCCESS = "登录成功";

    public static final String LOGIN_FAIL = "登录失败";

    public static final String REGIST = "注册";

    public static final String REGIST_ING = "注册中...";

    public static final String REGIST_SUCCESS = "注册成功";

    public static final String REGIST_FAIL = "注册失败";
}
