/*
 * Shows ServiceFragment inside the service_container of this screen's layout.
 */
package com.daltevia.ajx.ui.activity;

import android.os.Bundle;

import com.daltevia.ajx.R;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.ui.fragment.ServiceFragment;

/**
 * Hosts the customer-service screen (also opened from chat notifications).
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // On recreation the fragment manager restores the existing ServiceFragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.service_container, new ServiceFragment())
                    .commit();
        }
    }
}
