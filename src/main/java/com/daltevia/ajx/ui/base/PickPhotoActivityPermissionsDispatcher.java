/*
 * Gates each PickPhotoActivity camera or gallery action behind a runtime permission check, CAMERA
 * for the two camera actions and READ_EXTERNAL_STORAGE for the four gallery ones. A WithCheck
 * method runs the action at once when the permission is already held; otherwise it asks the system
 * under a request code of its own. onRequestPermissionsResult switches on that code to run the
 * action or report denial. Actions that take arguments store them in a static pending
 * GrantableRequest so the call can be replayed on grant. Request objects hold the activity weakly
 * and do nothing once it is gone.
 */
package com.daltevia.ajx.ui.base;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PickPhotoActivityPermissionsDispatcher {

  /**
   * Request codes 3 to 8 must stay distinct, because onRequestPermissionsResult picks the action
   * to resume only by this code.
   */
  private static final int REQUEST_OPENSYSTEMCAMERA = 3;

  private static final String[] PERMISSION_OPENSYSTEMCAMERA = new String[] {
      "android.permission.CAMERA"
  };

  /**
   * Holds the dir, web-app flag and auxiliary-line value of the last custom-camera call that
   * lacked permission. A second call before the result arrives overwrites the first.
   */
  private static GrantableRequest PENDING_OPENDALTEVIACAMERA;

  private static final int REQUEST_OPENDALTEVIACAMERA = 4;

  private static final String[] PERMISSION_OPENDALTEVIACAMERA = new String[] {
      "android.permission.CAMERA"
  };

  /**
   * Holds the maxCount of the last multi-photo gallery call that lacked permission, for replay on
   * grant.
   */
  private static GrantableRequest PENDING_OPENPICKPHOTOFROMGALLERY;

  private static final int REQUEST_OPENPICKPHOTOFROMGALLERY = 5;

  private static final String[] PERMISSION_OPENPICKPHOTOFROMGALLERY = new String[] {
      "android.permission.READ_EXTERNAL_STORAGE"
  };

  /**
   * The single-photo, video and record actions take no arguments, so they need no pending object;
   * the result handler calls them directly.
   */
  private static final int REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY = 6;

  private static final String[] PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY = new String[] {
      "android.permission.READ_EXTERNAL_STORAGE"
  };

  private static final int REQUEST_OPENPICKVIDEOFROMGALLERY = 7;

  private static final String[] PERMISSION_OPENPICKVIDEOFROMGALLERY = new String[] {
      "android.permission.READ_EXTERNAL_STORAGE"
  };

  private static final int REQUEST_OPENPICKRECORDFROMGALLERY = 8;

  private static final String[] PERMISSION_OPENPICKRECORDFROMGALLERY = new String[] {
      "android.permission.READ_EXTERNAL_STORAGE"
  };

  private PickPhotoActivityPermissionsDispatcher() {
  }

  /**
   * If the system reports that a rationale should be shown, the activity gets a request object
   * whose proceed re-asks under code 3 and whose cancel reports denial; otherwise the system
   * dialog is requested right away.
   */
  static void openSystemCameraWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSYSTEMCAMERA)) {
      target.openSystemCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSYSTEMCAMERA)) {
        target.showRationaleForCamera(new OpenSystemCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENSYSTEMCAMERA, REQUEST_OPENSYSTEMCAMERA);
      }
    }
  }

  static void openDalteviaCameraWithCheck(PickPhotoActivity target, String dir,
      boolean isWebAppUse, int takePhotoAuxiliaryLine) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENDALTEVIACAMERA)) {
      target.openDalteviaCamera(dir, isWebAppUse, takePhotoAuxiliaryLine);
    } else {
      // The pending request is stored before the branch so either route, rationale then proceed or
      // a direct request, finds the arguments when the code-4 result comes back.
      PENDING_OPENDALTEVIACAMERA = new OpenDalteviaCameraPermissionRequest(target, dir, isWebAppUse, takePhotoAuxiliaryLine);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENDALTEVIACAMERA)) {
        target.showRationaleForCamera(PENDING_OPENDALTEVIACAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENDALTEVIACAMERA, REQUEST_OPENDALTEVIACAMERA);
      }
    }
  }

  /**
   * Unlike the camera paths there is no rationale step here: a missing permission always leads
   * straight to the system request.
   */
  static void openPickPhotoFromGalleryWithCheck(PickPhotoActivity target, int maxCount) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY)) {
      target.openPickPhotoFromGallery(maxCount);
    } else {
      PENDING_OPENPICKPHOTOFROMGALLERY = new OpenPickPhotoFromGalleryPermissionRequest(target, maxCount);
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY, REQUEST_OPENPICKPHOTOFROMGALLERY);
    }
  }

  static void openPickSinglePhotoFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY)) {
      target.openPickSinglePhotoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY, REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY);
    }
  }

  static void openPickVideoFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY)) {
      target.openPickVideoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY, REQUEST_OPENPICKVIDEOFROMGALLERY);
    }
  }

  static void openPickRecordFromGalleryWithCheck(PickPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY)) {
      target.openPickRecordFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY, REQUEST_OPENPICKRECORDFROMGALLERY);
    }
  }

  /**
   * Example: code 4 with grantResults holding one PERMISSION_GRANTED passes verifyPermissions, so
   * the pending request's grant calls openDalteviaCamera with the stored arguments. If instead it
   * is denied and no rationale is due, onCameraNeverAskAgain is called.
   */
  static void onRequestPermissionsResult(PickPhotoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENSYSTEMCAMERA:
        // For apps targeting below Android M the grant array is not relied on; the held
        // permissions are checked again, and their absence counts as denial.
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENSYSTEMCAMERA))) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openSystemCamera();
        } else {
          // After a denial, no rationale being due means the user chose not to be asked again, so
          // the never-ask-again callback is used rather than the plain denial one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENSYSTEMCAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        break;
      case REQUEST_OPENDALTEVIACAMERA:
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENDALTEVIACAMERA))) {
          target.onCameraDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // The pending request can be null if this code arrives with nothing stored, for example
          // a second result after the first cleared it.
          if (PENDING_OPENDALTEVIACAMERA != null) {
            PENDING_OPENDALTEVIACAMERA.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENDALTEVIACAMERA)) {
            target.onCameraNeverAskAgain();
          } else {
            target.onCameraDenied();
          }
        }
        // Cleared after both grant and denial so stale arguments and the activity reference are
        // not replayed later. The early return above skips this line, leaving the request stored.
        PENDING_OPENDALTEVIACAMERA = null;
        break;
      case REQUEST_OPENPICKPHOTOFROMGALLERY:
        // Gallery cases stay silent on this early return and on a plain denial; only the
        // never-ask-again path calls back. The return also skips clearing the pending request
        // below.
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKPHOTOFROMGALLERY))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENPICKPHOTOFROMGALLERY != null) {
            PENDING_OPENPICKPHOTOFROMGALLERY.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKPHOTOFROMGALLERY)) {
            // The same callback serves the single-photo, video and record cases below.
            target.onPickPhotoFromGallery();
          }
        }
        PENDING_OPENPICKPHOTOFROMGALLERY = null;
        break;
      case REQUEST_OPENPICKSINGLEPHOTOFROMGALLERY:
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickSinglePhotoFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKSINGLEPHOTOFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      case REQUEST_OPENPICKVIDEOFROMGALLERY:
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKVIDEOFROMGALLERY))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickVideoFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKVIDEOFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      case REQUEST_OPENPICKRECORDFROMGALLERY:
        if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && (!PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENPICKRECORDFROMGALLERY))) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openPickRecordFromGallery();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENPICKRECORDFROMGALLERY)) {
            target.onPickPhotoFromGallery();
          }
        }
        break;
      // Codes this class did not issue are ignored.
      default:
        break;
    }
  }

  /**
   * Handed to the activity when a camera rationale is due. The weak reference keeps a waiting
   * rationale from holding a finished activity in memory.
   */
  private static final class OpenSystemCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<PickPhotoActivity> weakTarget;

    private OpenSystemCameraPermissionRequest(PickPhotoActivity target) {
      this.weakTarget = new WeakReference(target);
    }

    public void proceed() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      // Re-asks under the same code so the answer is handled by the code-3 case.
      ActivityCompat.requestPermissions(target, PickPhotoActivityPermissionsDispatcher.PERMISSION_OPENSYSTEMCAMERA, REQUEST_OPENSYSTEMCAMERA);
    }

    public void cancel() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.onCameraDenied();
    }
  }

  /**
   * Also serves as the pending request, so grant can replay the custom-camera call with the
   * arguments captured at check time.
   */
  private static final class OpenDalteviaCameraPermissionRequest implements GrantableRequest {

    private final WeakReference<PickPhotoActivity> weakTarget;

    private final String dir;

    private final boolean isWebAppUse;

    private final int takePhotoAuxiliaryLine;

    private OpenDalteviaCameraPermissionRequest(PickPhotoActivity target, String dir,
        boolean isWebAppUse, int takePhotoAuxiliaryLine) {
      this.weakTarget = new WeakReference(target);
      this.dir = dir;
      this.isWebAppUse = isWebAppUse;
      this.takePhotoAuxiliaryLine = takePhotoAuxiliaryLine;
    }

    public void proceed() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PickPhotoActivityPermissionsDispatcher.PERMISSION_OPENDALTEVIACAMERA, REQUEST_OPENDALTEVIACAMERA);
    }

    public void cancel() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.onCameraDenied();
    }

    /**
     * Called only from the code-4 case once every grant result is PERMISSION_GRANTED; returns
     * quietly if the activity has been collected.
     */
    public void grant() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.openDalteviaCamera(this.dir, this.isWebAppUse, this.takePhotoAuxiliaryLine);
    }
  }

  /**
   * Carries maxCount so a granted gallery request reopens the picker with the same limit.
   */
  private static final class OpenPickPhotoFromGalleryPermissionRequest implements GrantableRequest {

    private final WeakReference<PickPhotoActivity> weakTarget;

    private final int maxCount;

    private OpenPickPhotoFromGalleryPermissionRequest(PickPhotoActivity target, int maxCount) {
      this.weakTarget = new WeakReference(target);
      this.maxCount = maxCount;
    }

    public void proceed() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PickPhotoActivityPermissionsDispatcher.PERMISSION_OPENPICKPHOTOFROMGALLERY, REQUEST_OPENPICKPHOTOFROMGALLERY);
    }

    /**
     * Reports nothing. In this class the object is only used through grant, since the gallery
     * check never offers a rationale.
     */
    public void cancel() {
    }

    /**
     * Runs only after the code-5 result verifies all grants; skipped if the activity is gone.
     */
    public void grant() {
      PickPhotoActivity target = this.weakTarget.get();
      if (target == null) {
        return;
      }
      target.openPickPhotoFromGallery(this.maxCount);
    }
  }
}
