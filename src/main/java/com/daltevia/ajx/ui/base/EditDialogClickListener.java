/*
 * Turns a view click into a call to BaseFragment.onInputCancelClick, passing along the AlertDialog
 * and DialogEditLinear captured when the listener was built.
 */
package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;

// Forwards input dialog button clicks to BaseFragment.
final class EditDialogClickListener implements View.OnClickListener {
   private final AlertDialog dialog;
   private final BaseFragment.DialogEditLinear linear;

   private EditDialogClickListener(AlertDialog dialog, BaseFragment.DialogEditLinear linear) {
      this.dialog = dialog;
      this.linear = linear;
   }

   /**
    * The constructor is private, so this factory is the only way to get one, and it returns just
    * the View.OnClickListener interface.
    */
   public static View.OnClickListener create(AlertDialog dialog, BaseFragment.DialogEditLinear linear) {
      return new EditDialogClickListener(dialog, linear);
   }

   @Override
   public void onClick(View view) {
      // The clicked view goes along with the stored pair, and BaseFragment decides what the click
      // does.
      BaseFragment.onInputCancelClick(this.dialog, this.linear, view);
   }
}
