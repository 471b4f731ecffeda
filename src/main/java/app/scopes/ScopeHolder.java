package app.scopes;

import model.Element;

import scope.Scope;

/**
 * Represents an abstract holder of a {@link Scope}.
 */
public interface ScopeHolder extends Element {
    /**
     * Returns the instance of the {@link Scope}.
     */
    Scope getScope();
}
