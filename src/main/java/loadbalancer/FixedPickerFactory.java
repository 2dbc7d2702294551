/*
 * Factory whose createPicker ignores the helper and state and returns the same PickerImpl given at
 * construction on every call, so all callers share that one instance.
 */
package loadbalancer;

import core.Helper;

import logging.Picker;
import logging.PickerFactory;
import logging.PickerState;

public final class FixedPickerFactory extends PickerFactory {

    public final PickerImpl factory;

    public FixedPickerFactory(PickerImpl factory) {
        this.factory = factory;
    }

    @Override
    public final Picker createPicker(Helper helper, PickerState pickerState) {
        return this.factory;
    }
}
