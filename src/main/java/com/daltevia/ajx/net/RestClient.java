package com.daltevia.ajx.net;

import com.daltevia.ajx.app.AppConfig;

/**
 * The client of the server API: ShopFindRestClient's headers and adapter against the server host.
 */
public class RestClient extends ShopFindRestClient {
	private static RestClient restClient;

	public static synchronized RestClient getInstance() {
		if (restClient == null) {
			restClient = new RestClient();
		}
		return restClient;
	}

	@Override
	protected String getEndpoint() {
		return AppConfig.apiHost.getServerApiHost();
	}
}
