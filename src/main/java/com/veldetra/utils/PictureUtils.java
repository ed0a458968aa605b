/*
 * Lets the page pick or capture images, then uploads them one by one and reports the server
 * replies. execute stores the call's callback and options, checks camera and storage permissions,
 * and opens the image selector. When permissions are missing, onRequestPermissionResult reopens
 * the selector once they are granted. The selector's result reaches onActivityResult, which hands
 * the paths to upload. The upload runs as a chain of messages on UploadHandler, where each
 * finished request triggers the next. Progress and collected replies go to the page through the
 * kept-open callback from the latest execute.
 */
package com.veldetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.common.utils.EngDNSUtils;
import com.zxy.studentapp.common.utils.HttpLogger;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureUtils extends CordovaPlugin {

    private CallbackContext mCallbackContext = null;
    private Activity mContext = null;
    private final MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private ArrayList<String> picList = new ArrayList<>();
    private final Handler jsHander = new UploadHandler();
    private OkHttpClient mOkHttpClient = null;
    /**
     * Static, so the target URL set by one call is shared by every instance until the next
     * execute.
     */
    private static String hostUrl, apkPath;
    private static final String ACTION_CAP = "capture";
    private static final String ACTION_PHOTO_SINGAL = "photoSingal";
    private static final String ACTION_PHOTO_MULTIPLE = "photoMultiple";
    private static final String REQUEST_PERMISSION = "permission";
    private boolean enableCrop;
    private int ratioX,ratioY;
    public static final int CAMERA_REQUEST_CODE = 0x1000;
    public static final int PICTURE_REQUEST_CODE = 0x1010;
    public static final int NORMAL_REQUEST_CODE = 0x1110;
    /**
     * Overwritten by argument 1 on every execute and passed to the selector as its count.
     */
    private static int MAX_NUM = 3;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // The latest call replaces the callback, so upload progress and results go to whichever
        // page call came last.
        mCallbackContext = callbackContext;
        mContext = this.cordova.getActivity();
        // Arguments 0 and 1 are read for every action, including permission, so a call missing
        // either one throws JSONException before any action runs.
        hostUrl = args.getString(0);
        MAX_NUM = args.getInt(1);
        // Null optional arguments default to cropping on with a 1:1 ratio.
        enableCrop = args.isNull(2)?true:args.getBoolean(2);
        ratioX = args.isNull(3)?1:args.getInt(3);
        ratioY = args.isNull(4)?1:args.getInt(4);

        if (ACTION_PHOTO_SINGAL.equals(action)) {
            // When permissions are missing the call still returns true. The selector opens later
            // from onRequestPermissionResult, which matches on this request code.
            if (!checkPermission(CAMERA_REQUEST_CODE)) return true;
            gotoSingal(enableCrop,ratioX,ratioY);
            return true;
        } else if (ACTION_PHOTO_MULTIPLE.equals(action)) {
            if (!checkPermission(PICTURE_REQUEST_CODE)) return true;
            gotoMutil(enableCrop,ratioX,ratioY);
            return true;
        } else if (REQUEST_PERMISSION.equals(action)) {
            // NORMAL_REQUEST_CODE matches no case in onRequestPermissionResult, so this action
            // only asks for the permissions and opens nothing.
            checkPermission(NORMAL_REQUEST_CODE);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    //返回单张照片
    private void gotoSingal(boolean enableCrop,int ratioX,int ratioY) {
        // 0x42 is the request code onActivityResult checks. This call and gotoMutil differ only in
        // passing 2 instead of 1 as the selector's third argument.
        Intent intent = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 2, true, false, enableCrop, ratioX, ratioY);
        this.cordova.startActivityForResult(this, intent, 0x42);
    }

    //返回多张照片
    private void gotoMutil(boolean enableCrop,int ratioX,int ratioY) {
        Intent intent = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 1, true, false, enableCrop, ratioX, ratioY);
        this.cordova.startActivityForResult(this, intent, 0x42);
    }

    private boolean judgeNum(){
        if (MAX_NUM==0)
            return false;
        else

            return true;
    }

    private boolean checkPermission(int requestCode){
        // All three permissions are requested together when any one of them is missing.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            cordova.requestPermissions(this, requestCode, permissions);
            return false;
        } else
            return true;
    }

    //发送数据给页面
    public void sendMessageToJS(String message) {

        if (mCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, message);
            // The callback is kept open because one upload sends several messages: "1" at the
            // start, then the reply list or "0".
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }


    public void upload(ArrayList<String> list) {
        // The client is built once, on the first upload, with a 60-second connect timeout,
        // body-level request logging and a custom DNS resolver, and is reused afterwards.
        if(null==mOkHttpClient) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .dns(new EngDNSUtils())
                    .build();
        }
        // The incoming list is copied rather than kept, so the handler can remove paths from
        // picList as it uploads them.
        picList.clear();
        picList.addAll(list);
        // Both messages go to the same queue in order. 0x3 clears the previous results and tells
        // the page "1" before 0x4 starts the first request.
        jsHander.sendEmptyMessage(0x3);
        jsHander.sendEmptyMessage(0x4);
    }


    private void startUp(String path) {

        // Takes the text after the last slash, so "/sdcard/DCIM/a.jpg" posts as "a.jpg"; a path
        // with no slash keeps its whole text.
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE_PNG, new File(path)))
                .build();
        Request request = new Request.Builder()
                .url(hostUrl)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's threads. Both callbacks only post a message, so
        // results are handled on the handler's thread, one at a time.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Message message = jsHander.obtainMessage();
                message.what = 0;
                jsHander.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = jsHander.obtainMessage();
                message.what = 0x1;
                // The body is read here, on the OkHttp thread, and only the resulting string is
                // passed to the handler.
                message.obj = response.body().string();
                jsHander.sendMessage(message);
            }
        });
    }


    /**
     * Runs the upload chain on the looper of the thread that constructs the plugin, so picList and
     * resList are only touched there. 0x3 resets the run and 0x4 starts the next file or ends the
     * run. 0x1 stores a reply and asks for the next file, 0x2 sends all replies and 0x0 reports
     * failure. For example, two paths give "1", then "[reply1, reply2]" after both replies.
     */
    class UploadHandler extends Handler {
        ArrayList<String> resList = new ArrayList<>();
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x0:
                    // A failure sends "0" and queues no 0x4, so the remaining paths are not
                    // uploaded in this run.
                    sendMessageToJS("0");
                    break;
                case 0x1:
                    resList.add(judgeIdEmpty((String) msg.obj));
                    Log.d("UploadHandler","上传了"+resList.size());
                    sendEmptyMessage(0x4);
                    break;
                case 0x2:
                    // Sends the list's toString: the replies separated by a comma and a space,
                    // inside square brackets.
                    sendMessageToJS(resList.toString());
                    break;
                case 0x3:
                    sendMessageToJS("1");
                    resList.clear();
                    break;
                case 0x4:
                    if (picList.isEmpty()) {
                        this.sendEmptyMessage(0x2);
                        break;
                    }
                    try {
                        // Removing from the front uploads the paths in the order the selector
                        // returned them.
                        startUp(picList.remove(0));
                    } catch (Exception e) {
                        // A failed start fails the upload, as onFailure does.
                        this.sendEmptyMessage(0x0);
                    }
                    break;
            }
        }
    }
    private BitmapFactory.Options getOption(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        return options;
    }
    //缩略图为空时用原图信息补齐
    private String judgeIdEmpty(String text) {
        String res;
        try {
            JSONArray jsonArray=new JSONArray(text);
            JSONObject jsonObject= (JSONObject) jsonArray.opt(0);
            // A thumbnailId that is JSON null reads as the text null here and triggers the
            // fill-in; a missing key reads as empty text and does not.
            if (jsonObject.optString("thumbnailId").equals("null")) {
                jsonObject.put("thumbnailId", jsonObject.optString("id"));
                jsonObject.put("thumbnailPath", jsonObject.optString("path"));
            }
            // Only the first element of the array is checked and written back; other elements pass
            // through unchanged.
            res=jsonArray.put(0,jsonObject).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON array is kept as the raw text.
            res=text;
        }
        return res;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity context = this.cordova.getActivity();
        //处理外部应用结果
        if (resultCode == context.RESULT_OK && requestCode == 0x42) {
            // The selector returns the chosen paths in the outputList extra.
            ArrayList<String> arrayList = (ArrayList<String>) data.getSerializableExtra("outputList");
            upload(arrayList);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);

        boolean isPermit = true;
        for (int i = 0; i < permissions.length; i++) {
            // Uses & so every entry is folded in; the result is true only when every requested
            // permission was granted.
            isPermit = isPermit & (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        // An empty result array leads to no action at all.
        if (grantResults.length > 0) {
            if (isPermit) {
                switch (requestCode) {

                    case PICTURE_REQUEST_CODE:
                        gotoMutil(enableCrop,ratioX,ratioY);
                        break;
                    case CAMERA_REQUEST_CODE:
                        gotoSingal(enableCrop,ratioX,ratioY);
                        break;
                }

            } else {

                boolean cameraRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.cordova.getActivity(), Manifest.permission.CAMERA);
                boolean writeRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean readRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.cordova.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                // When Android would show a rationale for all three permissions, nothing happens
                // here; otherwise a toast points the user to the system settings.
                if (cameraRationale && writeRationale && readRationale) {

                } else {
                    ToastUtils.show(this.cordova.getActivity(), "请在设置中开启中移网大相机权限、照片及媒体存储权限");
                }

            }
        }
    }
}
