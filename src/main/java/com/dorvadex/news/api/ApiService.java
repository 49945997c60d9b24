/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps a verb and a
 * relative path to a call whose response is parsed into HttpResult wrapping a model type, and the
 * call is returned as an RxJava Observable. Path segments come from @Path arguments, query strings
 * from @Query or @QueryMap, and form bodies from @Field under @FormUrlEncoded. Several methods
 * share one path and differ only in the parameters they send or the model they read back. The
 * static helper createFilePart builds the multipart piece that uploadFile sends, so an upload is a
 * call to the helper followed by that method.
 */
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

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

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

/**
 * Retrofit generates the implementation at run time, and each returned Observable only describes a
 * request until it is subscribed to. getReadCodeList and getReadCodeListForArticle both query
 * licence/list, and getArticleInfo and getArticleSummary both read article/{articleId}. payOrder
 * and payOrderByWechat both post to order/pay, but one parses the data as a String and the other
 * as a WechatOrderModel.
 */
public interface ApiService {
    /**
     * Fields in an interface are implicitly public static final; createFilePart uses this one as
     * the media type of the file body.
     */
    String MULTIPART_FORM_DATA = "multipart/form-data";
    String ENABLED_FLAG = "1";
    /**** 以下是系统管理相关 *****/
    @GET("homepage/splash")
    Observable<HttpResult<ImageModel>> getSplashImage();

    /***
     * 获取用户信息
     */
    @GET("member/{id}")
    Observable<HttpResult<UserInfo>> getUserInfo(@Path("id") long id);

