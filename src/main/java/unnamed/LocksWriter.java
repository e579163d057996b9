/*
 * Builds the non-visual properties wrapper for one kind of shape and a locks element inside it,
 * then copies lock values from packed option flags into that element's attributes. The shapeType
 * argument picks the wrapper: 0 to 3 each get a wrapper with a locks child, 4 gets only its
 * wrapper and stops, and any other value writes nothing. Each lock value is read as a pair of
 * bits, where a high guard bit says whether a low value bit is to be written. The static helpers
 * extract two of those pairs.
 */
package unnamed;

public final class LocksWriter extends BaseWriter
{
    public LocksWriter(DocumentContext context)
    {
        super(context);
    }

    /**
     * Determines if bit 23 of the flags is set; it guards the no-change-aspect value.
     */
    private static boolean hasNoChangeAspectBit(int algorithmFlags)
    {
        // Masks bit 23 and shifts it down, so the result is 0 or 1; e.g. flags 0x00800000 give
        // true, while 0x00000080 alone gives false.
        return ((algorithmFlags & 0x00800000) >> 23) == 1;
    }

    /**
     * Returns the no-change-aspect value held in bit 7 of the flags.
     */
    private static int noChangeAspectValue(int algorithmFlags)
    {
       // Yields 0 or 1; e.g. flags 0x00800080 give 1.
       return (algorithmFlags & 0x00000080) >> 7;
    }

    /**
     * Determines if bit 24 of the flags is set; it guards the value held in bit 8.
     */
    private static boolean hasNoGroupBit(int algorithmFlags)
    {
        return ((algorithmFlags & 0x01000000) >> 24) == 1;
    }

    /**
     * Returns the value held in bit 8 of the flags.
     */
    private static int noGroupValue(int algorithmFlags)
    {
        return (algorithmFlags & 0x00000100) >> 8;
    }

