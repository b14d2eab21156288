/*
 * Runs one full round trip of the report format. It draws two pages through the document's
 * Graphics2D and adds a QR barcode item to page 1 by hand, then saves the document as a .urf file.
 * It then reloads that file into a separate document, paints each page to a PNG and writes the
 * pages' text to a text file. The two documents share only the file on disk, so saveDocument must
 * run before the file is loaded.
 */
package com.quadebex.viewer.report.export.urf;

import barcode.item.BarcodeItem;
import barcode.item.UbiDoc;
import com.quadebex.viewer.report.preview.UbiViewer;
import screen.ScreenGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Example: draws a two-page document with createGraphics(), adds a barcode item and saves it as .urf; then loads
 * it into a new document, paints each page as the screen does to a PNG and writes the pages' text to a text file.
 * Argument: the output folder (out when missing).
 */
public class UrfExample
{

    public static void main(String[] args) throws Exception
    {
        File dir = new File(args.length > 0 ? args[0] : "out");
        dir.mkdirs();
        String path = new File(dir, "example.urf").getPath();
        UbiViewer viewer = new UbiViewer();

        // A4 size (600 x 842), body 540 x 760, left margin 30, top margin 40
        UbiDocument built = new UbiDocument(null, path, 600, 842, 540, 760, 30, 40, "Example header", "Example footer", "example layout");
        Graphics2D g = built.createGraphics();
        // The picture is built once, before the loop, so both pages draw the same Image object at
        // the same 120 x 80 size.
        BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D pg = picture.createGraphics();
        pg.setPaint(new GradientPaint(0, 0, Color.orange, 120, 80, Color.magenta));
        pg.fillRect(0, 0, 120, 80);
        pg.dispose();
        for(int n = 1; n <= 2; n++)
        {
            // The first pass calls no finishPage; the second pass finishes page 1 before drawing,
            // which gives the two pages.
            if(n > 1) built.finishPage();
            g.setColor(Color.black);
            g.setFont(new Font("Dialog", Font.BOLD, 18));
            // The markers are drawn as written here and are not replaced while drawing.
            g.drawString("Page ^page^ of ^totalpage^", 40, 70);
            g.setFont(new Font("Dialog", Font.PLAIN, 12));
            g.drawString(n == 1 ? "Shapes, an image and a QR code" : "The second page", 40, 100);
            g.setColor(Color.blue);
            g.drawLine(40, 110, 560, 110);
            g.drawRect(40, 130, 200, 100);
            g.setColor(new Color(0, 150, 0));
            // The oval widens by 20 per page: 120 on page 1 and 140 on page 2.
            g.fillOval(280, 130, 100 + 20 * n, 100);
            g.drawImage(picture, 40, 260, 120, 80, null);
        }
        UbiDoc model = built.getModel();
        String font = model.registerFont("Dialog", Font.PLAIN, 10);
        String black = model.registerColor(Color.black);
        String white = model.registerColor(Color.white);
        // A line of width 0 and style -1 is used on all six border sides, so the barcode gets a
        // border without lines.
        String none = model.registerLine(0, -1, black);
        String border = model.registerBorder(none, none, none, none, none, none);
        // The item goes straight into page 1's item list, whichever page is current after the
        // loop.
        model.getPage(1).getItems().add(new BarcodeItem(model, "qr", 420, 250, 120, 120, border, font, true, false, true, black, white, "",
                20, "", 0, "https://example.org/urf", black, font, 1, 2, false, black, 1.0, 1.0, 0, "M", 4, "A", "B", 0, false, "UTF-8", 3, false, 2, 5));
        built.saveDocument();
        System.out.println("saved " + path);

        UbiDocument loaded = new UbiDocument(path);
        // A false result is turned into an exception, so no pages are painted from a failed load.
        if(!loaded.loadFromFile()) throw new IllegalStateException("cannot load " + path);
        loaded.setViewer(viewer);
        for(int n = 1; n <= loaded.getPageCount(); n++)
        {
            // The image has the page's size at scale 1.0, matching the 1.0 passed to paintPage, so
            // one page unit is one pixel.
            BufferedImage img = new BufferedImage(loaded.getPageWidth(), loaded.getPageHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D ig = img.createGraphics();
            // A new TYPE_INT_RGB image starts black, so it is filled white before the page is
            // painted.
            ig.setColor(Color.white);
            ig.fillRect(0, 0, img.getWidth(), img.getHeight());
            ig.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            loaded.paintPage(new ScreenGraphics(ig, 1.0), 1.0, n);
            ig.dispose();
            File png = new File(dir, "example_" + n + ".png");
            ImageIO.write(img, "png", png);
            System.out.println("painted " + png);
        }
        String text = new File(dir, "example.txt").getPath();
        loaded.writeTextTo(text, 1, loaded.getPageCount(), true, false);
        System.out.println("wrote " + text);
    }
}
