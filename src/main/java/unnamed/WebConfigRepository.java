/*
 * Lazily creates one shared WebConfigApi from HttpClientConfig's factory and returns the same
 * object to every caller.
 */
package unnamed;

/**
 * web 配置的后台接口
 */
public final class WebConfigRepository {
    private static volatile WebConfigApi instance;

    private WebConfigRepository() {
    }

    public static WebConfigApi getInstance() {
        if (instance == null) {
            synchronized (WebConfigRepository.class) {
                // Checked again under the lock so two racing threads build only one; volatile
                // makes the finished instance visible to them.
                if (instance == null) {
                    instance = HttpClientConfig.getInstance().create(WebConfigApi.class);
                }
            }
        }
        return instance;
    }
}
