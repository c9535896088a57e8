/*
 * Base class that gives presenters the shared RestClient instance.
 */
package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.net.RestClient;

public class BasePresenter {
    protected RestClient restClient = RestClient.getInstance();
}
