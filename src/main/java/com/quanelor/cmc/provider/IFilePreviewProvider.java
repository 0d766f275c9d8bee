/*
 * ARouter provider contract that previews a given File, with init redeclared from IProvider.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import java.io.File;
import com.alibaba.android.arouter.facade.template.IProvider;


public interface IFilePreviewProvider extends IProvider {
    @Override
    void init(Context context);

    void preview(File file);

}
