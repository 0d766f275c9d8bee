/*
 * Stand-in for the Tencent X5 (TBS) SDK's TbsReaderView. The real reader view renders office
 * documents with a plugin of the X5 core (native code downloaded at run time), which cannot run on
 * the JVM host. This one accepts the same file types and shows the file: the text of a .txt file,
 * otherwise the file's name and size.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";

    private static final List<String> SUPPORTED = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final ReaderCallback callback;
    private final TextView content;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        this.content = new TextView(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether the reader can show files with this extension.
     */
    public boolean preOpen(String fileExt, boolean downloadPlugin) {
        // downloadPlugin is ignored; with no plugin to fetch, the answer comes from the fixed
        // extension list alone.
        return fileExt != null && SUPPORTED.contains(fileExt.toLowerCase(Locale.ROOT));
    }

    /**
     * Only KEY_FILE_PATH is read; KEY_TEMP_PATH, which the X5 reader needs for its working files,
     * is ignored.
     */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString(KEY_FILE_PATH));
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".txt")) {
            try {
                content.setText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                return;
            } catch (IOException e) {
                content.setText(e.toString());
                return;
            }
        }
        content.setText(file.getName() + " (" + file.length() + " bytes)");
    }

    public void onStop() {
        removeAllViews();
    }
}
