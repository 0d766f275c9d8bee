package com.quanelor.rc.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.google.gson.JsonObject;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageMessageTest {
    private BackendServer backend;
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
    public void alicePicksAndSendsAPhotoSeesBobsAndResendsOneThatFailed() throws Exception {
        // Storage is reported as mounted and the permissions are granted before any chat screen
        // opens, so the picker path is reached rather than a permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // u2 connects first, so every packet u1 later sends lands in its queue.
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        // The chat is opened only once the server counts u1 as online.
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // "+" → 照片: the system picker; the user picks a photo, previews it and sends it
        File photo = photo(chat, 640, 480, Color.RED);
        pickAndSend(chat, photo);
        JsonObject sent = MediaFiles.nextMessage(bob);
        // Content type 1 marks a picture, and m carries the file name rather than the bytes.
        assertEquals(1, sent.get("ty").getAsInt());
        String name = sent.get("m").getAsString();
        File mine = new File(Const.DIR_KCHAT_IMG, name);
        // The stored name is the MD5 of the stored bytes plus ".jpg", and the copy the server
        // hands out below must hold the same bytes.
        assertEquals(FileUtils.md5(Files.readAllBytes(mine.toPath())) + ".jpg", name);
        assertArrayEquals(Files.readAllBytes(mine.toPath()), MediaFiles.get(imageUrl(name)));
        // Sending leaves the picked photo in place.
        assertTrue(photo.exists());
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 1);

        // Bob's photo: the list shows its thumbnail, a tap shows the full image
        byte[] bobs = jpeg(800, 600, Color.BLUE);
        String bobsName = FileUtils.md5(bobs) + ".jpg";
        // u2's picture goes straight to the upload endpoint under its MD5 name; 200 is the
        // expected status.
        assertEquals(200, MediaFiles.upload(im, "MsgImageUploader", bobsName, bobs, Map.of("user_uid", "u2", "file_name", bobsName)));
        MediaFiles.send(bob, "u1", 1, bobsName);
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        ImageView thumb = row(list, 1).findViewById(R.id.mv_chatcontent);
        // The app downloads the thumbnail under the same name with a th_ prefix, next to its own
        // pictures.
        File thumbFile = new File(Const.DIR_KCHAT_IMG, "th_" + bobsName);
        ChatScreens.waitFor(thumbFile::exists);
        assertArrayEquals(MediaFiles.get(imageUrl("th_" + bobsName)), Files.readAllBytes(thumbFile.toPath()));
        // The row shows the thumbnail as a rounded bitmap 200 pixels wide, while the full picture
        // is 800 wide.
        ChatScreens.waitFor(() -> thumb.getDrawable() instanceof RoundedBitmapDrawable
                && ((RoundedBitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 200);

        row(list, 1).findViewById(R.id.mv_chatcontent_main_layout).performClick();
        ImageViewActivity viewer = ChatScreens.open(ChatScreens.nextStarted());
        ImageView full = viewer.findViewById(R.id.common_image_view_activity_imageView);
        ChatScreens.waitFor(() -> full.getDrawable() instanceof BitmapDrawable);
        // A width of 800 shows the viewer loaded the full picture, not the thumbnail, and the next
        // check shows the full file was saved unchanged.
        assertEquals(800, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        assertArrayEquals(bobs, Files.readAllBytes(new File(Const.DIR_KCHAT_IMG, bobsName).toPath()));
        viewer.finish();

        // the file service is down: the upload fails, the row offers a resend, which goes through
        im.media().setFileServiceDown(true);
        // At 320 pixels wide the photo's cache name differs from the first one's, so the first
        // file is not overwritten.
        pickAndSend(chat, photo(chat, 320, 240, Color.GREEN));
        // The third row must reach sendFaild, the status that makes its resend marker visible.
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 3
                && ((Message) list.getAdapter().getItem(2)).getSendStatus() == Message.SendStatus.sendFaild);
        View failed = row(list, 2).findViewById(R.id.mv_chat_send_faild);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // While the upload fails, u2 receives no friend chat within 300 ms: the message is not
        // sent without its file.
        assertEquals(null, bob.pollData(3, 300));
        im.media().setFileServiceDown(false);
        // The resend marker asks for confirmation first; the positive button starts the resend.
        failed.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject resent = MediaFiles.nextMessage(bob);
        assertEquals(1, resent.get("ty").getAsInt());
        // The resent packet names the same file as the failed row's text, and that file is now on
        // the server.
        assertEquals(((Message) list.getAdapter().getItem(2)).getText(), resent.get("m").getAsString());
        assertNotNull(MediaFiles.get(imageUrl(resent.get("m").getAsString())));
    }

    /** "+" → 照片, the picker answers with the photo, the preview's send button. */
    private static void pickAndSend(FriendChattingActivity chat, File photo) throws Exception {
        PlusPanel.tap(chat, "照片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The picker's reply is simulated by handing back a file URI as the picked data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PreviewAndSendActivity preview = ChatScreens.open(ChatScreens.nextStarted());
        ImageView image = preview.findViewById(R.id.common_image_view_activity_imageView);
        ChatScreens.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Button send = preview.getFunctionButton1();
        assertEquals("发送", send.getText().toString());
        send.performClick();
        // Tapping send finishes the preview at once.
        assertTrue(preview.isFinishing());
    }

    private String imageUrl(String name) {
        // Both users' pictures are fetched through the IM server's HTTP root with user_uid u2.
        return im.httpRootUrl() + "BinaryDownloader?action=image_d&user_uid=u2&file_name=" + name;
    }

    private static File photo(Activity activity, int w, int h, int color) throws Exception {
        // The cache file name depends only on the width, so two photos of the same width would
        // overwrite each other.
        File file = new File(activity.getCacheDir(), "photo_" + w + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(w, h, color));
        }
        return file;
    }

    private static byte[] jpeg(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static View row(ListView list, int position) {
        // With no view to recycle, getView builds a fresh row for that position, which the test
        // inspects and clicks directly.
        return list.getAdapter().getView(position, null, list);
    }
}
