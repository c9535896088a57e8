/*
 * Shows HTML content as styled, touchable text and reports an estimated content height to the Weex
 * page. Each time the content prop is set, the text is replaced and a richComponentEvent carries
 * richLineCount, computed from the view's current line count.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.widget.TextView;

import com.daltevia.ajx.utils.ClickableTextViewOnTouchListener;
import com.daltevia.ajx.utils.DensityUtil;
import com.daltevia.ajx.utils.TextUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = true)
public class RichTextComponent extends WXComponent<TextView> {

    WXSDKInstance mInstance;

    public RichTextComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData
            basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mInstance = instance;
    }

    @Override
    protected TextView initComponentHostView(Context context) {
        return new TextView(context);
    }

    @WXComponentProp(name = "content")
    public void showRichTextContent(String content) {
        String strHtml = TextUtil.html(content);
        String strHtmlWithBr = TextUtil.replaceBr(strHtml);
        // Two TextUtil passes prepare the string, Html.fromHtml parses it into spans, and
        // formatFromHtml post-processes the result.
        Spannable htmlSpannable = TextUtil.formatFromHtml(Html.fromHtml(strHtmlWithBr));
        getHostView().setText(htmlSpannable);
        // Set again on every update; a view keeps only one touch listener, so the previous one is
        // replaced.
        getHostView().setOnTouchListener(new ClickableTextViewOnTouchListener(getHostView()));
        Map<String, Object> params = new HashMap<>();
        // Screens under 1000 pixels tall use a fixed 43 per line. Taller screens use the line
        // height, and long text is trimmed first: 60 or more lines drop 16, 35 to 59 drop 8. For
        // example, 40 lines at line height 50 give (40 - 8) * 50 = 1600, while 40 lines on a short
        // screen give 40 * 43 = 1720.
        if (DensityUtil.screenHeightInPix(getContext()) < 1000) {
            params.put("richLineCount", this.getHostView().getLineCount() * 43);
        }else if(this.getHostView().getLineCount() >= 60){
            int i = (this.getHostView().getLineCount()-16);
            params.put("richLineCount", i * this.getHostView().getLineHeight());
        }else if(this.getHostView().getLineCount() >= 35){
            int i = (this.getHostView().getLineCount()-8);
            params.put("richLineCount", i * this.getHostView().getLineHeight());
        }else{
            int i = (this.getHostView().getLineCount());
            params.put("richLineCount", i * this.getHostView().getLineHeight());
        }
        mInstance.fireGlobalEventCallback("richComponentEvent",params);
    }

}
