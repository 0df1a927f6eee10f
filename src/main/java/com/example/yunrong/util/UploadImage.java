/*
 * Uploads a face image as a multipart POST and turns the server's reply into EventBus events and
 * toasts. uploadFile builds the file path, the form body and the Basic Authorization header, then
 * enqueues the call. OkHttp runs the callback on a background thread, so each toast is re-posted
 * to the UI thread through HandlerUtil. The stored TDOGA preference chooses how the reply is read:
 * an empty value selects a register/lookup path keyed on status 404 or 200, and any other value
 * selects a recognition path that clears the flag on success.
 */
package com.example.yunrong.util;

import android.content.Context;
import android.util.Log;

import com.example.yunrong.event.FaceIdEvent;
import com.example.yunrong.event.FacialInformationEvent;
import com.example.yunrong.event.OffonVIewEvent;
import com.example.yunrong.event.RegisterFaceIdEvent;
import com.example.yunrong.model.AddCardModel;
import com.example.yunrong.model.BodyMessageModel;
import com.google.gson.Gson;
import com.vise.utils.handler.HandlerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class UploadImage {
    /**
     * Set to true by every branch that posts an OffonVIewEvent; nothing in this class ever sets it
     * back to false.
     */
    public static boolean offon;

    public static void uploadFile(final Context context, File files, String faceCodeString, String url) {
        // 设置日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY is the most verbose logging level. Because the interceptor is added as a network
        // interceptor, it sees the request as sent, after the application interceptor
        // BackendRedirect has run.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The files parameter is a directory, not the image itself: the image is expected at
        // files/faceCodeString.png, so directory d and code 123 give d/123.png. A missing file
        // only surfaces when the body is written, through onFailure.
        File files2 = new File(files + File.separator + faceCodeString + ".png");

        File file = files2;

        String filename = file.getName();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BackendRedirect())
                .addNetworkInterceptor(interceptor)
                .build();

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The form carries two parts: ownerCode from the global preferences (an empty string if it
        // was never stored), and the image under the field name file with its own file name.
        final RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ownerCode", SharedPreferencesUtil.getValue("ownerCode", ""))
                .addFormDataPart("file", filename, fileBody)
                .build();


        String authon = new GetHanderValue().getHanderValue();

        Request request = new Request.Builder()

                .header("Authorization", "Basic " + authon)
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once, so uploadFile gives its caller nothing to wait on; results
        // arrive only through this callback.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Network errors, including an unreadable image file, end here with a
                // face-recognition-failure toast on the UI thread; no event is posted.
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (SharedPreferencesUtil.getValue("TDOGA", "").equals("")) {

                        }
                        ToastUtils.shouToastShort(context, "人脸识别失败");
                        if (SharedPreferencesUtil.getValue("yuangong", "").equals("N")) {

                        }
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // TDOGA is read again when the reply arrives, not when the request was sent; an
                // empty value selects the register/lookup handling.
                if (SharedPreferencesUtil.getValue("TDOGA", "").equals("")) {
                    if (response.code() == 404) {
                        String responseString = getResponseBody(response);
                        Log.d("faceDate:", "404-----" + responseString);
                        Gson gson = new Gson();
                        BodyMessageModel model = gson.fromJson(responseString, new BodyMessageModel().getClass());

                        // The parsed message picks the event. If parsing yields nothing, or the
                        // message lacks the substring V00, a RegisterFaceIdEvent is posted; a
                        // message containing V00 leads to a FacialInformationEvent instead. Both
                        // events carry the local faceCodeString, not an id from the server.
                        if (model == null || model.getMessage() == null || !(model.getMessage().indexOf("V00") != -1)) {
                            offon = true;
                            EventBus.getDefault().post(new RegisterFaceIdEvent(faceCodeString));
                            if (SharedPreferencesUtil.getValue("yuangong", "").equals("N")) {

                            }
                        } else {
                            offon = true;
                            EventBus.getDefault().post(new FacialInformationEvent(faceCodeString));
                            if (SharedPreferencesUtil.getValue("yuangong", "").equals("N")) {

                            }
                        }
                        EventBus.getDefault().post(new OffonVIewEvent("Y"));
                    } else if (response.code() == 200) {
                        offon = true;
                        // On 200 the face id comes from the parsed AddCardModel. The toast appears
                        // unless the yuangong preference is exactly N.
                        String responseString = response.body().string();
                        Log.d("faceDate:", "200-----" + responseString);
                        Gson gson = new Gson();
                        AddCardModel model = gson.fromJson(responseString, AddCardModel.class);
                        EventBus.getDefault().post(new FacialInformationEvent(model.getFaceId()));
                        EventBus.getDefault().post(new OffonVIewEvent("Y"));
                        if (!SharedPreferencesUtil.getValue("yuangong", "").equals("N")) {
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.shouToastShort(context, "该员工已有人脸ID");
                                }
                            });
                        }
                    } else {

                        // Any other status only shows a face-registration-failure toast:
                        // subscribers get no event and offon keeps its value.
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.shouToastShort(context, "人脸注册失败");
                            }
                        });
                        if (SharedPreferencesUtil.getValue("yuangong", "").equals("N")) {


                        }
                    }
                } else {
                    if (response.code() == 200) {
                        offon = true;
                        // The flag is cleared before the body is parsed, so the next upload takes
                        // the register/lookup path even if parsing here fails.
                        SharedPreferencesUtil.setValue("TDOGA", "");
                        String responseString = response.body().string();
                        Gson gson = new Gson();
                        AddCardModel model = gson.fromJson(responseString, AddCardModel.class);
                        // A successful recognition reports the server's face id through
                        // FaceIdEvent rather than FacialInformationEvent.
                        EventBus.getDefault().post(new FaceIdEvent(model.getFaceId()));
                        EventBus.getDefault().post(new OffonVIewEvent("Y"));
                    } else {
                        // Any non-200 status in this mode leaves TDOGA set and only shows a toast.
                        HandlerUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.shouToastShort(context, "人脸识别失败");
                            }
                        });

                    }
                }


            }
        });
    }


    /**
     * Reads the whole body without consuming it. request(Long.MAX_VALUE) pulls everything into the
     * source's buffer, and reading a clone leaves that buffer intact for later reads. If buffering
     * throws, whatever had already arrived is decoded. The charset comes from Content-Type; UTF-8
     * is used when the header is absent or names no charset, and an unsupported charset is logged
     * while UTF-8 is kept.
     */
    public static String getResponseBody(Response response) {//获得返回的body

        Charset UTF8 = Charset.forName("UTF-8");

        ResponseBody responseBody = response.body();

        BufferedSource source = responseBody.source();

        try {

            source.request(Long.MAX_VALUE); // Buffer the entire body.

        } catch (IOException e) {

            e.printStackTrace();

        }

        Buffer buffer = source.buffer();

        MediaType contentType = responseBody.contentType();

        if (contentType != null) {

            try {

                UTF8 = contentType.charset(UTF8);

            } catch (UnsupportedCharsetException e) {

                e.printStackTrace();

            }

        }

        return buffer.clone().readString(UTF8);

    }

}
