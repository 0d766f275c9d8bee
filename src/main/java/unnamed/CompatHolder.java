/*
 * Picks a delegate factory once, when the class loads, by SDK level: ModernDelegateFactory on
 * Android O and later, LegacyDelegateFactory below. Each getDelegate call asks that shared static
 * factory for a delegate for the stored target, so replacing impl changes the result for every
 * holder.
 */
package unnamed;

import android.os.Build;

public class CompatHolder implements DelegateProvider {

    public static Factory impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            impl = new ModernDelegateFactory();
        } else {
            impl = new LegacyDelegateFactory();
        }
    }


    public DelegateTarget target;

    public CompatHolder(DelegateTarget target) {
        this.target = target;
    }

    @Override
    public CompatDelegate getDelegate() {
        return impl.create(target);
    }

    public interface Factory {
        CompatDelegate create(DelegateTarget target);
    }
}
