/*
 * Routes taps, double taps and holds on a slide page for a shape's text or a table cell.
 * handleEvent drops the event when settings are locked, when no page is loaded, or when the tap
 * lands on a hidden shape, and otherwise hands it to the base controller's handler list. Two
 * handlers are registered: a detector that works out what a click or double click hit and stores
 * the result in selectionTarget, and an action handler that moves the text cursor and toggles the
 * selection toolbar. The action handler's accepts reads selectionTarget without setting it, so it
 * relies on the value the detector last stored.
 */
package unnamed;

public final class ChartSelectTool extends BaseController {

	/**
	 * How the current selection is being edited: as a whole shape's text (CellNode), as a table
	 * cell (TableSelection in cell mode), or neither, where unknow is the reset value.
	 */
	public enum SelectionTarget {
		shape,
		cell,
		unknow;
	}
	
	/**
	 * Toolbar toggle state kept across clicks: perform shows the toolbar when this is false and
	 * only clears it when true, so repeated taps on the cursor alternate, and most other paths
	 * reset it to false.
	 */
	boolean popupShown = false;
	/**
	 * Written by the detector's accepts and onHold and by the action handler's onDoubleClick, and
	 * read by both handlers to pick the shape or cell branch.
	 */
	protected SelectionTarget selectionTarget = SelectionTarget.unknow;
	
	public ChartSelectTool(AppContext appContext) {
		super(appContext);
		// The detector is added before the action handler, and both inner classes read the same
		// outer fields.
		HandlerList handlers = this.handlers;
		handlers.add(new ChartSelectPointer());
		handlers.add(new ChartSelectClick());
	}
	
