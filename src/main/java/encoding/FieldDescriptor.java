package encoding;

import java.util.Collections;
import java.util.Map;

/**
 * A named field together with its properties.
 *
 * <p>Instances without properties can be obtained via {@link #of(String)}.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Creates a {@link FieldDescriptor} with a given name and no properties.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        // Two descriptors are equal only when both the name and the properties match, so the same
        // name with other properties is a different field.
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public final int hashCode() {
        // The hash mixes the same two parts that equals compares. For example, a name hash of 1
        // and a properties hash of 2 give 33.
        return 31 * name.hashCode() + properties.hashCode();
    }

    @Override
    public final String toString() {
        // Only the property values are printed; their keys are left out.
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
    }
}
