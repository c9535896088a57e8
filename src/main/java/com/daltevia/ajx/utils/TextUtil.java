package com.daltevia.ajx.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Turns the rich text that pages send (HTML, possibly escaped) into spanned text.
 */
public class TextUtil {

    /**
     * Unescapes the HTML markup of escaped rich text; null gives "".
     */
    public static String html(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * Keeps the text's line breaks, which HTML would fold into spaces.
     */
    public static String replaceBr(String html) {
        return html.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Drops the blank lines that HTML parsing leaves after the last block.
     */
    public static Spannable formatFromHtml(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        return (Spannable) builder.subSequence(0, end);
    }
}
