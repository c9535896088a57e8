package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds one dialog and its DialogClickLinear callback, and sends each click of the cancel button,
 * with the clicked view, to BaseActivity's cancel handler.
 */
final class LinearCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogClickLinear linear;

    private LinearCancelClickListener(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearCancelClickListener(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        // LinearDefineClickListener passes the same arguments to onDefineClick, so switching these
        // targets swaps the two buttons.
        BaseActivity.onCancelClick(dialog, linear, v);
    }
}
