/*
 * Lays out a small attachment tree under Constants.PATH_ATTACHMENT_FULL before each test and
 * removes it afterwards. report.txt sits at the top and minutes.doc inside the 2024 folder. The
 * test calls the page's "file" object to list the tree, including the subfolder by relative path,
 * and checks that a path escaping the tree gets an empty string. It then opens an existing file,
 * which must start OpenFileHelper with its path, and a missing one, which must show a toast.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.AppLauncher;
import com.quanelor.preview.OpenFileHelper;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.FileJs;
import com.quanelor.web.ui.WebActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileJsTest {
    private BackendServer backend;
    private File attachments;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // mkdirs creates the attachment folder and the 2024 folder under it before the files are
        // written.
        attachments = new File(Constants.PATH_ATTACHMENT_FULL);
        File year = new File(attachments, "2024");
        year.mkdirs();
        Files.write(new File(attachments, "report.txt").toPath(), "季度报告".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(year, "minutes.doc").toPath(), new byte[]{1, 2, 3});
    }

    @After
    public void tearDown() {
        backend.stop();
        // The file is deleted before its folder, because File.delete does not remove a folder that
        // still has contents.
        new File(attachments, "2024/minutes.doc").delete();
        new File(attachments, "2024").delete();
        new File(attachments, "report.txt").delete();
    }

    /** The page lists the attachment folder, is refused a path outside it and opens a file. */
    @Test
    public void pageListsAttachmentsAndOpensOne() throws Exception {
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        WebActivity web = WebPages.openModule("notice");
        FileJs file = (FileJs) WebPages.jsObject(web, "file");

        // The top level lists exactly the 2024 folder and report.txt, in no assumed order, so each
        // entry is checked by its isDir flag.
        JsonArray top = JsonParser.parseString(file.getAttachment()).getAsJsonArray();
        assertEquals(2, top.size());
        for (int i = 0; i < top.size(); i++) {
            JsonObject entry = top.get(i).getAsJsonObject();
            if (entry.get("isDir").getAsBoolean()) {
                assertEquals("2024", entry.get("relativePath").getAsString());
            } else {
                assertEquals("report.txt", entry.get("name").getAsString());
                assertEquals("txt", entry.get("type").getAsString());
            }
        }
        // The folder's relativePath, 2024, is passed back to list its contents.
        JsonArray year = JsonParser.parseString(file.getAttachment("2024")).getAsJsonArray();
        assertEquals("minutes.doc", year.get(0).getAsJsonObject().get("name").getAsString());
        // A relative path climbing out of the attachment folder yields an empty string, not a
        // listing.
        assertEquals("", file.getAttachment("../../h5"));

        String report = new File(attachments, "report.txt").getPath();
        file.openFile(report);
        // The path of an existing file goes to OpenFileHelper unchanged in the filePath extra.
        Intent viewer = WebPages.nextStarted();
        assertEquals(OpenFileHelper.class.getName(), viewer.getComponent().getClassName());
        assertEquals(report, viewer.getStringExtra("filePath"));

        // A path that does not exist starts nothing; the page only gets a toast.
        file.openFile(new File(attachments, "missing.txt").getPath());
        assertEquals("文件不存在", AppLauncher.latestToast());
    }
}
