/*
 * Stand-in for the backend's account service: sign-in, token refresh, SMS codes, company
 * registration, the first member account and the password change. Companies live in table
 * "admins", employees in table "users", SMS codes in table "smsCodes". Passwords arrive
 * RSA-encrypted (the app's RSAUtils) and are decrypted here with the matching private key.
 * No phone is reachable here, so a generated SMS code is printed to System.out.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import stub.backend.Backend.ApiError;

public final class AccountApi {

    /** Status the app treats as a failed token check (RegisterTestUserActivity: -2). */
    public static final int STATUS_BAD_TOKEN = -2;

    /** The mobile format the app checks before asking for a code. */
    private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");

    /** An SMS code is good for ten minutes. */
    private static final long SMS_CODE_LIFE_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static PrivateKey privateKey;

    private AccountApi() {
    }

    static void register(Backend backend) {
        backend.route("/login", AccountApi::login);
        backend.route("/api/user/token/refresh", AccountApi::refreshToken);
        backend.route("/genSmsCode", AccountApi::genSmsCode);
        backend.route("/verifySmsCode", AccountApi::verifySmsCode);
        backend.route("/acctid/userExist", AccountApi::userExist);
        backend.route("/acctid/register", AccountApi::registerAdmin);
        backend.route("/acctid/addEmployee", AccountApi::addEmployee);
        backend.route("/api/user/password/change", AccountApi::changePassword);
    }

    /**
     * The signed-in user a request comes from: the "users" row with its userId (and, when given,
     * its adminId as belongTo). A request that carries a token must carry the user's current one.
     */
    public static JsonObject user(Store store, JsonObject request) throws ApiError {
        final String userId = Store.str(request, "userId");
        final String adminId = Store.str(request, "adminId");
        if (isEmpty(userId)) {
            throw new ApiError("缺少用户ID");
        }
        JsonObject user = store.first("users", row -> userId.equals(Store.str(row, "userId"))
                && (isEmpty(adminId) || adminId.equals(Store.str(row, "belongTo"))));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        String token = Store.str(request, "token");
        if (!isEmpty(token) && !token.equals(Store.str(user, "token"))) {
            throw new ApiError(STATUS_BAD_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user row as the app sees it: without password and token. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        return copy;
    }

    /** LoginRequest: nickName = company admin name, empName, password (encrypted). */
    private static JsonObject login(JsonObject request, Store store) throws ApiError {
        final String adminName = trimmed(Store.str(request, "nickName"));
        final String empName = Store.str(request, "empName");
        String password = Store.str(request, "password");
        if (isEmpty(adminName) || isEmpty(empName) || isEmpty(password)) {
            throw new ApiError("请输入企业账号、用户名和密码");
        }
        JsonObject admin = store.first("admins", row -> adminName.equals(Store.str(row, "adminName")));
        if (admin == null) {
            throw new ApiError("企业账号不存在");
        }
        final String adminId = Store.str(admin, "adminId");
        JsonObject user = store.first("users", row -> adminId.equals(Store.str(row, "belongTo"))
                && empName.equals(Store.str(row, "nickName")));
        if (user == null || !decrypt(password).equals(Store.str(user, "password"))) {
            throw new ApiError("用户名或密码错误");
        }
        String umengToken = Store.str(request, "umengToken");
        if (!isEmpty(umengToken)) {
            user.addProperty("umengToken", umengToken);
        }
        String token = newToken();
        user.addProperty("token", token);
        JsonObject answer = Backend.ok(publicUser(user));
        answer.addProperty("token", token);
        return answer;
    }

    /** BaseRequest: userId, adminId (token when sent) → a fresh token as data. */
    private static JsonObject refreshToken(JsonObject request, Store store) throws ApiError {
        JsonObject user = user(store, request);
        String token = newToken();
        user.addProperty("token", token);
        return Backend.ok(token);
    }

    /** SmsCode: mobile (templateCode) → a new six-digit code for the mobile. */
    private static JsonObject genSmsCode(JsonObject request, Store store) throws ApiError {
        final String mobile = checkedMobile(request);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = store.first("smsCodes", r -> mobile.equals(Store.str(r, "mobile")));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("mobile", mobile);
            store.table("smsCodes").add(row);
        }
        row.addProperty("code", code);
        row.addProperty("templateCode", Store.str(request, "templateCode"));
        row.addProperty("sentAt", System.currentTimeMillis());
        row.addProperty("verified", false);
        System.out.println("sms code for " + mobile + ": " + code);
        return Backend.ok(null);
    }

    /** VerifySmsCode: mobile, code → data true when it is the mobile's current code. */
    private static JsonObject verifySmsCode(JsonObject request, Store store) throws ApiError {
        final String mobile = checkedMobile(request);
        String code = Store.str(request, "code");
        JsonObject row = store.first("smsCodes", r -> mobile.equals(Store.str(r, "mobile")));
        if (row == null) {
            throw new ApiError("请先获取验证码");
        }
        if (System.currentTimeMillis() - row.get("sentAt").getAsLong() > SMS_CODE_LIFE_MS) {
            throw new ApiError("验证码已过期，请重新获取");
        }
        boolean right = code != null && code.trim().equals(Store.str(row, "code"));
        if (right) {
            row.addProperty("verified", true);
        }
        return Backend.ok(right);
    }

    /** UserExistRequest: nickName → data true when a company admin has that name. */
    private static JsonObject userExist(JsonObject request, Store store) throws ApiError {
        final String name = Store.str(request, "nickName");
        if (isEmpty(name)) {
            throw new ApiError("请输入企业账号");
        }
        return Backend.ok(store.first("admins", row -> name.trim().equals(Store.str(row, "adminName"))) != null);
    }

    /**
     * RegisterUserRequest: userName (the company admin account), mobile (verified by SMS code),
     * pwd and confirmPwd (encrypted) → the new company's adminId as data.
     */
    private static JsonObject registerAdmin(JsonObject request, Store store) throws ApiError {
        final String name = trimmed(Store.str(request, "userName"));
        final String mobile = checkedMobile(request);
        if (isEmpty(name)) {
            throw new ApiError("请输入企业账号");
        }
        if (store.first("admins", row -> name.equals(Store.str(row, "adminName"))) != null) {
            throw new ApiError("企业账号已存在");
        }
        JsonObject sms = store.first("smsCodes", r -> mobile.equals(Store.str(r, "mobile")));
        if (sms == null || !sms.get("verified").getAsBoolean()) {
            throw new ApiError("手机号未验证");
        }
        String password = checkedPasswords(request);
        JsonObject admin = new JsonObject();
        admin.addProperty("adminName", name);
        admin.addProperty("companyName", name);
        admin.addProperty("mobile", mobile);
        admin.addProperty("password", password);
        String adminId = String.valueOf(store.insert("admins", "adminId", admin));
        admin.addProperty("adminId", adminId);
        // the code is used up
        store.table("smsCodes").remove(sms);
        return Backend.ok(adminId);
    }

    /**
     * EmpRequest: belongTo (the company's adminId), nickName, realName, pwd and confirmPwd
     * (encrypted) → the new member account (a salesman); its userId as data.
     */
    private static JsonObject addEmployee(JsonObject request, Store store) throws ApiError {
        final String belongTo = Store.str(request, "belongTo");
        final String nickName = trimmed(Store.str(request, "nickName"));
        JsonObject admin = isEmpty(belongTo) ? null
                : store.first("admins", row -> belongTo.equals(Store.str(row, "adminId")));
        if (admin == null) {
            throw new ApiError("企业不存在");
        }
        if (isEmpty(nickName)) {
            throw new ApiError("请输入成员账号");
        }
        if (store.first("users", row -> belongTo.equals(Store.str(row, "belongTo"))
                && nickName.equals(Store.str(row, "nickName"))) != null) {
            throw new ApiError("成员账号已存在");
        }
        String password = checkedPasswords(request);
        String realName = trimmed(Store.str(request, "realName"));
        JsonObject user = new JsonObject();
        user.addProperty("belongTo", belongTo);
        user.addProperty("adminName", Store.str(admin, "adminName"));
        user.addProperty("companyName", Store.str(admin, "companyName"));
        user.addProperty("nickName", nickName);
        user.addProperty("realName", isEmpty(realName) ? nickName : realName);
        user.addProperty("password", password);
        user.addProperty("mobile", "");
        user.addProperty("department", "");
        user.addProperty("roleName", "");
        user.addProperty("isSalesman", "1");
        user.addProperty("systemId", Store.str(request, "systemId"));
        String userId = String.valueOf(store.insert("users", "userId", user));
        user.addProperty("userId", userId);
        return Backend.ok(userId);
    }

    /** {userId, adminId, token, oldPwd, newPwd} (passwords encrypted): the old one must match. */
    private static JsonObject changePassword(JsonObject request, Store store) throws ApiError {
        JsonObject user = user(store, request);
        String oldPwd = Store.str(request, "oldPwd");
        String newPwd = Store.str(request, "newPwd");
        if (isEmpty(oldPwd) || isEmpty(newPwd)) {
            throw new ApiError("请输入原密码和新密码");
        }
        if (!decrypt(oldPwd).equals(Store.str(user, "password"))) {
            throw new ApiError("原密码错误");
        }
        String password = decrypt(newPwd);
        if (password.isEmpty()) {
            throw new ApiError("新密码不能为空");
        }
        user.addProperty("password", password);
        return Backend.ok(true);
    }

    private static String checkedMobile(JsonObject request) throws ApiError {
        String mobile = Store.str(request, "mobile");
        if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) {
            throw new ApiError("请输入正确的手机号");
        }
        return mobile.trim();
    }

    /** Decrypts pwd and confirmPwd and returns the password when both are the same. */
    private static String checkedPasswords(JsonObject request) throws ApiError {
        String pwd = Store.str(request, "pwd");
        String confirm = Store.str(request, "confirmPwd");
        if (isEmpty(pwd) || isEmpty(confirm)) {
            throw new ApiError("请输入密码");
        }
        String password = decrypt(pwd);
        if (password.isEmpty()) {
            throw new ApiError("请输入密码");
        }
        if (!password.equals(decrypt(confirm))) {
            throw new ApiError("两次输入的密码不一致");
        }
        return password;
    }

    /** Decrypts a password that RSAUtils encrypted (RSA/ECB/PKCS1Padding, Base64). */
    public static String decrypt(String encrypted) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("密码无法解密");
        }
    }

    private static synchronized PrivateKey privateKey() throws Exception {
        if (privateKey == null) {
            try (InputStream in = AccountApi.class.getResourceAsStream("/backend/rsa_private_key.txt")) {
                byte[] der = Base64.getMimeDecoder().decode(Backend.readAll(in));
                privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            }
        }
        return privateKey;
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static String trimmed(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
