/*
 * Routes each app start. On a first launch, or after the version name changes, it opens the launch
 * guide. Otherwise a logged-in user has the token refreshed on the server before entering the main
 * screen, and anyone else goes to the login screen. Each path ends by finishing this activity, so
 * it does not remain on the back stack.
 */
package com.telderix.shine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.activity.LaunchActivity;
import com.telderix.shine.activity.LoginActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.constant.Constant;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.BaseRequest;
import com.telderix.shine.request.reg.TokenRefreshResponse;
import com.telderix.shine.utils.AppUtils;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.SPUtils;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lastVersionName = (String) SPUtils.get(mContext, "key_version_name", "");
        // A missing, empty or different stored version sends the user to the guide. Nothing here
        // writes the new version, so the guide keeps appearing until that key is stored.
        if (lastVersionName == null || lastVersionName.isEmpty() || !lastVersionName.equals(AppUtils.getVersionName(getApplicationContext()))) {
            // 没有存入版本号或者和本地存储的版本号不一致时判定为新装的第一次启动或者升级后第一次启动,启动引导页面
            startActivity(new Intent(this, LaunchActivity.class));
            finish();
        } else {
            if (AppConfig.getIsLogin()) {
                refreshToken();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void enterMainActivity() {
        // Resets the trial-login flag to false before the main screen opens.
        SPUtils.put(CustomApplication.getInstance(), Constant.LOGIN_BY_TRIAL, false);
        startActivity(new Intent(getApplicationContext(), RootActivity.class));
        // Zero enter and exit animations make the hop out of this routing screen invisible.
        overridePendingTransition(0, 0);
        finish();
    }

    private void enterLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    /**
     * Sends the user and admin ids from AppConfig to the refresh endpoint. A positive status with
     * a non-empty token stores the token and enters the main screen. A status of 0 or below, or an
     * empty token, shows the refresh error and goes to login.
     */
    private void refreshToken() {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setUserId(AppConfig.getUserId());
        baseRequest.setAdminId(AppConfig.getAdminId());
        GsonRequest<TokenRefreshResponse> mGsonRequest = new GsonRequest<>(AppConfig.SERVER_URL + "api/user/token/refresh",
                baseRequest, TokenRefreshResponse.class, new Response.Listener<TokenRefreshResponse>() {
            @Override
            public void onResponse(TokenRefreshResponse response) {
                handleTokenRefresh(response);
            }

            private void handleTokenRefresh(TokenRefreshResponse response) {
                if (response.getStatus() > 0) {
                    String newToken = response.getData();
                    if (newToken != null && !TextUtils.isEmpty(newToken)) {
                        AppConfig.setToken(newToken);
                        enterMainActivity();
                    } else {
                        showSnackMsg(R.string.error_token_refresh);
                        enterLogin();
                    }
                } else {
                    showSnackMsg(R.string.error_token_refresh);
                    enterLogin();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure, the connection error is shown and the user is
                // sent to log in again instead of reusing the old token.
                showSnackMsg(R.string.net_work_connect_error);
                enterLogin();
                L.e(error.toString());
            }
        });
        // The callbacks run only when the reply arrives, so this activity stays open until then.
        startRequest(mGsonRequest);

    }

}
