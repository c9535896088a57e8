/*
 * Shared screen base with three jobs. renderJs wraps a WXSDKInstance in a render listener that
 * forwards the created view and reports render errors to Umeng. It then goes through the
 * permission dispatcher, so loadJs reads the asset only once the storage permissions are held;
 * pageName carries over between the two calls. Dialog helpers inflate dialog_base_hint, show it
 * through showDialog, and wire its buttons to listener objects that call the static handlers at
 * the end; each handler dismisses before calling back.
 */
package com.daltevia.ajx.ui.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.widget.toast.Toast;
import com.daltevia.ajx.utils.DensityUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Base of every screen: renders Weex pages from the bundled assets once storage may be read, and
 * shows the shared hint, progress and toast feedback.
 */
@RuntimePermissions
public class BaseActivity extends FragmentActivity {
    /**
     * Built on the first showProgressDialog call and reused afterwards, so its message and
     * non-cancelable setting are applied once.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by renderJs and read later by loadJs, so loadJs renders under the name from the latest
     * renderJs call.
     */
    private String pageName;

    /**
     * Callback of the one-button hint dialog.
     */
    public interface DialogDefineClick {
        void defineClick();
    }

    /**
     * Callback pair of the two-button dialog: cancel answers the button labelled cancelText,
     * define the one labelled defineText.
     */
    public interface DialogClickLinear {
        void cancelClick();

        void defineClick();
    }

    public interface DialogThreeClickLinear {
        void cancelClick();

        void defineClick();

        void thirdClick();
    }

