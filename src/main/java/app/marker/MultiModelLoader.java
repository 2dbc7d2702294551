/*
 * Combines a list of Glide ModelLoaders into one. The model is handled if any inner loader handles
 * it. buildLoadData gathers the fetchers of every loader that handles the model and returns a
 * single LoadData whose MultiFetcher runs them with the shared FactoryPool.
 */
package app.marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import pool2.FactoryPool;

public final class MultiModelLoader implements ModelLoader {
    public final ArrayList loaders;
    public final FactoryPool options;

    public MultiModelLoader(ArrayList arrayList, FactoryPool factoryPool) {
        this.loaders = arrayList;
        this.options = factoryPool;
    }

    @Override
    public final boolean handles(Object obj) {
        Iterator it = this.loaders.iterator();
        while (it.hasNext()) {
            if (((ModelLoader) it.next()).handles(obj)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final LoadData buildLoadData(Object obj, int i, int i2, Options loadOptions) {
        ArrayList arrayList = this.loaders;
        int size = arrayList.size();
        ArrayList arrayList2 = new ArrayList(size);
        Key sourceKey = null;
        // Loaders are visited in list order, so the fetchers keep that order inside the
        // MultiFetcher.
        for (int i3 = 0; i3 < size; i3++) {
            ModelLoader modelLoader = (ModelLoader) arrayList.get(i3);
            if (modelLoader.handles(obj)) {
                LoadData loadData = modelLoader.buildLoadData(obj, i, i2, loadOptions);
                if (loadData != null) {
                    arrayList2.add(loadData.fetcher);
                    // Each hit overwrites the key, so the combined load uses the source key of the
                    // last loader that returned data.
                    sourceKey = loadData.sourceKey;
                }
            }
        }
        // Null tells Glide that no loader could produce data for this model and size.
        if (arrayList2.isEmpty() || sourceKey == null) {
            return null;
        }
        return new LoadData(sourceKey, new MultiFetcher(arrayList2, this.options));
    }

    @Override
    public final String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.loaders.toArray()) + '}';
    }
}
