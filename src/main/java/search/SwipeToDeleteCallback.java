/*
 * Rows that isDeletableAt allows can be swiped right to delete them, with a red strip and a white
 * icon painted under the row while it moves. A finished swipe removes the row from the adapter,
 * then logs the removal and asks StateViewModel to remove the recent by its identifier.
 */
package search;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.internal.view.SupportMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.analytics.AnalyticsManager;

public final class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
	public ColorDrawable background;
	public Drawable deleteIcon;
	public boolean iconShown;

	public final SearchFragment fragment;

	public SwipeToDeleteCallback(SearchFragment searchFragment) {
		// There are no drag directions, and 8 is ItemTouchHelper.RIGHT, the only swipe direction.
		super(0, 8);
		fragment = searchFragment;
	}

	@Override
	public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Returning 0 stops swiping for headers, for result rows and for every row while a query
		// is typed.
		if (!fragment.adapter.isDeletableAt(viewHolder.getBindingAdapterPosition()))
			return 0;
		return super.getSwipeDirs(recyclerView, viewHolder);
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
		return false;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		String recentAt = fragment.adapter.removeRecentAt(viewHolder.getBindingAdapterPosition());
		// A null identifier, for a row that is gone or not an item, skips both logging and
		// storage.
		if (recentAt != null) {
			AnalyticsManager.getInstance().logEvent("Search_Stations_RemoveRecent");
			fragment.searchViewModel.removeRecent(fragment.getContext(), recentAt);
		}
	}

	@Override
	public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float f, float f2, int i, boolean z) {
		View view = viewHolder.itemView;
		// 1 is ACTION_STATE_SWIPE; while dragging or idle only the default drawing runs.
		if (i == 1) {
			float height = view.getBottom() - view.getTop();
			if (viewHolder.getBindingAdapterPosition() == -1)
				return;
			// The background and icon are created once, on the first swipe drawn, and then reused.
			if (!iconShown) {
				background = new ColorDrawable(SupportMenu.CATEGORY_MASK);
				deleteIcon = ContextCompat.getDrawable(fragment.getActivity(), 17301564);
				deleteIcon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
				iconShown = true;
			}
			// The strip grows from the left edge by the swipe distance dX.
			background.setBounds(view.getLeft(), view.getTop(), view.getLeft() + (int) f, view.getBottom());
			background.draw(canvas);
			int top = view.getTop();
			// The icon is centred vertically and inset from the left by the same gap; example: a
			// 120 px row and a 48 px icon give a 36 px gap, so the icon spans left+36 to left+84.
			int intrinsicHeight = ((int) height - deleteIcon.getIntrinsicHeight()) / 2 + top;
			int intrinsicHeight2 = ((int) height - deleteIcon.getIntrinsicHeight()) / 2;
			int left = view.getLeft();
			Drawable drawable = deleteIcon;
			drawable.setBounds(left + intrinsicHeight2, intrinsicHeight, view.getLeft() + intrinsicHeight2 + deleteIcon.getIntrinsicWidth(),
					intrinsicHeight + deleteIcon.getIntrinsicHeight());
			deleteIcon.draw(canvas);
		}
		// The default drawing moves the row itself by dX.
		super.onChildDraw(canvas, recyclerView, viewHolder, f, f2, i, z);
	}
}
