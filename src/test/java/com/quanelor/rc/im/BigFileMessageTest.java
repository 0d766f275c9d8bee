/*
 * Tests big-file messages between Alice, logged in through the app, and Bob, a raw IM test client,
 * with stub backend and IM servers. Alice picks a file in LFilePickerActivity, and the test checks
 * the chunks held by the IM server's media store and the file message Bob receives. Bob then sends
 * a file of which a partial local copy exists. The viewer screen must complete that file byte for
 * byte and open it through the file provider.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.lfilepickerlibrary.LFilePickerActivity;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.BigFileViewerActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class BigFileMessageTest {
    private BackendServer backend;
    /**
     * Both servers are started fresh for each test and stopped in reverse order.
     */
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void aliceSendsAFileInChunksAndResumesTheDownloadOfBobsFile() throws Exception {
        // External storage is reported as mounted and the storage permissions are granted, so the
        // picker can browse storage and the chat file directory can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Bob logs in as u2 before Alice, so he is connected by the time her message is sent.
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        // Alice counts as online only once the IM server sees u1.
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // "+" → 大文件: the file chooser; Alice picks Documents/report.pdf (600 000 bytes)
        byte[] report = bytes(600_000, 1);
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        write(new File(docs, "report.pdf"), report);
        PlusPanel.tap(chat, "大文件");
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chooser intent is played out by building the picker activity from it, and the
        // picker's result is handed back to the chat by hand.
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, choose).setup().get();
        // The picker's list is the first child of its content view.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Entries are matched by their adapter item text, and a directory entry ends in a slash.
        tap(files, "Documents/");
        tap(files, "report.pdf");
        shadowOf(chat).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // sent in chunks of 256 000 bytes, then the file message
        JsonObject sent = MediaFiles.nextMessage(bob);
        // Type 5 is the message type that Bob's own file message uses later in this test.
        assertEquals(5, sent.get("ty").getAsInt());
        JsonObject meta = JsonParser.parseString(sent.get("m").getAsString()).getAsJsonObject();
        String md5 = FileUtils.md5(report);
        assertEquals("report.pdf", meta.get("fileName").getAsString());
        assertEquals(md5, meta.get("fileMd5").getAsString());
        assertEquals(600_000, meta.get("fileLength").getAsLong());
        // 600 000 bytes in chunks of 256 000 gives three chunks: 256 000, 256 000 and 88 000.
        assertEquals(3, im.media().chunksHeld(md5));
        // Joined, the held chunks must equal the original file.
        assertArrayEquals(report, im.media().chunkedFile(md5));
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("report.pdf", ((TextView) row(list, 0).findViewById(R.id.mv_chatcontent)).getText().toString());

        // Bob's plan; an earlier download of it stopped after 300 000 bytes
        byte[] plan = bytes(700_000, 2);
        String planMd5 = FileUtils.md5(plan);
        // Bob's file is put on the IM server directly in chunks of 256 000, so its 700 000 bytes
        // become 256 000, 256 000 and 188 000.
        MediaFiles.uploadChunks(im, "BigFileUploader", "plan.xlsx", planMd5, plan, 256_000);
        MediaFiles.send(bob, "u1", 5, "{\"fileName\":\"plan.xlsx\",\"fileMd5\":\"" + planMd5 + "\",\"fileLength\":700000}");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        // Const.DIR_KCHAT_FILE is where the viewer finds the partial copy. Its parent is created
        // first, because nothing has been saved there yet.
        File local = new File(Const.DIR_KCHAT_FILE, "plan.xlsx");
        local.getParentFile().mkdirs();
        write(local, Arrays.copyOf(plan, 300_000));

        // the file screen goes on from there; once complete the file opens in another app
        row(list, 1).findViewById(R.id.mv_chatcontent_main_layout).performClick();
        BigFileViewerActivity viewer = ChatScreens.open(ChatScreens.nextStarted());
        Button opr = viewer.findViewById(R.id.big_file_viewer_activity_oprBtn);
        // The button text changes once the download is complete, and the remaining 400 000 bytes
        // must then make the local file equal to plan.
        ChatScreens.waitFor(() -> "打开文件".equals(opr.getText().toString()));
        assertArrayEquals(plan, Files.readAllBytes(local.toPath()));
        opr.performClick();
        // The opening intent is read from the viewer's shadow and is not started for real.
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // another app gets it through the file provider, not as a file: URI
        assertEquals(FileProvider.getUriForFile(viewer, "com.quanelor.fileprovider", local), open.getData());
    }

    /**
     * Clicks the first adapter item equal to name, passing a newly created view for it. The test
     * fails if no item matches.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /**
     * A java.util.Random with the same seed always yields the same sequence, so equal length and
     * seed give equal bytes.
     */
    private static byte[] bytes(int length, long seed) {
        byte[] b = new byte[length];
        new Random(seed).nextBytes(b);
        return b;
    }

    private static void write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }

    /**
     * Builds a new view for the position from the adapter instead of using the row on screen, so
     * its text and clicks reflect the adapter's current data.
     */
    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
