/*
 * Looks up and caches this app's PackageInfo, and downloads an update APK through the system
 * DownloadManager. downloadApk checks the API level and URL, builds a request that saves into the
 * public Downloads directory, enqueues it, shows the current state as a toast via queryStatus, and
 * then stores the download id in AJXApp.PREF under "downloadApk". Toasts and the package lookup
 * use the shared AJXApp.CONTEXT rather than the caller's context.
 */
package com.daltevia.ajx.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.daltevia.ajx.app.AJXApp;
import com.umeng.analytics.MobclickAgent;

public class VersionUtil {

    /**
     * Stays null until a lookup succeeds; a NameNotFoundException leaves it null, so the next call
     * looks it up again.
     */
    public static PackageInfo info = null;

    /**
     * Returns the cached PackageInfo if present, otherwise asks PackageManager for this package
     * with flags 0 and caches the result, which may be null.
     */
    public static PackageInfo dalteviaVersionInfo() {

        if (info != null) {
            return info;
        } else {
            try {
                info = AJXApp.CONTEXT.getPackageManager().getPackageInfo(AJXApp.CONTEXT.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info;
        }

    }

    @SuppressLint("NewApi")
    public static void downloadApk(final Context context, final String url2, final String name, final String desc, String apkName) {

        // Below API 9 (GINGERBREAD) the method returns silently, with no toast.
        if (!isDownloadManagerAvailable()) return;


        if (StringUtil.isBlank(url2)) {
            Toast.makeText(AJXApp.CONTEXT, "更新地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimming keeps stray whitespace from the update source out of the parsed Uri.
        final String url = url2.trim();
        final DownloadManager.Request request;
        // The Request constructor throws IllegalArgumentException for schemes other than http or
        // https, so a bad URL ends here with a failure toast and nothing enqueued.
        try {
            request = new DownloadManager.Request(
                    Uri.parse(url));
        } catch (Exception e) {
            Toast.makeText(AJXApp.CONTEXT, "更新失败!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        request.setTitle(name);
        request.setDescription(desc);
        // allowScanningByMediaScanner and setNotificationVisibility need API 11, so older devices
        // keep the default notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The file lands in the public Downloads directory under apkName, so apkName must be
        // non-null.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, apkName.toString());

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
        try {
            // The status is read right after enqueueing, so the toast usually reports a pending or
            // running download; the id is saved only after that toast.
            long downloadId = manager.enqueue(request);
            queryStatus(context, downloadId, manager, name);
            AJXApp.PREF.putLong("downloadApk", downloadId);
        } catch (IllegalArgumentException e) {
            MobclickAgent.reportError(AJXApp.CONTEXT, "用户更新发生未知错误,地址" + url);
        }

    }

    private static boolean isDownloadManagerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Queries the single row for downloadId and shows one toast for its status; if no row matches,
     * nothing is shown, and the cursor is closed either way.
     */
    public static void queryStatus(Context context, long downloadId, DownloadManager dm, String name) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = dm.query(query);
        String msg = "";
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            // The reason column is read for every status but only used when the download is
            // paused.
            int reason = c.getInt(reasonIdx);

            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    msg = "新版本下载失败！";
                    break;
                case DownloadManager.STATUS_PAUSED:
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            // The download exceeded a size limit for mobile networks and is waiting for a Wi-Fi connection to proceed.
                            msg = "任务已暂停，请连接wifi";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            // The download is waiting for network connectivity to proceed.
                            msg = "暂停，网络未连接";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            // The download is waiting to retry after a network error.
                            msg = "暂停，网络停顿";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            msg = "暂停，未知原因";
                            break;
                    }

                    break;
                // A pending download shows "downloading" only while Wi-Fi is active; otherwise it
                // tells the user it is waiting for Wi-Fi.
                case DownloadManager.STATUS_PENDING:
                    // The download is waiting to start; without Wi-Fi it may be held back.
                    if (NetWorkUtil.isWifiActive()) {
                        msg = "正在下载" + name;
                    } else {
                        msg = "新版本正在等待wifi网络打开哦";
                    }
                    break;
                case DownloadManager.STATUS_RUNNING:
                    msg = "正在下载" + name;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The download completed successfully
                    msg = "新版本下载成功";
                    break;
                // Any status not listed above suggests updating manually from an app store.
                default:
                    msg = "新版本更新未知错误，请尝试到“应用商店”手动更新";
                    break;
            }
            Toast.makeText(AJXApp.CONTEXT, msg, Toast.LENGTH_SHORT).show();
        }
        c.close();

    }
}
