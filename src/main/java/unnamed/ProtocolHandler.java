/*
 * Base for a request that subclasses describe by URL, parameters, response parsing and result
 * transformation. execute returns null when no data was given. Otherwise it runs getDataWithRetry,
 * which sends the request and converts the response, retrying on any Throwable up to retryCount
 * attempts.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.Map;

/**
 * @param <T> 传递的数据类型
 * @param <V> 返回的结果类型
 */
public abstract class ProtocolHandler<T, V> {

    public T data;

    public int retryCount = 3;

    public Context context;

    public ProtocolHandler(Context context, T data) {
        init(context, data);
    }

    public final void init(Context actctx, T data) {
        this.context = actctx;
        this.data = data;
    }

    public V execute() throws AMapException {
        if(data != null ){
            return getDataWithRetry();
        }else{
            return null;
        }
    }

    public V getDataWithRetry() throws AMapException {
        V result = null;
        int retry = 0;
        HttpRequester.Result retData = null;
        // With retryCount 3, two failures followed by a success make three requests and return the
        // result. A retryCount of zero or less skips the loop and returns null.
        while (retry < retryCount) {
            try {
                retData = HttpRequester.request(context,
                        SdkConfig.getSdkInfo(), getUrl(),
                        getRequestParams());
                result = transformData(parseResponse(retData));
                // Setting retry to the limit ends the loop after the first success.
                retry = retryCount;
            } catch (Throwable e) {
                ErrorReporter.report(e,"AbstractProtocalHandler", "getDataMayThrow AMapException");
                e.printStackTrace();
                retry++;
                if (retry >= retryCount) {
                    // After the last failure, an error message from the most recently received
                    // response becomes an AMapException; without one, the method returns null.
                    if(retData != null && retData.errorMessage != null){
                        throw new AMapException(retData.errorMessage);
                    }else{
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    public abstract String getUrl();

    public abstract ProtocolResponse parseResponse(HttpRequester.Result retDate);

    public abstract V transformData(ProtocolResponse result2) throws AMapException;

    public abstract Map<String, String> getRequestParams();

}
