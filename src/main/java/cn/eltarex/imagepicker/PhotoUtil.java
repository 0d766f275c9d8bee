/*
 * Holds the selection of image paths in a static list that every caller shares, and starts the
 * background image scan. Each selection method creates the list on first use, so callers never see
 * null. loadImages builds the two lists the scan fills and hands them, with the callback, to a new
 * scan thread.
 */
package cn.eltarex.imagepicker;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import unnamed.Directory;

public class PhotoUtil {
    //保存的是路径啊
    public static ArrayList<String> selected;

    public interface LoadCallback {
        //加载完成了
        void onImagesLoaded(List<Directory> directories);
    }

    public static void addSelected(String path) {
        if (selected == null)
            selected = new ArrayList<>();

        selected.add(path);
    }

    public static void clearSelected() {
        if (selected == null)
            selected = new ArrayList<>();

        selected.clear();
    }

    public static boolean isSelected(String path) {
        if (selected == null)
            selected = new ArrayList<>();

        return selected.contains(path);
    }

    public static void removeSelected(String path) {
        if (selected == null)
            selected = new ArrayList<>();

        selected.remove(path);
    }

    /**
     * Returns the live list, not a copy, so size checks and the preview list read the current
     * selection.
     */
    public static ArrayList<String> getSelected() {
        if (selected == null)
            selected = new ArrayList<>();
        return selected;
    }

    public static void loadImages(final Activity activity, final LoadCallback callback) {
        final List<Directory.ImageEntry> images = new ArrayList<>();
        // 按文件夹名称判断是否为同一个文件夹
        final List<Directory> results = new ArrayList<Directory>() {
            @Override
            public int indexOf(@Nullable Object o) {
                if (o instanceof Directory) {
                    Directory directory = (Directory) o;
                    for (int i = 0; i < size(); i++) {
                        if (get(i).getName().equals(directory.getName())) {
                            return i;
                        }
                    }
                    return -1;
                } else {
                    return super.indexOf(o);
                }
            }
        };
        images.clear();
        new ImageScanThread(activity, images, results, callback).start();
    }
}
