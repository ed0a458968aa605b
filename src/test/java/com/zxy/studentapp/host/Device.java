package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxy.studentapp.common.component.qr.MipcaActivityCapture;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Host devices of the scanner and voice jobs: permissions, the camera's preview frames and the
 * speech engine's events.
 */
public class Device {
    private static ActivityController<MipcaActivityCapture> scanner;
    private static Activity launcher;

    /** The scanner the page opened; Android starts it on the first call. */
    public static MipcaActivityCapture scanner(Activity activity) {
        if (scanner == null || launcher != activity) {
            launcher = activity;
            scanner = Robolectric.buildActivity(MipcaActivityCapture.class,
                    shadowOf(activity).peekNextStartedActivityForResult().intent).setup();
        }
        return scanner.get();
    }

    /** The camera previews one NV21 frame: a QR code of text on paper, or blank paper if text is empty. */
    public static void camera(Activity activity, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner(activity), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 220);
        if (!text.isEmpty()) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int left = (size.width - 240) / 2, top = (size.height - 240) / 2;
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 20;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        close(activity);
    }

    /** The user leaves the scanner with the back key. */
    public static void back(Activity activity, String unused) {
        scanner(activity).onBackPressed();
        close(activity);
    }

    /** Hands a finished scanner's result back to the activity that started it. */
    private static void close(Activity activity) {
        ShadowActivity finished = shadowOf(scanner.get());
        if (scanner.get().isFinishing()) {
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    finished.getResultCode(), finished.getResultIntent());
            scanner.pause().stop().destroy();
            scanner = null;
        }
    }

    /** The speech engine reports: "ready", "begin", "partial TEXT", "final TEXT" or "error CODE". */
    public static void speech(Activity activity, String event) {
        ShadowSpeechRecognizer engine = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        String[] parts = event.split(" ", 2);
        Bundle words = new Bundle();
        if (parts.length > 1) {
            words.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(parts[1])));
        }
        switch (parts[0]) {
            case "ready":
                engine.triggerOnReadyForSpeech(new Bundle());
                break;
            case "begin":
                // The shadow has no trigger for this event: its listener hears it directly.
                RecognitionListener listener = ReflectionHelpers.getField(
                        ReflectionHelpers.callInstanceMethod(engine, "getState"), "recognitionListener");
                listener.onBeginningOfSpeech();
                break;
            case "partial":
                engine.triggerOnPartialResults(words);
                break;
            case "final":
                engine.triggerOnResults(words);
                break;
            case "error":
                engine.triggerOnError(Integer.parseInt(parts[1]));
                break;
            default:
                throw new IllegalArgumentException(event);
        }
    }
}
