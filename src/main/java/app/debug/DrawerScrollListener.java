/*
 * Passes scroll changes in the About screen on to ScrollNotifier, but only while the navigator's
 * right drawer is open.
 */
package app.debug;

import android.view.ViewTreeObserver;

import com.melvovio.isubway.app.MainNavigator;
import navigation.AppHolder;

public final class DrawerScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final AboutFragment fragment;

    public DrawerScrollListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged() {
        AboutFragment aboutFragment = this.fragment;
        MainNavigator mainNavigator = AppHolder.instance.navigator;
        // The getView check matters because getViewLifecycleOwner throws when the fragment has no
        // view, for example before its view is created or after it is destroyed.
        if (mainNavigator.drawerLayout.isDrawerOpen(mainNavigator.rightNavigationView) && aboutFragment.getView() != null) {
            ScrollNotifier.onScrolled(aboutFragment.getViewLifecycleOwner());
        }
    }
}
