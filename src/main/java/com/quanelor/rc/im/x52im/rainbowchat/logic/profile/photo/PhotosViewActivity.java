package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.eva.framework.dto.DataFromClient;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.DataLoadableActivity;
import com.quanelor.rc.im.eva.android.widget.AsyncBitmapLoader2;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpServiceFactory4AJASONImpl;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 用户的个人相册：网格显示某用户上传的照片，点击查看大图。
 * <p>
 * 个人资源（照片 resType 0、个人介绍语音 resType 1）由 IM 服务端按用户保存，列表为 JSON 的二维数组，
 * 每行依次为：resource_id、user_uid、res_type、res_file_name、res_human_size、view_count。
 */
public class PhotosViewActivity extends DataLoadableActivity {
    /** 个人资源接口 */
    public static final int PROCESSOR_PROFILE = 1008;
    public static final int JOB_DISPATCH_PROFILE = 23;
    public static final int ACTION_QUERY_RESOURCES = 1;
    public static final int ACTION_DELETE_RESOURCE = 2;

    private String photoOfUid;
    private final ArrayList<IdentDTO> photos = new ArrayList<>();
    private BaseAdapter adapter;

    /** 一个个人资源 */
    public static class IdentDTO {
        private String resource_id;
        private String user_uid;
        private int res_type;
        private String res_file_name;
        private String res_human_size;
        private String view_count;
        private final Message.DownloadStatus downloadStatus = new Message.DownloadStatus();

        public String getResource_id() {
            return resource_id;
        }

        public String getUser_uid() {
            return user_uid;
        }

        public int getRes_type() {
            return res_type;
        }

        public String getRes_file_name() {
            return res_file_name;
        }

        public String getRes_human_size() {
            return res_human_size;
        }

        public String getView_count() {
            return view_count;
        }

        public Message.DownloadStatus getDownloadStatus() {
            return downloadStatus;
        }
    }

    /** 同步查询 uid 的个人资源（resType 0 照片、1 语音），须在后台线程调用 */
    public static DataFromServer queryProfileResource(String uid, int resType) {
        Map<String, Object> args = new HashMap<>();
        args.put("user_uid", uid);
        args.put("res_type", resType);
        return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(DataFromClient.n()
                .setProcessorId(PROCESSOR_PROFILE).setJobDispatchId(JOB_DISPATCH_PROFILE)
                .setActionId(ACTION_QUERY_RESOURCES).setNewData(new Gson().toJson(args)));
    }

    /** 列表中的一行转为 {@link IdentDTO} */
    public static IdentDTO parseProfileResourceToIdentDTO(Vector row, String uid, int resType) {
        IdentDTO dto = new IdentDTO();
        dto.resource_id = String.valueOf(row.get(0));
        dto.user_uid = row.size() > 1 && row.get(1) != null ? String.valueOf(row.get(1)) : uid;
        dto.res_type = resType;
        dto.res_file_name = row.size() > 3 ? String.valueOf(row.get(3)) : null;
        dto.res_human_size = row.size() > 4 ? String.valueOf(row.get(4)) : "";
        dto.view_count = row.size() > 5 ? String.valueOf(row.get(5)) : "0";
        return dto;
    }

    /** 照片的下载地址 */
    public static String getPhotoDownloadURL(String uid, String fileName) {
        return MyApplication.BBONERAY_DOWNLOAD_CONTROLLER_URL_ROOT + "?action=photo_d&user_uid=" + uid + "&file_name=" + fileName;
    }

    @Override
    public void initDataFromIntent() {
        photoOfUid = (String) IntentFactory.parsePhotosViewActivityIntent(getIntent()).get(0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.main_more_profile_photos_view);
        GridView grid = findViewById(R.id.main_more_profile_photos_view_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotosViewActivity.this);
                IdentDTO p = photos.get(position);
                AsyncBitmapLoader2.loadBitmap(iv, getPhotoDownloadURL(photoOfUid, p.getRes_file_name()),
                        R.drawable.default_avatar_yuan_50_3x, R.drawable.default_avatar_yuan_50_3x);
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            IdentDTO p = photos.get(position);
            startActivity(IntentFactory.createViewPhotoActivityIntent(this, 2,
                    getPhotoDownloadURL(photoOfUid, p.getRes_file_name()), null, false, null, photoOfUid));
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    public DataFromServer queryData(String... params) {
        return queryProfileResource(photoOfUid, 0);
    }

    @Override
    public void refreshToView(Object data) {
        photos.clear();
        if (data != null) {
            Vector<Vector> rows = new Gson().fromJson((String) data, new TypeToken<Vector<Vector>>() {
            }.getType());
            for (Vector row : rows) {
                photos.add(parseProfileResourceToIdentDTO(row, photoOfUid, 0));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
