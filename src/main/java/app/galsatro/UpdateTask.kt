/*
 * Runnable that OtaUpdater posts to the main looper to act on an update result through the
 * MapUpdateChecker in owner.observer. Mode 0 takes value as a bundle URL and starts
 * MapManager.checkForUpdate. Any other mode logs value as the failure reason and sets the view
 * model's favourite flag to false.
 */
package app.galsatro

import android.content.Context
import app.library.version.AppComponents as UpdateCallback
import app.map.MapManager
import logging.AppLog
import app.viewmodel.StateViewModel
import comms.MapUpdateChecker

class UpdateTask(
    val owner: OtaUpdater,
    val value: String?,
    val mode: Int
) : Runnable {

    override fun run() {
        runBranch(if (mode == 0) 0 else 2)
    }

    /**
     * Both branches return quietly when observer is null; a missing view model throws instead.
     */
    private fun runBranch(branch: Int) {
        when (branch) {
            0 -> {
                val checker = owner.observer as MapUpdateChecker? ?: return
                MapManager.checkForUpdate(checker.context as Context, value, UpdateCallback(checker, 24))
            }
            else -> {
                val checker = owner.observer as MapUpdateChecker? ?: return
                AppLog.error(checker.THIS_TAG as String, "map Update Failed reason $value")
                (checker.sharedViewModel_ as StateViewModel?
                    ?: throw UninitializedPropertyAccessException("lateinit property model has not been initialized"))
                    .getIsFavorite().value = false
            }
        }
    }

}
