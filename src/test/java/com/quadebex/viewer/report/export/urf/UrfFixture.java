package com.quadebex.viewer.report.export.urf;

import static org.junit.Assert.assertTrue;

import barcode.item.Page;
import barcode.item.UbiDoc;
import com.quadebex.export.RecordingGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;
import form.FormGraphics;
import screen.ScreenGraphics;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/** Documents for the UbiDocument tests, and helpers to load, paint and read what was painted. */
class UrfFixture {
	static final BufferedImage RED = fill(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), Color.red);

	/** An empty document of 600 x 842 with body 540 x 760 at (30, 40), saved as dir/name.urf. */
	static UbiDocument empty(File dir, String name)
	{
		UbiDocument d = new UbiDocument(null, new File(dir, name + ".urf").getPath(), 600, 842, 540, 760, 30, 40, "head", "foot", "layout");
		d.setDocumentName(name);
		d.setViewer(new UbiViewer());
		return d;
	}

	/** Pages drawn through createGraphics: "name ^page^/^totalpage^" at (40, 60), a line, a rectangle, a filled oval, an image. */
	static UbiDocument drawn(File dir, String name, int pages)
	{
		UbiDocument d = empty(dir, name);
		Graphics2D g = d.createGraphics();
		for (int n = 1; n <= pages; n++) {
			if (n > 1) d.finishPage();
			g.setColor(Color.black);
			g.drawString(name + " ^page^/^totalpage^", 40, 60);
			g.drawLine(40, 80, 300, 80);
			g.drawRect(40, 100, 100, 50);
			g.fillOval(200, 100, 60, 60);
			g.drawImage(RED, 40, 200, 30, 20, null);
		}
		return d;
	}

	static Page page(UbiDocument d, int n)
	{
		return d.getModel().getPage(n);
	}

	/** Item elements read into a page of the model as a loaded document reads them (groups into getEmbeddedItems()). */
	static Page read(UbiDoc m, String items) throws Exception
	{
		return Page.fromElement(new SAXBuilder().build(new StringReader("<Page>" + items + "</Page>")).getRootElement(), m);
	}

	/** The document in its DOM form, as XML text. */
	static String xml(UbiDocument d)
	{
		Element root = new Element("Doc");
		d.getModel().writeTo(root);
		return new XMLOutputter().outputString(new Document(root));
	}

	/** A document loaded from XML with a viewer and the border cache built. */
	static UbiDocument load(File dir, String xml)
	{
		UbiDocument d = new UbiDocument(new File(dir, "loaded.urf").getPath());
		assertTrue(d.loadFromReader(new StringReader(xml)));
		d.setViewer(new UbiViewer());
		d.resetModel();
		return d;
	}

	/**
	 * The document saved in its DOM form and loaded again, with attributes set: each triple names an element by its
	 * name or id attribute, then an attribute of it or of its first child that has one, and the value.
	 */
	static UbiDocument set(File dir, UbiDocument d, String... triples)
	{
		Element root = new Element("Doc");
		d.getModel().writeTo(root);
		for (int i = 0; i < triples.length; i += 3) {
			Element e = find(root, triples[i]);
			if (e.getAttribute(triples[i + 1]) == null) {
				List children = e.getChildren();
				for (int c = 0; c < children.size(); c++) {
					if (((Element)children.get(c)).getAttribute(triples[i + 1]) != null) {
						e = (Element)children.get(c);
						break;
					}
				}
			}
			assertTrue(triples[i + 1], e.getAttribute(triples[i + 1]) != null);
			e.setAttribute(triples[i + 1], triples[i + 2]);
		}
		return load(dir, new XMLOutputter().outputString(new Document(root)));
	}

	private static Element find(Element e, String key)
	{
		if (key.equals(e.getAttributeValue("name")) || key.equals(e.getAttributeValue("id"))) return e;
		List children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element found = find((Element)children.get(i), key);
			if (found != null) return found;
		}
		return null;
	}

	/** Calls recorded on a form writer while page n is painted at scale 1. */
	static FormGraphics form(UbiDocument d, int n)
	{
		FormGraphics g = new FormGraphics();
		d.paintPage(g, 1.0, n);
		return g;
	}

	/** The strings a writer was asked to draw. */
	static List strings(RecordingGraphics g)
	{
		List out = new ArrayList();
		List calls = g.getCalls("drawString");
		for (int i = 0; i < calls.size(); i++) out.add(((RecordingGraphics.Call)calls.get(i)).args[0]);
		return out;
	}

	/** Page n painted on screen at the scale over a white image of the page size. */
	static BufferedImage screen(UbiDocument d, int n, double scale)
	{
		BufferedImage img = fill(new BufferedImage((int)(600 * scale), (int)(842 * scale), BufferedImage.TYPE_INT_RGB), Color.white);
		Graphics2D g = img.createGraphics();
		d.paintPage(new ScreenGraphics(g, scale), scale, n);
		g.dispose();
		return img;
	}

	/** The colour of one pixel, without alpha. */
	static int rgb(BufferedImage img, int x, int y)
	{
		return img.getRGB(x, y) & 0xffffff;
	}

	/** Each triple is x, y and the colour the pixel there must have. */
	static void assertPixels(BufferedImage img, int... xyc)
	{
		for (int i = 0; i < xyc.length; i += 3)
			org.junit.Assert.assertEquals(xyc[i] + "," + xyc[i + 1], Integer.toHexString(xyc[i + 2]), Integer.toHexString(rgb(img, xyc[i], xyc[i + 1])));
	}

	static BufferedImage fill(BufferedImage img, Color c)
	{
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		return img;
	}

	/** Whether any pixel of the box is not white. */
	static boolean inked(BufferedImage img, int x, int y, int w, int h)
	{
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (rgb(img, i, j) != 0xffffff) return true;
		return false;
	}
}
