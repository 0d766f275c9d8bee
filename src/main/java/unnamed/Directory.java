/*
 * Holds an album folder: its name, a checked flag, and a mutable list of ImageEntry objects that
 * addImage appends to. Each ImageEntry records an image path, its folder name and the time it was
 * added, in seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹: 名称和其中的图片
 */
public class Directory {
    private String name;
    private boolean checked;
    private final List<ImageEntry> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this Directory.
     */
    public List<ImageEntry> getImages() {
        return images;
    }

    public void addImage(ImageEntry image) {
        images.add(image);
    }

    /**
     * 一张图片: 路径, 所在文件夹, 加入媒体库的时间 (秒)
     */
    public static class ImageEntry {
        private String path;
        private String folderName;
        private long dateAdded;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setDateAdded(long dateAdded) {
            this.dateAdded = dateAdded;
        }
    }
}
