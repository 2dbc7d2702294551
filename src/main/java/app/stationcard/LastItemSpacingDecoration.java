/*
 * A RecyclerView divider decoration that adds bottom space under the last item only, sized from
 * the station_item_margin dimension of the owning fragment's resources.
 */
package app.stationcard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DeviceUtils;

import com.melvovio.isubway.R;

public final class LastItemSpacingDecoration extends DividerItemDecoration {
    public final StationCardFragment fragment;

    public LastItemSpacingDecoration(StationCardFragment stationCard, Context context, int orientation) {
        super(context, orientation);
        this.fragment = stationCard;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Other items, or a list with no adapter, keep the offsets passed in; the base divider
        // offsets are not added because super is not called.
        if (parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, (int) DeviceUtils.dpToPx(this.fragment.getResources().getDimension(R.dimen.station_item_margin)));
        }
    }
}
