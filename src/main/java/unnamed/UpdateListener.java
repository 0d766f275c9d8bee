package unnamed;

/**
 * 版本检查结果
 */
public interface UpdateListener {
    /**
     * 已是最新版本
     */
    void onNotUpdate();

    /**
     * 有新版本, 第二个参数是安装包地址
     */
    void onUpdate(VersionBean versionBean, String apkUrl);
}
