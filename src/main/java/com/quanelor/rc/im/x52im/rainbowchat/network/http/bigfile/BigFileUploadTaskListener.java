package com.quanelor.rc.im.x52im.rainbowchat.network.http.bigfile;

/**
 * 大文件上传任务监听器。
 */
public interface BigFileUploadTaskListener {

    /**
     * 文件{@code fileMd5 = fileMd5}正在上传中回调
     *
     * @param chunck   正在上传的分块数
     * @param chuncks  总分块数
     * @param fileMd5  上传文件 md5
     * @param fileName 上传文件名称
     * @param filePath 上传文件地址
     * @param progress 上传文件百分比
     */
    void onUploading(String fileName, String fileMd5, String filePath, int progress, int chunck, int chuncks);

    /**
     * 文件{@code fileMd5 = fileMd5}上传暂停回调
     *
     * @param chunck   正在上传的分块数
     * @param chuncks  总分块数
     * @param fileMd5  上传文件 md5
     * @param fileName 上传文件名称
     * @param filePath 上传文件地址
     */
    void onPause(String fileName, String fileMd5, String filePath, int chunck, int chuncks);

    /**
     * 文件{@code fileMd5 = fileMd5}上传成功回调
     *
     * @param chunck   正在上传的分块数
     * @param chuncks  总分块数
     * @param fileMd5  上传文件 md5
     * @param fileName 上传文件名称
     * @param filePath 上传文件地址
     */
    void onUploadSuccess(String fileName, String fileMd5, String filePath, int chunck, int chuncks);

    /**
     * 文件{@code fileMd5 = fileMd5}上传失败回调
     *
     * @param errorCode 错误状态码
     * @param chunck    正在上传的分块数
     * @param chuncks   总分块数
     * @param fileMd5   上传文件 md5
     * @param fileName  上传文件名称
     * @param filePath  上传文件地址
     */
    void onError(String fileName, String fileMd5, String filePath, int errorCode, int chunck, int chuncks);
}
