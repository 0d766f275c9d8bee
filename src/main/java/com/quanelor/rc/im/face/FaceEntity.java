/*
 * Model for one emoji: the text code that stands for it in messages, its asset file name, and a
 * drawable kept in memory. Gson fills the text fields from face_data.json, and FaceDataProvider
 * sets the image afterwards.
 */
package com.quanelor.rc.im.face;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 表情数据模型类。
 */
public class FaceEntity implements Serializable {

    private String desc; // 表情图对应的文本描述
    private String fileName; // 表情图片的文件名

    /**
     * Stays null until the provider loads the bitmap, and padding entries keep it null.
     */
    private Drawable image = null;    //仅用于界面展示时内存中使用

    public FaceEntity() {
        super();
    }

    public FaceEntity(String desc, String fileName, Drawable image) {
        super();
        this.desc = desc;
        this.fileName = fileName;
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public String getFileName() {
        return fileName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
