package app.delegates;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one value; subclasses can veto a write before it happens and react after it.
 */
public abstract class ObservableProperty implements ReadWriteProperty {
    private Object value;
    /**
     * Creates a new [ObservableProperty] with the given [initialValue] as the initial value of the property.
     *
     * @param initialValue the initial value of the property
     */
    public ObservableProperty(Object initialValue) {
        this.value = initialValue;

    }


    /**
     * Called before the value of the property changes.
     *
     * @param property the property that is about to change
     * @param oldValue the old value of the property
     * @param newValue the new value of the property
     * @return true if the property value can be changed, false if this change should be discarded.
     */
    protected abstract boolean canSetValue(KProperty property, Object oldValue, Object newValue);

    /**
     * Called after the value of the property changes.
     *
     * @param property the property that changed
     * @param oldValue the old value of the property
     * @param newValue the new value of the property
     */
    protected void onChanged(KProperty property, Object oldValue, Object newValue) {
        // Overrides get nothing from the base beyond the null check on property.
        Intrinsics.checkNotNullParameter(property, "property");
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        Intrinsics.checkNotNullParameter(property, "property");
        return this.value;
    }

    @Override
    public void setValue(Object thisRef, KProperty property, Object newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        Object oldValue = this.value;

        // A vetoed write leaves the value unchanged and skips onChanged.
        if (!this.canSetValue(property, oldValue, newValue))
        {

            return;
        }

        this.value = newValue;

        // onChanged runs after the field is updated, so getValue inside it returns newValue.
        this.onChanged(property, oldValue, newValue);
    }
}
