/*
 * Lazily builds one dialog for volume and one for brightness, each a single white-on-dark
 * TextView, and then reuses them. The show methods update the percent text and show the same
 * dialog again, and the dismiss methods hide it if it was ever built. Both dialogs belong to the
 * one Activity given, whose density sizes their padding.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Small dialogs showing the volume and brightness while a gesture changes them.
 */
public class GestureDialogManager {
    private final Activity activity;
    private Dialog volumeDialog, brightnessDialog;
    private TextView volumeText, brightnessText;

    public GestureDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showVolumeDialog(int percent) {
        // Built on first use only, so repeated calls during a drag just change the text instead of
        // creating new dialogs.
        if (volumeDialog == null) {
            volumeText = new TextView(activity);
            volumeDialog = createDialog(volumeText);
        }
        volumeText.setText("音量 " + percent + "%");
        volumeDialog.show();
    }

    public void showBrightnessDialog(int percent) {
        if (brightnessDialog == null) {
            brightnessText = new TextView(activity);
            brightnessDialog = createDialog(brightnessText);
        }
        brightnessText.setText("亮度 " + percent + "%");
        brightnessDialog.show();
    }

    public void dismissVolumeDialog() {
        // Calling this before any show does nothing, because the dialog is still null.
        if (volumeDialog != null) volumeDialog.dismiss();
    }

    public void dismissBrightnessDialog() {
        if (brightnessDialog != null) brightnessDialog.dismiss();
    }

    private Dialog createDialog(TextView textView) {
        // 12 dp in pixels, so at density 2.0 each side gets 24 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xcc000000);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(textView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window with no dimming leaves only the dark text box visible over the
            // player.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The gesture goes on in the player, so the dialog takes no touches.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }
}
