package com.daltevia.ajx.ui.activity;

import com.alibaba.fastjson.JSON;
import com.daltevia.ajx.net.model.SerializableBaseMap;

/**
 * The market list page; the parameters the calling page passed in "weex_data" are its start data.
 */
public class MarketListActivity extends WeexPageActivity {

    @Override
    protected String jsFile() {
        return "market-list.js";
    }

    @Override
    protected String title() {
        return "门店列表";
    }

    @Override
    protected String initJson() {
        SerializableBaseMap data = (SerializableBaseMap) getIntent().getSerializableExtra("weex_data");
        return data == null || data.getMap() == null ? null : JSON.toJSONString(data.getMap());
    }
}
