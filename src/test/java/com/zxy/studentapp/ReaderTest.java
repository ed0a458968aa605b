/*
 * Opens books from the page through AndUtilPlugin, using docTurnTo for an epub and pdfTurnTo for a
 * pdf, and checks the reader screens' own controls. While the epub reader shows, the web view gets
 * docResumeCallBack, and on close it gets docPauseCallBack. On close, the static epubImpl or
 * pdfImpl hook is invoked when set, and the call is answered with 0. A file that cannot be found
 * keeps the loading view up and the reader open.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.PDFActivity;
import com.zxy.studentapp.host.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Test
    public void docTurnToReadsTheBookMovesPagesListsTocStoresFontAndReturnsZero() throws Exception {
        MainActivity main = Page.launch(null);
        Page page = new Page(main);
        Reader.epub(main, "book.epub");
        AtomicBoolean told = new AtomicBoolean();
        // A static hook, so it is reset to null at the end to keep it out of later tests.
        EpubMainActivity.epubImpl = activity -> told.set(true);
        // The ?v=1 query on the url does not stop book.epub from opening.
        String id = page.exec("AndUtilPlugin", "docTurnTo", "[\"https://host/files/book.epub?v=1\", true]");
        Activity reader = Reader.open(main, "");
        WebView pageView = main.findViewById(R.id.webview_id);
        assertTrue(shadowOf(pageView).getLastLoadedUrl().contains("window.docResumeCallBack()"));

        assertEquals("Two Chapters", ((TextView) reader.findViewById(R.id.title_tv)).getText().toString());
        // The counter counts chapters: two chapters give 1/2.
        assertEquals("1/2", ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString());
        WebView panel = (WebView) ((ViewGroup) reader.findViewById(R.id.MainLayout)).getChildAt(0);
        assertTrue(shadowOf(panel).getLastLoadedUrl().endsWith("chapter1.html"));
        ((SeekBar) reader.findViewById(R.id.pageSlider)).setProgress(1);
        assertEquals("2/2", ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString());
        assertTrue(shadowOf(panel).getLastLoadedUrl().endsWith("chapter2.html"));

        // Tapping the content shows the table of contents, which lists both chapter titles in
        // order.
        reader.findViewById(R.id.epub_content).performClick();
        View dir = reader.findViewById(R.id.dirLayout);
        assertEquals(View.VISIBLE, dir.getVisibility());
        ListAdapter toc = ((ListView) ((ViewGroup) dir).getChildAt(0)).getAdapter();
        assertEquals(2, toc.getCount());
        assertEquals("Chapter 1", toc.getItem(0));
        assertEquals("Chapter 2", toc.getItem(1));

        reader.findViewById(R.id.title_more_img).performClick();
        shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_increase_size).performClick();
        // The font size is stored as a string in the reader activity's own preferences.
        assertEquals("120", reader.getPreferences(Activity.MODE_PRIVATE).getString(EpubMainActivity.FONT_SIZE_VALUE, null));

        // Back (key down and up) closes the popup, then the directory, then the reader.
        Reader.back(main, "");
        // Each back press closes only the topmost layer: first the popup, then the directory, then
        // the reader.
        assertFalse(shadowOf(reader.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(reader.isFinishing());
        Reader.back(main, "");
        assertEquals(View.GONE, dir.getVisibility());
        assertFalse(reader.isFinishing());
        Reader.back(main, "");
        // The settle lets the close reach the page: the pause callback, the hook and the answer 0.
        page.settle(300);
        assertTrue(reader.isFinishing());
        assertTrue(shadowOf(pageView).getLastLoadedUrl().contains("window.docPauseCallBack()"));
        assertTrue(told.get());
        // The stored size survives the reader finishing.
        assertEquals("120", reader.getPreferences(Activity.MODE_PRIVATE).getString(EpubMainActivity.FONT_SIZE_VALUE, null));
        EpubMainActivity.epubImpl = null;
        assertEquals("S11 " + id + " s0", page.last(id));
    }

    @Test
    public void fontSizeStopsAt180And60AndAMissingBookStaysLoading() throws Exception {
        MainActivity main = Page.launch(null);
        Page page = new Page(main);
        Reader.epub(main, "bounds.epub");
        page.exec("AndUtilPlugin", "docTurnTo", "[\"bounds.epub\"]");
        Activity reader = Reader.open(main, "");
        // Increasing at 180 and decreasing at 60 must leave the stored size unchanged.
        int[][] cases = {{180, R.id.ll_increase_size}, {60, R.id.ll_decrease_size}};
        for (int[] c : cases) {
            // commit() writes synchronously, so the click reads the seeded value.
            reader.getPreferences(Activity.MODE_PRIVATE).edit().putString(EpubMainActivity.FONT_SIZE_VALUE, "" + c[0]).commit();
            reader.findViewById(R.id.title_more_img).performClick();
            shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(c[1]).performClick();
            assertEquals("" + c[0], reader.getPreferences(Activity.MODE_PRIVATE).getString(EpubMainActivity.FONT_SIZE_VALUE, null));
        }

        // An unknown book keeps the loading view up and does not close the reader.
        page.exec("AndUtilPlugin", "docTurnTo", "[\"missing.epub\"]");
        Activity missing = Reader.open(main, "");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(missing.isFinishing());
    }

    @Test
    public void pdfTurnToRendersBothPagesAndReturnsZero() throws Exception {
        MainActivity main = Page.launch(null);
        Page page = new Page(main);
        Reader.pdf(main, "doc.pdf");
        AtomicBoolean told = new AtomicBoolean();
        PDFActivity.pdfImpl = activity -> told.set(true);
        // The second argument becomes the reader's title.
        String id = page.exec("AndUtilPlugin", "pdfTurnTo", "[\"https://host/files/doc.pdf\", \"A PDF\", 0]");
        Activity reader = Reader.open(main, "");

        assertEquals("A PDF", ((TextView) reader.findViewById(R.id.title_tv)).getText().toString());
        ListView list = reader.findViewById(R.id.pdf_list);
        ListAdapter pages = list.getAdapter();
        assertEquals(2, pages.getCount());
        for (int i = 0; i < 2; i++) {
            // getView starts rendering each page; items fill in later, hence the wait.
            pages.getView(i, null, list);
        }
        assertTrue(Reader.until(() -> pages.getItem(0) != null && pages.getItem(1) != null));
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = (Bitmap) pages.getItem(i);
            // Every rendered page bitmap is 200 by 300.
            assertEquals(200, bitmap.getWidth());
            assertEquals(300, bitmap.getHeight());
        }

        Reader.back(main, "");
        page.settle(300);
        assertTrue(told.get());
        assertTrue(reader.isFinishing());
        assertEquals("S11 " + id + " s0", page.last(id));
        PDFActivity.pdfImpl = null;

        // none.pdf cannot be loaded, so the loading view stays and the reader does not finish.
        page.exec("AndUtilPlugin", "pdfTurnTo", "[\"https://host/files/none.pdf\", \"None\", 0]");
        Activity missing = Reader.open(main, "");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.pdf_loading).getVisibility());
        assertFalse(missing.isFinishing());
    }
}
