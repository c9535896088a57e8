package com.daltevia.ajx.ui.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The visit history page, searched by the "keyword" extra when one is given.
 */
public class MyVisitHistoryActivity extends WeexPageActivity {

    @Override
    protected String jsFile() {
        return "my-visit-history.js";
    }

    @Override
    protected String title() {
        return "拜访记录";
    }

    @Override
    protected String initJson() {
        JSONObject init = new JSONObject();
        init.put("keyword", getIntent().getStringExtra("keyword"));
        return init.toJSONString();
    }
}
