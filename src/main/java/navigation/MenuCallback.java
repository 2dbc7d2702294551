/*
 * A menu builder callback for a NavigationView that handles no item selections and ignores menu
 * mode changes.
 */
package navigation;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;

public final class MenuCallback implements MenuBuilder.Callback {
	public final NavigationView navigationView;

	public MenuCallback(NavigationView navigationView) {
		this.navigationView = navigationView;
	}

	@Override
	public final boolean onMenuItemSelected(MenuBuilder builder, MenuItem menuItem) {
		// Returning false marks the selection as not handled here, so it can be handled elsewhere.
		return false;
	}

	@Override
	public final void onMenuModeChange(MenuBuilder builder) {
	}
}
