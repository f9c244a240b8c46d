/*
 * Checks the server for a newer app version, offers a download dialog, downloads the APK through
 * the system DownloadManager, and starts the installer when the download completes. checkVersion
 * compares the installed version code with the server's Version; the dialog's positive button
 * calls startDownload. startDownload enqueues the request and registers a receiver tied to that
 * download id. The receiver unregisters itself when its own download finishes, and it installs
 * only if the download succeeded and the file's package name and signatures match the running app.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.Version;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

import java.io.File;
import java.util.Arrays;

import retrofit.Call;

/**
 * 版本升级的工具类
 */
public class VersionUtils {
    /**
     * When manually is true and no update is needed, a toast shows the current version name; an
     * automatic check with no update stays silent.
     */
    public static void checkVersion(final Activity activity, final boolean manually) {
        final String siteId = KZApplication.getInstance().getSiteId();
        // Only the version code of the running build is filled in, because that is what needUpdate
        // is asked to compare against the server reply.
        final Version installedVersion = new Version();
        installedVersion.versioncode = KZApplication.getInstance().getVersionCode();
        ApplicationService applicationService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<Version> versionCall = applicationService.checkVersion(siteId);
        versionCall.enqueue(new ResultCallback<Version>(activity) {
            @Override
            public void onSuccess(final Version data) {
                if (installedVersion.needUpdate(data)) {
                    DialogFragment versionFragment = new DialogFragment() {
                        @Override
                        public Dialog onCreateDialog(Bundle savedInstanceState) {
                            return new AlertDialog.Builder(activity)
                                    .setTitle("检测到新版本")
                                    .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            VersionUtils.startDownload(activity, data.apkUrl);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create();
                        }
                    };
                    versionFragment.show(activity.getFragmentManager(), "");
                } else if (manually) {
                    ToastUtils.showMessage(activity, String.format("当前版本%s，已是最新版本", KZApplication.getInstance().getVersionName()));
                }
            }
        });
    }

    public static void startDownload(Context context, @NonNull String apkUrl) {
        String downloadFolderPath = "kuaizhan/cache"; //在外置存储上的位置
        String downloadFilePath = apkUrl.substring(apkUrl.lastIndexOf('/') + 1); //在外置存储上的文件名
        // This path must join the same external storage root, folder and file name as the
        // destination set below, or the receiver would check a file the download never wrote.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + downloadFolderPath + "/" + downloadFilePath;
        final File apkFile = new File(absolutePath);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir(downloadFolderPath, downloadFilePath);
        request.setTitle(KZApplication.getInstance().getAppname());
        request.setDescription(context.getString(R.string.download_notification_description));
        request.setMimeType("application/com.sohu.kuaizhan.download.apk");
        request.setVisibleInDownloadsUi(false);

        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManagerPro downloadManagerPro = new DownloadManagerPro(downloadManager);
        // The id returned here is the only link between this request and its completion broadcast.
        final long downloadId = downloadManager.enqueue(request);
        ApkDownloadCompletedReceiver receiver = new ApkDownloadCompletedReceiver(downloadManagerPro, downloadId, apkFile);
        // The receiver is registered on the given context and later unregisters through the
        // context passed to onReceive.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private static class ApkDownloadCompletedReceiver extends BroadcastReceiver {
        private DownloadManagerPro mDownloadManagerPro;
        private long mDownloadId;
        private File mApkFile;

        ApkDownloadCompletedReceiver(DownloadManagerPro downloadManagerPro, long downloadId, File apkFile) {
            mDownloadManagerPro = downloadManagerPro;
            mDownloadId = downloadId;
            mApkFile = apkFile;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is read when the broadcast carries no download id.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads are ignored, and the receiver stays
            // registered until its own one arrives.
            if (completeDownloadId == mDownloadId) {
                // It unregisters before checking the status, so a failed download also ends the
                // listening.
                context.unregisterReceiver(this);
                if (mDownloadManagerPro.getStatusById(mDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    // 下载成功后启动安装
                    install(context, mApkFile);
                }
            }
        }
    }

    /**
     * Returns false without launching anything if the file is missing, is not a regular file, or
     * fails the package check.
     */
    private static boolean install(Context context, @NonNull File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (apkFile.exists() && apkFile.isFile() && matchesInstalledPackage(context, apkFile)) {
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK is set because the context may be a receiver's context rather than an
            // activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The archive must declare this app's package name and carry a non-empty signature array
     * equal, element by element, to the installed app's signatures; an unparsable archive or a
     * missing installed package gives false.
     */
    private static boolean matchesInstalledPackage(Context context, File apkFile) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
