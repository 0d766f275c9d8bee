package com.quanelor.rc.im.x52im.rainbowchat.network.http;

import android.util.Log;

import com.eva.framework.dto.DataFromClient;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IM 服务端 HTTP 接口的访问入口：把 {@link DataFromClient} 以 JSON 提交到
 * {@link MyApplication#HTTP_SERVER_ROOT_URL} 下的 rest_post，返回服务端的 {@link DataFromServer}。
 * 网络或服务端出错时返回失败结果（returnValue 为出错原因）。
 */
public class HttpServiceFactory4AJASONImpl {
    private static final String TAG = HttpServiceFactory4AJASONImpl.class.getSimpleName();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static HttpServiceFactory4AJASONImpl instance = null;

    private final HttpService defaultService = new HttpService();

    public static synchronized HttpServiceFactory4AJASONImpl getInstance() {
        if (instance == null) {
            instance = new HttpServiceFactory4AJASONImpl();
        }
        return instance;
    }

    public HttpService getDefaultService() {
        return defaultService;
    }

    /** 同步提交请求（须在后台线程调用） */
    public static class HttpService {
        private final Gson gson = new Gson();
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        public DataFromServer sendObjToServer(DataFromClient dfc) {
            Request request = new Request.Builder()
                    .url(MyApplication.HTTP_SERVER_ROOT_URL + "rest_post")
                    .post(RequestBody.create(gson.toJson(dfc), JSON))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    DataFromServer failed = DataFromServer.createDefaultFailed();
                    failed.setReturnValue("HTTP " + response.code());
                    return failed;
                }
                return gson.fromJson(response.body().string(), DataFromServer.class);
            } catch (IOException | JsonParseException e) {
                Log.w(TAG, "IM HTTP 请求失败：" + e);
                DataFromServer failed = DataFromServer.createDefaultFailed();
                failed.setReturnValue(String.valueOf(e.getMessage()));
                return failed;
            }
        }
    }
}