    /**
     * Renders the bundled page jsFile with initJson as its start data; listener gets the view.
     */
    public void renderJs(String jsFile, String initJson, String pageName, final IJsRenderListener listener) {
        this.pageName = pageName;
        WXSDKInstance instance = new WXSDKInstance(this);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                // Only the created view reaches the caller's listener; render and refresh success
                // are ignored.
                listener.onViewCreated(instance, view);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                // Render failures are not shown to the user; they are only reported through
                // reportError with the error code and message.
                umengCustomErrorLog("页面渲染失败:" + errCode + " " + msg);
            }
        });
        // Calls loadJs at once if both storage permissions are granted; otherwise it asks for them
        // and loads only after they are granted.
        BaseActivityPermissionsDispatcher.loadJsWithCheck(this, instance, jsFile, initJson);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void loadJs(WXSDKInstance instance, String jsFile, String initJson) {
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = getAssets().open(jsFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the asset, which ends the loop; each chunk of up to
            // 4096 bytes is copied as it is read.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // The whole asset is decoded as UTF-8 text and rendered asynchronously; initJson goes
            // in as the page's start data and may be null.
            instance.render(pageName, out.toString("UTF-8"), null, initJson, WXRenderStrategy.APPEND_ASYNC);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged with its file name; nothing is rendered
            // and the user sees no message.
            umengCustomErrorLog("页面加载失败:" + jsFile);
        }
    }

    /**
     * Explains the storage request with the write/read rationale text.
     */
    void showRationaleForWriteRead(PermissionRequest request) {
        showRationale(request, getString(R.string.text_write_read_rationale));
    }

    /**
     * Says why a permission is needed: confirm asks for it, cancel gives it up.
     */
    void showRationale(final PermissionRequest request, String reason) {
        // Not cancelable, so back or an outside tap cannot close it without an answer to the
        // pending request.
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                request.cancel();
            }

            @Override
            public void defineClick() {
                request.proceed();
            }
        }, getString(R.string.text_daltevia_hint), reason, getString(R.string.cancel), getString(R.string.text_ok), false);
    }

    void onWriteReadDenied() {
        toast(getString(R.string.text_write_read_denied));
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onWriteReadNeverAskAgain() {
        toast(getString(R.string.text_write_read_never_ask));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which runs the waiting loadJs or one of the denial
        // handlers.
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.text_loading));
            progressDialog.setCancelable(false);
        }
        // Calling this again while the dialog is showing keeps the same single dialog on screen.
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden, so any path may call
        // it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toast(String msg) {
        // Uses the app's own Toast widget with the platform's short duration constant.
        Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void umengCustomErrorLog(String log) {
        MobclickAgent.reportError(this, log);
    }

    /**
     * One-button variant: the single dialog_bt_hint button dismisses the dialog and then calls
     * click, which may be null.
     */
    public void showHintDialog(DialogDefineClick click, String title, String msg, String buttonText, boolean cancelable) {
        View view = hintView(title, msg);
        TextView button = (TextView) view.findViewById(R.id.dialog_bt_hint);
        button.setText(buttonText);
        // showDialog runs before the listener is made, because the listener holds the shown
        // dialog.
        button.setOnClickListener(DefineClickListener.create(showDialog(view, cancelable), click));
    }

    public void showHintDialog(DialogClickLinear linear, String title, String msg, String cancelText, String defineText, boolean cancelable) {
        View view = hintView(title, msg);
        AlertDialog dialog = showDialog(view, cancelable);
        // Cancel and define get separate listener objects over the same dialog and callback.
        twoButtons(view, cancelText, defineText, LinearCancelClickListener.create(dialog, linear), LinearDefineClickListener.create(dialog, linear));
    }

    public void showHintDialog(DialogThreeClickLinear linear, String title, String msg, String cancelText, String defineText, String thirdText, boolean cancelable) {
        View view = hintView(title, msg);
        AlertDialog dialog = showDialog(view, cancelable);
        // Same as the two-button dialog plus dialog_third, which is made visible and wired to
        // thirdClick.
        twoButtons(view, cancelText, defineText, ThreeCancelClickListener.create(dialog, linear), ThreeDefineClickListener.create(dialog, linear));
        Button third = (Button) view.findViewById(R.id.dialog_third);
        third.setVisibility(View.VISIBLE);
        third.setText(thirdText);
        third.setOnClickListener(ThreeThirdClickListener.create(dialog, linear));
    }

    private View hintView(String title, String msg) {
        // Inflated with no parent, because the dialog window becomes its container in showDialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_base_hint, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(msg);
        return view;
    }

    private void twoButtons(View view, String cancelText, String defineText, View.OnClickListener cancel, View.OnClickListener define) {
        // Swaps the single button out for the two-button row in the same layout.
        view.findViewById(R.id.dialog_bt_hint).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_bt_layout).setVisibility(View.VISIBLE);
        Button btCancel = (Button) view.findViewById(R.id.dialog_cancel);
        btCancel.setText(cancelText);
        btCancel.setOnClickListener(cancel);
        Button btDefine = (Button) view.findViewById(R.id.dialog_define);
        btDefine.setText(defineText);
        btDefine.setOnClickListener(define);
    }

    /**
     * Shows the dialog first: AlertDialog builds its own content on the first show, which would
     * replace a view set earlier.
     */
    private AlertDialog showDialog(View view, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen).setCancelable(cancelable).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent window background leaves only the inflated view's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 73% of the screen width in pixels, truncated: a 1080 px screen gives 788 px.
        params.width = (int) (DensityUtil.screenWidthInPix(this) * 0.73);
        window.setAttributes(params);
        return dialog;
    }

    static void onDefineClick(AlertDialog dialog, DialogDefineClick click, View view) {
        // Each static handler dismisses first, so the dialog closes even when the callback is
        // null.
        dialog.dismiss();
        if (click != null) {
            click.defineClick();
        }
    }

    static void onCancelClick(AlertDialog dialog, DialogClickLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.cancelClick();
        }
    }

    static void onDefineClick(AlertDialog dialog, DialogClickLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.defineClick();
        }
    }

    static void onCancelClick(AlertDialog dialog, DialogThreeClickLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.cancelClick();
        }
    }

    static void onDefineClick(AlertDialog dialog, DialogThreeClickLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.defineClick();
        }
    }

    static void onThirdClick(AlertDialog dialog, DialogThreeClickLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.thirdClick();
        }
    }
}
