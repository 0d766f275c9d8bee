/*
 * Opens the barcode scanner when the activity is first created and passes the scanned text to a
 * deep-link provider looked up by route. The activity closes itself when the scan yields nothing
 * or no provider is found. The launcher is created when the field is initialized, and onScanResult
 * is the callback it delivers each result to.
 */
package com.quanelor.scan;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.ScanContract;
import com.quanelor.cmc.provider.IDeepLinkProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.AppRebuildCheckUtils;

import com.journeyapps.barcodescanner.ScanOptions;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ObjectUtils;

/**
 * 入口Activity，用于启动扫码，并将结果交给IDeepLinkProvider处理
 */
@Route(path = "/scan/scan")
public class MainActivity extends AppCompatActivity {

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so it is called at
     * field initialization rather than on click.
     */
    public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            this::onScanResult);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRebuildCheckUtils.firstBuild();
        // The scanner is launched only on a fresh start. After recreation, the pending result
        // still reaches the launcher registered again, so launching again would open a second
        // scanner.
        if (savedInstanceState == null) {
            scanLauncher.launch(new ScanOptions());
        }
    }

    private void onScanResult(ScanIntentResult result) {
        // Null contents mean the scan was cancelled or returned no data, so the activity just
        // closes.
        if (result.getContents() == null) {
            // 结束
            finish();
        }
        else {
            // 使用IDeepLinkProvider处理扫码结果
            IDeepLinkProvider deepLinkProvider = (IDeepLinkProvider) ARouterHelper.getInstance()
                    .build("/deeplink/provider")
                    .navigation();
            // navigation() can yield null when no provider is registered for the route; isNotEmpty
            // covers that before the cast value is used.
            if (ObjectUtils.isNotEmpty(deepLinkProvider)) {
                // The activity is passed along as the caller and is not finished on this branch,
                // so it stays open unless the provider closes it.
                deepLinkProvider.deepLinkJump(result.getContents(), this);
            }
            else {
                // 结束
                finish();
            }
        }
    }
}
