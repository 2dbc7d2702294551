/*
 * Builds Google Maps marker icons and marker options, and also keeps a time-based throttle. It
 * makes tagged markers, mirrored drawable icons, text-label bitmaps and pin icons cached by
 * drawable id. The one raw `cache` map is shared by two methods: loadIcon stores Integer drawable
 * ids mapped to BitmapDescriptors, and isThrottled stores String keys mapped to Long timestamps.
 * createTitleMarker builds its icon through createTextMarkerIcon and pairs the options with a JSON
 * tag. addTaggedMarker reads the "type" and "selectedstate" fields that createTitleMarker writes.
 */
package app.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melvovio.isubway.R;
import com.melvovio.isubway.view.StrokedTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.map2.GeoMapFragment;
import app.theme.ThemeColors;
import app.util.pair.MarkerResult;
import app.util2.DeviceUtils;

public final class CallLimiter {
    public static CallLimiter instance;
    /**
     * Only the int constructor creates this map; after the no-argument constructor it stays null.
     */
    public HashMap cache;

    public CallLimiter() {
    }

    /**
     * Every int argument leaves a fresh HashMap in cache: 1 takes the last branch, 6 takes the
     * middle one, and anything else takes the first. For example, MarkerBundle passes 0, which
     * lands at the first branch. The extra map made for 6 is not stored.
     */
    public CallLimiter(int i) {
        if (i != 1) {
            if (i == 2 || i != 6) {
                this.cache = new HashMap();
                return;
            }
            this.cache = new HashMap();
            new HashMap();
            return;
        }
        this.cache = new HashMap();
    }

    /**
     * Adds the marker, tags it with the JSON and starts it visible, then may hide it before it is
     * appended to the list. A "TITLE" marker stays visible only when i is 4 or selectedstate is 1;
     * a missing selectedstate defaults to 2, so it is hidden unless i is 4. Any other marker is
     * hidden only when i is 1.
     */
    public static void addTaggedMarker(GoogleMap googleMap, int i, CopyOnWriteArrayList copyOnWriteArrayList, MarkerOptions markerOptions, JSONObject jSONObject) {
        Marker addMarker = googleMap.addMarker(markerOptions);
        addMarker.setTag(jSONObject);
        addMarker.setVisible(true);
        if (jSONObject.optString("type").equals("TITLE")) {
            if (i != 4) {
                if (jSONObject.optInt("selectedstate", 2) != 1) {
                    addMarker.setVisible(false);
                }
            }
        } else if (i == 1) {
            addMarker.setVisible(false);
        }
        copyOnWriteArrayList.add(addMarker);
    }

