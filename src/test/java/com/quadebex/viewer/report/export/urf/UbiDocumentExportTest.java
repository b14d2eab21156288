/*
 * Checks which calls each export writer receives when one prepared page is painted on it. The page
 * helper builds page 1 with a text, a line, a filled rectangle and an image, then passes the
 * document through UrfFixture.set with item attribute triples. Each test paints the returned
 * document into RecordingGraphics subclasses and reads the recorded calls back by name and index.
 * assertCalls accepts any other calls between the expected names. A viewer attached with setViewer
 * changes what the Excel writers receive.
 */
package com.quadebex.viewer.report.export.urf;

import static org.junit.Assert.assertEquals;

import barcode.item.PageList;
import barcode.item.UbiDoc;
import com.quadebex.export.RecordingGraphics;
import com.quadebex.export.RecordingGraphics.Call;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;
import excel.ExcelGraphics;
import excelgrid.GridExcelGraphics;
import form.FormGraphics;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;
import layoutdoc.LayoutDocGraphics;
import richdoc.RichDocGraphics;
import simpledoc.SimpleDocGraphics;
import textdoc.TextDocGraphics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;

/** Job 7: what each export writer is asked to write for a page. */
public class UbiDocumentExportTest {
	/**
	 * A fresh folder for each test holds the files that the fixture writes while it rebuilds the
	 * document.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A page with a NUMBER text (display value 1,234) in a four-style border, a line, a filled rectangle and an image. */
	private UbiDocument page(String... more)
	{
		// The page's items are taken from the fixture's page 1 after finishPage, so they are added
		// to that page's list directly.
		UbiDocument d = UrfFixture.empty(tmp.getRoot(), "E");
		d.finishPage();
		UbiDoc m = d.getModel();
		// Each register call returns an id string, and the items refer to their color, line,
		// border, font and image by that id.
		String red = m.registerColor(Color.red);
		String green = m.registerColor(Color.green);
		String none = m.registerLine(0, -1, red);
		String thin = m.registerLine(1, 0, red);
		// The six lines are given in the order top, bottom, left, right and then the two "none"
		// entries. The Excel assertions below read thin, medium, dashed and dotted on T, B, L and
		// R and find only four entries, so the two "none" sides are dropped. Grid Excel keeps all
		// six.
		String border = m.registerBorder(thin, m.registerLine(2, 0, red), m.registerLine(1, 1, red), m.registerLine(1, 2, red), none, none);
		PageList items = UrfFixture.page(d, 1).getItems();
		// The raw text is "1234". The attribute triples then make it a NUMBER with display value
		// "1,234", so a writer that shows the display value can be told apart from one that draws
		// the raw text.
		items.add(new TextItem("t", 40, 40, 100, 20, border, m.registerFont("Dialog", Font.BOLD, 9), m.registerColor(Color.black), green, "1234", 2, 1, true));
		items.add(new LineItem("l", 40, 100, 200, 0, thin, 0, 0, 0, 0));
		items.add(new RectangleItem("r", 40, 120, 100, 50, thin, green, 0, 0));
		// The image resource is 90 x 60 while the item is 30 x 20. Excel's placeImage is expected
		// to get the item width of 30, not the resource width.
		items.add(new ImageItem("i", 40, 200, 30, 20, border, m.registerImage("pic", UrfFixture.RED, 90, 60, true, false), 0, 0));
		// Attributes are flat name, attribute, value triples. The six fixed entries set datatype
		// and displayvalue on "t", and any extra triples are copied after them, so a later triple
		// for the same item follows the fixed ones.
		String[] all = new String[6 + more.length];
		System.arraycopy(new String[] {"t", "datatype", "NUMBER", "t", "displayvalue", "1,234"}, 0, all, 0, 6);
		System.arraycopy(more, 0, all, 6, more.length);
		// The tests paint the document that set returns, not d.
		return UrfFixture.set(tmp.getRoot(), d, all);
	}

