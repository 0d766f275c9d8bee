/*
 * Decides asynchronously whether a file may be sent. The lowercased extension of the path is
 * looked up through the config provider found by route, and the answer comes back as a single
 * Boolean.
 */
package com.quanelor.rc.im.utils;

import com.quanelor.cmc.bean.ImFileTypeConfigBean;
import com.quanelor.cmc.provider.IImFileTypeConfigProvider;
import com.quanelor.cs.base.route.ARouterHelper;

import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;

/**
 * 发送文件前检查文件类型：按配置中心（/config/config）中该扩展名的 IM 文件类型配置判断是否允许发送，
 * 白名单模式下在列表中才允许，黑名单模式下不在列表中才允许；没有该类型的配置时允许。
 */
public class CheckFileTypeUtils {
    public static Observable<Boolean> checkFileType(String filePath) {
        // Takes the text after the last slash: for "a/b/Report.PDF" the name is "Report.PDF" and
        // the suffix becomes ".pdf", dot included. A null path or a name without a dot gives an
        // empty suffix.
        String name = filePath == null ? "" : filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String suffix = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
        IImFileTypeConfigProvider provider = (IImFileTypeConfigProvider) ARouterHelper.getInstance().build("/config/config").navigation();
        if (provider == null) {
            // Without a config provider every file is allowed.
            return Observable.just(true);
        }
        return provider.getImFileTypeConfigById(suffix)
                .map(bean -> {
                    ImFileTypeConfigBean config = bean.isSuccess() ? bean.getData() : null;
                    if (config == null) {
                        return true;
                    }
                    List<String> list = config.getFileExtensionsList();
                    boolean listed = list != null && list.contains(suffix);
                    // Blacklist mode allows only unlisted suffixes, since true != listed; any
                    // other mode allows only listed ones. A listed ".exe" under blacklist mode
                    // gives true != true, which is false.
                    return ImFileTypeConfigBean.BLOCK_MODE_BLACKLIST.equals(config.getBlockMode()) != listed;
                })
                .onErrorReturnItem(true);
    }
}
