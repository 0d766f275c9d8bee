/*
 * Sends three files through the file preview provider and checks where each one goes. The files
 * are written to the app's files directory, so the provider gets real paths. A text file starts
 * OpenFileHelper, whose reader view shows the file's text. A PDF starts the same activity. A type
 * the reader does not handle, with no app to view it, gets a toast and starts nothing.
 */
package com.quanelor.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;
import com.quanelor.R;
import com.quanelor.cmc.provider.IFilePreviewProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewTest {

    /**
     * A text file or a PDF opens in the reader view once the X5 init (/preview/init, at app start) has
     * finished; a type the reader does not take goes to an external app, and with none installed
     * the user is told so.
     */
    @Test
    public void textAndPdfOpenInTheReaderOtherTypesGoToAnApp() throws Exception {
        // App start includes the /preview/init step that the reader depends on.
        AppLauncher.start();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "会议纪要".getBytes(StandardCharsets.UTF_8));
        IFilePreviewProvider preview = (IFilePreviewProvider) ARouter.getInstance().build("/preview/preview").navigation();

        preview.preview(notes);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OpenFileHelper helper = Robolectric.buildActivity(OpenFileHelper.class, viewer).setup().get();
        // The helper loads the file after setup, so the looper is idled before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout container = helper.findViewById(R.id.helperOpenFile_layout);
        // The reader's content sits in the container's first child, with the text view first
        // inside it.
        TextView text = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("会议纪要", text.getText().toString());

        // a PDF is one of the reader's types too
        File report = new File(dir, "report.pdf");
        // A minimal header is enough, since only the started activity is checked here, not what it
        // renders.
        Files.write(report.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
        preview.preview(report);
        Intent pdfViewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenFileHelper.class.getName(), pdfViewer.getComponent().getClassName());

        File photo = new File(dir, "photo.heic");
        // One byte is enough. Only the file type matters for this case.
        Files.write(photo.toPath(), new byte[]{1});
        preview.preview(photo);
        assertEquals("没有找到打开该文件的程序", AppLauncher.latestToast());
        // Nothing is started at all. Robolectric's package manager has no app for this file, so
        // only the toast results.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}
