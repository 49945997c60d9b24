/*
 * Keeps a news app's server state in memory only: the constructor reads seed JSON with Gson into
 * channels, articles, home images, hot words and a version, and indexes articles by id, while
 * accounts, tokens, marks, comments, orders and read codes live in maps and lists that start
 * empty. The public methods are synchronized on the instance; each checks its input, changes state
 * and answers ordered maps built by obj, or throws ApiException with a failure code. Paying takes
 * three calls in order: pay makes a pending order with a random sign, notifyPaid with that sign
 * marks it paid and makes its read codes, and consumeLicence uses a code and records the purchase.
 * isPurchased turns true only through consumeLicence, so paying alone does not make an article
 * purchased.
 */
package com.dorvadex.news.server;

import com.google.gson.Gson;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * In-memory state of the API server replacement: the seed (channels, articles, home images, hot words,
 * app version) plus everything members make through the API (accounts, tokens, favourites, likes,
 * comments, orders, read codes). Every operation answers the {@code data} of the envelope as plain
 * maps/lists (Gson writes them) or throws {@link ApiException}. All methods are synchronized.
 */
public class Store {
    public static final int VIDEO_CHANNEL = 4;
    static final int FIRST_COMMENTS = 5;
    static final int RELATED_COUNT = 4;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** A failure answered in the envelope: code (10001.. but not 10000) and a message the app shows. */
    public static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // failure codes
    public static final int NOTHING = 10001;
    public static final int BAD_PARAM = 10002;
    public static final int BAD_CREDENTIAL = 10003;
    public static final int ACCOUNT_EXISTS = 10004;
    public static final int NOT_FOUND = 10005;
    public static final int FORBIDDEN = 10006;
    public static final int INVALID_TOKEN = 10007;
    public static final int BAD_READ_CODE = 10008;
    public static final int NOT_FOR_SALE = 10009;

    // ---- seed shapes ----
    public static class Channel {
        public long id;
        public String name;
        public String img;
    }

    public static class Article {
        public long id;
        public long channelId;
        public String title;
        public String outline;
        public String themeImg;
        public String content;
        public String authorName;
        public String outerLink;
        public int clicks;
        public long createTime;
        public boolean onSale;
        public double price;
        public int baseLiked;
    }

    public static class Image {
        public String img;
        public String href;
    }

    public static class Version {
        public String version;
        public boolean forceUpdate;
        public String updateDesc;
        public String url;
    }

    static class Seed {
        List<Channel> channels = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        Image splash;
        List<Image> ads = new ArrayList<>();
        List<Image> elites = new ArrayList<>();
        List<String> hotWords = new ArrayList<>();
        Version version;
    }

    // ---- state made through the API ----
    public static class Member {
        public long id;
        public String account;       // phone number, or "weixin:<openid>" / "sina:<openid>"
        public String pwdMd5;        // lower-case hex MD5, null for members made by a social login
        public String nickName = "";
        public String avatar = "";
        public String mobile = "";
        public long createTime;
    }

    /** A favourite or a like. */
    public static class Mark {
        public long id;
        public long memberId;
        public long articleId;
        public long createTime;
    }

    public static class Comment {
        public long id;
        public long memberId;
        public long articleId;
        public String content;
        public Long replyToId;       // member id of the replied-to author
        public long createTime;
    }

    public static class Order {
        public long id;
        public String code;
        public long memberId;
        public long articleId;
        public int licenceCount;
        public double amount;
        public int payType;          // 1 Alipay, 2 WeChat
        public int payStatus;        // 0 pending, 1 paid, 2 cancelled
        public String sign;          // per-order secret the billing stand-in must send back
        public long createTime;
        public long payTime;
    }

    /** A read code. */
    public static class Licence {
        public String code;
        public long memberId;        // buyer
        public long articleId;
        public long orderId;
        public Long consumerId;      // null while unused
        public long createTime;
        public long consumeTime;

