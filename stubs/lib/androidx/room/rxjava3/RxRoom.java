/*
 * Stand-in for androidx.room:room-rxjava3, which Maven Central does not serve. Only the member the
 * app's DAO code calls: a Single that runs the query on subscription.
 */
package androidx.room.rxjava3;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

public final class RxRoom {
    private RxRoom() {
    }

    /**
     * Runs the callable for each subscriber; a null result is an EmptyResultSetException.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.defer(() -> {
            T value = callable.call();
            if (value == null) {
                return Single.error(new EmptyResultSetException("Query returned empty result set"));
            }
            return Single.just(value);
        });
    }
}
