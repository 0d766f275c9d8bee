/*
 * Uploads log files from the crash or running log directory to a server as multipart requests and
 * reports how many succeeded. Each public upload or uploadObservable overload fills in defaults
 * (indexes 0 to 1, type "running") and funnels into the three-argument uploadObservable; the
 * upload variants just subscribe without observing the result. That method lists and sorts the
 * files, then calls uploadLogFile for each one, sharing a CountDownLatch and an AtomicInteger with
 * it. Each request's callback counts the latch down and may bump the counter, while the creating
 * thread waits on the latch and then emits one result bean.
 */
package com.quanelor.log.providers;

import android.content.Context;

import com.quanelor.cmc.bean.BaseMessageBean;
import com.quanelor.cmc.provider.IUploadLogProvider;
import com.quanelor.cs.base.bean.RetrofitRequestTagBean;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.cs.base.observer.CustomObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.ObjectUtils;

import unnamed.StorageSetup;
import unnamed.LogPaths;
import unnamed.LogUploadApi;
import unnamed.DebugConfig;
import unnamed.AppRestarter;
import unnamed.HttpClientConfig;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.alibaba.android.arouter.facade.annotation.Route;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.blankj.utilcode.util.DeviceUtils;

/**
 * 日志上传的实现
 */
@Route(path = "/log/upload")
public class UploadLogProvider implements IUploadLogProvider {

    private static final String TAG = "UploadLogProvider";

    private Context context;

    /**
     * Sent with every upload as the decrypt-type field, telling the server how the log file is
     * encoded.
     */
    private static final String DECRYPT_TYPE_MARS_X_LOG = "xlog";

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void upload() {
        uploadObservable().subscribe();
    }

    @Override
    public Observable<BaseMessageBean<Integer>> uploadObservable() {
        // Indexes 0 to 1 select just the newest file, since the list is sorted newest first.
        return uploadObservable(0, 1, "running");
    }

    @Override
    public void upload(int fileBeginIndex, int fileEndIndex) {
        uploadObservable(fileBeginIndex, fileEndIndex).subscribe();
    }

    @Override
    public Observable<BaseMessageBean<Integer>> uploadObservable(int fileBeginIndex, int fileEndIndex) {
        return uploadObservable(fileBeginIndex, fileEndIndex, "running");
    }

    @Override
    public void upload(String fileClassifyType) {
        uploadObservable(fileClassifyType).subscribe();
    }

    @Override
    public Observable<BaseMessageBean<Integer>> uploadObservable(String fileClassifyType) {
        return uploadObservable(0, 1, fileClassifyType);
    }

    @Override
    public void upload(int fileBeginIndex, int fileEndIndex, String fileClassifyType) {
        uploadObservable(fileBeginIndex, fileEndIndex, fileClassifyType).subscribe();
    }

    @Override
    public Observable<BaseMessageBean<Integer>> uploadObservable(int fileBeginIndex, int fileEndIndex, String fileClassifyType) {
        // subscribeOn(io) makes this block, including the blocking latch wait, run on a background
        // thread; the single result is then delivered on the main thread.
        return Observable.<BaseMessageBean<Integer>>create(emitter -> {

            final List<File> readyForUploadList = new ArrayList<>();

            //查找所有文件，根据lastModified从新到旧排序
            String filePath = ("crash".equals(fileClassifyType) ? LogPaths.crashLogDir : LogPaths.runningLogDir);
            // Sorts by lastModified descending: files modified at 300, 100 and 200 come out as
            // 300, 200, 100, so index 0 is the newest.
            List<File> tmpFiles = StreamSupport.stream(StorageSetup.listFiles(filePath))
                    .sorted((o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()))
                    .collect(Collectors.toList());

            //选择出符合区间内的文件
            for (int i = fileBeginIndex; i < fileEndIndex && i < tmpFiles.size(); i++) {
                // The range is [fileBeginIndex, fileEndIndex). Indexes past the number of files
                // found are skipped, and begin >= end selects none.
                readyForUploadList.add(tmpFiles.get(i));
            }

            final LogUploadApi uploaderApi = HttpClientConfig.getInstance().create(LogUploadApi.class);
            // One count per selected file; each upload counts down once, in onNext or onError, so
            // await returns when every request has finished. With no files the count is 0 and
            // await returns at once.
            final CountDownLatch countDownLatch = new CountDownLatch(readyForUploadList.size());
            final AtomicInteger uploadSuccessCount = new AtomicInteger();

            StreamSupport.stream(readyForUploadList).forEach(file -> uploadLogFile(uploaderApi, file, fileClassifyType, countDownLatch, uploadSuccessCount));
            // Blocks until all callbacks have run, which is why the counter is atomic: they may
            // fire on other threads.
            countDownLatch.await();

            // With zero files both sides are 0, so this branch is taken and the percentage
            // division below is not reached.
            if (uploadSuccessCount.get() == readyForUploadList.size()) {
                emitter.onNext(BaseMessageBean.getBean(uploadSuccessCount.get()));
            } else {
                // Reports failure with the success percentage, using integer division: 2 of 3
                // succeeding gives 200 / 3 = 66.
                emitter.onNext(BaseMessageBean.getBean(false, uploadSuccessCount.get() * 100 / readyForUploadList.size()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传指定的日志文件到服务器，并进行计数
     *
     * @param uploaderApi        上传类使用Api
     * @param originalFile       原始日志文件
     * @param fileClassifyType   日志类型
     * @param countDownLatch     计数器
     * @param uploadSuccessCount 成功上传的文件数量
     */
    private void uploadLogFile(LogUploadApi uploaderApi, File originalFile, String fileClassifyType, CountDownLatch countDownLatch, AtomicInteger uploadSuccessCount) {
        MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");

        RequestBody formFileBody = RequestBody.create(MEDIA_TYPE_FILE, originalFile);
        // The server receives the file in the form field "file" under its original file name.
        MultipartBody.Part partForFile = MultipartBody.Part.createFormData("file", originalFile.getName(), formFileBody);
        final String tenantId = UserInfoData.getTenantId();
        DebugConfig.trace("993f08e4a9624c7d82b0bd0766f45f10", tenantId);
        final String uid = UserInfoData.getUserId();
        DebugConfig.trace("d16b4bcf193c4c239bebf12fd022c2ae", uid);

        // Sends the file together with tenant, user, device and app details, and observes the
        // response so the shared latch and counter are updated.
        uploaderApi.uploadLog(tenantId, uid, partForFile, fileClassifyType, DeviceUtils.getUniqueDeviceId(), AppRestarter.getAppVersionName(), AppRestarter.getAppVersionCode(), DeviceUtils.getManufacturer(), DeviceUtils.getModel(), AppRestarter.getPackageName(), DeviceUtils.getSDKVersionName(), DECRYPT_TYPE_MARS_X_LOG, RetrofitRequestTagBean.of().notReplaceBaseUrl(true)).subscribeWith(new CustomObserver<BaseMessageBean<ObjectUtils.Null>>() {
            @Override
            public void onNext(BaseMessageBean<ObjectUtils.Null> bean) {
                // Only responses flagged as successful are counted, but the latch is counted down
                // either way so the waiting thread is not left blocked.
                if (bean.isSuccess()) {
                    uploadSuccessCount.incrementAndGet();
                }
                countDownLatch.countDown();
                disposable();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request still releases its latch count, leaving the success counter
                // unchanged.
                countDownLatch.countDown();
            }
        });
    }
}
