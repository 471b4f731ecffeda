package app.delegates;

import kotlin.reflect.KProperty;

/**
 * Base class to define property delegates supporting read-only `val` properties.
 */
public interface ReadOnlyProperty {
    /**
     * Returns the current value for the given owner and property.
     */
    Object getValue(Object thisRef, KProperty property);

}
