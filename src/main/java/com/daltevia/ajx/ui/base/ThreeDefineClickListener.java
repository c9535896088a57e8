package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * The define button's listener, of the three DialogThreeClickLinear listeners. The dialog and
 * callback are fixed when it is built and never change.
 */
final class ThreeDefineClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogThreeClickLinear linear;

    private ThreeDefineClickListener(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        return new ThreeDefineClickListener(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        // Changing this target to onCancelClick or onThirdClick would send clicks to another
        // listener's handler.
        BaseActivity.onDefineClick(dialog, linear, v);
    }
}
