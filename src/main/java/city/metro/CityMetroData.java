/*
 * Holds three untyped slots (stations, neighbors, extras) whose meaning depends on the type tag
 * set at construction, so one class serves several roles. With type 5 it is a city catalogue that
 * reorders cities around the app that is running. With type 3 it holds addresses, an attribute set
 * and a two-column option table, and type 4 formats a code, mode and JSON service array. As a
 * Transformer it reads the slots as a bitmap pool and two transformers. Each accessor casts the
 * slots to the shape its role needs, so calling it on an instance built for another role throws
 * ClassCastException.
 */
package city.metro;

import app.galsatro.OtaUpdater;

import app.transform.AnimatedDrawableTransformer;
import app.transform.BitmapTransformer;
import app.transform.Transformer;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;


import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import rpc.AttributeSet;
import rpc.OptionKey;
import rpc.OptionKeys;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.common.base.MoreObjects;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.google.common.base.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class CityMetroData implements Transformer {
    /**
     * In type 5 this is the map from city name to neighbour names, in type 3 the attribute set, in
     * transform the bitmap transformer, in type 4 the mode string, and for CityServiceProvider the
     * bound service.
     */
    public Object neighbors;
    /**
     * In type 5 this maps an app package name to a city name, in type 3 it is the key/value option
     * table, in transform the animated transformer, in type 4 the JSON service array, and for
     * CityServiceProvider the Application.
     */
    public Object extras;
    /**
     * In type 5 this is the list of CityEntry, in type 3 the address list, in transform the bitmap
     * pool, in type 4 the code string, and for CityServiceProvider the component service.
     */
    public Object stations;
    /**
     * Fixed at construction; it chooses which branch toString takes and whether the int
     * constructor fills the slots.
     */
    public final int type;
    
    /**
     * Always tags the instance as type 3; each argument is null-checked before it is stored, so a
     * null argument throws NullPointerException and leaves the later slots unset.
     */
    public CityMetroData(final List addresses, final AttributeSet attrs, final Object[][] customOptions) {
        this.type = 3;
        Preconditions.checkNotNull(addresses, "addresses are not set");
        this.stations = addresses;
        Preconditions.checkNotNull(attrs, "attrs");
        this.neighbors = attrs;
        Preconditions.checkNotNull(customOptions, "customOptions");
        this.extras = customOptions;
    }
    
    /**
     * Only type 5 fills the slots; any other value returns at once with all three slots still
     * null.
     */
    public CityMetroData(final int type) {
        this.type = type;
        switch (type) {
            case 5: {
                // The 26 entries pair a display name with a resource id, and this order is the
                // default order that filterStations returns when the running package has no city.
                final CityEntry[] elements = new CityEntry[26];
                final CityEntry guangzhou = new CityEntry("Guangzhou", 2131231383);
                final CityEntry manchester = new CityEntry("Manchester", 2131231389);
                final CityEntry tyneAndWear = new CityEntry("Tyne & Wear", 2131231403);
                final CityEntry beijing = new CityEntry("Beijing", 2131231376);
                final CityEntry losAngeles = new CityEntry("Los Angeles", 2131231387);
                final CityEntry shanghai = new CityEntry("Shanghai", 2131231397);
                final CityEntry chicago = new CityEntry("Chicago", 2131231379);
                final CityEntry hongKong = new CityEntry("Hong Kong", 2131231385);
                final CityEntry madrid = new CityEntry("Madrid", 2131231388);
                final CityEntry mexicoCity = new CityEntry("Mexico City", 2131231390);
                final CityEntry hamburg = new CityEntry("Hamburg", 2131231384);
                final CityEntry munich = new CityEntry("Munich", 2131231391);
                final CityEntry delhi = new CityEntry("Delhi", 2131231380);
                final CityEntry tokyo = new CityEntry("Tokyo", 2131231401);
                final CityEntry singapore = new CityEntry("Singapore", 2131231399);
                final CityEntry boston = new CityEntry("Boston", 2131231378);
                final CityEntry seoul = new CityEntry("Seoul", 2131231396);
                final CityEntry washington = new CityEntry("Washington DC", 2131231404);
                final CityEntry barcelona = new CityEntry("Barcelona", 2131231375);
                final CityEntry dubai = new CityEntry("Dubai", 2131231381);
                final CityEntry nottingham = new CityEntry("Nottingham", 2131231393);
                final CityEntry berlin = new CityEntry("Berlin", 2131231377);
                final CityEntry paris = new CityEntry("Paris", 2131231394);
                final CityEntry rome = new CityEntry("Rome", 2131231395);
                final CityEntry sheffield = new CityEntry("Sheffield", 2131231398);
                final CityEntry stockholm = new CityEntry("Stockholm", 2131231400);
                elements[0] = guangzhou;
                elements[1] = manchester;
                elements[2] = tyneAndWear;
                elements[3] = beijing;
                elements[4] = losAngeles;
                elements[5] = shanghai;
                elements[6] = chicago;
                elements[7] = hongKong;
                elements[8] = madrid;
                elements[9] = mexicoCity;
                elements[10] = hamburg;
                elements[11] = munich;
                elements[12] = delhi;
                elements[13] = tokyo;
                elements[14] = singapore;
                elements[15] = boston;
                elements[16] = seoul;
                elements[17] = washington;
                elements[18] = barcelona;
                elements[19] = dubai;
                elements[20] = nottingham;
                elements[21] = berlin;
                elements[22] = paris;
                elements[23] = rome;
                elements[24] = sheffield;
                elements[25] = stockholm;
                this.stations = CollectionsKt.listOf((Object[])elements);
                // Twenty cities have an entry here, each with five neighbour names; the other six
                // catalogue cities have none. Names must equal the CityEntry names exactly,
                // because filterStations matches them with equals.
                this.neighbors = MapsKt.mapOf(new Pair[] { new Pair("Guangzhou", CollectionsKt.listOf((Object[])new String[] { "Beijing", "Shanghai", "Hong Kong", "Tokyo", "Seoul" })), new Pair("Manchester", CollectionsKt.listOf((Object[])new String[] { "Tyne & Wear", "Sheffield", "Nottingham", "Barcelona", "Paris" })), new Pair("Tyne & Wear", CollectionsKt.listOf((Object[])new String[] { "Manchester", "Sheffield", "Nottingham", "Barcelona", "Paris" })), new Pair("Beijing", CollectionsKt.listOf((Object[])new String[] { "Shanghai", "Guangzhou", "Hong Kong", "Tokyo", "Seoul" })), new Pair("Los Angeles", CollectionsKt.listOf((Object[])new String[] { "Chicago", "Washington DC", "Boston", "Mexico City", "Hong Kong" })), new Pair("Shanghai", CollectionsKt.listOf((Object[])new String[] { "Beijing", "Guangzhou", "Hong Kong", "Tokyo", "Seoul" })), new Pair("Chicago", CollectionsKt.listOf((Object[])new String[] { "Los Angeles", "Washington DC", "Boston", "Mexico City", "Hong Kong" })), new Pair("Hong Kong", CollectionsKt.listOf((Object[])new String[] { "Beijing", "Shanghai", "Guangzhou", "Tokyo", "Seoul" })), new Pair("Mexico City", CollectionsKt.listOf((Object[])new String[] { "Los Angeles", "Chicago", "Washington DC", "Boston", "Hong Kong" })), new Pair("Madrid", CollectionsKt.listOf((Object[])new String[] { "Barcelona", "Munich", "Hamburg", "Manchester", "Paris" })), new Pair("Hamburg", CollectionsKt.listOf((Object[])new String[] { "Munich", "Barcelona", "Madrid", "Berlin", "Paris" })), new Pair("Munich", CollectionsKt.listOf((Object[])new String[] { "Hamburg", "Barcelona", "Madrid", "Berlin", "Paris" })), new Pair("Delhi", CollectionsKt.listOf((Object[])new String[] { "Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai" })), new Pair("Tokyo", CollectionsKt.listOf((Object[])new String[] { "Shanghai", "Beijing", "Guangzhou", "Hong Kong", "Seoul" })), new Pair("Singapore", CollectionsKt.listOf((Object[])new String[] { "Hong Kong", "Tokyo", "Seoul", "Shanghai", "Beijing" })), new Pair("Boston", CollectionsKt.listOf((Object[])new String[] { "Los Angeles", "Chicago", "Washington DC", "Mexico City", "Hong Kong" })), new Pair("Seoul", CollectionsKt.listOf((Object[])new String[] { "Tokyo", "Shanghai", "Beijing", "Guangzhou", "Hong Kong" })), new Pair("Washington DC", CollectionsKt.listOf((Object[])new String[] { "Los Angeles", "Chicago", "Boston", "Mexico City", "Hong Kong" })), new Pair("Barcelona", CollectionsKt.listOf((Object[])new String[] { "Madrid", "Paris", "Berlin", "Manchester", "Munich" })), new Pair("Dubai", CollectionsKt.listOf((Object[])new String[] { "Singapore", "Hong Kong", "Tokyo", "Seoul", "Shanghai" })) });
                // Twenty package names map to city names, and each of those city names is also a
                // key in the neighbour map, so each listed package gets a reordered list.
                this.extras = MapsKt.mapOf(new Pair[] { new Pair("com.melvovio.guangzhoumetro", "Guangzhou"), new Pair("com.melvovio.manchestermetro", "Manchester"), new Pair("com.melvovio.tyneandwearmetro", "Tyne & Wear"), new Pair("com.melvovio.beijingmetro", "Beijing"), new Pair("com.melvovio.losangelesmetro", "Los Angeles"), new Pair("com.melvovio.shanghaimetro", "Shanghai"), new Pair("com.melvovio.chicagometro", "Chicago"), new Pair("uk.co.mxdata.hongkongmetro", "Hong Kong"), new Pair("uk.co.mxdata.mexicocitymetro", "Mexico City"), new Pair("uk.co.mxdata.hamburgmetro", "Hamburg"), new Pair("uk.co.mxdata.madridmetro", "Madrid"), new Pair("uk.co.mxdata.munichmetro", "Munich"), new Pair("uk.co.mxdata.delhimetro", "Delhi"), new Pair("uk.co.mxdata.tokyometro", "Tokyo"), new Pair("uk.co.mxdata.singaporemetro", "Singapore"), new Pair("uk.co.mxdata.bostonsubway", "Boston"), new Pair("uk.co.mxdata.seoulsubway", "Seoul"), new Pair("uk.co.mxdata.washingtonmetro", "Washington DC"), new Pair("uk.co.mxdata.barcelonametro", "Barcelona"), new Pair("com.mxdata.dubaimetro.Market", "Dubai") });
                return;
            }
            default:
                return;
        }
    }
    
    public CityMetroData(final Object stations, final Object neighbors, final Object extras, final int type) {
        this.type = type;
        this.stations = stations;
        this.neighbors = neighbors;
        this.extras = extras;
    }
    
    /**
     * Joins two string resources with one space; with a null context each half becomes the text
     * null, giving "null null".
     */
    public static String buildTitle(final Context context) {
        return ((context != null) ? context.getString(2131951723) : null) + " " + ((context != null) ? context.getString(2131952255) : null);
    }
    
    /**
     * The store starts as a table of zero rows, each row meant to hold two columns, which is the
     * key/value shape that findOption scans.
     */
    public static OtaUpdater createOptions() {
        final OtaUpdater otaUpdater = new OtaUpdater();
        otaUpdater.setObserver(AttributeSet.EMPTY);
        otaUpdater.setStore((Object[][])Array.newInstance(Object.class, new int[] { 0, 2 }));
        return otaUpdater;
    }
    
    // Returns the value paired with the option key in the custom options, or null
    public Object findOption() {
        // Scans the rows in order and returns the first match, so with a duplicate key the earlier
        // row wins. Column 0 is the key and column 1 the value, so each row needs at least two
        // elements; equals is called on the key, so a null key in a row only fails to match.
        final OptionKey key = OptionKeys.OPTION_KEY;
        int i = 0;
        while (i < ((Object[][])this.extras).length) {
            if (key.equals(((Object[][])this.extras)[i][0])) {
                return ((Object[][])this.extras)[i][1];
            }
            ++i;
        }
        return null;
    }
    
    /**
     * Unwraps the drawable held by the resource. A bitmap drawable is rewrapped as a bitmap
     * resource backed by the pool in stations and passed to the bitmap transformer. A GIF resource
     * goes unchanged to the animated transformer, and any other drawable type gives null.
     */
    @Override
    public Resource transform(final Resource lottieResult, final Options options) {
        final Drawable drawable = (Drawable)lottieResult.get();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapTransformer)this.neighbors).transform(BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), (BitmapPool)this.stations), options);
        }
        if (drawable instanceof GifDrawable) {
            return ((AnimatedDrawableTransformer)this.extras).transform(lottieResult, options);
        }
        return null;
    }
    
    // Orders the cities as: the others, then the current city's neighbours, then the current city
    public List<CityEntry> filterStations(final Context context) {
        // A package with no city in extras returns the stored list as it is. For a package mapped
        // to Delhi the result is the other 20 cities in catalogue order, then Singapore, Hong
        // Kong, Tokyo, Seoul and Shanghai, then Delhi, so all 26 entries remain.
        final String str = ((Map<String, String>)this.extras).get(context.getPackageName());
        List result = (List)this.stations;
        if (str != null) {
            final List list = ((Map<String, List>)this.neighbors).get(str);
            List filtered;
            if (list != null) {
                final Iterable<Object> stations = (Iterable<Object>)result;
                final ArrayList<Object> others = new ArrayList<Object>();
                for (final Object o : stations) {
                    final CityEntry entry = (CityEntry)o;
                    // Leaves out both the current city and its neighbours, so each entry lands in
                    // exactly one of the three parts of the result.
                    if (!entry.name.equals(str) && !list.contains(entry.name)) {
                        others.add(o);
                    }
                }
                final ArrayList<CityEntry> neighbours = new ArrayList<CityEntry>();
                // Neighbours follow the order of the neighbour list, not catalogue order; a name
                // with no catalogue entry is skipped, and when names repeat the first entry is
                // used.
                for (final Object nameObject : list) {
                    final String anObject = (String)nameObject;
                    Object match = null;
                    for (final Object o : stations) {
                        if (((CityEntry)o).name.equals(anObject)) {
                            match = o;
                            break;
                        }
                    }
                    final CityEntry neighbour = (CityEntry)match;
                    if (neighbour != null) {
                        neighbours.add(neighbour);
                    }
                }
                // The current city is appended only if the catalogue has an entry with its name.
                Object found = null;
                for (final Object o : stations) {
                    if (((CityEntry)o).name.equals(str)) {
                        found = o;
                        break;
                    }
                }
                final CityEntry current = (CityEntry)found;
                // plus builds new lists, so the stored catalogue list is never reordered in place.
                filtered = CollectionsKt.plus(others, CollectionsKt.plus(neighbours, (Collection)((current != null) ? CollectionsKt.listOf(current) : CollectionsKt.emptyList())));
            }
            else {
                filtered = result;
            }
            if (filtered != null) {
                result = filtered;
            }
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Type 4 casts its slots to String, String and JSONArray; type 3 uses deepToString so the
        // option rows print their contents rather than array identities; any other type falls back
        // to Object.toString.
        switch (this.type) {
            case 4: {
                final StringBuilder sb = new StringBuilder("{ClusterGroup code:");
                sb.append((String)this.stations);
                sb.append(", mode:");
                sb.append((String)this.neighbors);
                sb.append(", services=");
                sb.append((JSONArray)this.extras);
                sb.append("}");
                return sb.toString();
            }
            case 3: {
                final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
                helper.add("addrs", (List)this.stations);
                helper.add("attrs", (AttributeSet)this.neighbors);
                helper.add("customOptions", Arrays.deepToString((Object[][])this.extras));
                return helper.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    /** The pages of the migration carousel: the cities it offers. */
    public List getPages(final Context context) {
        // Uses the same order as filterStations, so the current city, when found, is the last
        // page.
        return filterStations(context);
    }
}
