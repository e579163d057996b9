/*
 * Applies one typed input to the text of a shape or table cell as an undoable command. execute
 * rebuilds the selection from the stored character indices startIndex and endIndex, calls
 * saveState, and then takes one of three branches: a paragraph break, a deletion, or an insertion.
 * Afterwards it marks layout dirty, refreshes the container and, for a table cell, resizes the
 * cell shape by the change in text height. insertSegment inserts one directional segment and
 * reports whether execute should place the caret. The cell's editing flag tells which side of the
 * character at the caret offset the caret is on, which is why many branches add or subtract one;
 * restore undoes through the base class and then puts back that flag, the selection and the cell
 * size.
 */
package unnamed;

import java.text.Bidi;

/**
 * Undoable command that applies typed input to the active text cell. "\r" splits or adds a
 * paragraph, input equal to DELETE deletes, and any other text is inserted at the
 * caret or replaces the selection. With bulletMode, delete first steps the caret back one
 * character and can toggle a paragraph bullet.
 */
public final class CaretTypingAction extends BaseEditCommand {
   /** The input that deletes instead of typing: the DEL character, so that typed "127" is text. */
   static final String DELETE = String.valueOf((char) 127);
   /**
    * Set only through the three-argument constructor. In the DELETE branch it makes delete step
    * the caret back first, makes it choose the previous list rather than the next, and lets the
    * bullet of the first element be toggled.
    */
   private boolean bulletMode;
   /**
    * Must not be null, since execute calls equals on it before anything else touches it.
    */
   private String inputText;
   /**
    * Copy of the cell's editing flag, taken after the selection is rebuilt and before the edit; on
    * a repeated execute it is written back so the caret lands on the same side as the first time.
    */
   boolean caretAtEnd;
   /**
    * False until the first execute finishes. Later runs keep the stored endIndex instead of
    * collapsing it onto startIndex, and they reapply caretAtEnd.
    */
   private boolean hasExecuted;
   /**
    * Set by callers; when it is true at the end of execute it is cleared and the view scrolls to
    * the caret once.
    */
   public boolean scrollPending;
   /**
    * Node height recorded before the edit. execute and restore compare the current height against
    * it to resize an enclosing table cell by the difference.
    */
   private float cellHeight;

   /**
    * Reports true unconditionally, as does isCellEditable below.
    */
   @Override
   public final boolean isTextEditable() {
      return true;
   }

   @Override
   public final boolean isCellEditable() {
      return true;
   }

   /**
    * Copies the cell's run, highlight, language and spacing formats onto a newly filled element.
    * Each format is applied only when it is set, and a spacing of zero counts as unset, so the
    * paragraph keeps its own spacing in that case.
    */
   private static void copyFormatting(CellNode cell, TextParagraph paragraph) {
      RunFormat runFormat = cell.getRunFormat();
      HighlightFormat highlightFormat = cell.getHighlightFormat();
      LanguageFormat languageFormat = cell.getLanguageFormat();
      SpacingFormat spacingFormat = cell.getSpacingFormat();
      int spacing = cell.getSpacing();
      if (runFormat != null) {
         paragraph.applyRunFormat(runFormat);
      }

      if (highlightFormat != null) {
         paragraph.applyHighlightFormat(highlightFormat);
      }

      if (languageFormat != null) {
         paragraph.applyLanguageFormat(languageFormat);
      }

      if (spacingFormat != null) {
         paragraph.applySpacingFormat(spacingFormat);
      }

      if (spacing != 0) {
         paragraph.setSpacing(spacing);
      }

   }

