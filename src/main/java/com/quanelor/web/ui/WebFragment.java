/*
 * Shows one configured web page and wires it to its host. onAttach registers a disabled back-press
 * callback that setUserVisibleHint switches on. onCreate reads the router arguments and the nested
 * _bundle_ maps, then asks WebConfigUtils for the page config; a successful result loads the
 * WebView through initWebView, and every result is posted as a DataMessageEvent for the host's
 * title. onViewCreated finds the WebView and progress bar and hooks the progress and file chooser
 * callbacks, and the chosen file comes back through onActivityResult. While started, goBack
 * answers the host's BackMessageEvent.
 */
package com.quanelor.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.web.R;
import com.quanelor.web.bean.WebDataConfigBean;
import com.quanelor.web.bus.BackMessageEvent;
import com.quanelor.web.bus.DataMessageEvent;
import com.quanelor.web.utils.ApiUtils;
import com.quanelor.web.utils.CustomWebChromeClientUtils;
import com.quanelor.web.utils.LifecycleUtils;
import com.quanelor.web.utils.ViewUtils;
import com.quanelor.web.utils.WebConfigUtils;
import com.quanelor.web.utils.WebViewInitConfigUtils;
import com.quanelor.web.utils.WebViewPermissionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Logger2;
import unnamed.StringUtils;
import unnamed.WebEnvUtils;
import java8.util.stream.StreamSupport;
import com.blankj.utilcode.util.GsonUtils;
import io.reactivex.rxjava3.core.Observer;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * WebFragment
 *
 */
@Route(path = "/web/webFragment")
public class WebFragment extends Fragment {

    private static final String TAG = "WebFragment";

    /**
     * 文件选择请求Code
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;

    /**
     * web的Id
     */
    public String webId;

    /**
     * URL
     */
    public String webUrl;

    /**
     * 父节点的id
     */
    public String parentWebId;

    /**
     * 上传文件URI
     */
    private ValueCallback<Uri[]> callback;
    /**
     * 显示网页的WebView
     */
    private WebView webView;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * URL参数
     */
    private Map<String, String> parameter;

    /**
     * 额外数据
     */
    private Map<String, String> extra;

    /**
     * 用来记录Back Pressed事件回调监听
     */
    private OnBackPressedCallback onBackPressedCallback;

