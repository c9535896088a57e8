/*
 * Declares the server's HTTP endpoints as a Retrofit interface; ShopFindRestClient builds the
 * implementation, and each path is appended to its configured endpoint. Every method sends a sig,
 * and every one except the three-argument login also sends a timestamp. Most return an RxJava
 * Observable that performs the request when subscribed. The two login overloads and vCodeLogin
 * share the /login path and differ only in the parameters they send. getOSSTicket returns a
 * Response directly, so Retrofit runs it synchronously on the calling thread.
 */
package com.daltevia.ajx.net;

import com.daltevia.ajx.net.model.OSSTicket;
import com.daltevia.ajx.net.model.StoreDetail;
import com.daltevia.ajx.net.response.LoginRes;
import com.daltevia.ajx.net.response.Response;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface Api {
	/**
	 * 账号密码登录
	 */
	@FormUrlEncoded
	@POST("/login")
	Observable<Response<LoginRes>> login(@Query("cellphone") String useid,
			@Field("password") String psw, @Field("sig") String sign);

	/**
	 * 获取用户授权信息验证
	 */

	@FormUrlEncoded
	@POST("/login")
	Observable<Response<LoginRes>> login(@Query("cellphone") String useid,
			@Query("cellphonetype") String cellphonetype,
			@Query("nonregenkey") String nonregenkey, @Field("password") String psw,
			@Query("timestamp") String timestamp, @Field("sig") String sign);

	/**
	 * 查询附近门店
	 */
	@POST("/productnet/market/query")
	Observable<Response<List<StoreDetail>>> getNearbyStores(
			@Query("project_id") String projectid, @Query("keyword") String keyword,
			@Query("timestamp") String timestamp, @Query("sig") String sign);
	/**
	 * 验证码登陆
	 */
	@FormUrlEncoded
	@POST("/login")
	Observable<Response<LoginRes>> vCodeLogin(@Query("logintype") String logintype ,@Query("cellphone") String useid,
									   @Query("nonregenkey")String nonregenkey, @Field("vcode") String vCode,
									   @Query("timestamp") String timestamp, @Field("sig") String sign);

	/**
	 * 获取验证码
	 * 
	 */
	@GET("/vcode")
	Observable<Response<Object>> getVcode(@Query("cellphone") String useid,
			@Query("timestamp") String timestamp, @Query("sig") String sign);

	/**
	 * 获取环信的userID
	 * 
	 */
	@GET("/index.php?action=user_easemob_register")
	Observable<Response<Object>> requestRegisterHX(@Query("userid") String userID,
												   @Query("timestamp") String timestamp, @Query("sig") String sign);


	/**
	 * 上传银行卡信息
	 */
	@GET("/vcode_verify")
	Observable<Response<Object>> updateBankApply(@Query("cellphone") String cellphone,
			@Query("vcode") String code, @Query("timestamp") String timestamp,
			@Query("sig") String sig);

	/**
	 * 微信登录
	 */
	@GET("/weixin_authcode_validate")
	Observable<Response<Object>> wxAuthorizationcode(@Query("platform") String platform,
			@Query("code") String code, @Query("timestamp") String timestamp,
			@Query("sig") String sign);

	/**
	 * 查看是微信否已经绑定
	 */
	@FormUrlEncoded
	@POST("/weixin_binding_check")
	Observable<Response<LoginRes>> wxBindCheck(@Query("sjtoken") String sjtoken,
			@Query("unionid") String unionid, @Query("platform") String platform,
			@Query("openid") String openid, @Query("json") String json,
			@Query("timestamp") String timestamp, @Field("sig") String sign);

	/**
	 * 绑定手机号
	 */
	@FormUrlEncoded
	@POST("/weixin_account_bind")
	Observable<Response<LoginRes>> wxBind(@Query("sjtoken") String sjtoken,
			@Query("unionid") String unionid, @Query("platform") String platform,
			@Query("openid") String openid, @Query("json") String json,
			@Query("cellphone") String cellphone, @Query("vcode") String vcode,
			@Query("timestamp") String timestamp, @Field("sig") String sign);

	/**
	 * Calls the same /vcode endpoint with the same parameters as getVcode; only the declared data
	 * type differs, so Gson parses the payload as a raw List rather than as an Object.
	 */
	@GET("/vcode")
	Observable<Response<List>> getVCode(@Query("cellphone") String useid,
			@Query("timestamp") String timestamp, @Query("sig") String sign);

	/**
	 * 获取OSS token
	 */
	@GET("/upload_ticket")
	Response<OSSTicket> getOSSTicket(@Query("userid") String userid,
			@Query("timestamp") String timestamp, @Query("sig") String sign);

}
