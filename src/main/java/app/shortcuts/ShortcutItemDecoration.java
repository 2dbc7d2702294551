package app.shortcuts;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Used by BackPressFragment's results list, with the orientation taken from its
 * LinearLayoutManager.
 */
public final class ShortcutItemDecoration extends DividerItemDecoration {
  // Leaves the item offsets untouched so the divider adds no extra spacing.
  @Override
  public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
      final RecyclerView.State state) {
  }

  public ShortcutItemDecoration(final Context context, final int orientation) {
    super(context, orientation);
  }
}