	/** Whether the names follow one another, other calls between them allowed. */
	private static void assertCalls(RecordingGraphics g, String names)
	{
		// The expected names must occur in this order as a subsequence. A name listed twice needs
		// two matching calls, in order.
		String[] want = names.split(" ");
		List calls = g.getCalls();
		int w = 0;
		// The match is greedy, and w advances only on the next wanted name. For example, with want
		// "a c" and calls a, b, c, w goes 0 → 1 → 1 → 2 and the check passes.
		for (int i = 0; i < calls.size() && w < want.length; i++)
			if (((Call)calls.get(i)).name.equals(want[w])) w++;
		// The message names the writer class and lists every call, so a failure shows where the
		// sequence broke.
		assertEquals(g.getClass().getSimpleName() + " " + calls, want.length, w);
	}

	/**
	 * Returns argument arg of the index-th call named name. List.get throws if fewer calls were
	 * recorded.
	 */
	private static Object arg(RecordingGraphics g, String name, int index, int arg)
	{
		return ((Call)g.getCalls(name).get(index)).args[arg];
	}

	/** Job 7: the calls for text (style and display value), borders, lines, rectangles and images, writer by writer. */
	@Test
	public void eachWriterGetsTheItemsOfThePage()
	{
		// The same document is painted once into each writer at scale 1.0, for page 1.
		UbiDocument d = page();
		Object[][] writers = {
			{new ExcelGraphics(), "setTextColor setWordWrap setFont setHorizontalAlign setVerticalAlign setTextDirection setCellType setCellFormat setBackground setBorders drawText setCellType setBorders placeImage"},
			{new GridExcelGraphics(), "setCharSpacing setFontSpec setCellType setBackground setBorders drawText setCellType drawRect setCellType setBorders placeSizedImage"},
			{new TextDocGraphics(), "resetStyle setTextColor setFontSpec setBackground setWordWrap setBorders drawText setColor drawLine setLine drawFrame setBorders drawFrame placeImage"},
			{new RichDocGraphics(), "resetStyle setShrinkToFit setTextIndent setCharSpacing setUnderline setStrikeout setHyperlink setLinkTarget setBookmark drawText setLineDirection setLineStyle setLineWidth drawText setLineStyle setLineWidth drawFrame setBorders createImageContent drawFramedContent"},
			{new PptxGraphics(), "resetStyle setTextColor setTransparent setBackground setTextDirection setBorders drawText setColor drawLine setLine drawRect setBorders drawFrame placeImage"},
			{new LayoutDocGraphics(), "resetStyle setBackground setTransparent setCharSpacing setShrinkToFit setBorders drawText setColor drawLine setLine drawRect setBorders drawFrame placeImage"},
			{new SimpleDocGraphics(), "resetStyle setColor setFontSpec setBackground setCharSpacing setShrinkToFit setBorders drawText setColor drawLine setColor setBackground drawRect setBorders drawFrame placeImage"},
			{new FormGraphics(), "fill draw draw draw draw drawString draw fill draw drawImage"},
		};
		for (int i = 0; i < writers.length; i++) {
			RecordingGraphics g = (RecordingGraphics)writers[i][0];
			d.paintPage(g, 1.0, 1);
			assertCalls(g, (String)writers[i][1]);
		}
		// Excel is at index 0. It draws the display value and receives the NUMBER cell type first.
		RecordingGraphics excel = (RecordingGraphics)writers[0][0];
		assertEquals("1,234", arg(excel, "drawText", 0, 4));
		assertEquals("NUMBER", arg(excel, "setCellType", 0, 0));
		Hashtable cell = (Hashtable)arg(excel, "setBorders", 0, 0);
		// The sides are read in a fixed order because a Hashtable's own string form has no set key
		// order.
		assertEquals("{T=thin #FF0000, B=medium #FF0000, L=dashed #FF0000, R=dotted #FF0000}", "{T=" + cell.get("T") + ", B=" + cell.get("B") + ", L=" + cell.get("L") + ", R=" + cell.get("R") + "}");
		assertEquals(4, cell.size());
		assertEquals(30.0, arg(excel, "placeImage", 0, 2));
		RecordingGraphics grid = (RecordingGraphics)writers[1][0];
		assertEquals("1,234", arg(grid, "drawText", 0, 4));
		assertEquals(Color.green, arg(grid, "drawRect", 0, 4));
		// Grid Excel's border table keeps all six entries, including the two "none" sides.
		assertEquals(6, ((Hashtable)arg(grid, "setBorders", 0, 0)).size());
		// The text document writer draws the raw "1234". Its font spec is name, style and size,
		// and Font.BOLD is 1.
		RecordingGraphics text = (RecordingGraphics)writers[2][0];
		assertEquals("1234", arg(text, "drawText", 0, 4));
		assertEquals("[Dialog, 1, 9]", java.util.Arrays.toString(((Call)text.getCalls("setFontSpec").get(0)).args));
		// The form writer at index 7 also draws the raw text.
		assertEquals("1234", UrfFixture.strings((RecordingGraphics)writers[7][0]).get(0));
	}

