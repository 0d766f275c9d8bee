/*
 * Shows a confirmation screen for a scanned login request, with the host app's icon and name and
 * the signed-in user's avatar and name, loaded asynchronously. The "url" intent extra is itself a
 * URI whose "url" query parameter names the login endpoint, and its other query parameters are
 * extra arguments. On confirm, performLogin rebuilds that endpoint, appends the extras plus an
 * encrypted and double Base64-encoded user id, and hands it to sendLoginRequest. sendLoginRequest
 * performs a GET on a background thread and only logs the reply. Cancel and close just finish the
 * activity.
 */
package com.quanelor.scan.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.utils.ProviderUtils;

import java.io.IOException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Triple;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.AppRestarter;
import com.blankj.utilcode.util.EncodeUtils;
import unnamed.HttpClientConfig;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import unnamed.Logger2;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.StatusBarHelper;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.core.Observer;
import com.alibaba.android.arouter.facade.annotation.Route;
import java8.util.stream.Collectors;
import io.reactivex.rxjava3.disposables.Disposable;
import com.blankj.utilcode.util.ObjectUtils;

/**
 * 扫一扫原生登陆页面
 */
@Route(path = "/scanLogin/login")
public class NativeScanLoginActivity extends AppCompatActivity {

    /**
     * These view fields are assigned in onCreate after setContentView and are null before that.
     */
    public Button loginButton;

    public TextView userNameView;

    public ImageView avatarView;

    public Button cancelButton;

    public ImageView closeButton;

    public ImageView requestIconView;

