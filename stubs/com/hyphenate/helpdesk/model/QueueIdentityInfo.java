// Stand-in for the customer-service SDK's queue (skill group) identity.
package com.hyphenate.helpdesk.model;

public class QueueIdentityInfo {
    private final String name;

    QueueIdentityInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
