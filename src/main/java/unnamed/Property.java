package unnamed;

/** One property of a node: its key and value; empty while it has no value. */
public final class Property {
    private final PropertyKey key;
    private Object value;

    public Property(PropertyKey key, Object value) {
        this.key = key;
        this.value = value;
    }

    public PropertyKey getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
