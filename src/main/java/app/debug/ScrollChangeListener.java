/*
 * Notifies ScrollNotifier of vertical scrolling in either the About screen (mode 0) or a
 * WebViewFragment (any other mode), passing the fragment's view lifecycle owner.
 */
package app.debug;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ScrollChangeListener implements View.OnScrollChangeListener {
    public final int mode;
    public final Fragment fragment;

    public ScrollChangeListener(Fragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        Fragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) fragment;
                // The second and fourth arguments are the new and old vertical scroll positions. A
                // purely horizontal scroll, such as x going from 0 to 40 while y stays at 120,
                // sends nothing.
                if (i2 != i4) {
                    ScrollNotifier.onScrolled(aboutFragment.getViewLifecycleOwner());
                }
                break;
            default:
                WebViewFragment webViewFragment = (WebViewFragment) fragment;
                if (i2 != i4) {
                    ScrollNotifier.onScrolled(webViewFragment.getViewLifecycleOwner());
                }
                break;
        }
    }
}
