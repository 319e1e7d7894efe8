/*
 * Keeps the current user's profile in static fields, so any screen can read or change it without a
 * reference to this object, and mirrors ten of those fields to one private preferences file. The
 * setters change memory only. A change survives a restart only if WriteUserLoginInfo is called
 * after the setters; onCreate reads the file back on the next start, and LogoutUserInfo nulls
 * memory and empties the file. onCreate also creates the WeChat API object shared through
 * CommConfig.wx_api and registers the app id with it.
 */
package com.jalvorio.longxiao;

import android.app.Application;
import android.content.SharedPreferences;

import com.jalvorio.longxiao.comm.CommConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application. Holds the logged-in user's fields in memory (static, so screens read them as
 * JalvorioApplication.getX()), persists them in SharedPreferences with WriteUserLoginInfo and
 * loads them back in onCreate. A user counts as logged in once an id is held; the mall token is
 * not required.
 */
public class JalvorioApplication extends Application {

    /**
     * Tag passed to Log calls, for example the network failure log in ActivityGoodsList.
     */
    public static final String LOG_FLAG = "LONGXIAO";

    //微信开放平台AppID
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Name of the preferences file. onCreate, WriteUserLoginInfo and LogoutUserInfo use the same
     * name, which is what lets them see the same data.
     */
    private static final String PREFS_NAME = "user_login_info";

    //登录或退出后置位，会员页显示时据此刷新
    public static boolean refreshFlag = false;

    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static JalvorioApplication instance;

    private static String userId;
    private static String userPhone;
    private static String userFace;
    private static String userYqm;
    private static String userExp;
    private static String userTbId;
    private static String userType;
    private static String userWx;
    private static String userNick;
    private static String userToken;
    /**
     * userShopId is neither read in onCreate nor written by WriteUserLoginInfo, so it lasts only
     * as long as the process does. LogoutUserInfo still clears it.
     */
    private static String userShopId;
    private static String copyStr;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //读取已存储的登录信息
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Each key falls back to null when it is absent. On a first start, or a start after
        // logout, every field is therefore null and checkLoginInfo is false.
        userId = sp.getString("userId", null);
        userPhone = sp.getString("userPhone", null);
        userFace = sp.getString("userFace", null);
        userYqm = sp.getString("userYqm", null);
        userExp = sp.getString("userExp", null);
        userTbId = sp.getString("userTbId", null);
        userType = sp.getString("userType", null);
        userWx = sp.getString("userWx", null);
        userNick = sp.getString("userNick", null);
        userToken = sp.getString("userToken", null);
        //注册到微信
        CommConfig.wx_api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        CommConfig.wx_api.registerApp(WX_APP_ID);
    }

    public static JalvorioApplication getInstance() {
        return instance;
    }

    //是否已登录
    public static boolean checkLoginInfo() {
        // Reflects memory, not the file: setUserId alone makes this true until the process ends,
        // even if WriteUserLoginInfo is never called.
        return userId != null;
    }

    //将内存中的登录信息全部写入文件
    public void WriteUserLoginInfo() {
        // In SharedPreferences, putString with a null value removes that key, so null fields read
        // back as null. apply writes in the background, but memory already holds the values.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                .putString("userId", userId)
                .putString("userPhone", userPhone)
                .putString("userFace", userFace)
                .putString("userYqm", userYqm)
                .putString("userExp", userExp)
                .putString("userTbId", userTbId)
                .putString("userType", userType)
                .putString("userWx", userWx)
                .putString("userNick", userNick)
                .putString("userToken", userToken)
                .apply();
    }

    //退出登录，清空内存和文件中的登录信息
    public void LogoutUserInfo() {
        userId = null;
        userPhone = null;
        userFace = null;
        userYqm = null;
        userExp = null;
        userTbId = null;
        userType = null;
        userWx = null;
        userNick = null;
        userToken = null;
        userShopId = null;
        // clear drops every key in this file, not only the ten written above. Memory has already
        // been nulled, so checkLoginInfo turns false at once.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().clear().apply();
    }

    public static String getUserId_2() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserPhone() {
        return userPhone;
    }

    public static void setUserPhone(String phone) {
        userPhone = phone;
    }

    public static String getUserFace() {
        return userFace;
    }

    public static void setUserFace(String face) {
        userFace = face;
    }

    public static String getUserYqm() {
        return userYqm;
    }

    public static void setUserYqm(String yqm) {
        userYqm = yqm;
    }

    public static void setUserExp(String exp) {
        userExp = exp;
    }

    public static String getUserTbId() {
        return userTbId;
    }

    public static void setUserTbId(String tbId) {
        userTbId = tbId;
    }

    public static void setUserType(String type) {
        userType = type;
    }

    public static String getUserWx() {
        return userWx;
    }

    public static void setUserWx(String wx) {
        userWx = wx;
    }

    public static String getUserNick() {
        return userNick;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }

    public static String getUserShopId() {
        return userShopId;
    }

    public static void setUserShopId(String shopId) {
        userShopId = shopId;
    }

    //记录应用刚复制到剪贴板的文本
    public static void setCopyStr(String str) {
        copyStr = str;
    }
}
