/*
 * Singleton component factory that ignores the container and delegates to
 * StaticService.getInstance() rather than constructing a StaticService itself.
 */
package app.di;

import components.ComponentContainer;
import components.ComponentFactory;

import core.StaticService;

public final class StaticServiceFactory implements ComponentFactory {
    public static final StaticServiceFactory INSTANCE = new StaticServiceFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return StaticService.getInstance();
    }

    private StaticServiceFactory() {}
}
