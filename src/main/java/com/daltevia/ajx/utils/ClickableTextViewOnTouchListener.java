/*
 * On finger lift, it maps the touch point to a character offset in the text view's layout and runs
 * the first ClickableSpan found there. Any other event, or a lift over plain text, returns false,
 * so the touch goes on to other handlers such as a scrolling parent.
 */
package com.daltevia.ajx.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the links in a text view tappable without letting the view take scrolling from its page.
 */
public class ClickableTextViewOnTouchListener implements View.OnTouchListener {
    private final TextView textView;

    public ClickableTextViewOnTouchListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        // Only ACTION_UP acts, so down and move pass through and a scroll is never consumed;
        // without a layout there is no text position to map to.
        if (event.getAction() != MotionEvent.ACTION_UP || !(text instanceof Spanned) || layout == null) {
            return false;
        }
        // View coordinates become layout coordinates by removing padding and adding scroll, so a
        // touch at x 120 with left padding 20 and scroll 0 gives 100.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // Only the first span at the offset fires, even when several overlap.
        links[0].onClick(textView);
        return true;
    }
}
