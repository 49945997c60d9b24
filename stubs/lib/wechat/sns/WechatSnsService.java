// Plain stand-in for WeChat's sign-in web service (sns/oauth2/access_token and sns/userinfo), which
// the app would ask over the network with the code of a SendAuth answer. No network here: it answers
// from the code alone, deterministically (openid and access token derived from the code), for a
// WeChat user without an avatar (headimgurl empty, as the service answers then).
package wechat.sns;

import java.util.HashMap;

public class WechatSnsService {

    /** sns/oauth2/access_token: the code WeChat handed the app → access_token and openid. */
    public static HashMap<String, String> accessToken(String appId, String code) {
        if (code == null || code.isEmpty()) {
            throw new IllegalArgumentException("invalid code");
        }
        HashMap<String, String> answer = new HashMap<>();
        answer.put("openid", "o" + Integer.toHexString(code.hashCode()));
        answer.put("access_token", "at_" + appId + "_" + code);
        return answer;
    }

    /** sns/userinfo: nickname and headimgurl of the user of that openid. */
    public static HashMap<String, String> userInfo(String accessToken, String openid) {
        HashMap<String, String> answer = new HashMap<>();
        answer.put("openid", openid);
        answer.put("nickname", "微信" + openid.substring(Math.max(0, openid.length() - 4)));
        answer.put("headimgurl", "");
        return answer;
    }
}
