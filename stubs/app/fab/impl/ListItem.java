// Stand-in for Material's private AlwaysStatefulMaterialShapeDrawable (Lollipop FAB shape): a
// shape drawable that always reports itself stateful.
package app.fab.impl;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class ListItem extends MaterialShapeDrawable {
    public ListItem(ShapeAppearanceModel shapeAppearanceModel) {
        super(shapeAppearanceModel);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
