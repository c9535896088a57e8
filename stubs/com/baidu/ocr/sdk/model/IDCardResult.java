// Stand-in for the Baidu OCR SDK: the fields read from an ID card.
package com.baidu.ocr.sdk.model;

import java.util.Map;

public class IDCardResult {
    private final Map<String, String> fields;

    public IDCardResult(Map<String, String> fields) {
        this.fields = fields;
    }

    private Word word(String key) {
        String value = fields.get(key);
        return value == null ? null : new Word(value);
    }

    public Word getName() { return word("name"); }
    public Word getIdNumber() { return word("idNumber"); }
    public Word getEthnic() { return word("ethnic"); }
    public Word getAddress() { return word("address"); }
    public Word getGender() { return word("gender"); }
    public Word getBirthday() { return word("birthday"); }
    public Word getIssueAuthority() { return word("issueAuthority"); }
    public Word getSignDate() { return word("signDate"); }
    public Word getExpiryDate() { return word("expiryDate"); }
}
