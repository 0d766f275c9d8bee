package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo;

import com.eva.framework.dto.DataFromClient;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpServiceFactory4AJASONImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看个人相册中的一张照片。
 */
public class ViewPhotoActivity extends ImageViewActivity {
    /** 同步删除一个个人资源（照片或语音），须在后台线程调用 */
    public static DataFromServer deleteBinaryRes_pvoice(String resourceId, String fileName) {
        Map<String, Object> args = new HashMap<>();
        args.put("resource_id", resourceId);
        args.put("res_file_name", fileName);
        return HttpServiceFactory4AJASONImpl.getInstance().getDefaultService().sendObjToServer(DataFromClient.n()
                .setProcessorId(PhotosViewActivity.PROCESSOR_PROFILE).setJobDispatchId(PhotosViewActivity.JOB_DISPATCH_PROFILE)
                .setActionId(PhotosViewActivity.ACTION_DELETE_RESOURCE).setNewData(new Gson().toJson(args)));
    }
}
