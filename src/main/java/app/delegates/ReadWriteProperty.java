package app.delegates;

import kotlin.reflect.KProperty;

/**
 * Base class to define property delegates supporting both `val` and `var` properties.
 */
public interface ReadWriteProperty extends ReadOnlyProperty {
    void setValue(Object thisRef, KProperty property, Object value);

    /**
     * Redeclared with the same signature as in ReadOnlyProperty; it adds no contract.
     */
    @Override
    Object getValue(Object thisRef, KProperty property);
}
