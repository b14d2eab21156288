package com.quadebex.viewer.report.export.urf;

import html.layout.CjkFontMapper;
import layout.LinePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws report items on a Graphics2D. Coordinates are already multiplied by the scale (except drawText's box with
 * keepOrgLayout). The colour, font, stroke and clip changed while drawing are restored afterwards.
 */
public class DrawUtil
{
    private static final String ELLIPSIS = "...";

    /** Fills the page background. */
    public static void drawPageBackground(Graphics2D g, double x, double y, double w, double h, Color color)
    {
        fillRect(g, x, y, w, h, color);
    }

    public static void fillRect(Graphics2D g, double x, double y, double w, double h, Color color)
    {
        Color old = g.getColor();
        g.setColor(color);
        g.fill(new Rectangle2D.Double(x, y, w, h));
        g.setColor(old);
    }

    /**
     * Draws a rectangle. When fill is not null it is filled first. Shape 1 is a rectangle with corners rounded by radius.
     * Line style -1 or width 0 draws no outline.
     */
    public static void drawRectangle(Graphics2D g, double x, double y, double w, double h, Color line, int style, int width, int shape, int radius, Color fill)
    {
        Shape s = shape == 1 ? new RoundRectangle2D.Double(x, y, w, h, radius * 2, radius * 2) : new Rectangle2D.Double(x, y, w, h);
        Color old = g.getColor();
        Stroke oldStroke = g.getStroke();
        if(fill != null)
        {
            g.setColor(fill);
            g.fill(s);
        }
        if(style > -1 && width > 0)
        {
            g.setColor(line);
            g.setStroke(LinePainter.strokeFor(style, width));
            g.draw(s);
        }
        g.setStroke(oldStroke);
        g.setColor(old);
    }

    /** Draws an ellipse. When fill is not null it is filled first. */
    public static void drawEllipse(Graphics2D g, double x, double y, double w, double h, Color line, Stroke stroke, Color fill)
    {
        Ellipse2D.Double e = new Ellipse2D.Double(x, y, w, h);
        Color old = g.getColor();
        Stroke oldStroke = g.getStroke();
        if(fill != null)
        {
            g.setColor(fill);
            g.fill(e);
        }
        g.setColor(line);
        g.setStroke(stroke);
        g.draw(e);
        g.setStroke(oldStroke);
        g.setColor(old);
    }

