/*
 * Read-only holder of an upload ticket's temporary credentials. With no setters or constructor,
 * each field stays null unless something writes the private fields directly.
 */
package com.daltevia.ajx.net.model;

/**
 * An STS ticket from /upload_ticket; expiration is ISO-8601 UTC.
 */
public class OSSTicket {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
