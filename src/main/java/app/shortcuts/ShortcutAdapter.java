/*
 * Feeds a RecyclerView with a header card, one row per saved shortcut, and a footer, all driven by
 * the items list that loadShortcuts rebuilds. The kind of row comes only from its position: the
 * first item is the header, the last is the footer, and everything between is a shortcut row. The
 * list must therefore start and end with a SpacerItem. Binding reads the edit-mode flag and the
 * home and work shortcuts from ShortcutsViewModel, and resolves station labels through
 * RouteViewModel. Clicks go back through listener objects that carry this adapter and an action
 * code.
 */
package app.shortcuts;

import android.view.LayoutInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import logging.AppLog;
import app.theme.ThemeColors;
import app.support.MultiRoleHandler;
import app.util2.DeviceUtils;
import app.viewmodel.RouteViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public final class ShortcutAdapter extends RecyclerView.Adapter {
    /**
     * Used for the home and work lookups in ShortcutsViewModel; when it is null, onBindViewHolder
     * binds nothing.
     */
    public final FragmentActivity activity;
    /**
     * Holds a SpacerItem at each end with the shortcuts between them; position 0 and the last
     * position render as header and footer whatever their item type.
     */
    public final ArrayList<ListItem> items = new ArrayList<>();
    /**
     * Supplies the route config and station labels; the home and work names are bound only once
     * its route config value is non-null.
     */
    public final RouteViewModel stationSource;
    public final ShortcutsFragment ysf;
    public final ShortcutsViewModel ysfViewModel;

    public ShortcutAdapter(FragmentActivity activity, ShortcutsViewModel viewModel, RouteViewModel stationSource, ShortcutsFragment ysf) {
        this.activity = activity;
        this.ysf = ysf;
        this.ysfViewModel = viewModel;
        this.stationSource = stationSource;
    }

    // 101 is the header, 103 the footer, everything between is a shortcut row (102)
    @Override
    public final int getItemViewType(int position) {
        // Example: with three shortcuts the list has five items, so position 0 gives 101,
        // positions 1 to 3 give 102 and position 4 gives 103. A one-item list returns 101 because
        // the header check runs first.
        if (position == 0) {
            return 101;
        }
        if (position == this.items.size() - 1) {
            return 103;
        }
        return 102;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout without attaching it to the parent, because
        // RecyclerView adds the view itself.
        if (viewType == 101) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(2131558651, parent, false);
            return new ShortcutViewHolder2(itemView);
        }
        if (viewType == 102) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(2131558653, parent, false);
            return new StationViewHolder(itemView);
        }
        // Any type other than 101 and 102 falls through to the footer layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131558652, parent, false);
        FooterViewHolder holder = new FooterViewHolder(itemView);
        RelativeLayout footerContainer = (RelativeLayout) itemView.findViewById(R.id.footer_container);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShortcutAdapter shortcutAdapter = this;
        RecyclerView.ViewHolder viewHolder = holder;
        // A position past the end of the current list, or a missing activity, binds nothing and
        // leaves the recycled view as it was.
        if (shortcutAdapter.items.size() > position && shortcutAdapter.activity != null) {
            if (viewHolder instanceof ShortcutViewHolder2) {
                ShortcutViewHolder2 vh = (ShortcutViewHolder2) viewHolder;
                // Both header cards share ShortcutAdapterClickListener and its long-click
                // counterpart, told apart by codes 0 and 1; new listeners are created on every
                // bind.
                vh.cardPrimary.setOnClickListener(new ShortcutAdapterClickListener(shortcutAdapter, 0));
                vh.cardSecondary.setOnClickListener(new ShortcutAdapterClickListener(shortcutAdapter, 1));
                vh.cardPrimary.setOnLongClickListener(new ShortcutAdapterLongClickListener(shortcutAdapter, 0));
                vh.cardSecondary.setOnLongClickListener(new ShortcutAdapterLongClickListener(shortcutAdapter, 1));
                AppLog.debug("x", "onBindView editmode = " + shortcutAdapter.ysfViewModel.getEditMode().getValue());
                // The edit-mode LiveData is unboxed directly, so it must already hold a Boolean
                // when the header binds.
                boolean editMode = ((Boolean) shortcutAdapter.ysfViewModel.getEditMode().getValue()).booleanValue();
                TextView titleText = vh.titleText;
                TextView homeStationText = vh.homeStationText;
                TextView homeLabelText = vh.homeLabelText;
                TextView subtitleText = vh.subtitleText;
                TextView workStationText = vh.workStationText;
                TextView workLabelText = vh.workLabelText;
                // Edit mode shows the home and work name and badge texts (visibility 0 is VISIBLE)
                // and tints the title and subtitle from one theme attribute; normal mode uses
                // another attribute and hides those texts.
                if (editMode) {
                    workStationText.setVisibility(0);
                    homeStationText.setVisibility(0);
                    workLabelText.setVisibility(0);
                    homeLabelText.setVisibility(0);
                    titleText.setTextColor(ThemeColors.resolveViewColor(titleText, R.attr.attr_7f040152));
                    subtitleText.setTextColor(ThemeColors.resolveViewColor(subtitleText, R.attr.attr_7f040152));
                    Shortcut home = (Shortcut) shortcutAdapter.ysfViewModel.getHomeShortcut(shortcutAdapter.activity).getValue();
                    Shortcut work = (Shortcut) shortcutAdapter.ysfViewModel.getWorkShortcut(shortcutAdapter.activity).getValue();
                    // With no home shortcut, both texts get placeholder strings. With a home
                    // shortcut but no route config yet, neither text is set, so each keeps
                    // whatever the view last showed.
                    if (home == null) {
                        AppLog.debug("x", "onBindView set home to none");
                        homeStationText.setText(2131952190);
                        homeLabelText.setText(2131952188);
                    } else if (shortcutAdapter.stationSource.getRouteConfig().getValue() != null) {
                        AppLog.debug("x", "onBindView set home station name to [" + home.resolveLabel(shortcutAdapter.stationSource) + "]");
                        // When MultiRoleHandler reports the device language, the resolved label
                        // goes through resolveKey before it is displayed; otherwise it is shown as
                        // resolved.
                        if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                            homeStationText.setText(MultiRoleHandler.getTypeTwoInstance().resolveKey(home.resolveLabel(shortcutAdapter.stationSource)));
                        } else {
                            homeStationText.setText(home.resolveLabel(shortcutAdapter.stationSource));
                        }
                        homeLabelText.setText(2131952189);
                    }
                    // Work follows the same three cases as home: placeholder, resolved name, or
                    // left untouched while the route config is null.
                    if (work == null) {
                        AppLog.debug("x", "onBindView set work to none");
                        workStationText.setText(2131952190);
                        workLabelText.setText(2131952188);
                        return;
                    } else if (shortcutAdapter.stationSource.getRouteConfig().getValue() != null) {
                        AppLog.debug("x", "onBindView set work station name to [" + work.resolveLabel(shortcutAdapter.stationSource) + "]");
                        if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                            workStationText.setText(MultiRoleHandler.getTypeTwoInstance().resolveKey(work.resolveLabel(shortcutAdapter.stationSource)));
                        } else {
                            workStationText.setText(work.resolveLabel(shortcutAdapter.stationSource));
                        }
                        workLabelText.setText(2131952189);
                        return;
                    } else {
                        return;
                    }
                } else {
                    // Visibility 8 is GONE, so the hidden texts take no space in the header.
                    workStationText.setVisibility(8);
                    homeStationText.setVisibility(8);
                    workLabelText.setVisibility(8);
                    homeLabelText.setVisibility(8);
                    titleText.setTextColor(ThemeColors.resolveViewColor(titleText, R.attr.attr_7f04016f));
                    subtitleText.setTextColor(ThemeColors.resolveViewColor(subtitleText, R.attr.attr_7f04016f));
                    return;
                }
            } else if (viewHolder instanceof StationViewHolder) {
                StationViewHolder stationHolder = (StationViewHolder) viewHolder;
                ListItem listItem = null;
                // This repeats the size check made above, so listItem is non-null here; a
                // non-Shortcut item at a row position binds nothing.
                if (shortcutAdapter.items.size() > position) {
                    listItem = shortcutAdapter.items.get(position);
                }
                if (listItem instanceof Shortcut) {
                    Shortcut shortcut = (Shortcut) listItem;
                    // The label string is picked by whether the shortcut's id equals its address,
                    // ignoring case.
                    if (shortcut.id.equalsIgnoreCase(shortcut.address)) {
                        stationHolder.labelText.setText(2131951825);
                    } else {
                        stationHolder.labelText.setText(2131951824);
                    }
                    stationHolder.labelText.setVisibility(0);
                    if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                        stationHolder.stationText.setText(MultiRoleHandler.getTypeTwoInstance().resolveKey(shortcut.resolveLabel(shortcutAdapter.stationSource)));
                    } else {
                        stationHolder.stationText.setText(shortcut.resolveLabel(shortcutAdapter.stationSource));
                    }
                    // Alignment 5 is view start. Drawables, background color and the
                    // center-in-parent rule (13) are cleared on every bind, because a recycled
                    // holder keeps whatever was set on it before.
                    stationHolder.stationText.setTextAlignment(5);
                    stationHolder.stationText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                    stationHolder.stationText.setBackgroundColor(0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stationHolder.stationText.getLayoutParams();
                    layoutParams.removeRule(13);
                    stationHolder.stationText.setLayoutParams(layoutParams);
                    // In edit mode the remove button appears, and action 0 of
                    // ShortcutClickListener deletes this shortcut.
                    if (((Boolean) shortcutAdapter.ysfViewModel.getEditMode().getValue()).booleanValue()) {
                        stationHolder.removeButton.setVisibility(0);
                        stationHolder.removeButton.setOnClickListener(new ShortcutClickListener(shortcutAdapter, shortcut, 0));
                        // Right-to-left layouts get the remove icon rotated 180 degrees and set as
                        // the top drawable. If loading or rotating throws, the stack trace is
                        // printed and the button keeps its current drawables.
                        if (DeviceUtils.isRtlLayout()) {
                            try {
                                Drawable ico = stationHolder.removeButton.getContext().getDrawable(2131231174);
                                stationHolder.removeButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, DeviceUtils.rotateDrawable(stationHolder.removeButton.getResources(), ico, 180), (Drawable) null, (Drawable) null);
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    } else {
                        stationHolder.removeButton.setVisibility(8);
                    }
                    // A tap on the card uses action 1, which ShortcutClickListener handles in its
                    // default branch: it edits the shortcut in edit mode and opens it otherwise.
                    stationHolder.card.setOnClickListener(new ShortcutClickListener(shortcutAdapter, shortcut, 1));
                    return;
                }
                return;
            } else if (viewHolder instanceof FooterViewHolder) {
                ((FooterViewHolder) viewHolder).itemView.setOnClickListener(new ShortcutAdapterClickListener(shortcutAdapter, 2));
            }
        }
    }

    /**
     * A null context leaves the list untouched.
     */
    public final void loadShortcuts(Context context) {
        if (context != null) {
            AppLog.debug("x", "loadShortcutList");
            this.items.clear();
            // The leading and trailing spacers take positions 0 and size-1, which getItemViewType
            // turns into the header and the footer.
            this.items.add(new SpacerItem());
            HashMap<String, Shortcut> shortcutMap = (HashMap<String, Shortcut>) this.ysfViewModel.getShortcuts(context).getValue();
            // Copying the map values into a new list lets the list be sorted without touching the
            // map.
            ArrayList<Shortcut> shortcuts = new ArrayList<>(shortcutMap.values());
            // Sorted ascending by createdAt through ShortcutSortKey; List.sort is stable, so equal
            // keys keep the map's iteration order.
            shortcuts.sort(Comparator.comparingLong(new ShortcutSortKey()));
            this.items.addAll(shortcuts);
            this.items.add(new SpacerItem());
            // The whole list is rebuilt, so a full data-set change is signalled rather than
            // per-item updates.
            notifyDataSetChanged();
        }
    }
}
