/*
 * Lets fragments use the host screen's page loading, permission prompts, progress dialog and toast
 * by casting getActivity() to BaseActivity, so each such call needs the fragment attached to a
 * BaseActivity. The fragment runs its own storage permission flow through
 * BaseFragmentPermissionsDispatcher, which ends in the delegating loadJs or denial methods. Its
 * dialogs are built here, a two-button hint and a two-field input, and their buttons go to the
 * static handlers at the end.
 */
package com.daltevia.ajx.ui.base;

import android.Manifest;
import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.taobao.weex.WXSDKInstance;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Base of the fragments: the host activity's page loading and feedback, from inside a fragment.
 */
@RuntimePermissions
public class BaseFragment extends Fragment {
    /**
     * Same shape as BaseActivity.DialogClickLinear but a separate type, so the two cannot be used
     * in place of each other.
     */
    public interface DialogClickLinear {
        void cancelClick();

        void defineClick();
    }

    /**
     * define receives both field texts, first and second, in that order.
     */
    public interface DialogEditLinear {
        void cancelClick();

        void defineClick(String first, String second);
    }

    /**
     * Runs the activity's loadJs, which renders under the activity's pageName from its last
     * renderJs call.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void loadJs(WXSDKInstance instance, String jsFile, String initJson) {
        ((BaseActivity) getActivity()).loadJs(instance, jsFile, initJson);
    }

    void showRationaleForWriteRead(PermissionRequest request) {
        ((BaseActivity) getActivity()).showRationaleForWriteRead(request);
    }

    void onWriteReadDenied() {
        ((BaseActivity) getActivity()).onWriteReadDenied();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onWriteReadNeverAskAgain() {
        ((BaseActivity) getActivity()).onWriteReadNeverAskAgain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results of this fragment's permission requests to its dispatcher, which calls
        // loadJs or a denial method.
        BaseFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void dismissProgressDialog() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public void toast(String msg) {
        ((BaseActivity) getActivity()).toast(msg);
    }

    public void showHintDialog(DialogClickLinear linear, String title, String msg, String cancelText, String defineText, boolean cancelable) {
        // Uses the same dialog_base_hint layout as the activity's dialogs, but with the builder's
        // default window and width.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_base_hint, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(msg);
        view.findViewById(R.id.dialog_bt_hint).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_bt_layout).setVisibility(View.VISIBLE);
        // cancelable decides whether back or an outside tap may close the dialog without any
        // callback.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(cancelable).show();
        Button btCancel = (Button) view.findViewById(R.id.dialog_cancel);
        btCancel.setText(cancelText);
        // Both buttons share one listener type; onHintButtonClick tells them apart by view id.
        btCancel.setOnClickListener(HintDialogClickListener.create(dialog, linear));
        Button btDefine = (Button) view.findViewById(R.id.dialog_define);
        btDefine.setText(defineText);
        btDefine.setOnClickListener(HintDialogClickListener.create(dialog, linear));
    }

    /**
     * Two text fields; confirm hands both texts to linear and leaves them in the returned array.
     */
    public String[] showInputDialog(DialogEditLinear linear, String title, String firstHint, String secondHint, String cancelText, String defineText) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        EditText first = (EditText) view.findViewById(R.id.edit_first);
        first.setHint(firstHint);
        EditText second = (EditText) view.findViewById(R.id.edit_second);
        second.setHint(secondHint);
        // No setCancelable call, so the builder's default lets back or an outside tap close the
        // dialog without calling linear.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        // Empty when returned: both slots stay null until confirm fills them, so callers must read
        // the array after the define callback, not on return.
        String[] values = new String[2];
        Button btCancel = (Button) view.findViewById(R.id.dialog_cancel);
        btCancel.setText(cancelText);
        btCancel.setOnClickListener(EditDialogClickListener.create(dialog, linear));
        Button btDefine = (Button) view.findViewById(R.id.dialog_define);
        btDefine.setText(defineText);
        btDefine.setOnClickListener(EditDialogConfirmListener.create(dialog, linear, values, first, second));
        return values;
    }

    static void onHintButtonClick(AlertDialog dialog, DialogClickLinear linear, View view) {
        dialog.dismiss();
        if (linear == null) {
            return;
        }
        // Only dialog_cancel counts as cancel; any other id, including dialog_define, is treated
        // as define.
        if (view.getId() == R.id.dialog_cancel) {
            linear.cancelClick();
        } else {
            linear.defineClick();
        }
    }

    static void onInputCancelClick(AlertDialog dialog, DialogEditLinear linear, View view) {
        dialog.dismiss();
        if (linear != null) {
            linear.cancelClick();
        }
    }

    static void onInputDefineClick(AlertDialog dialog, DialogEditLinear linear, String[] values, EditText first, EditText second, View view) {
        // The texts are read before dismiss, so define receives what was typed; an empty field
        // gives an empty string, not null.
        values[0] = first.getText().toString();
        values[1] = second.getText().toString();
        dialog.dismiss();
        if (linear != null) {
            linear.defineClick(values[0], values[1]);
        }
    }
}
