package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds one dialog and its DialogClickLinear callback, and sends each click with the clicked view
 * to BaseActivity's first DialogClickLinear handler.
 */
final class LinearClickListener1 implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogClickLinear linear;

    private LinearClickListener1(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    private static View.OnClickListener get(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearClickListener1(dialog, linear);
    }

    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearClickListener1(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        // LinearClickListener2 passes the same arguments to onDefineClick, so switching these
        // targets swaps the two buttons.
        BaseActivity.onCancelClick(dialog, linear, v);
    }
}
