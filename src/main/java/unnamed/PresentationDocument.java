package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A presentation as the program holds it: its slide size in EMU, its slides and its protection. */
public final class PresentationDocument {
    public int slideWidth = 9144000;
    public int slideHeight = 6858000;
    public String path;
    public final List<SlidePart> slides = new ArrayList<SlidePart>() {
        @Override
        public boolean add(SlidePart slide) {
            slide.document = PresentationDocument.this;
            return super.add(slide);
        }

        @Override
        public void add(int index, SlidePart slide) {
            slide.document = PresentationDocument.this;
            super.add(index, slide);
        }
    };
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

    /** The slide of the pool key, or null when the presentation has none. */
    public SlidePart getPooledPart(String poolId) {
        for (SlidePart slide : slides) {
            if (slide.poolId.equals(poolId)) {
                slide.state = PartState.LOADED;
                return slide;
            }
        }
        return null;
    }

    public final Resources resources = new Resources();

    public static final class Resources {
        public TextTypeResolver getTextTypeResolver() {
            return TextTypeResolver.getInstance();
        }
    }

    public SlideRegistry getSlideRegistry() {
        return new SlideRegistry();
    }

    /** The slides by id. */
    public final class SlideRegistry {
        /** The slide of the id, or null. */
        public SlidePart lookup(String slideId) {
            for (SlidePart slide : slides) {
                if (slideId != null && slideId.equals(slide.slideId)) {
                    return slide;
                }
            }
            return null;
        }
    }
}
