/*
 * Callbacks: onStart signals a start, and onResult delivers a list of strings.
 */
package unnamed;

import java.util.List;

public interface ResultListener {
    void onStart();

    void onResult(List<String> result);
}
