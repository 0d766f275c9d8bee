/*
 * Contact profile screen: onCreate takes the user id from the navigation bundle, and loadUserInfo
 * fills the name, phone, email, department and avatar views from the user-info provider. Clicks
 * dial the phone, copy the email or open a chat. initView must run before loadUserInfo, because
 * onNext writes to the views it binds.
 */
package com.quanelor.person.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.quanelor.cmc.bean.UserInfoBean;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.person.R;
import com.quanelor.person.ui.activity.base.BaseToolBarActivity;

import java.io.File;

import unnamed.ImageLoader;
import unnamed.Logger2;
import io.reactivex.rxjava3.core.Observer;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.disposables.Disposable;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 联系人界面
 */
@Route(path = "/personInfo/userProfile")
public class PersonActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * 头像
     */
    public ImageView photo;

    /**
     * 邮箱
     */
    public ImageView emailLogo;

    /**
     * 手机号
     */
    public ImageView phoneLogo;

    /**
     * 发送消息
     */
    public RelativeLayout sendMessageLayout;

    /**
     * 用户名
     */
    public TextView nameText;

    /**
     * 邮箱
     */
    public TextView emailText;

    /**
     * 部门信息
     */
    public TextView departmentText;

    /**
     * 手机号
     */
    public TextView phoneText;

    public String userId;
    public String avatarUrl;

    /**
     * Puts the text on the system clipboard; onClick uses it for the displayed email address.
     */
    public final void copyToClipboard(String add) {

        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(add);

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
     * permission is needed.
     */
    public void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @SuppressLint("CheckResult")
    public final void loadUserInfo() {
        // The provider delivers on the main thread, so onNext sets views directly; any error
        // closes the screen.
        ProviderUtils.getUserInfoProvider().getUserInfo(userId).subscribe(
                new Observer<UserInfoBean.PersonBean>() {
                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfoBean.PersonBean vo) {

                        phoneText.setText(vo.getMobile());
                        nameText.setText(vo.getName());
                        emailText.setText(vo.getEmail());

                        // An empty bureau name falls back to a fixed placeholder department label.
                        if (TextUtils.isEmpty(vo.getBureauName())) {
                            departmentText.setText("示例公司");
                        } else {
                            departmentText.setText("" + vo.getBureauName());
                        }

                        avatarUrl = vo.getAvator();

                        if (TextUtils.isEmpty(avatarUrl)) {
                            photo.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
                        } else {
                            // The avatar is loaded twice: once straight into the view, and once as
                            // a cached file whose callback sets the image again and adds the
                            // full-screen viewer link.
                            ImageLoader.with(getBaseContext()).load(avatarUrl).into(photo);

                            ImageLoader.with(getBaseContext()).asFile().load(avatarUrl).into(new CustomTarget<File>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // When the file load is cleared, the photo shows the
                                    // placeholder drawable it is given.
                                    photo.setImageDrawable(placeholder);
                                }

                                @Override
                                public void onResourceReady(File resource, @Nullable Transition<? super File> transition) {

                                    Drawable drawable = ImageUtils.bitmap2Drawable(ImageUtils.getBitmap(resource));
                                    photo.setImageDrawable(drawable);

                                    // Replaces the click listener set in initView. From here a
                                    // photo tap opens the "/chat/imageView" route with the local
                                    // file path.
                                    photo.setOnClickListener(v -> ARouterHelper.getInstance().build("/chat/imageView")
                                            .withInt("__imageDataType__", 0).withString("__imageData__",
                                                    resource.getPath()).navigation());

                                }
                            });
                        }

                        // Blanks the toolbar title once data has arrived; a single space is used
                        // instead of an empty string.
                        setToolbarTitle(" ");
                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );

    }

    /**
     * Binds the views that loadUserInfo fills and routes photo and logo clicks to onClick;
     * onCreate registers the send-message layout separately.
     */
    public final void initView() {
        photo = findViewById(R.id.person_photo);
        nameText = findViewById(R.id.person_name);
        emailText = findViewById(R.id.person_email);
        departmentText = findViewById(R.id.person_department);
        phoneText = findViewById(R.id.person_phone);
        photo.setOnClickListener(this);
        findViewById(R.id.person_phoneLogo).setOnClickListener(this);
        findViewById(R.id.person_emailLogo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the avatar file has loaded and the photo listener has been replaced.
        if (v.getId() == R.id.person_photo) {
            // 点击头像不做处理
        } else if (v.getId() == R.id.person_phoneLogo) {
            // Uses the text shown on screen, so before loadUserInfo delivers it is empty and no
            // dial happens.
            String phone = phoneText.getText().toString();
            if (!TextUtils.isEmpty(phone)) {
                dialPhone(phone);
            }
        } else if (v.getId() == R.id.person_emailLogo) {
            if (!TextUtils.isEmpty(emailText.getText().toString())) {
                copyToClipboard(emailText.getText().toString());
            }
        } else if (v.getId() == R.id.persion_send_a_message) {
            // Uses userId, which is null if the navigation bundle was missing.
            ProviderUtils.getImStartChattingProvider().startFriendChatting(userId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_persion);
        emailLogo = (ImageView) findViewById(R.id.person_emailLogo);
        phoneLogo = (ImageView) findViewById(R.id.person_phoneLogo);
        ImageLoader.with(emailLogo).load(R.drawable.person_email_png);
        ImageLoader.with(phoneLogo).load(R.drawable.person_phone_png);
        sendMessageLayout = findViewById(R.id.persion_send_a_message);
        sendMessageLayout.setOnClickListener(this);
        initView();
        UserInfoData.getTenantId();

        // The navigation provider unpacks the bundle from the launching intent, and the user id is
        // read under the "id" key.
        Bundle bundle = ProviderUtils.getNavigationProvider().getBundle(getIntent());
        if (null != bundle) {
            userId = bundle.getString("id");
        } else {
            ToastUtils.showShort("参数错误");
            Logger2.error("PersonActivity", "缺少用户id");
        }
        // Runs even when the bundle is missing, with userId still null.
        loadUserInfo();
    }
}
