/*
 * Turns list-level actions on a cell or table owner into commands: the increase and decrease
 * labels give level commands over the selected paragraphs' runs, and the bullet and number style
 * labels give a BulletCommand with the event's level and bullet. Runs are gathered by following
 * paragraph links from the first paragraph to the last; number styles also pull in auto-numbered
 * neighbours on the same level. Any other label or owner, or a null text body, gives null.
 */
package unnamed;

import java.util.ArrayList;

public final class ListBulletHandler extends HandlerBase {
private Command createBulletCommand(ActionContext action, CellNode editor, ListLevelAction event, boolean useAutoNumber) {
BulletCommand cmd = null;
if(editor != null) {
ArrayList<TextRun> items = null;
TextSelection selection = editor.getTextSelection();
if(selection != null) {
// Neighbours are looked up only for number styles, and never when the chosen bullet is buNone.
boolean detectNone = useAutoNumber;
boolean hasNoBullet = event.getBullet().getType() == BulletType.TextBulletType_buNone? true : false;
if(hasNoBullet) {
detectNone = false;
}
items  = collectListItems(selection, detectNone);
}
else {
// With no text selection the whole body is taken, from its first paragraph list to its last.
ParagraphList paragraph = TextBody.ofShape((ShapeContainer)editor.shape.getContent()).getBody().getFirst();
Placeholder first = paragraph.getPlaceholder();
ArrayList<ParagraphList> lists = new ArrayList();
while(paragraph != null) {
lists.add(paragraph);
paragraph = paragraph.getNext();
}
Placeholder last = lists.get(lists.size() - 1).getPlaceholder();
ParagraphNode head;
items  = new ArrayList();
if(first != last) {
head = (ParagraphNode)first.getParagraph();
ParagraphNode tail = (ParagraphNode)last.getParagraph();
ParagraphNode node = head;
while(node != null) {
TextRun run = (TextRun)node.getContent();
items.add(run);
node = node.getNext();
if(node == tail) {
run = (TextRun)node.getContent();
items.add(run);
break;
}
}
}
else items.add((TextRun)((ParagraphNode)first.getParagraph()).getContent());
}
cmd = new BulletCommand(action, items, event.getLevel(), event.getBullet());
}
return cmd;
}
private Command createLevelCommand(ActionContext action, CellNode editor, Object event) {
LevelCommand cmd = null;
if(editor != null) {
// A null selection makes collectListItems return null, and the level command is built with that
// null list.
ArrayList<TextRun> items  = collectListItems(editor.getTextSelection(), false);
if("increase list level".equals(event)) {
cmd = new IncreaseLevelCommand(action, items);
}
else if("decrease list level".equals(event)) {
cmd = new DecreaseLevelCommand(action, items);
}
}
return cmd;
}
private static ArrayList<TextRun> collectListItems(TextSelection selection, boolean detectListItems) {
ArrayList<TextRun> items = null;
if(selection != null) {
// Each end climbs from its text to its run; the start end gives first and the end end gives last,
// and the paragraphs around them head and tail.
Placeholder first = selection.start.getPlaceholder().getParent();
Placeholder last = selection.end.getPlaceholder().getParent();
ParagraphNode head = (ParagraphNode)first.getParagraph();
ParagraphNode tail = (ParagraphNode)last.getParagraph();
items = new ArrayList();
// Walk example: paragraphs A, B, C with head A and tail C give runs A, B, C; the loop stops on
// reaching tail, or at the end of the chain if tail never comes up.
if(head != tail) {
ParagraphNode node = head;
while(node != null) {
TextRun run = (TextRun)node.getContent();
items.add(run);
node = node.getNext();
if(node == tail) {
run = (TextRun)node.getContent();
items.add(run);
break;
}
}
}
else items.add((TextRun)head.getContent());
if(detectListItems) {
// A head with no bullet keeps just the selected runs, with no neighbours added.
if(head.getProperties().getBullet().getType() == BulletType.TextBulletType_buNone) {
return items;
}
// add the auto-numbered neighbours on the same level, before and after the first paragraph
int level = head.getProperties().getLevel();
// Resulting order: selected runs, then earlier neighbours nearest first, then later ones; the
// forward scan starts right after head, not after tail.
ParagraphNode prev = head.getPrevious();
while(prev != null && prev.getProperties().getLevel() == level && prev.getProperties().getBullet().getType() == BulletType.TextBulletType_buAutoNum) {
items.add((TextRun)prev.getContent());
prev = prev.getPrevious();
}
ParagraphNode next = head.getNext();
while(next != null && next.getProperties().getLevel() == level && next.getProperties().getBullet().getType() == BulletType.TextBulletType_buAutoNum) {
items.add((TextRun)next.getContent());
next = next.getNext();
}
}
}
return items;
}
@Override
public final Command handle(UndoAction event) {
Command command = null;
if(event.getClass().equals(ListLevelAction.class)) {
ListLevelAction levelAction = (ListLevelAction)event;
ActionContext action = manager.owner;
if(action instanceof CellNode || action instanceof TableSelection) {
CellNode editor = asTextBody(action);
// The label string picks the command; matching uses equals on the constant, so a null label
// matches none and gives null.
if("increase list level".equals(levelAction.label)) {
command = createLevelCommand(action, editor, levelAction.label);
}
else if("decrease list level".equals(levelAction.label)) {
command = createLevelCommand(action, editor, levelAction.label);
}
else if("choose bullet styles".equals(levelAction.label)) {
command = createBulletCommand(action, editor, levelAction, false);
}
else if("choose number styles".equals(levelAction.label)) {
command = createBulletCommand(action, editor, levelAction, true);
}
}
}
return command;
}
}
