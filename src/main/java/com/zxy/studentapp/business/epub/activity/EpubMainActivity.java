/*
 * Shows a downloaded EPUB book. onCreate wires the title bar, loading overlay, contents panel and
 * page slider, then starts a worker thread. That thread restores navigator state, finds the local
 * file from the intent path, opens it in the EpubNavigator and reads its title with epublib, then
 * posts message 1 to mHandler. On the main thread the handler sets the title, builds the flattened
 * contents list, sizes the slider to the book's pages and applies the reader style. Style values
 * sit in the eight-slot settings array, which setCSS sends to the navigator; the popup menu edits
 * them and saves them in the activity's private SharedPreferences.
 */
package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldetra.utils.AndUtilPlugin;
import com.alritec.commonlib.utils.ImgUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.controller.LanguageChooser;
import com.zxy.studentapp.business.epub.inter.EPUBImpl;
import com.zxy.studentapp.business.epub.ui.EpudDirView;
import com.zxy.studentapp.business.epub.util.ContentItem;
import com.zxy.studentapp.business.epub.util.EpubManipulator;
import com.zxy.studentapp.business.epub.util.EpubMenuBean;
import com.zxy.studentapp.business.epub.util.EpubNavigator;
import com.zxy.studentapp.business.epub.util.SplitPanel;
import com.zxy.studentapp.common.bean.MediaPlayBean;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.constants.StatusConstants;
import com.zxy.studentapp.common.utils.StringUtils;
import com.zxy.studentapp.common.utils.ToastUtils;
import com.zxy.studentapp.common.view.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * EPUB文件显示的主界面
 */
