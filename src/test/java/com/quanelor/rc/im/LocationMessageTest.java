package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.GetLocationActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.SearchLocationActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.ViewLocationActivity;
import com.quanelor.stubs.amap.AMapRestServer;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {
    private BackendServer backend;
    private ImServer im;
    private AMapRestServer amap;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        amap = AMapRestServer.start();
        AMapHost.pointAt(amap.port());
    }

    @After
    public void stopServers() {
        amap.stop();
        im.stop();
        backend.stop();
    }

    @Test
    public void alicePicksAPlaceNearHerForBobAndViewsHisWithNavigation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's position: by the science park in Shenzhen
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager device = shadowOf(lm);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        ChatScreens.loginToHome(backend.url(), im, "alice", "alice123");
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        FriendChattingActivity chat = ChatScreens.openChatFromProfile("u2").get();
        ListView list = chat.findViewById(R.id.chatting_list_view_listView);

        // "+" → 位置: the picker locates Alice and lists the places around her, nearest first
        PlusPanel.tap(chat, "位置");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        GetLocationActivity picker = Robolectric.buildActivity(GetLocationActivity.class, pick).setup().get();
        ChatScreens.waitFor(() -> !device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        device.simulateLocation(fix(22.5425, 113.9530));
        RecyclerView places = picker.findViewById(R.id.chatting_get_location_activity_data_recyclerview);
        ChatScreens.waitFor(() -> places.getAdapter().getItemCount() == 5);
        // each row is as high as its content, so the list shows several places at once
        ChatScreens.waitFor(() -> places.getChildCount() > 1);
        assertEquals("科技园大厦", title(places, 1));
        assertEquals("世界之窗", title(places, 2));

        // she searches a place by name and takes it; the list shows the places around it
        picker.findViewById(R.id.widget_title_left_generalBtn).performClick();
        Intent searchIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.chatting_search_location_activity_input)).setText("海岸");
        RecyclerView found = search.findViewById(R.id.chatting_search_location_activity_list);
        ChatScreens.waitFor(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(picker).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ChatScreens.waitFor(() -> "海岸城".equals(title(places, 0)) && places.getAdapter().getItemCount() == 5);
        assertEquals("深圳湾公园", title(places, 2));

        // send: the map picture goes up as the preview, the place to Bob
        Button send = picker.findViewById(R.id.widget_title_right_generalBtn);
        assertTrue(send.isEnabled());
        send.performClick();
        ChatScreens.waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        JsonObject sent = MediaFiles.nextMessage(bob);
        assertEquals(8, sent.get("ty").getAsInt());
        JsonObject place = JsonParser.parseString(sent.get("m").getAsString()).getAsJsonObject();
        assertEquals("海岸城", place.get("locationTitle").getAsString());
        assertEquals(22.5172, place.get("latitude").getAsDouble(), 1e-6);
        assertEquals(113.9356, place.get("longitude").getAsDouble(), 1e-6);
        String preview = place.get("prewviewImgFileName").getAsString();
        ChatScreens.waitFor(() -> fetch(preview) != null);

        // Bob's place comes without a preview: the list shows AMap's static map of it; its screen
        // offers navigation in the AMap app
        MediaFiles.send(bob, "u1", 8, "{\"latitude\":39.9031,\"longitude\":116.3979,\"locationTitle\":\"天安门广场\","
                + "\"locationContent\":\"北京市东城区东长安街\"}");
        ChatScreens.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("天安门广场", ((TextView) row.findViewById(R.id.mv_chatcontent)).getText().toString());
        assertEquals("北京市东城区东长安街", ((TextView) row.findViewById(R.id.ev_chatcontent_desc_forLocation)).getText().toString());
        ImageView map = row.findViewById(R.id.ev_chatcontent_previewimg_forLocation);
        ChatScreens.waitFor(() -> map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 480);
        assertEquals(Set.of("116.3979,39.9031"), new HashSet<>(amap.staticMapLocations));
        row.findViewById(R.id.mv_chatcontent_main_layout).performClick();
        ViewLocationActivity view = ChatScreens.open(ChatScreens.nextStarted());
        assertEquals("天安门广场", ((TextView) view.findViewById(R.id.chatting_view_location_activity_tv_title)).getText().toString());
        assertNull(view.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode));
        shadowOf(Looper.getMainLooper()).idle();
        device.simulateLocation(fix(22.5425, 113.9530));
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.chatting_view_location_activity_ivNavigationTo).performClick();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(choice);
        assertEquals(List.of("腾讯地图", "百度地图", "高德地图"), List.of(
                buttonText(choice, R.id.chatting_location_goto_3rdnavi_choice_dialog_btn_tencent),
                buttonText(choice, R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_baidu),
                buttonText(choice, R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode)));
        choice.getContentView().findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode).performClick();
        Intent navi = shadowOf(view).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        String uri = navi.getData().toString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan?sourceApplication=exampleapp"));
        assertTrue(uri, uri.contains("39.9031") && uri.contains("116.3979") && uri.contains("22.5425"));
    }

    private String fetch(String preview) {
        try {
            return MediaFiles.get(im.httpRootUrl() + "BinaryDownloader?action=location_d&user_uid=u2&file_name=" + preview) == null ? null : preview;
        } catch (Exception e) {
            return null;
        }
    }

    private static String buttonText(PopupWindow window, int id) {
        return ((Button) window.getContentView().findViewById(id)).getText().toString();
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** The title of a row of the place list (as the list binds it), or "" when there is no such row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        if (position >= adapter.getItemCount()) {
            return "";
        }
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(R.id.chatting_get_location_pio_item_tv_title)).getText().toString();
    }
}
