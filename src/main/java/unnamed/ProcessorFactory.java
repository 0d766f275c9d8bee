/*
 * Builds a Processor from the config's style and an ImageConfig made of the store's required SIZE,
 * the renderer, the logger and SCALE; ENABLED defaults to false.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProcessorFactory implements Factory {
    @Override
    @Nullable
    public Object create(@NonNull Config config, @NonNull KeyValueStore store) {
        return new Processor(config.getStyle(), new ImageConfig(ConfigKeys.SIZE.require(store), config.getRenderer(), config.getLogger(), ConfigKeys.SCALE.read(store)), 0, ConfigKeys.ENABLED.read(
                store, false));
    }
}
