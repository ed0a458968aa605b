package com.zxy.studentapp.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.Page;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host parts for the start and the watermark: a reader asking the watermark, a later deep link,
 * and a restart of the app (a new process keeps only what was stored).
 */
public class StartDb {

    /** Prints what the watermark answers a document reader. */
    public static void doc(Activity activity, String unused) {
        System.out.println("doc watermark:" + answer());
    }

    /** What the watermark answers a document reader, as the EPUB and PDF readers ask it. */
    public static String answer() {
        final StringBuilder out = new StringBuilder();
        WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
            public void imgCallBack(Bitmap bitmap, float alpha, boolean open) {
                out.append(" image ").append(bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight())
                        .append(" alpha ").append(alpha);
            }

            public void textCallBack(String text, float alpha, String color, String size, boolean open) {
                out.append(" text ").append(text).append(" alpha ").append(alpha).append(' ').append(color).append(' ').append(size);
            }

            public void danmuCallBack(String danmuText, String horseRaceLamText, boolean openDanmu, boolean openHorseRaceLam, String danmuColor, String danmuSize, String horseRaceLamColor, String horseRaceLamSize) {
            }
        });
        return out.toString();
    }

    /** Delivers a later VIEW link to the running activity, as Android does with onNewIntent. */
    public static void newIntent(Activity activity, String uri) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Restarts the app (the watermark's memory is gone) and plays one call line on the new page. */
    public static void restart(Activity activity, String line) throws Exception {
        reset();
        Page page = new Page(Page.launch(null));
        page.settle(1000);
        String[] parts = line.split(" ", 3);
        if (parts.length > 1) {
            page.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]");
            page.settle(1000);
        }
        for (String message : page.messages) {
            System.out.println("< " + message);
        }
    }

    /** Forgets the watermark held in memory, as a new process would. */
    public static void reset() {
        ReflectionHelpers.setField(WaterMask.getInsatance(), "business", null);
        ReflectionHelpers.setField(WaterMask.getInsatance(), "curPath", null);
    }
}
