/*
 * ARouter provider at "/preview/init" whose init lets the QbSdk download without Wi-Fi, then
 * starts the X5 environment with the app context and the shared TbsHelper.
 */
package com.quanelor.preview;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import unnamed.AppContext;
import unnamed.TbsHelper;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/preview/init")
public class FilePreview implements IProvider {

    @Override
    public void init(Context context) {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(AppContext.getContext(), TbsHelper.getInstance());
    }
}
