/*
 * Shows the signed-in user's profile page. initViews fills the avatar, name, tenant and phone from
 * UserInfoData, and onClick dispatches every clickable row by view id. Tapping the avatar opens a
 * one-item dialog and asks for storage permission; selectAvatar then picks and crops one image,
 * stores and shows its local path, and uploadAvatar sends it as a multipart form, restoring
 * previousAvatar if the request fails. The other rows open the about, settings or
 * personal-information screens, or confirm a log upload and hand it to a routed provider.
 */
package com.quanelor.ccs_home.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.google.android.material.imageview.ShapeableImageView;
import com.quanelor.ccs_home.R;
import com.quanelor.ccs_home.bean.OnlyMsgBean;
import com.quanelor.ccs_home.ui.activity.AboutActivity;
import com.quanelor.ccs_home.ui.activity.PersonalInformationActivity;
import com.quanelor.ccs_home.ui.activity.SettingUpActivity;
import com.quanelor.ccs_home.ui.view.SwitchView;
import com.quanelor.ccs_home.utils.WeChatPresenter;
import com.quanelor.cmc.provider.IUploadLogProvider;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import unnamed.ApiManager;
import unnamed.DialogHelper;
import unnamed.OnItemClickListener;
import unnamed.ResultListener;
import unnamed.PermissionRequest2;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.builder.MultiPickerBuilder;

/**
 * Also listens for SwitchView state changes, though both of those callbacks are empty here.
 */
public class MineFragment extends Fragment implements SwitchView.OnStateChangedListener,View.OnClickListener {
    private static final String TAG = "MineFragment";
    public ShapeableImageView photoView;
    public TextView tenantNameView;
    public TextView nameView;
    public TextView mobileView;
    public RelativeLayout infoLayout;//个人基本信息
    public RelativeLayout personalInfoLayout;//关于我的
    public RelativeLayout settingLayout;
    /** The avatar stored before the last pick, put back when its upload fails. */
    private String previousAvatar;

