// Stand-in for the Baidu OCR SDK (a recognition server): the picture file is read as UTF-8
// text whose "key: value" lines are the card's fields. Answers arrive on the main looper.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OCR {
    private static final OCR INSTANCE = new OCR();
    private static volatile boolean networkAvailable = true;
    private String license = "";

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (!networkAvailable) {
            deliver(listener, null, new OCRError(283504, "network error"));
            return;
        }
        // The license is a random UUID made on the device, where the Baidu OCR SDK gets its access
        // token from Baidu's server.
        license = UUID.randomUUID().toString();
        deliver(listener, new AccessToken(license), null);
    }

    public String getLicense() {
        return license;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        try {
            Map<String, String> fields = read(params.getImageFile());
            deliver(listener, fields == null ? null : new IDCardResult(fields), null);
        } catch (OCRError e) {
            deliver(listener, null, e);
        }
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        try {
            Map<String, String> fields = read(params.getImageFile());
            deliver(listener, fields == null ? null : new BankCardResult(fields.get("bankCardNumber")), null);
        } catch (OCRError e) {
            deliver(listener, null, e);
        }
    }

    // Null for an empty picture; an error for a missing or unreadable one.
    private static Map<String, String> read(File file) throws OCRError {
        if (!networkAvailable) {
            throw new OCRError(283504, "network error");
        }
        OCRError unrecognised = new OCRError(216633, "recognize error");
        if (file == null) {
            throw unrecognised;
        }
        String text;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            text = new String(bytes, "UTF-8");
        } catch (IOException e) {
            throw unrecognised;
        }
        if (text.isEmpty()) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                fields.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (fields.isEmpty()) {
            throw unrecognised;
        }
        return fields;
    }

    private static <T> void deliver(final OnResultListener<T> listener, final T result, final OCRError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
