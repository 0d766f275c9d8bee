/*
 * Activity that shows a local document in a TbsReaderView. startViewer and startViewerWithTitle
 * put the path and title into an Intent. onCreate reads them, styles the status bar for day or
 * night, adds the reader view and registers an open callback with the shared TbsHelper. When that
 * callback fires, openDocument preopens the file by extension and then opens it; onDestroy stops
 * the reader view.
 */
package com.quanelor.preview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import unnamed.TbsHelper;
import unnamed.StatusBarConfig;
import unnamed.ChatContext;

public class OpenFileHelper extends AppCompatActivity {
    public RelativeLayout container;
    public String filePath;

    public Toolbar toolbar;
    public TbsReaderView readerView;


    /**
     * 打开浏览功能
     */
    public static void startViewer(Context context, String filePath) {
        // Uses a fixed default title for the toolbar.
        startViewerWithTitle(context, "查看文件", filePath);
    }

    public static void startViewerWithTitle(Context context, String title, String filePath) {
        Intent intent = new Intent(context, OpenFileHelper.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("title", title);
        ChatContext.startActivity(intent);
    }

    /**
     * 获取X5回调
     */
    public final TbsHelper.OpenCallback createOpenCallback() {
        // The method reference binds this instance, so the callback opens the file held in this
        // activity's filePath and readerView.
        return this::openDocument;
    }

    /**
     * 打开文档
     */
    private void openDocument() {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The file's parent directory serves as the temp path. getParent returns null for a bare
        // name with no directory.
        bundle.putString("tempPath", new File(filePath).getParent());
        // openFile runs only when preOpen accepts the extension; otherwise no file is opened.
        if (readerView.preOpen(getFileExtension(new File(filePath).getName()), false)) {
            readerView.openFile(bundle);
        }
    }

    /**
     * 获取文件后缀名
     */
    public final String getFileExtension(String fileName) {
        // Gives the text after the last dot, or the whole name when it has no dot.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helper_activity_open_file);
        // Masking uiMode keeps only the night bits. A dark status-bar font is chosen when night
        // mode is off.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES;
        StatusBarConfig statusBarConfig = StatusBarConfig.attach(OpenFileHelper.this);
        statusBarConfig.setDarkFont(!isNightMode);
        statusBarConfig.setFitsSystemWindows(true);
        statusBarConfig.setStatusBarColor(R.color.titleBackground);
        statusBarConfig.init();
        filePath = getIntent().getStringExtra("filePath");
        container = (RelativeLayout) findViewById(R.id.helperOpenFile_layout);
        toolbar = (Toolbar) findViewById(R.id.helperOpenFile_toolbar);
        toolbar.setNavigationIcon(R.drawable.hepler_office_open_back);

        // 初始化readerView
        readerView = new TbsReaderView(this, null);
        container.addView(readerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered last, after readerView has been created, since the callback calls into
        // readerView.
        TbsHelper.getInstance().registerCallback(createOpenCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from stopping the reader is caught and dropped, so it does not
            // propagate out of onDestroy.
            readerView.onStop();
        } catch (Exception ignore) {

        }
    }
}
