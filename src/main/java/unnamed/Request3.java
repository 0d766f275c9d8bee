/*
 * Declares a request's controls (begin, pause, clear) and its state queries, plus an equivalence
 * check.
 */
package unnamed;

public interface Request3 {

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();

    boolean isCancelled();

    void clear();

    boolean isEquivalentTo(Request3 targetRequest);

    void begin();

    void pause();
}
