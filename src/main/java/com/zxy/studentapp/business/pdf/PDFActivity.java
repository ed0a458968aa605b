/*
 * Shows a downloaded PDF as a scrolling list of page images. onCreate reads the MediaPlayBean from
 * the intent, sets the title, optional watermark and list, then opens the file on the executor;
 * once loaded, pageCount is set on the main thread and the list starts asking for pages. Each
 * unrendered page is rendered on the executor, cached in a byte-sized LruCache and the list
 * refreshed. lock guards document and renderer against onDestroy closing them, and destroyed stops
 * late results from being used.
 */
package com.zxy.studentapp.business.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alritec.commonlib.utils.ImgUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.MediaBaseActivity;
import com.zxy.studentapp.common.bean.MediaPlayBean;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.view.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * PDF文件显示界面：打开已下载的文件，页面在后台线程渲染后逐页显示
 */
public class PDFActivity extends MediaBaseActivity {
    /**
     * Intent extra key; any nonzero int turns the watermark on, and an absent extra means off.
     */
    public static final String WATER_MASK_VISIBILITY = "open_water_mask";
    /**
     * Static hook told about the exit in playBack before finishing; when null the screen just
     * closes.
     */
    public static PDFImpl pdfImpl;
    private final Executor executor = new ThreadPerTaskExecutor();
    /**
     * Posts results back to the main thread, where views, the adapter, rendering and the cache are
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    /**
     * Pages with a render in flight; used only on the main thread, so it needs no lock.
     */
    private final Set<Integer> rendering = new HashSet<Integer>();
    /**
     * Budget is one eighth of the max heap in bytes, since sizeOf counts bitmap bytes. Example: a
     * 268,435,456-byte heap gives 33,554,432 bytes, which holds five pages of 5,600,000 bytes each
     * (1000×1400 at 4 bytes per pixel), not six.
     */
    private final LruCache<Integer, Bitmap> pages = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private MediaPlayBean mediaPlayBean;
    private PDDocument document;
    private PDFRenderer renderer;
    /**
     * Written under lock in onDestroy; read by the loader so a document opened after destroy gets
     * closed.
     */
    private boolean destroyed;
    /**
     * Stays 0 until loading finishes, so the list is empty behind the loading layout.
     */
    private int pageCount;
    private View loadingLayout;
    private ImageView maskIv;
    private PageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        TitleView titleView = findViewById(R.id.pdf_title);
        titleView.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBack();
            }
        });
        // The intent must carry a MediaPlayBean; without one the next line throws.
        mediaPlayBean = (MediaPlayBean) getIntent().getSerializableExtra(GlobalConstants.INTENT_SERIALIZE);
        titleView.getTitleTv().setText(mediaPlayBean.getMediaTitle());
        loadingLayout = findViewById(R.id.pdf_loading);
        maskIv = findViewById(R.id.pdf_mask_iv);
        adapter = new PageAdapter();
        ((ListView) findViewById(R.id.pdf_list)).setAdapter(adapter);
        if (getIntent().getIntExtra(WATER_MASK_VISIBILITY, 0) != 0) addMask();

        // Must run before PDDocument.load in openDocument.
        PDFBoxResourceLoader.init(getApplicationContext());
        // getMideaUrl is used as a local file path.
        openDocument(new File(mediaPlayBean.getMideaUrl()));
    }

    /**
     * 后台打开文件；文件不存在或打不开时停留在加载界面
     */
    private void openDocument(final File file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!file.exists()) return;
                try {
                    PDDocument doc = PDDocument.load(file);
                    // If onDestroy already ran, it found document null, so the new document is
                    // closed here instead.
                    synchronized (lock) {
                        if (destroyed) {
                            doc.close();
                            return;
                        }
                        document = doc;
                        renderer = new PDFRenderer(doc);
                    }
                    final int count = doc.getNumberOfPages();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Count and refresh change together on the main thread, as the adapter
                            // requires.
                            pageCount = count;
                            adapter.notifyDataSetChanged();
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                } catch (IOException e) {
                    // A load failure also leaves the loading layout showing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 后台渲染一页(页面原尺寸)，完成后刷新列表
     */
    private void renderPage(final int page) {
        // add returns false while this page is queued, so repeated getView calls for an unrendered
        // page start only one job.
        if (!rendering.add(page)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Rendering holds the lock, so onDestroy waits instead of closing the document
                // mid-render; renders also run one at a time.
                synchronized (lock) {
                    try {
                        // renderer is null before loading and after onDestroy, leaving bitmap
                        // null.
                        if (renderer != null) bitmap = renderer.renderImage(page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared even on failure, so the page is tried again the next time
                        // getView shows it.
                        rendering.remove(page);
                        if (result != null && !destroyed) {
                            // May evict least recently used pages; an evicted page renders again
                            // when scrolled back into view.
                            pages.put(page, result);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    private void addMask() {
        // An image callback with a bitmap, or a text callback with text, shows a screen-sized
        // mask; otherwise nothing appears.
        WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
            @Override
            public void imgCallBack(Bitmap bitmap, float alpha, boolean open) {
                if (bitmap == null) return;
                showMask(ImgUtils.createBigImgWatermark(PhoneUtils.getScreenWidth(PDFActivity.this), PhoneUtils.getScreenHeight(PDFActivity.this), bitmap, alpha));
            }

            @Override
            public void textCallBack(String text, float alpha, String color, String size, boolean open) {
                if (TextUtils.isEmpty(text)) return;
                showMask(ImgUtils.createTileTextNewWatermark(PDFActivity.this, PhoneUtils.getScreenWidth(PDFActivity.this), PhoneUtils.getScreenHeight(PDFActivity.this), text, alpha, PhoneUtils.getColor(color), PhoneUtils.getSize(size)));
            }

            @Override
            public void danmuCallBack(String danmuText, String horseRaceLamText, boolean openDanmu, boolean openHorseRaceLam, String danmuColor, String danmuSize, String horseRaceLamColor, String horseRaceLamSize) {
            }
        });
    }

    private void showMask(Bitmap bitmap) {
        maskIv.setImageBitmap(bitmap);
        maskIv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding back doesn't call playBack repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            playBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the title's back arrow and the back key: notify pdfImpl, then close with
     * RESULT_CANCELED.
     */
    private void playBack() {
        if (pdfImpl != null) {
            pdfImpl.playBack(PDFActivity.this);
        }
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Taking the lock waits for any running render or document hand-over before the document
        // is closed.
        synchronized (lock) {
            destroyed = true;
            renderer = null;
            try {
                if (document != null) document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getVideoViewCurrentPosition() {
        // A PDF has no playback position or progress, so both report 0.
        return 0;
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public MediaPlayBean getMediaPlayBean() {
        return mediaPlayBean;
    }

    /**
     * 每页一张图；未渲染的页先占半屏高度并开始渲染
     */
    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Bitmap getItem(int position) {
            // Null while a page is unrendered or after eviction.
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always ImageViews created below, so the cast holds.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PDFActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAdjustViewBounds(true);
                imageView.setBackgroundColor(Color.WHITE);
            }
            Bitmap bitmap = getItem(position);
            imageView.setImageBitmap(bitmap);
            // Example: a list 1600 px tall gives unrendered rows 800 px high; once the bitmap
            // arrives the minimum drops to 0 and adjustViewBounds sizes the row to the page.
            imageView.setMinimumHeight(bitmap == null ? parent.getHeight() / 2 : 0);
            // Called on every bind; renderPage ignores pages already queued.
            if (bitmap == null) renderPage(position);
            return imageView;
        }
    }
}
