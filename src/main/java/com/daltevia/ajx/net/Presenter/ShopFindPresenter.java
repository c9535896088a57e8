/*
 * Base class that gives store presenters the shared ShopFindRestClient instance.
 */
package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.net.ShopFindRestClient;

public class ShopFindPresenter {

    protected ShopFindRestClient restClient = ShopFindRestClient.getInstance();
}
