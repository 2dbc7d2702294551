/*
 * Lets the user swipe deletable recent entries out of the fragment's results list and paints the
 * area the moving row uncovers. getSwipeDirs decides which rows may move. onSwiped removes the
 * entry from the adapter and then from the ViewModel. onChildDraw paints during the swipe and then
 * runs the default drawing.
 */
package app.shortcuts;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.analytics.AnalyticsManager;

public final class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * background, deleteIcon and iconReady are created on the first swipe frame and reused for
     * every later frame.
     */
    public ColorDrawable background;
    public Drawable deleteIcon;
    public boolean iconReady;
    public final BackPressFragment owner;

    public SwipeDeleteCallback(BackPressFragment backPressFragment) {
        // There are no drag directions; swipe flag 8 is ItemTouchHelper.RIGHT, so rows only slide
        // right and dX is positive.
        super(0, 8);
        this.owner = backPressFragment;
    }

    @Override
    public final boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        // removeRecentAt returns the removed text or null; only a non-null result is logged and
        // passed to the ViewModel's removeRecent.
        String itemToRemove = this.owner.resultsAdapter.removeRecentAt(vh.getBindingAdapterPosition());
        if (itemToRemove != null) {
            AnalyticsManager.getInstance().logEvent("Search_Stations_RemoveRecent");
            this.owner.viewModel.removeRecent(this.owner.getContext(), itemToRemove);
        }
    }

    @Override
    public final int getSwipeDirs(RecyclerView rv, RecyclerView.ViewHolder vh) {
        // Returning 0 makes the row unswipeable; the other rows fall back to the constructor's
        // right swipe.
        if (!this.owner.resultsAdapter.isDeletableAt(vh.getBindingAdapterPosition())) {
            return 0;
        }
        return super.getSwipeDirs(rv, vh);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView rv, RecyclerView.ViewHolder vh, float dX, float dY, int action, boolean isCurrentlyActive) {
        View itemView = vh.itemView;
        // Action 1 is ACTION_STATE_SWIPE, so drag and idle frames skip the custom painting.
        if (action == 1) {
            int height = itemView.getBottom() - itemView.getTop();
            // NO_POSITION means the holder is leaving the adapter; returning here also skips the
            // default drawing for this frame.
            if (vh.getBindingAdapterPosition() == -1) {
                return;
            }
            if (!this.iconReady) {
                this.background = new ColorDrawable(-65536);
                Drawable icon = ContextCompat.getDrawable(this.owner.getActivity(), android.R.drawable.ic_menu_delete);
                this.deleteIcon = icon;
                if (icon != null) {
                    icon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
                }
                this.iconReady = true;
            }
            // The background runs from the row's left edge to left + dX, so it widens as the row
            // slides right.
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
            this.background.draw(c);
            if (this.deleteIcon != null) {
                // The icon is centred vertically and inset from the left by the same margin. For
                // example, a 120-pixel row with a 48-pixel icon gives a margin of 36.
                int iconMargin = (height - this.deleteIcon.getIntrinsicHeight()) / 2;
                int iconTop = itemView.getTop() + iconMargin;
                this.deleteIcon.setBounds(itemView.getLeft() + iconMargin, iconTop, (itemView.getLeft() + iconMargin) + this.deleteIcon.getIntrinsicWidth(), this.deleteIcon.getIntrinsicHeight() + iconTop);
                this.deleteIcon.draw(c);
            }
        }
        // The default implementation applies dX to the row's translation, sliding it across the
        // painted area.
        super.onChildDraw(c, rv, vh, dX, dY, action, isCurrentlyActive);
    }
}