   // True when the segment's text direction differs from the run under the caret.
   private static boolean isDirectionSwitch(String segment, TextPosition start, TextPosition end) {
      boolean result = false;
      // Only a range that starts and ends on the same element can switch; a range across elements
      // always yields false.
      if (start.sameElement(end)) {
         // A caret that is not in a TextRun counts as left-to-right. For example, right-to-left
         // input into a left-to-right run gives true, and left-to-right input into the same run
         // gives false.
         boolean runIsRightToLeft = start.getElement() instanceof TextRun && TextDirection.isRightToLeft(((TextRun)start.getElement()).getText());
         if (TextDirection.isRightToLeft(segment) != runIsRightToLeft) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Creates a plain typing command with bulletMode off.
    */
   public CaretTypingAction(ActionContext context, String text) {
      this(context, text, false);
      this.hasExecuted = false;
   }

   public CaretTypingAction(ActionContext context, String text, boolean bulletMode) {
      super(context);
      this.scrollPending = false;
      this.inputText = text;
      this.bulletMode = bulletMode;
      this.hasExecuted = false;
   }

   // Returns true only when the segment was inserted into the existing run (not in overwrite mode).
   private boolean insertSegment(String segment, CellNode cell, TextParagraph paragraph, TextPosition start, TextPosition end, boolean isLastSegment) {
      // Holds the run's text length read before an in-run insert and is then forced to 1. It is
      // left at 0 on every overwrite path, and the result is just whether it ended non-zero.
      int runLength = 0;
      // When the input's direction differs from that of the run under a collapsed caret, the
      // segment goes into a newly created element instead of the run, so opposite directions stay
      // in separate elements.
      if (isDirectionSwitch(segment, start, end) && start.equals(end) && start.getElement() instanceof TextRun) {
         int length = ((TextRun)start.getElement()).getText().length();
         int splitOffset;
         // With the editing flag set, the caret follows the character at its offset, so the split
         // is one further on. For example, offset 2 in "abcde" while editing splits at 3, after
         // "abc".
         if (cell.isEditing()) {
            splitOffset = start.getOffset() + 1;
         } else {
            splitOffset = start.getOffset();
         }

         // An empty element gets no new sibling; the segment is inserted into it by the code
         // below.
         if (paragraph.getTextLength() != 0) {
            TextParagraph created;
            // Inside the run, the element is split there and the new element is created from the
            // split result's node; at or past the end, it is created from the body's last node.
            if (splitOffset < length) {
               paragraph = paragraph.splitAt(splitOffset);
               created = TextParagraph.create(paragraph.getNode());
            } else {
               created = TextParagraph.create(paragraph.getNode().getBody().getLast());
            }

            // The new element takes the current element's attributes, and the caret moves to its
            // first position so the insertion below targets it.
            created.copyAttributes(paragraph.getNode());
            TextPosition position = created.getPosition(0);
            start.set(position.getElement(), position.getOffset());
            paragraph.attach(created);
            // Setting the flag sends the rest of the method down the editing branch.
            if (!cell.isEditing()) {
               cell.setEditing(true);
            }
         }
      }

      if (cell.isEditing()) {
         // In overwrite mode the segment never merges with existing text: a non-empty element is
         // left alone and a fresh element created from the body's last node receives the segment.
         if (cell.isOverwrite()) {
            if (paragraph.getTextLength() != 0) {
               TextParagraph created = TextParagraph.create(paragraph.getNode().getBody().getLast());
               created.copyAttributes(paragraph.getNode());
               paragraph = created;
            }

            paragraph.insertText(0, segment);
            copyFormatting(cell, paragraph);
            // The caret goes onto the last inserted character; for example, after inserting "abc"
            // the offset is 2. An empty segment leaves it at 0.
            int caretOffset = segment.length();
            TextElement element = paragraph.getElement();
            if (caretOffset == 0) {
               caretOffset = 0;
            } else {
               --caretOffset;
            }

            start.set(element, caretOffset);
         } else {
            // Reads the run's length before inserting. If the element is not a TextRun the cast
            // throws, the exception is ignored, and runLength stays 0.
            try {
               runLength = ((TextRun)start.getElement()).getText().length();
            } catch (Exception e) {
            }

            // The editing flag puts the caret after the character at its offset, so the text goes
            // in one position later.
            paragraph.insertText(start.getOffset() + 1, segment);
            // Only intermediate segments of a multi-run input move the caret here; after the last
            // segment, execute places it.
            if (!isLastSegment) {
               int caretOffset;
               // For example, at offset 3 in a non-empty run, the segment "xy" lands at 4 and 5
               // and the caret offset becomes 3 + 2 = 5, the last inserted character. In an empty
               // run it becomes offset + length - 1.
               if (runLength > 0) {
                  caretOffset = start.getOffset() + segment.length();
               } else {
                  caretOffset = start.getOffset() + segment.length() - 1;
               }

               start.set(paragraph.getElement(), caretOffset);
               end.set(paragraph.getElement(), caretOffset);
            }

            // Marks the in-run insert, so the method returns true.
            runLength = 1;
         }
      } else if (cell.isOverwrite()) {
         if (paragraph.getElement().getLength() == 0) {
            paragraph.insertText(0, segment);
            copyFormatting(cell, paragraph);
            start.set(paragraph.getElement(), paragraph.getTextLength() - 1);
         } else {
            // Otherwise a new element is created at the paragraph's node when the caret is first,
            // at the body's last node when the caret is last with a negative offset, and otherwise
            // from the node split off at the caret offset.
            TextParagraph created = TextParagraph.create(start.isFirst() ? paragraph.getNode()
                  : start.isLast() && start.getOffset() < 0 ? paragraph.getNode().getBody().getLast()
                  : paragraph.splitAt(start.getOffset()).getNode());
            created.copyAttributes(paragraph.getNode());
            // Read before inserting. If an element follows the new one, the caret moves to its
            // start and the method returns false, because runLength is still 0, so execute does
            // not move the caret again.
            TextParagraph following = created.getNext();
            created.insertText(0, segment);
            copyFormatting(cell, created);
            if (following != null) {
               start.set(following.getElement(), 0);
               return runLength != 0;
            }
         }

         // The caret now sits on an inserted character, so the flag marks it as being after that
         // character.
         cell.setEditing(true);
      } else {
         // Same length probe as above; a failed cast leaves runLength at 0.
         try {
            runLength = ((TextRun)start.getElement()).getText().length();
         } catch (Exception e) {
         }

         // Without the editing flag the caret stands before the character at its offset, so the
         // text goes in exactly at the offset.
         paragraph.insertText(start.getOffset(), segment);
         if (!isLastSegment) {
            int caretOffset;
            // For example, at offset 3 in a non-empty run, "xy" lands at 3 and 4 and caretOffset
            // is 3 + 2 = 5; the editing flag is then set.
            if (runLength > 0) {
               caretOffset = start.getOffset() + segment.length();
            } else {
               caretOffset = start.getOffset() + segment.length() - 1;
            }

            start.set(paragraph.getElement(), caretOffset);
            end.set(paragraph.getElement(), caretOffset);
            cell.setEditing(true);
         }

         runLength = 1;
      }

      return runLength != 0;
   }

   @Override
   public final void execute() {
      // When still true after the edit, the caret is set again at start after the refresh. Only
      // one range-delete path sets it.
      boolean reselect = false;
      // Both base-class calls run before any cell is resolved, since shapeRef is used throughout
      // the code below.
      super.refreshShape();
      this.findShapeById();
      CellNode cell = this.resolveCell(this.context);
      CellNode activeCell = this.resolveCell(this.context.host.getActiveContext());
      // When the command's context is not the active one, the active cell takes over the command's
      // selection if it has none, and the command switches to the active context for the marks and
      // refreshes at the end.
      if (cell != activeCell && cell != null && activeCell != null) {
         if (activeCell.getSelection() == null && cell.getSelection() != null) {
            activeCell.setSelection(cell.getSelection());
         }

         this.context = (ActionContext)this.context.host.getActiveContext();
      } else {
         activeCell = cell;
      }

      if (activeCell != null) {
         // Recorded before any change, for the table-cell resize at the end.
         this.cellHeight = activeCell.node.getHeight();
         TextTarget target = activeCell.getTarget();
         // With no target, the caret is rebuilt from the stored startIndex, which lets a repeated
         // execute run after the cell has lost its selection.
         if (target == null && this.startIndex >= 0 && this.shapeRef != null) {
            TextBody startBody = TextBody.of(this.shapeRef);
            TextSelection initialSelection = new TextSelection(startBody.getPosition(this.startIndex));
            activeCell.setSelection(initialSelection);
            target = initialSelection;
         }

         if (target != null && target instanceof TextSelection) {
            ShapeContainer container = (ShapeContainer)activeCell.node.getContainer();
            // The cell's own container is used only when it has an owner and is the recorded
            // shapeRef; otherwise shapeRef is used.
            if (container.getOwner() == null || container != this.shapeRef) {
               container = this.shapeRef;
            }

            if (container != null) {
               TextBody body = TextBody.of(container);
               TextSelection selection;
               // This compares object identity. A caret is rebuilt from startIndex, and the first
               // run also collapses endIndex onto it, while a repeated run keeps the stored range.
               if (activeCell.getSelection().start == activeCell.getSelection().end) {
                  try {
                     selection = new TextSelection(body.getPosition(this.startIndex));
                     if (!this.hasExecuted) {
                        this.endIndex = this.startIndex;
                     }
                  } catch (NullPointerException e) {
                     selection = activeCell.getSelection();
                     TextPosition caret = selection.start;
                     this.startIndex = body.indexOf(caret);
                     if (!caret.isValid() && !activeCell.isEditing()) {
                        --this.startIndex;
                        caret.set(caret.getElement(), this.startIndex);
                        activeCell.setEditing(true);
                     }

                     this.endIndex = this.startIndex;
                     e.printStackTrace();
                  }
               } else {
                  // With equal stored indices and a collapsed selection, text in the start run or
                  // the end run still produces a two-position selection at that index. Only when
                  // neither run has text is a single-position caret built.
                  boolean hasText = false;
                  if (this.startIndex == this.endIndex && activeCell.getSelection().isCollapsed()) {
                     TextElement startElement = activeCell.getSelection().start.getElement();
                     if (startElement != null && startElement instanceof TextRun && ((TextRun)startElement).getLength() > 0) {
                        hasText = true;
                     }

                     if (!hasText) {
                        TextElement endElement = activeCell.getSelection().end.getElement();
                        if (endElement != null && endElement instanceof TextRun && ((TextRun)endElement).getLength() > 0) {
                           hasText = true;
                        }
                     }
                  }

                  if (this.startIndex == this.endIndex && !hasText) {
                     selection = new TextSelection(body.getPosition(this.startIndex));
                  } else {
                     selection = new TextSelection(body.getPosition(this.startIndex), body.getPosition(this.endIndex));
                  }
               }

               // On a repeated run, a stored non-empty range replaces what was just built, and the
               // editing flag returns to the value saved in caretAtEnd.
               if (this.hasExecuted) {
                  if (this.startIndex >= 0 && this.endIndex > this.startIndex) {
                     selection = new TextSelection(body.getPosition(this.startIndex), body.getPosition(this.endIndex));
                  }

                  if (this.caretAtEnd != activeCell.isEditing()) {
                     activeCell.setEditing(this.caretAtEnd);
                  }
               }

               activeCell.setSelection(selection);
               TextPosition start = selection.start;
               TextPosition end = selection.end;
               // The edit range runs from the body's first paragraph node to its body. These
               // fields are set before saveState, and the delete path's layout reset walks the
               // same range.
               DocNode firstNode = body.getFirstParagraph().getNode();
               this.rangeStart = firstNode;
               this.rangeEnd = firstNode.getBody();
               this.editRange = NodeRange.between(firstNode, firstNode.getBody());
               this.editContainer = container;
               // Saved after the repeated-run adjustment, so it holds the flag as it stood just
               // before the text changes.
               this.caretAtEnd = activeCell.isEditing();
               // The cast assumes the caret sits in a TextRun; any other element type throws
               // ClassCastException here.
               TextParagraph paragraph = new TextParagraph((TextRun)start.getElement());
               // State is saved before any branch changes the text.
               this.saveState();
               if (this.inputText.equals("\r")) {
                  // Line break: split the paragraph or add an empty one
                  ParagraphList paragraphList = paragraph.getParagraphList();
                  ParagraphList newList;
                  // For a caret after the last character: if no element follows, a new list goes
                  // at the body's end with the list's attributes and a run copying the current
                  // element; otherwise the list splits before the next element.
                  if (start.isLast() && activeCell.isEditing()) {
                     if (paragraph.getNext() == null) {
                        newList = ParagraphList.create(paragraphList.getNode().body.getLast());
                        newList.copyAttributes(paragraphList.getNode());
                        newList.ensureRun(true).copyAttributes(paragraph.getNode());
                        // The caret stands before the new paragraph's first character, not after it.
                        activeCell.setEditing(false);
                     } else {
                        newList = paragraphList.split(new TextPosition(paragraph.getNext().getElement(), 0));
                        activeCell.setEditing(false);
                     }
                  } else if (start.isFirst() && (!activeCell.isEditing() && paragraph.getPrevious() == null || start.getElement().getLength() == 0)) {
                     ParagraphList insertedList = ParagraphList.create(paragraphList.getNode());
                     insertedList.copyAttributes(paragraphList.getNode());
                     insertedList.ensureRun(true).copyAttributes(paragraph.getNode());
                     newList = null;
                  } else {
                     // Any other caret position splits the list at the caret.
                     newList = paragraphList.split(start);
                  }

                  // The caret moves to the start of the new list whenever one was produced.
                  if (newList != null) {
                     activeCell.setSelection(new TextSelection(newList.getPosition(0)));
                  }
               } else if (this.inputText.equals(DELETE)) {
                  // Identity comparison: a collapsed caret deletes one character, while two
                  // distinct position objects, even at the same index, go to the range branch.
                  if (start == end) {
                     TextParagraph current = new TextParagraph((TextRun)start.getElement());
                     ParagraphList paragraphList = current.getParagraphList();
                     // The bullet type comes from the shape's text style, not from the element;
                     // buNone means the list has no bullet.
                     TextBulletType bulletType = ((ShapeNode)paragraphList.getNode().getShapeNode()).getTextStyle().getParagraphProperties().getBulletType();
                     boolean bulletHandled;
                     // At the very first position of a bulleted list, before the character or in
                     // an empty element, bulletMode calls toggleBullet instead of deleting.
                     // Without bulletMode, both sub-cases leave the delete unhandled.
                     if (current.getPrevious() == null && start.isFirst() && bulletType != TextBulletType.TextBulletType_buNone
                           && (!activeCell.isEditing() || current.getTextLength() == 0)) {
                        if (current.getTextLength() > 0 && !this.bulletMode) {
                           bulletHandled = false;
                        } else if (!this.bulletMode) {
                           bulletHandled = false;
                        } else {
                           paragraphList.toggleBullet(bulletType);
                           // Marks the edit box modified, since this path changes no text.
                           this.getCommandContext().host.getEditor().getEditBox().setModified(true);
                           bulletHandled = true;
                        }
                     } else {
                        bulletHandled = false;
                     }

                     if (!bulletHandled) {
                        // In bulletMode the caret first steps back, so that the character before
                        // it is the one removed.
                        if (this.bulletMode) {
                           TextParagraph run = new TextParagraph((TextRun)start.getElement());
                           boolean proceed;
                           if (start.isValid()) {
                              proceed = true;
                              ParagraphList runList = run.getParagraphList();
                              // Clearing the flag moves the caret from after the character to
                              // before it, which is the one-step-back move.
                              if (activeCell.isEditing()) {
                                 activeCell.setEditing(false);
                              } else if (start.isFirst() && !activeCell.isEditing()) {
                                 TextParagraph previous = run.getPrevious();
                                 if (previous == null) {
                                    ParagraphList previousList = runList.getPreviousList();
                                    // At the start of the first list there is nothing before the
                                    // caret, so execute returns at once, before the refresh and
                                    // before hasExecuted is set.
                                    if (previousList == null) {
                                       proceed = false;
                                    } else {
                                       // Move the caret to the end of the previous paragraph's last run
                                       TextParagraph lastRun = null;
                                       TextParagraph following;
                                       for (TextParagraph item = previousList.ensureRun(true); item != null; item = following) {
                                          following = item.getNext();
                                          lastRun = item;
                                       }

                                       int textLength = lastRun.getTextLength();
                                       if (lastRun != null && textLength > 0) {
                                          TextElement element = lastRun.getElement();
                                          --textLength;
                                          start.set(element, textLength);
                                          activeCell.setEditing(true);
                                       } else {
                                          start.set(previousList.getPosition(0).getElement(), 0);
                                       }
                                    }
                                 } else {
                                    int textLength = previous.getTextLength();
                                    if (textLength > 0) {
                                       TextElement element = previous.getElement();
                                       --textLength;
                                       start.set(element, textLength);
                                    }
                                 }
                              } else {
                                 // Otherwise retreat moves the caret back one position inside its
                                 // element.
                                 start.retreat();
                              }
                           } else {
                              // An out-of-range caret continues only when its element is empty.
                              proceed = !start.isValid() && start.getElement().getLength() == 0;
                           }

                           if (!proceed) {
                              return;
                           }

                           // Re-wraps the caret's element, which may have changed above.
                           current = new TextParagraph((TextRun)start.getElement());
                        }

                        // A valid caret deletes a single character; an out-of-range one goes to
                        // the list handling below.
                        if (start.isValid()) {
                           ParagraphList list = current.getParagraphList();
                           TextParagraph next = current.getNext();
                           TextParagraph previous = current.getPrevious();
                           list.getNextList();
                           list.getPreviousList();
                           // onlyRun tells deleteAt that the element has no neighbours in its
                           // list.
                           boolean onlyRun = false;
                           if (next == null && previous == null) {
                              onlyRun = true;
                           }

                           // A caret after the last character deletes forward. It removes the next
                           // element's first character when that element has text or is followed
                           // by more; otherwise the next list is merged in, or removed when it has
                           // no runs.
                           if (activeCell.isEditing() && start.isLast()) {
                              if (next != null && (next.getTextLength() != 0 || next.getNext() != null)) {
                                 // A normalized copy is deleted through, so start itself is not
                                 // moved.
                                 TextPosition position = new TextPosition(start);
                                 list.normalizePosition(position);
                                 list.deleteAt(position, 1, onlyRun);
                                 reselect = false;
                              } else {
                                 ParagraphList nextList = list.getNextList();
                                 if (nextList == null) {
                                    reselect = false;
                                 } else if (nextList.getFirstRun() != null) {
                                    list.mergeWithNext();
                                    reselect = false;
                                 } else {
                                    nextList.remove();
                                    reselect = false;
                                 }
                              }
                           } else {
                              // Here the caret is not both last and flagged. Without the flag, the
                              // character at start is deleted in place; with it, a normalized copy
                              // is deleted, becomes the new caret, and the flag is cleared.
                              if (!start.isLast() || activeCell.isEditing()) {
                                 if (!start.isLast() || !activeCell.isEditing()) {
                                    if (!start.isLast() && activeCell.isEditing()) {
                                       TextPosition position = new TextPosition(start);
                                       list.normalizePosition(position);
                                       list.deleteAt(position, 1, onlyRun);
                                       activeCell.setSelection(new TextSelection(position));
                                       activeCell.setEditing(false);
                                    } else {
                                       if (!start.isLast()) {
                                          activeCell.isEditing();
                                       }

                                       list.deleteAt(start, 1, onlyRun);
                                    }
                                 }
                              } else {
                                 list.deleteAt(start, 1, onlyRun);
                              }

                              // After the delete, an invalid caret that is not first moves back
                              // and gets the flag, while a still-valid caret is left as is.
                              if (!start.isValid() && !start.isFirst()) {
                                 start.retreat();
                                 activeCell.setEditing(true);
                                 reselect = false;
                              } else if (start.isValid() || !start.isFirst()) {
                                 reselect = false;
                              } else if (this.bulletMode) {
                                 if (previous == null) {
                                    if (next != null) {
                                       start.set(next.getElement(), 0);
                                       activeCell.setEditing(false);
                                    } else {
                                       start.set(list.ensureRun(true).getElement(), 0);
                                       activeCell.setEditing(false);
                                    }
                                 } else {
                                    start.set(previous.getElement(), previous.getTextLength() - 1);
                                    activeCell.setEditing(true);
                                 }

                                 reselect = false;
                              } else if (next != null) {
                                 start.set(next.getElement(), 0);
                                 reselect = false;
                              } else {
                                 if (previous != null) {
                                    start.set(previous.getElement(), 0);
                                    activeCell.setEditing(true);
                                 } else {
                                    start.set(list.ensureRun(true).getElement(), 0);
                                 }

                                 reselect = false;
                              }
                           }
                        } else {
                           // An out-of-range caret in an element of its own leads to the
                           // neighbouring list: the previous one in bulletMode, the next one
                           // otherwise.
                           ParagraphList list = current.getParagraphList();
                           ParagraphList adjacent;
                           if (this.bulletMode) {
                              adjacent = list.getPreviousList();
                           } else {
                              adjacent = list.getNextList();
                           }

                           if (adjacent != null && current.getPrevious() == null && current.getNext() == null) {
                              // A list without bullets is removed outright.
                              if (bulletType == TextBulletType.TextBulletType_buNone) {
                                 list.remove();
                              }

                              // Without bulletMode, a list left with a single empty run is removed
                              // and the flag cleared.
                              if (!this.bulletMode && list.getRunCount() == 1 && list.getFirstRun().getTextLength() == 0) {
                                 list.remove();
                                 activeCell.setEditing(false);
                              }

                              // Without bulletMode the caret goes to the start of the next list.
                              // In bulletMode it goes onto the last character of the previous
                              // list's last run with the flag set; for example, a 4-character run
                              // gives offset 3.
                              if (!this.bulletMode) {
                                 start.set(adjacent.ensureRun(true).getElement(), 0);
                                 reselect = false;
                              } else {
                                 TextParagraph lastRun = adjacent.getLastRun();
                                 if (lastRun != null) {
                                    int textLength = lastRun.getTextLength();
                                    start.set(lastRun.getElement(), textLength == 0 ? 0 : textLength - 1);
                                    activeCell.setEditing(true);
                                    reselect = false;
                                 } else {
                                    start.set(adjacent.ensureRun(true).getElement(), 0);
                                    reselect = false;
                                 }
                              }
                           } else {
                              // With no neighbouring list and a lone element in a bulleted list,
                              // toggleBullet is called instead of a delete.
                              if (adjacent == null && current.getPrevious() == null && current.getNext() == null
                                    && bulletType != TextBulletType.TextBulletType_buNone) {
                                 list.toggleBullet(bulletType);
                              }

                              reselect = false;
                           }
                        }
                     } else {
                        reselect = false;
                     }
                  } else {
                     // These lookups happen before deleteRange, because the caret's own element
                     // and list may be gone afterwards.
                     ParagraphList paragraphList = paragraph.getParagraphList();
                     TextBody listBody = paragraphList.getTextContainer().getTextBody();
                     ParagraphList previousList = paragraph.getParagraphList().getPreviousList();
                     TextParagraph previous = paragraph.getPrevious();
                     if (start.isValid() && end.isValid()) {
                        TextBody.deleteRange(start, end);
                        // The caret is kept when it is still valid and its element shares the body
                        // node's owner.
                        if (start.isValid() && start.getElement().getOwner() == listBody.getNode().getOwner()) {
                           activeCell.setSelection(new TextSelection(start));
                           reselect = false;
                        } else if (!start.isFirst()) {
                           start.retreat();
                           activeCell.setEditing(true);
                           activeCell.setSelection(new TextSelection(start));
                           reselect = false;
                        } else if (previous != null && previous.getTextLength() > 0) {
                           start.set(previous.getElement(), previous.getTextLength() - 1);
                           activeCell.setSelection(new TextSelection(start));
                           activeCell.setEditing(true);
                           reselect = false;
                        } else {
                           // If the caret's list left the body, the code uses the list after the
                           // previous one, or the body's root list.
                           if (paragraphList.getNode().getOwner() != listBody.getNode().getOwner()) {
                              if (previousList != null) {
                                 paragraphList = previousList.getNextList();
                              } else {
                                 paragraphList = listBody.getFirstParagraph().getRootList();
                              }
                           }

                           if (paragraphList != null) {
                              TextPosition firstPosition = paragraphList.getPosition(0);
                              if (firstPosition == null) {
                                 start.set(paragraphList.ensureRun(true).getElement(), 0);
                                 activeCell.setSelection(new TextSelection(start));
                                 reselect = false;
                              } else {
                                 start.set(firstPosition.getElement(), 0);
                                 activeCell.setSelection(new TextSelection(start));
                                 // The only path that sets reselect, so the caret is set again
                                 // after the refresh.
                                 reselect = true;
                              }
                           } else if (previousList != null) {
                              TextParagraph lastRun = previousList.getLastRun();
                              if (lastRun == null) {
                                 start.set(previousList.ensureRun(true).getElement(), 0);
                                 activeCell.setSelection(new TextSelection(start));
                                 reselect = false;
                              } else {
                                 int textLength = lastRun.getTextLength();
                                 start.set(lastRun.getElement(), textLength == 0 ? 0 : textLength - 1);
                                 activeCell.setSelection(new TextSelection(start));
                                 activeCell.setEditing(true);
                                 reselect = false;
                              }
                           } else {
                              // As a last resort, a list is created in the container's text body
                              // child and the caret is put on a fresh run there.
                              start.set(ParagraphList.create(container.findChild(ShapeContent.P2006_TXBODY, 0).getBody()).ensureRun(true).getElement(), 0);
                              activeCell.setSelection(new TextSelection(start));
                              reselect = false;
                           }
                        }
                     } else {
                        // Give empty end runs a placeholder character so the range can be deleted
                        if (!start.isValid() && start.getOffset() == 0) {
                           TextElement element = start.getElement();
                           if (element != null && element instanceof TextRun) {
                              ((TextRun)element).setText(" ");
                           }
                        }

                        if (!end.isValid() && end.getOffset() == 0) {
                           TextElement element = end.getElement();
                           if (element != null && element instanceof TextRun) {
                              ((TextRun)element).setText(" ");
                           }
                        }

                        TextBody.deleteRange(start, end);
                        TextParagraph caretRun;
                        boolean createdRun;
                        // If the deletion emptied the root list, a new run is ensured and takes
                        // the caret.
                        if (listBody.getFirstParagraph().getRootList().getFirstRun() == null) {
                           caretRun = listBody.getFirstParagraph().getRootList().ensureRun(true);
                           createdRun = true;
                        } else {
                           caretRun = new TextParagraph((TextRun)start.getElement());
                           createdRun = false;
                        }

                        // The caret offset drops by one but never below 0; for example, 3 becomes
                        // 2.
                        int offset = start.getOffset() == 0 ? 0 : start.getOffset() - 1;
                        TextPosition position = new TextPosition(caretRun.getElement(), offset);
                        // A caret on a non-empty existing run gets the flag, so it sits after the
                        // character at the reduced offset.
                        if (!activeCell.isEditing() && caretRun.getTextLength() > 0 && !createdRun) {
                           activeCell.setEditing(true);
                        }

                        activeCell.setSelection(new TextSelection(position));
                        reselect = false;
                     }
                  }

                  ((NodeCache)this.rangeStart.getShapeNode().getCache()).clear();
                  // After the cache is cleared, each node after rangeStart up to but not including
                  // rangeEnd loses its layout info, forcing relayout. The cursor advances once
                  // first, so rangeStart keeps its own info.
                  NodeCursor cursor = new NodeCursor(this.rangeStart);
                  cursor.advance();
                  NodeCursor endCursor = new NodeCursor(this.rangeEnd);
                  while (!cursor.reached(endCursor)) {
                     cursor.current.setLayoutInfo((LayoutInfo)null);
                     cursor.advance();
                  }
               } else {
                  // Captured before insertion, because insertSegment moves start.
                  boolean wasValid = start.isValid();
                  int caretOffset;
                  boolean directionSwitch;
                  boolean moveCaret;
                  if (TextDirection.needsBidiSplit(this.inputText)) {
                     // Insert each directional run of the text separately
                     Bidi bidi = TextDirection.createBidi(this.inputText);
                     int runCount = bidi.getRunCount();
                     // caretOffset is the length of the last bidi run; for example, runs of 4 and
                     // 3 characters give 3. A single run uses the whole input length.
                     caretOffset = runCount > 1 ? bidi.getRunLimit(runCount - 1) - bidi.getRunStart(runCount - 1)
                           : this.inputText.length();
                     directionSwitch = false;
                     moveCaret = true;
                     // Each run is inserted with the same start and end objects, which
                     // intermediate inserts advance. Only the last run's result becomes moveCaret.
                     for (int run = 0; run < runCount; ++run) {
                        int runStart = bidi.getRunStart(run);
                        int runLimit = bidi.getRunLimit(run);
                        String segment = this.inputText.substring(runStart, runLimit);
                        if (isDirectionSwitch(segment, start, end)) {
                           directionSwitch = true;
                        }

                        moveCaret = run + 1 == runCount ? this.insertSegment(segment, activeCell, paragraph, start, end, true)
                              : this.insertSegment(segment, activeCell, paragraph, start, end, false);
                     }
                  } else {
                     // Single-direction input. After a switch, the caret offset is the input
                     // length; otherwise it stays 0 and is not used below.
                     if (isDirectionSwitch(this.inputText, start, end)) {
                        caretOffset = this.inputText.length();
                        directionSwitch = true;
                     } else {
                        caretOffset = 0;
                        directionSwitch = false;
                     }

                     moveCaret = this.insertSegment(this.inputText, activeCell, paragraph, start, end, true);
                  }

                  // The caret is placed only after an in-run insert; the overwrite paths already
                  // set it themselves.
                  if (moveCaret) {
                     if (directionSwitch) {
                        // After a direction switch, the caret goes after the last inserted
                        // character with the flag set; for example, 3 characters give offset 2.
                        TextPosition position = new TextPosition(start.getElement(), caretOffset - 1);
                        activeCell.setEditing(true);
                        activeCell.setSelection(new TextSelection(position));
                     } else if (wasValid) {
                        // A caret that was valid advances by the input length; for example, offset
                        // 2 plus "xyz" gives 5.
                        TextPosition position = new TextPosition(start.getElement(), start.getOffset() + this.inputText.length());
                        activeCell.setSelection(new TextSelection(position));
                     } else {
                        // A caret that was out of range lands on the last inserted character with
                        // the flag set; for example, length 3 gives offset 2.
                        TextPosition position = new TextPosition(start.getElement(), this.inputText.length() - 1);
                        activeCell.setEditing(true);
                        activeCell.setSelection(new TextSelection(position));
                     }
                  }
               }

               // Every branch that reaches here marks layout and repaint, then refreshes the
               // parent container.
               this.context.node.setLayoutDirty(true);
               this.context.node.setNeedsRepaint(true);
               ShapeContainer changedContainer = (ShapeContainer)this.context.node.getParent().getContainer();
               this.getCommandContext().host.getEditor().getRefresher().refresh(changedContainer);
               if (reselect) {
                  activeCell.setSelection(new TextSelection(start));
               }

               // For a table cell, the new text height is compared with the one recorded at the
               // start.
               if (this.kind == TargetKind.cell) {
                  float height = container.getShapeNode().getHeight();
                  if (height != this.cellHeight) {
                     // Grow or shrink the table cell by the change in text height
                     Placeholder cellShape = (Placeholder)container.getShapeNode().getParent().getParent().getParent();
                     float shapeHeight = cellShape.getHeight();
                     // For example, text growing from 40 to 55 in a 60-high cell shape makes it
                     // 75. Width and height are rounded up to whole units.
                     float newHeight = height - this.cellHeight + shapeHeight;
                     ShapeResizer resizer = new ShapeResizer((ShapeContainer)cellShape.getContainer());
                     resizer.setSize((int)Math.round(Math.ceil(cellShape.getWidth())), (int)Math.round(Math.ceil(newHeight)));
                     cellShape.setLayoutDirty(true);
                     cellShape.setNeedsRepaint(true);
                     this.getCommandContext().host.getEditor().getRefresher().refresh(resizer.getNode());
                     this.getCommandContext().host.getActiveContext().setChanged(true);
                     // Updating cellHeight makes a later execute or restore measure from the new
                     // height.
                     this.cellHeight = height;
                  }
               }
            }
         }

         // A target linking to another shape gets the text at the start of that shape's first run,
         // with its own saveState. The caret goes onto the last inserted character, and empty
         // input leaves the selection alone.
         if (target instanceof ShapeTextLink) {
            ShapeNode linkedShape = (ShapeNode)((ShapeTextLink)target).shape;
            TextParagraph run = new ParagraphList((ShapeContainer)linkedShape.getContainer()).ensureRun(true);
            this.saveState();
            run.insertText(0, this.inputText);
            activeCell.host.getEditor().getRefresher().refresh((ShapeContainer)this.targetShape.getShape());
            if (this.inputText.length() > 0) {
               activeCell.setSelection(new TextSelection(run.getPosition(this.inputText.length() - 1)));
            }
         }
      }

      // Set after the first run, so later calls behave as repeats.
      if (!this.hasExecuted) {
         this.hasExecuted = true;
      }

      // The scroll happens only once per request, after all edits and refreshes.
      if (this.scrollPending) {
         this.scrollPending = false;
         EditorView.getInstance().scrollViewByCaretPos();
      }

   }

   @Override
   public final void restore() {
      // Without a recorded shape, nothing is undone.
      if (this.shapeRef != null) {
         super.restore();
         CellNode activeCell = this.resolveCell(this.context.host.getActiveContext());
         // With no cell selected any more (a tap away before the undo), the text alone goes back.
         if (activeCell == null) {
            return;
         }
         // caretAtEnd follows the cell's current flag, ready for the next execute.
         this.caretAtEnd = activeCell.isEditing();
         activeCell.setEditing(this.caretAtEnd);
         TextSelection selection = activeCell.getSelection();
         // If the active cell has no selection, a copy of the command's own cell selection is
         // applied to it instead.
         if (selection == null) {
            CellNode cell = this.resolveCell(this.context);
            selection = cell.getSelection();
            if (selection != null) {
               TextSelection copy = new TextSelection(selection.start, selection.end);
               activeCell.applySelection(copy);
               selection = copy;
            }
         }

         if (selection != null) {
            activeCell.applySelection(selection);
         }

         // The cell shape changes by the difference between the current height and cellHeight. For
         // example, text back at 40 against a stored 55 shrinks a 75-high cell to 60.
         if (this.kind == TargetKind.cell) {
            float height = this.shapeRef.getShapeNode().getHeight();
            if (height != this.cellHeight) {
               Placeholder cellShape = (Placeholder)this.shapeRef.getShapeNode().getParent().getParent().getParent();
               float newHeight = cellShape.getHeight() + (height - this.cellHeight);
               ShapeResizer resizer = new ShapeResizer((ShapeContainer)cellShape.getContainer());
               resizer.setSize((int)Math.round(Math.ceil(cellShape.getWidth())), (int)Math.round(Math.ceil(newHeight)));
               cellShape.setLayoutDirty(true);
               cellShape.setNeedsRepaint(true);
               this.getCommandContext().host.getEditor().getRefresher().refresh(resizer.getNode());
               this.getCommandContext().host.getActiveContext().setChanged(true);
            }
         }

      }
   }
}
