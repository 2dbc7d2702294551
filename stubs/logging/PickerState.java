package logging;

/** Stand-in for a minified load-balancing state type; the project reads none of its members. */
public class PickerState {
}
