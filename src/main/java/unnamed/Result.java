package unnamed;

import retrofit2.Response;

/**
 * Created from either a response or an error; both must be non-{@code null}.
 */
public final class Result<T> {

  /**
   * Both factories throw NullPointerException on null before any Result is built.
   */
  public static <T> Result<T> error(Throwable error) {
    if (error == null) throw new NullPointerException("error == null");
    return new Result<>(null, error);
  }
  public static <T> Result<T> success(Response<T> response) {
    if (response == null) throw new NullPointerException("response == null");
    return new Result<>(response,null);
  }

  public Result(Response<T> response, Throwable error) {
  }
}
