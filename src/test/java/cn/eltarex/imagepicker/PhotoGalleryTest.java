/*
 * Robolectric test of PhotoGalleryActivity over a fixed media provider. It first opens the
 * activity in browse mode (type 1) on one folder at a given position, ticks that photo and
 * confirms. It then opens the activity again in preview mode (type 0) and unticks the photo. Both
 * screens read and change the same static PhotoUtil selection, so the preview only has something
 * to show because the browse step ran first.
 */
package cn.eltarex.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.quanelor.AppLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing the "Camera" folder of the device's media store from its second photo, ticking it, and
 * then previewing the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    /** The device's media store: three photos in two folders and one empty file. */
    public static class MediaStoreOnDevice extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query gets the same four rows, whatever its projection, selection or order. The
         * assertions need the zero-size Camera row dropped and the other two kept in row order,
         * because position 1 must resolve to b.jpg.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"bucket_display_name", "_size", "date_added", "_data"});
            rows.addRow(new Object[]{"Camera", 2048L, 1700000000L, "/sdcard/DCIM/Camera/a.jpg"});
            rows.addRow(new Object[]{"Camera", 4096L, 1700000100L, "/sdcard/DCIM/Camera/b.jpg"});
            rows.addRow(new Object[]{"Screenshots", 1024L, 1700000200L, "/sdcard/Pictures/Screenshots/c.png"});
            rows.addRow(new Object[]{"Camera", 0L, 1700000300L, "/sdcard/DCIM/Camera/empty.jpg"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void browseAFolderTickAPhotoThenPreviewTheSelection() throws Exception {
        // Registered under the "media" authority, so the activity's media-store queries reach
        // these rows.
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
        // Position 1 is zero-based, so the second Camera photo. maxSize 2 is the denominator of
        // the OK title, and single false allows more than one pick.
        Intent browse = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra("type", 1).putExtra("directory", "Camera").putExtra("position", 1)
                .putExtra("maxSize", 2).putExtra("single", false);
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, browse).setup().get();
        // waitFor keeps idling the main looper until the list is filled, however the load is
        // scheduled; the title "2/2" is the one-based position over the count.
        AppLauncher.waitFor(() -> gallery.photos.size() == 2);
        assertEquals("2/2", gallery.toolbar.getTitle().toString());
        assertEquals("确定", gallery.okItem.getTitle().toString());

        CheckBox status = gallery.findViewById(R.id.kit_photoGallery_status);
        // Ticking adds the shown photo's path to the shared selection, and the OK title becomes
        // count over maxSize.
        status.performClick();
        assertEquals(List.of("/sdcard/DCIM/Camera/b.jpg"), PhotoUtil.getSelected());
        assertEquals("确定(1/2)", gallery.okItem.getTitle().toString());
        // Confirming finishes the activity with RESULT_OK.
        shadowOf(gallery).clickMenuItem(R.id.kit_menu_ok);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // Type 0 with no folder or position previews only the selected photos: one photo, so the
        // title is "1/1" and its box starts checked.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putExtra("type", 0);
        PhotoGalleryActivity look = Robolectric.buildActivity(PhotoGalleryActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", look.toolbar.getTitle().toString());
        CheckBox lookStatus = look.findViewById(R.id.kit_photoGallery_status);
        assertTrue(lookStatus.isChecked());
        // Unticking in preview removes the path from the same selection the browse step filled.
        lookStatus.performClick();
        assertTrue(PhotoUtil.getSelected().isEmpty());
        assertFalse(lookStatus.isChecked());
    }
}
