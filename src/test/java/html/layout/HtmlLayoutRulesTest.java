/*
 * Checks the rules under the HTML layout one at a time on a shared HtmlRenderer: parsing of sizes,
 * colours, style maps, borders and backgrounds, then how text runs measure and split, how rows are
 * built, what draw returns when an item meets the page end, and that a renderer repeats its first
 * page after finishing. The layout and text helpers build boxes directly on the field r, while the
 * page tests go through the render, bands and box helpers inherited from PageTestBase. Sizes are
 * checked in points, with pixels taken at 0.75 pt each, so 16px reads as 12.
 */
package html.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.Test;

import dom.HtmlElement;

/** Rules the layout rests on: units, colours, styles, borders, text splits, and what happens at a page end. */
public class HtmlLayoutRulesTest extends PageTestBase {
	/**
	 * JUnit makes a new instance for each test method, so each test starts with a fresh renderer;
	 * layout and text both build their boxes on it.
	 */
	final HtmlRenderer r = new HtmlRenderer();

	/**
	 * Keys and values alternate, so the argument count must be even; with an odd count the last
	 * step reads one past the end and throws ArrayIndexOutOfBoundsException.
	 */
	static HashMap map(String... kv)
	{
		HashMap m = new HashMap();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The body's single block, laid out at width 300. */
	BlockBox layout(String html)
	{
		// Set before every layout so that each call starts from the same height.
		r.availableHeight = 500;
		BlockBox root = new BlockBox(r);
		HtmlElement body = new HtmlElement(Jsoup.parse(html).body());
		// Styles are taken from the body before layout, so the children inherit them; the cast
		// below needs the first child to be a BlockBox, or a ClassCastException follows.
		root.applyStyles(body);
		root.layout(body, 300);
		return (BlockBox)root.children.get(0);
	}

	static String rowText(ArrayList row)
	{
		String s = "";
		// Text items show as their text in brackets, a BreakBox as "|", and anything else as "#";
		// an image followed by "aaa" gives "#[aaa]".
		for (Object o : row) s += o instanceof HtmlBaseItem ? "[" + ((HtmlBaseItem)o).text + "]" : o instanceof BreakBox ? "|" : "#";
		return s;
	}

	@Test
	public void sizesAlignmentsAndMargins()
	{
		assertEquals(12, r.getSize("12pt"));
		// Pixels turn into points at 0.75, so 16px becomes 12, and a bare number counts as pixels;
		// em scales the 10pt default, and 1in is 72.
		assertEquals(12, r.getSize(" 16px"));
		assertEquals(12, r.getSize("16"));
		assertEquals(20, r.getSize("2em")); // default font 10pt
		assertEquals(72, r.getSize("1in"));
		// Without a base a percentage comes back as its number; with base 300 it is 150. Empty,
		// null and auto all give -1.
		assertEquals(50, r.getSize("50%"));
		assertEquals(150, r.getSize("50%", 300, true));
		assertEquals(-1, r.getSize(""));
		assertEquals(-1, r.getSize(null));
		assertEquals(-1, r.getSize("auto"));
		// Width types are 0 for none, 1 for an absolute length and 2 for a percentage.
		assertEquals(0, r.parseWidthType(null));
		assertEquals(1, r.parseWidthType("10px"));
		assertEquals(2, r.parseWidthType("10%"));
		// Alignment is trimmed and read without regard to case; an unknown word such as justify
		// falls back to 0.
		assertEquals(1, HtmlRenderer.parseAlign(r, " Middle"));
		assertEquals(2, HtmlRenderer.parseAlign(r, "bottom"));
		assertEquals(0, HtmlRenderer.parseAlign(r, "justify"));
		// Shorthand margins expand as in CSS: one value for all sides, two for vertical then
		// horizontal, three for top, horizontal and bottom, four clockwise from the top; each 4px
		// step is 3pt.
		int[][] expect = {{3, 3, 3, 3}, {3, 6, 3, 6}, {3, 6, 9, 6}, {3, 6, 9, 12}};
		String[] css = {"4px", "4px 8px", "4px 8px 12px", "4px 8px 12px 16px"};
		for (int i = 0; i < 4; i++) {
			Margins m = HtmlRenderer.parseMargins(r, css[i]);
			assertEquals(css[i], expect[i][0] + " " + expect[i][1] + " " + expect[i][2] + " " + expect[i][3], m.top + " " + m.right + " " + m.bottom + " " + m.left);
		}
		// a one-line block is drawn below its top margin
		assertTrue(bands(render("<p style='margin-top:30pt'>x</p>", 200, 100).get(0)).get(0)[0] >= 30);
	}

	@Test
	public void coloursFromHexRgbAndNames()
	{
		// A three-digit hex repeats each digit, and colour names ignore case; a colour followed by
		// other background words still parses, while a bare url, bad hex digits or an empty string
		// give null.
		assertEquals(new Color(255, 0, 0), r.parseColor("#F00"));
		assertEquals(new Color(0, 255, 0), r.parseColor("#00ff00"));
		assertEquals(new Color(1, 2, 3), r.parseColor("rgb(1, 2, 3)"));
		assertEquals(new Color(0, 0, 128), r.parseColor("Navy"));
		assertEquals(new Color(128, 128, 128), r.parseColor("gray"));
		assertEquals(new Color(0, 128, 128), r.parseColor("teal"));
		assertEquals(new Color(0, 100, 0), r.parseColor("darkgreen"));
		assertEquals(new Color(119, 136, 153), r.parseColor("lightslategray"));
		assertEquals(Color.white, r.parseColor("white url(a.png) no-repeat"));
		assertNull(r.parseColor("url(a.png)"));
		assertNull(r.parseColor("#zz0000"));
		assertNull(r.parseColor(""));
	}

	@Test
	public void stylesCopyTheParentAndOverrideIt()
	{
		HashMap parent = map("color", "blue", "skiprow", "true");
		// Property names are trimmed and lower-cased, and empty declarations between ";;" are
		// skipped; the parent's entries are copied into a new map, so the parent's own color stays
		// blue.
		HashMap s = r.parseStyle("color: red; FONT-SIZE : 12pt;;", parent);
		assertEquals(map("color", "red", "font-size", "12pt", "skiprow", "true"), s);
		assertEquals("blue", parent.get("color"));
		assertTrue(r.parseStyle(null, null).isEmpty());
		// a row's skiprow does not reach its cells, and the cell's border does not reach a table inside it
		BlockBox t = layout("<table><tr style='skiprow:true'><td style='border:2px solid red'><table><tr><td>x</td></tr></table></td></tr></table>");
		// The cell sits at index 1 of the row list, here and again for the inner table below.
		HtmlTableCell cell = (HtmlTableCell)((ArrayList)t.rows.get(0)).get(1);
		assertTrue(t.rowBreakable[0]);
		assertFalse(cell.styles.containsKey("skiprow"));
		assertEquals(2, cell.borders.top.width);
		BlockBox inner = (BlockBox)cell.nestedTable.children.get(0);
		assertEquals(0, ((HtmlTableCell)((ArrayList)inner.rows.get(0)).get(1)).borders.top.width);
	}

	@Test
	public void bordersTakeShorthandThenSidesThenParts()
	{
		// Later, narrower declarations win: border-top replaces the shorthand's width and style
		// but keeps its red, which border-top leaves out; border-right none gives width 0.
		Borders b = r.parseBorders(map("border", "1px solid red", "border-top", "3px dashed", "border-left-color", "#0000ff",
				"border-right", "none", "border-bottom-width", "4px"));
		// Widths are rounded points, so 3px gives 2 and 4px gives 3; in the style codes, solid
		// reads as 0 and dashed as 1.
		assertEquals("2 1 " + Color.red, b.top.width + " " + b.top.style + " " + b.top.color);
		assertEquals("3 0", b.bottom.width + " " + b.bottom.style);
		assertEquals("1 " + Color.blue, b.left.width + " " + b.left.color);
		assertEquals(0, b.right.width);
		Borders w = r.parseBorders(map("border-width", "1px 2px 4px"));
		// Three border widths follow the margin order: 1px, 2px and 4px give 1, 2 and 3, with the
		// left side taking the right's 2.
		assertEquals("1 2 3 2", w.top.width + " " + w.right.width + " " + w.bottom.width + " " + w.left.width);
		// Merging lays the shorthand over every side, so each side ends with width 2 and the
		// dotted code 2.
		b = r.mergeBorders(b, map("border", "2pt dotted"));
		for (BorderSide s : new BorderSide[] {b.top, b.right, b.bottom, b.left})
			assertEquals("2 2", s.width + " " + s.style); // the cell's own border over the row's sides
	}

	@Test
	public void backgroundImageFromStyleOrAttribute()
	{
		// With no style and an empty attribute there is no background; the attribute alone gives
		// an image that is not stretched and sits at 0 0.
		assertNull(HtmlRenderer.readBackground(r, map(), ""));
		BackgroundStyle b = HtmlRenderer.readBackground(r, map(), "a.png");
		assertEquals("a.png false 0 0", b.image + " " + b.stretch + " " + b.hAlign + " " + b.vAlign);
		// A url in the style wins over the attribute and loses its quotes; cover turns stretch on,
		// and right bottom sets both alignments to 2.
		b = HtmlRenderer.readBackground(r, map("background", "url('b.png') no-repeat", "background-size", "cover", "background-position", "right bottom"), "a.png");
		assertEquals("b.png true 2 2", b.image + " " + b.stretch + " " + b.hAlign + " " + b.vAlign);
		// A single center sets both axes to 1.
		b = HtmlRenderer.readBackground(r, map("background-image", "url(c.png)", "background-position", "center"), "");
		assertEquals("c.png false 1 1", b.image + " " + b.stretch + " " + b.hAlign + " " + b.vAlign);
	}

	@Test
	public void splitTextKeepsEachPartsFontAndFindsItsBreak()
	{
		HtmlBaseItem bold = text("aaaa ", map("font-weight", "bold"));
		HtmlBaseItem plain = text("bbbb", map());
		// Measured apart, with no indent, to give the bold part's own width.
		int boldWidth = text("aaaa ", map("font-weight", "bold")).width;
		bold.indent = 7;
		bold.append(plain);
		// After the append the text is "aaaa bbbb", nine characters: a limit just short of the
		// full width finds the space at index 4, a negative limit finds -1, and a wide one gives
		// 8, the last index.
		bold.measure();
		int cut = bold.findBreak(bold.width - 2);
		assertEquals(4, cut);
		assertEquals(-1, bold.findBreak(-5));
		assertEquals(8, bold.findBreak(1000));
		HtmlBaseItem rest = (HtmlBaseItem)bold.clone();
		// The head keeps "aaaa " and the clone takes "bbbb" from index 5, so the head measures
		// indent 7 plus the bold width.
		bold.text = bold.text.substring(0, cut + 1);
		rest.text = rest.text.substring(cut + 1);
		bold.measure();
		rest.measure();
		assertEquals(7 + boldWidth, bold.width);
		assertEquals(plain.width, rest.width); // the tail keeps the plain font and has no indent
		rest.append(text("cc", map("font-weight", "bold")));
		// Keeping five characters leaves "bbbb" plain and one bold "c", and the width is the sum
		// of the two fonts' widths, within 1.
		rest.text = rest.text.substring(0, 5);
		rest.measure();
		assertEquals(text("bbbb", map()).width + text("c", map("font-weight", "bold")).width, rest.width, 1);
	}

	/**
	 * The style map is used as given, not copied, and the run is measured at once so its width and
	 * height are ready.
	 */
	HtmlBaseItem text(String s, HashMap style)
	{
		HtmlBaseItem t = new HtmlBaseItem(r);
		t.styles = style;
		t.text = s;
		t.measure();
		return t;
	}

	@Test
	public void rowsKeepRoomAfterASplitAndBreaksInOrder()
	{
		// after the long run is split, the short bold run still fits beside the carried text
		BlockBox p = layout("<p><img width=40 height=20>" + "some words ".repeat(6) + "<b>end</b></p>");
		// Two rows are expected, and the second must end with the bold run.
		assertEquals(2, p.rows.size());
		assertTrue(rowText((ArrayList)p.rows.get(1)).endsWith("end]"));
		// runs are measured with their spaces and the first with the indent, so a row's text fits it
		p = layout("<p style='text-indent:60px'>" + "<b>bold</b> word ".repeat(20) + "<br>end</p>");
		// The first item of the first row must be as high as one plain line, so the run was not
		// carried over onto a second line.
		assertEquals(text("x", map()).height, ((HtmlStyledItem)((ArrayList)p.rows.get(0)).get(0)).height);
		// text gathered before a break stays before it
		p = layout("<p><img width=40 height=20>aaa<br>bbb</p>");
		List<String> rows = new ArrayList<>();
		for (Object row : p.rows) rows.add(rowText((ArrayList)row));
		// The image and "aaa" share the first row, the break box stands alone, and "bbb" follows.
		assertEquals("[#[aaa], |, [bbb]]", rows.toString());
	}

	@Test
	public void hrAndImageFitTestsCountFromTheirY()
	{
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		FramedBox f = new FramedBox(r);
		f.layout(new HtmlElement(Jsoup.parse("<hr style='height:10pt'>").body().child(0)), 100);
		// With the page end at 100, a 10pt rule at y 95 does not fit; draw returns the 95 it was
		// given and the box stays unfinished, while from y 0 it returns 16.
		assertEquals(95, f.draw(g, 0, 95, 100, 1, true));
		assertFalse(f.finished);
		assertEquals(16, f.draw(g, 0, 0, 100, 1, true));
		FramedBox red = new FramedBox(r);
		red.layout(new HtmlElement(Jsoup.parse("<hr style='height:10pt;background-color:red'>").body().child(0)), 100);
		BufferedImage measured = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D mg = measured.createGraphics();
		mg.setColor(Color.white);
		mg.fillRect(0, 0, 100, 20);
		assertEquals(16, red.draw(mg, 0, 0, 100, 1, false)); // measuring paints nothing
		assertNull(box(measured, null));
		HtmlImage img = new HtmlImage(r);
		img.height = 100;
		// With the page end at 120, the 100-high image at y 50 is first put off, returning 50 and
		// setting hasPending; the second call returns 120 and cuts the height to 70, which is 120
		// - 50.
		assertEquals(50, img.draw(g, 0, 50, 120, 1, false)); // deferred once
		assertTrue(img.hasPending);
		assertEquals(120, img.draw(g, 0, 50, 120, 1, false)); // then cut to what is left
		assertEquals(70, img.height);
	}

	@Test
	public void unfinishedItemsGoOnNextPage()
	{
		// a table cell longer than the page
		List<BufferedImage> pages = render("<table><tr><td>" + "line<br>".repeat(30) + "</td></tr></table>", 200, 100);
		int n = 0;
		for (BufferedImage page : pages) n += bands(page).size();
		// Adding up the line bands over all pages must give the 30 lines exactly once each.
		assertEquals(30, n);
		// an hr alone in a cell, at the page end
		pages = render("<table><tr><td>" + "line<br>".repeat(8) + "</td></tr><tr><td><hr></td></tr></table>", 200, 100);
		assertEquals(2, pages.size());
		// The rule that did not fit is drawn at the top of the second page.
		assertEquals(Color.black.getRGB(), pages.get(1).getRGB(100, 3));
		// an hr that does not fit the rest of the page, and a skiprow paragraph kept whole
		pages = render("x<br>".repeat(8) + "<hr><p>" + "y<br>".repeat(6) + "</p><p style='skiprow:true'>" + "z<br>".repeat(4) + "</p>", 200, 100);
		assertEquals(3, pages.size());
		// Eight x lines fill the first page; the skiprow paragraph's four z lines arrive together
		// on the third.
		assertEquals(8, bands(pages.get(0)).size());
		assertEquals(Color.black.getRGB(), pages.get(1).getRGB(100, 3));
		assertEquals(4, bands(pages.get(2)).size());
	}

	@Test
	public void cellsRightOfACellGoingOnTakeWhatIsLeftOfTheRow()
	{
		String table = "<table style='padding:0'><tr><td style='border:1px solid #00ff00'>" + "line<br>".repeat(10)
				+ "</td><td style='border:1px solid #ff0000'>r</td></tr><tr><td colspan=2 style='background-color:#0000ff'>n</td></tr></table>";
		List<BufferedImage> pages = render(table, 200, 100);
		assertEquals(2, pages.size());
		// Each cell is found by its border or background colour on the second page.
		Rectangle left = box(pages.get(1), Color.green), right = box(pages.get(1), Color.red), next = box(pages.get(1), Color.blue);
		assertEquals(0, right.y);
		assertEquals(left.y + left.height, right.y + right.height); // the right cell's frame ends with the row
		assertTrue(next.y >= right.y + right.height); // the next row starts below it
	}

	@Test
	public void cellBackgroundImageStretched() throws Exception
	{
		String pic = png(10, 10, Color.magenta);
		String cell = "<table style='padding:0'><tr><td style='width:100px; height:100px; background-size:100%' background='" + pic + "'></td></tr></table>";
		// The 10 x 10 image is stretched over the 100px cell, which is 75pt, and covers 73 x 73
		// from (1, 1).
		assertEquals(new Rectangle(1, 1, 73, 73), box(render(cell, 200, 200).get(0), Color.magenta));
	}

	@Test
	public void rendererStartsOverAfterTheLastPage()
	{
		HtmlRenderer one = new HtmlRenderer();
		BufferedImage a = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);
		BufferedImage b = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);
		// On one renderer, the first call returns false because more is to come, the second
		// returns true at the end, and the third starts again from the first page.
		assertFalse(one.drawNextPage("p1<br>p2", FONT, 50, 15, null, a.createGraphics(), 0, 0, 1));
		assertTrue(one.drawNextPage("p1<br>p2", FONT, 50, 15, null, a.createGraphics(), 0, 20, 1));
		assertFalse(one.drawNextPage("p1<br>p2", FONT, 50, 15, null, b.createGraphics(), 0, 0, 1));
		// Only the first 15 rows, the page height passed, are compared, so both images must hold
		// the same first page.
		for (int y = 0; y < 15; y++)
			for (int x = 0; x < 50; x++) assertEquals(a.getRGB(x, y), b.getRGB(x, y));
	}
}
