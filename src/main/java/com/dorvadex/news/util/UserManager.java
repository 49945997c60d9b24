package com.dorvadex.news.util;

import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.util.json.JSONFormatException;
import com.dorvadex.news.util.json.JsonHelper;
import com.dorvadex.news.util.log.Logger;
import com.dorvadex.news.util.prefs.SharedPrefs;

/**
 * 当前用户管理
 * One UserInfo is cached and kept as JSON in SharedPreferences. Logged out is a new UserInfo()
 * (id -1, no token), so getUser() never returns null and callers may change the cached object.
 */
public class UserManager {
    private static final String USER_INFO_KEY = "user_info";

    private static UserManager instance;
    private UserInfo user;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 当前用户；未登录时id为-1
     */
    public synchronized UserInfo getUser() {
        if (user == null) {
            String json = SharedPrefs.getString(SharedPrefs.DEFAULT_PREFS_NAME, USER_INFO_KEY, "");
            if (!StringUtils.isEmpty(json)) {
                try {
                    user = JsonHelper.getInstance().fromJson(json, UserInfo.class);
                } catch (JSONFormatException e) {
                    Logger.logException(e);
                }
            }
            if (user == null) {
                user = new UserInfo();
            }
        }
        return user;
    }

    /**
     * 保存用户信息（内存和本地）
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        user = userInfo;
        SharedPrefs.putString(SharedPrefs.DEFAULT_PREFS_NAME, USER_INFO_KEY, JsonHelper.getInstance().toJson(userInfo));
    }
}
