// Stand-in for the customer-service SDK's factory of message extension contents.
package com.hyphenate.helpdesk.model;

public class ContentFactory {
    /** The argument (a source to copy from in the SDK) is not used by the stand-in. */
    public static VisitorInfo createVisitorInfo(Object source) {
        return new VisitorInfo();
    }

    public static QueueIdentityInfo createQueueIdentityInfo(String name) {
        return new QueueIdentityInfo(name);
    }
}
