/*
 * Adds group g1 to the stub IM server and has Bob, a raw client logged in as u2, send a text to it
 * and then a type-90 recall that names the text's fingerprint. The test waits for Alice's Messages
 * row for the group to show first the text and then the recall notice.
 */
package com.quanelor.rc.im;

import com.quanelor.stubs.backend.BackendServer;
import com.quanelor.stubs.im.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bob recalls the message he sent to the group: Alice's Messages row names him. */
@RunWith(RobolectricTestRunner.class)
public class GroupRecallTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void startServers() throws Exception {
        backend = BackendServer.start(0);
        im = ImServer.start();
        im.groups().add("g1", "周末骑行", "u2", "u2", "u1");
    }

    @After
    public void stopServers() {
        im.stop();
        backend.stop();
    }

    @Test
    public void bobRecallsHisGroupMessage() throws Exception {
        ImTestClient bob = ImTestClient.login(im.host(), im.imPort(), "u2");
        GroupScreens.loginAsAlice(backend.url(), im, 1);
        // The returned fingerprint is the one the recall message names.
        String fp = GroupScreens.sendGroupText(bob, "Bob", "g1", "发错群了");
        ChatScreens.waitFor(() -> "Bob: 发错群了".equals(GroupScreens.groupRow("g1")));

        GroupScreens.sendGroupMessage(bob, "Bob", "g1", 90,
                "{\"type\":\"recall\",\"recall\":{\"fingerPrint\":\"" + fp + "\",\"content\":\"发错群了\"}}");
        // The row keeps the sender prefix Bob: and only its text changes to the notice.
        ChatScreens.waitFor(() -> "Bob: Bob撤回了一条消息".equals(GroupScreens.groupRow("g1")));
    }
}
