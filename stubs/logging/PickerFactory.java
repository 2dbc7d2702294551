package logging;

import core.Helper;

/** Stand-in for a minified load-balancing type: makes the picker for a helper and state. */
public abstract class PickerFactory {
    public abstract Picker createPicker(Helper helper, PickerState pickerState);
}