        public boolean isUsed() {
            return consumerId != null;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final String baseUrl;
    private final Seed seed;
    private final Map<Long, Article> articles = new LinkedHashMap<>();
    private final Map<Long, Member> members = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();     // serviceType:account -> code
    private final List<Mark> favorites = new ArrayList<>();
    private final List<Mark> likes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Licence> licences = new LinkedHashMap<>();
    private final Set<String> purchases = new HashSet<>();              // memberId:articleId
    private long memberSeq, markSeq, commentSeq, orderSeq;

    /** @param baseUrl "http://127.0.0.1:port/", used to answer the seed's relative paths as URLs */
    public Store(String baseUrl, Reader seedJson) {
        this.baseUrl = baseUrl;
        this.seed = new Gson().fromJson(seedJson, Seed.class);
        for (Article a : seed.articles) {
            articles.put(a.id, a);
        }
    }

    // =====================================================================
    // Accessors for tests (arrange / read state)
    // =====================================================================

    public synchronized Version getVersion() {
        return seed.version;
    }

    public synchronized Image getSplash() {
        return seed.splash;
    }

    public synchronized void setVersion(String version, boolean forceUpdate) {
        seed.version.version = version;
        seed.version.forceUpdate = forceUpdate;
    }

    public synchronized List<Channel> getChannels() {
        return new ArrayList<>(seed.channels);
    }

    public synchronized List<Article> getArticles() {
        return new ArrayList<>(articles.values());
    }

    public synchronized Article findArticle(long id) {
        return articles.get(id);
    }

    public synchronized Member findMember(long id) {
        return members.get(id);
    }

    public synchronized Member findMemberByAccount(String account) {
        return members.values().stream().filter(m -> m.account.equals(account)).findFirst().orElse(null);
    }

    /** The member a token belongs to, or null. */
    public synchronized Member findMemberByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : members.get(id);
    }

    /** The code last made by member/validcode for that service type ("1" register, "2" login) and account. */
    public synchronized String getValidCode(String serviceType, String account) {
        return validCodes.get(serviceType + ":" + account);
    }

    public synchronized List<Order> getOrders(long memberId) {
        return filter(orders, o -> o.memberId == memberId);
    }

    public synchronized Order findOrder(String code) {
        return orders.stream().filter(o -> o.code.equals(code)).findFirst().orElse(null);
    }

    /** Read codes bought by that member. */
    public synchronized List<Licence> getLicences(long memberId) {
        return filter(licences.values(), l -> l.memberId == memberId);
    }

    public synchronized Licence findLicence(String code) {
        return licences.get(code);
    }

    public synchronized boolean isPurchased(long memberId, long articleId) {
        return purchases.contains(memberId + ":" + articleId);
    }

    public synchronized List<Comment> getComments(long articleId) {
        return filter(comments, c -> c.articleId == articleId);
    }

    // =====================================================================
    // Billing stand-in (POST api/order/alipay/notify)
    // =====================================================================

    /**
     * Marks the order paid and makes its read codes when the order exists, the sign is the order's and
     * trade_status is TRADE_SUCCESS. A repeated notice for a paid order is accepted and changes nothing.
     *
     * @return true to answer "success", false to answer "fail"
     */
    public synchronized boolean notifyPaid(String outTradeNo, String tradeStatus, String sign) {
        Order order = outTradeNo == null ? null : findOrder(outTradeNo);
        // Alipay's asynchronous notice carries an RSA2 signature over its parameters, which a
        // merchant checks with Alipay's public key, and it reports success as TRADE_SUCCESS or
        // TRADE_FINISHED. This method only compares sign as text with the order's stored secret.
        // It accepts TRADE_SUCCESS alone, and it does not check the amount or app id that the
        // notice also carries.
        if (order == null || sign == null || !sign.equals(order.sign) || !"TRADE_SUCCESS".equals(tradeStatus)) {
            return false;
        }
        if (order.payStatus == 1) {
            return true;
        }
        if (order.payStatus != 0) {
            return false;
        }
        order.payStatus = 1;
        order.payTime = System.currentTimeMillis();
        for (int i = 0; i < order.licenceCount; i++) {
            Licence l = new Licence();
            l.code = newReadCode();
            l.memberId = order.memberId;
            l.articleId = order.articleId;
            l.orderId = order.id;
            l.createTime = order.payTime;
            licences.put(l.code, l);
        }
        return true;
    }