	/** Excel draws lines only when the viewer exports them; grid Excel never; display values give way to text for non-numbers. */
	@Test
	public void excelRulesForLinesAndDisplayValues()
	{
		// An extra triple turns the text into TEXT and gives it a hyperlink. Because the extra
		// triples come after the fixed ones, this TEXT datatype overrides the NUMBER type.
		UbiDocument d = page("t", "datatype", "TEXT", "t", "hyperlink", "http://example.org");
		UbiViewer v = new UbiViewer();
		// Both viewer flags are set before painting. excelExportLineItem makes the line item reach
		// Excel as a cell.
		v.excelExportLineItem = true;
		v.excelOrgItemType = true;
		d.setViewer(v);
		ExcelGraphics excel = new ExcelGraphics();
		d.paintPage(excel, 1.0, 1);
		assertEquals("1,234", arg(excel, "drawText", 0, 4));
		// The second cell type is "Line". The line is placed as an image as wide as the item, 200.
		assertEquals("Line", arg(excel, "setCellType", 1, 0));
		BufferedImage line = (BufferedImage)arg(excel, "placeImage", 0, 4);
		assertEquals(200, line.getWidth());
		ExcelGraphics half = new ExcelGraphics();
		d.paintPage(half, 0.5, 1); // the line's width 1 truncates to 0 at this scale
		// At scale 0.5 the line's width rounds down to 0, yet the placed image is still expected
		// to be one pixel high.
		assertEquals(1, ((BufferedImage)arg(half, "placeImage", 0, 4)).getHeight());
		GridExcelGraphics grid = new GridExcelGraphics();
		d.paintPage(grid, 1.0, 1);
		assertEquals("1234", arg(grid, "drawText", 0, 4));
		List types = grid.getCalls("setCellType");
		// Grid Excel gets exactly three cell types, TEXT, Rect and Image, so no cell is made for
		// the line.
		assertEquals("TEXT Rect Image", arg(grid, "setCellType", 0, 0) + " " + arg(grid, "setCellType", 1, 0) + " " + arg(grid, "setCellType", 2, 0));
		assertEquals(3, types.size());
		RichDocGraphics rich = new RichDocGraphics();
		d.paintPage(rich, 1.0, 1);
		assertEquals("http://example.org", arg(rich, "setHyperlink", 0, 0));
		// With the flag off, the only placeImage left is the image item's.
		v.excelExportLineItem = false;
		ExcelGraphics noLines = new ExcelGraphics();
		d.paintPage(noLines, 1.0, 1);
		assertEquals(1, noLines.getCalls("placeImage").size());
	}

	/** On the form writer a group's SCRIPT event runs its JavaScript with the writer and the group's position. */
	@Test
	public void formRunsTheGroupScript() throws Exception
	{
		UbiDocument d = UrfFixture.empty(tmp.getRoot(), "F");
		d.finishPage();
		// The XML group is parsed into a page list, and its embedded items are added to page 1.
		// Its script draws "at" followed by the group's x and y.
		UrfFixture.page(d, 1).getEmbeddedItems().addAll(UrfFixture.read(d.getModel(), "<Item type='UbiEmbeddedItem' name='grp' x='300' y='20' width='50'"
				+ " height='50' visible='true' printable='true'><Embedded kind='0' eventtype='SCRIPT'><Script>g.drawString('at ' + x + ',' + y, 1, 2);</Script>"
				+ "</Embedded></Item>").getEmbeddedItems());
		FormGraphics g = UrfFixture.form(UrfFixture.set(tmp.getRoot(), d), 1);
		// The script sees x 300 and y 20, the group's own position, and draws through the form
		// writer.
		assertEquals("[at 300,20]", UrfFixture.strings(g).toString());
	}
}
