/*
 * Parses an EPUB with epublib, writes every resource under the app's files directory so WebViews
 * can open pages by file URI, then builds the spine as an ordered list of file URLs and the table
 * of contents as a ContentItem tree. All work happens in the constructor, which throws IOException
 * on read or write failure; the object is read-only afterwards. Spine and contents URLs come from
 * the same url method, so getSpineIndex can match a contents link once its anchor is stripped.
 */
package com.zxy.studentapp.business.epub.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * 打开的EPUB：用epublib读取，文件解压到应用目录下供WebView显示，给出书脊(页面)和目录
 */
public class EpubManipulator {
    private final Book book;
    private final File dir;
    private final List<String> spine = new ArrayList<String>();
    private final List<ContentItem> children;

    public EpubManipulator(String fileName, Context context) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            book = new EpubReader().readEpub(in);
        } finally {
            in.close();
        }
        // A book at any path named a.epub unpacks to filesDir/epub/a.epub/.
        dir = new File(context.getFilesDir(), "epub" + File.separator + new File(fileName).getName());
        for (Resource resource : book.getResources().getAll()) {
            File out = new File(dir, resource.getHref());
            // Creates nested folders for hrefs such as Text/ch1.xhtml.
            out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                os.write(resource.getData());
            } finally {
                os.close();
            }
        }
        for (SpineReference reference : book.getSpine().getSpineReferences()) {
            spine.add(url(reference.getResource().getHref(), null));
        }
        children = items(book.getTableOfContents().getTocReferences());
    }

    private String url(String href, String fragment) {
        String url = Uri.fromFile(new File(dir, href)).toString();
        return TextUtils.isEmpty(fragment) ? url : url + "#" + fragment;
    }

    private List<ContentItem> items(List<TOCReference> references) {
        List<ContentItem> list = new ArrayList<ContentItem>();
        for (TOCReference reference : references) {
            // A contents entry without a resource gets an empty href, so its URL points at the
            // book's directory itself.
            String href = reference.getResource() == null ? "" : reference.getResource().getHref();
            list.add(new ContentItem(reference.getTitle(), url(href, reference.getFragmentId()),
                    items(reference.getChildren())));
        }
        return list;
    }

    public int getPageSize() {
        return spine.size();
    }

    public String getSpineElementPath(int index) {
        return spine.get(index);
    }

    /**
     * 页面地址(可带#锚点)在书脊中的序号，不在书脊中为-1
     */
    public int getSpineIndex(String url) {
        int anchor = url.indexOf('#');
        // ch1.xhtml#s2 is looked up as ch1.xhtml.
        return spine.indexOf(anchor < 0 ? url : url.substring(0, anchor));
    }

    public List<ContentItem> getChildren() {
        return children;
    }

    public String[] getLanguages() {
        String language = book.getMetadata().getLanguage();
        return TextUtils.isEmpty(language) ? new String[0] : new String[]{language};
    }
}
