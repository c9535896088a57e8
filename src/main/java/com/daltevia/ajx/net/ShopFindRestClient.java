/*
 * Holds one process-wide Retrofit client for Api. getInstance creates it lazily, the constructor
 * builds the RestAdapter through checkoutChannel, and provideApi hands out the Api proxy. Every
 * request passes through the interceptor, which attaches identity and device headers built from
 * the current User, the app and OS versions, the device model and a device number. It sends the
 * token set by setAccessToken, or else the stored "auth_key"; with neither, it adds no headers.
 */
package com.daltevia.ajx.net;

import static com.daltevia.ajx.app.AJXApp.CONTEXT;
import static com.daltevia.ajx.app.AJXApp.PREF;
import static com.daltevia.ajx.app.UserHelper.getCurrentUser;
import static com.daltevia.ajx.utils.StringUtil.isBlank;
import static com.daltevia.ajx.utils.StringUtil.isNotBlank;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.utils.AndroidUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ShopFindRestClient {
	/**
	 * 15 * 1000 = 15000 ms connect timeout and 30000 ms read timeout, both applied to OkHttp in
	 * initClient.
	 */
	public static final int CONNECTION_TIMEOUT = 15 * 1000;
	public static final int READ_TIMEOUT = 30 * 1000;
	public static final LogLevel LOG_LEVEL = LogLevel.NONE;
	/**
	 * Set only through setAccessToken; a non-blank value takes precedence over the stored
	 * auth_key.
	 */
	private String accessToken;

	private RequestInterceptor requestInterceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {
			String appVersion = null;
			String phoneVersion = "";
			String phoneModel = "";
			String szImei = "";
			try {
				PackageManager manager = CONTEXT.getPackageManager();
				PackageInfo info = manager.getPackageInfo(CONTEXT.getPackageName(),
						0);
				appVersion = info.versionName;// android版本号
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			phoneVersion = android.os.Build.VERSION.RELEASE;

			phoneModel = Build.MODEL;

			TelephonyManager tm = (TelephonyManager) CONTEXT
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Without the phone-state permission, getDeviceId throws SecurityException; it is
			// swallowed and szImei stays empty.
			try {
				szImei = tm.getDeviceId();
			} catch (SecurityException e) {
			}

			if (isBlank(szImei)) {
				szImei = AndroidUtil.getUUID();
			}

			// Both branches read getCurrentUser(), so a user must be stored whenever a token is
			// present.
			if (isNotBlank(accessToken)) {
				request.addHeader("SJ-Auth-UserID", getCurrentUser().userid);
				request.addHeader("SJ-Auth-Key", accessToken);
				request.addHeader("SJ-Client-Version", appVersion);
				request.addHeader("SJ-Client-OSVersion", phoneVersion);
				request.addHeader("SJ-Client-Model", Build.MANUFACTURER + "-"
						+ phoneModel);
				request.addHeader("SJ-Device-Number", szImei);
				request.addHeader("SJ-Auth-Cellphone", getCurrentUser().cellphone);

			} else {
				// Only a stored token adds these headers: with none (no user bound yet) there is
				// no user to name in them.
				if (isNotBlank(PREF.getString("auth_key", ""))) {
					request.addHeader("SJ-Auth-UserID", getCurrentUser().userid);
					request.addHeader("SJ-Auth-Key",
							PREF.getString("auth_key", "tokenNull"));
					request.addHeader("SJ-Client-Version", appVersion);
					request.addHeader("SJ-Client-OSVersion", phoneVersion);
					request.addHeader("SJ-Client-Model", Build.MANUFACTURER
							+ "-" + phoneModel);
					request.addHeader("SJ-Device-Number", szImei);
					request.addHeader("SJ-Auth-Cellphone", getCurrentUser().cellphone);
				}
			}

		}
	};

	private static RestAdapter restAdapter;

	private Api api;

	private static ShopFindRestClient restClient;

	private static Object lock = new Object();

	/**
	 * The outer null check skips the lock once the instance exists; the inner check stops two
	 * threads that both saw null from each building one.
	 */
	public static ShopFindRestClient getInstance() {
		if (restClient == null) {
			synchronized (lock) {
				if (restClient == null) {
					restClient = new ShopFindRestClient();
				}
			}
		}
		return restClient;
	}




	/**
	 * Any getEndpoint override in a subclass runs during this constructor, before that subclass's
	 * own fields are set.
	 */
	protected ShopFindRestClient() {
		checkoutChannel();
	}

	private OkClient initClient() {
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
		return new OkClient(okHttpClient);
	}

	public Api provideApi() {
		if (api == null && restAdapter != null) {
			api = restAdapter.create(Api.class);
		}
		return api;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	protected String getEndpoint() {
		return AppConfig.apiHost.getAjxApiHost();
	}

	/**
	 * Rebuilds the adapter against the current getEndpoint() and replaces api; proxies taken
	 * earlier stay bound to the old adapter and host.
	 */
	public void checkoutChannel() {
		api = null;

		Gson gson = new Gson();
		restAdapter = new RestAdapter.Builder()
				.setEndpoint(getEndpoint())
				.setRequestInterceptor(requestInterceptor)
				.setClient(initClient())
				.setConverter(new GsonConverter(gson)).setLogLevel(LOG_LEVEL)
				.build();
		api = restAdapter.create(Api.class);
	}
}
