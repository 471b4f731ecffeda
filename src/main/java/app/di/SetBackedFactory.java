/*
 * Singleton component factory building a Registry from the container's set of Registry.Entry
 * components, the type ComposedFactory produces.
 */
package app.di;

import components.ComponentContainer;
import components.ComponentFactory;

import registry.Registry;

public final class SetBackedFactory implements ComponentFactory {
    public static final SetBackedFactory INSTANCE = new SetBackedFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Registry(container.setOf(Registry.Entry.class));
    }

    private SetBackedFactory() {}
}
