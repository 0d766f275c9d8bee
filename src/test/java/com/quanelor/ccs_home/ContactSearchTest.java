/*
 * Logs in and opens the person search from the work tab, then waits for all five people. It checks
 * that they are sorted by pinyin, with one index letter per initial. Typing then narrows both the
 * list and the index bar, and clearing the text restores them.
 */
package com.quanelor.ccs_home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelor.AppLauncher;
import com.quanelor.ccs_home.ui.activity.ContactSeekActivity;
import com.quanelor.ccs_home.ui.activity.HomeMainActivity;
import com.quanelor.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        backend.data.getAsJsonObject("appVersion").addProperty("versionCode", 1);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void searchFiltersAllPersonsWhileTypingWithAPinyinIndex() throws Exception {
        HomeMainActivity home = HomeScreens.loginToHome(backend.url(), "alice", "alice123").get();
        home.findViewById(R.id.work).performClick();
        home.findViewById(R.id.fragmentContact_seek).performClick();
        ContactSeekActivity seek = HomeScreens.open(HomeScreens.nextStarted());
        RecyclerView list = seek.findViewById(R.id.contactSeek_recyclerView);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 5);

        // sorted by pinyin; 单 as a surname reads SHAN, 张 reads ZHANG
        assertEquals(List.of("Alice", "Bob", "Carol", "单田芳", "张伟"), names(seek));
        // One letter per distinct initial of the displayed names, in display order.
        assertEquals(List.of("A", "B", "C", "S", "Z"), seek.indexBar.getIndexes());

        EditText input = seek.findViewById(R.id.contactSeek_seekEditText);
        // Only one of the five names contains a lowercase "a". The name with a capital A and the
        // Chinese names, whose pinyin has an "a", are dropped, so matching uses the names as
        // written, case-sensitively.
        input.setText("a");
        // Called only for its main-looper idle, which lets any posted filtering finish before the
        // list is read.
        AppLauncher.latestToast();
        assertEquals(List.of("Carol"), names(seek));
        input.setText("张");
        AppLauncher.latestToast();
        assertEquals(List.of("张伟"), names(seek));
        // The index bar is rebuilt from the filtered list, leaving a single letter.
        assertEquals(List.of("Z"), seek.indexBar.getIndexes());
        input.setText("nobody");
        AppLauncher.latestToast();
        assertEquals(0, list.getAdapter().getItemCount());
        input.setText("");
        AppLauncher.latestToast();
        // Clearing the text brings back all five rows.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    private static List<String> names(ContactSeekActivity seek) {
        // displayedBeans holds the currently filtered list, in display order.
        return StreamSupport.stream(seek.displayedBeans).map(b -> b.getName()).collect(Collectors.toList());
    }
}