    // =====================================================================
    // API operations
    // =====================================================================

    /** Member of the Token header; 10007 when the token is missing or unknown. */
    public synchronized Member auth(String token) {
        Member m = findMemberByToken(token);
        if (m == null) {
            throw new ApiException(INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return m;
    }

    /** As {@link #auth(String)}, and the token must belong to memberId. */
    public synchronized Member auth(String token, long memberId) {
        Member m = auth(token);
        if (m.id != memberId) {
            throw new ApiException(INVALID_TOKEN, "登录信息不匹配，请重新登录");
        }
        return m;
    }

    // ---- home ----
    public synchronized Object splash() {
        return image(seed.splash);
    }

    public synchronized Object ads() {
        return obj("list", seed.ads.stream().map(this::image).collect(Collectors.toList()));
    }

    public synchronized Object elites() {
        return obj("list", seed.elites.stream().map(this::image).collect(Collectors.toList()));
    }

    public synchronized Object channels() {
        return obj("list", seed.channels.stream()
                .map(c -> obj("id", c.id, "name", c.name, "img", url(c.img))).collect(Collectors.toList()));
    }

    public synchronized Object version() {
        Version v = seed.version;
        return obj("version", v.version, "forceUpdate", v.forceUpdate, "updateDesc", v.updateDesc, "url", url(v.url));
    }

    // ---- members ----
    public synchronized String makeValidCode(String serviceType, String account) {
        require(account, "请输入手机号");
        if ("1".equals(serviceType)) {
            if (findMemberByAccount(account) != null) {
                throw new ApiException(ACCOUNT_EXISTS, "该手机号已注册");
            }
        } else if ("2".equals(serviceType)) {
            if (findMemberByAccount(account) == null) {
                throw new ApiException(BAD_CREDENTIAL, "该手机号尚未注册");
            }
        } else {
            throw new ApiException(BAD_PARAM, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(serviceType + ":" + account, code);
        // The code is only written to standard error and no SMS is sent. A caller reads it from
        // the return value or from getValidCode.
        System.err.println("SMS to " + account + ": verification code " + code);   // the SMS gateway's part
        return code;
    }

    public synchronized Object register(String account, String userPwd, String vcode) {
        require(account, "请输入手机号");
        require(userPwd, "请输入密码");
        if (findMemberByAccount(account) != null) {
            throw new ApiException(ACCOUNT_EXISTS, "该手机号已注册");
        }
        String key = "1:" + account;
        if (vcode == null || !vcode.equals(validCodes.get(key))) {
            throw new ApiException(BAD_CREDENTIAL, "验证码错误");
        }
        validCodes.remove(key);
        Member m = newMember(account);
        m.pwdMd5 = userPwd.toLowerCase();
        m.mobile = account;
        m.nickName = "用户" + account.substring(Math.max(0, account.length() - 4));
        return tokenFor(m);
    }

    public synchronized Object login(String account, String userPwd, boolean useVCode) {
        require(account, "请输入手机号");
        require(userPwd, useVCode ? "请输入验证码" : "请输入密码");
        Member m = findMemberByAccount(account);
        if (useVCode) {
            String key = "2:" + account;
            if (m == null || !userPwd.equals(validCodes.get(key))) {
                throw new ApiException(BAD_CREDENTIAL, "验证码错误");
            }
            validCodes.remove(key);
        } else if (m == null || m.pwdMd5 == null || !m.pwdMd5.equals(userPwd.toLowerCase())) {
            throw new ApiException(BAD_CREDENTIAL, "账号或密码错误");
        }
        return tokenFor(m);
    }

    /** platform "weixin" or "sina": finds or makes the member bound to that openid. */
    public synchronized Object socialLogin(String platform, String accessToken, String openid) {
        require(accessToken, "授权信息缺失");
        require(openid, "授权信息缺失");
        String account = platform + ":" + openid;
        Member m = findMemberByAccount(account);
        if (m == null) {
            m = newMember(account);
            m.nickName = ("weixin".equals(platform) ? "微信用户" : "微博用户") + openid.substring(Math.max(0, openid.length() - 4));
        }
        return tokenFor(m);
    }

    public synchronized Object profile(long memberId) {
        Member m = members.get(memberId);
        if (m == null) {
            throw new ApiException(NOT_FOUND, "用户不存在");
        }
        long pending = orders.stream().filter(o -> o.memberId == memberId && o.payStatus == 0).count();
        return obj("id", m.id, "nickName", m.nickName, "avatar", url(m.avatar), "mobile", m.mobile,
                "articleStat", obj("commentCount", count(comments, c -> c.memberId == memberId),
                        "pendingPayCount", pending,
                        "likedCount", count(likes, l -> l.memberId == memberId),
                        "favoriteCount", count(favorites, f -> f.memberId == memberId)));
    }

    /** Any of nickName, avatar, userPwd (MD5) that is given and not empty is changed. */
    public synchronized Object updateMember(long memberId, String nickName, String avatar, String userPwd) {
        Member m = members.get(memberId);
        if (nickName != null && !nickName.trim().isEmpty()) {
            m.nickName = nickName.trim();
        }
        if (avatar != null && !avatar.isEmpty()) {
            m.avatar = avatar;
        }
        if (userPwd != null && !userPwd.isEmpty()) {
            m.pwdMd5 = userPwd.toLowerCase();
        }
        return profile(memberId);
    }

    // ---- articles ----
    public synchronized Object channelArticles(long channelId, boolean onSaleOnly, Member viewer, int pageNo, int pageSize) {
        List<Article> list;
        if (channelId == 0) {   // hot list
            list = filter(articles.values(), a -> !onSaleOnly || a.onSale);
            list.sort(Comparator.comparingInt((Article a) -> a.clicks).reversed());
        } else {
            list = newestFirst(filter(articles.values(), a -> a.channelId == channelId && (!onSaleOnly || a.onSale)));
        }
        return page(list, pageNo, pageSize, a -> articleItem(a, viewer));
    }

    public synchronized Object searchArticles(String title, int pageNo, int pageSize) {
        String q = title == null ? "" : title.trim().toLowerCase();
        List<Article> list = newestFirst(filter(articles.values(), a -> a.title.toLowerCase().contains(q)));
        return page(list, pageNo, pageSize, a -> articleItem(a, null));
    }

    public synchronized Object hotWords(String content, int pageNo, int pageSize) {
        String q = content == null ? "" : content.trim();
        List<String> list = filter(seed.hotWords, w -> w.contains(q));
        return page(list, pageNo, pageSize, w -> obj("content", w));
    }

    public synchronized Object related(long articleId) {
        Article a = article(articleId);
        List<Article> list = newestFirst(filter(articles.values(), o -> o.channelId == a.channelId && o.id != a.id));
        return page(list, 1, RELATED_COUNT, o -> articleItem(o, null));
    }

    /**
     * ArticleTotalInfo. A request without a member counts as a click (the app asks once per opened
     * article without one, and once more with the member for the purchase state). The text of an on-sale article
     * is cut to its first paragraph unless the viewer has purchased it; a video article always keeps
     * its content (the video URL).
     */
    public synchronized Object articleInfo(long articleId, Member viewer, boolean ignoreContent) {
        Article a = article(articleId);
        if (viewer == null) {
            a.clicks++;
        }
        boolean purchased = viewer != null && isPurchased(viewer.id, a.id);
        String content = ignoreContent && a.channelId != VIDEO_CHANNEL ? null : content(a, purchased);
        List<Comment> first = newestComments(c -> c.articleId == articleId);
        Map<String, Object> info = obj("id", a.id, "channelId", a.channelId, "title", a.title,
                "themeImg", url(a.themeImg), "outline", a.outline, "content", content,
                "authorName", a.authorName, "outerLink", a.outerLink, "createTime", a.createTime,
                "clicks", a.clicks, "price", a.price, "onSale", a.onSale, "purchased", purchased,
                "articleStat", stat(a.id));
        info.put("comments", first.subList(0, Math.min(FIRST_COMMENTS, first.size())).stream()
                .map(this::commentItem).collect(Collectors.toList()));
        return info;
    }

    public synchronized Object articleStatus(long memberId, long articleId) {
        article(articleId);
        return memberStatus(memberId, articleId);
    }

    // ---- favourites / likes ----
    public synchronized long addFavorite(long memberId, long articleId) {
        return addMark(favorites, memberId, articleId);
    }

    public synchronized void deleteFavorite(long memberId, long favId) {
        deleteMark(favorites, memberId, favId, "收藏记录不存在");
    }

    public synchronized Object favoriteList(long memberId, int pageNo, int pageSize) {
        return markList(favorites, memberId, pageNo, pageSize);
    }

    public synchronized long addLike(long memberId, long articleId) {
        return addMark(likes, memberId, articleId);
    }

    public synchronized void deleteLike(long memberId, long likeId) {
        deleteMark(likes, memberId, likeId, "点赞记录不存在");
    }

    public synchronized Object likeList(long memberId, int pageNo, int pageSize) {
        return markList(likes, memberId, pageNo, pageSize);
    }

    // ---- comments ----
    public synchronized void addComment(long memberId, long articleId, String content, Long replyToId) {
        article(articleId);
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(BAD_PARAM, "评论内容不能为空");
        }
        if (replyToId != null && !members.containsKey(replyToId)) {
            throw new ApiException(NOT_FOUND, "回复的用户不存在");
        }
        Comment c = new Comment();
        c.id = ++commentSeq;
        c.memberId = memberId;
        c.articleId = articleId;
        c.content = content;
        c.replyToId = replyToId;
        c.createTime = System.currentTimeMillis();
        comments.add(c);
    }

    public synchronized void deleteComment(long memberId, long commentId) {
        Comment c = comments.stream().filter(x -> x.id == commentId).findFirst()
                .orElseThrow(() -> new ApiException(NOT_FOUND, "评论不存在"));
        if (c.memberId != memberId) {
            throw new ApiException(FORBIDDEN, "只能删除自己的评论");
        }
        comments.remove(c);
    }

    public synchronized Object memberComments(long memberId, int pageNo, int pageSize) {
        return page(newestComments(c -> c.memberId == memberId), pageNo, pageSize, this::commentItem);
    }

    public synchronized Object articleComments(long articleId, int pageNo, int pageSize) {
        article(articleId);
        return page(newestComments(c -> c.articleId == articleId), pageNo, pageSize, this::commentItem);
    }

    // ---- orders and read codes ----
    /** Makes a pending order and answers what the chosen pay SDK needs. */
    public synchronized Object pay(long memberId, long articleId, int licenceCount, int payType) {
        Article a = article(articleId);
        if (!a.onSale) {
            throw new ApiException(NOT_FOR_SALE, "该文章无需购买");
        }
        if (licenceCount < 1) {
            throw new ApiException(BAD_PARAM, "购买数量至少为1");
        }
        if (payType != 1 && payType != 2) {
            throw new ApiException(BAD_PARAM, "不支持的支付方式");
        }
        Order o = new Order();
        o.id = ++orderSeq;
        o.createTime = System.currentTimeMillis();
        o.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%04d", o.id % 10000);
        o.memberId = memberId;
        o.articleId = articleId;
        o.licenceCount = licenceCount;
        o.amount = BigDecimal.valueOf(a.price).multiply(BigDecimal.valueOf(licenceCount))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
        o.payType = payType;
        byte[] secret = new byte[24];
        random.nextBytes(secret);
        // In Alipay and WeChat Pay the sign is computed over the request parameters with the
        // merchant's key. Here it is 24 random bytes in Base64, unrelated to the parameters, and
        // it is kept on the order so that notifyPaid can compare it.
        o.sign = Base64.getEncoder().encodeToString(secret);
        orders.add(o);
        String seconds = String.valueOf(o.createTime / 1000);
        if (payType == 2) {
            // A WeChat APP payment request also needs appid and a package field, and its prepayid
            // comes from WeChat's unified-order call. Here partnerid is a fixed value, appid and
            // package are absent, and prepayid is the order code with "wx" in front.
            return obj("partnerid", "1900000109", "prepayid", "wx" + o.code, "noncestr", hex(16),
                    "timestamp", seconds, "sign", o.sign);
        }
        String biz = new Gson().toJson(obj("out_trade_no", o.code,
                "total_amount", String.format("%.2f", o.amount), "subject", a.title));
        // A real Alipay order string is signed with the merchant's RSA2 private key, as sign_type
        // claims. Here app_id is a fixed value, and sign carries the order's random secret
        // URL-encoded. notify_url points back at this server so that the notice reaches
        // notifyPaid.
        return "app_id=2021000000000000"
                + "&biz_content=" + enc(biz)
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&notify_url=" + enc(baseUrl + "api/order/alipay/notify")
                + "&sign_type=RSA2"
                + "&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime)))
                + "&version=1.0"
                + "&sign=" + enc(o.sign);
    }

    public synchronized Object orderList(long memberId, int pageNo, int pageSize) {
        List<Order> list = filter(orders, o -> o.memberId == memberId);
        list.sort(Comparator.comparingLong((Order o) -> o.createTime).thenComparingLong(o -> o.id).reversed());
        return page(list, pageNo, pageSize, o -> {
            Article a = articles.get(o.articleId);
            return obj("id", o.id, "code", o.code, "title", a.title, "themeImg", url(a.themeImg),
                    "createTime", o.createTime, "payStatus", o.payStatus, "amount", o.amount,
                    "articleId", o.articleId, "licenceCount", o.licenceCount);
        });
    }

    /** articleId/orderId 0 = no filter; pageSize 0 = all. */
    public synchronized Object licenceList(long memberId, int consumptionStatus, long articleId, long orderId, int pageNo, int pageSize) {
        List<Licence> list = filter(licences.values(), l -> l.memberId == memberId
                && l.isUsed() == (consumptionStatus == 1)
                && (articleId == 0 || l.articleId == articleId)
                && (orderId == 0 || l.orderId == orderId));
        Collections.reverse(list);
        return page(list, pageNo, pageSize == 0 ? Math.max(1, list.size()) : pageSize, l -> obj("code", l.code));
    }

    /** Uses an unused read code made for that article; the article becomes purchased for the consumer. */
    public synchronized void consumeLicence(long consumerId, long articleId, String code) {
        article(articleId);
        Licence l = code == null ? null : licences.get(code.trim().toUpperCase());
        if (l == null) {
            throw new ApiException(BAD_READ_CODE, "阅读码不存在");
        }
        if (l.isUsed()) {
            throw new ApiException(BAD_READ_CODE, "阅读码已被使用");
        }
        if (l.articleId != articleId) {
            throw new ApiException(BAD_READ_CODE, "该阅读码不适用于本文");
        }
        if (isPurchased(consumerId, articleId)) {
            throw new ApiException(NOT_FOR_SALE, "您已购买本文，无需再次使用阅读码");
        }
        l.consumerId = consumerId;
        l.consumeTime = System.currentTimeMillis();
        purchases.add(consumerId + ":" + articleId);
    }

    // =====================================================================
    // helpers
    // =====================================================================

    private Member newMember(String account) {
        Member m = new Member();
        m.id = ++memberSeq;
        m.account = account;
        m.createTime = System.currentTimeMillis();
        members.put(m.id, m);
        return m;
    }

    private Object tokenFor(Member m) {
        String token = hex(32);
        tokens.put(token, m.id);
        return obj("id", m.id, "token", token);
    }

    Article article(long id) {
        Article a = articles.get(id);
        if (a == null) {
            throw new ApiException(NOT_FOUND, "文章不存在");
        }
        return a;
    }

    private long addMark(List<Mark> marks, long memberId, long articleId) {
        article(articleId);
        for (Mark m : marks) {
            if (m.memberId == memberId && m.articleId == articleId) {
                return m.id;
            }
        }
        Mark m = new Mark();
        m.id = ++markSeq;
        m.memberId = memberId;
        m.articleId = articleId;
        m.createTime = System.currentTimeMillis();
        marks.add(m);
        return m.id;
    }

    private void deleteMark(List<Mark> marks, long memberId, long id, String notFound) {
        Mark m = marks.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new ApiException(NOT_FOUND, notFound));
        if (m.memberId != memberId) {
            throw new ApiException(FORBIDDEN, "无权操作");
        }
        marks.remove(m);
    }

    private Object markList(List<Mark> marks, long memberId, int pageNo, int pageSize) {
        List<Mark> list = filter(marks, m -> m.memberId == memberId);
        Collections.reverse(list);
        Member viewer = members.get(memberId);
        return page(list, pageNo, pageSize, m -> articleItem(articles.get(m.articleId), viewer));
    }

    private List<Comment> newestComments(Predicate<Comment> p) {
        List<Comment> list = filter(comments, p);
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> articleItem(Article a, Member viewer) {
        boolean purchased = viewer != null && isPurchased(viewer.id, a.id);
        Map<String, Object> m = obj("id", a.id, "channelId", a.channelId, "title", a.title,
                "themeImg", url(a.themeImg), "outline", a.outline, "createTime", a.createTime,
                "clicks", a.clicks, "authorName", a.authorName, "outerLink", a.outerLink,
                "onSale", a.onSale, "purchased", purchased, "baseLiked", a.baseLiked,
                "content", content(a, purchased), "articleStat", stat(a.id));
        if (viewer != null) {
            m.put("memberArticleStatus", memberStatus(viewer.id, a.id));
        }
        return m;
    }

    private String content(Article a, boolean purchased) {
        if (a.channelId == VIDEO_CHANNEL) {
            return url(a.content);
        }
        if (a.onSale && !purchased && a.content != null) {
            int end = a.content.indexOf("</p>");
            return end < 0 ? "" : a.content.substring(0, end + 4);
        }
        return a.content;
    }

    private Map<String, Object> stat(long articleId) {
        return obj("likedCount", count(likes, l -> l.articleId == articleId),
                "commentCount", count(comments, c -> c.articleId == articleId),
                "favoriteCount", count(favorites, f -> f.articleId == articleId));
    }

    private Map<String, Object> memberStatus(long memberId, long articleId) {
        return obj("favorite", markRef(favorites, memberId, articleId),
                "liked", markRef(likes, memberId, articleId), "commentPermit", true);
    }

    private Object markRef(List<Mark> marks, long memberId, long articleId) {
        return marks.stream().filter(m -> m.memberId == memberId && m.articleId == articleId)
                .findFirst().map(m -> (Object) obj("id", m.id)).orElse(null);
    }

    private Map<String, Object> commentItem(Comment c) {
        Member author = members.get(c.memberId);
        Member replyTo = c.replyToId == null ? null : members.get(c.replyToId);
        Article a = articles.get(c.articleId);
        return obj("id", c.id, "memberId", c.memberId,
                "nickName", author == null ? "" : author.nickName, "avatar", author == null ? "" : url(author.avatar),
                "content", c.content, "createTime", c.createTime, "replyToId", c.replyToId,
                "replyToNickName", replyTo == null ? null : replyTo.nickName,
                "articleId", a.id, "channelId", a.channelId, "title", a.title, "themeImg", url(a.themeImg));
    }

    private Map<String, Object> image(Image i) {
        return obj("img", url(i.img), "href", i.href);
    }

    private <T> Map<String, Object> page(List<T> list, int pageNo, int pageSize, java.util.function.Function<T, Object> view) {
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        int to = Math.min(list.size(), from + pageSize);
        return obj("list", list.subList(from, to).stream().map(view).collect(Collectors.toList()),
                "totalCount", list.size());
    }

    /** A relative seed/upload path as an absolute URL under the server; absolute URLs and blanks stay. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + path;
    }

    private static List<Article> newestFirst(List<Article> list) {
        list.sort(Comparator.comparingLong((Article a) -> a.createTime).reversed());
        return list;
    }

    private static <T> List<T> filter(Iterable<T> items, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (p.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> int count(List<T> items, Predicate<T> p) {
        return filter(items, p).size();
    }

    private static void require(String value, String msg) {
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(BAD_PARAM, msg);
        }
    }

    private String newReadCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            if (!licences.containsKey(sb.toString())) {
                return sb.toString();
            }
        }
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An ordered map from key, value, key, value... (Gson writes it as a JSON object). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