    /**
     * Writes out the Locks hierarchy for a shape. The options in the option bucket (if present)
     * determine which locks are written.
     */
    public final void writeLocks(ShapeProperties optionBucket, ShapeInfo shapeNode, ParentNode block,
            int shapeType)
    {
        // Assigned in each of the four cases that leave the switch by break; cases 4 and default
        // return, so locks is always set before it is read below.
        ShapeContainer locks;
        ParentNode lockParent;
        int possibleNoneZeroChild;

        TextRangeIterator rng = new TextRangeIterator(block);
        switch (shapeType)
        {
            // Shape
            case 0:
                ShapeContainer nvSpPr;
                nvSpPr = context.createElement(rng, ElementType.P2006_CNVSPPR);

                if (shapeNode != null)
                {
                    // Only a shape whose type equals 202 gets the txBox attribute, set to 1; a
                    // null shapeNode skips this check but still gets a locks element.
                    if (shapeNode.getShapeType() == 202)
                    {
                        nvSpPr.set(PropertyKey.PR_P2006_CNVSPPR_TXBOX, Integer.valueOf(1));
                    }
                }

                // The locks element is created inside nvSpPr rather than directly under block, by
                // iterating over the new node.
                TextRangeIterator nvSpPrRng = new TextRangeIterator(nvSpPr.getNode());
                locks = context.createElement(nvSpPrRng, ElementType.A2006_SPLOCKS);
                break;

            // Pictures
            case 1:
                ShapeContainer cvNvPr = context.createElement(rng,
                        ElementType.P2006_CNVPICPR);
                TextRangeIterator cvNvPrRng = new TextRangeIterator(cvNvPr.getNode());
                locks = context.createElement(cvNvPrRng, ElementType.A2006_PICLOCKS);
                break;

            // Graphic frame
            case 2:
                // a:graphicFrameLocks is a child node of p:cNvGraphicFramePr
                ShapeContainer cvGfxFmPr = context.createElement(rng,
                        ElementType.P2006_CNVGRAPHICFRAMEPR);
                TextRangeIterator cvGfxFmPrRng = new TextRangeIterator(cvGfxFmPr.getNode());
                locks = context.createElement(cvGfxFmPrRng, ElementType.A2006_GRAPHICFRAMELOCKS);
                break;

            // Group Shape
            case 3:
                // a:grpSpLocks is a child node of p:cNvGrpSpPr
                ShapeContainer cvGrpSpPr = context.createElement(rng,
                        ElementType.P2006_CNVGRPSPPR);
                TextRangeIterator cvGrpSpPrRng = new TextRangeIterator(cvGrpSpPr.getNode());
                locks = context.createElement(cvGrpSpPrRng, ElementType.A2006_GRPSPLOCKS);
                break;

            // Connector: no locks are written
            case 4:
                context.createElement(rng, ElementType.P2006_CNVCXNSPPR);
                return;

            default:
                return;
        }

        // Without an option bucket the wrapper and an empty locks element remain, with no
        // attributes.
        if (optionBucket != null)
        {
            ShapeOption prop;

            prop = (ShapeOption) optionBucket.getOption(507);
            if (prop != null)
            {
                int flags = prop.getValue();
                // Bit 20 guards bit 4; e.g. flags 0x00100010 give lockOn 1 and write 1, while
                // 0x00100000 writes 0. The same attribute key is used for every shape type that
                // reaches here.
                int lockOn = (flags & 0x00100000) >> 20;
                if (lockOn == 1)
                {
                    locks.set(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEARROWHEADS,
                            Integer.valueOf((flags & 0x00000010) >> 4));
                }
            }

            prop = (ShapeOption) optionBucket.getOption(127);
            if (prop != null)
            {
                int flags = prop.getValue();

                // For type 2 both values are written whether they are 0 or 1, and the bit 24 and
                // bit 8 pair is not read.
                if (shapeType == 2)
                {
                    boolean lockOn = ((flags & 0x00010000) >> 16) == 1;
                    if (lockOn)
                    {
                        possibleNoneZeroChild = flags & 0x00000001;
                        locks.set(PropertyKey.PR_A2006_SPLOCKS_NOGRP, Integer.valueOf(possibleNoneZeroChild));
                    }

                    lockOn = hasNoChangeAspectBit(flags);
                    if (lockOn)
                    {
                        possibleNoneZeroChild = noChangeAspectValue(flags);
                        locks.set(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEASPECT,
                                Integer.valueOf(possibleNoneZeroChild));
                    }
                }
                else
                {
                    // Here bit 24 guards bit 8, and that value goes to the NOROT key only when it
                    // is 1; a set guard with value 0 writes nothing.
                    boolean lockOn = hasNoGroupBit(flags);
                    if (lockOn)
                    {
                        possibleNoneZeroChild = noGroupValue(flags);
                        if (possibleNoneZeroChild != 0)
                        {
                            locks.set(PropertyKey.PR_A2006_SPLOCKS_NOROT,
                                    Integer.valueOf(possibleNoneZeroChild));
                        }
                    }

                    // Lock against grouping: bit 16 guards the value in bit 0
                    lockOn = ((flags & 0x00010000) >> 16) == 1;
                    if (lockOn)
                    {
                        possibleNoneZeroChild = flags & 0x00000001;
                        // Unlike type 2, a zero leaves the attribute off; e.g. flags 0x00010000
                        // write nothing and 0x00010001 write 1.
                        if (possibleNoneZeroChild != 0)
                        {
                            locks.set(PropertyKey.PR_A2006_SPLOCKS_NOGRP,
                                    Integer.valueOf(possibleNoneZeroChild));
                        }
                    }

                    // The aspect value is written even when it is 0, as in type 2, so flags
                    // 0x00800000 write 0.
                    lockOn = hasNoChangeAspectBit(flags);
                    if (lockOn)
                    {
                        possibleNoneZeroChild = noChangeAspectValue(flags);
                        locks.set(PropertyKey.PR_A2006_SPLOCKS_NOCHANGEASPECT,
                                Integer.valueOf(possibleNoneZeroChild));
                    }
                }
            }
        }
    }
}
