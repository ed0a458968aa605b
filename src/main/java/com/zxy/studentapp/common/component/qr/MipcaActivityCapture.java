/*
 * Runs a full-screen QR scanner that opens the camera in onResume and shows its preview on a
 * SurfaceView. It feeds each preview frame's luminance plane to one QRCodeReader, and the first
 * frame that decodes returns its text and finishes the activity. The camera's lifecycle
 * (onResume/onPause) and the surface's lifecycle (surfaceCreated/surfaceDestroyed) are
 * independent, so hasSurface and the camera field let whichever comes second attach the preview.
 * Frames that hold no code are dropped silently and scanning continues until a frame decodes or
 * the activity is left.
 */
package com.zxy.studentapp.common.component.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;

import java.io.IOException;

/**
 * 二维码扫描：相机预览帧交给ZXing解码，解出后以"result"返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MipcaActivityCapture";
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set once a frame decodes, so frames still arriving before finish() takes effect cannot send
     * a second result.
     */
    private boolean decoded = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
     * surface can be attached now or must wait for surfaceCreated.
     */
    private boolean hasSurface = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_capture);
        TextView titleTv = findViewById(R.id.qr_title_tv);
        // scan_type "1" shows the title sent by the page, anything else the preset one.
        if ("1".equals(getIntent().getStringExtra("scan_type"))) {
            titleTv.setText(getIntent().getStringExtra("scan_title"));
        } else {
            titleTv.setText(R.string.qr_scan_title);
        }
        GradientDrawable frame = new GradientDrawable();
        // The frame border is 3 dp converted to pixels, e.g. 6 px at density 2.0.
        frame.setStroke((int) (3 * getResources().getDisplayMetrics().density), GlobalConstants.DEFAULT_SCANNER_COLOR);
        findViewById(R.id.qr_frame_view).setBackground(frame);
        surfaceHolder = ((SurfaceView) findViewById(R.id.qr_preview_view)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no id opens the first back-facing camera; it returns null when
            // there is none and throws when the camera is unavailable, so both cases end at the
            // null check below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera open failed", e);
        }
        if (camera == null) {
            return;
        }
        // Only the on-screen preview is turned for portrait; the frames passed to onPreviewFrame
        // keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // The preview may start before the surface exists; surfaceCreated then hands it the surface.
        if (hasSurface) {
            setPreviewDisplay(surfaceHolder);
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame reaches a released
            // camera; nulling the field keeps surfaceCreated from using it and lets onResume open
            // it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // In the default NV21 preview format the first width*height bytes are the luminance plane,
        // e.g. 640x480 needs at least 307200 bytes; a shorter buffer is skipped.
        if (data.length < size.width * size.height) {
            return;
        }
        // The whole frame is used as the crop area, without horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;//本帧没有二维码，继续扫描
        } finally {
            // Resetting in finally clears the reader's state after every frame, whether it decoded
            // or not.
            reader.reset();
        }
        // The flag is raised before the result is set and finish() is called, so later frames
        // return at the first check.
        decoded = true;
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    /**
     * A failure here is only logged, leaving the preview without a display while frames may still
     * be decoded.
     */
    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "preview display failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume does not attach a destroyed surface; surfaceCreated
        // attaches the new one instead.
        hasSurface = false;
    }
}
