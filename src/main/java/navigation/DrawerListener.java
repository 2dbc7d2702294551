/*
 * Reacts to open and close events for one NavigationView and ignores events from any other drawer.
 * On close it detaches the pending callback's target when a delegate is set. Then, if s is set and
 * r is nonzero, it resets r to zero and calls g with the view's current width and height. On open
 * it posts a DelayedAction that wraps the same callback.
 */
package navigation;

import S0.PendingCallback;
import S0.ViewCallback;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import navview.NavigationView;

import app.dispatch3.DelayedAction;

public final class DrawerListener extends DrawerLayout.SimpleDrawerListener {
	public final NavigationView navigationView;

	public DrawerListener(NavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public final void onDrawerClosed(View drawer) {
		NavigationView navigationView = this.navigationView;
		if (drawer == navigationView) {
			PendingCallback callback = navigationView.w;
			ViewCallback viewCallback = callback.delegate;
			if (viewCallback != null) {
				// Detach runs only when the callback has a delegate.
				viewCallback.detach(callback.target);
			}
			if (navigationView.s && navigationView.r != 0) {
				navigationView.r = 0;
				navigationView.g(navigationView.getWidth(), navigationView.getHeight());
			}
		}
	}

	@Override
	public final void onDrawerOpened(View drawer) {
		NavigationView navigationView = this.navigationView;
		if (drawer == navigationView) {
			PendingCallback callback = navigationView.w;
			// Posting queues the action on the view's message loop, so it runs after the open
			// event has been handled.
			drawer.post(new DelayedAction(callback, 8));
		}
	}
}
