package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of a slide or group as the p:spTree element: first its group properties, then the
 * element of each shape, then the marker closing it.
 */
final class ShapeTree extends Placeholder {
    private final GroupShape group;
    private final Placeholder groupProperties = new Placeholder() {
        @Override
        public Placeholder getParentNode() {
            return ShapeTree.this;
        }

        /** The first shape's element, or null. */
        @Override
        public Placeholder getNextSibling() {
            return group.getChildren().isEmpty() ? null : group.getChildren().get(0).getContainer();
        }
    };

    ShapeTree(GroupShape group) {
        this.group = group;
    }

    @Override
    public ElementType getType() {
        return ElementType.P2006_SPTREE;
    }

    @Override
    public List<Placeholder> getChildNodes() {
        List<Placeholder> nodes = new ArrayList<>();
        for (GroupShape child : group.getChildren()) {
            nodes.add(child.getContainer());
        }
        return nodes;
    }

    /** The group properties (p:grpSpPr), before the shapes. */
    @Override
    public Placeholder findChild(ShapeContent type, int index) {
        return type == ShapeContent.P2006_GRPSPPR ? groupProperties : null;
    }

    @Override
    public SlidePart getPart() {
        return group.getPart();
    }
}
