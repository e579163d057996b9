package unnamed;

public final class ColorMapWriter extends BaseWriter
{
    public ColorMapWriter(DocumentContext context)
    {
        super(context);
    }

    /**
     * Writes the <b>p:clrMap</b> element.
     * This does not actually get the colours, but only gets their mappings to a theme.
     */
    public final void writeColorMap(ColorMapOwner mapOwner, ParentNode block)
    {
        // Owners that are not a ThemeColorMapHolder produce no clrMap element.
        if (mapOwner instanceof ThemeColorMapHolder)
        {

            TextRangeIterator rng = new TextRangeIterator(block);
            ShapeContainer parNode = context.createElement(rng, ElementType.P2006_CLRMAP);

            ColorMap mapTemp = ((ThemeColorMapHolder) mapOwner).getColorMap();

            ColorMapContext colorMapCtx = new ColorMapContext(context);

            // A null map fails this test and leaves colorMap null on the context.
            if (mapTemp instanceof ColorMap)
            {
                ColorMap colorMap = (ColorMap) mapTemp;
                colorMapCtx.colorMap = colorMap;
            }
            // These twelve values are constant. They are written the same way whatever the owner's
            // colour map holds, with bg1 to lt1 and tx1 to dk1, and bg2 and tx2 mapped alike.
            parNode.set(PropertyKey.PR_P2006_CLRMAP_BG1, "lt1");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_TX1, "dk1");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_BG2, "lt2");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_TX2, "dk2");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT1, "accent1");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT2, "accent2");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT3, "accent3");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT4, "accent4");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT5, "accent5");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_ACCENT6, "accent6");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_HLINK, "hlink");
            parNode.set(PropertyKey.PR_P2006_CLRMAP_FOLHLINK, "folHlink");
        }
    }
}
