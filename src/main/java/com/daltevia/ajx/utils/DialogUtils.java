/*
 * Builds the app's custom modal dialogs on top of AlertDialog: a one-button hint, a two-button
 * hint, a privacy-policy prompt with tappable agreement links, and an app-update prompt. Every
 * method follows the same sequence: inflate a layout, fill its views, create and show the dialog,
 * wire the button listeners, then replace the window content with the inflated view, clear its
 * background and set its width to 73% of the screen. Hint and privacy buttons dismiss the dialog
 * before invoking the caller's DialogDefineClick or DialogClickLinear callback, and that callback
 * may be null.
 */
package com.daltevia.ajx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.ui.activity.WebviewActivity;
import com.daltevia.ajx.ui.widget.toast.Toast;

public class DialogUtils {

    /**
     * Single-action callback, invoked only after the one-button hint dialog has already been
     * dismissed.
     */
    public interface DialogDefineClick{
        void defineClick();
    }

    /**
     * Two-action callback; the dialog is dismissed before either method runs, so an implementation
     * can open another dialog without stacking on this one.
     */
    public interface DialogClickLinear{
        void cancelClick();
        void defineClick();
    }

    /**
     * Shows dialog_base_hint with its single button labelled posiText; isCancellab decides whether
     * back or an outside tap may also close it, and in that case no callback fires.
     */
    public static void showHintDialog(Context context, DialogDefineClick dialogDefineClick, String msgTitle,  String msg, String posiText, boolean isCancellab){
        AlertDialog.Builder builer = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        // 得到自定义的dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_hint, null);
        // 设置文字信息
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        tvTitle.setText(msgTitle);
        // 设置文字信息
        TextView tvMsg = view.findViewById(R.id.dialog_msg);
        tvMsg.setText(msg);
        // 设置按钮
        TextView tvBt = view.findViewById(R.id.dialog_bt_hint);
        tvBt.setText(posiText);
        // 设置其他属性
        builer.setCancelable(isCancellab);
        // The dialog is created and shown before its window is touched, because AlertDialog sets
        // up its own content when first shown and would otherwise replace the custom layout.
        final AlertDialog dialog = builer.create();
        dialog.show();
        // A null dialogDefineClick is allowed; the button then only closes the dialog.
        tvBt.setOnClickListener(v -> {
            dialog.dismiss();
            if(dialogDefineClick != null){
                dialogDefineClick.defineClick();
            }
        });

        Window dialogWindow = dialog.getWindow();
        // Swaps the default AlertDialog content for the inflated layout, so the listeners set on
        // its views above are the ones the user interacts with.
        dialogWindow.setContentView(view);
        // Transparent background removes the default dialog frame so only the layout's own drawing
        // shows.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams  p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Width is 73% of the screen width in pixels, truncated by the int cast: a 1080 px wide
        // screen gives 788.4, stored as 788.
        p.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);
        dialogWindow.setAttributes(p);
    }

    /**
     * Two-button variant of the same layout: the single hint button is hidden and the button row
     * is shown, with cancelText and defineText on its two buttons.
     */
    public static void showHintDialog(Context context, DialogClickLinear linear, String msgTitle,  String msg, String cancelText,String defineText, boolean isCancellab){
        AlertDialog.Builder builer = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        // 得到自定义的dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base_hint, null);
        // 设置文字信息
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        tvTitle.setText(msgTitle);
        // 设置文字信息
        TextView tvMsg = view.findViewById(R.id.dialog_msg);
        tvMsg.setText(msg);
        // 设置按钮
        TextView tvBt = view.findViewById(R.id.dialog_bt_hint);
        // GONE rather than INVISIBLE so the hidden button takes no space above the button row.
        tvBt.setVisibility(View.GONE);
        LinearLayout linearLayout = view.findViewById(R.id.dialog_bt_layout);
        linearLayout.setVisibility(View.VISIBLE);
        Button btCancel = view.findViewById(R.id.dialog_cancel);
        btCancel.setText(cancelText);
        Button btDefine = view.findViewById(R.id.dialog_define);
        btDefine.setText(defineText);
        // 设置其他属性
        builer.setCancelable(isCancellab);
        final AlertDialog dialog = builer.create();
        dialog.show();

        // Both buttons dismiss first and then route to cancelClick or defineClick respectively; a
        // null linear just closes the dialog.
        btCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if(linear != null){
                linear.cancelClick();
            }
        });

        btDefine.setOnClickListener(v -> {
            dialog.dismiss();
            if(linear != null){
                linear.defineClick();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams  p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);
        dialogWindow.setAttributes(p);
    }


    /**
     * Shows the privacy-policy prompt with tappable agreement titles; it is always
     * non-cancellable, and the button labels come from the dialog_private_policy layout, not from
     * the caller.
     */
    public static void showPrivacyPolicyDialog(Context context, DialogClickLinear linear){
        AlertDialog.Builder builer = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        // 得到自定义的dialog布局
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_private_policy, null);
        // 设置文字信息
        TextView tvMsg = view.findViewById(R.id.dialog_msg);
        // The colour and click spans below use hard-coded character offsets into this exact
        // string, so any edit to the text must recompute every start and length.
        String content = "1、信息保护及隐私政策更新\n" +
                "为更充分保障您的权利，我们增加了账号注销功能，更详细地披露了星悦通平台是如何处理您的个人信息的。更多详见更新后的《个人信息保护与隐私政策》。\n" +
                "\n2、平台服务协议更新\n" +
                "我们进一步更新了《星悦通平台服务协议》。为了更好的保护您的权益，同时遵守相关监管要求，请在使用我们的产品（或服务）前，仔细阅读并了解《星悦通平台服务协议》与《个人信息保护与隐私政策》。当您勾选“同意”即表示您已理解并同意相关条款。";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan 为文字背景色
        ForegroundColorSpan blueColor = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text_color));
        // Span ends are exclusive: 70 to 70+13 covers the 13 characters at indices 70 to 82, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        builder.setSpan(blueColor, 70, 70+13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(builder);
        // Separate SpannableString over the same text that carries the four ClickableSpan ranges.
        SpannableString spannableString = new SpannableString(content);
        //设置TextView可点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping this range opens the individual registration agreement page, built from
                // the configured web host plus a fixed path, in WebviewActivity.
                context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost() + "/public/individualRegistrationAgreement.html"));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look: the span is drawn in the app's blue text colour
                // and the underline ClickableSpan normally adds is removed.
                ds.setColor(context.getResources().getColor(R.color.blue_text_color));
                ds.setUnderlineText(false);
            }
        }, 70, 70+13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(blueColor, 105, 105+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link, characters 105 to 115, opens the platform agreement page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost() + "/public/platformAgreement.html"));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.blue_text_color));
                ds.setUnderlineText(false);
            }
        }, 105, 105+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(blueColor, 163, 163+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Third link, characters 163 to 173, also opens the platform agreement page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost() + "/public/platformAgreement.html"));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.blue_text_color));
                ds.setUnderlineText(false);
            }
        }, 163, 163+11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(blueColor, 175, 175+13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Fourth link, characters 175 to 187, opens the individual registration agreement page
        // again.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost() + "/public/individualRegistrationAgreement.html"));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.blue_text_color));
                ds.setUnderlineText(false);
            }
        }, 175, 175+13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(builder);
        // The text set last is what is displayed; LinkMovementMethod below is what routes taps to
        // its ClickableSpan ranges.
        tvMsg.setText(spannableString);
        //开始响应点击事件
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // 将TextView点击后的背景设置为透明色，否则会出现选中后的文字无法看的情况
        tvMsg.setHighlightColor(Color.TRANSPARENT);


        // 设置按钮
        Button btCancel = view.findViewById(R.id.dialog_cancel);
        Button btDefine = view.findViewById(R.id.dialog_define);
        // 设置其他属性
        builer.setCancelable(false);
        // Built non-cancellable, so back and outside taps are ignored and the user must pick one
        // of the two buttons.
        final AlertDialog dialog = builer.create();
        dialog.show();

        btCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if(linear != null){
                linear.cancelClick();
            }
        });

        btDefine.setOnClickListener(v -> {
            dialog.dismiss();
            if(linear != null){
                linear.defineClick();
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams  p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);
        dialogWindow.setAttributes(p);
    }

    /**
     * Shows the update prompt; when isForceUpdate is true the dialog cannot be cancelled, neither
     * button closes it, and declining ends the process.
     */
    public static void showUpdateDialog(Context context, boolean isForceUpdate, String version, String changelog, String downloadUrl){
        // 先得到构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        // 设置自定义对话框
        View view = LayoutInflater.from(context).inflate(R.layout.my_update_dialog, null);
        // 找到控件实例
        TextView tvVersion = view.findViewById(R.id.versionName);
        TextView tvUpdateLog = view.findViewById(R.id.my_update_content);
        // The suffix is appended straight after version with no separator.
        tvVersion.setText(version + "新版上线");
        // changelog is shown as plain text exactly as passed.
        tvUpdateLog.setText(changelog);
        // 设置不能点击（强制升级）
        builder.setCancelable(!isForceUpdate);
        // 两个按钮
        Button btOk = view.findViewById(R.id.my_update_id_ok);
        Button btCancel = view.findViewById(R.id.my_update_id_cancel);
        // alertDialog,用来控制dialong的开启
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // 对每个按钮添加监听器
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the APK download from downloadUrl via VersionUtil, saved as
                // app_update.apk, and shows a long toast saying the update is in progress.
                VersionUtil.downloadApk(context,downloadUrl,"星悦通","星悦通正在更新中...", "app_update.apk");
                Toast.makeText(context, "星悦通正在更新中。。。", android.widget.Toast.LENGTH_LONG).show();
                // On a forced update the dialog deliberately stays open after the download starts,
                // so the app cannot be used past it.
                if (!isForceUpdate) {
                    alertDialog.dismiss();
                }
            }

        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optional update: cancel just closes the dialog and the app carries on.
                if (!isForceUpdate) {
                    alertDialog.dismiss();
                }else {
                    // Forced update: the calling Activity is finished first when the context is
                    // one; other context types skip this step.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                    // Then the whole process is terminated with status 0, so nothing after this
                    // call runs.
                    System.exit(0);
                }
            }
        });
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams  p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Same 73% of screen width sizing as the other dialogs.
        p.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);
        dialogWindow.setAttributes(p);
    }

}
