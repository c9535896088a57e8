package com.daltevia.ajx.utils;

import com.squareup.otto.Bus;

/**
 * The one event bus that Weex modules post to and screens subscribe on.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
