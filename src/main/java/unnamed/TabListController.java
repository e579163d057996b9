/*
 * Handles typed text from the input method and treats a tab typed into an editable cell as a
 * request to raise the list level. The filter matches only INPUTMETHOD_TYPETEXT events. The action
 * reads the typed characters from the controller's keyText field. For a tab with a non-empty text
 * range, it queues a ListLevelAction unless the paragraph is at level 8 or its container's list
 * style is TITLE_STYLE. Any other input is queued as a NoticeMessage carrying the text and then
 * forwarded.
 */
package unnamed;

public final class TabListController extends BaseController {

    CharSequence keyText;

    final class TabIndentFilter extends GestureDetectorHandler {

        private TabIndentFilter() {
        };

        @Override
        public final boolean matches(final InputEvent evt) {
            // The base result is ignored; the event type alone decides.
            super.matches(evt);
            boolean match;

            switch (evt.type) {

                case INPUTMETHOD_TYPETEXT:

                    match = true;
                    break;

                default:

                    match = false;
                    break;
            }

            return match;
        }
    }

    final class TabIndentAction extends GestureDetectorHandler {

        @Override
        public final void handle(final InputEvent evt) {

            CellNode cellEditor = null;
            final SelectedObject selectedObject = TabListController.this.getSession().getSelectionManager().getSelectedObject();
            final ListStyle listStyle;
            final TextContainer snode;

            if (selectedObject instanceof CellNode) {

                cellEditor = (CellNode) selectedObject;

            } else {

                if (selectedObject instanceof TableSelection) {

                    cellEditor = ((TableSelection) selectedObject).getCellEditor();
                }
            }

            // Only a tab into an editable cell takes this branch. Text with no cell selected, or
            // into a read-only cell, goes to the else branch.
            if ("\t".contentEquals(TabListController.this.keyText) && (cellEditor != null) && cellEditor.isEditable()) {

                final TextSelection textRange = cellEditor.getTextRange();

                // An empty range queues nothing, and the tab is not forwarded.
                if (!textRange.isEmpty()) {

                    // walk up from the selection start to the paragraph that holds it
                    final ParagraphNode paragraphNode = textRange.start.getLeaf().getParent().getParent().getParagraphNode();

                    snode = (TextContainer) NodeUtil.findAncestor(paragraphNode, TextContainer.class);

                    // A paragraph outside any TextContainer has no list style, which the check
                    // below treats as allowed.
                    listStyle = (snode != null) ? ((TextContainer) snode).getListStyle() : null;

                    // A paragraph at level 3 gets the action, while one at level 8, or under a
                    // title-style list, does not.
                    if ((paragraphNode.getProps().getLevel() != 8) && ((listStyle == null) || ((listStyle != null) && (listStyle.getKind() != ListStyleKind.TITLE_STYLE)))) {

                        final UndoAction action = new ListLevelAction();
                        action.label = "increase list level";
                        TabListController.this.getSession().getSelectionManager().addAction(action);
                    }
                }

            } else {

                final NoticeMessage action = new NoticeMessage(TabListController.this.keyText.toString());
                TabListController.this.getSession().getSelectionManager().addAction(action);

                this.forward(evt, true, true);
            }
        }
    }

    public TabListController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new TabIndentFilter());
        handlers.add(new TabIndentAction());
    }
}
