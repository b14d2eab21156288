package com.quadebex.viewer.report.export.urf;

import barcode.item.Page;
import barcode.item.ReportItem;
import barcode.item.UbiDoc;
import item.CircleItem;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;
import screen.ForwardingGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * A Graphics2D that records drawing into the document's current page as items. Text, lines, rectangles (rounded
 * ones included), ovals and images become items, following the current colour, font, line width and transform
 * (translation, scale). Every call is also drawn as it is onto the given image.
 * When there is no current page, the first page is created.
 */
public class UrfGraphics extends ForwardingGraphics
{
    private UbiDoc doc;
    /** The key of the border without lines */
    private String noBorder;
    private int count = 0;

    public UrfGraphics(UbiDoc doc, Image image)
    {
        super((Graphics2D)(image != null ? image : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getGraphics());
        this.doc = doc;
        String none = doc.registerLine(0, -1, doc.registerColor(Color.black));
        noBorder = doc.registerBorder(none, none, none, none, none, none);
    }

    public void drawString(String s, int x, int y)
    {
        drawString(s, (float)x, (float)y);
    }

    /** Records the text as a text box (width the text's width, height the line height, top raised from the baseline). */
    public void drawString(String s, float x, float y)
    {
        Font f = getFont();
        FontMetrics fm = getFontMetrics(f);
        int[] r = box(x, y - fm.getAscent(), fm.stringWidth(s), fm.getHeight());
        add(new TextItem(name(), r[0], r[1], r[2], r[3], noBorder, doc.registerFont(f.getName(), f.getStyle(), f.getSize()), colorKey(), null, s, 0, 0, false));
        super.drawString(s, x, y);
    }

    /** Records the line. A line going up to the right has direction 1. */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        int[] r = box(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        add(new LineItem(name(), r[0], r[1], r[2], r[3], lineKey(), (x2 - x1) * (y2 - y1) < 0 ? 1 : 0, 0, 0, 0));
        super.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int w, int h)
    {
        rect(x, y, w, h, lineKey(), null, 0, 0);
        super.drawRect(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        rect(x, y, w, h, noLine(), colorKey(), 0, 0);
        super.fillRect(x, y, w, h);
    }

    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        rect(x, y, w, h, lineKey(), null, 1, aw / 2);
        super.drawRoundRect(x, y, w, h, aw, ah);
    }

    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
        rect(x, y, w, h, noLine(), colorKey(), 1, aw / 2);
        super.fillRoundRect(x, y, w, h, aw, ah);
    }

    public void drawOval(int x, int y, int w, int h)
    {
        int[] r = box(x, y, w, h);
        add(new CircleItem(name(), r[0], r[1], r[2], r[3], lineKey(), null));
        super.drawOval(x, y, w, h);
    }

    public void fillOval(int x, int y, int w, int h)
    {
        int[] r = box(x, y, w, h);
        add(new CircleItem(name(), r[0], r[1], r[2], r[3], lineKey(), colorKey()));
        super.fillOval(x, y, w, h);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver obs)
    {
        image(img, x, y, img.getWidth(obs), img.getHeight(obs));
        return super.drawImage(img, x, y, obs);
    }

    public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs)
    {
        image(img, x, y, w, h);
        return super.drawImage(img, x, y, w, h, obs);
    }

    public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs)
    {
        image(img, x, y, img.getWidth(obs), img.getHeight(obs));
        return super.drawImage(img, x, y, bg, obs);
    }

    public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs)
    {
        image(img, x, y, w, h);
        return super.drawImage(img, x, y, w, h, bg, obs);
    }

    /**
     * Registers the image as an image resource kept inside the document and records it as an item. A drawn image
     * resource is painted at a third of its pixel size, so three times the item's size is given as the pixel size.
     * The same image drawn again at the same size shares the resource.
     */
    private void image(Image img, int x, int y, int w, int h)
    {
        int[] r = box(x, y, w, h);
        String key = doc.registerImage("urfimage" + System.identityHashCode(img) + "_" + r[2] + "x" + r[3], img, r[2] * 3, r[3] * 3, true, false);
        add(new ImageItem(name(), r[0], r[1], r[2], r[3], noBorder, key, 0, 0));
    }

    private void rect(int x, int y, int w, int h, String line, String back, int shape, int radius)
    {
        int[] r = box(x, y, w, h);
        add(new RectangleItem(name(), r[0], r[1], r[2], r[3], line, back, shape, radius));
    }

    /** The page box after the transform: {x, y, width, height} */
    private int[] box(double x, double y, double w, double h)
    {
        AffineTransform at = getTransform();
        Point2D p = at.transform(new Point2D.Double(x, y), null);
        return new int[] {(int)Math.round(p.getX()), (int)Math.round(p.getY()), (int)Math.round(w * Math.abs(at.getScaleX())), (int)Math.round(h * Math.abs(at.getScaleY()))};
    }

    private void add(ReportItem item)
    {
        if(doc.getCurrentPage() == null) doc.addPage();
        Page page = doc.getCurrentPage();
        page.getItems().add(item);
    }

    private String name()
    {
        return "urf" + (++count);
    }

    private String colorKey()
    {
        return doc.registerColor(getColor());
    }

    /** The line of the current colour and line width (1 when not a BasicStroke). A dashed stroke gives style 1. */
    private String lineKey()
    {
        int width = 1;
        int style = 0;
        if(getStroke() instanceof BasicStroke)
        {
            BasicStroke bs = (BasicStroke)getStroke();
            width = Math.max(1, Math.round(bs.getLineWidth()));
            if(bs.getDashArray() != null) style = 1;
        }
        return doc.registerLine(width, style, colorKey());
    }

    private String noLine()
    {
        return doc.registerLine(0, -1, colorKey());
    }
}