    public MineFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getView() is non-null from this point on, and initViews relies on that for every lookup.
        initViews();
    }

    /**
     * Must run after onCreateView has returned a view; if called earlier, getView() is null and
     * the first lookup throws.
     */
    public void initViews() {
        photoView = getView().findViewById(R.id.mine_photo);
        tenantNameView = getView().findViewById(R.id.mine_tenantName);
        nameView = getView().findViewById(R.id.mine_name);
        RelativeLayout deviceLayout = getView().findViewById(R.id.mine_mobileView);
        mobileView = getView().findViewById(R.id.mine_mobileView_tv);
        personalInfoLayout = getView().findViewById(R.id.mine_personalinformation);
        settingLayout = getView().findViewById(R.id.mine_setClick);
        //设置status_bar_bg高度
        View v = requireView();
        // Top padding equal to the status bar height keeps the content below the status bar when
        // the layout is drawn behind it.
        v.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);

        infoLayout = getView().findViewById(R.id.mine_info);
        infoLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);

        // A null avatar shows the bundled default image. Any non-null value, whether a server
        // address or a local crop path written by selectAvatar, goes to ImageLoader.
        if(UserInfoData.getUserAvatar() == null){
            photoView.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
        }else {
            ImageLoader.loadImage(getActivity(), UserInfoData.getUserAvatar(), photoView);
        }

        photoView.setOnClickListener(this);

        // 关于
        getView().findViewById(R.id.mine_aboutClick).setOnClickListener(this);
        getView().findViewById(R.id.mine_uploadLogClick).setOnClickListener(this);

        tenantNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // 加载信息
        nameView.setText(UserInfoData.getUserName());
        tenantNameView.setText(UserInfoData.getTenantName());

        // Only the 11-digit runs in the stored phone text are shown, joined by commas.
        mobileView.setText(extractPhoneNumbers(UserInfoData.getUserPhone()));
    }

    /**
     * Collects every run of 11 digits and joins them with commas. For "a12345678901b10987654321"
     * the loop builds ",12345678901,10987654321", and replaceFirst drops the leading comma. A
     * 22-digit run yields two numbers, a 12-digit run yields its first 11 digits, and text with no
     * match gives an empty string. The input must not be null, since the matcher is built on it
     * directly.
     */
    public static String extractPhoneNumbers(String input) {
        StringBuilder findContent = new StringBuilder();
        String regex = "[\\d]{11}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            findContent.append(",").append(matcher.group());
        }
        // Only the comma added before the first match is removed; the later ones stay as
        // separators.
        return findContent.toString().replaceFirst(",", "");
    }


    /**
     * 选择头像
     */
    public void selectAvatar() {
        // Configures the picker for images excluding GIF, cropped to a 1:1 square; the result
        // arrives in onImagePickComplete.
        MultiPickerBuilder builder = ImagePicker.withMulti(new WeChatPresenter());
        builder.mimeTypes(MimeType.ofImage());
        builder.filterMimeTypes(MimeType.GIF);
        builder.setCropRatio(1, 1);
        builder.cropRectMinMargin(50);
        builder.cropStyle(1);
        builder.setSelectMode(0);
        builder.crop(getActivity(), new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                // If the picker returns no usable crop, nothing is stored, shown or uploaded.
                if (items == null || items.size() == 0 || TextUtils.isEmpty(items.get(0).getCropUrl())) {
                    return;
                }
                File file = new File(items.get(0).getCropUrl());
                // The local crop path is stored and shown before the upload starts; a failed
                // upload puts the previous avatar back.
                previousAvatar = UserInfoData.getUserAvatar();
                UserInfoData.setUserAvatar(file.getPath());
                ImageLoader.loadImage(getActivity(),UserInfoData.getUserAvatar(),photoView);
                // Uses the tenant and user ids current at pick time, and runs after the avatar has
                // already been updated locally.
                uploadAvatar(UserInfoData.getTenantId(),UserInfoData.getUserId(), file);
            }
        });
    }

    public void uploadAvatar(String tenantId, String userId, File  file) {

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        // The request runs on the io scheduler and its callbacks on the main thread, so onError
        // can touch photoView directly. A successful response leaves the local crop path as the
        // stored avatar.
        ApiManager.getApi()
                .uploadAvatar(tenantId, userId, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OnlyMsgBean>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                    }
                    @Override
                    public void onNext(OnlyMsgBean userAvatarBean) {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // The server kept the old avatar, so the stored and shown one go back to it.
                        UserInfoData.setUserAvatar(previousAvatar);
                        ImageLoader.loadImage(getActivity(), previousAvatar, photoView);
                        ToastUtils.showShort("头像上传失败");
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; the result from AboutActivity under request code 1 is
        // not read here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @
            RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        // Each branch matches one of the ids given this fragment as listener in initViews; a click
        // on any other id does nothing.
        if (R.id.mine_photo == view.getId()) {
            DialogHelper.Builder builder = DialogHelper.create(getActivity());

            // 从相册选择
            builder.addItem("修改头像", new OnItemClickListener() {
                @Override
                public void onItemClick() {
                    // The picker is opened from the permission listener's onStart callback, and
                    // onResult ignores the returned list.
                    PermissionRequest2 permissionRequest = PermissionRequest2.with(getActivity());
                    permissionRequest.permissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionRequest.request(new ResultListener() {
                        @Override
                        public void onStart() {
                            selectAvatar();
                        }

                        @Override
                        public void onResult(List<String> result) {

                        }
                    });
                }
            });

            builder.setStyle(2);
            builder.setGravity(80);

            builder.show();
        } else if (R.id.mine_aboutClick == view.getId()) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            // Started for a result with request code 1, which onActivityResult passes on unread.
            startActivityForResult(intent, 1);
        } else if (R.id.mine_info == view.getId()) {
            // The basic-info row only writes a log line; it opens no screen.
            Log.v(TAG,"userInfo");
        } else if (R.id.mine_uploadLogClick == view.getId()) {
            DialogHelper.Builder builder = DialogHelper.create(requireContext());
            builder.setTitle("上传日志");
            builder.setMessage("日志内容已经过加密处理");
            builder.setNegativeButton("取消", R.color.black);
            // uploadLog runs only from the positive button; the negative button has no action
            // attached.
            builder.setPositiveButton("确定", R.color.red_yousheng, this::uploadLog);
            builder.show();
        } else if (R.id.mine_setClick == view.getId()) {
            Intent intent = new Intent(getActivity(), SettingUpActivity.class);
            startActivity(intent);
        } else if (R.id.mine_personalinformation == view.getId()) {
            Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
            startActivity(intent);
        }
    }

    public final void uploadLog() {
        // Looks the provider up by route path at call time; the null check skips the upload when
        // the lookup yields no provider.
        IUploadLogProvider uploadLogProvider = (IUploadLogProvider) ARouterHelper.getInstance().build("/log/upload").navigation();
        if (uploadLogProvider != null) {
            uploadLogProvider.upload();
        }
    }

    @Override
    public void onOpened(SwitchView v) {

    }

    @Override
    public void onClosed(SwitchView v) {

    }
}
