/*
 * Reads every row of the external image media table on a background thread. Each row with a
 * positive size becomes an entry that is prepended to a flat list and filed, by bucket name, into
 * a directory list. After the cursor closes, an extra directory holding every entry is put at the
 * front, and the callback is posted to the activity's UI thread. Both lists come from the caller
 * and are filled in place, so the caller should not read them until the callback runs.
 */
package cn.eltarex.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import unnamed.Directory;

public final class ImageScanThread extends Thread {
    public final Activity activity;
    public final List images;
    public final List results;
    public final PhotoUtil.LoadCallback callback;

    public ImageScanThread(Activity activity, List images, List results, PhotoUtil.LoadCallback callback) {
        this.activity = activity;
        this.images = images;
        this.results = results;
        this.callback = callback;
    }

    public void run() {
        super.run();
        Cursor query = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (String[]) null, (String) null, (String[]) null, (String) null);

        while (query.moveToNext()) {
            try {
                String title = query.getString(query.getColumnIndex("bucket_display_name"));
                long length = query.getLong(query.getColumnIndex("_size"));
                // This is the date_added column, stored on the entry as its added date.
                long id = query.getLong(query.getColumnIndex("date_added"));
                String path = query.getString(query.getColumnIndex("_data"));
                // Rows with a zero or negative size are skipped, so they appear in neither list.
                if (length > 0L) {
                    Directory.ImageEntry image = new Directory.ImageEntry();
                    image.setDateAdded(id);
                    image.setPath(path);
                    image.setFolderName(title);
                    // Inserting at index 0 reverses cursor order, so the last row read ends up
                    // first.
                    this.images.add(0, image);
                    Directory directory = new Directory();
                    directory.setName(title);
                    // The lookup matches by name only, through the results list's overridden
                    // indexOf, so a fresh Directory with just a name is enough to find an existing
                    // bucket.
                    int i = this.results.indexOf(directory);
                    if (i == -1) {
                        directory.addImage(image);
                        this.results.add(0, directory);
                    } else {
                        ((Directory) this.results.get(i)).addImage(image);
                    }
                }
            } catch (Exception e) {
                // Each row has its own try, so a failing row is logged and skipped while the rest
                // of the scan continues.
                Log.e("异常", e.getMessage());
            }
        }
        query.close();

        // 所有图片放进一个额外的文件夹，排在最前面
        Directory allPhotos = new Directory();
        allPhotos.setName(this.activity.getString(R.string.kit_allPhoto));
        Iterator iterator = this.images.iterator();

        while (iterator.hasNext()) {
            Directory.ImageEntry image = (Directory.ImageEntry) iterator.next();
            image.setFolderName(this.activity.getString(R.string.kit_allPhoto));
            allPhotos.addImage(image);
        }

        // Added last but at index 0, so the all-photos directory comes before every bucket
        // directory.
        this.results.add(0, allPhotos);
        // The callback runs on the UI thread, so receivers can update views and adapters directly.
        this.activity.runOnUiThread(new CallbackRunnable(this));
    }
}
