/*
 * Drives the QR scanner from the page. An AndUtilPlugin "scanner" call opens MipcaActivityCapture
 * with the title from its arguments, Device.camera feeds it preview frames and Device.back presses
 * back. An empty frame leaves the scanner open and the call unanswered. A frame with text closes
 * it and answers the call once with that text. Backing out closes it without sending anything.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zxy.studentapp.common.component.qr.MipcaActivityCapture;
import com.zxy.studentapp.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Test
    public void previewFrameWithQrCodeReturnsItsTextOnceAndCancelSendsNothing() throws Exception {
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        String scan = page.exec("AndUtilPlugin", "scanner", "[1,\"扫码签到\"]");
        MipcaActivityCapture scanner = Device.scanner(activity);
        assertEquals("扫码签到", ((TextView) scanner.findViewById(R.id.qr_title_tv)).getText().toString());

        // An empty frame decodes to nothing, so the scanner must stay open and page.last must
        // still be null for the call.
        Device.camera(activity, "");
        page.settle(100);
        assertFalse(scanner.isFinishing());
        assertNull(page.last(scan));

        Device.camera(activity, "hello-123");
        page.settle(100);
        assertTrue(scanner.isFinishing());
        assertEquals("S11 " + scan + " s{\"code\":\"-1\",\"text\":\"hello-123\"}", page.last(scan));

        // With 0 and no title given, the scanner falls back to its default title.
        String again = page.exec("AndUtilPlugin", "scanner", "[0]");
        scanner = Device.scanner(activity);
        assertEquals("扫描二维码", ((TextView) scanner.findViewById(R.id.qr_title_tv)).getText().toString());
        // Counts the messages before back is pressed, so any answer sent on cancel would raise the
        // count.
        int sent = page.messages.size();
        Device.back(activity, "");
        page.settle(100);
        assertTrue(scanner.isFinishing());
        assertEquals(sent, page.messages.size());
        assertNull(page.last(again));
    }
}
