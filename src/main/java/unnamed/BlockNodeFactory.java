/*
 * Factory whose create ignores the props and returns a new StyledSpan built from the
 * configuration's style.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BlockNodeFactory implements Factory {

    @Nullable
    @Override
    public Object create(@NonNull Config configuration, @NonNull KeyValueStore props) {
        return new StyledSpan(configuration.getStyle());
    }
}
