/*
 * Lets the user browse directories and pick one file. onCreate opens the requested directory, or
 * the external storage root when none or an invalid one is given. show refills the shared files
 * list and the adapter together, and the click handler looks files up by the same position.
 * Tapping a directory reloads the list in place; tapping a file returns its absolute path as a
 * one-element "paths" list and finishes.
 */
package com.quanelor.rc.im.lfilepickerlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanelor.rc.im.lfilepickerlibrary.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表：点目录进入该目录，点文件即选中并返回其路径（"paths"）。
 */
public class LFilePickerActivity extends AppCompatActivity {
    static final String EXTRA_DIR = "__dir__";
    static final String EXTRA_MUTILY_MODE = "__mutily_mode__";

    private ListView listView;
    /**
     * Its order must match the adapter's names, because clicks are resolved by position in this
     * list.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        String dir = getIntent().getStringExtra(EXTRA_DIR);
        File start = dir != null && new File(dir).isDirectory() ? new File(dir) : Environment.getExternalStorageDirectory();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File f = files.get(position);
            if (f.isDirectory()) {
                show(f);
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(f.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
                finish();
            }
        });
        show(start);
    }

    private void show(File dir) {
        setTitle(dir.getAbsolutePath());
        files.clear();
        List<File> list = FileUtils.getFileListByDirPath(dir.getAbsolutePath(), null);
        // A null listing leaves the list empty rather than failing.
        if (list != null) {
            files.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            // The trailing slash marks directories in the displayed names only; the click handler
            // checks the File itself.
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
