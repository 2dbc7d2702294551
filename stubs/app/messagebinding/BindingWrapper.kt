// Stand-in for Firebase In-App Messaging display internals (not served): BindingWrapper, a message's inflated views and layout.
package app.messagebinding

import android.view.View

abstract class BindingWrapper {
    abstract fun config(): LayoutConfig

    abstract fun rootView(): View

    abstract fun dialogView(): View
}
