package app.map.load

import app.viewmodel.StateViewModel

/** Checks on the state view model that the map buttons read. */
object StateChecks {
    /** Whether the screen on show (the map title: "station", "route", "stepthrough" ...) is the one named. */
    @JvmStatic
    fun isValidFor(viewModel: StateViewModel, title: String): Boolean = title == viewModel.getMapTitle().value
}
