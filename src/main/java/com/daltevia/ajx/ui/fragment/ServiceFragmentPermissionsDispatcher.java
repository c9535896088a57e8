/*
 * Guards openChat behind camera and record-audio permissions. openChatWithCheck calls it directly
 * when both are held and otherwise asks for them with request code 1. The fragment passes
 * permission results on to onRequestPermissionsResult, which opens the chat when all are granted,
 * or calls the fragment's never-ask handler when they are denied and no rationale should be shown.
 */
package com.daltevia.ajx.ui.fragment;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class ServiceFragmentPermissionsDispatcher {
  private static final int REQUEST_OPENCHAT = 1;
  private static final String[] PERMISSION_OPENCHAT = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private ServiceFragmentPermissionsDispatcher() {
  }

  static void openChatWithCheck(ServiceFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCHAT)) {
      target.openChat();
    } else {
      target.requestPermissions(PERMISSION_OPENCHAT, REQUEST_OPENCHAT);
    }
  }

  static void onRequestPermissionsResult(ServiceFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCHAT:
        // For apps targeting below Android M the result array is not trusted: if the permissions
        // are still not held, it returns without calling either method.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCHAT)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openChat();
        } else {
          // A denial for which the system would show no rationale goes to onChatNeverAskAgain. An
          // ordinary denial causes no callback at all.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_OPENCHAT)) {
            target.onChatNeverAskAgain();
          }
        }
        break;
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
