/*
 * Runs a live-class player inside a Cordova-hosted Activity. It lays a player layout over the
 * page, with a large video area and a smaller document area, fetches ticket and detail data over
 * OkHttp, and joins the live room through the room SDK. A start call first posts initCallBack to
 * the UI thread to build the room objects, then requests a ticket; a reply without a known error
 * code leads to the detail request, whose parsed bean drives initParams and the join. Network
 * replies, SDK events and button clicks all become numbered messages on liveHandler, which
 * forwards each to JavaScript as a JSON {code, data} result on the stored startCall. leaveCast
 * undoes a session by releasing the SDK objects, the wake lock and the QA history.
 */
package com.zxy.studentapp.business.live.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.zxy.gensee.ChatResource;
import com.zxy.gensee.GenseeApplication;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.gensee.utils.DemoConfig;
import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.gensee.utils.InflaterUtils;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.live.bean.GenseeDetailBean;
import com.zxy.studentapp.business.live.bean.QaLiveBean;
import com.zxy.studentapp.business.live.bean.QaStatusBean;
import com.zxy.studentapp.business.live.impl.RoomImpl;
import com.zxy.studentapp.business.live.view.LiveDocView;
import com.zxy.studentapp.business.live.view.LiveVideoView;
import com.zxy.studentapp.common.constants.StatusConstants;
import com.zxy.studentapp.common.utils.EngDNSUtils;
import com.zxy.studentapp.common.utils.HttpLogger;
import com.zxy.studentapp.common.utils.NetUtils;
import com.zxy.studentapp.common.utils.PhoneUtils;
import com.zxy.studentapp.common.utils.ToastUtils;
import com.zxy.studentapp.common.utils.WindowManagerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the room SDK's PlayerInter host and as an OnTaskRet for SDK calls, and handles the
 * clicks of the player layout's controls.
 */
public class GenseeController implements PlayerInter, OnTaskRet, View.OnClickListener {
    Activity mActivity;
    /**
     * JS callback that receives every handler message; startRequest and each method taking a
     * CallbackContext replace it, so later events go to the newest context.
     */
    CallbackContext startCall;

    /**
     * Rebuilt by each initCallBack; leaveCast calls leave on it but keeps the reference.
     */
    RoomImpl mRt;
    /**
     * Built in initCallBack and set to null by leaveCast; initParams calls initWithGensee on it.
     */
    RtComp mComp;

    ImageView backView;
    ImageView cancelImg;
    ImageView fullImg;
    ImageView shareView;
    ImageView collectView;
    ImageView handupImg;

    RelativeLayout bigArea;
    RelativeLayout smallArea;
    RelativeLayout playerBaseView;
    GSDocViewGx docView;
    GSVideoView videoView;

    PowerManager powerManager;
    PowerManager.WakeLock liveLOCK;

    LiveDocView liveDocWrapper;
    LiveVideoView liveVideoWrapper;

    /**
     * Set only by a successful branch of initParams, which first resets it to null; getQAInfo
     * reads its service type.
     */
    InitParam mInitParam;
    /**
     * Set by setSelf; getQAInfo compares the owner of a webcast question against its id.
     */
    UserInfo self;
    /**
     * Obtained from RoomImpl in initCallBack; chat, QA, hand and document calls all go through it,
     * so they need initCallBack to have run.
     */
    RtSdk mRtSdk;

    ImageView bgImg;
    OkHttpClient mOkHttpClient = null;
    /**
     * Reused by every sendMessageToJS call: cleared, filled with code and data, then serialized.
     */
    ConcurrentHashMap<String, Object> dataMap = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Object> msgMap = new ConcurrentHashMap<>();

    String mBaseUrl = "";
    String mCollect = "";
    String nickName;

    String mCookie = "";
    String mParams = "";

    /**
     * Parsed from startRequest's string; 0 when the string is not a valid long.
     */
    long genseeId;

    /**
     * Updated only by handler case 8; keeps its previous value when that reply has no readable id.
     */
    boolean isCollected = false;
    /**
     * True once a raise-hand request succeeded; set back to false only after a successful
     * hand-down.
     */
    boolean handup = false;
    /**
     * Maps a question id to the answer ids already forwarded to JS; qaFilter uses it to send each
     * answer once, and leaveCast clears it.
     */
    ConcurrentHashMap<String, ArrayList<String>> questionMap = new ConcurrentHashMap<>();
    Gson gson = new Gson();

    /**
     * true keeps the document area hidden; set by optionDoc and reset to true by initCallBack.
     */
    private boolean tabIndex = true;
    /**
     * Hold the last open and local values passed to videoDispayRule; the cancel-screen button
     * replays origin with local flipped.
     */
    private boolean origin = false;
    private boolean local = false;
    /**
     * Height of the big area as a fraction of the screen width in portrait; initPlayerView sets it
     * to 0.6.
     */
    private double scale = 0;
    /**
     * Taken from the ticket reply and passed as the user id of the join.
     */
    private long uid = 0;

