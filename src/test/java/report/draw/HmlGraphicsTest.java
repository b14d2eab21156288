/*
 * Tests HmlGraphics by giving it a ReportWriter over an in-memory StringWriter and then parsing
 * the written text. The writer puts each style, element, image and region on its own line as
 * tag="value" attributes, so the helpers find lines by tag and read attributes with a regex. With
 * deferred false, elements are written at once. With deferred true, labels are held until flush
 * writes them as REGION lines, while lines are still written at once. The version string passed to
 * the writer decides how image data is written: Base64 for "2007" and hex for "2002".
 */
package report.draw;

import static org.junit.Assert.*;

import hml.ReportWriter;

import model.LineStyle;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

public class HmlGraphicsTest {
	/**
	 * Shared by every HmlGraphics a test builds, so lines() sees all of their output. The image
	 * test clears it before it switches writer version.
	 */
	private StringWriter out = new StringWriter();

	private HmlGraphics graphics(String version, boolean deferred)
	{
		// Writer type 0 and a 1x1 scratch image. Each call makes a new ReportWriter, so its style
		// and image ids start again at 0.
		return new HmlGraphics(new ReportWriter(out, 0, version), new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), deferred);
	}

	/** The written lines with the given tag, in order. */
	private List<String> lines(String tag)
	{
		// Splitting on newlines is safe because the writer turns a newline inside a value into
		// &#10; and ends each entry with "/>\n".
		List<String> found = new ArrayList<String>();
		for (String line : out.toString().split("\n"))
			if (line.startsWith("<" + tag + " ")) found.add(line);
		return found;
	}

	private static String attr(String line, String name)
	{
		// The leading space keeps a search for "align" from matching inside " halign=". Only &#10;
		// is turned back into text here, as the joined region text needs.
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(line);
		assertTrue(name + " in " + line, m.find());
		return m.group(1).replace("&#10;", "\n");
	}

	private static String box(String line)
	{
		return attr(line, "x") + "," + attr(line, "y") + "," + attr(line, "width") + "," + attr(line, "height");
	}

	private void label(HmlGraphics g, int x, int y, int w, int h, String text)
	{
		// Sends a plain label: size change 0, margins 1 1 0 0, mode 0, vertical 0 and horizontal
		// 1. These are the values the region test reads back as "1 1 0 0".
		g.addShape(x, y, w, h, text, "LABEL", 0, 1, 1, 0, 0, 0, false, 0, 1);
	}

	// job 1
	@Test
	public void immediateModeWritesEachElementWithLabelColoursAlignmentAndBorder()
	{
		HmlGraphics g = graphics("2007", false);
		g.setLabel("Dotum", 1, 12);
		g.setRight(true);
		g.setForeground(Color.red);
		g.setHorizontalAlign(2);
		g.addText(1, 2, 30, 10, "plain");
		g.addTextAligned(1, 12, 30, 10, 7, "aligned");
		// item types as read from data: equal strings, not the literals
		g.addShape(0, 30, 50, 0, "", new String("LINE"), 0, 0, 0, 0, 0, 0, false, 0, 1);
		g.addShape(0, 40, 20, 20, "", new String("CIRCLE"), 0, 0, 0, 0, 0, 0, false, 0, 1);
		g.addShape(0, 70, 20, 20, "", new String("RECTANGLE"), 0, 0, 0, 0, 0, 0, false, 0, 1);
		g.addShape(0, 90, 40, 12, "label", "LABEL", 0, 3, 4, 5, 6, 1, false, 0, 1);
		g.drawLine(5, 6, 7, 8);

		List<String> el = lines("ELEMENT");
		// Seven calls give seven elements, in call order. The expected kinds are 0 for both text
		// calls and the label, 1 for LINE and drawLine, 2 for CIRCLE and 3 for RECTANGLE.
		assertEquals(7, el.size());
		String[] kinds = {"0", "0", "1", "2", "3", "0", "1"};
		for (int i = 0; i < 7; i++) {
			assertEquals(kinds[i], attr(el.get(i), "kind"));
			assertEquals("#ff0000", attr(el.get(i), "color"));
			// The diagonal has no colour, and the writer prints null as an empty string, so the
			// last side ends in a space.
			assertEquals("1 1.0 #000000,1 1.0 #000000,1 1.0 #000000,1 1.0 #000000,0 0.0 ", attr(el.get(i), "border"));
		}
		assertEquals("1,2,30,10", box(el.get(0)));
		assertEquals("plain", attr(el.get(0), "text"));
		assertEquals("2", attr(el.get(0), "halign"));
		assertEquals("3 4 5 6", attr(el.get(5), "margin"));
		// The label's margins (3 4 5 6) come out in order as left right top bottom.
		assertEquals("3", attr(el.get(5), "halign")); // mode 1: horizontal 1 -> 3, vertical 0 -> 3
		assertEquals("3", attr(el.get(5), "valign"));
		assertEquals("3", attr(el.get(6), "halign")); // and it stays for later elements
		// drawLine gives its two end points as they are, so (5,6)-(7,8) reads back as x 5, y 6,
		// width 7, height 8.
		assertEquals("5,6,7,8", box(el.get(6)));

		List<String> props = lines("TEXTPROPS"); // the two labels, not addText
		assertEquals(2, props.size());
		assertEquals("Dotum", attr(props.get(0), "font"));
		assertEquals("12", attr(props.get(0), "size"));
		assertEquals("5", attr(props.get(0), "align")); // right adds 4
		// TEXTPROPS length is the text length: "aligned" has 7 characters and "label" has 5.
		assertEquals("7", attr(props.get(0), "length"));
		assertEquals("5", attr(props.get(1), "length"));
	}

	@Test
	public void alignmentCodesAreRemapped()
	{
		HmlGraphics g = graphics("2007", false);
		g.setLabel("A", 9, 10); // out of range -> 0
		g.addTextAligned(0, 0, 1, 1, 0, "x");
		// Every shape in this loop uses mode 1. The pair is passed as vertical then horizontal,
		// which is the reverse of the table order.
		int[][] modes = {{0, 0}, {1, 1}, {2, 2}, {3, 7}, {9, 9}}; // {horizontal, vertical}
		String[] expected = {"1 3", "3 2", "2 1", "0 1", "0 1"}; // 9 keeps the previous value
		for (int[] m : modes)
			g.addShape(0, 0, 1, 1, "t", "LABEL", 0, 0, 0, 0, 0, 1, false, m[1], m[0]);
		g.addShape(0, 0, 1, 1, "t", "LABEL", 0, 0, 0, 0, 0, 0, false, 0, 0); // mode 0 changes nothing
		List<String> el = lines("ELEMENT");
		assertEquals("0", attr(lines("TEXTPROPS").get(0), "align"));
		// The index is one higher because element 0 comes from addTextAligned.
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], attr(el.get(i + 1), "halign") + " " + attr(el.get(i + 1), "valign"));
		assertEquals("0 1", attr(el.get(6), "halign") + " " + attr(el.get(6), "valign"));
		// The setters are called here after the labels, and drawLine is expected to read back
		// halign and valign "3 3".
		g.setVerticalAlign(2);
		g.setHorizontalAlign(1);
		g.drawLine(0, 0, 1, 1);
		String line = lines("ELEMENT").get(7);
		assertEquals("3 3", attr(line, "halign") + " " + attr(line, "valign"));
	}

	// job 2
	@Test
	public void repeatedStylesReuseTheWritersIdsAndEachLabelAddsACharacterStyle()
	{
		HmlGraphics g = graphics("2007", true);
		label(g, 0, 0, 10, 10, "a");
		label(g, 20, 20, 10, 10, "b");
		g.addShape(40, 40, 10, 10, "c", "LABEL", 0, 5, 1, 0, 0, 0, false, 0, 1);
		g.setBackground(Color.yellow);
		label(g, 60, 60, 10, 10, "d");
		g.flush();
		// Labels a and b share a paragraph style. Label c's left margin of 5 needs a second one.
		assertEquals(2, lines("PARASTYLE").size());
		// Only setBackground(yellow) creates a second border fill, and only label d uses it.
		assertEquals(2, lines("BORDERFILL").size());
		// Each label adds its own character style, even when it is equal to an earlier one.
		assertEquals(4, lines("CHARSTYLE").size());
		String ids = "";
		for (String r : lines("REGION"))
			ids += attr(r, "text") + attr(r, "para") + attr(r, "char") + attr(r, "borderfill") + " ";
		// Each entry reads text, para, char and borderfill. For example, c120 means paragraph
		// style 1 for its margin, character style 2 as the third label, and border fill 0.
		assertEquals("a000 b010 c120 d031 ", ids);
	}

	@Test
	public void zoomFollowsTheSizeDelta()
	{
		HmlGraphics g = graphics("2007", true);
		g.setLabel("A", 0, 10);
		g.addShape(0, 0, 10, 10, "up", "LABEL", 2, 0, 0, 0, 0, 0, false, 0, 1);
		g.addShape(0, 0, 10, 10, "down", "LABEL", -3, 0, 0, 0, 0, 0, false, 0, 1);
		// With a base size of 10, a change of +2 expects zoom 120 and a change of -3 expects 100,
		// not 70.
		assertEquals("120", attr(lines("PARASTYLE").get(0), "zoom"));
		assertEquals("100", attr(lines("PARASTYLE").get(1), "zoom"));
	}

	// job 3
	@Test
	public void imagesAreEncodedInTheirFormatAsBase64OrHex() throws Exception
	{
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		HmlGraphics g = graphics("2007", false);
		// The return value is the writer's image index, so successful calls count up 0, 1, 2, 3.
		// The null image gives -1 and writes no line.
		assertEquals(0, g.addImage(1, 2, 3, 4, img, true));
		assertEquals(1, g.addImageTyped(0, 0, 3, 2, img, "gif"));
		assertEquals(2, g.addImageTyped(0, 0, 3, 2, img, "tif"));
		assertEquals(3, g.addImageTyped(0, 0, 3, 2, img, "bmp"));
		assertEquals(-1, g.addImage(0, 0, 3, 2, null, false));
		List<String> im = lines("IMAGE");
		String[] formats = {"PNG", "GIF", "TIF", "BMP"};
		for (int i = 0; i < 4; i++) {
			String data = attr(im.get(i), "data");
			assertEquals(formats[i], attr(im.get(i), "format"));
			// length is the size of the encoded text, which here is the number of Base64
			// characters.
			assertEquals(String.valueOf(data.length()), attr(im.get(i), "length"));
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
			assertEquals(3, back.getWidth());
			if (i != 1) assertEquals(0xff0000, back.getRGB(1, 1) & 0xFFFFFF); // the GIF palette loses it
		}
		assertEquals("1,2,3,4", box(im.get(0)));
		assertEquals("true", attr(im.get(0), "flag"));

		// Clearing the buffer leaves only the 2002 writer's lines, and the new writer numbers
		// images from 0 again.
		out.getBuffer().setLength(0);
		g = graphics("2002", false);
		assertEquals(0, g.addImage(0, 0, 3, 2, img, false));
		String hex = attr(lines("IMAGE").get(0), "data");
		assertTrue(hex.startsWith("89504e47")); // PNG signature, two digits a byte
		byte[] png = new byte[hex.length() / 2];
		// Rebuilds the PNG bytes from pairs of hex digits to check the red pixel survives.
		for (int i = 0; i < png.length; i++) png[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		assertEquals(0xff0000, ImageIO.read(new ByteArrayInputStream(png)).getRGB(1, 1) & 0xFFFFFF);
	}

	@Test
	public void imagesThatGiveNoBytesReturnMinusOne()
	{
		BufferedImage argb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		assertEquals(-1, graphics("2002", false).addImage(0, 0, 2, 2, null, false));
		assertEquals(-1, graphics("2007", false).addImageTyped(0, 0, 2, 2, argb, "nosuchformat"));
		assertEquals(-1, graphics("2007", false).addImageTyped(0, 0, 2, 2, argb, "jpg"));
		assertEquals(-1, graphics("2007", false).addImageTyped(0, 0, 2, 2, argb, null));
		assertEquals(0, lines("IMAGE").size());
	}

	// job 4
	@Test
	public void flushWritesTheRegionsOfTheGridAndStartsANewBatch()
	{
		HmlGraphics g = graphics("2007", true);
		label(g, 0, 0, 10, 20, "tall");
		label(g, 10, 0, 10, 10, "top");
		label(g, 20, 10, 10, 10, "low");
		g.drawLine(0, 0, 30, 0);
		// In deferred mode the line is written as an ELEMENT straight away. The three labels write
		// nothing until flush.
		assertEquals(1, lines("ELEMENT").size()); // the line at once, the labels wait
		assertEquals(0, lines("REGION").size());
		g.flush();
		String regions = "";
		for (String r : lines("REGION")) regions += attr(r, "text") + "@" + box(r) + " ";
		// The regions come out in the order top, tall, low, not in the order the labels were
		// added.
		assertEquals("top@10,0,10,10 tall@0,0,10,20 low@20,10,10,10 ", regions);
		label(g, 5, 5, 5, 5, "next");
		g.flush();
		// The second flush has an empty batch, so the total stays at 4, and "next" is the only
		// region the new batch adds.
		g.flush();
		assertEquals(4, lines("REGION").size());
		assertEquals("next@5,5,5,5", attr(lines("REGION").get(3), "text") + "@" + box(lines("REGION").get(3)));
	}

	@Test
	public void regionsJoinBlocksKeepMarginsAndSortTheBreaks()
	{
		HmlGraphics g = graphics("2007", true);
		// given before the elements to its left, with its own margins
		g.addShape(50, 0, 10, 10, "right", "LABEL", 0, 7, 8, 9, 6, 0, false, 0, 1);
		label(g, 10, 0, 10, 10, "b");
		label(g, 0, 0, 10, 10, "a");
		label(g, 0, 10, 10, 10, "c");
		label(g, 10, 10, 10, 10, "d");
		g.flush();
		List<String> r = lines("REGION");
		assertEquals(2, r.size());
		assertEquals("right", attr(r.get(0), "text"));
		assertEquals("50,0,10,10", box(r.get(0)));
		assertEquals("7 8 9 6", attr(r.get(0), "margin"));
		// The four touching 10x10 labels form one 20x20 region, with their texts joined by
		// newlines in a, b, c, d order. "right", which is set apart at x 50, stays its own region.
		assertEquals("a\nb\nc\nd", attr(r.get(1), "text")); // a block joins into one region, read in order
		assertEquals("0,0,20,20", box(r.get(1)));
		assertEquals("1 1 0 0", attr(r.get(1), "margin"));
	}

	// job 5
	@Test
	public void setBorderValuesSetsEachSidesWidthColourAndType()
	{
		HmlGraphics g = graphics("2007", true);
		g.setBorderValues(cache(new LineStyle(0, -1, Color.black)));
		g.drawLine(0, 0, 1, 1);
		label(g, 0, 0, 1, 1, "plain");
		g.setBorderValues(cache(new LineStyle(4, 1, Color.green)));
		g.drawLine(0, 0, 1, 1);
		label(g, 0, 0, 1, 1, "diagonal");
		List<String> el = lines("ELEMENT");
		// Element 0 is the drawLine. The expected sides give type as one more than the LineStyle's
		// second argument and width as its first: R (3, 2, blue) gives "3 3.0 #0000ff" and B (5,
		// -1, black) gives "0 5.0 #000000".
		assertEquals("1 1.0 #808080,3 3.0 #0000ff,1 2.0 #ff0000,0 5.0 #000000,0 0.0 ", attr(el.get(0), "border"));
		// With DU set to (4, 1, green), the diagonal becomes "2 4.0 #00ff00" by the same rule.
		assertEquals("1 1.0 #808080,3 3.0 #0000ff,1 2.0 #ff0000,0 5.0 #000000,2 4.0 #00ff00", attr(el.get(1), "border"));
		List<String> fills = lines("BORDERFILL");
		assertEquals("1.0 #000000", attr(fills.get(0), "width") + " " + attr(fills.get(0), "linecolor"));
		assertEquals("4.0 #00ff00 0 2", attr(fills.get(1), "width") + " " + attr(fills.get(1), "linecolor")
			+ " " + attr(fills.get(1), "diagonaldown") + " " + attr(fills.get(1), "diagonalup"));
	}

	/** A border cache as the document builds it, with the given diagonal going up. */
	private static Hashtable cache(LineStyle diagonalUp)
	{
		// A raw Hashtable keyed by side: L, R, T and B, then the diagonals DD (down) and DU (up).
		Hashtable t = new Hashtable();
		t.put("L", new LineStyle(1, 0, Color.gray));
		t.put("R", new LineStyle(3, 2, Color.blue));
		t.put("T", new LineStyle(2, 0, Color.red));
		t.put("B", new LineStyle(5, -1, Color.black));
		t.put("DD", new LineStyle(0, -1, Color.black));
		t.put("DU", diagonalUp);
		return t;
	}
}