    /** Draws a line. A negative width gives the diagonal in the other direction. */
    public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color, int style, int width, int startArrow, int endArrow, int arrowSize)
    {
        Color old = g.getColor();
        g.setColor(color);
        LinePainter.drawLine(g, x1, y1, x2, y2, width, style, startArrow, endArrow, arrowSize);
        g.setColor(old);
    }

    /**
     * Draws one side of a border. With inward true the width grows towards larger coordinates (the inside of the top
     * and left sides), with false towards smaller ones (the inside of the bottom and right sides).
     */
    public static void drawBorderLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color, int style, int width, boolean inward)
    {
        Color old = g.getColor();
        g.setColor(color);
        LinePainter.drawEdge(g, x1, y1, x2, y2, style, width, inward ? 1 : -1);
        g.setColor(old);
    }

    /**
     * Draws text inside a box.
     * <p>
     * Alignment (horizontal 0 left, 1 centre, 2 right; vertical 0 top, 1 middle, 2 bottom), line breaks (at newline
     * characters, and with wordWrap at the box width by words, CJK characters by character), underline, strikeout
     * (1 single, 2 double), character spacing and indent (multiplied by the scale), tabs (tabSize spaces), shrink
     * (with shrink the font is reduced until the text fits the box), line limit (lineLimit &gt; 0), ellipsis
     * (ellipsisMode != 0 puts "..." at the end of overflowing lines and of a cut last line), clipping (clipMode != 0
     * draws nothing outside the box); CJK characters the font cannot draw are drawn in the mapper's font.
     * <p>
     * With keepOrgLayout the box (x, y, w, h) is not yet scaled and is multiplied by scale here; without it the box is
     * already scaled and is used as it is.
     * <p>
     * writingMode, textDirection, the hyperlink, the bookmark and rootElementOutput are document export values
     * and are not used on screen. style and size are the font resource's values; font already has them (scaled).
     */
    public static void drawText(Graphics2D g, double x, double y, double w, double h, String text, int hAlign, int vAlign,
            Font font, int style, int size, Color color, boolean wordWrap, boolean underline, int charSpacing, int strikeout,
            boolean shrink, int writingMode, int tabSize, int textIndent, boolean keepOrgLayout, int textDirection,
            boolean noHyperlink, String hyperlink, String linkTarget, String bookmark, int ellipsisMode, int clipMode,
            int lineLimit, boolean rootElementOutput, CjkFontMapper mapper, double scale)
    {
        if(text == null || text.length() == 0) return;
        if(keepOrgLayout)
        {
            x *= scale;
            y *= scale;
            w *= scale;
            h *= scale;
        }
        StringBuffer tab = new StringBuffer();
        for(int i = 0; i < Math.max(tabSize, 1); i++) tab.append(' ');
        text = text.replace("\r\n", "\n").replace("\t", tab.toString());
        TextLayout t = new TextLayout(g, font, mapper, charSpacing * scale, textIndent * scale);
        ArrayList lines = t.layout(text, w, wordWrap);
        while(shrink && t.font.getSize2D() > 1f && !t.fits(lines, w, h))
        {
            t.setFont(t.font.deriveFont(t.font.getSize2D() - 0.5f));
            lines = t.layout(text, w, wordWrap);
        }
        FontMetrics fm = g.getFontMetrics(t.font);
        int max = lineLimit > 0 ? lineLimit : lines.size();
        if(ellipsisMode != 0)
            max = Math.min(max, Math.max(1, (int)(h / fm.getHeight())));
        boolean cut = lines.size() > max;
        while(lines.size() > max) lines.remove(lines.size() - 1);
        if(ellipsisMode != 0)
        {
            for(int i = 0; i < lines.size(); i++)
            {
                Line ln = (Line)lines.get(i);
                if(ln.width > w - ln.indent || (cut && i == lines.size() - 1))
                    lines.set(i, t.ellipsize(ln, w));
            }
        }

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();
        Stroke oldStroke = g.getStroke();
        if(clipMode != 0) g.clip(new Rectangle2D.Double(x, y, w, h));
        g.setColor(color);
        double top = y;
        double total = lines.size() * fm.getHeight();
        if(vAlign == 1) top += (h - total) / 2;
        else if(vAlign == 2) top += h - total;
        LineMetrics lm = t.font.getLineMetrics("Ag", g.getFontRenderContext());
        g.setStroke(new BasicStroke(Math.max(lm.getUnderlineThickness(), 1f)));
        for(int i = 0; i < lines.size(); i++)
        {
            Line ln = (Line)lines.get(i);
            double left = x + ln.indent;
            if(hAlign == 1) left = x + (w - ln.width) / 2;
            else if(hAlign == 2) left = x + w - ln.width;
            double base = top + i * fm.getHeight() + fm.getAscent();
            t.draw(ln.text, left, base);
            if(underline)
                g.draw(new Line2D.Double(left, base + lm.getUnderlineOffset(), left + ln.width, base + lm.getUnderlineOffset()));
            if(strikeout != 0)
            {
                double so = base + lm.getStrikethroughOffset();
                double gap = strikeout == 2 ? lm.getUnderlineThickness() + 1 : 0;
                g.draw(new Line2D.Double(left, so - gap, left + ln.width, so - gap));
                if(strikeout == 2)
                    g.draw(new Line2D.Double(left, so + gap, left + ln.width, so + gap));
            }
        }
        g.setStroke(oldStroke);
        g.setClip(oldClip);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /** One line: text, width, indent */
    private static class Line
    {
        String text;
        double width;
        double indent;

        Line(String text, double width, double indent)
        {
            this.text = text;
            this.width = width;
            this.indent = indent;
        }
    }

    /** Measures, breaks into lines and draws text with the font and its fallback fonts. */
    private static class TextLayout
    {
        Graphics2D g;
        Font font;
        CjkFontMapper mapper;
        double spacing;
        double indent;
        HashMap fallback = new HashMap();

        TextLayout(Graphics2D g, Font font, CjkFontMapper mapper, double spacing, double indent)
        {
            this.g = g;
            this.mapper = mapper;
            this.spacing = spacing;
            this.indent = indent;
            setFont(font);
        }

        void setFont(Font f)
        {
            font = f;
            fallback.clear();
        }

        /** The font to draw a character with: the mapper's choice when the font cannot draw it */
        Font fontFor(char c)
        {
            if(mapper == null || font.canDisplay(c)) return font;
            String name = mapper.fontNameFor(c);
            if(name.length() == 0) return font;
            Font f = (Font)fallback.get(name);
            if(f == null)
            {
                f = new Font(name, font.getStyle(), 1).deriveFont(font.getSize2D());
                fallback.put(name, f);
            }
            return f;
        }

        double charWidth(char c)
        {
            return fontFor(c).getStringBounds(String.valueOf(c), g.getFontRenderContext()).getWidth() + spacing;
        }

        double width(String s)
        {
            double w = 0;
            for(int i = 0; i < s.length(); i++) w += charWidth(s.charAt(i));
            return w;
        }

        /** Makes the lines of each paragraph. With wrap they break at the box width. */
        ArrayList layout(String text, double boxWidth, boolean wrap)
        {
            ArrayList lines = new ArrayList();
            String[] paras = text.split("\n", -1);
            for(int p = 0; p < paras.length; p++)
            {
                String s = paras[p];
                double ind = indent;
                if(!wrap)
                {
                    lines.add(new Line(s, width(s), ind));
                    continue;
                }
                do
                {
                    int brk = -1, i = 0;
                    double wd = 0;
                    for(; i < s.length(); i++)
                    {
                        char c = s.charAt(i);
                        double cw = charWidth(c);
                        // A line can break before and after a CJK character and after a space.
                        if(c >= '\u2e80') brk = i;
                        if(wd + cw > boxWidth - ind && i > 0) break;
                        wd += cw;
                        if(c == ' ' || c >= '\u2e80') brk = i + 1;
                    }
                    int end = i < s.length() && brk > 0 ? brk : i;
                    String part = s.substring(0, end);
                    lines.add(new Line(stripEnd(part), width(stripEnd(part)), ind));
                    s = s.substring(end);
                    ind = 0;
                } while(s.length() > 0);
            }
            return lines;
        }

        boolean fits(ArrayList lines, double w, double h)
        {
            if(lines.size() * g.getFontMetrics(font).getHeight() > h) return false;
            for(int i = 0; i < lines.size(); i++)
            {
                Line ln = (Line)lines.get(i);
                if(ln.width > w - ln.indent) return false;
            }
            return true;
        }

        /** Cuts the line so that it fits the width with "..." at its end. */
        Line ellipsize(Line ln, double w)
        {
            String s = ln.text;
            while(s.length() > 0 && width(s + ELLIPSIS) > w - ln.indent) s = s.substring(0, s.length() - 1);
            return new Line(s + ELLIPSIS, width(s + ELLIPSIS), ln.indent);
        }

        /** Draws runs of characters that share a font together. With character spacing each character is drawn alone. */
        void draw(String s, double x, double base)
        {
            int i = 0;
            while(i < s.length())
            {
                Font f = fontFor(s.charAt(i));
                int j = i + 1;
                while(spacing == 0 && j < s.length() && fontFor(s.charAt(j)) == f) j++;
                String run = s.substring(i, j);
                g.setFont(f);
                g.drawString(run, (float)x, (float)base);
                x += width(run);
                i = j;
            }
        }

        private static String stripEnd(String s)
        {
            int e = s.length();
            while(e > 0 && s.charAt(e - 1) == ' ') e--;
            return s.substring(0, e);
        }
    }
}
