/*
 * Text watcher that copies the edited text into the debug fragment's event name after each change.
 * A null text becomes an empty name, and modes other than 0 change nothing.
 */
package app.debug

import android.text.Editable
import android.text.TextWatcher

/** Keeps the debug screen's analytics event name (mode 0) in step with its text field. */
class AnalyticsEventWatcher(val fragment: DebugMenuFragment, val mode: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (mode == 0) fragment.analyticsEventName = s?.toString() ?: ""
    }
}
