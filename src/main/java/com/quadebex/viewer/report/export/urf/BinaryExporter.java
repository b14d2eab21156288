package com.quadebex.viewer.report.export.urf;

import barcode.item.Page;
import barcode.item.UbiDoc;
import screen.ScreenGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Paints the pages as the screen does and writes each page as a PNG file ("name_number.png"), at the document's
 * zoom (setZoom; 1 when 0 or less). Lines and images need a viewer set on the document.
 */
public class BinaryExporter extends PageExporter
{
    /** true leaves the background transparent; false paints it white. */
    private boolean transparent;

    public BinaryExporter(UbiDocument owner, UbiDoc doc, String path, boolean transparent)
    {
        super(owner, doc, path);
        this.transparent = transparent;
    }

    /** Writes pages from to to (the end at most the page count). With gray the PNGs are greyscale. */
    public void export(int from, int to, boolean gray) throws IOException
    {
        double scale = owner.getLineWidthScale() > 0 ? owner.getLineWidthScale() : 1.0;
        to = Math.min(to, doc.getPageCount());
        for(int n = from; n <= to; n++)
        {
            Page page = doc.getPage(n);
            int w = (int)Math.ceil(page.getWidth() * scale);
            int h = (int)Math.ceil(page.getHeight() * scale);
            BufferedImage img = new BufferedImage(w, h, gray ? BufferedImage.TYPE_BYTE_GRAY : transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            if(gray || !transparent)
            {
                g.setColor(Color.white);
                g.fillRect(0, 0, w, h);
            }
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            owner.paintPage(new ScreenGraphics(g, scale), scale, n);
            g.dispose();
            String file = numbered(path, n);
            ImageIO.write(img, "png", new File(file.toLowerCase().endsWith(".png") ? file : file + ".png"));
        }
    }
}
