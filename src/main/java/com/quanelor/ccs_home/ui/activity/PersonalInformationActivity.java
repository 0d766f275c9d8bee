/*
 * Shows the signed-in user's name, phone, department and avatar from UserInfoData and lets the
 * user replace the avatar. initView looks up the views and initData fills them and attaches click
 * handling, so initView must run first. Tapping the avatar opens a bottom dialog whose one item
 * requests storage read permission, then pickAvatar crops one square image, stores and shows it at
 * once, and uploadAvatar sends it. On upload error, the previousAvatar field shared between
 * pickAvatar and uploadAvatar restores the old avatar.
 */
package com.quanelor.ccs_home.ui.activity;

import android.Manifest;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.OnlyMsgBean;
import com.quanelor.ccs_home.utils.WeChatPresenter;
import com.quanelor.cs.base.base.BaseActivity;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.ApiManager;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import unnamed.OnItemClickListener;
import unnamed.PermissionRequest2;
import unnamed.ResultListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.builder.MultiPickerBuilder;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
  public RelativeLayout backLayout;

  public ShapeableImageView avatarImage;

  public TextView nameText;
  public TextView phoneText;
  public TextView companyText;
  /** The avatar stored before the last pick, put back when its upload fails. */
  private String previousAvatar;

  @Override
  public int getLayoutResId() {
    return R.layout.activity_personal_information;
  }

  @Override
  public void initData() {
    backLayout.setOnClickListener(this);
    avatarImage.setOnClickListener(this);
    nameText.setOnClickListener(this);
    companyText.setOnClickListener(this);

    // Each stored value replaces the layout's text only when non-empty, so an empty value leaves
    // the layout's default text showing.
    if (!UserInfoData.getUserName().isEmpty())
      nameText.setText(UserInfoData.getUserName());
    if (!UserInfoData.getUserPhone().isEmpty())
      phoneText.setText(UserInfoData.getUserPhone());
    if (!UserInfoData.getUserDepartment().isEmpty())
      companyText.setText(UserInfoData.getUserDepartment());
    // The avatar is checked for null rather than empty; any non-null value, including a local crop
    // path stored by pickAvatar, goes to ImageLoader.
    if (UserInfoData.getUserAvatar() == null) {
      // 如果无法获取头像，则替换头像
      avatarImage.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
    } else {
      ImageLoader.load(this, UserInfoData.getUserAvatar(), avatarImage);
    }
  }

  @Override
  public void initView() {
    backLayout = (RelativeLayout) findViewById(R.id.personalinfor_back);

    avatarImage = (ShapeableImageView) findViewById(R.id.personalinfor_headprotait);
    nameText = (TextView) findViewById(R.id.personalinfor_name);
    phoneText = (TextView) findViewById(R.id.personalinfor_phonenumber);
    companyText = (TextView) findViewById(R.id.personalinfor_companyname);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Only the back and avatar views trigger actions here; clicks on the name and company views,
    // registered in initData, match no branch and do nothing.
    if (id == R.id.personalinfor_back) {
      finish();
    } else if (id == R.id.personalinfor_headprotait) {
      //提供修改头像
      DialogHelper.Builder builder = DialogHelper.create(this);
      builder.addItem("修改头像", new OnItemClickListener() {
          @Override
          public void onItemClick() {
            // The picker is opened from the permission request's onStart callback.
            PermissionRequest2 request = PermissionRequest2.with(PersonalInformationActivity.this);
            request.permissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            request.request(new ResultListener() {
                @Override
                public void onStart() {
                  pickAvatar();
                }

                @Override
                public void onResult(List<String> list) {
                }
              });
          }
        });

      builder.setStyle(2);
      builder.setGravity(Gravity.BOTTOM);
      builder.show();
    }
  }

  public void pickAvatar() {
    MultiPickerBuilder builder = ImagePicker.withMulti(new WeChatPresenter());
    builder.mimeTypes(MimeType.ofImage());
    // GIFs are excluded from the image types, and the 1:1 ratio makes the crop square.
    builder.filterMimeTypes(MimeType.GIF);
    builder.setCropRatio(1, 1);
    builder.cropRectMinMargin(50);
    builder.cropStyle(1);
    builder.setSelectMode(0);
    builder.crop(this, new OnImagePickCompleteListener() {
        @Override
        public void onImagePickComplete(ArrayList<ImageItem> list) {
          // Returns without changing anything when the picker gives no items or the first item has
          // no crop path, so previousAvatar and the stored avatar stay as they were.
          if (list == null || list.size() == 0 || TextUtils.isEmpty(list.get(0).getCropUrl())) {
            return;
          }
          File file = new File(list.get(0).getCropUrl());
          // The old value must be saved before the next line overwrites it, because onError reads
          // previousAvatar to undo the change.
          previousAvatar = UserInfoData.getUserAvatar();
          // The stored avatar becomes the local crop path before the server answers, so the new
          // image shows immediately and stays only if the upload does not fail.
          UserInfoData.setUserAvatar(file.getPath());
          ImageLoader.load(
            PersonalInformationActivity.this,
            UserInfoData.getUserAvatar(),
            getAvatarView(PersonalInformationActivity.this));
          // Tenant and user IDs are read from UserInfoData at upload time rather than passed in
          // from the caller.
          uploadAvatar(UserInfoData.getTenantId(), UserInfoData.getUserId(), file);
        }
      });
  }

  public void uploadAvatar(String tenantId, String userId, File file) {
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    builder.addFormDataPart("file", file.getName(), RequestBody.create(
        MediaType.parse("image/*"), file));
    ApiManager api = ApiManager.getInstance();
    // The request runs on the IO scheduler and its callbacks arrive on the main thread, which
    // onError needs because it updates avatarImage.
    api.uploadAvatar(tenantId, userId, builder.build())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<OnlyMsgBean>() {
        @Override
        public void onSubscribe(Disposable handle) {
        }

        @Override
        public void onNext(OnlyMsgBean bean) {
        }

        @Override
        public void onError(Throwable e) {
          // The server kept the old avatar, so the stored and shown one go back to it.
          UserInfoData.setUserAvatar(previousAvatar);
          ImageLoader.load(PersonalInformationActivity.this, previousAvatar, avatarImage);
          ToastUtils.showShort("头像上传失败");
        }

        @Override
        public void onComplete() {
        }
      });
  }

  /**
   * Returns the same view as the avatarImage field; pickAvatar loads the new image through it.
   */
  public static ShapeableImageView getAvatarView(PersonalInformationActivity activity) {
    return activity.avatarImage;
  }
}
