/*
 * With shared storage mounted, opens the /storage/TestActivity screen, which reports creating
 * myfile.txt in a toast. The test then drives its three buttons, each of which shows a toast and
 * rewrites the text view. button7 updates, button6 searches and button8 deletes.
 */
package com.quanelor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** On a device with shared storage, the storage test screen writes row 3, lists the rows and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void updateListsRowThreeAndDeleteEmptiesTheTable() throws Exception {
        // Shared storage must read as mounted before the screen opens, so that creating myfile.txt
        // succeeds and its toast appears.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppLauncher.start();
        ARouter.getInstance().build("/storage/TestActivity").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, open).setup().get();
        assertTrue(AppLauncher.latestToast().endsWith("/myfile.txt创建成功"));
        TextView rows = screen.findViewById(R.id.textView);

        screen.findViewById(R.id.button7).performClick();
        assertEquals("更新成功", AppLauncher.latestToast());
        assertEquals("FileEntity{id=3, name='null', url='null'}\n", rows.getText().toString());

        // Updating a second time and then searching still lists one row with id 3, so repeating
        // the update writes the same row and adds no duplicate; its name and url stay null.
        screen.findViewById(R.id.button7).performClick();
        screen.findViewById(R.id.button6).performClick();
        assertEquals("搜索成功", AppLauncher.latestToast());
        assertEquals("FileEntity{id=3, name='null', url='null'}\n", rows.getText().toString());

        screen.findViewById(R.id.button8).performClick();
        assertEquals("删除成功", AppLauncher.latestToast());
        // After the delete the text view is empty, so a search over an empty table would produce
        // no lines.
        assertEquals("", rows.getText().toString());
    }
}
