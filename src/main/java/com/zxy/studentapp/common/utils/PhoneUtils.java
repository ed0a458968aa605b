/*
 * Device helpers used across the app: screen size, storage space and download-folder size as
 * readable strings, status-bar color and icon mode chosen per manufacturer and Android version,
 * the unknown-sources install permission, runtime permission requests and the crash folder path.
 * Screen metrics share one static DisplayMetrics object that each call refills. The status-bar
 * entry point paints the background first, then picks a vendor reflection path or the standard
 * light-status-bar flag from the label getManu returns. Permission checks return false while a
 * request is pending, so callers must check again when the result arrives.
 */
package com.zxy.studentapp.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.StatusConstants;
import com.zxy.studentapp.download.RequestCodeConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhoneUtils {
    /**
     * Filled in place by every getScreenWidth and getScreenHeight call; each method reads its
     * field straight after refilling it.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * 得到屏幕宽度
     *
     * @param context
     * @return
     */
    public static Integer getScreenWidth(Context context) {
        // A null context gives -1; any other context must be an Activity, since it is cast to one
        // to reach the window manager.
        if (context == null) {
            return -1;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 得到屏幕高度
     *
     * @param context
     * @return
     */
    public static Integer getScreenHeight(Context context) {
        if (context == null) {
            return -1;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static String getSDUsefulSize(Context context) {
        // Free space is block size times available blocks, e.g. 4096 × 250000 = 1,024,000,000
        // bytes, which Formatter turns into a localized size string.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);// 自动转换字符单位
    }

    public static String getSDUsedSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();

        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Used space is block size times total minus available blocks, e.g. 4096 × (1000000 −
        // 250000) = 3,072,000,000 bytes.
        return Formatter.formatFileSize(context, blockSize * (totalBlocks - availableBlocks));
    }

    public static String getDownloadFileSize(Context context) {
        // Sums the download folder recursively and formats it with getPrintSize, so units follow
        // its 1024 steps rather than Formatter.
        File dir = new File(StatusConstants.DOWN_LOAD_PATH);
        long size = getFolderSize(dir);
        return getPrintSize(size);
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // For a missing folder or a plain file listFiles returns null, the length access
            // throws and the catch returns 0; a failing subfolder contributes only what it summed
            // before failing.
            File[] flist = f.listFiles();
            for (int index = 0; index < flist.length; index++) {
                if (flist[index].isDirectory()) {
                    size = size + getFolderSize(flist[index]);
                } else {
                    size = size + flist[index].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 按单位转换
     *
     * @param fileSize 文件大小
     * @return
     */
    public static String getPrintSize(long fileSize) {
        // Each step divides by 1024 with integer division, so KB values are truncated: 1536 gives
        // "1KB". From MB up one decimal is shown: 5,242,880 bytes gives fileKSize 5120, fileMSize
        // 5, then "5.0MB". String.format uses the default locale, so the decimal mark may be a
        // comma.
        if (fileSize < 1024) {//小于1024B
            return String.valueOf(fileSize) + "B";
        }
        long fileKSize = fileSize / 1024;
        if (fileKSize < 1024) {//大于1KB 小于1MB
            return String.valueOf(fileKSize) + "KB";
        }
        long fileMSize = fileKSize / 1024;
        if (fileMSize < 1024) {//大于1MB 小于1GB
            return String.format("%.1f", (fileSize / 1024.00 / 1024.00)) + "MB";
        } else {
            return String.format("%.1f", (fileSize / 1024.00 / 1024.00 / 1024.00)) + "GB";
        }
    }

    /**
     * 安卓8.0允许安装未知Apk
     *
     * @param activity 必须是onActivityForResult可以跳转的activity
     * @return
     */
    public static boolean checkInstallApkPermission(Activity activity) {
        // Below Android 8.0 no per-app install permission exists, so this returns true. Otherwise,
        // when the permission is missing, it opens the settings screen with the install request
        // code and returns false. The caller re-checks in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                // The package URI is built from the current process name, which for the app's main
                // process equals its package name.
                Uri packageURI = Uri.parse("package:" + getAppProcessName(activity));
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                activity.startActivityForResult(intent, RequestCodeConstants.INSTALL_CODE);
                return false;
            }
        }
        return true;

    }

    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用运行信息
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            // Matches this process's pid against the running processes; an empty string comes back
            // if none matches.
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode, String statusColor) {
        //设置状态栏背景色
        setStatusBarBackgroundColor(activity, statusColor);

        // getManu returns Chinese labels for known brands, so the comparisons below use those
        // labels. Xiaomi on API 23 or lower takes the MIUI reflection path, so API 23 itself is
        // handled there rather than by versionM; other devices on 23 and up get the standard flag;
        // OPPO below 23 has its background repainted black, overriding statusColor.
        String manu = getManu();

        // 小米
        if ("小米".equals(manu) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            MUIfuncation(activity, darkmode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0+
            versionM(activity, darkmode);

        } else if ("OPPO".equals(manu)) {
            // OPPO
            setStatusBarBackgroundColor(activity, "#000000");
        }
    }

    private static void versionM(Activity activity, boolean darkmode) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (darkmode) {
                // Setting the flag gives dark status bar icons. OR/AND-NOT keep the other
                // visibility flags unchanged.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Reads MIUI's dark-mode flag by reflection and passes it to Window.setExtraFlags as both
     * value and mask, so true sets only that bit and false clears only that bit. Any reflection
     * failure, such as on a ROM without these classes, is printed and gives false; the caller
     * ignores the result.
     */
    private static boolean MUIfuncation(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();

        try {

            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 得到厂商
     *
     * @return
     */
    public static String getManu() {
        // Spaces are removed and the first one or two letters picked: "Xiaomi" gives "xi" and the
        // 小米 label, "HUAWEI" gives "hu" and the 华为 label, while any name starting with s, o or v
        // maps on its first letter alone. Unmatched names, including an m not followed by e, come
        // back as the original unstripped string. The name needs at least two characters after
        // stripping, or substring throws.
        String manufacturer = Build.MANUFACTURER;
        // 单独对一些特殊手机型号处理
        String manuf = manufacturer.replace(" ", "").trim();
        String firstLetter = manuf.substring(0, 1);
        String secondLetter = manuf.substring(1, 2);
        if ("s".equalsIgnoreCase(firstLetter)) {
            return "三星";
        } else if ("m".equalsIgnoreCase(firstLetter)) {
            if ("e".equalsIgnoreCase(secondLetter)) {
                return "魅族";
            }
        } else if ("h".equalsIgnoreCase(firstLetter)) {
            if ("u".equalsIgnoreCase(secondLetter)) {
                return "华为";
            }
        } else if ("o".equalsIgnoreCase(firstLetter)) {
            return "OPPO";
        } else if ("v".equalsIgnoreCase(firstLetter)) {
            return "VIVO";
        } else if ("x".equalsIgnoreCase(firstLetter)) {
            if ("i".equalsIgnoreCase(secondLetter)) {
                return "小米";
            }
        }
        return manufacturer;
    }

    /**
     * 设置状态栏背景
     *
     * @param cl
     * @param color 背景色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarBackgroundColor(Activity cl, String color) {

        Window window = cl.getWindow();
        // FLAG_FORCE_NOT_FULLSCREEN is cleared on every call, even when the color is null or empty
        // and nothing else changes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && color != null && !color.isEmpty()) {
            //clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //added FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                // Reflection calls setStatusBarColor with the parsed color, e.g. "#000000"; a
                // string Color.parseColor cannot read throws, and the empty catch leaves the bar
                // color as it was.
                Method method = window.getClass().getMethod("setStatusBarColor", int.class);
                method.invoke(window, Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }


    /**
     * 生成存储目录
     *
     * @param context
     * @return
     */
    public static String getCrashPath(Context context) {
        // The crash folder is a sibling of the external cache folder, under the app's external
        // data root; getExternalCacheDir can return null when shared storage is unavailable, so
        // this needs that storage mounted.
        return mkdirParent(context, "crash").getPath();
    }

    @NonNull
    private static File mkdirParent(Context context, String dirName) {

        String parentPath = context.getExternalCacheDir().getParent();
        File parent = new File(parentPath, dirName);
        if (!parent.exists()) {
            // The folder is created on first use; the File is returned whether or not creation
            // succeeded.
            parent.mkdirs();
        }

        return parent;
    }

    public static boolean checkSDPermission(Activity activity) {
        // Checks write access to external storage, using the sd_action_tip string as the rationale
        // toast.
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getResources().getString(R.string.sd_action_tip));
    }

    /**
     * 真正获取权限
     *
     * @param permission （android.manifest相应权限）
     * @param tip        （权限被禁止时的提示语）
     * @return
     */
    private static boolean checkPermission(final Activity context, String permission, final String tip) {
        // Returns true only when the permission is already granted. If a rationale is due (asked
        // and denied before), only the tip is toasted. Otherwise a request with code 0 is made, and
        // the caller must check again afterwards.
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            //权限没有授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                //提示用户为何需要此权限（tip写在strings.xml里）
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread lets the toast show even when the check is called from a
                        // worker thread.
                        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                //申请权限，字符串数组内是一个或多个要申请的权限，0是请求码，在onRequestPermissionsResult可以得知申请结果
                ActivityCompat.requestPermissions(context, new String[]{permission}, 0);
            }
            return false;
        } else {
            return  true;
        }
    }

}
