package unnamed;

import io.reactivex.rxjava3.exceptions.CompositeException;

/**
 * Turns each upstream response into a success Result. An upstream error is delivered as an error
 * Result item followed by completion.
 */
public final class ResultObservable<T> extends Observable2<Result<T>> {
  public final Observable2<Response2<T>> upstream;

  public ResultObservable(Observable2<Response2<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void subscribeActual(ResponseObserver<? super Result<T>> observer) {
    upstream.subscribe(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements ResponseObserver<Response2<R>> {
    public final ResponseObserver<? super Result<R>> downstream;

    public ResultObserver(ResponseObserver<? super Result<R>> downstream) {
      this.downstream = downstream;
    }

    @Override public void onNext(Response2<R> response) {
      downstream.onNext(Result.success(response));
    }

    /**
     * If delivering the error Result throws, that throwable goes to onError. If onError also
     * throws, both are reported together after fatal errors are rethrown.
     */
    @Override public void onError(Throwable throwable) {
      try {
        downstream.onNext(Result.<R>error(throwable));
      } catch (Throwable t) {
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          Plugins.onError(new CompositeException(t, inner));
        }
        // No completion is sent after delivery failed.
        return;
      }
      downstream.onComplete();
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }

    @Override
    public void onSubscribe(SubscriptionHandle subscription) {
      downstream.onSubscribe(subscription);
    }
  }
}
