package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Same shape as LinearCancelClickListener, but the define button's clicks go to BaseActivity's
 * define handler for the same dialog and callback pair.
 */
final class LinearDefineClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogClickLinear linear;

    private LinearDefineClickListener(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    /**
     * Builds a new instance per call and checks neither argument for null.
     */
    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearDefineClickListener(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        BaseActivity.onDefineClick(dialog, linear, v);
    }
}
