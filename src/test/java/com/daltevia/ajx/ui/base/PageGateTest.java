/*
 * Tests that MyVisitStoreActivity asks for both storage permissions before adding its page view,
 * using the child count of the page container to tell whether the page rendered. Each test starts
 * with both permissions denied. The rationale flag on the package manager decides whether opening
 * requests at once or first shows an explanation dialog. It also decides whether a refusal toasts
 * the never-ask text or the denied text.
 */
package com.daltevia.ajx.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.ui.activity.MyVisitStoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The page gate: a page loads only once storage may be read and written.
 */
public class PageGateTest extends AppTestBase {
    /**
     * Request arrays are compared element by element with this one, so the order must match what
     * the activity asks for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MyVisitStoreActivity open() {
        return start(MyVisitStoreActivity.class, null);
    }

    /**
     * Counts the page container's children: 0 means nothing rendered, 1 means the page view was
     * added.
     */
    private static int pageViews(MyVisitStoreActivity page) {
        return ((ViewGroup) page.findViewById(R.id.weex_view_layout)).getChildCount();
    }

    private void rationale(boolean show) {
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    @Before
    public void revoke() {
        // Runs before each test so that no grant made in an earlier test carries over.
        shadowOf(app).denyPermissions(STORAGE);
    }


    @Test
    public void requestThenGrantRendersRefusalIsDeniedOrNeverAskAgain() {
        // One result per requested permission, matching the length of STORAGE.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        MyVisitStoreActivity refusedPage = open();
        ShadowActivity.PermissionsRequest request = shadowOf(refusedPage).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // With no rationale flag set, a refusal is taken as never ask again.
        refusedPage.onRequestPermissionsResult(request.requestCode, STORAGE, refused);
        assertEquals(app.getString(R.string.text_write_read_never_ask), ShadowToast.getTextOfLatestToast());
        rationale(true);
        // With the flag set, the same refusal toasts the denied text instead, and the container
        // stays empty either way.
        refusedPage.onRequestPermissionsResult(request.requestCode, STORAGE, refused);
        assertEquals(app.getString(R.string.text_write_read_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pageViews(refusedPage));

        rationale(false);
        MyVisitStoreActivity page = open();
        // The grant is applied before the result is delivered, so the activity sees the
        // permissions really held when it reacts. The first page's request code is reused here.
        grant(STORAGE);
        page.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, pageViews(page));
    }

    @Test
    public void rationaleDialogProceedsToRequestOrCancelsAsDenied() {
        rationale(true);
        MyVisitStoreActivity proceeded = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the rationale flag set, opening shows the dialog and requests nothing until define
        // is clicked.
        assertNull(shadowOf(proceeded).getLastRequestedPermission());
        dialog.findViewById(R.id.dialog_define).performClick();
        assertFalse(dialog.isShowing());
        assertArrayEquals(STORAGE, shadowOf(proceeded).getLastRequestedPermission().requestedPermissions);

        MyVisitStoreActivity cancelled = open();
        // Cancelling the dialog makes no request and is handled like a denial: the denied toast
        // appears and the page does not render.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertNull(shadowOf(cancelled).getLastRequestedPermission());
        assertEquals(app.getString(R.string.text_write_read_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pageViews(cancelled));
    }
}
