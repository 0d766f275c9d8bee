package com.quanelor.rc.im.x52im.rainbowchat.network.http;

import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 小文件（语音、图片预览等）的 HTTP 上传：multipart 表单，文件字段名为 file，其它参数为普通表单字段。
 */
public class HttpFileUploadHelper {
    private static final String TAG = HttpFileUploadHelper.class.getSimpleName();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /** 同步上传（须在后台线程调用），服务端返回 2xx 时为 true */
    public static boolean uploadFile(String filePath, String fileName, String url, Map<String, String> params) {
        File file = new File(filePath);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        body.addFormDataPart("file", fileName, RequestBody.create(file, MediaType.get("application/octet-stream")));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            Log.w(TAG, "上传" + filePath + "失败：" + e);
            return false;
        }
    }
}
