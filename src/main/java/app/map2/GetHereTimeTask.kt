/*
 * A suspend function object. It computes the route on Dispatchers.Default and, if there is one,
 * switches to Dispatchers.Main to run StationTextUpdater with that route. The nearest station code
 * is wrapped in a new ClusterPair as the origin, and the current selection is the destination.
 */
package app.map2

import android.content.Context
import android.widget.TextView
import app.transit.ClusterPair
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Works out the route from the user's nearest station to the selected one off the main thread,
 * then shows its time on the get-here button (StationTextUpdater). No route leaves the text as
 * it is. The last argument is the unused continuation slot of the callers.
 */
class GetHereTimeTask(
    val networkViewModel: RouteViewModel,
    val nearest: String,
    val current: ClusterPair,
    val viewModel: StateViewModel,
    val getHereButton: MaterialCardView,
    val getHereTimeText: TextView,
    val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null route returns before any main-thread work is done.
        val route = withContext(Dispatchers.Default) {
            networkViewModel.getRoute(ClusterPair(nearest), current)
        } ?: return
        // StationTextUpdater is cast to a suspend block with a CoroutineScope receiver so that
        // withContext can run it as its block; the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        withContext(
            Dispatchers.Main,
            StationTextUpdater(viewModel, getHereButton, route, getHereTimeText, context, null)
                as suspend CoroutineScope.() -> Unit,
        )
    }
}