    public TextView requestAppNameView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_scan_login);
        loginButton = findViewById(R.id.activity_native_scan_login_button);
        avatarView = findViewById(R.id.activity_native_scan_login_avatar);
        userNameView = findViewById(R.id.activity_native_scan_login_user_name);
        cancelButton = findViewById(R.id.activity_native_scan_login_cancel);
        closeButton = findViewById(R.id.activity_native_scan_login_close);
        TextView requestButton = findViewById(R.id.activity_native_scan_login_request);
        TextView policyButton = findViewById(R.id.activity_native_scan_login_policy);
        requestIconView = findViewById(R.id.activity_native_scan_login_request_icon);
        requestAppNameView = findViewById(R.id.activity_native_scan_login_request_app_name);
        // The extra is read once and captured by the login click lambda, so later intent changes
        // do not affect it.
        String url = getIntent().getStringExtra("url");

        loginButton.setOnClickListener(v -> onLoginClick(url, v));
        StatusBarHelper.setLightMode(this, true);

        cancelButton.setOnClickListener(this::onCancelClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // RoundedCorners(100) rounds the icon's corners with a 100-pixel radius after Glide scales
        // it.
        ImageLoader.with(getBaseContext()).load(AppRestarter.getAppIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                .into(requestIconView);
        requestAppNameView.setText(AppRestarter.getAppName());

        // 设置用户基本信息
        ProviderUtils.getUserInfoProvider().getUserBaseDataAsync(UserInfoData.getUserId())
                .subscribe(new Observer<Triple<String, String, Bitmap>>() {

            // The subscription handle is stored so the terminal callbacks can dispose it.
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable subscriptionHandle) {
                disposable = subscriptionHandle;
            }

            @Override
            public void onNext(Triple<String, String, Bitmap> stringStringBitmapTriple) {
                // The avatar is loaded only when the third element holds a bitmap. The name in the
                // first element is set in every case.
                if (ObjectUtils.isNotEmpty(stringStringBitmapTriple.component3())) {
                    ImageLoader.with(NativeScanLoginActivity.this.getBaseContext())
                            .load(stringStringBitmapTriple.component3())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                            .into(avatarView);
                }
                userNameView.setText(stringStringBitmapTriple.component1());
            }

            @Override
            public void onComplete() {
                // The subscription is disposed after the terminal event; onError does the same
                // after printing the trace.
                disposable.dispose();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                disposable.dispose();
            }
        });
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onCancelClick(View v) {
        finish();
    }


    private void onLoginClick(String url, View v) {
        performLogin(url);
    }

    /**
     * Encrypts the bytes of value with AES in CBC mode with PKCS5 padding under a fixed key and
     * IV, then Base64-encodes the result. The ciphertext is the input rounded up to the next
     * 16-byte block, so a 5-byte id becomes 16 bytes and 24 Base64 characters.
     */
    public static String encryptUserId(String value) throws Exception {
        final String IV = "1234567890123456"; // 初始化向量

        byte[] rawKey = "REPLACE_WITH_KEY".getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

        byte[] encrypted = cipher.doFinal(value.getBytes());
        return EncodeUtils.base64Encode2String(encrypted);
    }

    public void performLogin(String rawUrl) {
        // 参数结构：url参数为登录接口地址，其余参数追加到该地址上
        Uri uri = Uri.parse(rawUrl);
        // The login endpoint is the nested "url" parameter; without it the click does nothing.
        String url = uri.getQueryParameter("url");
        if (url == null) {
            return;
        }
        // Query names come back as a set, so a repeated key contributes one pair holding its first
        // value. For example, "?url=E&code=7&code=8" gives endpoint E and the single pair (code,
        // 7).
        List<Pair<String, String>> addParam = StreamSupport.stream(uri.getQueryParameterNames())
                .filter(k -> !"url".equals(k))
                .map(k -> Pair.create(k, uri.getQueryParameter(k)))
                .collect(Collectors.toList());

        Uri urlUri = Uri.parse(url);
        HttpUrl.Builder urlBuilder;
        // HttpUrl.parse returns null when the string is not a well-formed http or https URL.
        HttpUrl httpUrl = HttpUrl.parse(url);

        if (ObjectUtils.isEmpty(httpUrl)) {
            // 无法直接解析时，按各部分新建对象
            try {
                // As a fallback, the URL is built piece by piece. host(null) or an unsupported
                // scheme throws, which is caught below and ends the login without a request.
                urlBuilder = new HttpUrl.Builder();
                urlBuilder.host(urlUri.getHost());
                // getPort returns -1 when no port is given, and the builder then keeps the
                // scheme's default port.
                if (urlUri.getPort() != -1) {
                    urlBuilder.port(urlUri.getPort());
                }
                String encodedPath = urlUri.getEncodedPath();
                if (ObjectUtils.isNotEmpty(encodedPath)) {
                    // The leading slash is removed because addEncodedPathSegments appends
                    // segments, and "/a/b" would otherwise add an empty first segment.
                    urlBuilder.addEncodedPathSegments(encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath);
                }
                urlBuilder.scheme(urlUri.getScheme());
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                return;
            }
        }
        else {
            // Any query already on the endpoint is kept, and the scanned extras are appended after
            // it.
            urlBuilder = httpUrl.newBuilder();
        }

        // 先分别添加一次参数
        StreamSupport.stream(addParam).forEach(kv -> {
            // addQueryParameter appends rather than replaces, so a key already on the endpoint
            // appears twice.
            urlBuilder.addQueryParameter(kv.first, kv.second);
        });

        String userId = UserInfoData.getUserId();
        try {
            String encode = encryptUserId(userId);
            // encryptUserId already returns Base64 text, so this produces Base64 of that text.
            // OkHttp then percent-encodes it as a query value.
            String userIdEncode = EncodeUtils.base64Encode2String(encode.getBytes());
            urlBuilder.addQueryParameter("userId", userIdEncode);
            HttpUrl httpUrl1 = urlBuilder.build();
            sendLoginRequest(httpUrl1);
        } catch (Exception e) {
            // A failure in encryption or building only prints the trace, and no request is sent.
            e.printStackTrace();
        }
    }

    public final void sendLoginRequest(HttpUrl url) {
        // The single-thread pool keeps the blocking execute() off the main thread and runs queued
        // logins one at a time in submission order.
        ThreadUtils.getSinglePool().submit(() -> {
            Request request = new Request.Builder().url(url).build();
            // Try-with-resources closes the response. The body is read only for the log, and
            // nothing is returned to the screen, which stays open.
            try (Response response = HttpClientConfig.getClient().newCall(request).execute()) {
                Logger2.log("NativeScanLoginActivity", response.body() != null ? response.body().string() : null);
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }
}
