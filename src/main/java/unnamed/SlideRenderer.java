/*
 * Draws a slide onto a canvas at a given scale of pixels per EMU, and lays out shape text for
 * editing. render sizes a bitmap from the slide's proportions, then draw fills the background and
 * walks the shape tree. Groups recurse, tables draw their unmerged cells, and drawBox draws glow,
 * shadow, fill, picture, outline and text in that order under the shape's rotation. Text becomes a
 * spanned string laid out by a StaticLayout between the insets and anchored top, middle or bottom.
 * The static helpers use a renderer at 1/12700 scale to map between EMU and text offsets, with
 * layoutOffset and textIndex stepping around bullet prefixes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Draws a slide of the document model: a white page, then each shape with its fill, outline and
 * text, tables cell by cell, and pictures. Empty placeholders show their prompt when asked.
 */
public final class SlideRenderer {
    /**
     * The base text size in points. Multiplied by 12700 EMU per point and by scale, it gives
     * pixels.
     */
    private static final float DEFAULT_SIZE_PT = 18f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per EMU. draw, drawSelection and the static helpers set it before any layout, and
     * text, layout and top read it. The paint, rect and scale are shared between calls, so one
     * instance must finish a slide before drawing another.
     */
    private float scale;

    /** Draws the slide with its top-left at (0, 0), scale pixels per EMU. */
    public void draw(Canvas canvas, PresentationDocument doc, SlidePart slide, float scale, boolean prompts) {
        this.scale = scale;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(slide.background != null ? slide.background : Color.WHITE);
        // The background covers the whole slide size; a null background is white.
        canvas.drawRect(0, 0, doc.slideWidth * scale, doc.slideHeight * scale, paint);
        for (GroupShape shape : slide.getShapes()) {
            drawShape(canvas, shape, prompts);
        }
        if (prompts) {
            // Each comment shows as a small yellow marker while editing.
            for (SlideComment comment : slide.comments) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFD966);
                // The marker is a square COMMENT_MARKER EMU on a side with its top-left at the
                // comment's point. It is filled first, then outlined in a darker colour.
                canvas.drawRect(comment.x * scale, comment.y * scale, (comment.x + COMMENT_MARKER) * scale, (comment.y + COMMENT_MARKER) * scale, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(0xFF7F6000);
                canvas.drawRect(comment.x * scale, comment.y * scale, (comment.x + COMMENT_MARKER) * scale, (comment.y + COMMENT_MARKER) * scale, paint);
            }
        }
    }

    /** A picture of the slide width pixels wide. */
    public Bitmap render(PresentationDocument doc, SlidePart slide, int width, boolean prompts) {
        // For example, 160 pixels across a slide 12192000 EMU wide gives s = 160/12192000. A
        // height of 6858000 EMU then rounds to 90 pixels. The max keeps a very flat slide at least
        // one pixel high.
        float s = (float) width / doc.slideWidth;
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(doc.slideHeight * s)), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), doc, slide, s, prompts);
        return bitmap;
    }

    private void drawShape(Canvas canvas, GroupShape shape, boolean prompts) {
        // Tables draw row by row and cell by cell, skipping merged cells. The table shape itself
        // draws no fill, outline or text.
        if (shape instanceof TableGrid) {
            for (GroupShape row : shape.getChildren()) {
                for (GroupShape cell : row.getChildren()) {
                    if (!((TableCell) cell).merged) {
                        drawBox(canvas, cell, prompts);
                    }
                }
            }
            return;
        }
        // A shape with children is drawn only through its leaves. Its own fill, outline and text
        // are not drawn.
        if (!shape.getChildren().isEmpty()) {
            for (GroupShape child : shape.getChildren()) {
                drawShape(canvas, child, prompts);
            }
            return;
        }
        drawBox(canvas, shape, prompts);
    }

    private void drawBox(Canvas canvas, GroupShape shape, boolean prompts) {
        // rect holds the shape's box in pixels, and drawGeometry and drawText read it from here.
        rect.set(shape.x * scale, shape.y * scale, (shape.x + shape.width) * scale, (shape.y + shape.height) * scale);
        canvas.save();
        // The rotation is in degrees about the box centre. The save here and the restore at the
        // end keep it from reaching the next shape.
        canvas.rotate(shape.rotation, rect.centerX(), rect.centerY());
        if (shape.glowColor != null) {
            paint.setStyle(Paint.Style.STROKE);
            // The glow keeps the glow colour's RGB at half alpha. Its stroke is twice GLOW_RADIUS
            // wide, so half of it reaches GLOW_RADIUS outside the outline, with at least 2 pixels
            // in all.
            paint.setColor(0x80000000 | shape.glowColor & 0xFFFFFF);
            paint.setStrokeWidth(Math.max(2f, 2 * GLOW_RADIUS * scale));
            drawGeometry(canvas, shape.geometry);
        }
        if (shape.shadow) {
            // The box is moved by SHADOW_OFFSET right and down, filled in translucent grey, then
            // moved back so the later steps use the shape's own box.
            rect.offset(SHADOW_OFFSET * scale, SHADOW_OFFSET * scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80808080);
            drawGeometry(canvas, shape.geometry);
            rect.offset(-SHADOW_OFFSET * scale, -SHADOW_OFFSET * scale);
        }
        if (shape.fillColor != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(shape.fillColor);
            drawGeometry(canvas, shape.geometry);
        }
        if (shape instanceof PictureShape && ((PictureShape) shape).getBitmap() != null) {
            Bitmap bitmap = ((PictureShape) shape).getBitmap();
            int[] crop = ((PictureShape) shape).crop;
            // Crop values are per side (left, top, right, bottom) in 1/100000 of the bitmap. For
            // example, crop[0] = 25000 on a 400-pixel-wide bitmap starts the source at x = 100.
            android.graphics.Rect src = new android.graphics.Rect(crop[0] * bitmap.getWidth() / 100000, crop[1] * bitmap.getHeight() / 100000,
                    bitmap.getWidth() - crop[2] * bitmap.getWidth() / 100000, bitmap.getHeight() - crop[3] * bitmap.getHeight() / 100000);
            canvas.drawBitmap(bitmap, src, rect, paint);
        }
        if (shape.lineColor != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(shape.lineColor);
            // The outline width is in EMU and is scaled, with a minimum of one pixel.
            paint.setStrokeWidth(Math.max(1f, shape.lineWidth * scale));
            drawGeometry(canvas, shape.geometry);
        }
        TextBody body = shape.getTextBody();
        if (body != null && !body.isEmpty()) {
            // Real text wins over a prompt. A prompt shows only when the body is missing or empty,
            // prompts are asked for and the shape has a placeholder type.
            drawText(canvas, shape, body, text(body), Color.BLACK);
        } else if (prompts && shape.placeholderType != null) {
            String prompt = PlaceholderText.forType(shape.placeholderType);
            if (prompt != null) {
                SpannableStringBuilder text = new SpannableStringBuilder(prompt);
                // The prompt takes the first paragraph's endSize, in hundredths of a point. For
                // example, 4400 is 44 pt, so 44 × 12700 × scale pixels; 0 leaves the base size.
                int size = body != null && !body.getParagraphs().isEmpty() ? body.getParagraphs().get(0).endSize : 0;
                if (size > 0) {
                    text.setSpan(new AbsoluteSizeSpan(Math.max(1, Math.round(size / 100f * 12700 * scale))), 0, text.length(), 0);
                }
                // A missing body is replaced by an empty TextBody, which supplies the insets,
                // anchor and vertical setting for the grey prompt.
                drawText(canvas, shape, body != null ? body : new TextBody(), text, 0xFF9E9E9E);
            }
        }
        canvas.restore();
    }

    private void drawGeometry(Canvas canvas, String geometry) {
        if ("ellipse".equals(geometry)) {
            canvas.drawOval(rect, paint);
        } else if ("roundRect".equals(geometry)) {
            // The corner radius is a sixth of the shorter side.
            float r = Math.min(rect.width(), rect.height()) / 6f;
            canvas.drawRoundRect(rect, r, r, paint);
        } else if ("line".equals(geometry) || "straightConnector1".equals(geometry)) {
            // Lines run from the box's top-left to its bottom-right. Any other or null geometry
            // draws a rectangle.
            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /** The body's text with each run's size, style and colour, and each paragraph's alignment. */
    private CharSequence text(TextBody body) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (ParagraphList p : body.getParagraphs()) {
            // Paragraphs are joined by a single newline, which layoutOffset and textIndex count as
            // one character.
            if (text.length() > 0) {
                text.append('\n');
            }
            int start = text.length();
            if (p.bullet) {
                // A bullet adds two characters to the laid-out text, and the offset helpers skip
                // them.
                text.append("\u2022 ");
            }
            for (TextParagraph run : p.getRuns()) {
                int from = text.length();
                text.append(run.getText());
                int to = text.length();
                // Empty runs get no spans, since a span over no characters would style nothing.
                if (from == to) {
                    continue;
                }
                if (run.size > 0) {
                    // Run sizes are hundredths of a point. For example, 2400 is 24 pt, drawn at 24
                    // × 12700 × scale pixels and never below 1.
                    text.setSpan(new AbsoluteSizeSpan(Math.max(1, Math.round(run.size / 100f * 12700 * scale))), from, to, 0);
                }
                int style = (run.bold ? Typeface.BOLD : 0) | (run.italic ? Typeface.ITALIC : 0);
                if (style != 0) {
                    text.setSpan(new StyleSpan(style), from, to, 0);
                }
                if (run.underline) {
                    text.setSpan(new UnderlineSpan(), from, to, 0);
                }
                // An explicit colour wins. A hyperlink without one is drawn blue, and a hyperlink
                // is underlined unless the run already is, so it never gets two underline spans.
                if (run.color != null) {
                    text.setSpan(new ForegroundColorSpan(run.color), from, to, 0);
                } else if (run.hyperlink != null) {
                    text.setSpan(new ForegroundColorSpan(0xFF0563C1), from, to, 0);
                }
                if (run.hyperlink != null && !run.underline) {
                    text.setSpan(new UnderlineSpan(), from, to, 0);
                }
                // The effect span is added only when the run carries an outline, width, shadow or
                // glow setting.
                if (run.lineStyle != null || run.lineWidth > 0 || run.shadowStyle != null || run.effectStyle != null) {
                    text.setSpan(new RunEffectSpan(run, scale), from, to, 0);
                }
            }
            // Only centre and right alignment set a span. Other values keep the layout's
            // alignment, which is centred for titles.
            Layout.Alignment align = "ctr".equals(p.align) ? Layout.Alignment.ALIGN_CENTER
                    : "r".equals(p.align) ? Layout.Alignment.ALIGN_OPPOSITE : null;
            // The length check skips an empty paragraph without a bullet, which has no characters
            // to span.
            if (align != null && text.length() > start) {
                text.setSpan(new AlignmentSpan.Standard(align), start, text.length(), 0);
            }
            if (p.lineSpacing != 0 && text.length() > start) {
                // lineSpacing is in 1/1000 of a percent. For example, 150000 gives a factor of
                // 1.5, so half a line's height is added below each line, while a factor below 1
                // shrinks lines.
                float factor = p.lineSpacing / 100000f;
                text.setSpan((android.text.style.LineHeightSpan) (t, s, e, v, h, fm) -> {
                    int extra = Math.round((fm.descent - fm.ascent) * (factor - 1));
                    fm.descent += extra;
                    fm.bottom += extra;
                }, start, text.length(), 0);
            }
        }
        return text;
    }

    private void drawText(Canvas canvas, GroupShape shape, TextBody body, CharSequence text, int color) {
        // Vertical text swaps width and height about the same centre. For example, a 100×40 shape
        // at (0,0) is laid out as 40×100 at (30,-30), then rotated 90° for vert or 270° for
        // vert270.
        if ("vert".equals(body.vertical) || "vert270".equals(body.vertical)) {
            // Vertical text is laid out across the shape's height and turned a quarter about its centre.
            GroupShape turned = new GroupShape();
            turned.placeholderType = shape.placeholderType;
            turned.width = shape.height;
            turned.height = shape.width;
            turned.x = shape.x + (shape.width - shape.height) / 2;
            turned.y = shape.y + (shape.height - shape.width) / 2;
            canvas.save();
            canvas.rotate("vert".equals(body.vertical) ? 90 : 270, rect.centerX(), rect.centerY());
            rect.set(turned.x * scale, turned.y * scale, (turned.x + turned.width) * scale, (turned.y + turned.height) * scale);
            String vertical = body.vertical;
            // vertical is cleared during the nested call so it lays out normally instead of
            // turning again, and is restored afterwards so the body keeps its setting.
            body.vertical = null;
            drawText(canvas, turned, body, text, color);
            body.vertical = vertical;
            canvas.restore();
            return;
        }
        textPaint.setColor(color);
        StaticLayout layout = layout(shape, body, text);
        canvas.save();
        // The clip cuts off text that overflows the shape's box. The translate moves to the left
        // inset and the anchored top.
        canvas.clipRect(rect);
        canvas.translate((shape.x + body.leftInset) * scale, top(shape, body, layout));
        layout.draw(canvas);
        canvas.restore();
    }

    private StaticLayout layout(GroupShape shape, TextBody body, CharSequence text) {
        // The wrap width is the width between the insets, at least one pixel.
        int width = Math.max(1, Math.round((shape.width - body.leftInset - body.rightInset) * scale));
        // Runs without their own size use 18 pt.
        textPaint.setTextSize(DEFAULT_SIZE_PT * 12700 * scale);
        // Placeholder types containing "title" in any case centre every line; paragraph alignment
        // spans still override this.
        Layout.Alignment align = shape.placeholderType != null && shape.placeholderType.toLowerCase().contains("title")
                ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(align).build();
    }

    /** Where the text's first line starts, in pixels from the slide's top. */
    private float top(GroupShape shape, TextBody body, StaticLayout layout) {
        float top = (shape.y + body.topInset) * scale;
        // room is the height inside the insets. "ctr" centres the text in it and "b" puts it at
        // the bottom; anything else stays at the top. Text taller than room moves above the top
        // inset when centred or bottom-anchored.
        float room = (shape.height - body.topInset - body.bottomInset) * scale;
        if ("ctr".equals(body.anchor)) {
            top += (room - layout.getHeight()) / 2f;
        } else if ("b".equals(body.anchor)) {
            top += room - layout.getHeight();
        }
        return top;
    }

    /** The height of a shape's laid-out text, in EMU. */
    static int textHeight(GroupShape shape) {
        TextBody body = shape.getTextBody();
        if (body == null) {
            return 0;
        }
        SlideRenderer renderer = new SlideRenderer();
        // At 1/12700 scale one layout pixel is one point, so the height times 12700 is EMU. For
        // example, a 40-pixel layout gives 508000 EMU.
        renderer.scale = 1f / 12700;
        return Math.round(renderer.layout(shape, body, renderer.text(body)).getHeight() * 12700f);
    }

    /** The text offset nearest to a point of the slide (EMU) in a shape's text. */
    static int indexAt(GroupShape shape, int x, int y) {
        TextBody body = shape.getTextBody();
        if (body == null) {
            return 0;
        }
        SlideRenderer renderer = new SlideRenderer();
        renderer.scale = 1f / 12700;
        StaticLayout layout = renderer.layout(shape, body, renderer.text(body));
        float top = renderer.top(shape, body, layout);
        // The point is converted to points relative to the layout's top-left. The found layout
        // offset is then mapped back to a text offset without bullets by textIndex.
        int line = layout.getLineForVertical(Math.round(y / 12700f - top));
        int offset = layout.getOffsetForHorizontal(line, (x - shape.x - body.leftInset) / 12700f);
        return textIndex(body, offset);
    }

    /** The bounds (EMU) of the caret before a text offset of a shape's text: a line high, no width. */
    static Bounds caretBounds(GroupShape shape, int index) {
        TextBody body = shape.getTextBody();
        if (body == null) {
            return new Bounds(shape.x, shape.y, 0, shape.height);
        }
        SlideRenderer renderer = new SlideRenderer();
        renderer.scale = 1f / 12700;
        StaticLayout layout = renderer.layout(shape, body, renderer.text(body));
        float top = renderer.top(shape, body, layout);
        // The text offset is shifted past bullet prefixes and clamped to the laid-out length.
        int offset = Math.min(layoutOffset(body, index), layout.getText().length());
        int line = layout.getLineForOffset(offset);
        int x = shape.x + body.leftInset + Math.round(layout.getPrimaryHorizontal(offset) * 12700f);
        int y = Math.round((top + layout.getLineTop(line)) * 12700f);
        // x, top and height come from the layout in points and are multiplied by 12700 to give
        // EMU.
        return new Bounds(x, y, 0, Math.round((layout.getLineBottom(line) - layout.getLineTop(line)) * 12700f));
    }

    /** Draws the caret (from == to) or the selected range of a shape's text. */
    void drawSelection(Canvas canvas, GroupShape shape, int from, int to, float scale) {
        TextBody body = shape.getTextBody();
        if (body == null) {
            return;
        }
        // The caller's scale replaces the field, so the layout matches the drawing made at that
        // scale.
        this.scale = scale;
        StaticLayout layout = layout(shape, body, text(body));
        canvas.save();
        canvas.translate((shape.x + body.leftInset) * scale, top(shape, body, layout));
        int start = layoutOffset(body, from);
        if (from == to) {
            int line = layout.getLineForOffset(start);
            float x = layout.getPrimaryHorizontal(start);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1565C0);
            // The caret is a bar 3 pixels wide, from x−1 to x+2, over the full line height.
            canvas.drawRect(x - 1, layout.getLineTop(line), x + 2, layout.getLineBottom(line), paint);
        } else {
            android.graphics.Path path = new android.graphics.Path();
            // Both ends are mapped into laid-out offsets, and the path between them is filled in
            // translucent blue.
            layout.getSelectionPath(start, layoutOffset(body, to), path);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x551565C0);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    /** The offset in the laid-out text, where each bulleted paragraph starts with a bullet and a space. */
    private static int layoutOffset(TextBody body, int index) {
        // For example, with bulleted paragraphs "ab" and "cd", index 4 (the d) gives offset 2 + 3
        // + 2 + 1 = 8, which is the d in "• ab\n• cd".
        int offset = 0;
        for (ParagraphList p : body.getParagraphs()) {
            int length = p.getText().length();
            if (p.bullet) {
                offset += 2;
            }
            if (index <= length) {
                return offset + index;
            }
            index -= length + 1;
            offset += length + 1;
        }
        // An index past the last paragraph gives the end of the laid-out text.
        return offset;
    }

    /**
     * This is the inverse of layoutOffset, and an offset inside a bullet prefix falls to its
     * paragraph's start. For example, offset 6 in "• ab\n• cd" gives text index 3.
     */
    private static int textIndex(TextBody body, int offset) {
        int index = 0;
        for (ParagraphList p : body.getParagraphs()) {
            if (p.bullet) {
                offset = Math.max(0, offset - 2);
            }
            int length = p.getText().length();
            if (offset <= length) {
                return index + offset;
            }
            offset -= length + 1;
            index += length + 1;
        }
        // An offset past every paragraph gives the full text length.
        return body.getText().length();
    }

    /** How far (EMU) a shape's shadow falls below and right of it. */
    static final int SHADOW_OFFSET = 38100;

    /** How far (EMU) a shape's glow reaches out of its outline. */
    static final int GLOW_RADIUS = 63500;

    /** The side (EMU) of a comment's marker. */
    static final int COMMENT_MARKER = 182880;

    /**
     * A run's outline, glow and shadow as the text paint draws them: the outline strokes the glyphs
     * in its colour and width (1 pt when only a colour is set), a glow is a shadow of its colour
     * around the glyphs, else a shadow falls at its distance and direction.
     */
    static final class RunEffectSpan extends android.text.style.CharacterStyle {
        private final TextParagraph run;
        /**
         * The scale is captured when the span is built, because the span updates the paint later,
         * at draw time.
         */
        private final float scale;

        RunEffectSpan(TextParagraph run, float scale) {
            this.run = run;
            this.scale = scale;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // A LineStyle colour strokes the glyphs and also becomes the paint colour, so they are
            // filled and stroked in it. A width alone strokes in the current colour, and with only
            // a colour the width is 12700 EMU.
            Integer outline = run.lineStyle instanceof LineStyle ? ((LineStyle) run.lineStyle).color : null;
            if (outline != null || run.lineWidth > 0) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(Math.max(1f, (run.lineWidth > 0 ? run.lineWidth : 12700) * scale));
                if (outline != null) {
                    paint.setColor(outline);
                }
            }
            // A glow with a colour is a shadow with no offset and the glow's radius. Otherwise a
            // coloured shadow falls distance along direction in degrees, with cos for x and sin
            // for y, so 90 points straight down.
            if (run.effectStyle instanceof EffectStyle && ((EffectStyle) run.effectStyle).color != null) {
                EffectStyle glow = (EffectStyle) run.effectStyle;
                paint.setShadowLayer(Math.max(1f, glow.radius * scale), 0, 0, glow.color);
            } else if (run.shadowStyle instanceof ShadowStyle && ((ShadowStyle) run.shadowStyle).color != null) {
                ShadowStyle shadow = (ShadowStyle) run.shadowStyle;
                double angle = Math.toRadians(shadow.direction);
                paint.setShadowLayer(Math.max(1f, shadow.blur * scale), (float) (shadow.distance * scale * Math.cos(angle)),
                        (float) (shadow.distance * scale * Math.sin(angle)), shadow.color);
            }
        }
    }
}
