/*
 * Forwards a bottom sheet's slide and state events to the home screen, with one integer mode
 * deciding which sheet the callback serves and what type its host is. For the step-through, route
 * and station sheets it publishes the sheet top, slide offset or raw state into StateViewModel
 * fields. For the search sheet it drives the fades, margin and focus of the search views directly.
 * In back-navigation mode it waits for the search sheet to collapse, then pops the back stack,
 * restores the saved route origin, reshows the sheet now on top and unregisters itself.
 * onHiddenByUser is not a library callback and runs only when other code calls it.
 */
package com.melvovio.isubway.app

import com.melvovio.isubway.R

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import app.dispatch.MarginAnimation
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.applovin.impl.mediation.ads.e_2
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.view.BottomSheetBehaviour
import countdown.CountdownController
import logging.AppLog
import app.viewmodel.ClusterState
import app.viewmodel.Direction
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import kotlin.math.max

class HomeSheetCallback(val tag: String) : BottomSheetCallback() {
    /**
     * Picks the branch in each callback: 0 step-through, 1 route, 2 station, 3 search, 4 back
     * navigation. onSlide and onHiddenByUser ignore values without a branch, while onStateChanged
     * sends every value other than 0 to 3 to its back-navigation branch.
     */
    var mode: Int = 0
    /**
     * Must be a HomeActivity for modes 0 to 3 and a MainNavigator for mode 4, because each branch
     * casts it unchecked; a mismatched or null host throws as soon as that branch runs.
     */
    var host: Any? = null

    constructor(nav: MainNavigator) : this("search-frg") {
        mode = WHEN_BACK_NAV
        host = nav
    }

    /**
     * Modes 1, 2 and 3 get their own tags; 0 and any other value fall through to "stepthru".
     */
    constructor(act: HomeActivity, mode: Int) : this(
        when (mode) {
            WHEN_STATION -> "station"
            WHEN_ROUTE -> "route"
            WHEN_SEARCH -> "search"
            else -> "stepthru"
        }
    ) {
        this.mode = mode
        this.host = act
    }

    private fun reset() {
    }

    private fun release() {
    }

    private fun dispatchSlide(sheet: View, offset: Float) {
    }


