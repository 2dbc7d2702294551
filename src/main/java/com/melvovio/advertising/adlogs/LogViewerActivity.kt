/*
 * Builds its whole UI in code. A FrameLayout with a fixed id hosts a NavHostFragment, and the
 * navigation graph is put together by hand: two fragment destinations, with the list as start and
 * one action leading to the viewer.
 */
package com.melvovio.advertising.adlogs

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.adlog.LogListFragment
import app.adlog.LogViewerFragment
import com.melvovio.isubway.R

/**
 * The ad log screen ("View Ad Logs" in the debug menu): the day files of AdLogger in a list
 * (LogListFragment), a tap opening one (LogViewerFragment, argument "fileName").
 */
class LogViewerActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // The fixed id lets findFragmentById find the restored host after the activity is
        // recreated.
        container.id = R.id.ad_log_container
        setContentView(container)
        // On first creation the host is added with commitNow, so its navController can be used on
        // the next lines. After recreation the fragment manager has already restored it.
        val host = if (savedInstanceState == null) {
            NavHostFragment().also {
                // As primary navigation fragment the host receives back presses.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.ad_log_container, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        } else {
            supportFragmentManager.findFragmentById(R.id.ad_log_container) as NavHostFragment
        }
        val controller = host.navController
        val fragments = controller.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        val list = fragments.createDestination().setClassName(LogListFragment::class.java.name)
        list.id = R.id.logListFragment
        // Navigating by this action id from the list opens the viewer destination.
        list.putAction(R.id.action_logListFragment_to_logViewerFragment, NavAction(R.id.logViewerFragment))
        val viewer = fragments.createDestination().setClassName(LogViewerFragment::class.java.name)
        viewer.id = R.id.logViewerFragment
        val graph = NavGraph(controller.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        graph.addDestination(list)
        graph.addDestination(viewer)
        graph.setStartDestination(R.id.logListFragment)
        // The graph is rebuilt on every onCreate, including after recreation, from the same ids.
        controller.graph = graph
    }
}
