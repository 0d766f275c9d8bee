/*
 * Creates one RemoteService through HttpClientConfig on first use. Because getInstance is
 * synchronized, concurrent first calls create it once.
 */
package unnamed;

public class ServiceHolder {
    public static RemoteService instance;

    public synchronized static RemoteService getInstance() {
        if (instance == null) {
            instance = HttpClientConfig.getInstance().create(RemoteService.class);
        }
        return instance;
    }

}
