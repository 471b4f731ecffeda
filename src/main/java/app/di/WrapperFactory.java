/*
 * Singleton component factory that builds a Wrapper from the container's provider for
 * DefaultState.class, passing the provider rather than a DefaultState instance.
 */
package app.di;

import components.ComponentContainer;
import components.ComponentFactory;

import core.DefaultState;
import core.Wrapper;

public final class WrapperFactory implements ComponentFactory {
    public static final WrapperFactory INSTANCE = new WrapperFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Wrapper(container.getProvider(DefaultState.class));
    }

    private WrapperFactory() {}
}
