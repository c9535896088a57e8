/*
 * Wraps one AlertDialog and its DialogDefineClick callback in a click listener that passes each
 * click, with the clicked view, to BaseActivity's define handler.
 */
package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

final class DefineClickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final BaseActivity.DialogDefineClick click;

    private DefineClickListener(AlertDialog dialog, BaseActivity.DialogDefineClick click) {
        this.dialog = dialog;
        this.click = click;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and each call
     * returns a new instance.
     */
    public static View.OnClickListener create(AlertDialog dialog, BaseActivity.DialogDefineClick click) {
        return new DefineClickListener(dialog, click);
    }

    @Override
    public void onClick(View v) {
        BaseActivity.onDefineClick(dialog, click, v);
    }
}
