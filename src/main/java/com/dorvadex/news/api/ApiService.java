package com.dorvadex.news.api;

import com.dorvadex.news.http.util.HttpResult;
import com.dorvadex.news.model.ArticleStatus;
import com.dorvadex.news.model.ArticleTotalInfo;
import com.dorvadex.news.model.ArticlesModel;
import com.dorvadex.news.model.HomeChannelsModel;
import com.dorvadex.news.model.HotWordsModel;
import com.dorvadex.news.model.ImageModel;
import com.dorvadex.news.model.ImagesModel;
import com.dorvadex.news.model.MyCommentsModel;
import com.dorvadex.news.model.OrderListModel;
import com.dorvadex.news.model.ReadCodeListModel;
import com.dorvadex.news.model.TokenModel;
import com.dorvadex.news.model.UpdateModel;
import com.dorvadex.news.model.UserInfo;
import com.dorvadex.news.model.WechatOrderModel;

import io.reactivex.annotations.e;
import io.reactivex.w;

import java.io.File;
import java.util.Map;

import okhttp3.ae;
import okhttp3.y;
import okhttp3.z;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Media type given to the file body in createFilePart. Like every interface field, it is
     * implicitly public static final.
     */
    String MULTIPART_FORM_DATA = "multipart/form-data";
    String ENABLED_FLAG = "1";
    /**** 以下是系统管理相关 *****/
    @GET("homepage/splash")
    w<HttpResult<ImageModel>> getSplashImage();

    /***
     * 获取用户信息
     */
    @GET("member/{id}")
    w<HttpResult<UserInfo>> getUserInfo(@Path("id") long id);

    /**
     * 获取阅读码列表 (全部)
     */
    @GET("licence/list")
    w<HttpResult<ReadCodeListModel>> getReadCodeList(@Query("memberId") long memberId, @Query("consumptionStatus") int consumptionStatus, @Query("articleId")  int articleId, @Query("orderId") int orderId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 获取可消费阅读码列表
     */
    @GET("licence/list")
    w<HttpResult<ReadCodeListModel>> getReadCodeListForArticle(@Query("memberId") long memberId, @Query("consumptionStatus") int consumptionStatus, @Query("articleId")  long articleId);



    /**** 以下是文章基本操作相关 *****/
    @GET("article/{articleId}")
    w<HttpResult<ArticleTotalInfo>> getArticleInfo(@Path("articleId") long articleId, @Query("memberId") long memberId);

    /***** 以下为用户操作相关 ****/
    //用户收藏列表
    @GET("favorite/list/{memberId}")
    w<HttpResult<ArticlesModel>> getFavoriteList(@Path("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 更新用户信息
     */
    @PUT("member/{id}")
    w<HttpResult<Object>> updateUser(@Path("id") long id, @QueryMap Map<String, Object> userInfo);

    /**
     * 获取文章概要内容
     */
    @GET("article/{articleId}")
    w<HttpResult<ArticleTotalInfo>> getArticleSummary(@Path("articleId") long articleId, @Query("ignoreContent") boolean ignoreContent);

    /**
     * 获取频道文章列表,包括促销状态在内的文章信息
     */
    @GET("channel/articles/{channelId}")
    w<HttpResult<ArticlesModel>> getChannelArticles(@Path("channelId") String channelId, @Query("memberId") long memberId, @Query("onSale") Boolean onSale, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * Same endpoint as getChannelArticles but with no memberId, so the list is requested with no
     * member attached. Passing null for onSale drops that parameter.
     */
    @GET("channel/articles/{channelId}")
    w<HttpResult<ArticlesModel>> getOnSaleChannelArticles(@Path("channelId") String channelId, @Query("onSale") Boolean onSale, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 检测app版本更新信息
     */
    @GET("version/")
    w<HttpResult<UpdateModel>> checkUpdate(@Query("device") String device, @Query("localVersion") String localVersion);

    /**
     * 账号密码及验证码提交
     */
    @FormUrlEncoded
    @POST("member/")
    w<HttpResult<TokenModel>> loginWithPassword(@Field("account") String mail, @Field("userPwd") String password, @Field("vcode") String vcode);

    /**
     * 手机号验证码登录
     */
    @FormUrlEncoded
    @POST("member/login")
    w<HttpResult<TokenModel>> loginWithVCode(@Field("account") String account, @Field("userPwd") String vCode, @Field("useVCode") boolean useVCode);

    /**
     * 微信Token登录
     */
    @FormUrlEncoded
    @POST("member/login/weixin")
    w<HttpResult<TokenModel>> loginWithWeixin(@Field("accessToken") String token, @Field("openid") String openid);

    /**
     * 微博Token登录
     */
    @FormUrlEncoded
    @POST("member/login/sina")
    w<HttpResult<TokenModel>> loginWithSina(@Field("accessToken") String token, @Field("openid") String openid);

    /**
     * 付款
     */
    @POST("order/pay")
    w<HttpResult<String>> payOrder(@QueryMap Map<String, Object> orderInfo);
    /**
     * 创建微信支付订单
     */
    @POST("order/pay")
    w<HttpResult<WechatOrderModel>> payOrderByWechat(@QueryMap Map<String, Object> orderInfo);

    /**
     * 上传文件
     */
    @Multipart
    @POST("file/")
    w<HttpResult<String>> uploadFile(@Part z.b file);

    /**
     * 首页获取广告
     */
    @GET("homepage/ads")
    w<HttpResult<ImagesModel>> getHomeAds();
    //获取精华位文章
    @GET("homepage/elites")
    w<HttpResult<ImagesModel>> getElites();

    /**
     *  获取文章相关文章,
     */
    @GET("article/related/{articleId}")
    w<HttpResult<ArticlesModel>> getRelatedArticles(@Path("articleId")long articleId);

    /**
     * 收藏文章
     */
    @POST("favorite/{articleId}")
    w<HttpResult<Long>> addFavorite(@Path("articleId") long articleId, @Query("memberId") long memberId);

    /**
     * 个人中心获取点赞文章列表
     */
    @GET("liked/")
    w<HttpResult<ArticlesModel>> getLikedArticles(@Query("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 文章评论/回复评论
     */
    @POST("comment/{articleId}")
    w<HttpResult<Long>> postComment(@Path("articleId") long articleId, @QueryMap Map<String, Object> commentInfo);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("member/validcode")
    w<HttpResult<String>> sendValidCode(@Field("serviceType") String serviceType, @Field("account") String account);

    /**
     * 文章搜索结果列表 (热门关键词)
     */
    @GET("article/hotsearch/list")
    w<HttpResult<HotWordsModel>> searchHotWords(@Query("content")String content, @Query("pageNo")String pageNo,@Query("pageSize")String pageSize);
    /**
     * 获取首页频道列表
     */
    @GET("homepage/channels")
    w<HttpResult<HomeChannelsModel>> getHomeChannels();

    /**
     * 取消收藏
     */
    @DELETE("favorite/{favId}")
    w<HttpResult<Object>> deleteFavorite(@Path("favId") long favId);

    /**
     * 点赞文章
     */
    @POST("liked/{articleId}")
    w<HttpResult<Long>> addLike(@Path("articleId")long articleId, @Query("memberId")long memberId);

    /**
     * 个人评论列表
     */
    @GET("comment/list/{memberId}")
    w<HttpResult<MyCommentsModel>> getMyComments(@Path("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 文章搜索结果列表
     */
    @GET("article/list")
    w<HttpResult<ArticlesModel>> searchArticles(@Query("title")String title, @Query("pageNo")String pageNo,@Query("pageSize")String pageSize);

    /**
     * 删除点赞
     */
    @DELETE("liked/{likeId}")
    w<HttpResult<Object>> deleteLike(@Path("likeId") long likeId);

    /**
     * 文章用户行为（收藏，评论，点赞）状态
     */
    @GET("member/article/status/{uid}")
    w<HttpResult<ArticleStatus>> getArticleStatus(@Path("uid")long uid, @Query("articleId")long articleId);

    /**
     *  文章评论列表
     */
    @GET("article/comment/list/{articleId}")
    w<HttpResult<MyCommentsModel>> getArticleComments(@Path("articleId")long articleId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 删除评论
     */
    @DELETE("comment/{commentId}")
    w<HttpResult<Object>> deleteComment(@Path("commentId") long commentId);
    /**
     * 我的订单
     */
    @GET("order/list")
    w<HttpResult<OrderListModel>> getOrderList(@Query("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 扫描阅读码，消费次数，完成订单
     */
    @PUT("licence/consumption")
    w<HttpResult<Object>> consumeLicence(@Query("articleId") long articleId, @Query("code") String code,@Query("consumerId") String consumerId);


    /**
     * helper method for creating part for uploading
     */
    @e
    static z.b createFilePart(String partName, String filePath) {
        // new File only wraps the path and does not touch the disk, so a missing or unreadable
        // path is not detected here.
        File file = new File(filePath);
        ae requestBody = ae.create(y.a(MULTIPART_FORM_DATA), file);//将file封装成RequestBody
        // Only the last path segment becomes the filename, so "/storage/image/1500000000000.jpg"
        // is sent as "1500000000000.jpg". partName is the form field name the server sees.
        return z.b.a(partName, file.getName(), requestBody);//生成Part必须指定filename
    }
}
