/*
 * Carries the same six device and host fields as DeviceBean, but as public fields without
 * accessors.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class WebConfig implements Serializable {

    public ApiHost apiHost;
    public String clientModel;
    public String deviceNumber;
    public String phoneVersion;
    public String version;
    public WebHost webHost;

}
