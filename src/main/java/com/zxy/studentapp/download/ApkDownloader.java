/*
 * Downloads an APK over HTTP into external storage, shows progress in a popup and a notification,
 * and launches the installer on success. judgeNetType checks the storage permission and
 * connectivity, then posts startDownload to the UI thread. startDownload runs an AsyncTask that
 * streams the response to disk and publishes progress in steps of more than 5%. onPostExecute then
 * hands success to startSetup, or failure to the popup's retry button. The singleton allows one
 * download at a time through finishFlag, which only finishStatus resets.
 */
package com.zxy.studentapp.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.PhoneUtils;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.LOG;

public class ApkDownloader {

    /**
     * True while idle. startDownload sets it to false, and only finishStatus sets it back to true.
     * While it is false, a new request just shows the "downloading" toast.
     */
    private boolean finishFlag = true;
    /**
     * Last percentage pushed to the UI. It is reset to 0 per download and compared in the read
     * loop to throttle updates.
     */
    private int lastPer = 0;
    private DownloadNotifacation downloadNotifacation;
    /**
     * Absolute path of the current download, kept so startSetup can find the file after the task
     * ends.
     */
    private String localPath;
    private boolean isRelease = false;
    private ApkPopwindow apkPopwindow;
    /**
     * The running task, held so release can cancel it; it is null when idle.
     */
    private AsyncTask asyncTask=null;

    /**
     * The JVM initialises Holder only on the first getInstance call, giving one lazily created
     * instance without explicit locking.
     */
    private static class Holder{
        private static ApkDownloader apkDownloader =new ApkDownloader();
    }
    public static ApkDownloader getInstance(){
        return Holder.apkDownloader;
    }

    private ApkDownloader(){

    }