    /**
     * 初始化配置包数据
     */
    private void initBundleData() {

        // The lang3 ObjectUtils.isEmpty treats a Bundle as empty only when it is null, so an empty
        // Bundle passes on to the lookup below.
        Bundle arguments = getArguments();
        if (ObjectUtils.isEmpty(arguments)) {
            return;
        }

        // 获取项目中跳转时使用的 Bundle
        Bundle bundleData = arguments.getBundle("_bundle_");

        // Without a nested _bundle_ both maps stay null, and initWebView then appends no URL
        // parameters.
        if (ObjectUtils.isEmpty(bundleData)) {
            return;
        }

        String parameter = bundleData.getString("parameter");
        String extra = bundleData.getString("extra");

        // parameter and extra are JSON objects of string pairs; a missing key leaves the matching
        // field null.
        if (parameter != null) {
            this.parameter = GsonUtils.fromJson(parameter, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        if (extra != null) {
            this.extra = GsonUtils.fromJson(extra, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }


    /**
     * 初始化Webview
     */
    private void initWebView(BaseMessageBean<WebDataConfigBean> dataMessageEvent) {
        // Relies on onViewCreated having assigned webView, since the page is loaded into it below.
        WebDataConfigBean data = dataMessageEvent.getData();
        ViewUtils.WebViewUtils.init(webView);

        // 配置 Webview
        WebViewInitConfigUtils.config();
        // Permission and JS API setup both take the config and run before any page starts loading.
        WebViewPermissionUtils.config(data);
        ApiUtils.config(data);
        // 展示网页数据
        if (StringUtils.isNotEmpty(data.getData())) {
            // json 中储存了 html 数据（url中可能也有数据）
            webView.loadData(data.getData(), "text/html", "UTF-8");
        } else if (StringUtils.isNotEmpty(data.getUrl())) {
            // 存储了 url
            StringBuilder regex = new StringBuilder(data.getUrl());

            // 如果存储了 参数字段信息（指的是url参数名），且 ARouter 跳转到该界面的Bundle中包含参数
            List<String> urlParameters = data.getParameters();
            // Parameters are appended only when the config names some and the router bundle
            // supplied values. With url page.html, parameters [a, b] and values {a:1, b:2}, the
            // loop builds page.html?a=1&b=2& and the trailing & is then removed.
            if (urlParameters != null && !urlParameters.isEmpty() && parameter != null) {
                regex.append("?");
                StreamSupport.stream(urlParameters).forEach(s -> appendParameter(regex, s));
                // The list is non-empty here, so the last character is always an &. A name absent
                // from the map is written as a=null.
                regex.deleteCharAt(regex.length() - 1);
            }

            webView.loadUrl(regex.toString());
        }

        // 更新 WebView 进度条
        CustomWebChromeClientUtils.getInstance(requireContext()).onProgressChanged(this::updateProgress);
    }

    /**
     * 初始化用来显示网页数据的 WebView
     */
    public static void setupWebView(WebFragment fragment, BaseMessageBean dataMessageEvent) {
        // Static entry used by the config observer in onCreate; the raw BaseMessageBean is passed
        // on unchecked as a WebDataConfigBean message.
        fragment.initWebView(dataMessageEvent);
    }

    /**
     * 获取WebFragment的WebView
     */
    public static WebView getWebView(WebFragment fragment) {
        // Static accessor used by the back-press callback; it returns null until onViewCreated has
        // run.
        return fragment.webView;
    }

    /**
     * 拼接Url参数
     *
     * @param url     url
     * @param keyword 参数名
     */
    private void appendParameter(StringBuilder url, String keyword) {
        // Writes name=value& for one name, taking the value from the parameter map parsed in
        // initBundleData.
        url.append(keyword);
        url.append("=");
        url.append(parameter.get(keyword));
        url.append("&");
    }

    /**
     * 更新进度条
     *
     * @param progress 进度
     */
    private void updateProgress(WebView view, Integer progress) {
        // Only hides the bar at 100; nothing here makes it visible again.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 更新进度条
     */
    private void onProgressUpdated(WebView view, Integer progress) {
        // Same as updateProgress but tolerates a null progress value; both are registered as
        // progress listeners.
        if (progress != null && progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBack(BackMessageEvent event) {
        if (event == null) {
            return;
        }

        // 获取跳转的 Activity，确认所属类型
        Activity activity = event.getActivity();

        // Page history is used first, and only when the WebView cannot go back is the host
        // considered for closing; with no WebView nothing happens.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (this.webView != null) {
            // 如果跳转的是 WebActivity 要关闭
            FragmentActivity fragmentActivity = requireActivity();
            // The event carries the activity whose back arrow was pressed, so a WebFragment hosted
            // elsewhere leaves its own activity open.
            if (activity == fragmentActivity) {
                fragmentActivity.finish();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the code passed to startActivityForResult by the file chooser hook in
        // onViewCreated.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {        // 从文件管理器返回
            if (callback != null && data != null && data.getData() != null) {
                // Only one file comes back, wrapped as a one-element array for the WebView's
                // callback.
                Uri[] uris = Collections.singletonList(data.getData()).toArray(new Uri[0]);
                callback.onReceiveValue(uris);
            } else if (callback != null) {
                // 传递空值，否则界面上的按钮会一直保持焦点
                callback.onReceiveValue(null);
                callback = null;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created disabled, so the fragment does not take back presses until setUserVisibleHint
        // turns it on.
        onBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {

                // Page history first, otherwise the host activity is finished.
                if (WebFragment.getWebView(WebFragment.this).canGoBack()) {
                    WebFragment.getWebView(WebFragment.this).goBack();
                } else {
                    requireActivity().finish();
                }
            }
        };

        // Tied to this fragment's lifecycle, so the dispatcher skips the callback while the
        // fragment is not started and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注入路由参数
        ARouterHelper.getInstance().inject(this);

        // An environment setup failure is logged and loading continues.
        try {
            WebEnvUtils.init(requireActivity());
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage());
        }

        LifecycleUtils.init(this);
        // 初始化配置
        Bundle bundle = getArguments();
        // Runs before the config request so that parameter is ready when initWebView builds the
        // URL.
        initBundleData();
        // 初始化 chromeClient
        CustomWebChromeClientUtils.create(requireActivity());

        // 第一步，获取配置数据
        WebConfigUtils.getWebConfigBean(bundle)
                .subscribe(new Observer<BaseMessageBean<WebDataConfigBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BaseMessageBean<WebDataConfigBean> dataMessageEvent) {
                        // Only a successful result loads the page; a failure shows a toast
                        // instead.
                        if (dataMessageEvent.isSuccess()) {
                            setupWebView(WebFragment.this, dataMessageEvent);
                        } else {
                            ToastUtils.showShort("获取失败");
                        }

                        // Posted on every result, after the page was set up on success;
                        // WebActivity uses it only to set its title when the result succeeded.
                        EventBus.getDefault().post(new DataMessageEvent(dataMessageEvent));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // goBack only receives BackMessageEvent between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        /*
         * 第一： 找到 WebView
         */
        webView = view.findViewById(R.id.activity_web_web_view);
        progressBar = view.findViewById(R.id.activity_web_progress_bar);
        // WebChromeClient reports progress from 0 to 100, matching this maximum and the 100 check
        // in the progress listeners.
        progressBar.setMax(100);
        /*
         * 第二：订阅进度条变化
         */
        CustomWebChromeClientUtils.getInstance(requireContext()).onProgressChanged(this::onProgressUpdated);
        // 网页选择文件：保留回调，选择结果在 onActivityResult 中返回给网页
        CustomWebChromeClientUtils.getInstance(requireContext()).onShowFileChooser((pageView, filePathCallback, params) -> {
            callback = filePathCallback;
            // createIntent builds the picker intent from the page's file input settings, and the
            // result returns under FILE_CHOOSER_RESULT_CODE.
            startActivityForResult(params.createIntent(), FILE_CHOOSER_RESULT_CODE);
            // Returning true tells WebView this fragment has taken the request and will answer the
            // callback.
            return true;
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint is set before onAttach has created the callback, it is ignored.
        if(onBackPressedCallback != null){
            onBackPressedCallback.setEnabled(isVisibleToUser);
        }
    }

}
