/*
 * Logs in against a local BackendServer, registers chat routes straight into ARouter's route
 * table, opens the notice module's web page and drives the "im" JS object placed on it. Each ImJs
 * call is checked by its effect. For startIm that is the Intent it starts; for the observe methods
 * it is the javascript: URL last loaded into the WebView. The test polls for that URL with
 * AppLauncher.waitFor because the answer arrives after the call returns.
 */
package com.quanelor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.quanelor.AppLauncher;
import com.quanelor.cmc.provider.IAlarmProvider;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cmc.provider.IGroupListProvider;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.web.apis.ImJs;
import com.quanelor.web.ui.WebActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM module (rc.im) is not in the build yet, so its routes are put into the router here:
 * /chat/friendChat as a bare activity and the group avatar, group list and conversation
 * providers as small stand-ins. The test checks what ImJs builds and what reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJsTest {
    /**
     * A new server is started before each test and stopped after it, so every test logs in against
     * its own instance.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pageStartsChatsAndObservesGroupsAndConversations() throws Exception {
        // Returns only once UserInfoData reports a login, so the session exists before any page is
        // opened.
        WebPages.login(AppLauncher.start(backend.url()), "alice", "alice123");
        // The bare Activity class is the chat destination, so the started Intent can be checked by
        // its class name without any IM screen existing.
        putRoute("/chat/friendChat", RouteType.ACTIVITY, Activity.class);
        putRoute("/chat/groupAvatar", RouteType.PROVIDER, GroupAvatars.class);
        putRoute("/chat/groupList", RouteType.PROVIDER, Groups.class);
        putRoute("/chat/alarm", RouteType.PROVIDER, Alarms.class);
        WebActivity web = WebPages.openModule("notice");
        ImJs im = (ImJs) WebPages.jsObject(web, "im");

        im.startIm("u2");
        Intent chat = WebPages.nextStarted();
        assertEquals(Activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getBundleExtra("_bundle_").getString("__selected$friend__"));

        im.getGroupAvatarById("g1");
        String prefix = "javascript:observeGroupAvatar('g1','";
        // String.valueOf turns a still-null last URL into "null", which does not match the prefix,
        // instead of throwing while the page has not been answered yet.
        AppLauncher.waitFor(() -> String.valueOf(WebPages.shadow(web).getLastLoadedUrl()).startsWith(prefix));
        String url = WebPages.shadow(web).getLastLoadedUrl();
        // The loaded URL has the form javascript:observeGroupAvatar('g1','<base64>'); so cutting
        // the prefix and the last three characters (the closing quote, parenthesis and semicolon)
        // leaves only the Base64 image bytes.
        byte[] png = Base64.decode(url.substring(prefix.length(), url.length() - 3), Base64.DEFAULT);
        Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Width 4 proves the bitmap came from GroupAvatars, which always draws a 4x4 image.
        assertEquals(4, avatar.getWidth());

        im.observeGroups();
        AppLauncher.waitFor(() -> String.valueOf(WebPages.shadow(web).getLastLoadedUrl()).startsWith("javascript:observeGroups("));
        // The group is serialised with its field names as JSON keys, so setG_name's value appears
        // under "g_name".
        assertTrue(WebPages.shadow(web).getLastLoadedUrl().contains("\"g_name\":\"研发群\""));

        im.observeMessageList();
        AppLauncher.waitFor(() -> String.valueOf(WebPages.shadow(web).getLastLoadedUrl()).startsWith("javascript:observeMessageList("));
        // The title "Bob's note" comes from the Alarms provider; its apostrophe must reach the
        // page escaped as \' in the loaded URL.
        assertTrue(WebPages.shadow(web).getLastLoadedUrl().contains("\"title\":\"Bob\\'s note\""));
    }

    /**
     * ARouter looks a path up in Warehouse.routes before loading any route group, so an entry put
     * here is resolved at once; "chat" is the group, matching the path's first segment.
     */
    @SuppressWarnings("unchecked")
    private static void putRoute(String path, RouteType type, Class<?> destination) throws Exception {
        // routes is a static field, hence get(null) below.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path,
                RouteMeta.build(type, destination, path, "chat", null, -1, Integer.MIN_VALUE));
    }

    /**
     * Providers are instantiated by ARouter through reflection and then given init(context), so
     * these classes are public, static and keep a no-argument constructor.
     */
    public static class GroupAvatars implements IGroupAvatarProvider {
        @Override
        public LiveData<Bitmap> getGroupAvatar(String groupCode) {
            // Every call wraps a new bitmap in a new LiveData that already holds its value, so an
            // observer is answered at once.
            return new MutableLiveData<>(getGroupAvatarSync(groupCode));
        }

        @Override
        public Bitmap getGroupAvatarSync(String groupCode) {
            return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void init(Context context) {
        }
    }

    /**
     * Returns a new single-group list on each call; the non-ASCII name checks that the text
     * reaches the page unchanged.
     */
    public static class Groups implements IGroupListProvider {
        @Override
        public LiveData<List<Group>> getGroups() {
            Group group = new Group();
            group.setG_id("g1");
            group.setG_name("研发群");
            return new MutableLiveData<>(Collections.singletonList(group));
        }

        @Override
        public void init(Context context) {
        }
    }

    /**
     * Serves the conversation list behind observeMessageList; removeAlarms and init do nothing.
     */
    public static class Alarms implements IAlarmProvider {
        @Override
        public LiveData<List<Alarm>> getAlarms() {
            Alarm alarm = new Alarm();
            alarm.setTitle("Bob's note");
            return new MutableLiveData<>(Collections.singletonList(alarm));
        }

        @Override
        public void removeAlarms(int type) {
        }

        @Override
        public void init(Context context) {
        }
    }
}