    /**
     * 获取阅读码列表 (全部)
     */
    @GET("licence/list")
    Observable<HttpResult<ReadCodeListModel>> getReadCodeList(@Query("memberId") long memberId, @Query("consumptionStatus") int consumptionStatus, @Query("articleId")  int articleId, @Query("orderId") int orderId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 获取可消费阅读码列表
     */
    @GET("licence/list")
    Observable<HttpResult<ReadCodeListModel>> getReadCodeListForArticle(@Query("memberId") long memberId, @Query("consumptionStatus") int consumptionStatus, @Query("articleId")  long articleId);



    /**** 以下是文章基本操作相关 *****/
    @GET("article/{articleId}")
    Observable<HttpResult<ArticleTotalInfo>> getArticleInfo(@Path("articleId") long articleId, @Query("memberId") long memberId);

    /***** 以下为用户操作相关 ****/
    //用户收藏列表
    @GET("favorite/list/{memberId}")
    Observable<HttpResult<ArticlesModel>> getFavoriteList(@Path("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 更新用户信息
     */
    @PUT("member/{id}")
    Observable<HttpResult<Object>> updateUser(@Path("id") long id, @QueryMap Map<String, Object> userInfo);

    /**
     * 获取文章概要内容
     */
    @GET("article/{articleId}")
    Observable<HttpResult<ArticleTotalInfo>> getArticleSummary(@Path("articleId") long articleId, @Query("ignoreContent") boolean ignoreContent);

    /**
     * 获取频道文章列表,包括促销状态在内的文章信息
     */
    @GET("channel/articles/{channelId}")
    Observable<HttpResult<ArticlesModel>> getChannelArticles(@Path("channelId") String channelId, @Query("memberId") long memberId, @Query("onSale") Boolean onSale, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    @GET("channel/articles/{channelId}")
    Observable<HttpResult<ArticlesModel>> getOnSaleChannelArticles(@Path("channelId") String channelId, @Query("onSale") Boolean onSale, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 检测app版本更新信息
     */
    @GET("version/")
    Observable<HttpResult<UpdateModel>> checkUpdate(@Query("device") String device, @Query("localVersion") String localVersion);

    /**
     * 账号密码及验证码提交
     */
    @FormUrlEncoded
    @POST("member/")
    Observable<HttpResult<TokenModel>> register(@Field("account") String account, @Field("userPwd") String password, @Field("vcode") String vcode);

    /**
     * 手机号验证码登录
     */
    @FormUrlEncoded
    @POST("member/login")
    Observable<HttpResult<TokenModel>> login(@Field("account") String account, @Field("userPwd") String passwordOrCode, @Field("useVCode") boolean useVCode);

    /**
     * 微信Token登录
     */
    @FormUrlEncoded
    @POST("member/login/weixin")
    Observable<HttpResult<TokenModel>> loginWithWeixin(@Field("accessToken") String token, @Field("openid") String openid);

    /**
     * 微博Token登录
     */
    @FormUrlEncoded
    @POST("member/login/sina")
    Observable<HttpResult<TokenModel>> loginWithSina(@Field("accessToken") String token, @Field("openid") String openid);

    /**
     * 付款
     */
    @POST("order/pay")
    Observable<HttpResult<String>> payOrder(@QueryMap Map<String, Object> orderInfo);
    /**
     * 创建微信支付订单
     */
    @POST("order/pay")
    Observable<HttpResult<WechatOrderModel>> payOrderByWechat(@QueryMap Map<String, Object> orderInfo);

    /**
     * 上传文件
     */
    @Multipart
    @POST("file/")
    Observable<HttpResult<String>> uploadFile(@Part MultipartBody.Part file);

    /**
     * 首页获取广告
     */
    @GET("homepage/ads")
    Observable<HttpResult<ImagesModel>> getHomeAds();
    //获取精华位文章
    @GET("homepage/elites")
    Observable<HttpResult<ImagesModel>> getElites();

    /**
     *  获取文章相关文章,
     */
    @GET("article/related/{articleId}")
    Observable<HttpResult<ArticlesModel>> getRelatedArticles(@Path("articleId")long articleId);

    /**
     * 收藏文章
     */
    @POST("favorite/{articleId}")
    Observable<HttpResult<Long>> addFavorite(@Path("articleId") long articleId, @Query("memberId") long memberId);

    /**
     * 个人中心获取点赞文章列表
     */
    @GET("liked/")
    Observable<HttpResult<ArticlesModel>> getLikedArticles(@Query("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 文章评论/回复评论
     */
    @POST("comment/{articleId}")
    Observable<HttpResult<Long>> postComment(@Path("articleId") long articleId, @QueryMap Map<String, Object> commentInfo);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("member/validcode")
    Observable<HttpResult<String>> sendValidCode(@Field("serviceType") String serviceType, @Field("account") String account);

    /**
     * 文章搜索结果列表 (热门关键词)
     */
    @GET("article/hotsearch/list")
    Observable<HttpResult<HotWordsModel>> searchHotWords(@Query("content")String content, @Query("pageNo")String pageNo,@Query("pageSize")String pageSize);
    /**
     * 获取首页频道列表
     */
    @GET("homepage/channels")
    Observable<HttpResult<HomeChannelsModel>> getHomeChannels();

    /**
     * 取消收藏
     */
    @DELETE("favorite/{favId}")
    Observable<HttpResult<Object>> deleteFavorite(@Path("favId") long favId);

    /**
     * 点赞文章
     */
    @POST("liked/{articleId}")
    Observable<HttpResult<Long>> addLike(@Path("articleId")long articleId, @Query("memberId")long memberId);

    /**
     * 个人评论列表
     */
    @GET("comment/list/{memberId}")
    Observable<HttpResult<MyCommentsModel>> getMyComments(@Path("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 文章搜索结果列表
     */
    @GET("article/list")
    Observable<HttpResult<ArticlesModel>> searchArticles(@Query("title")String title, @Query("pageNo")String pageNo,@Query("pageSize")String pageSize);

    /**
     * 删除点赞
     */
    @DELETE("liked/{likeId}")
    Observable<HttpResult<Object>> deleteLike(@Path("likeId") long likeId);

    /**
     * 文章用户行为（收藏，评论，点赞）状态
     */
    @GET("member/article/status/{uid}")
    Observable<HttpResult<ArticleStatus>> getArticleStatus(@Path("uid")long uid, @Query("articleId")long articleId);

    /**
     *  文章评论列表
     */
    @GET("article/comment/list/{articleId}")
    Observable<HttpResult<MyCommentsModel>> getArticleComments(@Path("articleId")long articleId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 删除评论
     */
    @DELETE("comment/{commentId}")
    Observable<HttpResult<Object>> deleteComment(@Path("commentId") long commentId);
    /**
     * 我的订单
     */
    @GET("order/list")
    Observable<HttpResult<OrderListModel>> getOrderList(@Query("memberId") long memberId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /**
     * 扫描阅读码，消费次数，完成订单
     */
    @PUT("licence/consumption")
    Observable<HttpResult<Object>> consumeLicence(@Query("articleId") long articleId, @Query("code") String code,@Query("consumerId") String consumerId);


    /**
     * helper method for creating part for uploading
     */
    @NonNull
    static MultipartBody.Part createFilePart(String partName, String filePath) {
        // Only wraps the path and does not check here that the file exists. OkHttp reads the file
        // when the request body is written, so a missing or unreadable file surfaces as an error
        // on the upload call, not from this method.
        File file = new File(filePath);
        // The body carries the whole file, typed with MULTIPART_FORM_DATA; MediaType.parse yields
        // a non-null type for this well-formed string.
        RequestBody requestBody = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);//将file封装成RequestBody
        // partName becomes the form field name and the filename is the last path segment, so
        // createFilePart("file", "/sdcard/image/a.jpg") gives a part named file with filename
        // a.jpg.
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);//生成Part必须指定filename
    }
}
