/*
 * Loads the built-in emoji set once, during construction. The asset face/face_data.json is parsed
 * with Gson into FaceEntity records, and each record's image is read from assets/face/emoji/ by
 * its file name and stored on the entity as a BitmapDrawable. getFaceDatas hands out the live
 * list, which EmojiUtil reads and EmojiPageFragment pads in place.
 */
package com.quanelor.rc.im.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 表情数据源提供者类。
 */
public class FaceDataProvider {
    private static final String TAG = FaceDataProvider.class.getSimpleName();
    /**
     * Filled only by initDataWithBuildInFaceData during construction; after that, callers may
     * change it through getFaceDatas.
     */
    private ArrayList<FaceEntity> faceDatas = new ArrayList<FaceEntity>();
    private Context context;

    public FaceDataProvider(Context context) {
        this.context = context;

        this.initDataWithBuildInFaceData();
    }

    /**
     * 自带的表情包图标数据准备。
     */
    private void initDataWithBuildInFaceData()
    {
        String jsonText = ToolKits.readAssetsFileText(context, "face/face_data.json");
        ArrayList<FaceEntity> buildInFaceDatas = paraseFaceDataJson2List(jsonText);
        this.faceDatas.addAll(buildInFaceDatas);

        Log.d(TAG, "\u8868\u60c5\u6570\u636e\u52a0\u8f7d\u5b8c\u6210\u4e86");
    }

    /**
     * 从assets底下的spath加载图片数据，并设置到faceEntity中。
     * @param spath 要加载的文件路径，可带file:///android_asset/前缀
     * @param width 未使用
     * @param height 未使用
     */
    private void loadImageIntoFace(FaceEntity faceEntity, String spath, final int width, final int height) {
        // Stripping the prefix gives the asset manager a relative path; a path without the prefix
        // passes through unchanged.
        String path = spath.replace("file:///android_asset/", ""); //剔除掉路径中的file:///android_asset/字串
        Bitmap bitmap = ToolKits.readAssetsFileBitmap(context, path);
        // When no bitmap is read, a warning is logged and the entity stays in the list with a null
        // image.
        if(bitmap != null) {
            // 将Bitmap对象转换为Drawable对象
            try {
                faceEntity.setImage(new BitmapDrawable(context.getResources(), bitmap));
            } catch (Exception e) {
                Log.w(TAG, "\u52a0\u8f7d\u8868\u60c5\u56fe\u7247\uff0c\u5c06Bitmap\u5bf9\u8c61\u8f6c\u5316\u4e3aDrawable\u5bf9\u8c61\u65f6\u51fa\u9519\u4e86:" + e.toString());
            }
        } else {
            Log.w(TAG, "\u8bfb\u53d6\u8868\u60c5bitmap\u65f6\u4e3anull");
        }
    }

    /**
     * 把face_data.json文件中的字符串解析为FaceEntity列表。
     * @param faceJson 表情数据json字符串
     * @return 解析得到的表情列表
     */
    private ArrayList<FaceEntity> paraseFaceDataJson2List(String faceJson) {
        // json字符串转换为ArrayList
        ArrayList<FaceEntity> datas = new ArrayList<FaceEntity>();
        // If Gson throws, the assignment never happens, so datas keeps its empty initial list.
        try {
            datas = new Gson().fromJson(faceJson, new TypeToken<ArrayList<FaceEntity>>(){}.getType());

            // Each image is loaded right away, so all emoji bitmaps are in memory once the
            // constructor returns. Width and height are passed as 0 and not used.
            for(FaceEntity data:datas)
            {
                // 图片先从assets目录获取并加载到内存中
                loadImageIntoFace(data, "file:///android_asset/face/emoji/" + data.getFileName(), 0, 0);   // 用assets目录加载
            }
        }catch(Exception e) {
            Log.w(TAG, "\u89e3\u6790\u8868\u60c5\u6570\u636e\u5b57\u7b26\u4e32\u4e3a\u6570\u7ec4\u65f6\u51fa\u9519\u4e86:"+e);
        }
        return datas;
    }

    /**
     * 获得内置的表情图标数据集合。
     *
     * @return 表情图标数据集合
     */
    public ArrayList<FaceEntity> getFaceDatas() {
        // Returns the internal list itself, so changes made by a caller are seen by every other
        // reader.
        return faceDatas;
    }
}