    // Draws the drawable into a 38dp bitmap, mirrored horizontally when the locale's display name is right-to-left.
    public static BitmapDescriptor createMirroredIcon(FragmentActivity fragmentActivity, int i) {
        Drawable drawable = ContextCompat.getDrawable(fragmentActivity, i);
        drawable.setBounds(0, 0, (int) DeviceUtils.dpToPx(38.0f), (int) DeviceUtils.dpToPx(38.0f));
        Bitmap createBitmap = Bitmap.createBitmap((int) DeviceUtils.dpToPx(38.0f), (int) DeviceUtils.dpToPx(38.0f), Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Directionality values 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
        // DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC, tested on the first character of the default
        // locale's display name.
        byte directionality = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
        if (directionality == 1 || directionality == 2) {
            // The flip pivots at 1.5 times half the intrinsic width and at mid-height. When the
            // locale is not right-to-left, the matrix stays the identity after reset.
            matrix.preScale(-1.0f, 1.0f, (drawable.getIntrinsicWidth() / 2.0f) * 1.5f, drawable.getIntrinsicHeight() / 2.0f);
            createBitmap = Bitmap.createBitmap(createBitmap, 0, 0, (int) DeviceUtils.dpToPx(38.0f), (int) DeviceUtils.dpToPx(38.0f), matrix, true);
        }
        Canvas canvas = new Canvas(createBitmap);
        // The same matrix is set on the canvas, so in the right-to-left case the drawable is drawn
        // through the flip again on top of the flipped bitmap copy.
        canvas.setMatrix(matrix);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(createBitmap);
    }

    /**
     * Inflates the round label layout, styles its StrokedTextView, measures it and draws it into a
     * bitmap. Null comes back when the fragment is null or detached, when the text view is
     * missing, or when anything throws. The selected styling runs after the base styling, so it
     * overwrites the text colour and the stroke widths.
     */
    public static BitmapDescriptor createTextMarkerIcon(String str, boolean z, GeoMapFragment geoMapFragment) {
        if (geoMapFragment != null && geoMapFragment.getContext() != null && geoMapFragment.getActivity() != null) {
            try {
                StrokedTextView strokedTextView = (StrokedTextView) geoMapFragment.getLayoutInflater().inflate(R.layout.geo_marker_round_label, null).findViewById(R.id.text);
                if (strokedTextView != null) {
                    strokedTextView.setText(str);
                    strokedTextView.setStrokeWidth(3);
                    if (geoMapFragment.getContext() == null) {
                        return null;
                    }
                    strokedTextView.setShadowColour(ContextCompat.getColor(geoMapFragment.getContext(), R.color.map_title_stroke_color));
                    strokedTextView.setTextColor(ContextCompat.getColor(geoMapFragment.getContext(), R.color.map_title_fill_color));
                    strokedTextView.dimension = geoMapFragment.getResources().getDimension(R.dimen.map_title_stroke_width);
                    strokedTextView.applyDimension();
                    if (z) {
                        strokedTextView.setTextColor(ThemeColors.resolveViewColor(strokedTextView, R.attr.mapSelectedTitleColor));
                        strokedTextView.setStrokeWidth(4);
                        strokedTextView.dimension = geoMapFragment.getResources().getDimension(R.dimen.map_title_selected_stroke_width);
                        strokedTextView.applyDimension();
                    }
                    // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so text containing a space wraps
                    // within the multi-line width. Mode 0 is UNSPECIFIED, which lets a single word
                    // take its natural width. Height is always unspecified.
                    if (str.contains(" ")) {
                        strokedTextView.measure(View.MeasureSpec.makeMeasureSpec(geoMapFragment.getResources().getDimensionPixelSize(R.dimen.map_marker_label_multi_line_width), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
                    } else {
                        strokedTextView.measure(View.MeasureSpec.makeMeasureSpec(geoMapFragment.getResources().getDimensionPixelSize(R.dimen.map_marker_label_width), 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    }
                    Bitmap createBitmap = Bitmap.createBitmap(strokedTextView.getMeasuredWidth(), strokedTextView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    strokedTextView.draw(new Canvas(createBitmap));
                    // The descriptor is made from an immutable copy so that the working bitmap can
                    // be recycled at once.
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createBitmap.copy(Bitmap.Config.ARGB_8888, false));
                    createBitmap.recycle();
                    return bitmapDescriptor;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The icon is null when createTextMarkerIcon fails. The options are fixed: not draggable,
     * upright, z-index 6, and anchored at top-centre (0.5, 0). In the tag, selectedstate is 1 when
     * selected and 2 otherwise, the values addTaggedMarker checks. A JSONException is only
     * printed, so a partly filled tag is still returned.
     */
    public static MarkerResult createTitleMarker(LatLng latLng, String str, String str2, String str3, boolean z, boolean z2, GeoMapFragment geoMapFragment) {
        BitmapDescriptor createTextMarkerIcon = createTextMarkerIcon(str, z, geoMapFragment);
        MarkerOptions draggable = new MarkerOptions().position(latLng).draggable(false);
        MarkerOptions flat = draggable.flat(false);
        MarkerOptions zIndex = flat.zIndex(6.0f);
        MarkerOptions anchor = zIndex.anchor(0.5f, 0.0f);
        MarkerOptions icon = anchor.icon(createTextMarkerIcon);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", str2);
            jSONObject.put("cluster", str3);
            jSONObject.put("title_text", str);
            jSONObject.put("selectedstate", z ? 1 : 2);
            jSONObject.put("routespecifictitle", z2);
            jSONObject.put("type", "TITLE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MarkerResult markerResult = new MarkerResult(icon, jSONObject);
        return markerResult;
    }

    /**
     * Picks a pin drawable from the selected flag z, the kind i (1, 3, or other) and mapScale
     * (full size only at 4, mini otherwise). For example, z true, i 3 and mapScale 2 give
     * map_hub_pin_mini. When unselected there is no hub variant, so i 3 falls to the service-point
     * icon.
     */
    public BitmapDescriptor loadIcon(Context context, boolean z, int i, String str, GeoMapFragment geoMapFragment) {
        boolean z2 = str == null || str.length() <= 0;
        int i2;
        if (z) {
            if (i == 1) {
                i2 = R.drawable.map_hta_pin;
            } else if (i == 3) {
                i2 = R.drawable.map_hub_pin;
            } else {
                i2 = R.drawable.map_service_point_pin;
            }
            if (geoMapFragment.mapScale != 4) {
                if (i == 1) {
                    i2 = R.drawable.map_hta_pin_mini;
                } else if (i == 3) {
                    i2 = R.drawable.map_hub_pin_mini;
                } else {
                    i2 = R.drawable.map_service_point_pin_mini;
                }
            }
        } else {
            i2 = i == 1 ? R.drawable.map_hta_pin_unselected : R.drawable.icon_map_service_point;
            if (geoMapFragment.mapScale != 4) {
                if (i == 1) {
                    i2 = R.drawable.map_hta_pin_unselected_mini;
                } else {
                    i2 = R.drawable.map_service_point_pin_unselected_mini;
                }
            }
        }
        Integer valueOf = Integer.valueOf(i2);
        // The cache is keyed by drawable id only, so it is read and written only when there is no
        // colour string; tinted icons are rebuilt on every call.
        BitmapDescriptor bitmapDescriptor = this.cache.containsKey(valueOf) ? (BitmapDescriptor) this.cache.get(valueOf) : null;
        if (bitmapDescriptor != null && z2) {
            return bitmapDescriptor;
        }
        Drawable drawable = ContextCompat.getDrawable(context, i2);
        if (drawable != null) {
            if (str != null && str.length() > 0) {
                // Color.parseColor throws IllegalArgumentException for an unparseable string. The
                // ADD mode adds the colour to the drawable's pixels.
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(str), PorterDuff.Mode.ADD));
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.draw(new Canvas(createBitmap));
            BitmapDescriptor fromBitmap = BitmapDescriptorFactory.fromBitmap(createBitmap);
            if (z2) {
                this.cache.put(valueOf, fromBitmap);
            }
            return fromBitmap;
        }
        return null;
    }

    // True if the key was recorded within the last five seconds; otherwise records the current time.
    public boolean isThrottled(String str) {
        boolean z;
        long currentTimeMillis = System.currentTimeMillis();
        // A missing key reads as 0, so the first call for a key is never throttled. A throttled
        // call does not refresh the stored time, so the window runs from the last unthrottled
        // call. For example, if the key was stored at 10000 ms, a call at 14000 gives 4000 ≤ 5000,
        // which is throttled. A call at 15001 gives 5001, so it stores 15001 and returns false.
        if (currentTimeMillis - ((Number) this.cache.getOrDefault(str, 0L)).longValue() <= 5000) {
            z = true;
        } else {
            this.cache.put(str, Long.valueOf(currentTimeMillis));
            z = false;
        }
        return z;
    }
}