    /**
     * Returns -1 when the storage permission check fails and 0 when there is no active network,
     * after showing a toast. It returns 1 on mobile data and 2 on any other network. In both
     * connected cases the download is started the same way, so the code only tells the caller
     * which network type was found.
     */
    public int judgeNetType(Activity context, String downloadUrl, Bitmap bitmap) {
        if(!PhoneUtils.checkSDPermission(context)){
            return -1;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni == null) {
            ToastUtils.show(context, context.getResources().getString(R.string.apk_download_no_net));
            return 0;
        }
        if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            context.runOnUiThread(() -> {
                startDownload(context, downloadUrl,bitmap);
            });

            return 1;

        } else {
            context.runOnUiThread(() -> {
                startDownload(context, downloadUrl,bitmap);
            });
            return 2;
        }
    }

    private void startDownload(Activity context, String downloadUrl, Bitmap bitmap) {
        if (!finishFlag) {
            ToastUtils.show(context, context.getResources().getString(R.string.apk_downloading));
            return;
        }
        if (downloadUrl.contains("?")) {
            downloadUrl = downloadUrl.substring(0, downloadUrl.indexOf("?"));
        }
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));

        localPath = Environment.getExternalStorageDirectory() + File.separator + fileName;
        File file = new File(localPath);
        // Any earlier file at this path is removed, so writing always begins on an empty file.
        if (file.exists()) {
            file.delete();
        }

        lastPer = 0;
        // The flag is cleared before the task is created, so a second call arriving before execute
        // already sees the download as busy.
        finishFlag = false;
        context.runOnUiThread(() -> {
            ToastUtils.show(context, context.getResources().getString(R.string.apk_downloading));
        });
        // Each download uses notification id 808, so a new download replaces the previous
        // download's notification.
        downloadNotifacation = new DownloadNotifacation(context, 808);

        String finalDownloadUrl = downloadUrl;
        // The retry button re-enters startDownload with the query-stripped URL. That call proceeds
        // only because onPostExecute has already run finishStatus on failure.
        apkPopwindow=new ApkPopwindow(context, ()->{
            startDownload(context,finalDownloadUrl,bitmap);
        });

        LOG.d("okhttp", "ApkPopwindow");
        asyncTask=new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // startProgress must run before updateLogo, because updateLogo writes into the
                // RemoteViews that startProgress creates.
                downloadNotifacation.startProgress();
                downloadNotifacation.updateLogo(bitmap);
            }

            @Override
            protected Integer doInBackground(String... strings) {
                RandomAccessFile rfile = null;
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(strings[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    //设置接收参数为字节流
                    urlConnection.setDoInput(true);
                    long startP = 0;
                    String sProperty = "bytes=" + startP + "-";
                    // With startP fixed at 0, "bytes=0-" asks for the whole file. The file pointer
                    // is likewise placed at 0, so nothing is resumed.
                    urlConnection.setRequestProperty("Range", sProperty);
                    //setRequestProperty用来设定请求的某些参数,Range实现断点续传，startP是已传的文件大小
                    rfile = new RandomAccessFile(file, "rw");

                    // 以字节流方式写文件
                    rfile.seek(startP);// 移动文件指针位置
                    InputStream inputstream = urlConnection.getInputStream();  //获取输入流
                    // getContentLength returns -1 when the server sends no length. The computed
                    // percentage is then negative and no progress is published.
                    long totalLength = urlConnection.getContentLength(); //获取文件总长度
                    // 读取流,把响应的stream写入文件
                    byte[] b = new byte[1024];
                    int len;
                    long downloadleng = 0;
                    while ((len = inputstream.read(b)) != -1) {
                        rfile.write(b, 0, len);
                        downloadleng += len;

                        // Example: 3,200,000 of 10,000,000 bytes gives 32. A value is published
                        // only when it exceeds lastPer by more than 5, so starting from 0 the
                        // first update goes out at 6% or later, depending on chunk sizes.
                        int per = (int) ((float) downloadleng / totalLength * 100);
                        if (per - lastPer > 5) {
                            publishProgress(per);
                            lastPer = per;
                        }
                    }
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 0;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (rfile != null) {
                        try {
                            rfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                //下载成功则安装
                if (result == 1) {
                    apkPopwindow.finish();
                    downloadNotifacation.finished();
                    if (PhoneUtils.checkInstallApkPermission(context)) {
                        startSetup(context);
                    }
                }
                if (result == 0) {
                    downloadNotifacation.error();
                    apkPopwindow.error();
                    ToastUtils.show(context,context.getString(R.string.apk_download_toast_failed));
                }

                finishStatus();
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                apkPopwindow.updateProgress(progress[0]);
                downloadNotifacation.updateProgress(progress[0]);
            }

        }.execute(downloadUrl);
    }

    /**
     * Drops the popup and notification references and marks the downloader idle. The popup stays
     * on screen until it is dismissed itself.
     */
    public void finishStatus() {
        asyncTask=null;
        finishFlag = true;
        downloadNotifacation=null;
        apkPopwindow=null;
    }

    /**
     * cancel(true) interrupts the background thread. A cancelled AsyncTask skips onPostExecute, so
     * finishStatus is called here directly to allow the next download.
     */
    public void release(){
        if (asyncTask!=null){
            asyncTask.cancel(true);
        }
        finishStatus();
    }


    public void startSetup(Activity context) {
        // Does nothing when no download path was recorded or the file no longer exists.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        File file = new File(localPath);

        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, PhoneUtils.getAppProcessName(context) + ".opener.provider", file);
            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 the app needs the unknown-sources permission. Without it, the
                // user is sent to that settings screen and the install is not retried here.
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    startInstallPermissionSettingActivity(context);
                    return;
                }
            }
        } else {
            String localFilePath = "file://" + file.toString();
            intent.setDataAndType(Uri.parse(localFilePath), "application/vnd.android.package-archive");
        }
        // The activity is started only if something can handle the intent, which avoids
        // ActivityNotFoundException.
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            context.startActivity(intent);
        }
    }

    private void startInstallPermissionSettingActivity(Activity activity) {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
