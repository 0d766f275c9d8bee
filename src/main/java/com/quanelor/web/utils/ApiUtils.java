/*
 * Registers selected JavaScript bridge objects on the current WebView, based on the API names
 * listed in a WebConfigBean. config takes the WebView from ViewUtils.WebViewUtils and looks up
 * each requested name in the map returned by ApiLists.getApiLists(). It adds the matching IJsApis
 * object under the name held in the pair's first element. ApiNames and Permissions only hold
 * string constants.
 */
package com.quanelor.web.utils;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.webkit.WebView;

import com.quanelor.cmc.bean.WebConfigBean;
import com.quanelor.web.apis.ApiLists;
import com.quanelor.web.apis.IJsApis;

import java.util.List;
import java.util.Map;
import java8.util.stream.StreamSupport;


/**
 * api工具
 */
public final class ApiUtils {

    @SuppressLint("JavascriptInterface")
    public static void config(final WebConfigBean configBean) {

        final WebView webView = ViewUtils.WebViewUtils.getWebView();

        // Without a WebView nothing is registered and the config is dropped; past this check
        // configBean must be non-null.
        if(webView == null) return;

        final Map<String, Pair<String, IJsApis>> apiLists = ApiLists.getApiLists();

        final List<String> apis = configBean.getApis();

        if(apis == null || apis.isEmpty()) return;

        StreamSupport.stream(apis).forEach(name -> {

            // Names with no entry in the map are skipped silently.
            final Pair<String, IJsApis> pair = apiLists.get(name);

            if(pair != null) {

                // Android exposes an added interface to the page only from its next load onward.
                webView.addJavascriptInterface(pair.second, pair.first);
            }

        });
    }

    public static final class ApiNames {

        public static final String FILE = "file";
        public static final String IM = "im";
        public static final String NAVIGATION = "navigation";
        public static final String USER_INFO = "userInfo";
        public static final String BAR = "bar";
        public static final String ACCESS_FINE_LOCATION_UNSECURE_ORIGIN = "fineLocation";
        public static final String ACCESS_COARSE_LOCATION_UNSECURE_ORIGIN = "coarseLocation";
    }

    public static final class Permissions {

        public static final String FILE = "FILE";
        public static final String IM = "IM";
        public static final String NAVIGATION = "NAVIGATION";
        public static final String READ_USER_INFO = "READ_USER_INFO";
        public static final String WRITE_USER_INFO = "WRITE_USER_INFO";
        public static final String READ_USER_INFO_ENCRYPTION = "READ_USER_INFO_ENCRYPTION";
        public static final String BAR = "BAR";
        public static final String ACCESS_FINE_LOCATION_UNSECURE_ORIGIN =
                "ACCESS_FINE_LOCATION_UNSECURE_ORIGIN";
        public static final String ACCESS_COARSE_LOCATION_UNSECURE_ORIGIN =
                "ACCESS_COARSE_LOCATION_UNSECURE_ORIGIN";
    }
}
