package composition;

/**
 * A behaviour composed into a screen, told of the screen's lifecycle events.
 */
public interface CompositionBehavior {

    enum CompositionEvent {
        ON_CREATE
    }
}
