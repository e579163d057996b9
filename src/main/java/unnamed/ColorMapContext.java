package unnamed;

/**
 * Carries the owner's colour map, which stays null until a writer assigns it.
 */
public final class ColorMapContext extends BaseWriter
{
    /**
     * Colour index mappings.
     */
    private int[] colorIndexes = null;

    /**
     * Colour mapping taken from the owner of the colour map.
     */
    ColorMap colorMap = null;

    public ColorMapContext(DocumentContext context)
    {
        super(context);
    }
}
