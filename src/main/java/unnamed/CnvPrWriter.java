/*
 * Builds the p:cNvPr element for one shape under the given parent node, writing the shape's id, an
 * empty name and, when the option test passes, a hidden attribute. On slides it also records the
 * id in the per-slide tracker held by the presentation's slide id list.
 */
package unnamed;

public final class CnvPrWriter extends BaseWriter
{
    public CnvPrWriter(DocumentContext context)
    {
        super(context);
    }

    /**
     * Writes out minimal information in the <b>p:cNvPr</b> node for a certain Shape identified by a
     * shapeID.
     */
    public final void writeCnvPr(ShapeInfo shapeNode, ParentNode block, ShapeProperties optionBucket)
    {
        // A null shape returns before any element is created, so nothing is added to the parent or
        // tracked.
        if (shapeNode == null)
        {
            return;
        }

        TextRangeIterator rng = new TextRangeIterator(block);
        ShapeContainer cnvPrNode = context.createElement(rng, ElementType.P2006_CNVPR);

        int shapeId = shapeNode.getId();
        if (SlideType.SLIDE == context.getSlideContext().slideType)
        {
            String slideName = context.getSlideContext().slideName;
            SlideId slideId = context.getPresentation().getSlideIdList().getSlideIdTracker(slideName);
            slideId.ids.add(shapeId);
            // The tracker keeps each added id and the largest seen; e.g. ids 3, 7, then 5 leave
            // maxId at 7.
            if (shapeId > slideId.maxId)
            {
                slideId.maxId = shapeId;
            }

        }

        cnvPrNode.set(PropertyKey.PR_P2006_CNVPR_ID, Integer.valueOf(shapeId));

        // An empty shape name is written.
        String shapeName = "";
        cnvPrNode.set(PropertyKey.PR_P2006_CNVPR_NAME, shapeName);

        if (optionBucket != null)
        {
            ShapeOption prop = (ShapeOption) optionBucket.getOption(959);
            if (prop != null)
            {
                // Hidden is only ever written as true; when the test fails the attribute is left
                // off rather than set to false.
                if (ShapeOptionUtils.hasFlag(prop, 1))
                {
                    cnvPrNode.set(PropertyKey.PR_P2006_CNVPR_HIDDEN, Boolean.valueOf(true));
                }
            }
        }
    }
}
