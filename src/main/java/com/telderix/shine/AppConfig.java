/*
 * Holds the app's session and display settings as static values, each mirrored in persistent
 * key-value storage through SPUtils under keys from Constant. The identity and token setters write
 * both a static field and storage. Their getters return the field, or reload it from storage when
 * it is empty, so the values survive a process restart. Company name, image URL and the login flag
 * have no static copy and go to storage on every call. Every storage call takes
 * CustomApplication.getInstance() as its context, so these methods can only run after the
 * application object's onCreate has set that instance.
 */
package com.telderix.shine;

import com.telderix.shine.constant.Constant;
import com.telderix.shine.utils.SPUtils;
import com.telderix.shine.utils.StrUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Description : APP配置信息。
 */
public final class AppConfig {
    //服务器地址
    public final static String SERVER_URL = "http://eposapi.example/";
    //签名密钥
    public static final String SIGN_SECRET = "secret";
    //图片地址
    public static String IMAGE_URL = "http://img.example/a-img/prod/";

    /**
     * Cached token; it starts empty, so the first getToken call in a process reads the stored
     * value.
     */
    private static String token = "";

    private static String adminId = "";

    private static String adminName = "";

    private static String userId = "";

    private static String userName = "";

    private static String realName = "";


    /**
     * 需要上传广告数据的市场列表
     */
    public static List<String> uploadAppMarketList = Arrays.asList("com.wandoujia.phoenix2",    //豌豆荚
            "com.qihoo.appstore", //360
            "com.tencent.android.qqdownloader",   //应用宝
            "com.xiaomi.market", //小米
            "com.baidu.appsearch"); //百度手机助手


    /**
     * Updates the in-memory copy first so getAdminId returns the new value at once, then persists
     * it for later process starts.
     */
    public static void setAdminId(String adminId) {
        AppConfig.adminId = adminId;
        SPUtils.put(CustomApplication.getInstance(), Constant.ADMIN_ID, adminId);
    }

    /**
     * Lazy read: an empty cache, as after a restart, is filled from storage with "" as the
     * fallback, so a never-set id comes back empty.
     */
    public static String getAdminId() {
        if (StrUtils.isNull(adminId)) {
            adminId = (String) SPUtils.get(CustomApplication.getInstance(), Constant.ADMIN_ID, "");
        }
        return adminId;
    }

    /**
     * Company name is kept only in storage, with no static field.
     */
    public static void setCompanyName(String companyName) {
        SPUtils.put(CustomApplication.getInstance(), Constant.COMPANY_NAME, companyName);
    }

    public static String getCompanyName() {
        return (String) SPUtils.get(CustomApplication.getInstance(), Constant.COMPANY_NAME, "");
    }

    public static void setImageUrl(String imageUrl) {
        SPUtils.put(CustomApplication.getInstance(), Constant.IMAGE_URL, imageUrl);
    }

    /**
     * The stored URL wins, and the IMAGE_URL field is only the fallback when nothing has been
     * saved.
     */
    public static String getImageUrl() {
        String imgUrl = (String) SPUtils.get(CustomApplication.getInstance(), Constant.IMAGE_URL, IMAGE_URL);
        if (StrUtils.isNotNull(imgUrl) && imgUrl.endsWith("/")) {
            imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
        }
        return imgUrl;
    }

    public static void setAdminName(String adminName) {
        AppConfig.adminName = adminName;
        SPUtils.put(CustomApplication.getInstance(), Constant.ADMIN_NAME, adminName);
    }

    public static String getAdminName() {
        if (StrUtils.isNull(adminName)) {
            adminName = (String) SPUtils.get(CustomApplication.getInstance(), Constant.ADMIN_NAME, "");
        }
        return adminName;
    }

    public static void setUserId(String userId) {
        AppConfig.userId = userId;
        SPUtils.put(CustomApplication.getInstance(), Constant.USER_ID, userId);
    }

    public static String getUserId() {
        if (StrUtils.isNull(userId)) {
            userId = (String) SPUtils.get(CustomApplication.getInstance(), Constant.USER_ID, "");
        }
        return userId;
    }

    public static void setUserName(String userName) {
        AppConfig.userName = userName;
        SPUtils.put(CustomApplication.getInstance(), Constant.USER_NAME, userName);
    }

    public static String getUserName() {
        if (StrUtils.isNull(userName)) {
            userName = (String) SPUtils.get(CustomApplication.getInstance(), Constant.USER_NAME, "");
        }
        return userName;
    }


    public static void setRealName(String realName) {
        AppConfig.realName = realName;
        SPUtils.put(CustomApplication.getInstance(), Constant.REAL_NAME, realName);
    }

    public static String getRealName() {
        if (StrUtils.isNull(realName)) {
            realName = (String) SPUtils.get(CustomApplication.getInstance(), Constant.REAL_NAME, "");
        }
        return realName;
    }


    public static void setToken(String token) {
        AppConfig.token = token;
        SPUtils.put(CustomApplication.getInstance(), Constant.TOKEN, token);
    }

    public static String getToken() {
        if (StrUtils.isNull(token)) {
            token = (String) SPUtils.get(CustomApplication.getInstance(), Constant.TOKEN, token);
        }
        return token;
    }

    /**
     * The login flag lives only in storage; MainActivity reads it at startup to choose between a
     * token refresh and the login screen.
     */
    public static void setIsLogin(boolean isLogin) {
        SPUtils.put(CustomApplication.getInstance(), Constant.ISLOGIN, isLogin);
    }

    /**
     * Defaults to false, so a fresh install counts as logged out.
     */
    public static boolean getIsLogin() {
        return (boolean) SPUtils.get(CustomApplication.getInstance(), Constant.ISLOGIN, false);
    }
}
