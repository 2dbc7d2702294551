/*
 * Runs one of several actions from a single ViewTreeObserver.OnGlobalLayoutListener, choosing by
 * an integer kind and casting captured to the type that kind expects. Most branches unregister
 * themselves, so their work runs on the first layout pass only. Kind 3 never unregisters and
 * re-evaluates the navigation view's edge insets on every pass. Kind 5 removes itself only once
 * its title has a height, so it keeps retrying on later passes. Kinds 1 and 2 do nothing but
 * unregister, and every kind above 5 or below 0 takes the gradient branch.
 */
package app.dispatch

import logging.AppLog
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.view.Display
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import app.debug.DebugFragment
import navview.NavigationView
import hosts.ListHost
import hosts.ScrollHost
import app.journey.JourneyResultFragment
import app.migration.MigrationFragmentState

/**
 * Global layout listener that performs one of several small actions on [captured], selected by [kind].
 */
class DispatchLayoutListener(val captured: Any?, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                AppLog.log("v", "computeResize global layout")
                val dialogFragment = captured as PurchaseDialogFragment
                if (dialogFragment.view != null) {
                    // The listener is removed before resizing, so layout passes triggered by the
                    // resize do not run this branch again.
                    dialogFragment.view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (dialogFragment.presenter != null && dialogFragment.activity != null) {
                        AppLog.log("v", "resizeLayout")
                        val presenter = dialogFragment.presenter
                        if (presenter != null) {
                            // Missing LiveData is created holding 0, so the !! reads and Int casts
                            // below always find a value; on a first run updatePager receives (0,
                            // 0).
                            if (presenter.barContainerHeight == null) presenter.barContainerHeight = MutableLiveData(0)
                            val oldBarContainerHeight = presenter.barContainerHeight!!.value as Int
                            if (presenter.contentHeight == null) presenter.contentHeight = MutableLiveData(0)
                            dialogFragment.updatePager(oldBarContainerHeight, presenter.contentHeight!!.value as Int)
                            if (dialogFragment.activity != null) {
                                val offer = dialogFragment.callback
                                // The trial container and the loading view get TrialClickListener
                                // kinds 0 and 1 respectively, both bound to the same callback.
                                offer.trialContainer.setOnClickListener(TrialClickListener(offer, 0))
                                offer.loadingView.setOnClickListener(TrialClickListener(offer, 1))
                            }
                            // setupPager runs after updatePager has applied the stored heights.
                            dialogFragment.setupPager()
                        }
                    }
                }
            }

            1 -> (captured as ScrollHost).scrollView.viewTreeObserver.removeGlobalOnLayoutListener(this)

            2 -> (captured as ListHost).listView.viewTreeObserver.removeGlobalOnLayoutListener(this)

            // Decide which insets the navigation view draws from its position on screen
            3 -> {
                val navigationView = captured as NavigationView

                // getLocationOnScreen writes the screen x into index 0 and y into index 1 of the
                // array, so it needs at least two slots.
                navigationView.getLocationOnScreen(navigationView.m)
                // Top: the view starts at the top of the screen
                val atTop = navigationView.m[1] == 0
                val statusBarBehavior = navigationView.k
                // Padding is recomputed only when the at-top state changes. Top padding is 0 when
                // the header has children or the view is not at the top; otherwise it is
                // paddingTopDefault.
                if (statusBarBehavior.behindStatusBar != atTop) {
                    statusBarBehavior.behindStatusBar = atTop
                    val topPadding = if (statusBarBehavior.headerLayout.childCount > 0 || !statusBarBehavior.behindStatusBar) 0 else statusBarBehavior.paddingTopDefault
                    statusBarBehavior.menuView.setPadding(0, topPadding, 0, statusBarBehavior.menuView.paddingBottom)
                }
                navigationView.setDrawTopInsetForeground(atTop && navigationView.p)

                // Left: the view touches the left edge of the screen
                val atLeft = navigationView.m[0] == 0 || navigationView.width + navigationView.m[0] == 0
                navigationView.setDrawLeftInsetForeground(atLeft)

                // Bottom and right need the hosting activity's window
                var activity: Activity? = null
                var context: Context = navigationView.context
                // The ContextWrapper chain is walked through baseContext until an Activity
                // appears; if none is found, the bottom and right insets are left unchanged.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        activity = context as Activity?
                        break
                    }
                    context = context.baseContext
                }
                if (activity != null) {
                    val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    // From API 30 the window metrics bounds are used; older releases use
                    // getRealSize, which includes system bars, placed in a Rect anchored at 0,0.
                    val screenSize: Rect = if (Build.VERSION.SDK_INT >= 30) {
                        wm.currentWindowMetrics.bounds
                    } else {
                        val display: Display = wm.defaultDisplay
                        val point = Point()
                        display.getRealSize(point)
                        Rect().apply { right = point.x; bottom = point.y }
                    }
                    // The view is at the bottom when its bottom edge meets the screen height; for
                    // example, a 2000 px tall view at y 400 on a 2400 px screen qualifies.
                    val atBottom = screenSize.height() - navigationView.height == navigationView.m[1]

                    // Bottom: only when the navigation bar color is not fully transparent
                    val navBarBottomInsetsAre0 = Color.alpha(activity.window.navigationBarColor) != 0
                    navigationView.setDrawBottomInsetForeground(
                        atBottom && navBarBottomInsetsAre0 && navigationView.q
                    )

                    // Right: the view touches the right edge of the screen
                    val atRight = screenSize.width() == navigationView.m[0] ||
                        screenSize.width() - navigationView.width == navigationView.m[0]
                    navigationView.setDrawRightInsetForeground(atRight)
                }
            }

            4 -> {
                val fragment = captured as DebugFragment
                fragment.updateLayout()
                // rootView must be non-null here, and the listener is removed only after
                // updateLayout has run.
                fragment.rootView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            5 -> {
                val fr = captured as JourneyResultFragment
                fr.routeTitleText?.run {
                    // Until the title has a non-zero height and the fragment has a context, the
                    // listener stays registered. If routeTitleText is null, nothing happens on
                    // this pass.
                    if (fr.context != null && height > 0) {
                        fr.updatePeekHeight()
                        // The labeled this is needed because inside run, this is the TextView.
                        viewTreeObserver.removeOnGlobalLayoutListener(this@DispatchLayoutListener)
                    }
                }
            }

            // Paint the label text with a horizontal color gradient
            else -> {
                val fr = captured as MigrationFragmentState
                // The listener is removed before the binding check, so this runs once even when
                // binding is null.
                fr.requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)
                fr.binding?.run {
                    val lineHeight = label.height
                    // the gradient runs along the vertical middle of the label
                    val startY = lineHeight / 2f
                    val endY = startY
                    val paint = label.paint
                    val width = paint.measureText(label.text.toString())
                    // The gradient ends at the measured text width, not the label width, so the
                    // full color range covers the text. Null positions spread the six colors
                    // evenly, one every 100 px on 500 px of text, and CLAMP repeats the end colors
                    // beyond that.
                    val gradient = LinearGradient(
                        0f,
                        startY,
                        width,
                        endY,
                        intArrayOf(
                            Color.parseColor("#06c9be"),
                            Color.parseColor("#13b5bf"),
                            Color.parseColor("#1ba3c0"),
                            Color.parseColor("#2592c1"),
                            Color.parseColor("#3775c3"),
                            Color.parseColor("#4b54c4")
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                    // use the gradient as the text shader
                    label.paint.shader = gradient
                    // invalidate forces a redraw so the new shader takes effect.
                    label.invalidate()
                }
            }
        }
    }
}
