/*
 * Singleton component factory that ignores the container and returns a new DefaultState, with no
 * dependencies, on each create call.
 */
package app.di;

import components.ComponentContainer;
import components.ComponentFactory;

import core.DefaultState;

public final class DefaultStateFactory implements ComponentFactory {
    public static final DefaultStateFactory INSTANCE = new DefaultStateFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new DefaultState();
    }

    private DefaultStateFactory() {}
}
