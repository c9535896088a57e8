package com.daltevia.ajx.ui.activity;

/**
 * The page of the stores the user visits.
 */
public class MyVisitStoreActivity extends WeexPageActivity {

    @Override
    protected String jsFile() {
        return "my-visit-store.js";
    }

    @Override
    protected String title() {
        return "我的门店";
    }
}
