package unnamed;

import android.view.Menu;

import cn.norvavio.R;

/**
 * The presentation menu's style items. The text items act on the selected text of a shape or table
 * cell (a fill with only a caret fills all the shape's text); Default style and Shape style act on
 * the selected shape; Insert text box puts an empty box on the slide. Each edit can be undone.
 */
public final class StyleMenu {
    static final int FILL_COLOR = 0xFFC00000;
    static final int OUTLINE_COLOR = 0xFF0070C0;
    /** The outline width, 1 pt in EMU. */
    static final int OUTLINE_WIDTH = 12700;
    static final int GLOW_COLOR = 0xFFFFC000;
    /** The gallery place of Shape style: the second accent, solid fill. */
    static final Point SHAPE_STYLE = new Point(2, 2);

    private StyleMenu() {
    }

    public static void addItems(Menu menu) {
        int[][] items = {{R.id.ppt_text_fill, R.string.ppt_text_fill}, {R.id.ppt_text_outline, R.string.ppt_text_outline},
                {R.id.ppt_outline_width, R.string.ppt_outline_width}, {R.id.ppt_text_shadow, R.string.ppt_text_shadow},
                {R.id.ppt_text_glow, R.string.ppt_text_glow}, {R.id.ppt_text_middle, R.string.ppt_text_middle},
                {R.id.ppt_reset_format, R.string.ppt_reset_format}, {R.id.ppt_default_style, R.string.ppt_default_style},
                {R.id.ppt_shape_style, R.string.ppt_shape_style}, {R.id.ppt_insert_text_box, R.string.ppt_insert_text_box}};
        for (int[] item : items) {
            menu.add(Menu.NONE, item[0], Menu.NONE, item[1]);
        }
    }

    /** Runs the item on the selection; false for an item that is not a style item or has nothing to act on. */
    public static boolean select(EditorSession session, int id) {
        ActionContext active = session.getActiveContext();
        if (active == null) {
            return false;
        }
        if (id == R.id.ppt_shape_style) {
            SelectionManager.dispatch(new StyleEvent(SHAPE_STYLE));
            return true;
        } else if (id == R.id.ppt_insert_text_box) {
            SelectionManager.dispatch(new TextCreateEvent(""));
            return true;
        } else if (id == R.id.ppt_default_style) {
            int line = StyleCommand.blend(StyleCommand.COLORS[1], 0xFF000000, 0.25f);
            return run(session, new DefaultStyleAction(active, active.shape.getContainer(), new ActionOptions(StyleCommand.COLORS[1], line, OUTLINE_WIDTH)));
        }
        boolean text = active instanceof CellNode || active instanceof TableSelection && ((TableSelection) active).hasCellSelection();
        if (!text) {
            return false;
        }
        if (id == R.id.ppt_text_fill) {
            CellNode cell = HandlerBase.asTextBody(active);
            boolean caret = cell.getRange() == null || !cell.getRange().isRange();
            return run(session, new FillStyleAction(active, new FillStyle(FILL_COLOR), caret));
        } else if (id == R.id.ppt_text_outline) {
            return run(session, new LineStyleAction(active, new LineStyle(OUTLINE_COLOR, "solid"), null));
        } else if (id == R.id.ppt_outline_width) {
            return run(session, new LineWidthAction(active, OUTLINE_WIDTH, null));
        } else if (id == R.id.ppt_text_shadow) {
            return run(session, new ShadowStyleAction(active, new ShadowStyle(0x80000000, 38100, 38100, 45), null));
        } else if (id == R.id.ppt_text_glow) {
            return run(session, new TextStyleAction(active, new EffectStyle(GLOW_COLOR, 63500), null));
        } else if (id == R.id.ppt_text_middle) {
            return run(session, new CharacterStyleAction(active, StyleValue.MIDDLE, Boolean.FALSE));
        } else if (id == R.id.ppt_reset_format) {
            return run(session, new ResetFormatAction(active));
        }
        return false;
    }

    private static boolean run(EditorSession session, Command command) {
        command.execute();
        session.getHistory().push(command);
        session.setModified(true);
        session.refresh(null);
        return true;
    }
}
