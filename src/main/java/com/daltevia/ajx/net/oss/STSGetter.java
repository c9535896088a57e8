/*
 * Supplies OSS federation credentials on demand by requesting a ticket from the app's REST API,
 * signed over the current user's id and a time string. A returned ticket is cached under
 * oss_token_key, where OssUploader.initOSS later reads it, and is also converted into a token
 * carrying its expiration.
 */
package com.daltevia.ajx.net.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.model.OSSTicket;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.net.response.Response;
import com.wonderkiln.camerakit.utils.DateUtil;

public class STSGetter extends OSSFederationCredentialProvider {
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        String userTime = DateUtil.getCurrentTime();
        // A null current user throws NullPointerException here, outside the try block, so it is
        // not wrapped in ClientException.
        User currentUser = UserHelper.getCurrentUser();
        String userid = currentUser.userid;
        String sign = new SignUtil.SignBuilder().put("userid",userid).put("timestamp",userTime).build();
        OSSFederationToken token = null;
        try {
            // The response is returned directly, so the request blocks the calling thread.
            Response<OSSTicket> ossTicket = RestClient.getInstance().provideApi().getOSSTicket(userid, userTime, sign);
            if (ossTicket == null || ossTicket.detail == null) {
                token = null;
            } else {
                OSSTicket tk = ossTicket.detail;
                // Caching happens before the token is built, so the next initOSS takes the
                // fixed-credential branch unless an upload clears the key first.
                AJXApp.PREF.putObject("oss_token_key", ossTicket.detail);
                token = new OSSFederationToken(
                        tk.getAccessKeyId(),
                        tk.getAccessKeySecret(),
                        tk.getSecurityToken(),
                        tk.getExpiration());
            }

        } catch (Exception e) {
            // The upload fails with the request's cause.
            throw new ClientException(e);
        }
        // Returns null when the response or its detail is null.
        return token;
    }
}
