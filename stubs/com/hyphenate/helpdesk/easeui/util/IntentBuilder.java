// Stand-in for the customer-service SDK's builder of the intent that opens a chat screen.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {
    private final Context context;
    private final Intent intent = new Intent();

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> target) {
        intent.setClass(context, target);
        return this;
    }

    public IntentBuilder setServiceIMNumber(String imNumber) {
        intent.putExtra(ChatFragment.EXTRA_SERVICE_IM_NUMBER, imNumber);
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        intent.putExtra(ChatFragment.EXTRA_VISITOR_INFO, visitorInfo);
        return this;
    }

    public IntentBuilder setTitleName(String title) {
        intent.putExtra("extra_title_name", title);
        return this;
    }

    public IntentBuilder setShowUserNick(boolean show) {
        intent.putExtra("extra_show_nick", show);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
