/*
 * Singleton component factory whose create call builds a new Collector from the NetworkService
 * fetched from the given container, cast to that type.
 */
package app.di;

import collector.Collector;

import components.ComponentContainer;
import components.ComponentFactory;

import core.NetworkService;

public final class CollectorFactory implements ComponentFactory {
    public static final CollectorFactory INSTANCE = new CollectorFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Collector((NetworkService) container.get(NetworkService.class));
    }

    private CollectorFactory() {}
}
