/*
 * Adapts an observable of Retrofit Responses into one of Result values. Each response becomes a
 * success Result, and an upstream error becomes an error Result followed by completion, so
 * downstream sees upstream failures as items.
 */
package unnamed;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import retrofit2.Response;

public final class ResultObservable<T> extends Observable<Result<T>> {
  public final Observable<Response<T>> upstream;

  public ResultObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void subscribeActual(Observer<? super Result<T>> observer) {
    upstream.subscribe(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements Observer<Response<R>> {
    public final Observer<? super Result<R>> downstream;

    public ResultObserver(Observer<? super Result<R>> downstream) {
      this.downstream = downstream;
    }

    @Override public void onNext(Response<R> response) {
      downstream.onNext(Result.success(response));
    }

    @Override public void onError(Throwable throwable) {
      // If delivering the error Result throws, that exception goes to downstream onError instead
      // and completion is skipped. If onError also throws, fatal errors are rethrown and the rest
      // reach RxJavaPlugins as one CompositeException.
      try {
        downstream.onNext(Result.<R>error(throwable));
      } catch (Throwable t) {
        try {
          downstream.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
        return;
      }
      downstream.onComplete();
    }

    @Override
    public void onComplete() {
      downstream.onComplete();
    }

    @Override
    public void onSubscribe(Disposable subscription) {
      downstream.onSubscribe(subscription);
    }
  }
}
