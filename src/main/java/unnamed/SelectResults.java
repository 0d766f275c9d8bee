/*
 * Passes a user selection back across screens. newTicket() registers an empty MutableLiveData
 * under a random UUID, the caller observes getResult(ticket), and the selecting screen calls
 * postResult once. The ConcurrentHashMap lets tickets be created and posted from different
 * threads.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quanelor.cmc.provider.ISelectUserProvider;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 选择结果的中转: 每次选择取一个票据, 选择页按票据投递结果, 调用方按票据观察结果
 */
public final class SelectResults {
    private static final Map<String, MutableLiveData<ArrayList<ISelectUserProvider.Alarm>>> RESULTS = new ConcurrentHashMap<>();

    private SelectResults() {
    }

    public static String newTicket() {
        String ticket = UUID.randomUUID().toString();
        RESULTS.put(ticket, new MutableLiveData<>());
        return ticket;
    }

    public static LiveData<ArrayList<ISelectUserProvider.Alarm>> getResult(String ticket) {
        MutableLiveData<ArrayList<ISelectUserProvider.Alarm>> result = RESULTS.get(ticket);
        // An unknown or already used ticket gets a fresh LiveData that nothing can post to, so
        // getResult must be called before postResult.
        return result != null ? result : new MutableLiveData<>();
    }

    /**
     * 投递一次结果; 之后该票据作废
     */
    public static void postResult(String ticket, ArrayList<ISelectUserProvider.Alarm> result) {
        // remove makes the ticket single-use, so a second post or a null ticket does nothing.
        // postValue may be called off the main thread, and observers that already hold the
        // LiveData still receive the value.
        MutableLiveData<ArrayList<ISelectUserProvider.Alarm>> liveData = ticket == null ? null : RESULTS.remove(ticket);
        if (liveData != null) {
            liveData.postValue(result);
        }
    }
}
