/*
 * Extends Material's BottomSheetBehavior so that touches and nested scrolls reach the base
 * behaviour only while both flags allow user dragging. State changes made from code do not pass
 * through these overrides, so code can still expand or collapse the sheet while the user cannot.
 * setSheetCallback keeps one tracked callback attached, swapping out the earlier one on each call.
 */
package com.melvovio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The home screen's bottom sheet behaviour: one callback at a time, and a sheet the user can be
 * kept from dragging (allowUserDragging false or draggingLocked true); code still moves it.
 */
class BottomSheetBehaviour<V : View> : BottomSheetBehavior<V> {
    @JvmField var allowUserDragging = true
    @JvmField var draggingLocked = false
    /** The slide offset the home screen last gave this sheet (HomeActivityObserver kinds 5 and 6); kept for it, nothing here reads it. */
    var slideOffset = 0f
    private var sheetCallback: BottomSheetCallback? = null

    constructor() : super()
    /**
     * The Context and AttributeSet constructor is the one CoordinatorLayout uses when the
     * behaviour is named in a layout file.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Replaces the callback set before, if any. */
    fun setSheetCallback(callback: BottomSheetCallback) {
        // Removing the earlier callback first keeps at most one callback from this method
        // attached; callbacks added straight through addBottomSheetCallback are not tracked or
        // removed here.
        sheetCallback?.let { removeBottomSheetCallback(it) }
        sheetCallback = callback
        addBottomSheetCallback(callback)
    }

    /**
     * Both flags must permit dragging, so either allowUserDragging false or draggingLocked true
     * blocks it.
     */
    private fun userMayDrag() = allowUserDragging && !draggingLocked

    /**
     * The && short-circuits, so while dragging is blocked super is never called and the behaviour
     * never starts a drag from an intercepted touch.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        userMayDrag() && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        userMayDrag() && super.onTouchEvent(parent, child, event)

    /**
     * Refusing the nested scroll stops a scrolling child inside the sheet from dragging the sheet
     * with it.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = userMayDrag() && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
