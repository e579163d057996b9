package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The shape kinds (preset geometries) by number: a name gets the next number when first looked up. */
public final class ShapeTypes {
    static final ShapeTypes INSTANCE = new ShapeTypes();
    private final List<String> names = new ArrayList<>();

    private ShapeTypes() {
    }

    public ShapeTypes getTypeTable() {
        return this;
    }

    public synchronized int lookupId(String name) {
        int id = names.indexOf(name);
        if (id < 0) {
            names.add(name);
            id = names.size() - 1;
        }
        return id;
    }

    public synchronized String getName(int id) {
        return id >= 0 && id < names.size() ? names.get(id) : null;
    }
}