public class EpubMainActivity extends MediaBaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra with the book's location. Only the name returned by StringUtils.getUrlName is
     * kept, and it is appended to StatusConstants.DOWN_LOAD_PATH.
     */
    public static final String BOOK_PATH_KEY = "path";
    /**
     * Static hook. When it is non-null, playBack calls its playBack before the activity finishes.
     */
    public static EPUBImpl epubImpl;
    /**
     * Preference key for the text color hex string. mHandler falls back to "#000000" when it is
     * absent, and the day and night options overwrite it.
     */
    public static final String SPIN_COLOR_VALUE = "spinColorValue";
    /**
     * Preference key for the background color hex string, with "#ffffff" as the fallback in
     * mHandler.
     */
    public static final String SPIN_BACKCOLOR_VALUE = "spinBackColorValue";
    /**
     * Preference key for the font size, stored as a decimal string. It defaults to "100" and the
     * popup moves it in steps of 20 between 60 and 180.
     */
    public static final String FONT_SIZE_VALUE = "fontSizeValue";
    /**
     * Boolean intent extra. When it is absent it reads as true, so a watermark is shown whenever
     * the WaterMask callback supplies one.
     */
    public static final String WATER_MASK_VISIBILITY = "water_mask";
    /**
     * Page count taken from epubManipulator.getPageSize() once loading ends. The slider maximum is
     * size - 1.
     */
    public int size;
    // Used to know on which story are we working
    public static int bookSelector;
    // SplitPanels
    protected int panelCount;
    // Setting components
    protected String[] settings;
    LinearLayout option_wrapper_layout;//内容扩大
    LinearLayout ll_default_size;//默认字体大小
    LinearLayout ll_increase_size;//增大字体大小
    LinearLayout ll_decrease_size;//减小字体大小

    LinearLayout ll_more;//更多
    /**
     * Assigned on the worker thread in startThread. mHandler and OptionClickListener read it only
     * after loading has finished.
     */
    SharedPreferences preferences;//字体切换模式
    // Book visualizer
    public EpubNavigator navigator;
    // For layout in XML
    private LinearLayout mainLayout;
    //pop窗体
    private PopupWindow popupWindow;
    // Loading window
    private View loadingLayout;
    /**
     * Book titles from the epublib metadata. This stays null if parsing failed, and the title line
     * in mHandler then throws and is caught.
     */
    private List<String> titles;
    private TitleView titleView;
    private TextView epub_content;
    // SeekBar最底部的进度条
    private SeekBar pageSlider;
    private ImageView back_btn;//退出按钮
    private TextView docNameText;//文档名字
    private ImageView iv_open;//打开pop图片
    private String path;
    /**
     * Contents entries in depth-first order, filled by getMenuData and handed to dirLayout.
     */
    private ArrayList<EpubMenuBean> epubMenuBeen = new ArrayList<EpubMenuBean>();
    // Page number as text
    private TextView pageNumber;
    // 目录
    private EpudDirView dirLayout;
    // 全屏幕的透明背景
    private RelativeLayout alphaDirLayout;
    /**
     * The book slot picked by bookSelector from navigator.getBook(). It is set in mHandler and
     * read by the slider listener.
     */
    private EpubManipulator epubManipulator;
    /**
     * The pending hide task, kept so that a new tap can cancel it before posting a fresh one.
     */
    private Runnable timeRun = null;
    // EPUB waterMask
    private ImageView maskIv;

    /**
     * Builds the views on the main thread. Anything the worker thread or mHandler touches, such as
     * navigator, pageNumber and loadingLayout, must be assigned before startThread runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epubmain);

        titleView = findViewById(R.id.topBar0Main);
        mainLayout = findViewById(R.id.MainLayout);
        alphaDirLayout = findViewById(R.id.dir_bg_layout);
        // 返回按钮
        back_btn = titleView.getBackView();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        docNameText = titleView.getTitleTv();
        iv_open = titleView.getMoreView();
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(titleView);
            }
        });

        loadingLayout = findViewById(R.id.loadingLayout);

        epub_content = (TextView) findViewById(R.id.epub_content);
        dirLayout = (EpudDirView) findViewById(R.id.dirLayout);
        dirLayout.setActivity(EpubMainActivity.this);

        // The overlay stays up until mHandler case 1 hides it. If the book file is missing, it is
        // never hidden.
        loadingLayout.setVisibility(View.VISIBLE);

        // The navigator must exist before startThread, because the worker calls loadViews and
        // openBook on it.
        navigator = new EpubNavigator(2, this);
        // 底部滚动条
        pageSlider = findViewById(R.id.pageSlider);
        pageNumber = (TextView) findViewById(R.id.pageNumber);
        pageNumber.setVisibility(View.GONE);

        maskIv = (ImageView) findViewById(R.id.mask_iv);

        epub_content.setOnClickListener(EpubMainActivity.this);
        epub_content.setVisibility(View.GONE);

        // dirLayout receives the toggle button so that it can work with the control that opens it.
        dirLayout.setBtn(epub_content);

        // Start book loading
        startThread();

        addMask();
    }

    private void addMask() {
        // Read once here and captured by both callbacks.
        final boolean isOpenWaterMask = getIntent().getBooleanExtra(WATER_MASK_VISIBILITY, true);
        WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
            @Override
            public void imgCallBack(Bitmap bitmap, float transparent, boolean showOrNot) {
                // Visibility depends only on the intent extra and on whether a bitmap was
                // supplied. The showOrNot argument is not consulted. The bitmap is redrawn at full
                // screen size before display.
                if (isOpenWaterMask && bitmap != null) {
                    bitmap = ImgUtils.createBigImgWatermark(PhoneUtils.getScreenWidth(EpubMainActivity.this), PhoneUtils.getScreenHeight(EpubMainActivity.this), bitmap, transparent);
                    maskIv.setVisibility(View.VISIBLE);
                    maskIv.setImageBitmap(bitmap);
                } else {
                    maskIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void textCallBack(String watermarkText, float transparent, String textColorStr, String textSizeStr, boolean showOrNot) {
                // Text watermarks are tiled over a screen-sized bitmap using the color and size
                // parsed from the callback strings. An empty text hides the mask.
                if (isOpenWaterMask && !TextUtils.isEmpty(watermarkText)) {
                    int textColor = PhoneUtils.getColor(textColorStr);
                    int textSize = PhoneUtils.getSize(textSizeStr);
                    Bitmap bitmap = ImgUtils.createTileTextNewWatermark(EpubMainActivity.this, PhoneUtils.getScreenWidth(EpubMainActivity.this), PhoneUtils.getScreenHeight(EpubMainActivity.this), watermarkText, transparent, textColor, textSize);
                    maskIv.setVisibility(View.VISIBLE);
                    maskIv.setImageBitmap(bitmap);
                } else {
                    maskIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void danmuCallBack(String danmuText, String horseRaceLamText, boolean openDanmu, boolean openHorseRaceLam, String danmuColor, String danmuSize, String horseRaceLamColor, String horseRaceLamSize) {

            }

        });
    }

    /**
     * 主体内容点击事件
     *
     * @param v
     */
    public void optionBtn(View v) {
        // Taps are ignored until mHandler has marked the book as loaded. After that, each tap
        // shows the button and moves the auto-hide to 3000 ms after the latest tap. For example,
        // taps at 0 s and 2 s hide the button at 5 s.
        if (!initFlag) {
            return;
        }

        showBtn();
        // Cancelling the earlier runnable stops it from hiding the button 3 s after the first tap.
        if (timeRun != null) v.removeCallbacks(timeRun);
        timeRun = new Runnable() {
            @Override
            public void run() {
                hideBtn();
            }
        };
        v.postDelayed(timeRun, 3000);
    }

    /**
     * Every key-up is consumed here. Back is handled on key-down (see onKeyDown).
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Starts book reading (epub) from a thread
     */
    private void startThread() {
        // The file read and the epublib parse run off the main thread. Results reach the UI only
        // through mHandler message 1.
        Thread t = new Thread(new Runnable() {
            public void run() {
                panelCount = 0;
                // Slot meanings, fixed by the setters below: 0 font color, 1 background, 2 font
                // type, 3 font size, 4 line height, 5 align, 6 left margin, 7 right margin.
                settings = new String[8];
                // 这个类可以保存用户的偏好状态
                preferences = getPreferences(MODE_PRIVATE);
                // Restores the navigator state that onDestroy saved into these same preferences,
                // then lets the navigator build its views from it.
                loadState(preferences);

                navigator.loadViews(preferences);

                path = getIntent().getStringExtra(BOOK_PATH_KEY);
                path = StatusConstants.DOWN_LOAD_PATH + File.separator + StringUtils.getUrlName(path);
                // When the file is missing, the thread returns without posting a message. The
                // overlay then stays visible and initFlag stays false, so the popup and the
                // content taps remain inactive.
                if (!new File(path).exists()) return;
                navigator.openBook(path, bookSelector);

                // epublib is used here only for the title. Any failure leaves titles as it was,
                // and loading still continues.
                try (FileInputStream in = new FileInputStream(path)) {
                    EpubReader epubReader = new EpubReader();
                    Book book = epubReader.readEpub(in);
                    titles = book.getMetadata().getTitles();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hands control to the main thread, where mHandler finishes setup.
                mHandler.sendEmptyMessage(1);
            }
        });
        t.start();
    }

    /**
     * Set to true only in mHandler once a book slot exists. It gates optionBtn and showPop.
     */
    private boolean initFlag = false;
    /**
     * Created with the field initializers, so it is bound to the thread that builds the activity,
     * and message handling runs there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // A null or empty titles list throws here. The exception is caught, and
                        // the title text is left unchanged.
                        docNameText.setText(titles.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The epub Manipulator to the book data calls
                    epubManipulator = navigator.getBook()[bookSelector];
                    // No book in the selected slot ends the activity with RESULT_CANCELED.
                    if (epubManipulator == null) {
                        finishThis();
                        loadingLayout.setVisibility(View.GONE);
                        return false;
                    }

                    initFlag = true;
                    initMenuData();

                    size = epubManipulator.getPageSize();
                    pageNumber.setText("1/" + size);
                    // The slider range is 0 to size - 1 and the label shows progress + 1. For a
                    // 12-page book the maximum is 11, and the last position reads "12/12".
                    pageSlider.setMax(size - 1);
                    pageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            pageNumber.setText((progress + 1) + "/" + size);
                            // Each slider change loads the spine element at that index, whether or
                            // not the user caused it.
                            navigator.setBookPage(epubManipulator.getSpineElementPath(progress), bookSelector);
                        }
                    });
                    // 设置默认的背景颜色为白色，前景颜色为黑色
                    setColor(preferences.getString(SPIN_COLOR_VALUE, "#000000"));
                    pageNumber.setTextColor(Color.parseColor(preferences.getString(SPIN_COLOR_VALUE, "#000000")));
                    setBackColor(preferences.getString(SPIN_BACKCOLOR_VALUE, "#ffffff"));
                    // 设置适配系统的字号
                    setFontSize(preferences.getString(FONT_SIZE_VALUE, "100"));
                    setCSS();

                    // A zero count means no panel was added while the worker ran loadViews, so the
                    // views are loaded again here.
                    if (panelCount == 0) {
                        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                        navigator.loadViews(preferences);
                    }

                    loadingLayout.setVisibility(View.GONE);

                    break;
                case 2:
                    // Dismisses the loading dialog that setCSS shows.
                    loadDialog.loadDialogDismiss();
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 初始化菜单，目录
     */
    private void initMenuData() {
        // Appends the book's contents to epubMenuBeen and gives dirLayout the list, the
        // manipulator and the navigator it needs to jump to entries.
        EpubManipulator epubManipulator = navigator.getBook()[bookSelector];
        List<ContentItem> childList = epubManipulator.getChildren();
        getMenuData(childList);

        dirLayout.updateData(epubMenuBeen);
        dirLayout.setEpubManipulator(epubManipulator);
        dirLayout.setEpubNavigator(navigator);
    }

    /**
     * Flattens the table of contents depth-first into epubMenuBeen. A parent is added before its
     * children: a chapter A holding sections A1 and A2 gives the order A, A1, A2. Entries are
     * appended, and the list is not cleared here.
     */
    private void getMenuData(List<ContentItem> epublist) {
        int size = epublist.size();
        for (int x = 0; x < size; x++) {
            EpubMenuBean epubMenuBean = new EpubMenuBean();
            ContentItem contentItem = epublist.get(x);
            List<ContentItem> list = contentItem.getChildren();
            epubMenuBean.setName(contentItem.getTitle());
            epubMenuBean.setUrl(contentItem.getUrl());
            epubMenuBeen.add(epubMenuBean);
            // Recursion happens only for non-empty child lists, so leaf entries end the descent.
            if (list != null && list.size() > 0) {
                getMenuData(list);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Tells the script layer the reader is in the foreground, passing an empty string.
        AndUtilPlugin.resumeToJs("");
    }

    protected void onPause() {
        super.onPause();
        // The matching background notice, also with an empty string.
        AndUtilPlugin.pauseToJs("");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the views when no panel is present before any book is opened.
        if (panelCount == 0) {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            navigator.loadViews(preferences);
        }

        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK, opens the path stored under the R.string.bpath key in the current book
            // slot. Other result codes only trigger the view reload above.
            String bookPath = data.getStringExtra(getString(R.string.bpath));
            navigator.openBook(bookPath, bookSelector);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Adds the panel fragment into MainLayout under its own tag. The count goes up only when
     * commit did not throw.
     */
    public void addPanel(SplitPanel panel) {
        try {
            // 获取片段管理器
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            // 像布局文件中指定的布局LinearLayout添加一个fragment（SplitPanel）
            transaction.add(R.id.MainLayout, panel, panel.getTag());
            transaction.commit();
            panelCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-attaches a detached panel. The count goes up so that it tracks panels currently shown.
     */
    public void attachPanel(SplitPanel panel) {
        // 获取片段管理器
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.attach(panel);
        transaction.commit();
        panelCount++;
    }

    /**
     * Detaching keeps the fragment for later reattachment but lowers the count.
     */
    public void detachPanel(SplitPanel panel) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();

        transaction.detach(panel);
        transaction.commit();
        panelCount--;
    }

    /**
     * Lowers the count without ending the activity, even when it reaches zero. Exceptions are
     * ignored.
     */
    public void removePanelWithoutClosing(SplitPanel panel) {
        try {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.remove(panel);
            transaction.commit();
            panelCount--;
        } catch (Exception ignored) {
        }
    }

    /**
     * Removing the last panel, when the count drops to zero or below, ends the activity.
     */
    public void removePanel(SplitPanel panel) {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        transaction.remove(panel);
        transaction.commit();
        panelCount--;
        if (panelCount <= 0) finishThis();
    }

    /**
     * Exactly two languages are paired directly as 0 to 1. One language, or three or more, opens a
     * LanguageChooser dialog with the tome and list. None shows an error toast.
     */
    public void chooseLanguage(int tome) {
        String[] languages = navigator.getLanguagesBook(tome);

        if (languages.length == 2)
            refreshLanguages(tome, 0, 1);
        else if (languages.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.tome), tome);
            bundle.putStringArray(getString(R.string.lang), languages);
            LanguageChooser languageChooser = new LanguageChooser();
            languageChooser.setArguments(bundle);
            languageChooser.show(getFragmentManager(), "");
        } else {
            errorMessage(getString(R.string.error_noOtherLanguages));
        }
    }

    public void refreshLanguages(int tome, int origin, int destination) {
        // Asks the navigator to pair the origin and destination languages of that tome.
        navigator.parallelText(tome, origin, destination);
    }

    /**
     * Shows the loading dialog and sends all eight settings for the current book. The navigator
     * callback dismisses the dialog when the UI work is done.
     */
    public void setCSS() {
        loadDialog.loadDialogShow();
        navigator.changeCSS(bookSelector, settings, new EpubNavigator.UiInterFace() {
            @Override
            public void afterUIContol() {
                loadDialog.loadDialogDismiss();
            }
        });
    }

    // Backgroundcolor
    public void setBackColor(String hexa) {
        // Stored only. Nothing changes on screen until setCSS.
        settings[1] = hexa;
    }

    // FontColor
    public void setColor(String hexa) {
        settings[0] = hexa;
    }

    // FontType
    public void setFontType(String fontType) {
        settings[2] = fontType;
    }

    // FontSize
    public void setFontSize(String fontSize) {
        settings[3] = fontSize;
    }

    // LineHeight
    public void setLineHeight(String lineHeight) {
        // A null line height keeps the previous value. The other setters store null as given.
        if (lineHeight != null)
            settings[4] = lineHeight;
    }

    // TextAlign
    public void setAlign(String align) {
        settings[5] = align;
    }

    // Margins
    public void setMarginLeft(String marginL) {
        settings[6] = marginL;
    }

    public void setMarginRight(String marginR) {
        settings[7] = marginR;
    }

    protected void changeViewsSize(float size) {
        // Passes the new size straight to the navigator.
        navigator.changeViewsSize(size);
    }

    public int getHeight() {
        // Uses the measured height, which is 0 before the layout has been measured.
        LinearLayout ll = (LinearLayout) findViewById(R.id.MainLayout);

        return ll.getMeasuredHeight();
    }

    public int getWidth() {
        // Uses the laid-out width, which is 0 before layout.
        LinearLayout ll = (LinearLayout) findViewById(R.id.MainLayout);

        return ll.getWidth();
    }

    protected void saveState(SharedPreferences.Editor savedState) {
        // Writes navigator state into the editor. The caller must commit it, as onDestroy does.
        navigator.saveState(savedState);
    }

    protected void loadState(SharedPreferences sh) {
        // Reads state back from the same private preferences that saveState writes.
        navigator.loadState(sh);
    }

    private void finishThis() {
        // Every exit path in this activity goes through here and reports RESULT_CANCELED with an
        // empty intent.
        this.setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void errorMessage(String error) {
        Toast toast = Toast.makeText(getApplicationContext(), error,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, not auto-repeats. It closes the popup first, then the
        // contents panel, and only then leaves through playBack. The key is consumed in all three
        // cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                if (dirLayout.getVisibility() == View.VISIBLE) {
                    dirLayout.closeDir(true);
                } else {
                    playBack();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void playBack() {
        // Gives the static hook a chance to act before the activity finishes.
        if (epubImpl != null) {
            epubImpl.playBack(EpubMainActivity.this);
        }
        finishThis();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.epub_content:
                // The content button toggles the contents panel. A tap on dirLayout itself always
                // closes it.
                if (dirLayout.getVisibility() == View.GONE) {
                    dirLayout.showDir();
                } else {
                    dirLayout.closeDir(true);
                }
                break;
            case R.id.dirLayout:
                dirLayout.closeDir(true);
                break;
            default:
                break;
        }
    }

    /**
     * EPUB最顶部部局的点击事件处理
     *
     * @param view 弹窗的锚点视图
     */
    private void showPop(View view) {
        // Inflates a new popup on each call and rebinds the option views to it. The popup is shown
        // under the title bar only after the book has loaded.
        View v = LayoutInflater.from(EpubMainActivity.this).inflate(R.layout.epub_pop_new_open, null);
        //整体字号
        ll_default_size = (LinearLayout) v.findViewById(R.id.ll_default_size);
        ll_increase_size = (LinearLayout) v.findViewById(R.id.ll_increase_size);
        ll_decrease_size = (LinearLayout) v.findViewById(R.id.ll_decrease_size);
        option_wrapper_layout = (LinearLayout) v.findViewById(R.id.option_wrapper_layout);

        ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
        ll_default_size.setOnClickListener(new OptionClickListener());
        ll_increase_size.setOnClickListener(new OptionClickListener());
        ll_decrease_size.setOnClickListener(new OptionClickListener());

        option_wrapper_layout.setOnClickListener(new OptionClickListener());
        ll_more.setOnClickListener(new OptionClickListener());
        v.findViewById(R.id.tv_day_text).setOnClickListener(new OptionClickListener());
        v.findViewById(R.id.tv_night_text).setOnClickListener(new OptionClickListener());

        // The popup is full screen, so a tap on option_wrapper_layout outside the option rows
        // dismisses it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //视图外可触摸
        popupWindow.setOutsideTouchable(true);
        //可获取焦点
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (initFlag) {
                popupWindow.showAsDropDown(view);
            }
        }
    }

    /**
     * 字体大小、背景选择点击事件
     */
    class OptionClickListener implements View.OnClickListener {

        /**
         * Each click reads the current size from preferences and batches its writes in one editor,
         * which is committed at the end. From the default of 100, steps of 20 allow 60, 80, 100,
         * 120, 140, 160 and 180.
         */
        @Override
        public void onClick(View v) {
            // 点击时，整个字号大小 20px递增
            int fontSizevalue;
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            fontSizevalue = Integer.valueOf(preferences.getString(
                    FONT_SIZE_VALUE, "100"));
            switch (v.getId()) {
                case R.id.tv_in_text:
                    // The limit checks use equality, which holds because every stored size stays
                    // on the 20-step grid that starts at 100.
                    if (fontSizevalue == 180) {
                        Toast.makeText(getApplicationContext(),
                                "字体已放大到最大", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fontSizevalue += 20;
                    editor.putString(FONT_SIZE_VALUE, "" + fontSizevalue);
                    setFontSize("" + fontSizevalue);
                    setCSS();
                    break;
                case R.id.tv_de_text:
                    if (fontSizevalue == 60) {
                        Toast.makeText(getApplicationContext(),
                                "字体已缩小到最小", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fontSizevalue -= 20;
                    editor.putString(FONT_SIZE_VALUE, "" + fontSizevalue);
                    setFontSize("" + fontSizevalue);
                    setCSS();
                    break;
                case R.id.tv_day_text:
                    // 切换到白天模式
                    pageNumber.setTextColor(Color.BLACK);
                    setColor(getString(R.string.black_rgb));
                    setBackColor(getString(R.string.white_rgb));
                    setCSS();
                    editor.putString(SPIN_COLOR_VALUE, getString(R.string.black_rgb));
                    editor.putString(SPIN_BACKCOLOR_VALUE, getString(R.string.white_rgb));
                    popupWindow.dismiss();
                    break;
                case R.id.tv_night_text:
                    // 切换到夜间模式
                    pageNumber.setTextColor(Color.WHITE);
                    // Night mode reverses the colors and saves white text on black.
                    setColor(getString(R.string.white_rgb));
                    setBackColor(getString(R.string.black_rgb));
                    setCSS();
                    editor.putString(SPIN_COLOR_VALUE, getString(R.string.white_rgb));
                    editor.putString(SPIN_BACKCOLOR_VALUE, getString(R.string.black_rgb));
                    popupWindow.dismiss();

                    break;
                case R.id.ll_default_size://默认大小
                    // Highlights the chosen size button with the tinted image and resets the other
                    // two to their normal images.
                    ll_default_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.default_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));
                    ll_increase_size.setBackground(getResources().getDrawable(R.drawable.inscrese_size_normal));
                    ll_decrease_size.setBackground(getResources().getDrawable(R.drawable.descrese_size_normal));

                    editor.putString(FONT_SIZE_VALUE, "100");
                    setFontSize("100");
                    setCSS();

                    break;
                case R.id.ll_increase_size:
                    ll_default_size.setBackground(getResources().getDrawable(R.drawable.default_size_normal));
                    ll_increase_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.inscrese_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));
                    ll_decrease_size.setBackground(getResources().getDrawable(R.drawable.descrese_size_normal));

                    // At 180 a toast is shown, and the early return skips the commit, so nothing
                    // is written.
                    if (fontSizevalue == 180) {
                        Toast.makeText(getApplicationContext(),
                                "字体已放大到最大", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fontSizevalue += 20;
                    editor.putString(FONT_SIZE_VALUE, "" + fontSizevalue);
                    setFontSize("" + fontSizevalue);
                    setCSS();
                    break;
                case R.id.ll_decrease_size:
                    ll_default_size.setBackground(getResources().getDrawable(R.drawable.default_size_normal));
                    ll_increase_size.setBackground(getResources().getDrawable(R.drawable.inscrese_size_normal));
                    ll_decrease_size.setBackground(new BitmapDrawable(DisplayUtils.transImgColor(EpubMainActivity.this, R.drawable.descrese_size_pre, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR)));

                    // At 60 the same early return leaves the stored size unchanged.
                    if (fontSizevalue == 60) {
                        Toast.makeText(getApplicationContext(),
                                "字体已缩小到最小", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fontSizevalue -= 20;
                    editor.putString(FONT_SIZE_VALUE, "" + fontSizevalue);
                    setFontSize("" + fontSizevalue);
                    setCSS();

                    break;
                case R.id.option_wrapper_layout:

                    popupWindow.dismiss();

                    break;
                case R.id.ll_more:

                    ToastUtils.show(EpubMainActivity.this, "此功能尚未开发");

                    break;

            }
            // Reached by every case except the two limit returns, so choices persist across
            // launches.
            editor.commit();
        }
    }

    public SeekBar getPageSlider() {
        return pageSlider;
    }

    public TextView getPageNumber() {
        return pageNumber;
    }

    public long getInTime() {
        // The current time in whole seconds since the epoch.
        return System.currentTimeMillis() / 1000;
    }

    protected void onDestroy() {
        // Saves navigator state to the activity's private preferences so that the next startThread
        // can restore it.
        super.onDestroy();

        // Saves book data
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor savedState = preferences.edit();
        saveState(savedState);
        savedState.commit();
    }

    /**
     * 显示背景颜色
     */
    public void showBg() {
        // Fades the dim background in over 500 ms. It does nothing if the view was not found.
        if (alphaDirLayout == null) return;

        alphaDirLayout.setVisibility(View.VISIBLE);

        // 动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
        alphaAnimation.setDuration(500);
        alphaDirLayout.setAnimation(alphaAnimation);
    }

    public void hideBg() {
        if (alphaDirLayout == null) return;

        // Hides at once and then fades out over 300 ms.
        alphaDirLayout.setVisibility(View.GONE);

        // 动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaDirLayout.setAnimation(alphaAnimation);
    }

    public void showBtn() {
        // Acts only on a real state change, so repeated taps do not restart the fade.
        if (epub_content.getVisibility() == View.GONE) {
            epub_content.setVisibility(View.VISIBLE);

            // 动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            epub_content.setAnimation(alphaAnimation);
        }
    }

    public void hideBtn() {
        // Runs from the timer posted in optionBtn. The guard avoids replaying the fade when the
        // button is already hidden.
        if (epub_content.getVisibility() == View.VISIBLE) {
            epub_content.setVisibility(View.GONE);

            // 动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            epub_content.setAnimation(alphaAnimation);
        }
    }

    @Override
    public int getVideoViewCurrentPosition() {
        // The reader plays no media, so position and progress are 0 and there is no MediaPlayBean.
        return 0;
    }

    @Override
    public float getProgress() {
        return 0;
    }

    @Override
    public MediaPlayBean getMediaPlayBean() {
        return null;
    }
}