    override fun onSlide(sheet: View, offset: Float) {
        when (mode) {
            WHEN_STATIONS -> {
                val act = host as HomeActivity
                act.stateViewModel.stepThruSheetTop.value = sheet.top
                act.stateViewModel.detailLevel.value = offset
            }
            WHEN_ROUTE -> {
                val act = host as HomeActivity
                act.stateViewModel.routeSheetTop.value = sheet.top
                act.stateViewModel.routeSheetOffset.value = offset
            }
            WHEN_STATION -> {
                val act = host as HomeActivity
                act.stateViewModel.stationSheetTop.value = sheet.top
                act.stateViewModel.stationSheetOffset.value = offset
                CountdownController.startCountdown(act.stationSheet, act.stateViewModel)
            }
            WHEN_SEARCH -> {
                val act = host as HomeActivity

                val peekHeight = act.resources.getDimensionPixelSize(R.dimen
                        .search_full_height)
                // The offset goes negative while the sheet slides below its collapsed position;
                // clamping at 0 keeps every alpha of 1 - theOffset within 0 to 1.
                val theOffset = max(0.0f, offset)
                AppLog.debug("HomeActivity", "offset = $offset")
                // Only an offset of exactly 1 hides the collapsed bar and its overlay; any other
                // offset shows both, faded, e.g. offset 0.4 gives alpha 0.6.
                if (offset == 1F) {
                    act.searchCollapsedView.visibility = View.GONE
                    act.searchCollapsedOverlay.visibility = View.GONE
                } else {
                    act.searchCollapsedView.visibility = View.VISIBLE
                    act.searchCollapsedView.animate().alpha(1 - theOffset).setDuration(0).start()
                    act.searchCollapsedOverlay.visibility = View.VISIBLE
                    act.searchCollapsedOverlay.animate().alpha(1 - theOffset).setDuration(0).start()
                }

                // The expanded view appears only past 0.75. Its header is made VISIBLE here and
                // is faded in through alpha below.
                if (offset > 0.75) {
                    act.searchExpandedView.visibility = View.VISIBLE
                    act.searchExpandedHeader.visibility = View.VISIBLE
                } else {
                    act.searchExpandedView.visibility = View.GONE
                    act.searchExpandedHeader.visibility = View.GONE
                }

                val margin = act.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)
                // The margin shrinks linearly with the offset but never below the toolbar height,
                // e.g. with a 400 px search height and a 56 px toolbar, offset 0.5 gives 200 px
                // and offset 0.9 gives max(40, 56) = 56 px.
                val myHintToLeaveRoom = Math.max((peekHeight * (1 -
                        theOffset)).toInt(), margin)
                val hackAnimation = MarginAnimation (act, myHintToLeaveRoom,
                        1)

                // Duration 0 makes each slide event set the computed margin at once.
                hackAnimation.setDuration(0)
                act.searchContainer.startAnimation (hackAnimation)
                
                // The input and the expanded header fade in as the sheet opens while the hint
                // fades out by the same amount, so at offset 0.3 the input has alpha 0.3 and the
                // hint 0.7.
                act.searchInput.animate().alpha(theOffset).setDuration(0).start()
                act.searchHint.animate().alpha(1F - theOffset).setDuration(0).start()
                act.searchExpandedHeader.animate().alpha(theOffset).setDuration(0).start()
                act.searchContainer.alpha = 1F

                // At full expansion the input takes focus and Search_Stations records the side
                // being searched: where_from when the route mode is FROM, otherwise where_to,
                // including when the mode is null.
                if (offset == 1F) {
                    act.searchInput.requestFocus()
                    val bundle = Bundle()
                    bundle.putString("direction",  if(act.routeViewModel.routeMode.value == Direction
                                    .FROM)
                        "where_from" else "where_to")
                    AnalyticsManager.getInstance().logEvent("Search_Stations", bundle)
                }
            }
        }
    }

    override fun onStateChanged(sheet: View, state: Int) {
        when (mode) {
            WHEN_STATIONS -> {
                var act = host as HomeActivity
                AppLog.debug("HomeActivity", "step state change = $state")
                // States come from BottomSheetBehavior: 1 is dragging, 3 expanded, 4 collapsed.
                // Dragging the step-through sheet hides the status view.
                if (state == 1) {
                    act.statusView.setShown(false)
                }

                // Here both collapsed and expanded trigger the rating prompt; the route sheet
                // triggers it only on expanded.
                if (state == 4 || state == 3) {
                    AppLog.debug("HomeActivity", "step by step expanded")
                    act.ratingSession.actionThatTriggersRatingsPromptThisSession()
                }

                act.stateViewModel.loadedCount.value = state
            }
            WHEN_ROUTE -> {
                var act = host as HomeActivity
                // The swipe-up event counts only while the route entry is the one showing.
                if (state == 3 && act.mainNavigator.isShowing("route"))
                    AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_SwipeUp")

                if (state == 3) {
                    AppLog.debug("HomeActivity", "route expanded")
                    act.ratingSession.actionThatTriggersRatingsPromptThisSession()
                }
                act.stateViewModel.pageLimit.value = state
            }
            WHEN_STATION -> {
                var act = host as HomeActivity
                if (state == 3 && act.mainNavigator.isShowing("station"))
                    AnalyticsManager.getInstance().logEvent("CardView_StationInfo_SwipeUp")

                // While the navigator is not showing the station entry, any state change of this
                // sheet sets its behaviour to state 5, whatever the incoming state was.
                if (!act.mainNavigator.isShowing("station")) {
                    act.stationSheetBehaviour.setState(5)
                }
                
                if (state == 4)
                    act.stationContainer.requestFocus()

                act.stateViewModel.stationSheetTop.value = sheet.top
                act.stateViewModel.stationSheetState.value = state
            }
            WHEN_SEARCH -> {
                var act = host as HomeActivity
                act.stateViewModel.gotoRoute.value = state
            }
            else -> {
                val nav = host as MainNavigator
                // Back navigation runs only once the search sheet is collapsed (4); other states
                // are ignored.
                if (state == 4) {
                    try {
                        // popBackStackImmediate can throw IllegalStateException, for example after
                        // the activity has saved its state; the catch then skips every later step,
                        // including unregistering this callback.
                        nav.fragmentManager.popBackStackImmediate ()
                        AppLog.debug("e", "navigateBack popped search back stack")

                        // The title is set only while the reference still resolves to a view
                        // model, using the name of the entry now on top.
                        if (nav.viewModelRef != null && nav.viewModelRef!!.get
                                () != null)
                            (nav.viewModelRef!!.get() as StateViewModel).mapTitle.value = nav.topEntryName

                        AppLog.debug("e", "navigateBack popped active = ${nav.topEntryName}" )
                        (nav.searchSheet as BottomSheetBehaviour<*>).removeBottomSheetCallback(this)

                        // Put the saved origin back into the side of the selection being edited
                        if (nav.routeViewModelRef.get() != null) {
                            val routeModel = nav.routeViewModelRef.get() as RouteViewModel
                            val lastOrigin = routeModel.lastOrigin
                            // lastOrigin is cleared before use, so it is restored only once. The
                            // copied selection gets one side replaced and is assigned back as a
                            // new value: routeMode TO writes the to side, FROM or null writes
                            // from.
                            lastOrigin?.let {
                                routeModel.lastOrigin = null

                                val modeRef: LiveData<Direction> =
                                    routeModel.routeMode
                                val slc: ClusterState =
                                    routeModel.copySelection()
                                val mode = modeRef.value
                                if (mode === Direction.TO) {
                                    slc.to = lastOrigin
                                } else {
                                    slc.from = lastOrigin
                                }
                                routeModel.routeSelection.value = slc
                            }
                        }

                        // Only "route" and "station" top entries reopen a sheet; any other name
                        // leaves the sheets as they are.
                        if ("route" == nav.topEntryName) {
                            nav.showRouteSheet()
                        } else if ("station" == nav.topEntryName)
                            nav.showStationSheet()

                        nav.flag = false 
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun onHiddenByUser() {
        when (mode) {
            WHEN_STATIONS -> {
                AppLog.debug("HomeActivity", "step thru onHiddenByUser")
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Closed")
                val act = host as HomeActivity
                // Closing step-through resets the route and clears its action and load states
                // before going home; closing the route sheet also resets but pops the navigator to
                // root instead of calling showHome.
                act.routeViewModel.reset()
                act.routeViewModel.actionState.value = null
                act.routeViewModel.loadState.value = null
                act.showHome()
            }
            WHEN_ROUTE -> {
                AppLog.debug("HomeActivity", "route onHiddenByUser")
                AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Closed")
                val act = host as HomeActivity
                act.routeViewModel.reset()
                act.mainNavigator.popToRoot ()
            }
            WHEN_STATION -> {
                AppLog.debug("HomeActivity", "station onHiddenByUser")
                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed")
                val act = host as HomeActivity
                act.showHome()
            }
        }
    }

    companion object {
        private val WHEN_STATIONS = 0
        private val WHEN_ROUTE = 1
        private val WHEN_STATION = 2
        private val WHEN_SEARCH = 3
        private val WHEN_BACK_NAV = 4
    }
}
