/*
 * Singleton component factory whose create call builds a new Adapter from the StaticService looked
 * up in the given container.
 */
package app.di;

import components.ComponentContainer;
import components.ComponentFactory;

import core.Adapter;
import core.StaticService;

public final class AdapterFactory implements ComponentFactory {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Adapter((StaticService) container.get(StaticService.class));
    }

    private AdapterFactory() {}
}
