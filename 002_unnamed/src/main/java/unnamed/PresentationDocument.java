package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A presentation as the program holds it: its slide size in EMU, its slides and its protection. */
public final class PresentationDocument {
    public int slideWidth = 9144000;
    public int slideHeight = 6858000;
    public String path;
    public final List<SlidePart> slides = new ArrayList<>();
    private final Protection protection = new Protection();

    public Protection getProtection() {
        return protection;
    }

    public int getSlideCount() {
        return slides.size();
    }

    public SlidePart getSlide(int index) {
        return slides.get(index);
    }

    public static final class Protection {
        boolean encrypted;

        public boolean isEncrypted() {
            return encrypted;
        }
    }
}
