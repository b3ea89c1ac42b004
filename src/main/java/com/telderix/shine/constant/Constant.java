/*
 * Shared string keys, so the code that writes a SharedPreferences entry or Intent extra and the
 * code that reads it use the same name. Changing a value orphans anything already stored under the
 * old one.
 */
package com.telderix.shine.constant;

/**
 * 常量：SharedPreferences 和 Intent 中使用的键。
 */
public class Constant {

    // ---- 登录信息（SPUtils，AppConfig 读写） ----
    public static final String ADMIN_ID = "admin_id";
    /**
     * Each name key is an independent entry beside its id key, so clearing login data means
     * removing every key in this group.
     */
    public static final String ADMIN_NAME = "admin_name";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String REAL_NAME = "real_name";
    public static final String COMPANY_NAME = "company_name";
    public static final String TOKEN = "token";
    public static final String ISLOGIN = "is_login";
    public static final String IMAGE_URL = "image_url";
    /** 加密后的登录密码 */
    public static final String ENCRYPT_PWD = "encrypt_pwd";
    /** 是否试用账号登录 */
    public static final String LOGIN_BY_TRIAL = "login_by_trial";
    /** 登录用户（EmployeeUserInfo 的 JSON）；在 Intent 中为 PointUser 对象 */
    public static final String USER_OBJ = "user_obj";
    /** 登录请求的用户类型：员工 */
    public static final String USER_TYPE_E = "E";
    /** 取得 OSS 上传凭证的时间（毫秒） */
    public static final String STS_TIME = "sts_time";

    // ---- 上次定位 ----
    public static final String LAST_LAT = "last_lat";
    /**
     * Latitude and longitude sit under separate keys, so both must be written together to keep a
     * matching pair.
     */
    public static final String LAST_LNG = "last_lng";

    // ---- Intent ----
    /** 注册成功后带回登录页的成员账号和密码 */
    public static final String P_NICK_NAME = "p_nick_name";
    public static final String P_PWD = "p_pwd";
    /** 标注地图：标题（字符串资源id） */
    public static final String TITLE = "title";
    /** 标注地图：导航模式 */
    public static final String MODEL_NAV = "model_nav";
    /** 网点扩展信息中的照片列表，与 PointAddActivity 写入的 "pics" 同一键 */
    public static final String PICS = "pics";
}
