/*
 * Routes a file to a viewer by its extension. The seven listed office, text and PDF types open in
 * the OpenFileHelper activity; any other goes to an Intent from ReaderLauncher, and a failure
 * there shows a long toast. init must run before preview, which passes on the stored context.
 */
package com.quanelor.preview;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quanelor.cmc.provider.IFilePreviewProvider;

import java.io.File;

import unnamed.ReaderLauncher;
import unnamed.ChatContext;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/preview/preview")
public class FilePreviewProvider implements IFilePreviewProvider {

    private Context context;

    private void look(Context context,File file) {
        // Takes the text after the last dot and compares it case-sensitively, so "Report.PDF"
        // gives "PDF" and takes the else branch. A name with no dot gives the whole name, because
        // lastIndexOf returns -1.
        String fileType = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        if ("doc".equals(fileType) || "docx".equals(fileType) ||
                "txt".equals(fileType) || "xlsx".equals(fileType) ||
                "xls".equals(fileType) || "pdf".equals(fileType) ||
                "ppt".equals(fileType)) {
            OpenFileHelper.startViewer(context, file.getPath());
        } else {
            try {
                String path = file.getPath();
                Intent intent = ReaderLauncher.getDefault().createIntent(path, context);
                ChatContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "没有找到打开该文件的程序", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void preview(File file) {
        look(this.context,file);
    }

    @Override
    public void init(Context context) {
        this.context=context;
    }
}
