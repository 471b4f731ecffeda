/*
 * Singleton component factory whose create call builds a new Client around the NetworkService
 * looked up in the given container.
 */
package app.di;

import client.Client;

import components.ComponentContainer;
import components.ComponentFactory;

import core.NetworkService;

public final class ClientFactory implements ComponentFactory {
    public static final ClientFactory INSTANCE = new ClientFactory();

    @Override
    public final Object create(ComponentContainer container) {
        return new Client((NetworkService) container.get(NetworkService.class));
    }

    private ClientFactory() {}
}
