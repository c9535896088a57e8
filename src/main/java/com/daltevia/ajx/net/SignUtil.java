/*
 * Produces the sig value sent with API requests; callers put each request field plus a timestamp
 * into a SignBuilder and call build.
 */
package com.daltevia.ajx.net;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the non-null values, sorted by key, joined as "k=v&k=v", hashed with
 * MD5 and written as 32 lower-case hex digits.
 */
public class SignUtil {

    public static class SignBuilder {
        /**
         * The TreeMap keeps keys in natural string order, so the signature does not depend on put
         * order, and putting a key twice keeps the last value.
         */
        private final Map<String, String> params = new TreeMap<>();

        public SignBuilder put(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public String build() {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
                // Signum 1 makes the digest non-negative, and %032x pads with leading zeros, so a
                // digest starting with a zero byte still gives 32 digits.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
