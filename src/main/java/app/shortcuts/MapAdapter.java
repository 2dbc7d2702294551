/*
 * Shows a list of MapInfo maps as cards, each with an icon, a preview, a title and its download
 * state. Binding asks MapDownloadManager whether the map's PDF URL is cached to set the delete and
 * edit buttons, and reads the item's downloading flag to set the loading animation and mark.
 * clearItemState clears that flag for one URL and redraws the list. Card clicks go to ClickHandler
 * and touches to TouchListener, both given this adapter.
 */
package app.shortcuts;

import android.view.LayoutInflater;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.dispatch2.ClickHandler;
import app.dispatch.MapDownloadManager;
import touch.TouchListener;

public final class MapAdapter extends RecyclerView.Adapter {
    public final FragmentActivity activity;
    /**
     * Both binding and clearItemState cast each element to MapInfo.
     */
    public ArrayList items = new ArrayList();
    public final ShortcutsFragment listener;

    /**
     * Returns the first item whose pdfUrl equals the path, with its downloading flag cleared, or
     * null when none matches. The whole list is redrawn in both cases.
     */
    public final MapInfo clearItemState(final String path) {
        Iterator iterator = this.items.iterator();

        MapInfo item;
        while (true) {
            if (iterator.hasNext()) {
                item = (MapInfo) iterator.next();
                if (!item.pdfUrl.equals(path)) {
                    continue;
                }

                break;
            }

            item = null;
            break;
        }

        if (item != null) {
            item.downloading = false;
        }

        this.notifyDataSetChanged();
        return item;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Every row uses the same view type, and onCreateViewHolder ignores the type.
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the list are ignored.
        if (this.items.size() > position) {
            if (holder instanceof ShortcutViewHolder) {
                ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
                MapInfo item = (MapInfo) this.items.get(position);

                // Glide loads each image with the activity as lifecycle owner and shows a
                // placeholder until the image arrives.
                RequestManager iconRequests = Glide.with(this.activity);
                iconRequests.load(item.iconUrl).placeholder(2131231357).into(viewHolder.icon);
                RequestManager previewRequests = Glide.with(this.activity);
                previewRequests.load(item.previewUrl).placeholder(2131231321).into(viewHolder.thumbnail);
                viewHolder.titleText.setText(item.title);

                MapDownloadManager.getInstance();
                // The delete and edit buttons take one visibility when isCached reports the PDF
                // URL and the other when it does not.
                boolean cached = MapDownloadManager.isCached(this.activity, item.pdfUrl);

                if (cached) {
                    viewHolder.deleteButton.setVisibility(8);
                    viewHolder.editButton.setVisibility(8);
                } else {
                    viewHolder.deleteButton.setVisibility(0);
                    viewHolder.editButton.setVisibility(0);
                }

                // In right-to-left locales the edit icon is mirrored horizontally. Otherwise the
                // scale is reset, because a recycled holder may still be mirrored.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    viewHolder.editButton.setScaleX(-1.0F);
                } else {
                    viewHolder.editButton.setScaleX(1.0F);
                }

                // The loading animation and the selection mark follow the downloading flag that
                // clearItemState resets.
                if (!item.downloading) {
                    viewHolder.loadingAnimation.setVisibility(8);
                    viewHolder.selectedMark.setVisibility(8);
                } else {
                    viewHolder.loadingAnimation.setVisibility(0);
                    viewHolder.selectedMark.setVisibility(0);
                }

                // New listeners are set on each bind, so a recycled card always acts on its
                // current item.
                viewHolder.card.setOnClickListener(
                        new ClickHandler(6, this, item));

                viewHolder.card.setOnTouchListener(new TouchListener(this, 4));
            }
        }
    }

    public MapAdapter(final FragmentActivity activity, final ShortcutsFragment listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ShortcutViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(2131558624, parent, false));
    }
}
