package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.StatusConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

/**
 * Host part for the readers: places test books under DOWN_LOAD_PATH, starts the reader that the
 * page asked for (Robolectric does not start activities by itself) and presses back.
 * Calls: "!Reader.epub book.epub", "!Reader.pdf doc.pdf", "!Reader.open", "!Reader.tap view_id", "!Reader.back".
 */
public class Reader {
    public static Activity reader;
    private static ActivityController<? extends Activity> controller;
    private static Intent request;

    /** A two-chapter EPUB with a title and a table of contents. */
    public static File epub(Activity main, String name) throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("Two Chapters");
        for (int i = 1; i <= 2; i++) {
            String html = "<html><head><title>C" + i + "</title></head><body><p>Chapter " + i + "</p></body></html>";
            book.addSection("Chapter " + i, new Resource(html.getBytes("UTF-8"), "chapter" + i + ".html"));
        }
        File file = place(name);
        try (OutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }
        return file;
    }

    /** A two-page PDF, each page 200 x 300 points. */
    public static File pdf(Activity main, String name) throws Exception {
        PDFBoxResourceLoader.init(main.getApplicationContext());
        File file = place(name);
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(new PDRectangle(200, 300)));
            doc.addPage(new PDPage(new PDRectangle(200, 300)));
            doc.save(file);
        }
        return file;
    }

    private static File place(String name) {
        File file = new File(StatusConstants.DOWN_LOAD_PATH, name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Starts the activity the page asked for and waits until it leaves its loading view. */
    @SuppressWarnings("unchecked")
    public static Activity open(Activity main, String ignored) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        request = started.intent;
        controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                request.getComponent().getClassName()), request).setup();
        reader = controller.get();
        View loading = reader.findViewById(reader.getClass().getSimpleName().equals("PDFActivity")
                ? R.id.pdf_loading : R.id.loadingLayout);
        until(() -> loading.getVisibility() != View.VISIBLE);
        TextView title = reader.findViewById(R.id.title_tv);
        System.out.println("reader " + reader.getClass().getSimpleName() + " request " + started.requestCode
                + " title \"" + (title == null ? "" : title.getText()) + "\" loading "
                + (loading.getVisibility() == View.VISIBLE ? "shown" : "gone"));
        return reader;
    }

    /** "view_id": taps a view of the reader or of its open popup; shows the stored font size and the directory. */
    public static void tap(Activity main, String id) {
        int res = reader.getResources().getIdentifier(id, "id", reader.getPackageName());
        View view = reader.findViewById(res);
        (view != null ? view : shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(res)).performClick();
        View dir = reader.findViewById(R.id.dirLayout);
        System.out.println("= font " + reader.getPreferences(Activity.MODE_PRIVATE).getString("fontSizeValue", "100")
                + ", directory " + (dir.getVisibility() == View.VISIBLE ? "shown" : "gone"));
    }

    /** Presses back (down and up) in the reader; once it finishes, closes it as Android does and hands its result to the page. */
    public static void back(Activity main, String ignored) {
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("reader finishing " + reader.isFinishing());
        if (!reader.isFinishing()) {
            return;
        }
        controller.pause().stop().destroy();
        ShadowActivity shadow = shadowOf(reader);
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Runs the main looper until the condition holds or 5 seconds pass. */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
