/*
 * Shows one image below a toolbar: after ARouter injection, imageUrl is loaded into the layout's
 * ImageView, with one contact drawable used for both the placeholder and the error image.
 */
package com.quanelor.person.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.person.R;
import com.quanelor.person.ui.activity.base.BaseToolBarActivity;

import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

public class ImageViewActivity extends BaseToolBarActivity {

    public String imageUrl;

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Injection runs before imageUrl is read below, so any value it assigns is in place for
        // the load.
        ARouterHelper.getInstance().inject(this);
        setToolbarTitle("查看图片");
        setContentView(R.layout.activity_image_view);
        ImageView imageView = (ImageView)findViewById(com.quanelor.person.R.id.activity_image_view_image_view);
        ((RequestBuilder)((RequestBuilder)ImageLoader.with(this).load(this.imageUrl).apply(new RequestOptions()).placeholder(com.quanelor.person.R.drawable.chat_plus_func_contact_normal)).error(com.quanelor.person.R.drawable.chat_plus_func_contact_normal)).into(imageView);
    }
}
