/*
 * Provider whose get passes the stored registrar to ComponentRuntime.e and then returns that same
 * registrar as the provided object.
 */
package unnamed;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class ComponentProvider implements Provider {
    public final ComponentRegistrar registrar;

    public ComponentProvider(ComponentRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final Object get() {
        ComponentRegistrar registrar = this.registrar;
        ComponentRuntime.e(registrar);
        return registrar;
    }
}
