/*
 * Fluent builder that launches LFilePickerActivity for a result. withActivity must be called
 * before start. The request code defaults to 0 and multi-select defaults to true. A null default
 * directory makes the picker fall back to the external storage root.
 */
package com.quanelor.rc.im.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

/**
 * 选择本地文件：打开 {@link LFilePickerActivity}，选中的文件路径以 "paths"（字符串列表）返回给 requestCode。
 */
public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private boolean mutilyMode = true;
    private String defaultDir;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** 是否可多选 */
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    /** 打开时所在的目录 */
    public LFilePicker withMyDefualtDir(String defaultDir) {
        this.defaultDir = defaultDir;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_DIR, defaultDir);
        intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, mutilyMode);
        // The chosen paths come back to the activity's onActivityResult for this request code,
        // under the extra "paths".
        activity.startActivityForResult(intent, requestCode);
    }
}
