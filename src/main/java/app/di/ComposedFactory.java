/*
 * Singleton component factory whose create call returns a Registry.Entry pairing Service.class
 * with the container's provider for Client.class, not with a Client instance itself.
 */
package app.di;

import client.Client;

import components.ComponentContainer;
import components.ComponentFactory;

import registry.Registry;
import registry.Service;

public final class ComposedFactory implements ComponentFactory {
    public static final ComposedFactory INSTANCE = new ComposedFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Registry.Entry(Service.class, container.getProvider(Client.class));
    }

    private ComposedFactory() {}
}
