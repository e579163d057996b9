package unnamed;

/** Hands out ids no shape of the document has yet: one more than the last id handed out or read. */
public final class IdGenerator {
    private int last;

    public IdGenerator(int last) {
        this.last = last;
    }

    public int nextId() {
        return ++last;
    }
}
