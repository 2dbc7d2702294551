/*
 * Builds a framework AlertDialog with a title, a message and one OK button that dismisses this
 * fragment. The dialog is rebuilt from string resources each time onCreateDialog runs, so it needs
 * no arguments or saved state to be restored.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.melvovio.isubway.R

/**
 * Shown when a tapped notification's deep link has no activity to open it
 * (SubscriptionManager.openRemoteMessageTarget): says so, with one button that closes it.
 */
class NotificationFailureDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.notification_failure_title)
            .setMessage(R.string.notification_failure_message)
            .setPositiveButton(R.string.ok) { _, _ -> dismiss() }
            .create()
    }
}
