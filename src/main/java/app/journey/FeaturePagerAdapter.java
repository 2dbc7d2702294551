/*
 * Feeds a ViewPager2 with step pages created on demand. Each page receives only its index, under
 * the "position" argument, and super(host) ties the pages to the host fragment.
 */
package app.journey;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * One JourneyStepFragment page per step of the route shown by the step-by-step screen.
 */
public final class FeaturePagerAdapter extends FragmentStateAdapter {
    public final StepByStepFragment host;
    public final int kind;

    public FeaturePagerAdapter(StepByStepFragment host, int kind) {
        super(host);
        this.host = host;
        this.kind = kind;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        JourneyStepFragment page = new JourneyStepFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemCount() {
        // The count is read from the host's routeData each time it is asked for; a null step list
        // gives no pages.
        return host.routeData.steps == null ? 0 : host.routeData.steps.size();
    }
}
