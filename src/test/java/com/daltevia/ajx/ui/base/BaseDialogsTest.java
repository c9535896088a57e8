/*
 * Checks the shared hint, input and progress dialogs of the base activity and base fragment. Each
 * case opens a dialog, clicks one button, confirms the dialog closed, and checks that the matching
 * callback was recorded. A single Recorder implements every callback interface and appends a tag
 * to the shared calls list, so each test ends by comparing that list with the expected order of
 * clicks. The activity is set up in a field initializer, so each test instance gets its own.
 */
package com.daltevia.ajx.ui.base;

import static com.daltevia.ajx.R.id.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Dialog;
import android.widget.EditText;

import com.daltevia.ajx.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDialogsTest extends AppTestBase {
    /**
     * Appended to by every callback in turn; the final assertion checks both which callbacks ran
     * and their order.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);

    private class Recorder implements BaseActivity.DialogClickLinear, BaseActivity.DialogThreeClickLinear,
            BaseFragment.DialogClickLinear, BaseFragment.DialogEditLinear {
        public void cancelClick() {
            calls.add("cancel");
        }

        public void defineClick() {
            calls.add("define");
        }

        public void thirdClick() {
            calls.add("third");
        }

        /**
         * The two-argument define joins both input fields with a plus, so "alice" and "6222" are
         * recorded as "alice+6222".
         */
        public void defineClick(String first, String second) {
            calls.add(first + "+" + second);
        }
    }

    /**
     * getLatestDialog returns the most recently shown dialog, so the caller must have just opened
     * the one it means to close.
     */
    private static void closeBy(int id) {
        Dialog dialog = getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activityHintButtonsDismissThenReachTheirCallback() {
        Recorder recorder = new Recorder();
        activity.showHintDialog(() -> calls.add("one"), "t", "m", "ok", true);
        closeBy(dialog_bt_hint);
        // The cast picks the single-button overload with a null callback. The click must still
        // dismiss the dialog, and it adds nothing to calls.
        activity.showHintDialog((BaseActivity.DialogDefineClick) null, "t", "m", "ok", true);
        closeBy(dialog_bt_hint);
        for (int id : new int[]{dialog_cancel, dialog_define}) {
            activity.showHintDialog((BaseActivity.DialogClickLinear) recorder, "t", "m", "no", "yes", true);
            closeBy(id);
        }
        for (int id : new int[]{dialog_cancel, dialog_define, dialog_third}) {
            activity.showHintDialog((BaseActivity.DialogThreeClickLinear) recorder, "t", "m", "no", "yes", "other", true);
            closeBy(id);
        }
        // One entry comes from the lambda and none from the null callback, then two from the
        // two-button loop and three from the three-button loop.
        assertEquals(Arrays.asList("one", "cancel", "define", "cancel", "define", "third"), calls);
    }

    @Test
    public void fragmentDialogsProgressAndToast() {
        BaseFragment fragment = new BaseFragment();
        // commitNow attaches the fragment synchronously, so its dialogs can be shown straight
        // away.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "base").commitNow();
        Recorder recorder = new Recorder();
        for (int id : new int[]{dialog_cancel, dialog_define}) {
            fragment.showHintDialog(recorder, "t", "m", "no", "yes", true);
            closeBy(id);
        }
        fragment.showInputDialog(recorder, "t", "a", "b", "no", "yes");
        closeBy(dialog_cancel);
        // The returned array is filled from the two edit fields when define is clicked, so it is
        // compared only after that click.
        String[] values = fragment.showInputDialog(recorder, "t", "a", "b", "no", "yes");
        ((EditText) getLatestDialog().findViewById(edit_first)).setText("alice");
        ((EditText) getLatestDialog().findViewById(edit_second)).setText("6222");
        closeBy(dialog_define);
        assertArrayEquals(new String[]{"alice", "6222"}, values);
        // The first define entry comes from the two-button hint and the last from the input
        // dialog; the cancel from the first input dialog sits between them.
        assertEquals(Arrays.asList("cancel", "define", "cancel", "alice+6222"), calls);

        // The activity shows the progress dialog and the fragment dismisses it, so the fragment
        // acts on its host's dialog.
        activity.showProgressDialog();
        Dialog progress = getLatestDialog();
        assertTrue(progress.isShowing());
        fragment.dismissProgressDialog();
        assertFalse(progress.isShowing());
        fragment.toast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
