/*
 * Paints pages on screen images and on a recording FormGraphics, then checks pixels or recorded
 * calls. page() sets up page 1 of an empty document. It registers a 12-point font, black and red,
 * a "none" line, a red line and two six-line borders, and the tests pass their ids to items. Most
 * tests add items, set extra attributes through UrfFixture.set and paint the document that set
 * returns. width() measures strings in the same font, so expected positions follow the font
 * metrics at run time instead of fixed numbers.
 */
package com.quadebex.viewer.report.export.urf;

import static com.quadebex.viewer.report.export.urf.UrfFixture.inked;
import static com.quadebex.viewer.report.export.urf.UrfFixture.rgb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import barcode.item.BarcodeItem;
import barcode.item.PageList;
import barcode.item.UbiDoc;
import com.quadebex.export.RecordingGraphics;
import com.quadebex.export.RecordingGraphics.Call;
import form.FormGraphics;
import html.layout.CjkFontMapper;
import item.CircleItem;
import item.EmbeddedItem;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;
import textdoc.TextDocGraphics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Job 6: painting pages on screen, and the drawing rules behind it (text rules read off a recording writer). */
public class UbiDocumentPaintTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private UbiDocument d;
	private UbiDoc m;
	private PageList items;
	/**
	 * Ids returned by the register calls, shared with the helpers and tests.
	 */
	private String font, black, red, noBorder, redBorder, redLine;

	@Before
	public void page()
	{
		dir = tmp.getRoot();
		d = UrfFixture.empty(dir, "S");
		d.finishPage();
		m = d.getModel();
		items = UrfFixture.page(d, 1).getItems();
		font = m.registerFont("DejaVu Sans", Font.PLAIN, 12);
		black = m.registerColor(Color.black);
		red = m.registerColor(Color.red);
		String none = m.registerLine(0, -1, black);
		redLine = m.registerLine(1, 0, red);
		// Six "none" lines give a border that draws nothing. The red border sets the four sides
		// and both diagonals.
		noBorder = m.registerBorder(none, none, none, none, none, none);
		redBorder = m.registerBorder(redLine, redLine, redLine, redLine, redLine, redLine);
	}

	private void text(String name, int x, int y, int w, int h, String s, int align, boolean wrap)
	{
		// Unbordered black text in the shared font with no background. align and wrap vary, and
		// the argument after align is 0 for every text.
		items.add(new TextItem(name, x, y, w, h, noBorder, font, black, null, s, align, 0, wrap));
	}

	private static float width(String s)
	{
		// Measured on a 1 x 1 image only to get font metrics for the same font that is registered.
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(new Font("DejaVu Sans", Font.PLAIN, 12));
		return fm.stringWidth(s);
	}

	/** The first recorded call of that name whose first argument is first. */
	private static Call find(RecordingGraphics g, String name, Object first)
	{
		// Matches on args[0] with first.equals, so first must not be null. If nothing matches, the
		// AssertionError lists every call.
		List calls = g.getCalls(name);
		for (int i = 0; i < calls.size(); i++)
			if (first.equals(((Call)calls.get(i)).args[0])) return (Call)calls.get(i);
		throw new AssertionError(name + " " + first + " in " + g.getCalls());
	}

	/** Job 6: a drawn page on screen at scale 2: text, background, line, rectangle, oval, image. */
	@Test
	public void paintsADrawnPageOnScreen()
	{
		UbiDocument s = UrfFixture.drawn(dir, "A", 1);
		TextItem t = (TextItem)UrfFixture.page(s, 1).getItems().get(0);
		// the text is inside its doubled box, not at its unscaled place, in the original layout (the default) and without it
		for (int keep = 0; keep < 2; keep++) {
			// The first pass keeps the original layout and the second does not.
			s.setExcelKeepOrgLayout(keep == 0);
			BufferedImage text = UrfFixture.screen(s, 1, 2.0);
			assertTrue(inked(text, 2 * t.getX(), 2 * t.getY(), 2 * t.getWidth(), 2 * t.getHeight()));
			assertFalse(inked(text, t.getX(), t.getY(), t.getX(), t.getY()));
		}
		// Sets a background so the screen test below can find it.
		UrfFixture.page(s, 1).setBackground(new Color(255, 255, 200));
		BufferedImage img = UrfFixture.screen(s, 1, 2.0);
		// background, line, rectangle, oval; a drawn image resource is placed at a third of its pixel size,
		// which UrfGraphics made three times the item
		UrfFixture.assertPixels(img, 5, 5, 0xffffc8, 200, 160, 0, 80, 240, 0, 460, 260, 0, 85, 405, 0xff0000);
	}

	@Test
	public void textIsAlignedWrappedCutAndDecorated()
	{
		text("right", 10, 10, 200, 20, "Right", 2, false);
		text("wrap", 10, 40, 40, 200, "aaa bbb ccc", 0, true);
		text("cut", 10, 250, 60, 20, "The quick brown fox", 0, false);
		text("limit", 10, 280, 40, 200, "ddd eee fff ggg", 0, true);
		text("shrink", 10, 490, 40, 12, "Shrink me", 0, false);
		text("lines", 10, 510, 200, 20, "Lined", 0, false);
		text("spaced", 10, 540, 200, 20, "AB", 0, false);
		text("tab", 10, 570, 200, 20, "a\tb", 0, false);
		text("hidden", 10, 600, 200, 20, "Hidden", 0, false);
		// Each line of three is item, attribute and value, and each item gets the rule its name
		// suggests.
		UbiDocument l = UrfFixture.set(dir, d, "cut", "ellipsismode", "1", "limit", "linelimit", "2", "shrink", "shrinktofit", "true",
				"lines", "underline", "true", "lines", "strikeout", "2", "spaced", "charspacing", "5", "tab", "tabsize", "3", "hidden", "hidden", "true");
		FormGraphics g = UrfFixture.form(l, 1);
		List s = UrfFixture.strings(g);
		// Right alignment puts the string at box x + box width − string width. For example, 10 +
		// 200 − width("Right").
		assertEquals(10 + 200 - width("Right"), (Float)find(g, "drawString", "Right").args[1], 0.01f);
		assertTrue(s.toString(), s.contains("aaa") && s.contains("bbb") && s.contains("ccc"));
		// args[2] is the baseline y, so "ccc" wrapped onto a lower line than "bbb".
		assertTrue((Float)find(g, "drawString", "ccc").args[2] > (Float)find(g, "drawString", "bbb").args[2]);
		// Items are painted in order, so the string after "ccc" is the cut text. It must end in
		// "..." and fit in the 60-wide box.
		String cut = (String)s.get(s.indexOf("ccc") + 1);
		assertTrue(cut, cut.startsWith("The") && cut.endsWith("...") && width(cut) <= 60);
		// A line limit of 2 keeps "ddd" and "eee" and drops the third line.
		assertTrue(s.toString(), s.contains("ddd") && s.contains("eee") && !s.contains("fff"));
		int beforeShrink = g.getCalls().indexOf(find(g, "drawString", "Shrink me"));
		Font f = (Font)((Call)g.getCalls().get(beforeShrink - 1)).args[0];
		// The setFont just before the draw holds the shrunk font. Its size scales the 12-point
		// width, and the result must fit in 40.
		assertTrue(f.getSize2D() < 12 && width("Shrink me") * f.getSize2D() / 12 <= 40);
		int lined = g.getCalls().indexOf(find(g, "drawString", "Lined"));
		// The three calls right after "Lined" must each draw a Line2D, one for the underline and
		// the strikeout lines.
		for (int i = 1; i <= 3; i++) assertTrue(((Call)g.getCalls().get(lined + i)).args[0] instanceof Line2D);
		// A spacing of 5 places B one A width plus 5 after A, so the characters are drawn one by
		// one.
		assertEquals(width("A") + 5, (Float)find(g, "drawString", "B").args[1] - (Float)find(g, "drawString", "A").args[1], 0.01f);
		// A tab size of 3 turns the tab into three spaces.
		assertTrue(s.contains("a   b"));
		assertFalse(s.contains("Hidden"));
	}

	/** The font of the setFont call just before the string was drawn. */
	private static Font fontOf(RecordingGraphics g, String drawn)
	{
		// Assumes a setFont call comes right before the drawString.
		int i = g.getCalls().indexOf(find(g, "drawString", drawn));
		return (Font)((Call)g.getCalls().get(i - 1)).args[0];
	}

	@Test
	public void textFallsBackChecksBoxesAndShowsInput()
	{
		// The mono font is given a character from the mapped range, so the string is split into
		// two runs.
		items.add(new TextItem("cjk", 10, 10, 200, 20, noBorder, m.registerFont("DejaVu Sans Mono", Font.PLAIN, 12), black, null, "A\u01c4", 0, 0, false));
		text("box", 10, 40, 200, 20, "Box", 0, false);
		text("empty", 10, 70, 200, 20, "", 0, false);
		text("typed", 10, 100, 200, 20, "", 0, false);
		UbiDocument l = UrfFixture.set(dir, d, "box", "checkbox", "true", "box", "checked", "true", "empty", "dynamic", "true",
				"empty", "placeholder", "Type here", "typed", "dynamic", "true", "typed", "inputstate", "1", "typed", "inputvalue", "Typed");
		CjkFontMapper mapper = new CjkFontMapper();
		// The mapper sends U+01C4 to U+01CC to DejaVu Sans.
		mapper.setFontName("LATINEXT", "DejaVu Sans");
		mapper.addRange("LATINEXT", '\u01c4', '\u01cc');
		l.setTranslator(mapper);
		FormGraphics g = UrfFixture.form(l, 1);
		// the character the mono font lacks is drawn in the font the mapper gives
		assertEquals("DejaVu Sans Mono", fontOf(g, "A").getName());
		assertEquals("DejaVu Sans", fontOf(g, "\u01c4").getName());
		// a checked box: a dark gray square and a check mark, and the text after the box and a gap (11 + 2)
		assertTrue(g.getCalls("setColor").toString().contains("r=64,g=64,b=64"));
		boolean mark = false;
		for (int i = 0; i < g.getCalls("draw").size(); i++) mark |= ((Call)g.getCalls("draw").get(i)).args[0] instanceof Path2D;
		assertTrue(mark);
		// 23 is the item x 10 plus the 11-wide box plus the 2 gap.
		assertEquals(23f, (Float)find(g, "drawString", "Box").args[1], 0.01f);
		// an empty input shows its placeholder faintly; an entered one shows the value past the box
		int p = g.getCalls().indexOf(find(g, "drawString", "Type here"));
		List colors = g.getCalls("setColor");
		Color faint = null;
		// Keeps the last setColor recorded before the placeholder was drawn, and the loop stops at
		// the first one after it.
		for (int i = 0; i < colors.size() && g.getCalls().indexOf(colors.get(i)) < p; i++) faint = (Color)((Call)colors.get(i)).args[0];
		assertEquals(50, faint.getAlpha());
		// Entered text starts past the box too, at the same 23.
		assertEquals(23f, (Float)find(g, "drawString", "Typed").args[1], 0.01f);
	}

	/** ^page^ takes the number before it as an offset; it is found after ^totalpage^ is replaced. */
	@Test
	public void pageTokensAreReplaced()
	{
		d.finishPage();
		d.finishPage();
		PageList third = UrfFixture.page(d, 3).getItems();
		third.add(new TextItem("a", 10, 10, 200, 20, noBorder, font, black, null, "No.5^page^", 0, 0, false));
		third.add(new TextItem("b", 10, 40, 200, 20, noBorder, font, black, null, "^totalpage^ ^page^", 0, 0, false));
		third.add(new TextItem("c", 10, 70, 200, 20, noBorder, font, black, null, "^page^ of ^totalpage^", 0, 0, false));
		// a form writer keeps ^totalpage^ unless the viewer is an e-form viewer
		assertEquals("[No.8, ^totalpage^ 3, 3 of ^totalpage^]", UrfFixture.strings(UrfFixture.form(d, 3)).toString());
		com.quadebex.viewer.report.preview.UbiViewer eform = new com.quadebex.viewer.report.preview.UbiViewer();
		eform.isEForm = true;
		d.setViewer(eform);
		// With an e-form viewer ^totalpage^ becomes 3 too, and "3 ^page^" has a space before the
		// token, so it still gives 3.
		assertEquals("[No.8, 3 3, 3 of 3]", UrfFixture.strings(UrfFixture.form(d, 3)).toString());
	}

	@Test
	public void linesRectanglesAndCirclesFollowTheirStyles()
	{
		// The line item is given direction 1 and arrow styles 1 and 2, and the line style is
		// dashed and 2 wide.
		items.add(new LineItem("up", 10, 10, 100, 50, m.registerLine(2, 1, red), 1, 1, 2, 8));
		items.add(new RectangleItem("round", 10, 100, 100, 50, redLine, red, 1, 10));
		items.add(new CircleItem("circle", 200, 100, 40, 40, redLine, black));
		FormGraphics g = UrfFixture.form(d, 1);
		List draws = g.getCalls("draw");
		List fills = g.getCalls("fill");
		// direction 1 runs from bottom left to top right, dashed, 2 wide
		Line2D line = (Line2D)((Call)draws.get(0)).args[0];
		// The line runs from y + height = 60 at the left to y = 10 at the right.
		assertEquals("10.0,60.0,110.0,10.0", line.getX1() + "," + line.getY1() + "," + line.getX2() + "," + line.getY2());
		BasicStroke dashed = (BasicStroke)((Call)g.getCalls("setStroke").get(0)).args[0];
		assertTrue(dashed.getDashArray() != null && dashed.getLineWidth() == 2f);
		// start arrow 1 is open (drawn), end arrow 2 is filled
		assertTrue(((Call)draws.get(1)).args[0] instanceof Path2D && ((Call)fills.get(0)).args[0] instanceof Path2D);
		RoundRectangle2D round = (RoundRectangle2D)((Call)fills.get(1)).args[0];
		// The rectangle's last argument of 10 gives an arc width of 20, twice that value.
		assertEquals(20.0, round.getArcWidth(), 0);
		assertTrue(((Call)draws.get(2)).args[0] instanceof RoundRectangle2D);
		assertTrue(((Call)fills.get(2)).args[0] instanceof java.awt.geom.Ellipse2D && ((Call)draws.get(3)).args[0] instanceof java.awt.geom.Ellipse2D);
	}

	private String png(String name, int w, int h, Color left, Color right) throws Exception
	{
		BufferedImage img = UrfFixture.fill(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), left);
		// Columns from w / 2 to the right edge take the right color. For 40 x 20 that is x 20 to
		// 39.
		for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, right.getRGB());
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	@Test
	public void imagesKeepOriginalSizeRatioLinkAndRotation() throws Exception
	{
		String orig = png("orig.png", 40, 40, Color.red, Color.red);
		String two = png("two.png", 40, 20, Color.red, Color.blue);
		// Files are registered at 96 dpi. "link" is registered with the flag that "orig" sets to
		// true set to false, and it is read from the file through the viewer.
		items.add(new ImageItem("o", 100, 100, 100, 100, noBorder, m.registerImageFile("orig", orig, 40, 40, true, false, 96), 0, 0));
		items.add(new ImageItem("k", 300, 100, 100, 100, noBorder, m.registerImageFile("two", two, 40, 20, true, false, 96), 1, 1));
		items.add(new ImageItem("r", 300, 300, 100, 100, noBorder, m.registerImageFile("turned", two, 40, 20, true, false, 96), 1, 1));
		items.add(new ImageItem("l", 100, 300, 50, 50, noBorder, m.registerImageFile("link", orig, 40, 40, false, false, 96), 0, 0));
		UbiDocument l = UrfFixture.set(dir, d, "orig", "originalsize", "true", "two", "keepratio", "true", "turned", "keepratio", "true", "turned", "rotation", "90");
		BufferedImage img = UrfFixture.screen(l, 1, 1.0);
		// original size: 40 px at three quarters; keep ratio: 100 x 50, centred in the 100 x 100 box; turned a
		// quarter clockwise: the red left half on top; a linked file read through the viewer fills its box
		UrfFixture.assertPixels(img, 110, 110, 0xff0000, 140, 140, 0xffffff, 310, 115, 0xffffff, 310, 130, 0xff0000, 390, 170, 0x0000ff,
				310, 330, 0xff0000, 310, 420, 0x0000ff, 145, 345, 0xff0000);
	}

	private BarcodeItem barcode(String name, int x, int y, int type, int rotate, String text)
	{
		// Every barcode is 150 x 80 with the red border. Only name, place, type, rotation and text
		// change between calls.
		return new BarcodeItem(m, name, x, y, 150, 80, redBorder, font, true, false, true, black, null, "", type, "", rotate, text, black, font, 1, 2,
				false, black, 1.0, 1.0, 0, "M", 2, "A", "B", 1, false, "UTF-8", 3, false, 2, 5);
	}

	@Test
	public void barcodesOfEveryPainterPaintTurned()
	{
		int[] types = {3, 18, 19, 20};
		for (int i = 0; i < types.length; i++) {
			// The boxes are placed 170 apart, so the 150-wide boxes never overlap.
			items.add(barcode("t" + i, 20 + 170 * i, 200, types[i], 90, "URF-" + i));
		}
		UbiDocument l = UrfFixture.set(dir, d);
		BufferedImage img = UrfFixture.screen(l, 1, 1.0);
		for (int i = 0; i < types.length; i++) {
			assertTrue("turned type " + types[i], inked(img, 20 + 170 * i, 200, 150, 80));
		}
		// exported to a document writer, the border is drawn on the turned image
		TextDocGraphics text = new TextDocGraphics();
		l.paintPage(text, 1.0, 1);
		for (int i = 0; i < types.length; i++) {
			BufferedImage placed = (BufferedImage)((Call)text.getCalls("placeImage").get(i)).args[4];
			// (75, 0) is the top middle of the 150-wide placed image, where the red border runs.
			assertEquals("border of type " + types[i], 0xff0000, rgb(placed, 75, 0));
		}
	}

	@Test
	public void bordersOfEverySideAndBackgrounds()
	{
		items.add(new TextItem("framed", 50, 300, 100, 40, redBorder, font, black, m.registerColor(Color.green), "", 0, 0, false));
		BufferedImage img = UrfFixture.screen(UrfFixture.set(dir, d), 1, 1.0);
		// top, bottom, left, right, the crossing diagonals, each diagonal, the background
		UrfFixture.assertPixels(img, 100, 300, 0xff0000, 100, 340, 0xff0000, 50, 320, 0xff0000, 150, 320, 0xff0000, 100, 320, 0xff0000,
				75, 310, 0xff0000, 75, 330, 0xff0000, 75, 305, 0x00ff00);
	}

	@Test
	public void embeddedImagesAndGroups() throws Exception
	{
		String green = m.registerColor(Color.green);
		png("emb.png", 30, 30, Color.blue, Color.blue);
		String shown = " width='100' height='50' visible='true' printable='true'";
		PageList groups = UrfFixture.read(m, "<Item type='UbiEmbeddedItem' name='pic' x='10' y='10' width='60' height='60' visible='true'"
				+ " printable='true'><Embedded kind='1' imagepath='emb.png'/></Item>"
				+ "<Item type='UbiEmbeddedItem' name='grp' x='100' y='100'" + shown + " backcolorid='" + green + "'><Embedded kind='0'/></Item>"
				+ "<Item type='UbiEmbeddedItem' name='words' x='300' y='100'" + shown + "><Embedded kind='0'/></Item>").getEmbeddedItems();
		((EmbeddedItem)groups.get(1)).getItems().add(new RectangleItem("inner", 110, 110, 20, 20, redLine, red, 0, 0));
		((EmbeddedItem)groups.get(2)).getItems().add(new TextItem("said", 300, 100, 100, 50, noBorder, font, black, null, "Grouped", 0, 0, false));
		UrfFixture.page(d, 1).getEmbeddedItems().addAll(groups);
		text("plain", 300, 200, 100, 50, "Grouped", 0, false);
		BufferedImage img = UrfFixture.screen(UrfFixture.set(dir, d), 1, 1.0);
		// The 30-pixel blue image fills its 60 x 60 item. (190, 140) is the group's green
		// background, and (120, 120) is its inner red rectangle.
		UrfFixture.assertPixels(img, 60, 60, 0x0000ff, 190, 140, 0x00ff00, 120, 120, 0xff0000);
		// a group is painted off screen at three times the scale and placed: its text stays inside it,
		// as wide as the same text in the same font on the page
		assertTrue(inked(img, 300, 100, 100, 50));
		assertTrue(inked(img, 340, 200, 60, 50));
		assertTrue(inked(img, 340, 100, 60, 50));
	}

	@Test
	public void drmMarksAndVoiceCodesNeedAViewerThatEnablesThem() throws Exception
	{
		items.addAll(UrfFixture.read(m, "<Item type='UbiDrmItem' name='drm' x='10' y='10' width='200' height='60' visible='true' printable='true'>"
				+ "<Drm mode='0' markoption='1'>SECRET</Drm></Item>").getItems());
		items.add(new TextItem("said", 10, 100, 200, 20, noBorder, font, black, null, "Read me", 0, 0, false));
		items.add(new ImageItem("code", 300, 300, 200, 200, noBorder, m.registerImageFile("voiceye1", "code.png", 600, 600, false, false, 600), 0, 0));
		UbiDocument l = UrfFixture.set(dir, d, "said", "voicekey", "v1");
		com.quadebex.viewer.report.preview.UbiViewer v = new com.quadebex.viewer.report.preview.UbiViewer();
		l.setViewer(v);
		BufferedImage off = UrfFixture.screen(l, 1, 1.0);
		// A viewer without the flags draws no DRM mark.
		assertFalse(inked(off, 10, 10, 200, 60));
		v.isRedbc = true;
		v.isVoiceye = true;
		BufferedImage noCode = UrfFixture.screen(l, 1, 1.0);
		assertTrue(inked(noCode, 10, 10, 200, 60));
		// The flags are on, but code.png does not exist yet, so no voice-code image is drawn.
		assertFalse(inked(noCode, 300, 300, 200, 200));
		List read = v.getVoiceReader().getReadItems();
		// The voice reader records the item's key and its text.
		assertEquals("v1 Read me", ((Object[])read.get(0))[1] + " " + ((Object[])read.get(0))[2]);
		// the voice-code image is drawn when the page's code file exists: 600 px at 600 dpi is 72 units, right-aligned
		png("code.png", 600, 600, Color.black, Color.black);
		BufferedImage withCode = UrfFixture.screen(l, 1, 1.0);
		// The image is 72 units wide and right-aligned in the 300 to 500 box, so it covers x 428
		// to 500. (495, 310) is black and (310, 310) is white.
		assertEquals(0, rgb(withCode, 495, 310));
		assertEquals(0xffffff, rgb(withCode, 310, 310));
		assertEquals(1, v.getVoiceReader().getLoadedPage());
	}
}
