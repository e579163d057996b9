/*
 * Works out the plot rectangle and the axis label rectangles for a chart before anything is drawn,
 * writing every result into the shared ChartRenderContext: its plotArea, its primary and secondary
 * Geometry objects and its title padding. layoutChart first insets the bounds and sets the plot
 * area, either as a padded square in polar mode or by scaling the data's own bounds. It then picks
 * a phase by chart kind: radial label layout (3), bar and axis layout (1), or both for combo
 * charts (2). Axis layout measures label thickness for each axis group and places label rectangles
 * beside the plot area, then trims the plot area where labels or the title overflow and lays the
 * axes out again. Each pass reads plotArea as the previous pass left it, so the order of trimming
 * and re-layout matters.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

public final class ChartAxisRenderer extends ChartRendererBase {
	/**
	 * Shared helper that lays out radial labels and measures label thickness for every axis group
	 * this renderer handles.
	 */
	private AxisLabelLayout barLabelPlacer;
	/**
	 * Lays out the chart title; it is called again whenever the plot bottom or the title's top
	 * padding changes.
	 */
	private AxisTitleRenderer axisTitleLayout;
	/**
	 * Title height saved in the polar path of layoutBars before the axes are laid out again;
	 * compared afterwards to see whether the title grew.
	 */
	private float lastLabelOffset;
	
	public ChartAxisRenderer() {
		barLabelPlacer = new AxisLabelLayout();
		axisTitleLayout = new AxisTitleRenderer();
		lastLabelOffset=0;
	}
	
	@Override
	protected final void layoutChart(ChartRenderContext ctx, Rect inputBounds, Paint measure) {
		// Reset on every layout because only the polar title branch of layoutBars writes this
		// field.
		lastLabelOffset=0;

		ChartData chartData = ctx.chartData;
		boolean isPolarMode = isPolarMode(chartData.getBounds());

		// Order matters: the outer inset changes inputBounds, and calculatePlotArea then derives
		// the plot area from the inset bounds.
		setupMinimumOuterPadding(isPolarMode, inputBounds);
		calculatePlotArea(ctx, ctx.chartData, isPolarMode, inputBounds);

		// Simple charts get radial labels only (phase 3), combo charts get bars and radial labels
		// (phase 2), and every other chart gets bar and axis layout (phase 1).
		if(ChartTypeChecks.isSimpleChart(chartData)) 
			layoutWithPadding(inputBounds, measure, ctx, 3, isPolarMode);
		else if(ChartTypeChecks.isComboChart(chartData)){
			layoutBars(inputBounds, measure, ctx, 2, isPolarMode);
			layoutWithPadding(inputBounds, measure, ctx, 2, isPolarMode);
			boolean isFirstSeriesBar = isFirstSeriesBar(ctx, 2);
			// Axes are laid out once more after layoutWithPadding, which may have shrunk plotArea
			// in polar mode, so the axis geometry matches the final plot area.
			layoutAxisWithFlags(ctx, measure, inputBounds, 2, isFirstSeriesBar, isPolarMode);
		}else layoutBars(inputBounds, measure, ctx, 1, isPolarMode);
	}

	private void setupMinimumOuterPadding(boolean isPolarMode, Rect inputBounds) {
		if (isPolarMode) {
			// dpToPx returns a float that is truncated here, so each side moves by a whole number
			// of pixels.
			int padding = (int) DisplayMetricsUtil.dpToPx(10);
			inputBounds.left += padding;
			inputBounds.top += padding;
			inputBounds.right -= padding;
			inputBounds.bottom -= padding;
		}
	}

	private void calculatePlotArea(ChartRenderContext ctx, ChartData chartData, boolean isPolarMode, Rect inputBounds) {
		if(isPolarMode) {
			if(hasPolarChartContent(chartData)) {
				adjustToSquare(inputBounds);
				// Keep 10 dp minimum padding
				int padding = (int) DisplayMetricsUtil.dpToPx(10);
				// Each edge is clamped against its opposite edge so the rectangle can never
				// invert; for example, a 15 px wide area with a 20 px padding ends with left equal
				// to right and zero width.
				inputBounds.left += padding;
				if (inputBounds.left > inputBounds.right) inputBounds.left = inputBounds.right;
				inputBounds.right -= padding;
				if (inputBounds.right < inputBounds.left) inputBounds.right = inputBounds.left;
				inputBounds.top += padding;
				if (inputBounds.top > inputBounds.bottom) inputBounds.top = inputBounds.bottom;
				inputBounds.bottom -= padding;
				if (inputBounds.bottom < inputBounds.top) inputBounds.bottom = inputBounds.top;

			}

			// In polar mode plotArea is a straight copy of the padded inputBounds, so the two
			// share the same coordinates.
			ensureValidDimensions(inputBounds);
			Rect plotArea = ctx.plotArea;
			plotArea.set(inputBounds);
		} else {
			Rect plotArea = ctx.plotArea;
			ChartBounds chartBounds = chartData.getBounds();

			// getRight and getBottom are added to the scaled left and top, so they act as extents
			// rather than edges; with l2 = 20, r2 = 200 and maxRight = 180 the right edge is
			// min(220, 180) = 180.
			float l2 = ctx.scaleX((float) chartBounds.getLeft());
			float t2 = ctx.scaleY((float) chartBounds.getTop());
			float r2 = ctx.scaleX((float) chartBounds.getRight());
			float b2 = ctx.scaleY((float) chartBounds.getBottom());
			plotArea.set((int) l2, (int) t2, (int) Math.min(r2 + l2, ctx.maxRight), (int) Math.min(b2 + t2, ctx.maxBottom));
		}
		ensureValidDimensions(inputBounds);
	}

	private boolean isPolarMode(ChartBounds chartBounds) {
		return chartBounds.getMode() == ChartMode.POLAR;
	}

	private boolean hasPolarChartContent(ChartData chartData) {
		// Returns true at the first non-null item that is a pie, donut, area or bar type; null
		// items are skipped, and an empty table gives false.
		DataTable seriesViews = chartData.getItems();
		int itemCount = chartData.getItemCount();
		for(int i = 0 ; i < itemCount ; i++) {
			DataItem dataPointView = seriesViews.getItem(i);
			if(dataPointView != null) {
				ChartType chartType = dataPointView.getChartType();
				if(chartType == ChartType.PIE || chartType == ChartType.DONUT)
					return true;
				if(ChartType.isArea(chartType))
					return true;
				if(ChartType.isBar(chartType))
					return true;
			}
		}
		return false;
	}

	// Shrinks the longer side so that the bounds become square.
	private void adjustToSquare(Rect inputBounds) {
		int width = inputBounds.width();
		int height = inputBounds.height();
		// The difference is halved with integer division before it becomes a float; width 300 and
		// height 200 give delta 50, so left and right each move in by 50 and leave a 200 by 200
		// square. An odd difference such as 301 versus 200 leaves the width one pixel larger than
		// the height.
		float delta = Math.abs(width - height) / 2;
		if(width > height) {
			inputBounds.left+= delta;
			inputBounds.right -= delta;
		} else {
			inputBounds.top+= delta;
			inputBounds.bottom -= delta;
		}
	}

	@Override
	protected final void onSeriesLayout(Orientation orientation, AxisKind axisType,
			ChartRenderContext ctx, Rect inputBounds) {
	}

	private void layoutWithPadding(Rect inputBounds, Paint measure,
			ChartRenderContext ctx, int phase, boolean isPolarMode) {
		// In polar mode labels are laid out twice: once to get the radial padding, and again after
		// the plot area has shrunk by that padding.
		drawSeries(ctx, inputBounds, measure, phase);
		if(isPolarMode) {
			// The padding is read after the first drawSeries call, and every edge is clamped so
			// the plot area cannot invert.
			Geometry.RadialLabelState padding = ctx.primaryGeometry().radialPadding;
			Rect plotArea = ctx.plotArea;

			plotArea.left+=padding.padLeft;
			if(plotArea.left > plotArea.right) plotArea.left = plotArea.right;
			plotArea.right-=padding.padRight;
			if(plotArea.right < plotArea.left) plotArea.right = plotArea.left;
			plotArea.top+=padding.padTop;
			if(plotArea.top > plotArea.bottom) plotArea.top = plotArea.bottom;
			plotArea.bottom-=padding.padBottom;
			if(plotArea.bottom < plotArea.top) plotArea.bottom = plotArea.top;
			drawSeries(ctx, inputBounds, measure, phase);
		}
	}

	private void drawSeries(ChartRenderContext ctx, Rect inputBounds,
			Paint measure, int phase) {
		final AxisPair axes = ctx.chartData.getAxes();
		// Phase 3 lays out radial labels for both the primary and secondary axis groups whenever
		// they exist.
		if(phase == 3) {
			AxisGroup primary = axes.getPrimary();
			if(primary != null) {
				barLabelPlacer.layoutRadialLabels(ctx, primary, measure,ctx.primaryGeometry());
			}
			AxisGroup secondary = axes.getSecondary();
			if(secondary != null){
				barLabelPlacer.layoutRadialLabels(ctx, secondary, measure, ctx.secondaryGeometry());
			}
		} else {
			AxisGroup primary = axes.getPrimary();
			if(primary != null) {
				List<DataItem> items = primary.getItems();
				final int itemCount = items.size();
				ChartType chartType = null;
				// Find the first item that is neither a line nor an area
				for(int i = 0 ; i < itemCount ; i++) {
					chartType = items.get(i).getChartType();
					if(!ChartType.isLine(chartType) && !ChartType.isArea(chartType)) {
						break;
					}
				}

				if(chartType != null) {
					// When the chosen type is a bar, only the primary group is laid out and the
					// secondary group is skipped.
					if (ChartType.isBar(chartType)) {
						barLabelPlacer.layoutRadialLabels(ctx, primary, measure,ctx.primaryGeometry());
						return;
					}
					AxisGroup secondary = axes.getSecondary();
					if (secondary != null)
						barLabelPlacer.layoutRadialLabels(ctx, secondary, measure, ctx.secondaryGeometry());
				}
			}
		}
	}

	@Override
	protected final boolean isLabelVisible(AxisScale axis) {
		// Every axis is reported as having visible labels.
		return true;
	}

	private static boolean isFirstSeriesBar(ChartRenderContext ctx, int phase) {
		// Only phase 2 inspects the data; then the primary group must exist and hold at least one
		// item, because its first item is read without a check.
		boolean showDrawer = phase == 2;
		ChartData chartData = ctx.chartData;
		boolean isFirstSeriesBar = false;
		if(showDrawer) {
			List<DataItem> dataPoints = chartData.getAxes().getPrimary().getItems();
			if(ChartType.isBar(dataPoints.get(0).getChartType())) {
				isFirstSeriesBar = true;
			}
		}
		return isFirstSeriesBar;

	}

	/**
	 * Collapses an inverted rectangle to zero width or height while keeping left and top; right 90
	 * with left 100 becomes right 100.
	 */
	private static void ensureValidDimensions(Rect rect) {
		if(rect.right < rect.left) rect.right = rect.left;
		if(rect.bottom < rect.top) rect.bottom = rect.top;
	}

	private void layoutBars(Rect inputBounds, Paint measure, ChartRenderContext ctx, int renderPhase, boolean isPolarMode) {
		boolean isFirstSeriesBar = isFirstSeriesBar(ctx, renderPhase);

		final ChartData chartData = ctx.chartData;
		final Geometry defaultAxis = ctx.primaryGeometry();

		// Both scales are of the SECONDARY kind, one per orientation; their ranges and steps are
		// copied into the geometries before any label layout reads them.
		final AxisScale primaryAxis = chartData.getAxis(AxisKind.SECONDARY, Orientation.PRIMARY);
		final AxisScale secondaryOrthoAxis = chartData.getAxis(AxisKind.SECONDARY, Orientation.SECONDARY);

		// Unmerged axes keep separate ranges, and the secondary geometry is filled only when there
		// are at least two axis groups.
		if(!ChartTypeChecks.isMergedBarAxis(chartData)) {
			defaultAxis.rangeMax = primaryAxis.getMax();
			defaultAxis.rangeMin = primaryAxis.getMin();
			defaultAxis.majorStep = primaryAxis.getMajorStep();
			defaultAxis.minorStep = primaryAxis.getMinorStep();
			if(chartData.getAxes().getCount()>=2){
				Geometry mainAxisGeomentry=ctx.secondaryGeometry();
				mainAxisGeomentry.rangeMax=secondaryOrthoAxis.getMax();
				mainAxisGeomentry.rangeMin=secondaryOrthoAxis.getMin();
				mainAxisGeomentry.majorStep=secondaryOrthoAxis.getMajorStep();
				mainAxisGeomentry.minorStep=secondaryOrthoAxis.getMinorStep();
			}
		} else {
			final Geometry mainAxisGeomentry = ctx.secondaryGeometry();
			// Merged axes share one range and the larger steps; for example 0..50 with major step
			// 10 and -20..40 with major step 5 give both geometries -20..50 with major step 10.
			defaultAxis.rangeMax = Math.max(primaryAxis.getMax(), secondaryOrthoAxis.getMax());
			mainAxisGeomentry.rangeMax = defaultAxis.rangeMax;
			defaultAxis.rangeMin = Math.min(primaryAxis.getMin(), secondaryOrthoAxis.getMin());
			mainAxisGeomentry.rangeMin = defaultAxis.rangeMin;
			defaultAxis.majorStep = Math.max(primaryAxis.getMajorStep(), secondaryOrthoAxis.getMajorStep());
			mainAxisGeomentry.majorStep = defaultAxis.majorStep;
			defaultAxis.minorStep = Math.max(primaryAxis.getMinorStep(), secondaryOrthoAxis.getMinorStep());
			mainAxisGeomentry.minorStep = defaultAxis.minorStep;
		}

		// The first axis layout fills the label bounds that the polar adjustment below measures
		// against the plot area.
		layoutAxisWithFlags(ctx, measure, inputBounds, renderPhase, isFirstSeriesBar, isPolarMode);

		if(isPolarMode) {
			// Accumulates how far each plot edge must move so that overhanging labels fit: left
			// and top grow positive, right and bottom grow negative.
			Rect textFrameAdjustment = new Rect();
			Rect plotArea = ctx.plotArea;

			boolean updated = false;
			// Phase 1 checks both geometries; otherwise only the geometry that layoutAxisWithFlags
			// actually laid out is checked, primary unless the first series is a bar.
			if(renderPhase == 1) {
				clipToLabelBounds(ctx.primaryGeometry(), plotArea, textFrameAdjustment, measure, ctx);
				clipToLabelBounds(ctx.secondaryGeometry(), plotArea, textFrameAdjustment, measure, ctx);
			} else { // other than single bar series
				if(!isFirstSeriesBar) {
					if (ctx.hasPrimary()) {
						Geometry primaryGeometry = ctx.primaryGeometry();
						clipToLabelBounds(primaryGeometry, plotArea, textFrameAdjustment, measure, ctx);
					}
				} else { // first series only bar
					if (ctx.hasSecondary()) {
						Geometry secondaryGeometry = ctx.secondaryGeometry();
						clipToLabelBounds(secondaryGeometry, plotArea, textFrameAdjustment, measure, ctx);
					}
				}
			}

			// Consider Chart Title
			if(ctx.hasTitle){
				// The left inset is raised to at least the title's left edge, and the bottom moves
				// up by the title height.
				float left=ctx.getPadding().getLeftEdge(), height=ctx.getPadding().titleHeight;
				lastLabelOffset=height;
				if(textFrameAdjustment.left < left){
					textFrameAdjustment.left = (int)left;
				}
				if(height > 0)
				{
					textFrameAdjustment.bottom-=(int)height;
				}
			}

			// Applies the adjustment with the same edge clamping used elsewhere, then marks the
			// area as changed so the axes get laid out again.
			if(textFrameAdjustment.left != 0 || textFrameAdjustment.right != 0
					|| textFrameAdjustment.top   != 0 || textFrameAdjustment.bottom   != 0) {
				plotArea.left += textFrameAdjustment.left;
				if(plotArea.left > plotArea.right) plotArea.left = plotArea.right;
				plotArea.right += textFrameAdjustment.right;
				if(plotArea.right < plotArea.left) plotArea.right = plotArea.left;
				plotArea.top += textFrameAdjustment.top;
				if(plotArea.top > plotArea.bottom) plotArea.top = plotArea.bottom;
				plotArea.bottom += textFrameAdjustment.bottom;
				if(plotArea.bottom < plotArea.top) plotArea.bottom = plotArea.top;
				updated = true;
			}
			if(updated){
				layoutAxisWithFlags(ctx, measure, inputBounds, renderPhase, isFirstSeriesBar, true);
				if(ctx.hasTitle){
					float delta = ctx.getPadding().titleHeight;
					// lastLabelOffset holds the title height from before the re-layout, so the
					// title pass runs only if the title grew during layoutAxisWithFlags.
					if(lastLabelOffset < delta){
						layoutAxisLabels(ctx, measure, inputBounds, renderPhase, isFirstSeriesBar);
					}
				}
			}

			// In phase 1 both geometries can place labels on the same plot edge; here the plot
			// area shrinks so that the label stack that overhangs still fits.
			if(renderPhase == 1) {
				boolean arrived = false;
				if(ctx.hasPrimary() && ctx.hasSecondary()) {
					Rect ref1a = ctx.primaryGeometry().primaryLabel.bounds;
					Rect ref1b = ctx.primaryGeometry().secondaryLabel.bounds;
					// Shift flags are cleared before the plot area changes; resolveLabelCollisions
					// may set them again after the re-layout.
					ctx.primaryGeometry().primaryLabel.shifted = false;
					ctx.primaryGeometry().secondaryLabel.shifted = false;

					Rect ref2a = ctx.secondaryGeometry().primaryLabel.bounds;
					Rect ref2b = ctx.secondaryGeometry().secondaryLabel.bounds;
					ctx.secondaryGeometry().primaryLabel.shifted = false;
					ctx.secondaryGeometry().secondaryLabel.shifted = false;

					final Rect plotArea1 = ctx.plotArea;

					if(ref1a != null && ref2a != null) {
						final int extent1 = ctx.primaryGeometry().extent(true);
						final int extent2 = ctx.secondaryGeometry().extent(true);

						Rect ref1;
						Rect ref2;
						// ref1 is the label of the geometry with the larger extent and ref2 is the
						// other one; on a tie both point to the secondary geometry's label.
						if(extent1 > extent2) {
							ref1 = ref1a;
						} else {
							ref1 = ref2a;
						}
						if(extent1 >= extent2) {
							ref2 = ref2a;
						} else {
							ref2 = ref1a;
						}
						// If ref2 overhangs the left edge while ref1 sits flush on it, the edge
						// moves right by the overhang; left 100, ref2.left 80 and ref1.right 100
						// give left 120.
						if(ref2.left < plotArea1.left && ref1.right == plotArea1.left) {
							plotArea1.left = (plotArea1.left + Math.abs(plotArea1.left - ref2.left));
							arrived = true;
						}
						if(ref2.right > plotArea1.right && ref1.left == plotArea1.right) {
							plotArea1.right -= Math.abs(plotArea1.right - ref2.right);
							arrived = true;
						}
					}

					// The same test runs on the vertical edges, using the secondary label bounds
					// and the extents measured with false.
					if(ref1b != null && ref2b != null) {
						final int extent1 = ctx.primaryGeometry().extent(false);
						final int extent2 = ctx.secondaryGeometry().extent(false);

						Rect ref1;
						Rect ref2;
						if(extent1 > extent2) {
							ref1 = ref1b;
						} else {
							ref1 = ref2b;
						}
						if(extent1 >= extent2) {
							ref2 = ref2b;
						} else {
							ref2 = ref1b;
						}
						if(ref2.top < plotArea1.top && ref1.bottom == plotArea1.top) {
							plotArea1.top = (plotArea1.top + Math.abs(plotArea1.top - ref2.top));
							arrived = true;
						}
						if(ref2.bottom > plotArea1.bottom && ref1.top == plotArea1.bottom) {
							plotArea1.bottom -= Math.abs(ref2.bottom - plotArea1.bottom);
							arrived = true;
						}
					}

					if(arrived) {
						ensureValidDimensions(plotArea1);
					}
				}

				// After the plot area moves, the axes are laid out again, and only then are the
				// remaining label overlaps moved outward.
				if(arrived){
					layoutAxisWithFlags(ctx, measure, inputBounds, renderPhase, isFirstSeriesBar, true);
					resolveLabelCollisions(ctx);
				}
			}
		} else {
			// Outside polar mode the plot area is only trimmed for the title; label overlaps are
			// then moved without changing the plot area.
			if(ctx.hasTitle){
				layoutAxisLabels(ctx, measure, inputBounds, renderPhase, isFirstSeriesBar);
			}
			if (renderPhase == 1) {
				resolveLabelCollisions(ctx);
			}
		}

		// Move the title below the lowest axis labels.
		if(ctx.hasTitle){
			if(ctx.hasBottomTitle){
				// Starts from the plot bottom and moves down to the lowest secondary label edge of
				// either geometry.
				int topHeight = ctx.plotArea.bottom;
				if(ctx.hasPrimary() ) {
					Rect ref1b = ctx.primaryGeometry().secondaryLabel.bounds;
					if(ref1b!=null&&ref1b.bottom>topHeight){
						topHeight=ref1b.bottom;
					}
				}
				if(ctx.hasSecondary()) {
					Rect ref2b = ctx.secondaryGeometry().secondaryLabel.bounds;
					if(ref2b!=null&&ref2b.bottom>topHeight){
						topHeight=ref2b.bottom;
					}
				}
				
				if(topHeight > ctx.plotArea.bottom){
					// Replaces the plot-bottom value that layoutAxisWithFlags stored, so the title
					// is laid out below the lowest labels and not just below the plot.
					ctx.getPadding().top = topHeight;
					axisTitleLayout.layout(ctx, inputBounds, measure);
				}
			}
		}
	}

	private void clipToLabelBounds(Geometry geometry, Rect plotArea, Rect textFrameAdjustment, Paint measure, ChartRenderContext ctx) {
		Geometry.LabelPlacement label = geometry.primaryLabel;
		final Rect primaryRect = label.bounds;
		if(primaryRect != null) {
			// Primary label bounds affect only left and right; right overflow is stored as a
			// negative value so the adjustment can be added to every edge.
			if(primaryRect.left < plotArea.left) {
				textFrameAdjustment.left += Math.abs(plotArea.left - primaryRect.left);
			}
			if(primaryRect.right > plotArea.right) {
				textFrameAdjustment.right -= Math.abs(plotArea.right - primaryRect.right);
			}
		}

		// From here label is the secondary placement, so the 45 degree check below looks at the
		// secondary label.
		label = geometry.secondaryLabel;
		final Rect secondaryRect = label.bounds;
		if(secondaryRect != null) {
			if(secondaryRect.bottom > plotArea.bottom) {
				textFrameAdjustment.bottom -= Math.abs(plotArea.bottom - secondaryRect.bottom);
			}

			if(secondaryRect.top < plotArea.top) {
				textFrameAdjustment.top += Math.abs(plotArea.top - secondaryRect.top);
			}
		}

		if(!geometry.isVertical) {
			if (label.rotation == 45 && label.lines.size() > 0) {
				String text = label.lines.get(0);
				if (text.length() > 0) {
					ChartData chartData=ctx.chartData;
					Orientation orientation = geometry.isPrimaryOrientation ? Orientation.PRIMARY : Orientation.SECONDARY;
					AxisScale axisScale = chartData.getAxis(AxisKind.PRIMARY, orientation);
					AxisScale axisScale1 = chartData.getAxis(AxisKind.SECONDARY, orientation);
					applyFont(measure, axisScale.getFont());
					// Horizontal extent of a label rotated by 45 degrees
					double delta = measure.measureText(text) * Math.sin(Math.PI / 4) + labelHeight(measure);
					if (axisScale.isIncludingEnd()) {
						delta -= geometry.unitSize / 2.0f;
					}
					if (delta > 0 && axisScale1.getAlign() != AlignKind.START) {
						if (textFrameAdjustment.left < delta) {
							textFrameAdjustment.left = (int) (delta);
						}
					}
				}
			}
		}
	}

	// Shrinks the plot area when the title or its left edge would overlap it, then lays out the axes again.
	private void layoutAxisLabels(ChartRenderContext ctx, Paint measure, Rect inputBounds,
			int phase, boolean isFirstSeriesBar) {
		Rect plotArea = ctx.plotArea;
		boolean adjusted = false;

		ChartPadding padding=ctx.getPadding();
		float titleHeight=padding.titleHeight;
		float left=padding.getLeftEdge();
		float margin = DisplayMetricsUtil.dpToPx(10);

		// Amount by which the title's bottom passes the bounds; padding.top 500, title height 40
		// and bounds bottom 520 give 20, so the plot bottom rises by 20 plus the 10 dp margin.
		float top = padding.top + titleHeight - inputBounds.bottom;
		if(top > 0) {
			plotArea.bottom -= top + margin;
			if(plotArea.bottom < plotArea.top) plotArea.bottom = plotArea.top;
			adjusted=true;
		}
		// A negative value means the plot starts left of the title's left edge, so the plot moves
		// right by the difference plus the margin.
		float leftOverlap = plotArea.left - left;
		if(leftOverlap<0){
			plotArea.left+=-leftOverlap + margin;
			if(plotArea.left > plotArea.right) plotArea.left = plotArea.right;
			adjusted=true;
		}
		if(adjusted){
			layoutAxisWithFlags(ctx, measure, inputBounds, phase, isFirstSeriesBar, false);
		}
	}
	
	private void layoutAxisWithFlags(ChartRenderContext ctx, Paint measure,
			Rect inputBounds, int phase, boolean isFirstSeriesBar, boolean isPolarMode){
		// The title is placed directly under the current plot bottom before any axis is measured.
		if(ctx.hasTitle) {
			ctx.getPadding().top=ctx.plotArea.bottom;
			axisTitleLayout.layout(ctx, inputBounds, measure);
		}
		AxisPair axes = ctx.chartData.getAxes();
		// Phase 1 lays out the primary group and then also the secondary group; other phases lay
		// out only the primary group, or only the secondary group when the first series is a bar.
		if(phase == 1) {
			AxisGroup primary = axes.getPrimary();
			layoutSeries(inputBounds, primary, ctx, measure, isPolarMode);
		} else {
			if(!isFirstSeriesBar) {
				AxisGroup primary = axes.getPrimary();
				layoutSeries(inputBounds, primary, ctx, measure, isPolarMode);
				return;
			}
		}
		layoutSeries(inputBounds, axes.getSecondary(), ctx, measure, isPolarMode);
	}

	private void layoutSeries(Rect inputBounds, AxisGroup series, ChartRenderContext ctx, Paint measure, boolean isPolarMode) {
		// Returns without touching the geometry when the group is null, empty, or holds only
		// BLANK, GAP or SPACER items.
		if(series == null || series.getItems().size() <= 0) return;

		List<DataItem> items = series.getItems();

		// Empty, gap, spacer not allowed
		boolean canBeShown = false;
		for(int i = 0, len = items.size(); i < len; i++) {
			ItemType itemType = items.get(i).getItemType();
			if(itemType != ItemType.BLANK && itemType != ItemType.GAP && itemType != ItemType.SPACER) {
				canBeShown = true;
				break;
			}
		}
		if(!canBeShown) return;

		boolean isVertical = ChartTypeChecks.isVerticalSeries(series);
		AxisScale primary = series.getAxis(AxisKind.PRIMARY);
		AxisScale secondary = series.getAxis(AxisKind.SECONDARY);
		Orientation orientation = series.getOrientation();
		// The group's orientation selects which shared geometry is filled, so two groups with the
		// same orientation write to the same Geometry.
		Geometry lastAxisGeometry = (orientation == Orientation.PRIMARY) ? ctx.primaryGeometry() : ctx.secondaryGeometry();

		lastAxisGeometry.isVertical = isVertical;
		lastAxisGeometry.categorical = ChartTypeChecks.isCategoryAxis(primary);
		lastAxisGeometry.inverted = ChartTypeChecks.isInverted(ctx.chartData, orientation, true);
		lastAxisGeometry.categories = lastAxisGeometry.categorical ? primary.getCategories() : null;

		LabelPosition labelPosition = series.getAxis(AxisKind.PRIMARY).getLabelPosition();
		// Centered series force CENTER; AUTO and OUTSIDE become OUTSIDE on category axes and
		// INSIDE on other axes, so labelMode is 2, 1 or 0.
		if(ChartTypeChecks.isCentered(series)) labelPosition = LabelPosition.CENTER;
		if(labelPosition == LabelPosition.AUTO || labelPosition == LabelPosition.OUTSIDE) {
			if(lastAxisGeometry.categorical) {
				labelPosition = LabelPosition.OUTSIDE;
			} else {
				labelPosition =  LabelPosition.INSIDE;
			}
		}
		switch(labelPosition) {
		case OUTSIDE: lastAxisGeometry.labelMode = 2; break;
		case CENTER:  lastAxisGeometry.labelMode = 1; break;
		default:      lastAxisGeometry.labelMode = 0; break;
		}

		Rect plotArea = ctx.plotArea;

		// Length along the category direction, which is plot height for vertical series and plot
		// width otherwise.
		float extent = lastAxisGeometry.isVertical ? plotArea.height() : plotArea.width();
		boolean multiSeries = primary.getSeriesCount() > 1;
		if(ChartTypeChecks.isSpecialScale(primary.getValueType())) {
			lastAxisGeometry.categorical = false;
			// Special scales spread the numeric range over the extent; 400 px over a range of 0..8
			// gives 50 px per unit, and an empty range gives 0.
			final double range = primary.getMax() - primary.getMin();
			if (range > 0) {
				lastAxisGeometry.unitSize = (float) (extent / range);
			} else {
				lastAxisGeometry.unitSize = 0;
			}
			lastAxisGeometry.includesEnd = false;
		} else {
			// A category range of 0..4 gives 5 slots; over 500 px that is 100 px each when the end
			// is included, or 125 px over 4 gaps when it is not. More than one series always
			// includes the end.
			final int tickEnd = lastAxisGeometry.categorical ? (int) (primary.getMax() - primary.getMin()) + 1 :
					primary.getTickCount();
			lastAxisGeometry.includesEnd = primary.isIncludingEnd();
			if (multiSeries) {
				lastAxisGeometry.includesEnd = true;
			}
			int unitCount = (!lastAxisGeometry.includesEnd) ? tickEnd - 1 : tickEnd;
			lastAxisGeometry.unitSize = unitCount > 0 ? extent / unitCount : 0;
		}

		// Uses the cross extent: a 300 px plot over a range of -20..40 gives 5 px per value unit.
		lastAxisGeometry.pixelsPerRange = (float) ((lastAxisGeometry.isVertical ? (float) plotArea.width() : plotArea.height())
				/ (lastAxisGeometry.rangeMax - lastAxisGeometry.rangeMin));

		double val = AxisLabelLayout.resolveBound(lastAxisGeometry, primary, true);
		if(lastAxisGeometry.labelMode == 0) {
			// In labelMode 0 the primary bound never drops below 1.
			if(val < 1.0) val = 1.0;
		}
		lastAxisGeometry.resolvedBound = (float) val;

		// The secondary bound is capped at rangeMax, so the end point never passes the top of the
		// value range.
		double altVal = Math.min(AxisLabelLayout.resolveBound(lastAxisGeometry, secondary, false), lastAxisGeometry.rangeMax);
		lastAxisGeometry.secondaryBound = altVal;

		double rangeMin = lastAxisGeometry.rangeMin;
		double primaryMin = primary.getMin();
		if(lastAxisGeometry.isVertical) {
			// The origin is the pixel where the value and category are zero; endX and endY mark
			// where the resolved bounds fall.
			lastAxisGeometry.originX = (float) (plotArea.left - rangeMin * lastAxisGeometry.pixelsPerRange);
			lastAxisGeometry.originY = (float) (primaryMin * lastAxisGeometry.unitSize + plotArea.bottom);

			lastAxisGeometry.endX = (int) Math.round(lastAxisGeometry.originX + altVal * lastAxisGeometry.pixelsPerRange);
			lastAxisGeometry.endY = (int) Math.round(lastAxisGeometry.originY - val * lastAxisGeometry.unitSize);
		} else {
			// Example: left 50, primaryMin 0 and unitSize 100 with val 2 give endX 250; bottom
			// 400, rangeMin -20 and 5 px per unit give originY 300.
			lastAxisGeometry.originX = (float) (plotArea.left - primaryMin * lastAxisGeometry.unitSize);
			lastAxisGeometry.originY = (float) (plotArea.bottom + rangeMin * lastAxisGeometry.pixelsPerRange);

			lastAxisGeometry.endX = (int) Math.round(val * lastAxisGeometry.unitSize + lastAxisGeometry.originX);
			lastAxisGeometry.endY = (int) Math.round(lastAxisGeometry.originY - lastAxisGeometry.pixelsPerRange * altVal);
		}

		boolean invert = ChartTypeChecks.isInverted(ctx.chartData, series.getOrientation(), true);

		float metric1;
		AxisLabelLayout dataPointLabelPlacer = barLabelPlacer;

		AxisScale labelTextScale = lastAxisGeometry.isVertical ?
				series.getAxis(AxisKind.PRIMARY) :
				series.getAxis(AxisKind.SECONDARY);

		// metric1 is the thickness of the label strip beside the category direction; text axes
		// contribute none.
		if(AxisLabelLayout.isTextAxis(labelTextScale)) {
			metric1 = 0;
		} else {
			float padding;
			// In polar mode half the bounds width is passed on; otherwise the distance between the
			// bounds' left edge and the plot's left edge is used.
			if(isPolarMode) {
				padding = inputBounds.width() / 2;
			} else {
				padding = Math.abs(inputBounds.left - plotArea.left);
			}
			if(!isPolarMode && padding < 0) {
				metric1 = 0;
			} else if(!lastAxisGeometry.isVertical) {
				metric1 = dataPointLabelPlacer.measureSeriesLabels(ctx, series, invert, lastAxisGeometry, measure);
			} else if(lastAxisGeometry.wrapMode == 2) {
				metric1 = dataPointLabelPlacer.measureLabelThickness(ctx, series, lastAxisGeometry, measure);
			} else {
				metric1 = dataPointLabelPlacer.measureLevelLabels(series, measure, padding, lastAxisGeometry);
			}
		}

		AxisScale horizontalAxis = lastAxisGeometry.isVertical ?
				series.getAxis(AxisKind.PRIMARY) :
				series.getAxis(AxisKind.SECONDARY);
		AxisScale verticalAxis = !lastAxisGeometry.isVertical ?
				series.getAxis(AxisKind.PRIMARY) :
				series.getAxis(AxisKind.SECONDARY);

		Geometry.LabelPlacement lastLabel = lastAxisGeometry.primaryLabel;

		// labelGap is added to the strip, which is placed only when the axis is shown and has
		// labels; otherwise the bounds are cleared so later passes skip them.
		if(!horizontalAxis.isHidden() && metric1 > 0) {
			metric1 += labelGap();
			AxisSide side = horizontalAxis.getSide();
			double high = lastAxisGeometry.endX;
			double low;
			lastLabel.mirrored = false;
			switch(side) {
			// INNER labels hug endX: they end there and are right-aligned, or, when the cross axis
			// aligns to START, they start there and are mirrored; with endX 250 and metric 30 that
			// gives 220..250 or 250..280.
			case INNER:
				if (verticalAxis.getAlign() != AlignKind.START) {
					high -= metric1;
					lastLabel.align = Paint.Align.RIGHT;
				} else {
					lastLabel.align = Paint.Align.LEFT;
					lastLabel.mirrored = true;
				}
				low = high;
				high = metric1 + high;
				break;
			case LEFT:
				low = plotArea.left - metric1;
				high = plotArea.left;
				lastLabel.align = Paint.Align.RIGHT;
				break;
			case RIGHT:
				low = plotArea.right;
				high = plotArea.right + metric1;
				lastLabel.align = Paint.Align.LEFT;
				break;
			default:
				// An unknown side leaves a zero-width rectangle at endX.
				low = high;
				break;
			}
			// The strip always spans the full plot height.
			lastLabel.bounds = new Rect((int) low, plotArea.top, (int) high, plotArea.bottom);

		} else {
			lastLabel.bounds = null;
		}

		AxisScale labelTextScale2 = lastAxisGeometry.isVertical ?
				series.getAxis(AxisKind.SECONDARY) :
				series.getAxis(AxisKind.PRIMARY);

		float metric2;
		if(AxisLabelLayout.isTextAxis(labelTextScale2)) {
			// A text axis, or a title that is not at the bottom, suppresses the second strip.
			metric2 = 0;
		} else if(ctx.hasTitle && !ctx.hasBottomTitle) {
			metric2 = 0;
		} else {
			float padding;
			if(isPolarMode)
			{
				padding=inputBounds.height()/2f;
			}else{
				padding=Math.abs(ctx.plotArea.bottom - inputBounds.bottom);
			}
			if(!isPolarMode && padding < 0) {
				metric2 = 0;
			} else if(!(lastAxisGeometry.isVertical)) {
				metric2 = dataPointLabelPlacer.measureLabelExtent(ctx, series, lastAxisGeometry, inputBounds, measure, invert,padding);
			} else {
				metric2 = dataPointLabelPlacer.measureValueLabels(ctx, series, invert,lastAxisGeometry, measure, false);
			}
		}
		// The negated test also skips NaN; when it is skipped, the secondary label keeps the
		// bounds from an earlier pass.
		if(!(metric2 <= 0)) {
			AxisScale axisX = lastAxisGeometry.isVertical ?
					series.getAxis(AxisKind.PRIMARY) :
					series.getAxis(AxisKind.SECONDARY);
			AxisScale axisY = !lastAxisGeometry.isVertical ?
					series.getAxis(AxisKind.PRIMARY) :
					series.getAxis(AxisKind.SECONDARY);
			lastLabel = lastAxisGeometry.secondaryLabel;
			lastLabel.align = Paint.Align.CENTER;
			lastLabel.mirrored = false;
			if(!axisY.isHidden() && metric2 > 0) {
				metric2 += labelGap();
				double start, end;
				end = lastAxisGeometry.endY;
				AxisSide side = axisY.getSide();
				switch(side) {
				// INNER strips sit just below endY, or just above it and mirrored when the cross
				// axis aligns to START; LEFT sits under the plot bottom and RIGHT sits over the
				// plot top.
				case INNER:
					if(axisX.getAlign() == AlignKind.START) {
						end -= metric2;
						lastLabel.mirrored = true;
					}
					start = end;
					end = metric2 + end;
					break;
				case LEFT:
					start = plotArea.bottom;
					end = plotArea.bottom + metric2;
					break;
				case RIGHT:
					end = plotArea.top;
					start = plotArea.top - metric2;
					break;
				default:
					start = end;
					break;
				}
				// The strip always spans the full plot width.
				lastLabel.bounds = new Rect(plotArea.left, (int) start, plotArea.right, (int) end);
			} else {
				lastLabel.bounds = null;
			}
		}
	}

	// Shifts overlapping axis labels of the two geometries away from the plot area.
	private static void resolveLabelCollisions(ChartRenderContext ctx) {
		// Overlap is only possible when both geometries exist; here the label rectangles move,
		// while the plot area stays the same.
		if(ctx.hasPrimary() && ctx.hasSecondary()) {
			Geometry primaryGeometry = ctx.primaryGeometry();
			Rect ref1a = primaryGeometry.primaryLabel.bounds;
			Rect ref1b = primaryGeometry.secondaryLabel.bounds;

			Geometry secondaryGeometry = ctx.secondaryGeometry();
			Rect ref2a = secondaryGeometry.primaryLabel.bounds;
			Rect ref2b = secondaryGeometry.secondaryLabel.bounds;

			final Rect plotArea = ctx.plotArea;

			if(ref1a != null && ref2a != null) {
				final int extent1 = primaryGeometry.extent(true);
				final int extent2 = secondaryGeometry.extent(true);

				Rect ref1;
				Rect ref2;
				// Same choice as in layoutBars: ref1 belongs to the larger-extent geometry, and on
				// a tie both refer to the secondary label.
				if(extent1 > extent2) {
					ref1 = ref1a;
				} else {
					ref1 = ref2a;
				}
				if(extent1 >= extent2) {
					ref2 = ref2a;
				} else {
					ref2 = ref1a;
				}
				boolean arrived = false;
				if(ref2.left < plotArea.left && ref1.right == plotArea.left) {
					// Moves ref1 outward past ref2's overhang; plot left 100, ref2.left 80 and
					// ref1.right 100 move ref1 20 px to the left.
					ref1.offset(-plotArea.left + ref2.left, 0);
					arrived = true;
				}
				if(ref2.right > plotArea.right && ref1.left == plotArea.right) {
					ref1.offset(ref2.right - plotArea.right, 0);
					arrived = true;
				}
				if(arrived) {
					if(extent1 > extent2) {
						primaryGeometry.primaryLabel.shifted = true;
					} else {
						secondaryGeometry.primaryLabel.shifted = true;
					}
				}
			}

			if(ref1b != null && ref2b != null) {
				final int extent1 = primaryGeometry.extent(false);
				final int extent2 = secondaryGeometry.extent(false);

				Rect ref1;
				Rect ref2;
				if(extent1 > extent2) {
					ref1 = ref1b;
				} else {
					ref1 = ref2b;
				}
				if(extent1 >= extent2) {
					ref2 = ref2b;
				} else {
					ref2 = ref1b;
				}
				boolean arrived = false;
				if(ref2.bottom > plotArea.bottom && ref1.top == plotArea.bottom) {
					// Bottom overflow moves ref1 down by ref2's overhang, and top overflow moves
					// it up.
					ref1.offset(0, ref2.bottom - plotArea.bottom);
					arrived = true;
				}
				if(ref2.top < plotArea.top && ref1.bottom == plotArea.top) {
					ref1.offset(0, ref2.top - plotArea.top);
					arrived = true;
				}
				if(arrived) {
					// The flag goes on whichever geometry owns ref1, which is the secondary one on
					// a tie.
					if(extent1 > extent2) {
						primaryGeometry.secondaryLabel.shifted = true;
					} else {
						secondaryGeometry.secondaryLabel.shifted = true;
					}
				}
			}
		}
	}

	private static float labelGap() {
		// Gap between the plot edge and a label strip: 1.5 times the pixel value of 3 dp.
		return DisplayMetricsUtil.dpToPx(3) * 1.5f;
	}
}
