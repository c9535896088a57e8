package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Same shape as LinearClickListener1, but clicks go to a different BaseActivity handler for the
 * same dialog and callback pair.
 */
final class LinearClickListener2 implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogClickLinear linear;

    private LinearClickListener2(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    private static View.OnClickListener get(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearClickListener2(dialog, linear);
    }

    /**
     * Builds a new instance per call and checks neither argument for null.
     */
    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogClickLinear linear) {
        return new LinearClickListener2(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        BaseActivity.onDefineClick(dialog, linear, v);
    }
}
