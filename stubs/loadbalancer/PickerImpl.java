package loadbalancer;

import logging.Picker;

/** Stand-in for a minified picker implementation; the project calls none of its members. */
public class PickerImpl extends Picker {
}
