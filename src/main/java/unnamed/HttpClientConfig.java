/*
 * Holds one OkHttpClient and one Retrofit for the backend, each built on first use inside a
 * synchronized getter, and builds a MockRetrofit on top of that Retrofit. Each request on the
 * client passes through an interceptor that calls getDomain again. A domain that is set after
 * Retrofit has fixed its base URL therefore still reaches later requests.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanelor.cmc.bean.AbsRetrofitRequestTagBean;
import com.quanelor.cmc.bean.DomainInfoBean;
import com.quanelor.cmc.provider.IDomainConfigProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.mock.MockRetrofit;
import retrofit2.mock.NetworkBehavior;

/**
 * 后台接口的 OkHttp 与 Retrofit. 请求发往 /domain/domain 配置的域名: 接口里写的地址只取路径,
 * 协议、主机和端口换成配置的域名, 除非请求的 tag 说明不替换; 还没有域名时先以本机为基址
 */
public final class HttpClientConfig {
    /**
     * Each field is built once and then reused. The synchronized getters stop two threads from
     * building it twice.
     */
    private static OkHttpClient client;
    private static Retrofit retrofit;

    private HttpClientConfig() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        AbsRetrofitRequestTagBean tag = request.tag(AbsRetrofitRequestTagBean.class);
                        // Parsing an empty or invalid domain gives null, and the request then goes
                        // out unchanged.
                        HttpUrl domain = HttpUrl.parse(getDomain());
                        // Only a tag that says not to replace keeps the request's own address.
                        // Requests with no tag are rewritten.
                        if (domain == null || (tag != null && !tag.isReplaceBaseUrl())) {
                            return chain.proceed(request);
                        }
                        // Only the scheme, host and port change. A call to path /user/info with
                        // query id=1 keeps both the path and the query and gets the configured
                        // scheme, host and port.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(domain.scheme())
                                .host(domain.host())
                                .port(domain.port())
                                .build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    })
                    .build();
        }
        return client;
    }

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            String domain = getDomain();
            retrofit = new Retrofit.Builder()
                    .baseUrl(domain.isEmpty() ? "http://localhost/" : domain + "/")
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 模拟后台的 Retrofit: 接口直接回答给定的数据, 不延迟也不出错
     */
    public static MockRetrofit getMockFactory() {
        NetworkBehavior behavior = NetworkBehavior.create();
        behavior.setDelay(0, TimeUnit.MILLISECONDS);
        behavior.setVariancePercent(0);
        behavior.setFailurePercent(0);
        behavior.setErrorPercent(0);
        // The mock wraps getInstance(), so calling it also builds the real Retrofit if that has
        // not happened yet.
        return new MockRetrofit.Builder(getInstance()).networkBehavior(behavior).build();
    }

    /**
     * 当前配置的后台域名
     */
    public static String getDomain() {
        // The provider is looked up through ARouter on every call. A missing provider or missing
        // domain info gives an empty string.
        IDomainConfigProvider provider = (IDomainConfigProvider) ARouter.getInstance().build("/domain/domain").navigation();
        DomainInfoBean domain = provider == null ? null : provider.getDomainInfo();
        return domain == null ? "" : domain.getUrl();
    }
}
