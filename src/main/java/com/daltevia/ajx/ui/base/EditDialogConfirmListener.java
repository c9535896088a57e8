/*
 * Binds a confirm click to BaseFragment.onInputDefineClick, handing over the dialog, its
 * DialogEditLinear callback, a String array and two EditText fields fixed at creation. The fields
 * are held by reference, so the handler sees their text at click time, not at creation.
 */
package com.daltevia.ajx.ui.base;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

// Forwards input dialog confirm clicks, with the entered fields, to BaseFragment.
final class EditDialogConfirmListener implements View.OnClickListener {
   private final AlertDialog dialog;
   private final BaseFragment.DialogEditLinear linear;
   /**
    * Stored as the same array object passed in, with no copy, so any later change by the caller
    * shows up in the handler.
    */
   private final String[] values;
   private final EditText firstField;
   private final EditText secondField;

   private EditDialogConfirmListener(AlertDialog dialog, BaseFragment.DialogEditLinear linear, String[] values, EditText firstField, EditText secondField) {
      this.dialog = dialog;
      this.linear = linear;
      this.values = values;
      this.firstField = firstField;
      this.secondField = secondField;
   }

   public static View.OnClickListener create(AlertDialog dialog, BaseFragment.DialogEditLinear linear, String[] values, EditText firstField, EditText secondField) {
      return new EditDialogConfirmListener(dialog, linear, values, firstField, secondField);
   }

   @Override
   public void onClick(View view) {
      // Passes all five captured values, then the clicked view, in the order the static handler's
      // parameters expect.
      BaseFragment.onInputDefineClick(this.dialog, this.linear, this.values, this.firstField, this.secondField, view);
   }
}
