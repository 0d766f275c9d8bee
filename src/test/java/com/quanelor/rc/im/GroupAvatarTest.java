/*
 * Checks the composite group avatar. The backend serves PNG avatars for u2 and u3 only, and the
 * group list row's icon must become a 100 by 100 bitmap. The test then reads the cached member
 * avatar list and the cached bitmap under keys built from the group id. It fetches the bitmap
 * synchronously through the provider found by its route path. Finally, it checks that a new group
 * conversation on the home screen shows an icon of the same size.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanelor.ccs_home.ui.activity.GroupListActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.cmc.provider.IGroupAvatarProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CacheUtils;

/**
 * The group avatar (/chat/groupAvatar): made of the members' avatars (a member without one gets
 * the default picture), shown in the group list and kept, with the avatars it was made of, so the
 * Messages tab shows it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAvatarTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        // Only u2 and u3 get avatars here; u1 has none, so the composite must be built with one
        // member's avatar missing.
        JsonObject avatars = new JsonObject();
        avatars.addProperty("u2", png(Color.RED));
        avatars.addProperty("u3", png(Color.BLUE));
        backend.data.add("avatars", avatars);
        im = ImServer.start();
        im.groups().add("g1", "项目组", "u1", "u1", "u2", "u3");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void theGroupAvatarIsMadeOfTheMembersAvatarsAndKept() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        HomeMainActivity home = GroupScreens.loginAsAlice(backend.url(), im, 1);
        GroupListActivity list = GroupScreens.openGroupList(home);
        RecyclerView rows = list.recyclerView;
        // The row can exist before its icon is set, so the wait also requires a bitmap; icon
        // returns null until then.
        ChatScreens.waitFor(() -> GroupScreens.rowCount(rows) == 1 && icon(rows.getChildAt(0).findViewById(R.id.main_alarms_list_item_iconView)) != null);
        Bitmap avatar = icon(rows.getChildAt(0).findViewById(R.id.main_alarms_list_item_iconView));
        // The inputs are 20 by 20, so the 100 by 100 size comes from the composition, not from the
        // members' pictures.
        assertEquals(100, avatar.getWidth());
        assertEquals(100, avatar.getHeight());

        // kept, with the avatars of the first nine members it was made of
        String avatarUrl = backend.url() + "/baas/person/avatar?userId=";
        // Only the entries for u2 and u3 carry the backend avatar URL followed by their user id.
        assertEquals("[, " + avatarUrl + "u2, " + avatarUrl + "u3]", CacheUtils.getString("groupMembersg1"));
        assertNotNull(CacheUtils.getBitmap("groupAvatarg1"));

        // the Messages tab takes the kept one for the group's conversation at once
        IGroupAvatarProvider provider = (IGroupAvatarProvider) ARouterHelper.getInstance().build("/chat/groupAvatar").navigation();
        assertEquals(100, provider.getGroupAvatarSync("g1").getWidth());
        // The group list is closed before Bob's message, so the conversation row checked below
        // belongs to the home screen.
        list.finish();
        GroupScreens.sendGroupText(bob, "Bob", "g1", "头像好看");
        RecyclerView conversations = home.findViewById(R.id.fragment_alarm_recycler_view);
        ChatScreens.waitFor(() -> GroupScreens.rowCount(conversations) == 1);
        assertEquals(100, icon(conversations.getChildAt(0).findViewById(R.id.main_alarms_list_item_iconView)).getWidth());
    }

    /**
     * Returns null for any drawable that is not a BitmapDrawable, including no drawable, so
     * callers can use it inside a wait condition.
     */
    private static Bitmap icon(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** A one-colour PNG, base64, as the backend keeps avatars. */
    private static String png(Color color) throws Exception {
        // Builds a 20 by 20 RGB image filled with one colour, then writes it as PNG bytes and
        // base64-encodes them.
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
