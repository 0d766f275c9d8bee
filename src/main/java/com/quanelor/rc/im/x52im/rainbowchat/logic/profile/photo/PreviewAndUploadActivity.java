package com.quanelor.rc.im.x52im.rainbowchat.logic.profile.photo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.BitmapHelper;
import com.quanelor.rc.im.eva.android.widget.ImageViewActivity;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.network.http.HttpFileUploadHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 预览一张图片并上传到个人相册。
 */
public class PreviewAndUploadActivity extends ImageViewActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getFunctionBarLayout().setVisibility(View.VISIBLE);
        getFunctionButton1().setVisibility(View.VISIBLE);
        getFunctionButton1().setText(R.string.general_upload);
    }

    @Override
    public void fireOpr() {
        if (mBmOriginalForView == null) {
            return;
        }
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        if (!BitmapHelper.saveBitmapToFile(mBmOriginalForView, 80, file)) {
            WidgetUtils.showToast(this, $$(R.string.general_upload_failed), WidgetUtils.ToastType.WARN);
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_uid", UserInfoData.getUserId());
                params.put("file_name", file.getName());
                return HttpFileUploadHelper.uploadFile(file.getAbsolutePath(), file.getName(),
                        MyApplication.MY$PHOTO_UPLOAD_CONTROLLER_URL_ROOT, params);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                WidgetUtils.showToast(PreviewAndUploadActivity.this,
                        $$(ok ? R.string.general_upload_ok : R.string.general_upload_failed),
                        ok ? WidgetUtils.ToastType.OK : WidgetUtils.ToastType.WARN);
                if (ok) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }.execute();
    }
}
