/*
 * Checks that the Messages tab's offline banner follows the connection to the IM server. The test
 * logs in, waits until the server sees u1 online and the banner is hidden, then stops the server
 * and waits for the banner to appear. It then starts a new server on the same port and waits until
 * the client has logged in again by itself and the banner is hidden.
 */
package com.quanelor.rc.im;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionBannerTest {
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
    public void theMessagesTabShowsABannerWhileTheChatServerIsUnreachableAndLogsInAgain() throws Exception {
        HomeMainActivity home = ChatScreens.loginToHome(backend.url(), im, "alice", "alice123").get();
        View banner = home.findViewById(com.quanelor.ccs_home.R.id.main_alarms_list_netFaildRL);
        ChatScreens.waitFor(() -> im.isOnline("u1"));
        assertEquals(View.GONE, banner.getVisibility());

        // The port is read before stopping, so the new server listens where the client keeps
        // retrying.
        int port = im.imPort();
        im.stop();
        ChatScreens.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        // the server is back: the client logs in again by itself
        im = ImServer.start(port, 0);
        // Both conditions in one wait: the server must see u1 online again, and the banner must
        // have been hidden after that.
        ChatScreens.waitFor(() -> im.isOnline("u1") && banner.getVisibility() == View.GONE);
    }
}