    /**
     * The layout must be inflated before hidePlayer, whose posted task reads playerBaseView and
     * videoView.
     */
    public GenseeController(Activity activity) {
        this.mActivity = activity;
        VodSite.init(mActivity, null);
        ChatResource.initChatResource(activity.getApplicationContext());
        initPlayerView();
        hidePlayer();
        initOKhttp();
    }

    public void initPlayerView() {
        // The player layout is added on top of the existing content view, full width and wrap
        // height, rather than replacing it.
        View contextView = InflaterUtils.inflater(mActivity, R.layout.live_player_layout);
        mActivity.addContentView(contextView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        playerBaseView = (RelativeLayout) mActivity.findViewById(R.id.live_player_layout);
        bgImg = (ImageView) mActivity.findViewById(R.id.live_bg_img);
        bigArea = playerBaseView.findViewById(R.id.live_big_area);
        smallArea = playerBaseView.findViewById(R.id.live_small_area);
        backView = playerBaseView.findViewById(R.id.live_back);
        shareView = playerBaseView.findViewById(R.id.live_share);
        collectView = playerBaseView.findViewById(R.id.live_collect);
        handupImg = playerBaseView.findViewById(R.id.handup);
        cancelImg = playerBaseView.findViewById(R.id.cancel_screen);
        fullImg = playerBaseView.findViewById(R.id.full_screen);

        // On a screen 1080 px wide, the big area and background image get 648 px of height (1080 ×
        // 0.6). The small area gets 864 px (1080 × 0.8) and sits below the big area with a 50 dp
        // top margin.
        int screenHeight = PhoneUtils.getScreenHeight(mActivity);
        int screenWidth = PhoneUtils.getScreenWidth(mActivity);
        scale = 0.6;
        bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));
        bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));
        RelativeLayout.LayoutParams rmLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.8));
        rmLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_big_area);
        rmLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 50);
        smallArea.setLayoutParams(rmLayoutParams);
        // Both areas start invisible, with only the background image shown; showPlayer,
        // videoDispayRule and optionDocVisible reveal them later.
        bigArea.setVisibility(View.INVISIBLE);
        smallArea.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.VISIBLE);

        // The SDK views come out of wrapper views. The wrappers go into the areas, and the inner
        // views are handed to RoomImpl in initCallBack.
        liveVideoWrapper = new LiveVideoView(mActivity);
        videoView = liveVideoWrapper.getRtVedio();
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);

        liveDocWrapper = new LiveDocView(mActivity);
        docView = liveDocWrapper.getmGsDocView();
        docView.setBackgroundColor(0xfff3f3f3);
        docView.showAdaptViewWidthAlignTop();

        // All eight views share onClick, which picks the action by view id.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        bigArea.setOnClickListener(this);
        bgImg.setOnClickListener(this);
        handupImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        fullImg.setOnClickListener(this);
    }

    /**
     * 大区域显示视频或者文档
     *
     * @param bigView
     */
    public void setBigAreaView(View bigView) {
        // Removes any earlier child first, so a second call swaps the content instead of stacking
        // it; the child's height is the live_player_height dimension converted through dip2px.
        bigArea.removeAllViews();
        bigArea.addView(bigView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, ResourceUtils.getDimens(mActivity, R.dimen.live_player_height))));

    }

    /**
     * 小区域显示视频或者文档
     *
     * @param smallView
     */
    public void setSamllAreaView(View smallView) {
        // Clears the small area and fills it completely with the given view.
        smallArea.removeAllViews();
        smallArea.addView(smallView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    private void initOKhttp() {
        // Builds the client once, and later calls keep the existing one. Requests log at BASIC
        // level, resolve hosts through EngDNSUtils and wait up to 60 seconds to connect.
        if (mOkHttpClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            mOkHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor).dns(new EngDNSUtils()).build();
        }
    }

    /**
     * 开始请求genseeInfo
     */
    public void startRequest(String access, String detail, String params, String cookie, String nickName, String collect, String baseUrl, String genseeId, CallbackContext startCall) {
        // initCallBack is posted to the UI thread and the ticket request starts without waiting
        // for it. initParams, reached only after two network replies, uses the mComp and wake lock
        // that initCallBack creates.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCallBack();
            }
        });
        // nickName becomes the join name, mBaseUrl prefixes the cover path, and startCall receives
        // every result.
        this.startCall = startCall;
        this.nickName = nickName;
        this.mBaseUrl = baseUrl;
        this.mCollect = collect;
        this.mCookie = cookie;
        this.mParams = params;

        try {
            // For example "123" gives 123, while null or "abc" throws and leaves 0.
            this.genseeId = Long.parseLong(genseeId);
        } catch (Exception e) {
            this.genseeId = 0;
        }

        // access is the full ticket URL, detail the prefix of the detail URL, and params the value
        // posted as genseeId.
        getAccess(access, detail, params, cookie);
    }

    /**
     * 收藏
     */
    public void getCollect(boolean isSuc) {
        // Only repaints the collect icon from isSuc; it neither changes isCollected nor sends a
        // request.
        collectStatusChange(isSuc);
    }

    /**
     * 获取直播间的收藏状态
     */
    private void getCollectStatus(String baseUrl, String collectUrl, String cookie) {
        // Offline, it returns without posting any message, so the icon keeps its current state.
        if (!NetUtils.isConnected(mActivity)) {
            return;
        }
        // The Authorization header is the text between the first and second '=' of the cookie, so
        // "token=abc" gives "abc"; a cookie without '=' throws here.
        Request request = new Request.Builder().url(baseUrl + collectUrl).addHeader("Authorization", cookie.split("=")[1]).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call posts what 0, which reaches JS as code 0 with empty data.
                liveHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread and the raw string goes to handler case 8,
                // which parses the id and repaints the icon on the UI thread.
                Message message = liveHandler.obtainMessage(8);
                message.obj = response.body().string();
                liveHandler.sendMessage(message);
            }
        });
    }

    /**
     * 参会预检
     */
    public void getDetail(String baseUrl, String detailUrl, String cookie) {
        // Offline, nothing is sent to JS.
        if (!NetUtils.isConnected(mActivity)) {
            return;
        }
        // Builds the Authorization header from the cookie the same way as getCollectStatus.
        Request request = new Request.Builder().url(baseUrl + detailUrl).addHeader("Authorization", cookie.split("=")[1]).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                liveHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body goes to handler case 1, which parses GenseeDetailBean, reports it
                // to JS as code 1 and starts initParams.
                Message message = liveHandler.obtainMessage(1);
                message.obj = response.body().string();
                liveHandler.sendMessage(message);
            }
        });
    }

    /**
     * 换票
     */
    public void getAccess(String baseUrl, final String detailUrl, final String params, final String cookie) {
        // Offline, the sequence stops here and JS receives nothing, not even code 0.
        if (!NetUtils.isConnected(mActivity)) {
            return;
        }

        // The form field named genseeId carries params, not the parsed genseeId field.
        FormBody formBody = new FormBody.Builder().add("genseeId", params).build();
        Request request = new Request.Builder().url(baseUrl).post(formBody).addHeader("Authorization", cookie.split("=")[1]).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                liveHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A reply without uid leaves uid 0 and its error code is still checked.
                    GenseeController.this.uid = jsonObject.optLong("uid");
                    long errorCode = jsonObject.getLong("errorCode");
                    // judgeErrorCode has already posted a known code to JS as code 0, so the
                    // detail request is skipped.
                    boolean result = judgeErrorCode(errorCode);
                    if (result) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The detail request is built as getDetail(detailUrl, params, cookie), so its URL
                // is detailUrl followed by params, and params becomes the path part. It runs when
                // the access reply has no known error code, including when the reply is not JSON
                // or has no errorCode.
                getDetail(detailUrl, params, cookie);
            }
        });
    }

    /**
     * For a known code it posts what 10 and returns true, which stops getAccess before the detail
     * request; the message text becomes the data of JS code 0. Any other value, including 0,
     * returns false.
     */
    private boolean judgeErrorCode(long errorCode) {
        //errorCode：40305    message：当前直播参与人数超出限制,不允许继续参加
        if (errorCode == 40305) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "当前直播参与人数超出限制,不允许继续参加";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：900005    message：资源不存在
        if (errorCode == 900005) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "资源不存在";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：40314    message：您当前的网络不稳定,请重试
        if (errorCode == 40314) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "您当前的网络不稳定,请重试";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：40304    message：直播创建失败
        if (errorCode == 40304) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "直播创建失败";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：40901    message：用户不在受众范围内
        if (errorCode == 40901) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "用户不在受众范围内";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：40308    message：该资源已不存在
        if (errorCode == 40308) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "该资源已不存在";
            liveHandler.sendMessage(message);
            return true;
        }
        //errorCode：40309    message：您暂无该资源浏览权限，去看看其它资源吧
        if (errorCode == 40309) {
            Message message = liveHandler.obtainMessage(10);
            message.obj = "您暂无该资源浏览权限，去看看其它资源吧";
            liveHandler.sendMessage(message);
            return true;
        }

        return false;
    }


    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the controller,
     * and every forward to JS happens there rather than on OkHttp or SDK threads. The what values
     * map to JS codes as follows: 0 and 10 to 0, 1 to 1, 3 to 3, 4 to 4, 5 to 5, 6 to 6, 7 to 7, 9
     * to 8, 11 to 10, 12 to 11 and 13 to 12; what 8 only updates the collect icon.
     */
    private Handler liveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendMessageToJS("0", "", startCall);
                    break;
                case 1:
                    GenseeDetailBean detailBean;
                    try {
                        // An empty body parses to a null bean. sendMessageToJS then fails silently
                        // on the null data, and initParams catches the exception the null bean
                        // causes, so nothing further happens.
                        detailBean = gson.fromJson((String) msg.obj, GenseeDetailBean.class);
                    } catch (JsonSyntaxException e) {
                        // An error page or other non-JSON reply is a failed request.
                        sendMessageToJS("0", "", startCall);
                        break;
                    }
                    sendMessageToJS("1", detailBean, startCall);
                    // 开始参会
                    GenseeController.this.initParams(detailBean, nickName);
                    break;
                case 3:
                    Log.d("GenseeController", "onChatEnable" + msg.obj.toString());
                    sendMessageToJS("3", msg.obj, startCall);
                    break;
                case 4:
                    sendMessageToJS("4", msg.obj, startCall);
                    break;
                case 5:
                    sendMessageToJS("5", "", startCall);
                    break;
                case 6:
                    sendMessageToJS("6", "", startCall);
                    break;
                case 7:
                    sendMessageToJS("7", "", startCall);
                    break;
                case 8:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        // org.json's getString returns "null" for a JSON null, so {"id":null}
                        // means not collected and any real id means collected. A missing id throws
                        // and leaves isCollected unchanged, and the finally block repaints the
                        // icon either way.
                        isCollected = !"null".equals(jsonObject.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        collectStatusChange(isCollected);
                    }
                    break;
                case 9:
                    sendMessageToJS("8", msg.obj, startCall);
                    break;
                case 10:
                    sendMessageToJS("0", msg.obj, startCall);
                    break;
                case 11:
                    sendMessageToJS("10", msg.obj, startCall);
                    break;
                case 12:
                    sendMessageToJS("11", msg.obj, startCall);
                    break;
                case 13:
                    sendMessageToJS("12", msg.obj, startCall);
                    break;
            }
            return false;
        }
    });


    /**
     * Can be called from any thread; the icon change is posted to the UI thread.
     */
    private void collectStatusChange(final boolean isSuc) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuc) {
                    collectView.setImageResource(R.drawable.collected);
                } else {
                    collectView.setImageResource(R.drawable.live_collect);
                }
            }
        });
    }

    /**
     * 文档、视频切换事件
     */
    private void synCurrentDoc() {
        // Asks the SDK doc module to resync to the current document; mRtSdk must already be set by
        // initCallBack.
        mRtSdk.getDocModule().synCurrentDoc();
    }

    /**
     * Each result is sent with keep-callback set, so the same JS callback keeps receiving later
     * events. Exceptions are swallowed: a null data value is rejected by ConcurrentHashMap.put and
     * a null context fails at sendPluginResult, and in both cases JS gets nothing. Every caller is
     * liveHandler's callback, so the shared dataMap is used from that one thread.
     */
    private void sendMessageToJS(String code, Object data, CallbackContext mContext) {
        try {
            dataMap.clear();
            dataMap.put("code", code);
            dataMap.put("data", data);
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, gson.toJson(dataMap));
            mPlugin.setKeepCallback(true);
            mContext.sendPluginResult(mPlugin);
        } catch (Exception e) {

        }
    }

    /**
     * Completion target for qaAddQuestion, qaAddAnswer, qaPublish and release, which pass this
     * controller as their callback.
     */
    @Override
    public void onTaskRet(boolean isSuc, int errId, String desc) {

    }

    /**
     * Runs on the UI thread for each startRequest and builds a fresh room: a RoomImpl bound to the
     * video and document views, the SDK callbacks all pointed at it, an RtComp reporting to it,
     * and a new wake lock. Video goes into the big area and documents into the small area.
     */
    private void initCallBack() {
        tabIndex = true;
        origin = false;
        local = true;
        mRt = new RoomImpl(this, this);
        mRt.setVideoView(videoView);
        mRt.setGSDocViewGx(docView);
        setBigAreaView(liveVideoWrapper);
        setSamllAreaView(liveDocWrapper);
        setObverser();
        mRtSdk = mRt.getRtSdk();
        mRtSdk.setQACallback(mRt);
        mRtSdk.setChatCallback(mRt);
        mRtSdk.setVideoCallBack(mRt);
        mRtSdk.setAsCallBack(mRt);
        mRtSdk.setLodCallBack(mRt);
        mRtSdk.setDocCallback(mRt);
        mComp = new RtComp(GenseeApplication.gContext, mRt);

        // FULL_WAKE_LOCK keeps the screen on at full brightness while held; initParams acquires it
        // after a join starts and leaveCast releases it.
        powerManager = (PowerManager) mActivity.getSystemService(mActivity.POWER_SERVICE);
        liveLOCK = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "liveLOCK");

        // Records origin false and local true, and makes the big area and the video view visible.
        videoDispayRule(false, true);
    }

    private void setVideoNoDataBg() {
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                R.drawable.live_video_no_data);
        videoView.renderDrawble(bitmap, true);
    }

    private void setObverser() {
        bigArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

            }
        });
    }

    /**
     * 参会预检
     */
    public void initParams(GenseeDetailBean detailBean, String joinName) {

        try {
            // Only a live in progress leads to a join. Any other status leaves the player hidden
            // and sets nothing.
            if (StatusConstants.LIVE_DOING != detailBean.getStatus()) {
                return;
            }
            // The cover URL is the base URL plus the bean's cover path; the live_video_bg drawable
            // shows while loading and on failure.
            Picasso.with(mActivity).load(mBaseUrl + detailBean.getCoverPath()).placeholder(R.drawable.live_video_bg).error(R.drawable.live_video_bg).into(bgImg);
            // Cleared first, so a join URL of any other module type leaves no parameters from an
            // earlier session.
            mInitParam = null;
            String[] urlData = detailBean.getAttendeeJoinUrl().split("//")[1].split("/");
            String moduleType = urlData[1];
            if ("webcast".equals(moduleType)) {
                String domain = urlData[0];      //域名
                String liveId = detailBean.getWebCastId();  //roomId
                String joinPwd = detailBean.getAttendeeToken();
                // An empty domain, room id or name skips the join; a null value does not equal ""
                // and passes this check.
                if ("".equals(domain) || "".equals(liveId) || "".equals(joinName)) {
                    return;
                }
                mInitParam = new InitParam();
                mInitParam.setDomain(domain);
                mInitParam.setLiveId(liveId);
                mInitParam.setLoginAccount("");
                mInitParam.setLoginPwd("");
                mInitParam.setNickName(joinName);
                // Webcast joins use the attendee token as the join password; the training branch
                // uses the client attendee token instead.
                mInitParam.setJoinPwd(joinPwd);
                mInitParam.setK("");
                mInitParam.setUserId(genseeId);
                mInitParam.setServiceType(ServiceType.WEBCAST);
                // The user id that remains is uid from the ticket reply.
                mInitParam.setUserId(this.uid);
                // The parameters go through the DemoConfig singleton and are read back from it for
                // initWithGensee, so the singleton also holds the latest join settings.
                DemoConfig.getIns().setInitParam(mInitParam);
                mComp.initWithGensee(DemoConfig.getIns().getInitParam());

                // The player is shown and the wake lock taken only after the join starts; a module
                // type other than webcast or training reaches neither.
                showPlayer();
                liveLOCK.acquire();
                Log.d("===", "onChatEnable++++webcast");

            } else if ("training".equals(moduleType)) {

                String domain = urlData[0];            //域名
                String liveId = detailBean.getWebCastId(); //roomId
                String joinPwd = detailBean.getClientAttendeeToken();
                if ("".equals(domain) || "".equals(liveId) || "".equals(joinName)) {
                    return;
                }
                mInitParam = new InitParam();
                mInitParam.setDomain(domain);
                mInitParam.setLiveId(liveId);
                mInitParam.setLoginAccount("");
                mInitParam.setLoginPwd("");
                mInitParam.setNickName(joinName);
                mInitParam.setJoinPwd(joinPwd);
                mInitParam.setK("");
                mInitParam.setUserId(genseeId);
                mInitParam.setServiceType(ServiceType.TRAINING);
                mInitParam.setUserId(this.uid);
                DemoConfig.getIns().setInitParam(mInitParam);
                mComp.initWithGensee(DemoConfig.getIns().getInitParam());

                showPlayer();

                liveLOCK.acquire();
                Log.d("===", "onChatEnable++++training");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 显示播放器
     */
    public void showPlayer() {
        // Posted to the UI thread so that SDK and network threads can call it; it only changes a
        // player that is hidden or gone.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerBaseView != null && (playerBaseView.getVisibility() == View.GONE || playerBaseView.getVisibility() == View.INVISIBLE)) {
                    playerBaseView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏播放器
     */
    public void hidePlayer() {
        // Acts only while the player is visible: it hides the player, resets the video flags
        // through videoDispayRule(false, false) and returns the video view to its default
        // rendering.
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // 如果直播布局显示则关闭
                if (playerBaseView != null && playerBaseView.getVisibility() == View.VISIBLE) {
                    playerBaseView.setVisibility(View.INVISIBLE);
                    videoDispayRule(false, false);
                    videoView.renderDefault();
                }
            }
        });
    }

    /**
     * For example -108 gives the third_error text, and -101 gives init_code + "-101" +
     * code_explain.
     */
    private String getErrMsg(int errCode) {
        if (errCode == -108) {
            return ResourceUtils.getString(mActivity, R.string.third_error);
        } else {
            return ResourceUtils
                    .getString(mActivity, R.string.init_code)
                    + errCode
                    + ResourceUtils.getString(mActivity, R.string.code_explain);
        }
    }

    /**
     * 聊天
     *
     * @param chatMsg
     */
    public void chatLive(final String chatMsg, String url, CallbackContext mContext) {
        Log.d("GenseeController", "chatLiveccv" + chatMsg + url);
        this.startCall = mContext;

        // One timestamp serves as the chat message id and as the id of the local UserInfo echoed
        // to JS.
        final long id = System.currentTimeMillis();
        ChatMsg msg = new ChatMsg();
        msg.setRichText(chatMsg);
        msg.setId(id + "");
        msg.setContent(chatMsg);

        // Only a successful send is echoed to JS through getChatInfo as code 3, carrying nickName;
        // a failed send reports nothing.
        mRtSdk.chatWithPublic(msg, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuc, int errId, String desc) {
                if (isSuc) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setName(nickName);
                    userInfo.setId(id);
                    getChatInfo(userInfo, chatMsg, chatMsg);
                }
            }
        });
    }

    /**
     * 提问
     *
     * @param question
     */
    public void qaAddLive(String question, CallbackContext mContext) {
        // The SDK reports completion to this controller's onTaskRet.
        this.startCall = mContext;
        mRtSdk.qaAddQuestion(question, this);
    }

    /**
     * 举手
     */
    public void handup() {
        // The flag and icon change only in the success callback, on the UI thread. Until then
        // handup keeps its old value, so another tap sends the same request again.
        if (!handup) {
            mRtSdk.roomHandup("", new OnTaskRet() {

                @Override
                public void onTaskRet(boolean isSuc, int retCode, String desc) {
                    if (isSuc) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(R.drawable.gensee_handdown);
                                handup = true;
                                ToastUtils.show(mActivity, "举手成功");
                            }
                        });
                    }
                }
            });
        } else {
            mRtSdk.roomHanddown(false, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isSuc, int retCode, String desc) {
                    if (isSuc) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(R.drawable.gensee_handup);
                                handup = false;
                                ToastUtils.show(mActivity, "取消举手成功");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 回答
     *
     * @param answer
     */
    public void qaAnswerLive(String questionId, String answer, CallbackContext mContext) {
        this.startCall = mContext;
        mRtSdk.qaAddAnswer(questionId, answer, this);
    }

    /**
     * 公开
     *
     * @param answerId
     */
    public void qaPublicLive(String answerId, boolean isPublic, CallbackContext mContext) {
        this.startCall = mContext;
        mRtSdk.qaPublish(answerId, isPublic, this);
    }

    /**
     * 离开直播
     */
    public void leaveCast(final CallbackContext mContext) {
        // Teardown order: lower a raised hand, detach and drop RtComp, leave the room, release the
        // SDK, report code 7 to JS, hide the player, release the wake lock, forget the QA history
        // and hide the document area.
        this.startCall = mContext;
        if (handup) {
            // The hand-down result is not awaited; the room is left right after the request is
            // sent.
            mRtSdk.roomHanddown(false, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isSuc, int retCode, String desc) {
                    if (isSuc) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handupImg.setImageResource(R.drawable.gensee_handup);
                                handup = false;
                            }
                        });
                    }
                }
            });
        }


        // mComp is detached from its callback and dropped; the next initCallBack builds a new one.
        if (mComp != null) {
            mComp.setCallback(null);
            mComp = null;
        }

        if (mRt != null) {
            mRt.leave(false);
        }

        if (mRtSdk != null) {
            mRtSdk.release(this);
        }
        // Skipped for a null context, which has already replaced startCall above.
        if (mContext != null) {
            liveHandler.sendEmptyMessage(7);
        }
        if (videoView != null) {
            hidePlayer();
        }
        // Releasing a reference-counted wake lock that is not held throws, so isHeld is checked
        // first; the lock is not held when initParams never reached acquire.
        PowerManager.WakeLock liveLOCK = this.liveLOCK;
        if (liveLOCK != null && liveLOCK.isHeld()) {
            liveLOCK.release();
        }
        // Clearing it lets a later session forward every answer again.
        if (questionMap != null) {
            questionMap.clear();
        }

        if (smallArea != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    smallArea.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 接受聊天消息
     *
     * @param userInfo
     * @param chatMsg
     * @param richMsg
     */
    public void getChatInfo(UserInfo userInfo, String chatMsg, String richMsg) {

        // Each message gets its own map. richMsg is always sent as empty, whatever is passed in.
        ConcurrentHashMap<String, Object> msgMap = new ConcurrentHashMap<>();
        msgMap.put("userInfo", userInfo);
        msgMap.put("chatMsg", chatMsg);
        msgMap.put("richMsg", "");
        Log.d("GenseeController", chatMsg);
        // what 3 is forwarded as JS code 3, with the map, including the UserInfo object,
        // serialized by Gson.
        Message message = liveHandler.obtainMessage(3);
        message.obj = msgMap;
        liveHandler.sendMessage(message);
    }

    /**
     * A new question is forwarded for every training session, but in a webcast only when its owner
     * id equals self's id. New answers and LIVE_QA_NEW_P events always go through qaFilter,
     * LIVE_QA_NEW_NP reports status 1 for the question, and other types are ignored. It relies on
     * mInitParam from a join and self from setSelf.
     */
    public void getQAInfo(QaQuestion qaQuestion, int type) {
        if (type == StatusConstants.LIVE_QA_NEW_Q) {
            if (mInitParam.getServiceType() == ServiceType.TRAINING) {
                qaFilter(qaQuestion, type);
            } else {
                if (qaQuestion.getLlQuestionOwnerId() == self.getId()) {
                    qaFilter(qaQuestion, type);
                }
            }
        } else if (type == StatusConstants.LIVE_QA_NEW_A || type == StatusConstants.LIVE_QA_NEW_P) {
            qaFilter(qaQuestion, type);
        } else if (type == StatusConstants.LIVE_QA_NEW_NP) {
            sendQaStatus(qaQuestion.getStrQuestionId(), "1");
        }
    }

    /**
     * 问答动态更新
     *
     * @param questionId
     * @param status
     */
    public void sendQaStatus(String questionId, String status) {
        // what 9 reaches JS as code 8, with the bean as data.
        Message message = liveHandler.obtainMessage(9);
        message.obj = new QaStatusBean(questionId, status);
        liveHandler.sendMessage(message);
    }


    /**
     * Forwards each answer of a question at most once per session. Example: a first call for
     * question q with answer A1 sends A1 and stores q → [A1]; a later call with A1 and A2 sends
     * only A2 and stores [A1, A2]. A first call with no answers sends the question alone, and a
     * null question id does nothing, not even the status update.
     */
    public void qaFilter(QaQuestion qaQuestion, int type) {
        String questionId = qaQuestion.getStrQuestionId();
        QaLiveBean qa = new QaLiveBean();
        if (null != questionId) {
            if (questionMap.containsKey(questionId)) {
                ArrayList<String> answerIds = questionMap.get(questionId);
                List<QaAnswer> answerList = qaQuestion.getQaAnswerList();
                for (QaAnswer aws : answerList) {
                    boolean canadAnsw = true;
                    for (String id : answerIds) {
                        if (id.equals(aws.getStrAnswerId())) {
                            canadAnsw = false;
                            break;
                        }
                    }
                    if (canadAnsw) {
                        // qa is one instance reused for every answer in this call; sendQa posts
                        // a copy of what it holds.
                        qa.onloadData(aws, qaQuestion, type);
                        answerIds.add(aws.getStrAnswerId());
                        sendQa(qa);
                    }
                }
            } else {
                ArrayList<String> answerIds = new ArrayList<String>();
                List<QaAnswer> answerList = qaQuestion.getQaAnswerList();
                if (answerList.size() > 0) {
                    for (QaAnswer aws : answerList) {
                        answerIds.add(aws.getStrAnswerId());
                        qa.onloadData(aws, qaQuestion, type);
                        sendQa(qa);
                    }
                } else {
                    qa.onloadData(null, qaQuestion, type);
                    sendQa(qa);
                }
                questionMap.put(questionId, answerIds);
            }
            // Status 0 follows every non-null question, even when no new answer was forwarded.
            sendQaStatus(qaQuestion.getStrQuestionId(), "0");
        }
    }


    /**
     * what 4 reaches JS as code 4, with the tree built at this moment as data.
     */
    private void sendQa(QaLiveBean qa) {
        Message message = liveHandler.obtainMessage(4);
        message.obj = gson.toJsonTree(qa);
        liveHandler.sendMessage(message);
    }

    /**
     * Passes the runtime parameters to RoomImpl.joinWithParam with an empty first argument; mRt
     * must exist, so initCallBack has to have run.
     */
    public void onInited(String rtParams) {
        GenseeLog.d("GenseeController", "rtParam = " + rtParams);
        mRt.joinWithParam("", rtParams);
    }

    /**
     * The toast is posted to the UI thread; no code is sent to JS.
     */
    public void onErr(final int errCode) {
        GenseeLog.d("GenseeController", "onErr = " + errCode);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertUtil.toast(mActivity, getErrMsg(errCode));
            }
        });

    }

    @Override
    public void setSelf(UserInfo userInfo) {
        this.self = userInfo;
    }


    @Override
    public Activity getContext() {
        return mActivity;
    }

    /**
     * 摄像头
     *
     * @param open
     */
    public void cameraLive(final boolean open) {
        // Reuses the current local flag, so only origin changes.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                videoDispayRule(open, local);
            }
        });
    }

    /**
     * Every combination of open and local makes the big area and the video view visible. The calls
     * differ only in the origin and local values recorded at the end, which cameraLive and the
     * cancel-screen button read back.
     */
    private void videoDispayRule(boolean open, boolean local) {
        if (open && local) {
            bigArea.setVisibility(View.VISIBLE);

            videoView.setVisibility(View.VISIBLE);
        }
        if (open && !local) {

            bigArea.setVisibility(View.VISIBLE);

            videoView.setVisibility(View.VISIBLE);
        }
        if (!open && local) {

            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        if (!open && !local) {

            bigArea.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
        origin = open;
        this.local = local;
    }

    /**
     * 音频
     *
     * @param open
     */
    public void micLive(boolean open) {
        // Handler case 6 sends code 6 with empty data, the same as the share button, so the open
        // value is not included.
        Message message = liveHandler.obtainMessage(6);
        message.obj = open + "";
        liveHandler.sendMessage(message);

    }

    /**
     * 横切竖切的时候刷新
     */
    public void refreshUI() {
        if (videoView != null) {
            videoView.renderDefault();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_back) {
            // In landscape the back button rotates back to portrait instead of reporting to JS; in
            // portrait it sends code 5.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optionFullScreen();
            } else {
                liveHandler.sendEmptyMessage(5);
            }
        } else if (id == R.id.live_share) {
            // Share and collect only notify JS as codes 6 and 7; the collect icon is repainted
            // later through getCollect or the collect status reply.
            liveHandler.sendEmptyMessage(6);
        } else if (id == R.id.live_collect) {
            liveHandler.sendEmptyMessage(7);
        } else if (id == R.id.handup) {
            handup();
        } else if (id == R.id.cancel_screen) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Replays the last open value with local flipped; the views end up visible
                    // either way, and only the stored local flag alternates.
                    videoDispayRule(origin, !local);
                }
            });
        } else if (id == R.id.full_screen) {
            optionFullScreen();
        }
    }

    /**
     * The tip reaches JS as code 0 with the text as data, the same channel as ticket errors.
     */
    public void liveTip(String tip) {
        Message message = liveHandler.obtainMessage(10);
        message.obj = tip;
        liveHandler.sendMessage(message);
    }

    /**
     * true hides the document area, and false shows it only when the SDK has documents. The value
     * is kept so showDoc can restore it.
     */
    public void optionDoc(boolean tabIndex, CallbackContext mContext) {
        this.startCall = mContext;
        this.tabIndex = tabIndex;
        optionDocVisible(tabIndex);
    }

    /**
     * true hides the area. Showing also needs at least one document in the doc module; without one
     * the area stays hidden.
     */
    private void optionDocVisible(final boolean invisible) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (invisible) {
                    if (smallArea.getVisibility() == View.VISIBLE) {
                        smallArea.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (smallArea.getVisibility() == View.INVISIBLE || smallArea.getVisibility() == View.GONE) {
                        if (!mRtSdk.getDocModule().getDocs().isEmpty()) {
                            smallArea.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Only requests the other orientation; the layout changes happen in onConfigurationChanged
     * when the Activity forwards the new configuration.
     */
    public void optionFullScreen() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        int screenHeight = PhoneUtils.getScreenHeight(mActivity);
        int screenWidth = PhoneUtils.getScreenWidth(mActivity);
        // Landscape fills the screen with the big area and background, enters full-screen, shows
        // only the back button and drops the top padding. Portrait restores the width × scale
        // height (648 px on a 1080 px wide screen), hides back, share and collect, and pads the
        // top by the title bar height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            WindowManagerUtils.fullScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_exit_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.VISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);


        } else {
            bigArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));
            bgImg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * scale)));
            WindowManagerUtils.smallScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.INVISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, (int) ResourceUtils.getDimens(mActivity, R.dimen.gensee_title_height), 0, 0);
        }
    }

    /**
     * Hides the document area only when the doc module has no documents.
     */
    public void hideDoc() {
        if (mRtSdk.getDocModule().getDocs().isEmpty()) {
            optionDocVisible(true);
        }
    }

    /**
     * Shows the documents again only when the last choice was to show them, that is when tabIndex
     * is false.
     */
    public void showDoc() {
        if (!tabIndex) {
            optionDocVisible(tabIndex);
        }
    }

    /**
     * The toast appears only while the document area is visible; the context is stored either way.
     */
    public void toast(String message, CallbackContext mContext) {
        this.startCall = mContext;
        if (smallArea.getVisibility() == View.VISIBLE) {
            ToastUtils.show(mActivity, message);
        }

    }

    /**
     * The chat-deny mode reaches JS as code 10.
     */
    public void chatdeny(int mode) {
        Message message = liveHandler.obtainMessage(11);
        message.obj = mode;
        liveHandler.sendMessage(message);
    }

    /**
     * 聊天总开关
     *
     * @param status
     */
    public void onChatEnable(int status) {
        // The chat switch status reaches JS as code 12.
        Message message = liveHandler.obtainMessage(13);
        message.obj = status;
        liveHandler.sendMessage(message);
    }

    /**
     * qa设置更改
     *
     * @param status
     */
    public void qaSettingUpdate(int status) {
        // The QA setting status reaches JS as code 11.
        Message message = liveHandler.obtainMessage(12);
        message.obj = status;
        liveHandler.sendMessage(message);
    }
}
