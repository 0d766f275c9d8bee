/*
 * ARouter provider contract for downloads. Every overload reports its outcome as an Observable of
 * BaseMessageBean<Boolean>. Single files take a url plus a directory and optional headers or file
 * name. Batch calls take either a list of string triples or a map of strings, each with optional
 * headers.
 */
package com.quanelor.cmc.provider;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;

import java.util.List;
import java.util.Map;

import kotlin.Triple;
import com.alibaba.android.arouter.facade.template.IProvider;
import io.reactivex.rxjava3.core.Observable;


public interface IDownloadProvider extends IProvider {
    @Override
    void init(Context context);

    // 下载url指向的文件到本地沙盒目录，并命名为fileName

    Observable<BaseMessageBean<Boolean>> download(String url, String dirPath, String fileName);

    Observable<BaseMessageBean<Boolean>> download(String url, String dirName);

    /**
     * The two overloads that take headers put them in different positions: third here, second in
     * the next overload. Check the argument order for each overload.
     */
    Observable<BaseMessageBean<Boolean>> download(String url, String dirName, Map<String, String> headers, String fileName);
    Observable<BaseMessageBean<Boolean>> download(String url, Map<String, String> headers, String dirName);

    Observable<BaseMessageBean<Boolean>> batchDownload(List<Triple<String, String, String>> urls);

    Observable<BaseMessageBean<Boolean>> batchDownload(List<Triple<String, String, String>> urls, Map<String, String> headers);


    Observable<BaseMessageBean<Boolean>> batchDownload(Map<String, String> urls, Map<String, String> headers);

    Observable<BaseMessageBean<Boolean>> batchDownload(Map<String, String> urls);
}
