/*
 * Runs a JavaScript load for an activity only when both external-storage permissions are held.
 * Otherwise it asks for them, either by first showing the activity's rationale or by going
 * straight to the system dialog. The deferred call is kept in one static pending request, which
 * the permission result either grants or drops. A denial is reported as plain denied or as
 * never-ask-again.
 */
package com.daltevia.ajx.ui.base;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {

    /**
     * This request code links the system result back to the REQUEST_LOADJS case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOADJS = 9;

    private static final String[] PERMISSION_LOADJS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Only one load can wait at a time; a second call before the result replaces the first pending
     * request.
     */
    private static GrantableRequest PENDING_LOADJS;


    private BaseActivityPermissionsDispatcher() {
    }

    /**
     * Once the permissions are held, the load runs at once and nothing is stored.
     */
    static void loadJsWithCheck(BaseActivity target, WXSDKInstance mWXSDKInstance, String jsFileName, String jsonInitData) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADJS)) {
            target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
        } else {
            PENDING_LOADJS = new LoadJsPermissionRequest(target, mWXSDKInstance, jsFileName, jsonInitData);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADJS)) {
                target.showRationaleForWriteRead(PENDING_LOADJS);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_LOADJS, REQUEST_LOADJS);
            }
        }
    }


    static void onRequestPermissionsResult(BaseActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADJS:
                // On a target SDK below M, missing permissions are reported as denied at once, and
                // the pending request is left as it is.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADJS)) {
                    target.onWriteReadDenied();
                    return;
                }
                // The pending load runs only when verifyPermissions accepts every entry in
                // grantResults.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_LOADJS != null) {
                        PENDING_LOADJS.grant();
                    }
                } else {
                    // A denial after which no rationale should be shown is treated as
                    // never-ask-again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADJS)) {
                        target.onWriteReadNeverAskAgain();
                    } else {
                        target.onWriteReadDenied();
                    }
                }
                // Clearing the request here stops a stale load from running on a later result.
                PENDING_LOADJS = null;
                break;
            default:
                break;
        }
    }


    private static final class LoadJsPermissionRequest implements GrantableRequest {

        /**
         * The activity is held weakly, so a pending request does not keep it alive. Each callback
         * below does nothing once it is gone.
         */
        private final WeakReference<BaseActivity> weakTarget;

        private final WXSDKInstance mWXSDKInstance;
        private final String jsFileName;
        private final String jsonInitData;

        private LoadJsPermissionRequest(BaseActivity target, WXSDKInstance mWXSDKInstance, String jsFileName, String jsonInitData) {
            this.weakTarget = new WeakReference<>(target);

            this.mWXSDKInstance = mWXSDKInstance;
            this.jsFileName = jsFileName;
            this.jsonInitData = jsonInitData;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOADJS, REQUEST_LOADJS);
        }

        @Override
        public void cancel() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.onWriteReadDenied();
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;

            target.loadJs(mWXSDKInstance, jsFileName, jsonInitData);
        }
    }

}
