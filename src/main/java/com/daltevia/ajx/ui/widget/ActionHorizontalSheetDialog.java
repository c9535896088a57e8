/*
 * Builds and shows a bottom sheet dialog with two share choices and a cancel option, using fluent
 * calls that return this. The constructor only captures the display. builder() must run next,
 * because it inflates the layout, wires the click handlers and creates the Dialog that setTitle,
 * setCancelable, setCanceledOnTouchOutside and show all use. Each share tap dismisses the dialog
 * and then calls the registered OnSheetItemClickListener, so the listener must be set before
 * either share option is tapped.
 */
package com.daltevia.ajx.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ajx.R;

public class ActionHorizontalSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_cancel, share_wechat, share_friend;
    private LinearLayout lLayout_content;
    private Display display;
    private OnSheetItemClickListener onSheetItemClickListener;

    public void setOnSheetItemClickListener(OnSheetItemClickListener onSheetItemClickListener) {
        this.onSheetItemClickListener = onSheetItemClickListener;
    }

    /**
     * Callbacks for the two share choices only; cancel has no callback and just dismisses the
     * dialog.
     */
    public interface OnSheetItemClickListener {
        void onShareWechatClick();

        void onShareFriendClick();
    }

    public ActionHorizontalSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept so that builder() can stretch the sheet to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public ActionHorizontalSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet_horizontal, null);

        // Setting the minimum width to the default display's width makes the sheet span the whole
        // screen instead of wrapping its content.
        view.setMinimumWidth(display.getWidth());

        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        share_wechat = (TextView) view.findViewById(R.id.share_wechat);
        share_friend = (TextView) view.findViewById(R.id.share_friend);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSheetItemClickListener.onShareWechatClick();
            }
        });
        share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSheetItemClickListener.onShareFriendClick();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y offsets of 0 puts the window flush against the
        // bottom-left corner. Together with the full-width view, this makes the sheet cover the
        // bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public ActionHorizontalSheetDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionHorizontalSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionHorizontalSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }


}
