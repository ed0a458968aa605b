/*
 * Test-host helpers that stand in for the device's pictures. images writes blank PNG files into
 * the public pictures folder. pick drives the image picker that the app started, ticks rows, taps
 * done and returns the picker's result to the starting activity.
 */
package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yongchun.library.view.ImageSelectorActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The device's part for pictures: image files in its pictures folder, the user granting and picking. */
public class Picture {

    /** "a.png 300x200 b.png 100x80": PNG files of those sizes in the pictures folder. */
    public static void images(Activity activity, String text) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String[] parts = text.split(" ");
        // Tokens come in name-and-size pairs; a trailing name with no size is skipped by the i + 1
        // bound.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            // "300x200" splits into width 300 and height 200.
            String[] size = parts[i + 1].split("x");
            ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB), "png", new File(dir, parts[i]));
        }
    }

    /** "0 1": in the picker the app opened, the user ticks those rows and taps done. */
    public static void pick(Activity activity, String text) {
        Intent intent;
        // Skips started intents with no component and stops at the first explicit one, the picker.
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null);
        // A missing MaxSelectNum or SelectMode prints as 0.
        System.out.println("  opened " + intent.getComponent().getShortClassName() + " max "
                + intent.getIntExtra("MaxSelectNum", 0) + " mode " + intent.getIntExtra("SelectMode", 0));
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent(intent)).setup().get();
        // The picker's layout root: its first child is the list and its second the done button.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) screen.getChildAt(0);
        for (String row : text.trim().split(" ")) {
            int i = Integer.parseInt(row);
            // Each row's view comes from the adapter, and its index serves as both position and
            // id, so "0 1" ticks the first two rows.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        screen.getChildAt(1).performClick();
        System.out.println("  picked " + shadowOf(picker).getResultIntent().getSerializableExtra("outputList"));
        // The picker's result code and intent are handed to the activity under the intent that
        // started it.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
