/*
 * Paints the axis decorations of a chart for the first primary-oriented and the first
 * secondary-oriented data item. Each is drawn either as a radar grid (spokes, value rings, radial
 * axis and labels) or as a cartesian axis set (axis lines, tick fills and edges, category labels,
 * value markers). All drawing goes through the one SeriesRenderer held by the painter. Its
 * labelRect and the shared TextRenderer label are overwritten as scratch state while labels are
 * laid out. Cartesian axis lines are computed once into the geometry's Outline and replayed on
 * later calls, while ticks, labels and markers are recomputed on every call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.view.Gravity;

public final class RadialPainter extends BaseRenderer {
	/**
	 * One renderer instance serves every item and every call, so its labelRect holds only the last
	 * label rectangle laid out.
	 */
	private SeriesRenderer renderer = new SeriesRenderer();

	/**
	 * Walks the items in order and stops painting an orientation once one item of it has been
	 * drawn, so later items with the same orientation add nothing.
	 */
	@Override
	protected final void draw(final Canvas canvas, final Paint paint, final ChartRenderContext context) {
		final ChartData chartData = context.chartData;
		boolean hasPrimary = false;
		boolean hasSecondary = false;

		for (int i = 0, count = chartData.getItems().getCount(); i < count; ++i) {
			final DataItem item = chartData.getItem(i);
			final ItemType itemKind = item.getItemType();
			final boolean isPrimary = item.getOrientation() == Orientation.PRIMARY;

			// only the first item of each axis group is painted
			if (!isPrimary || !hasPrimary) {
				// A secondary item is skipped only when a secondary item was already painted; the
				// outer test does the same for primary items.
				if (!isPrimary && hasSecondary) {
					continue;
				}

				// Radar: spokes and rings are centred in the plot area, with the radius set by its
				// shorter side.
				if (itemKind == ItemType.RADAR) {
					final SeriesRenderer raxis = this.renderer;

					AxisPair axes = context.chartData.getAxes();
					AxisGroup group = isPrimary ? axes.getPrimary() : axes.getSecondary();

					if (group != null) {
						AxisScale scale = group.getAxis(AxisKind.SECONDARY);
						Style style = scale.getStyle();
						if (!scale.isEmpty() && style.isVisible()) {
							Rect bounds = context.plotArea;
							// For a 400x300 plot area the radius is min(150, 200) = 150.
							float r = Math.min(bounds.height() / 2.0f, bounds.width() / 2.0f);
							float cx = bounds.left + bounds.width() / 2.0f;
							float cy = bounds.top + bounds.height() / 2.0f;

							final int lineCount = group.getAxis(AxisKind.PRIMARY).getCount();
							float deg = 0.0f;
							// One spoke per primary-axis entry, evenly spaced: 4 entries give a
							// step of 90 degrees. With 0 entries the float division yields
							// infinity and the loop draws nothing.
							float step = 360.0f / lineCount;
							PaintUtil.apply(style, paint);
							for (int j = 0; j < lineCount; ++j) {
								final double rad = (deg * Math.PI) / 180.0;
								// Angle 0 points straight up and angles grow clockwise, because x
								// uses sin and y subtracts cos in screen coordinates.
								canvas.drawLine(cx, cy, (float)(cx + r * Math.sin(rad)), (float)(cy - r * Math.cos(rad)), paint);
								deg += step;
							}

							final Geometry geometry = isPrimary ? context.primaryGeometry() : context.secondaryGeometry();
							final double max = scale.getMax();
							final double min = scale.getMin();
							// The positive rings use the larger of the two steps. Either step
							// below 1e-10 is replaced by 1, so the ring spacing passed to
							// drawSlice is never zero or negative.
							double positiveExtent = scale.getMajorStep();
							double negativeExtent = scale.getMinorStep();
							if (positiveExtent < negativeExtent) {
								positiveExtent = negativeExtent;
							}
							if (positiveExtent < 0.0000000001) {
								positiveExtent = 1;
							}
							if (negativeExtent < 0.0000000001) {
								negativeExtent = 1;
							}

							bounds = context.plotArea;
							// Pixels per value unit: a 400x300 area with min 0 and max 50 gives
							// 150 / 50 = 3 pixels per unit.
							float scale2 = (float)(Math.min(bounds.width(), bounds.height()) / 2.0f / (max - min));
							cx = bounds.left + bounds.width() / 2.0f;
							cy = bounds.top + bounds.height() / 2.0f;

							if (scale.isPrimaryVisible() && scale.getPrimarySide().getStyle().isVisible()) {
								SeriesRenderer.drawSlice(
										canvas, paint, cx, cy, scale.getPositiveValues(), scale2, min, max, positiveExtent,
										lineCount);
							}

							// Negative values are drawn with their own extent, derived from the
							// minor step.
							if (scale.isSecondaryVisible() && scale.getSecondarySide().getStyle().isVisible()) {
								SeriesRenderer.drawSlice(
										canvas, paint, cx, cy, scale.getNegativeValues(), scale2, min, max, negativeExtent,
										lineCount);
							}
						}
					}

					final SeriesRenderer renderer = this.renderer;
					final Geometry geometry = isPrimary ? context.primaryGeometry() : context.secondaryGeometry();

					AxisPair axes2 = context.chartData.getAxes();
					AxisGroup group2 = isPrimary ? axes2.getPrimary() : axes2.getSecondary();
					// The radial axis and its labels are painted after the spokes and rings, so
					// they sit on top of them.
					renderer.drawRadialAxis(canvas, paint, isPrimary, context);
					renderer.drawRadialLabels(canvas, paint, context, group2);
				} else if (itemKind == ItemType.HIDDEN || itemKind == ItemType.SPACER) {
					continue;
				} else {
					final SeriesRenderer renderer = this.renderer;
					AxisPair axes = context.chartData.getAxes();
					AxisGroup group = isPrimary ? axes.getPrimary() : axes.getSecondary();

					if (group != null) {
						final Geometry geometry = isPrimary ? context.primaryGeometry() : context.secondaryGeometry();
						final Outline outline = geometry.outline;
						AxisScale scale = group.getAxis(AxisKind.PRIMARY);
						AxisScale axis2 = group.getAxis(AxisKind.SECONDARY);
						// Axis lines are cached in the geometry's Outline. Once built is true, the
						// stored segments are replayed as they are and are not recomputed from the
						// plot area.
						if (!outline.built) {
							outline.primarySegments.clear();
							outline.secondarySegments.clear();

							Rect bounds = context.plotArea;
							if (!scale.isEmpty() && scale.getStyle().isVisible()) {
								// In a non-vertical geometry the primary axis runs horizontally
								// across the plot at its offset; a vertical geometry swaps the
								// directions of both lines.
								if (!geometry.isVertical) {
									float axis2ItemY = geometry.getOffset(true);
									outline.addSegment(bounds.left, axis2ItemY, bounds.right, axis2ItemY, true);
								} else {
									float axis2ItemX = geometry.getOffset(false);
									outline.addSegment(axis2ItemX, bounds.top, axis2ItemX, bounds.bottom, true);
								}
							}
							if (!axis2.isEmpty() && axis2.getStyle().isVisible()) {
								if (!geometry.isVertical) {
									float axis1ItemX = geometry.getOffset(false);
									outline.addSegment(axis1ItemX, bounds.top, axis1ItemX, bounds.bottom, false);
								} else {
									float axis1ItemY = geometry.getOffset(true);
									outline.addSegment(bounds.left, axis1ItemY, bounds.right, axis1ItemY, false);
								}
							}
							outline.built = true;
						}

						// The tick marks are not cached: they are drawn on every call.
						if (!scale.isEmpty() && scale.getStyle().isVisible()) {
							// Positive ticks use the major step and negative ticks use the minor
							// step.
							renderer.drawBarFill(
									canvas, paint, geometry, scale, axis2, isPrimary, scale.getPositiveValues(),
									scale.getMajorStep());
							renderer.drawBarFill(
									canvas, paint, geometry, scale, axis2, isPrimary, scale.getNegativeValues(),
									scale.getMinorStep());
						}
						if (!axis2.isEmpty() && axis2.getStyle().isVisible()) {
							// Edge lengths are in pixels: the step, scaled by the geometry.
							// Positive edges use the larger of the two steps.
							float barScale = geometry.getScale();
							renderer.drawBarEdge(
									canvas, paint, geometry, scale, axis2, isPrimary, axis2.getPositiveValues(),
									Math.max(geometry.majorStep, geometry.minorStep) * barScale);
							renderer.drawBarEdge(
									canvas, paint, geometry, scale, axis2, isPrimary, axis2.getNegativeValues(),
									(barScale * geometry.minorStep));
						}

						// Axis lines are drawn after the fills and edges, so they cover them. Each
						// list is painted with its own axis style.
						int pcount = outline.primarySegments.size();
						if (pcount > 0) {
							PaintUtil.apply(group.getAxis(AxisKind.PRIMARY).getStyle(), paint);
							for (int j = 0; j < pcount; ++j) {
								final Segment seg = outline.primarySegments.get(j);
								canvas.drawLine(seg.start.x, seg.start.y, seg.end.x, seg.end.y, paint);
							}
						}
						pcount = outline.secondarySegments.size();
						if (pcount > 0) {
							PaintUtil.apply(group.getAxis(AxisKind.SECONDARY).getStyle(), paint);
							for (int j = 0; j < pcount; ++j) {
								final Segment seg = outline.secondarySegments.get(j);
								canvas.drawLine(seg.start.x, seg.start.y, seg.end.x, seg.end.y, paint);
							}
						}
					}

					final SeriesRenderer catRenderer = this.renderer;
					Geometry geometry = isPrimary ? context.primaryGeometry() : context.secondaryGeometry();
					AxisPair mpair = context.chartData.getAxes();
					AxisGroup mgroup = isPrimary ? mpair.getPrimary() : mpair.getSecondary();
					// Category (primary-axis) labels, laid out according to orientation and
					// wrapMode.
					if (!SeriesRenderer.isHiddenScale(mgroup.getAxis(AxisKind.PRIMARY))) {
						if (!geometry.isVertical) {
							AxisScale catScale = mgroup.getAxis(AxisKind.PRIMARY);
							AxisScale valScale = mgroup.getAxis(AxisKind.SECONDARY);
							Rect bounds = context.plotArea;
							if (geometry.wrapMode == 0) {
								if (catScale.getLevelCount() > 1) {
									Geometry.WrapInfo wrap = geometry.wrapInfo;

									final Rect labelArea = geometry.secondaryLabel.bounds;
									if (labelArea != null) {
										final float clusterSize = wrap.rowSizes[0];
										float columnStep = geometry.unitSize;

										TextRenderer.LabelText label = TextRenderer.sharedLabel;
										// When the value axis is bottom-aligned, the first label
										// row is anchored to the bottom of the label area with
										// height wrap.rowSizes[0].
										boolean topAligned = catScale.getGroup().getAxis(AxisKind.SECONDARY).getAlign() == AlignKind.BOTTOM;
										if (topAligned) {
											catRenderer.labelRect.set(labelArea.left, (int)(labelArea.bottom - clusterSize), (int)(labelArea.left + columnStep), labelArea.bottom);
										} else {
											catRenderer.labelRect.set(labelArea.left, labelArea.top, (int)(labelArea.left + columnStep), (int)(labelArea.top + clusterSize));
										}

										final int levels = catScale.getLevelCount();
										final int itemCount = catScale.getCount();

										PaintUtil.apply(catScale.getStyle(), paint);
										float top = labelArea.top;
										float bottom = labelArea.bottom;
										float offset = labelArea.left;
										// itemCount + 1 separators span the full label-area
										// height: 3 items give lines at left, left+step,
										// left+2*step and left+3*step.
										for (int level = 0; level <= itemCount; ++level) {
											canvas.drawLine(offset, top, offset, bottom, paint);
											offset += columnStep;
										}

										// Labels are turned by -90 degrees when the wrap info is
										// multiline, and drawn at 90% of the scale that setup
										// gives.
										label.setup(null, wrap.multiline ? -90 : 0, Layout.Alignment.ALIGN_CENTER, Gravity.START, catScale.getLabels());
										label.textScale *= 0.9f;
										for (int jdx = 0; jdx < itemCount; ++jdx) {
											// Label levels are 1-based: this row is level 1, and
											// the loop below handles levels 2 through levels.
											label.text = catScale.getLabel(1, jdx);
											TextRenderer.draw(canvas, catRenderer.labelRect, label, false, true);
											// After this loop the rect lies just past the last
											// column, so each later level resets left before it is
											// drawn.
											catRenderer.labelRect.offset((int)columnStep, 0);
										}

										label.offset = 0;
										int direction = topAligned ? -1 : 1;
										// Each level takes its own height. Downward it shifts the rect
										// by the previous row's height: level 2 moves by sizes[0] and
										// is sizes[1] tall. When top-aligned it shifts upward by its
										// own height, so it ends where the previous row begins.
										for (int level = 2; level <= levels; ++level) { // skip first level
											// With rowSizes {20, 30} and a label area from 100 to
											// 200: downward, level 1 covers 100-120 and level 2
											// covers 120-150. Top-aligned, level 1 covers 180-200
											// and level 2 covers 150-180.
											catRenderer.labelRect.left = labelArea.left;
											catRenderer.labelRect.top = (int)(catRenderer.labelRect.top + direction * wrap.rowSizes[topAligned ? level - 1 : level - 2]);
											catRenderer.labelRect.right = (int)(catRenderer.labelRect.left + columnStep);
											catRenderer.labelRect.bottom = (int)(catRenderer.labelRect.top + wrap.rowSizes[level - 1]);
											for (int jdx = 0; jdx < itemCount; ++jdx) {
												label.text = catScale.getLabel(level, jdx);
												TextRenderer.draw(canvas, catRenderer.labelRect, label, false, false);
												catRenderer.labelRect.offset((int)columnStep, 0);
											}
										}
									}
								} else {
									catRenderer.drawColumns(canvas, paint, catScale, geometry, valScale);
								}
							} else if (geometry.wrapMode == 1) {
								catRenderer.drawStackedColumns(canvas, paint, catScale, geometry, valScale);
							} else if (geometry.wrapMode == 2) {
								catRenderer.drawColumns(canvas, paint, catScale, geometry, valScale);
							}
						} else {
							// In a vertical geometry, wrapMode 2 draws a polyline and every other
							// mode draws a series path.
							if (geometry.wrapMode == 2) {
								catRenderer.drawPolyline(canvas, paint, mgroup, geometry);
							} else {
								catRenderer.drawSeriesPath(context, canvas, paint, mgroup, geometry);
							}
						}
					}

					// Value-axis markers follow the same orientation split and are drawn after the
					// category labels.
					if (!SeriesRenderer.isHiddenScale(mgroup.getAxis(AxisKind.SECONDARY))) {
						if (!geometry.isVertical) {
							catRenderer.drawMarkers(canvas, paint, mgroup, geometry);
						} else {
							catRenderer.drawMarkersVertical(canvas, paint, mgroup, geometry);
						}
					}
				}

				// Each flag is set only after an item was actually painted, which closes its
				// orientation for the rest of the loop.
				hasPrimary = isPrimary ? true : hasPrimary;
				hasSecondary = !isPrimary ? true : hasSecondary;
			}
		}
	}
}
