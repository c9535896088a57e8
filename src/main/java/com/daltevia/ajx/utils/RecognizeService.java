/*
 * Wraps the OCR SDK's asynchronous bank card call behind a one-method listener, so recBankCard
 * returns at once and the answer comes later. The SDK's result callback and its error callback
 * both end in a single onResult call, so callers handle one path only.
 */
package com.daltevia.ajx.utils;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * Reads a bank card number from a photo through OCR. Any failure answers "".
 */
public class RecognizeService {

    /**
     * Receives either the card number or an empty string, where empty means nothing usable was
     * read.
     */
    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recBankCard(Context ctx, String filePath, final ServiceListener listener) {
        BankCardParams params = new BankCardParams();
        // The path is not checked here, so a missing file goes on to the SDK as it is.
        params.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // A null result and a null number both map to "".
                String number = result == null ? null : result.getBankCardNumber();
                listener.onResult(number == null ? "" : number);
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult("");
            }
        });
    }
}
