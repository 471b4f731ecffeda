package app.scopes;

import scope.Scope;

/**
 * Defines the contract that handles the creation of {@link ScopeHolder} instances.
 */
public interface ScopeFactory {

    /**
     * Builds an instance of the {@link ScopeHolder} according to the given parameters.
     */
    ScopeHolder create(Scope delegate);
}