	@Override
	public boolean handleEvent(InputEvent event) {
		PageState pageState = getEditor().getPageState();
		boolean handled;
		// A locked editor or a missing page refuses the event before any hit test.
		if (!getEditor().getSettings().isLocked() && pageState.getPage() != null) {
			GroupShape root = pageState.getPage().getLayer().getRoot();
			// Maps the first pointer's screen position to a page point, then finds the shape under
			// it by walking the layer tree from its root group.
			Point point = pageState.getHitTester().hitTest(-1, (int) event.getX(0), (int) event.getY(0), null);
			GroupShape hit = NodeUtil.findAt((GroupShape) root, point.getX(), point.getY());
			// hidden shapes do not take the event
			if (hit != null && !hit.isVisible()) {
				// A hidden shape under the tap refuses the event, and the selection manager gets a
				// cursor event at fixed negative coordinates instead of the tap position.
				getEditor().getSelectionManager().dispatch(new CursorEvent(-20, -20));
				handled = false;
			} else {
				handled = super.handleEvent(event);
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Detector whose accepts does the selection work for clicks and double clicks, updating
	 * selectionTarget, the editor tools and the input connection as side effects, while holds and
	 * double clicks are passed on through the base class.
	 */
	final class ChartSelectPointer extends GestureDetectorHandler {
		
		/**
		 * Branches on the exact runtime class of the hit, so any class other than GroupShape or
		 * TableGrid returns false with no effect. A null hit dispatches a cursor event at (-1,
		 * -1). A plain group enters editing, highlights the selection and sets the shape target. A
		 * table grid whose target is a TableGrid returns true only when the node under the point
		 * is a TableContainer, after moving the cell index and starting cell editing.
		 */
		private boolean handleShapeHit(GroupShape hit, Point point) {
			boolean elementSelected = false;
			if (hit == null) {
				getEditor().getSelectionManager().dispatch(new CursorEvent(-1, -1));
			} else if (hit.getClass().equals(GroupShape.class)) {
				appContext.editorTools.setEditing(true);
				SelectedObject selObject = getEditor().getSelectionManager().getSelected();
				if (selObject != null) {
					((ActionContext) selObject).highlighted = true;
				}
				selectionTarget = SelectionTarget.shape;
				elementSelected = true;
			} else if (hit.getClass().equals(TableGrid.class)) {
				GroupShape tableHit = hit.getTarget();
				if (tableHit instanceof TableGrid) {
					SelectionManager selectionManager = getEditor().getSelectionManager();
					SelectedObject selObject = selectionManager.getSelected();
					// setEditing is called only when the table is not already the selected shape,
					// so a second tap inside a selected table keeps the existing selection.
					if (selObject == null || selObject.getShape() != tableHit) {
						appContext.editorTools.setEditing(true);
						// Re-read after setEditing so that selectCell works on the selection that
						// exists now, not the one read before.
						selObject = selectionManager.getSelected();
					}
					
					GroupShape barTarget = selectionManager.getNodeFinder().findNodeAt(point);
					if (barTarget instanceof TableContainer) {
						selectCellAt(barTarget);
						selectCell(selObject);
						return true;
					}
				}
				elementSelected = false;
			}
			return elementSelected;
		}
		
		/**
		 * Row comes from the parent row's index minus one and column from the cell placeholder.
		 * For example, a parent row index of 3 and a column index of 2 set cell index (2, 2). A
		 * parent that is not a TableRow, or a placeholder that is not a TableCell, throws
		 * ClassCastException.
		 */
		private void selectCellAt(GroupShape barTarget) {
			int row = ((TableRow) barTarget.getParentNode()).getRowIndex() - 1;
			int column = ((TableCell)barTarget.getPlaceholder()).getColumnIndex();
			appContext.editorTools.setCellIndex(row, column);
		}
		
		/**
		 * Takes a page point from the hit tester and looks it up from the layer root, the same way
		 * handleEvent does, but without a check for a loaded page.
		 */
		private GroupShape findShapeAt(Point pt) {
			GroupShape root = getEditor().getPageState().getPage().getLayer().getRoot();
			return NodeUtil.findAt((GroupShape)root, pt.getX(), pt.getY());
		}
	  
		/**
		 * Shows the editor menu and returns true for a placeholder shape, a picture, or a chart
		 * placeholder whose findChild for C2006_CHART with 0 is non-null. A null hit, or any other
		 * placeholder, returns false with no side effects.
		 */
		private boolean handleTextHit(GroupShape hit) {
			if (hit != null) {
				Placeholder pholder = hit.getPlaceholder();
				if (pholder instanceof PlaceholderShape || pholder instanceof PictureShape) {
					appContext.editorTools.showMenu();
					return true;
				} else if (pholder instanceof ChartPlaceholder && pholder.findChild(ElementType.C2006_CHART, 0) != null) {
					appContext.editorTools.showMenu();
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Only a TableSelection starts cell editing and switches the target to cell; any other
		 * selection leaves both unchanged.
		 */
		private void selectCell(SelectedObject selObject) {
			if (selObject instanceof TableSelection) {
				((TableSelection)selObject).startEditing();
				selectionTarget = SelectionTarget.cell;
			}
		}
		
		@Override
		public boolean accepts(InputEvent event) {
			boolean accept = false;
			
			// Cast without a type check, so the current selection must be an ActionContext or
			// null.
			ActionContext selContext = (ActionContext) getEditor().getSelectionManager().getSelected();
			PageState pageState = getEditor().getPageState();
			switch(event.type) {
				case POINTER_DOUBLE_CLICK:{
					CellNode selCellEditor = null;
					if (selContext != null) {
						// A double click marks the selection highlighted, while the click branch
						// below clears it.
						selContext.highlighted = true;
					}
					
					if (selContext instanceof CellNode) {
						selectionTarget = SelectionTarget.shape;
						selCellEditor = (CellNode)selContext;
					} else if (selContext instanceof TableSelection && ((TableSelection) selContext).isCellMode()) {
						selectionTarget = SelectionTarget.cell;
						selCellEditor = ((TableSelection) selContext).getCellEditor();
					} else {
						selectionTarget = SelectionTarget.unknow;
					}
					
					// hit test using pos
					int pageIndex = -1;
					// Page index -1 is passed to the hit tester, the same as in handleEvent and
					// findShapeAt's callers.
					Point point = pageState.getHitTester().hitTest(pageIndex, (int)event.getX(0), (int)event.getY(0), null);
					
					if (selectionTarget != SelectionTarget.unknow) {
						// A known target with no cell editor, meaning a table in cell mode whose
						// getCellEditor is null, is accepted at once.
						if (selCellEditor == null) {
							accept = true;
							break;
						}
						
						// Child 1 of the editor is cast to ShapeFlag. A disabled flag accepts the
						// double click here, but an existing empty text selection turns that back
						// to false.
						ShapeFlag sflag = (ShapeFlag)selCellEditor.getChild(1);
						if (!sflag.isEnabled()) {
							accept = true;
						}
						
						TextSelection textSelection = selCellEditor.getTextSelection();
						if (textSelection != null && textSelection.isEmpty()) {
							accept = false;
						}
						
						// Most branches below overwrite accept. The earlier value survives only
						// when the tap lands on the shape or cell already being edited and the
						// fixed and flag test does not set true, or when a tap inside the table
						// finds no TableContainer.
						GroupShape hit = findShapeAt(point);
						if (hit != null) {
							if (handleTextHit(hit)) {
								// A hit on a placeholder, picture or chart shows the menu, calls
								// onEditModeEntered on the input connection and refuses the event.
								getEditor().getInputConnection().onEditModeEntered();
								accept = false;
							} else if (selectionTarget == SelectionTarget.shape){
								// A shape other than the one being edited goes to handleShapeHit,
								// which may switch editing to it.
								if (hit != selCellEditor.shape) {
									accept = handleShapeHit(hit, point);
								} else {
									Placeholder shapePlaceholder = selCellEditor.shape.getPlaceholder();
									ShapeCheck check = new ShapeCheck(selCellEditor.shape);
									// On the edited shape itself, the double click is accepted
									// only when the shape check is not fixed and the flag is
									// enabled.
									if (!check.isFixed()) {
										if (sflag.isEnabled()) {
											accept = true;
										}
									}
								}
							} else if (selectionTarget == SelectionTarget.cell) {
								// The table selection's shape is the table, which the hit test
								// finds on the slide: a hit on it means the tap stayed inside the table.
								if (hit == selContext.shape) {
									// The node finder, unlike findShapeAt, resolves down to the
									// cell container under the point.
									GroupShape newHit = getEditor().getSelectionManager().getNodeFinder().findNodeAt(point);
									if (newHit instanceof TableContainer) {
										// A tap on another cell moves the cell index, restarts
										// cell editing and accepts.
										if (newHit != selCellEditor.shape) {
											selectCellAt(newHit);
											selectCell(selContext);
											accept = true;
										} else {
											Placeholder shapePlaceholder = selCellEditor.shape.getPlaceholder();
											CellCheck check = new CellCheck(selCellEditor.shape);
											
											if (!check.isFixed()) {
												if (sflag.isEnabled()) {
													accept = true;
												}
											}
										}
									}
								} else {
									accept = handleShapeHit(hit, point);
								}
							}
						} else {
							// An empty spot calls onEditModeEntered, dispatches a cursor event at
							// (-1, -1) and refuses.
							getEditor().getInputConnection().onEditModeEntered();
							getEditor().getSelectionManager().dispatch(new CursorEvent(-1, -1));
							accept = false;
						}
					} else {
						// With no text target, a menu hit refuses the event. Otherwise
						// handleShapeHit runs, and for a null hit it only dispatches the (-1, -1)
						// cursor event.
						GroupShape hit = findShapeAt(point);
						
						if (handleTextHit(hit)) {
							accept = false;
						} else {
							accept = handleShapeHit(hit, point);
						}
					}
				} break;
				case POINTER_CLICK: {
					CellNode selCellEditor = null;
					// The shape a click must stay on to keep editing: the edited shape for shape
					// text, or the table's parent node for a cell.
					GroupShape parent = null;
					InputConnectionHost inputHost = getEditor().getInputConnection();
					
					if (selContext != null) {
						selContext.highlighted = false;
					}
					
					if (selContext instanceof CellNode) {
						selectionTarget = SelectionTarget.shape;
						selCellEditor = (CellNode)selContext;
						parent = selCellEditor.shape;
					} else if (selContext instanceof TableSelection && ((TableSelection) selContext).isCellMode()){
						TableSelection tableSel = (TableSelection)selContext;
						selCellEditor = tableSel.getCellEditor();
						parent = (GroupShape) tableSel.shape.getParentNode();
						selectionTarget = SelectionTarget.cell;
						
						// Only an editor with a text selection and an active input connection lets
						// a click outside the table group end cell editing here.
						if (selCellEditor != null && selCellEditor.getTextSelection() != null && inputHost.isActive()) {
							// Checks whether the hit shape lies outside the table group
							Point pt = getEditor().getPageState().getHitTester().hitTest(-1, (int)event.getX(0), (int)event.getY(0), null);
							GroupShape hit = findShapeAt(pt);
							
							if (hit != null && hit != parent) {
								// Leaving the group clears the table selection, disables the flag,
								// calls onEditModeEntered while input is active, and refuses.
								tableSel.clear();
								ShapeFlag sflag = (ShapeFlag)selCellEditor.getChild(1);
								if (sflag.isEnabled())
									sflag.clearFlag();
								
								if (getEditor().getInputConnection().isActive()) {
									getEditor().getInputConnection().onEditModeEntered();
								}
							  
								accept = false;
								break;
							} else {
								// Inside the group, a different cell container moves editing to
								// that cell and resets popupShown, so the first tap on the cursor
								// in the new cell shows the toolbar again.
								GroupShape hitShape = getEditor().getSelectionManager().getNodeFinder().findNodeAt(pt);
								if ((hitShape instanceof TableContainer) && hitShape != selCellEditor.shape) {
									selectCellAt(hitShape);
									selectCell(tableSel);
									// Fetched again because selectCell switched the edited cell,
									// and the bounds checks below must use the new one.
									selCellEditor = tableSel.getCellEditor();
									popupShown = false;
								}
							}
						}
					} else {
						selectionTarget = SelectionTarget.unknow;
					}
					
					if (selectionTarget != SelectionTarget.unknow && selCellEditor != null) {
						final ShapeFlag sflag = (ShapeFlag)selCellEditor.getChild(1);
						Bounds bounds = selCellEditor.shape.getBounds((Bounds) null);
						
						HitTester hitTester = pageState.getHitTester();
						Bounds hitBounds = hitTester.hitTestBounds(pageState.getPageIndex(), bounds, null);						
						// The edited shape's screen bounds decide the case. A tap outside them
						// runs the final else, which disables the flag, calls onEditModeEntered
						// and refuses.
						if (hitBounds.contains(event.getX(0), event.getY(0))) {
							if (selCellEditor.getTextSelection() != null) {
								
								// With an empty text selection, the text rectangles are scanned. A
								// tap on any of them clears pending selection state, and if input
								// is inactive it gives input focus and refuses the click.
								if (selCellEditor.getTextSelection().isEmpty()) {
									boolean foundString = false;
									final int rectsSize = selCellEditor.getRects().size();
									int pageIndex = pageState.getPageIndex();
									Bounds textRect;
									
									for (int i = 0; i < rectsSize; i++) {
										textRect = selCellEditor.getRects().get(i);
										hitBounds = hitTester.hitTestBounds(pageIndex, textRect, null);
										
										if (hitBounds.contains(event.getX(0), event.getY(0))) {
											foundString = true;
											break;
										}
									}
									
									SelectionManager.SelectionState selState = getEditor().getSelectionManager().getSelectionState();
									if (selState != null && foundString) {
										if (selState.hasPending()) {
											selState.clearPending();
										}
										
										if (!inputHost.isActive()) {
											inputHost.onFocusChanged(true);
											accept = false;
											break;
										}
									}
								}
									
								// A page hit on a shape other than parent disables the flag and
								// refuses; a hit on parent, or no hit, accepts.
								Point pt = hitTester.hitTest(-1, (int)event.getX(0), (int)event.getY(0), null);
								GroupShape hit = findShapeAt(pt);
								if (hit != null && hit != parent) {
									if (sflag.isEnabled()) {
										sflag.clearFlag();
									}
									if (inputHost.isActive()) {
										inputHost.onEditModeEntered();
									}
									
									accept = false;
								} else {
									accept = true;
								}
							} else {
								// With no text selection, only a table that is currently editing a
								// cell accepts.
								if (selectionTarget == SelectionTarget.cell) {
									TableSelection tableSel = (TableSelection)selContext;
									if (tableSel.isEditingCell())
										accept = true;
								}
							}
						} else {
							if (sflag.isEnabled()) {
								sflag.clearFlag();
							}
							if (inputHost.isActive()) {
								inputHost.onEditModeEntered();
							}
							accept = false;
						}
					}
				} break;
				default: break;
			}
			return accept;
		}
	  
		@Override
		public boolean onHold(InputEvent event) {
			final SelectionManager selectionManager = getEditor().getSelectionManager();
			final SelectedObject selection = selectionManager.getSelected();
			final GroupShape shape = selection.getShape();
			if (selection instanceof CellNode && shape != null) {
				// The shape's own position and size are mapped to screen bounds for the current
				// page. A hold outside them moves the cursor to the hold point.
				final Bounds bounds = new Bounds(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
				final PageState pageState = getEditor().getPageState();
				final Bounds screenBounds = pageState.getHitTester().hitTestBounds(pageState.getPageIndex(),
								bounds, null);
				if (!screenBounds.contains(event.getX(0), event.getY(0))) {
					selectionManager.dispatch(new CursorEvent((int) event.getX(0), (int) event.getY(0)));
				}
			}
          
			// A CellNode selection forces the shape target, whatever the last click stored.
			if (selection instanceof CellNode) {
				selectionTarget = SelectionTarget.shape;
			}
          
			if (selectionTarget == SelectionTarget.shape) {
				if (shape == null) {
					return false;
				}
				appContext.editorTools.setShapeBounds(shape.getX(), shape.getY(),
												shape.getWidth(), shape.getHeight());
				final Placeholder pholderType = shape.getPlaceholder();
				// Pictures pass on with (true, true), like the no-target case, and other shapes
				// pass on with false.
				if (pholderType instanceof PictureShape) {
					passThrough(event, true, true);
				} else {
					passThrough(event, false);
				}
			} else if (selectionTarget == SelectionTarget.cell) {
				final TableSelection tableSel = (TableSelection) selection;
				if (tableSel.getCellEditor() != null) {
					GroupShape cellShape = tableSel.getCellEditor().shape;
					appContext.editorTools.setShapeBounds(cellShape.getX(), cellShape.getY(),
					                                cellShape.getWidth(), cellShape.getHeight());
					passThrough(event, false);
				}
			} else {
				// With no target, onEditModeEntered is called while input is active, before the
				// event is passed on.
				final InputConnectionHost inputHost = getEditor().getInputConnection();
				if (inputHost.isActive()) {
					inputHost.onEditModeEntered();
				}
				passThrough(event, true, true);
			}
			return true;
		}
	  
		@Override
		public boolean onDoubleClick(InputEvent event) {
			passThrough(event, false);
			return true;
		}
	}
	
	/**
	 * Action handler that works only while a shape or cell is being edited: it places the cursor
	 * on a click and decides whether the selection toolbar appears.
	 */
	final class ChartSelectClick extends GestureActionHandler {
		
		@Override
		public boolean accepts(InputEvent event) {
			boolean accept = false;
			
			switch(event.type) {
				case POINTER_CLICK: {
					// Accepts a click only when the stored target is known and the editor's child
					// 1 flag is enabled. A cell target with no cell editor leaves flag null and
					// refuses.
					if (selectionTarget != SelectionTarget.unknow) {
						SelectedObject selObject = getEditor().getSelectionManager().getSelected();
						CellNode selCellEditor = null;
						if (selectionTarget == SelectionTarget.shape) {
							// The cast relies on selectionTarget: a shape target requires the
							// selection to be a CellNode.
							selCellEditor = (CellNode) selObject;
						} else if (selectionTarget == SelectionTarget.cell) {
							selCellEditor = ((TableSelection)selObject).getCellEditor();
						}
						
						ShapeFlag flag = selCellEditor == null ? null : (ShapeFlag) selCellEditor.getChild(1);
						if (flag != null && flag.isEnabled()) {
							accept = true;
						}
					}
				} break;
				default: break;
			}
			
			return accept;
		}
		
		@Override
		public boolean onDoubleClick(InputEvent event) {
			if (selectionTarget != SelectionTarget.unknow) {
				SelectionManager selectionManager = getEditor().getSelectionManager();
				SelectedObject selObject = selectionManager.getSelected();
				CellNode selCellEditor = null;
				
				if (selObject instanceof CellNode) {
					selectionTarget = SelectionTarget.shape;
					selCellEditor = (CellNode) selObject;
				} else if (selObject instanceof TableSelection &&
						((TableSelection) selObject).isCellMode()) {
					selectionTarget = SelectionTarget.cell;
					selCellEditor = ((TableSelection) selObject).getCellEditor();
				}
				
				PageState pageState = getEditor().getPageState();
				HitTester hitTester = pageState.getHitTester();
				Bounds bounds = selCellEditor == null ? null : selCellEditor.shape.getBounds((Bounds) null);
				if (selCellEditor != null && hitTester.hitTestBounds(pageState.getPageIndex(), bounds, null).contains(event.getX(0), event.getY(0))
						&& selCellEditor.getSelectionStart() != null) {
					selectionManager.dispatch(new PointEvent((int) event.getX(0), (int) event.getY(0)));
					InputConnectionHost inputHost = getEditor().getInputConnection();
					if (!inputHost.isActive()) {
						inputHost.onFocusChanged(true);
					}
				} else {
					passThrough(event, true, true);
				}
			} else {
				passThrough(event, true, true);
			}
			return true;
		}
		
		@Override
		public void perform(InputEvent event) {
			// A double tap the detector caught selects at the point.
			if (event.type == InputMethodAction.POINTER_DOUBLE_CLICK) {
				onDoubleClick(event);
				return;
			}
			if (selectionTarget != SelectionTarget.unknow) {
				final SelectionManager selectionManager = getEditor().getSelectionManager();
				final SelectedObject selObject = selectionManager.getSelected();
				CellNode selCellEditor = null;
				boolean movePopupShown = false;
				// movePopupShown first holds whether the shape or cell check reports fixed; below
				// it is reused to mean the tap landed on the cursor.
				if (selectionTarget == SelectionTarget.shape) {
					selCellEditor = (CellNode) selObject;
					GroupShape txtContainer = selCellEditor.shape;
					if (txtContainer != null) {
						movePopupShown = new ShapeCheck(txtContainer).isFixed();
					}
				} else if (selectionTarget == SelectionTarget.cell) {
					selCellEditor = ((TableSelection) selObject).getCellEditor();
					GroupShape groupShape = selCellEditor.shape;
					Placeholder pholder = groupShape.getPlaceholder();
					CellCheck check = new CellCheck(groupShape);
					movePopupShown = check.isFixed();
				}
			
				final InputConnectionHost inputHost = getEditor().getInputConnection();
				// A check that is not fixed, with input inactive, places the cursor at the tap,
				// gives focus and resets popupShown, skipping the cursor comparison.
				if (!movePopupShown && !inputHost.isActive()) {
					getEditor().getSelectionManager().dispatch(
							new CursorEvent((int) event.getX(0), (int) event.getY(0)));
					inputHost.onFocusChanged(true);
					popupShown = false;
				} else {
					final SelectionManager.SelectionState selState = selectionManager.getSelectionState();
					if (selState != null && selState.isDismissed()) {
						popupShown = false;
					}
					
					// Editability and the selection start are captured before and after
					// dispatching a cursor event at the tap, to tell whether the cursor stayed
					// where it was.
					final boolean beforeContent = selCellEditor.isEditable();
					TextSelection textSelection = selCellEditor.getTextSelection();
					final TextPosition cursorPos;
					if (textSelection != null && !textSelection.isEmpty()) {
						cursorPos = textSelection.start;
					} else {
						cursorPos = null;
					}
					
					getEditor().getSelectionManager().dispatch(
							new CursorEvent((int) event.getX(0), (int) event.getY(0)));
			
					textSelection = selCellEditor.getTextSelection();
					final TextPosition cursorPos2;
					if (textSelection != null && !textSelection.isEmpty()) {
						cursorPos2 = textSelection.start;
					} else {
						cursorPos2 = null;
					}
					
					final boolean afterContent = selCellEditor.isEditable();
					if (cursorPos != null && cursorPos2 != null) {
						// Same element, and either the same offset with unchanged editability or
						// an offset shift of exactly one with editability flipping, counts as a
						// tap on the cursor. For example, offset 5 before, 4 after, editable only
						// after gives 5 - 4 == 1, so true.
						movePopupShown = cursorPos.getElement() == cursorPos2.getElement() &&
								(cursorPos.getOffset() == cursorPos2.getOffset() && beforeContent == afterContent ||
								cursorPos.getOffset() - cursorPos2.getOffset() == 1 && afterContent && !beforeContent ||
								cursorPos2.getOffset() - cursorPos.getOffset() == 1 && beforeContent && !afterContent);
					} else {
						movePopupShown = false;
					}
					// A tap on the cursor with input active toggles: a hidden toolbar is shown
					// through didShowToolbar, and a shown one only resets popupShown. With input
					// inactive it gives focus instead.
					if (movePopupShown) {
						if (inputHost.isActive()) {
							if (!popupShown) {
								popupShown = didShowToolbar(selState, event);
							} else {
								popupShown = false;
							}
						} else {
							inputHost.onFocusChanged(true);
							popupShown = false;
						}
					} else if (selectionTarget == SelectionTarget.cell &&
							cursorPos == null && cursorPos2 != null) {
						if (!inputHost.isActive()) {
							inputHost.onFocusChanged(true);
						}
						popupShown = false;
					} else {
						popupShown = false;
					}
				}
			}
		}
	}
	
	/**
	 * Shows the selection state at the tap's x and 54 units above its y (16 + 38). For example, a
	 * tap at y 200 gives 146. It returns true even when selState is null, so popupShown becomes
	 * true either way.
	 */
	private boolean didShowToolbar(SelectionManager.SelectionState selState, InputEvent event) {
		if (selState != null) {
			// place the toolbar above the touch point
			selState.showAt((int) event.getX(0), (int) event.getY(0) - 16 - 38);
		}
		return true;
	}
	
}
