package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

/**
 * Holds a dialog and its DialogThreeClickLinear callback. This is the first of three listeners,
 * each sending clicks to its own BaseActivity handler.
 */
final class ThreeClickListener1 implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogThreeClickLinear linear;

    private ThreeClickListener1(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        this.dialog = dialog;
        this.linear = linear;
    }

    private static View.OnClickListener get(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        return new ThreeClickListener1(dialog, linear);
    }

    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogThreeClickLinear linear) {
        return new ThreeClickListener1(dialog, linear);
    }

    @Override
    public void onClick(View v) {
        // onCancelClick, onDefineClick and onThirdClick belong to listeners 1, 2 and 3, and each
        // takes the same dialog, callback and view.
        BaseActivity.onCancelClick(dialog, linear, v);
    }
}
