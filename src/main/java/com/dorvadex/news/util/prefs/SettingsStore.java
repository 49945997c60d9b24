/*
 * Reads and writes app settings in the "setting" preferences file through SharedPrefs. The guide
 * flag key ends with the app version code, so each new version starts with the guide flag at its
 * default. Keys for the search history and the WeChat pay flag end with the current user's id,
 * which keeps them per user. The search history is stored as a JSON string of SearchHistorysModel.
 */
package com.dorvadex.news.util.prefs;

import com.dorvadex.news.NeufApplicaiton;
import com.dorvadex.news.model.SearchHistorysModel;
import com.dorvadex.news.util.UserManager;
import com.dorvadex.news.util.app.ApkUtils;
import com.dorvadex.news.util.json.JSONFormatException;
import com.dorvadex.news.util.json.JsonHelper;

/**
 * app设置
 */
public class SettingsStore {
    public static final String SETTING_FILE = "setting";


    public static final String SHOW_GUIDE_KEY = "show_guide";

    public static final String WECHAT_PAY_KEY = "wechatPay";

    public static final String SEARCH_HISTORY_KEY = "search_history";


    /**
     * 是否需要展示引导界面，按版本号区分
     */
    public static boolean isShowGuide() {
        // For version code 12 the key is "show_guide12". It defaults to true when that key is
        // absent.
        return SharedPrefs.getBoolean(SETTING_FILE, SHOW_GUIDE_KEY + ApkUtils.getVersionCode(NeufApplicaiton.getInstance()), true);
    }

    public static void setShowGuide(boolean isShowguide) {
        SharedPrefs.putBoolean(SETTING_FILE, SHOW_GUIDE_KEY + ApkUtils.getVersionCode(NeufApplicaiton.getInstance()), isShowguide);
    }


    public static SearchHistorysModel getSearchHistory() {
        // Requires getUser() to return a user, because its id is read directly. The empty default
        // is used when no history exists yet.
        String history = SharedPrefs.getString(SETTING_FILE, SEARCH_HISTORY_KEY + UserManager.getInstance().getUser().getId(), "");
        SearchHistorysModel model = null;
        try {
            model = JsonHelper.getInstance().fromJson(history, SearchHistorysModel.class);
        } catch (JSONFormatException e) {
            e.printStackTrace();
        }
        // Covers both an unparsable string and a null parse result, so callers always get a
        // non-null model.
        if (model == null) {
            model = new SearchHistorysModel();
        }
        return model;
    }

    public static void saveSearchHistory(SearchHistorysModel mHistorysModel) {
        String history = JsonHelper.getInstance().toJson(mHistorysModel);
        SharedPrefs.putString(SETTING_FILE, SEARCH_HISTORY_KEY + UserManager.getInstance().getUser().getId(), history);
    }

    public static void setWechatPay(Boolean success) {
        // success must not be null, because it is unboxed for putBoolean.
        SharedPrefs.putBoolean(SETTING_FILE, WECHAT_PAY_KEY + UserManager.getInstance().getUser().getId(), success);
    }

    public static boolean isWechatPay() {
        return SharedPrefs.getBoolean(SETTING_FILE, WECHAT_PAY_KEY + UserManager.getInstance().getUser().getId(), false);
    }


}
