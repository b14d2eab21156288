/*
 * Runs HtmlRenderer end to end through PageTestBase's render helper, which turns HTML into one
 * image per page; the tests then find ink by colour with box and text lines with bands, and check
 * positions in points, with pixels counted at 0.75. They cover paragraph wrapping and splitting
 * across pages, rules, images, tables with spans and nesting, and font choice by CjkFontMapper.
 */
package html.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

/** The five jobs of the HTML layout, each through HtmlRenderer.drawNextPage. */
public class HtmlRendererTest extends PageTestBase {
	static final Color RED = Color.red, GREEN = Color.green, BLUE = Color.blue;

	@Test
	public void paragraphsWrapIndentAlignStyleAndGoOnNextPage()
	{
		// Two runs of 75 words force many wrapped lines, so the second paragraph line shows where
		// the indent stops.
		String p = "<p style='margin:12px 20px; text-indent:30px'>" + "word ".repeat(75) + "<br>" + "word ".repeat(75) + "</p>";
		BufferedImage whole = render(p, 300, 2000).get(0);
		List<int[]> lines = bands(whole);
		Rectangle first = box(whole, null, 0, lines.get(0)[0], 300, lines.get(0)[1]);
		Rectangle second = box(whole, null, 0, lines.get(1)[0], 300, lines.get(1)[1]);
		assertEquals(15 + 23, first.x, 1); // margin 20px = 15pt, indent 30px = 23pt
		assertEquals(15, second.x, 1);
		assertTrue(first.y >= 9); // margin-top 12px
		Rectangle all = box(whole, null);
		assertTrue(all.x + all.width <= 300 - 15); // every line wraps inside the right margin
		// A page height of 100 splits the paragraph; the band count over all pages must equal the
		// count on one long page.
		List<BufferedImage> split = render(p, 300, 100);
		int n = 0;
		for (BufferedImage page : split) n += bands(page).size();
		assertTrue(split.size() > 2);
		assertEquals(lines.size(), n); // no line lost or drawn twice at the page ends

		BufferedImage q = render("<p style='text-align:center'>mid</p><p>a<br>b</p>"
				+ "<p><u>under</u> <span style='color:#ff0000; font-size:30px'>R</span></p>", 300, 300).get(0);
		List<int[]> b = bands(q);
		Rectangle mid = box(q, null, 0, b.get(0)[0], 300, b.get(0)[1]);
		// The centred word's middle must be within 2 of 150, half the width.
		assertEquals(150, mid.x + mid.width / 2, 2);
		assertTrue(box(q, null, 0, b.get(1)[0], 300, b.get(1)[1]).x < 2); // a
		assertTrue(box(q, null, 0, b.get(2)[0], 300, b.get(2)[1]).x < 2); // b on its own line
		Rectangle red = box(q, RED);
		Rectangle under = box(q, Color.black, 0, red.y, red.x, red.y + red.height + 4);
		assertTrue(red.height > 2 * under.height - 4); // 30px against 10pt
		int dark = 0;
		// Counts black pixels along the bottom row of the underlined word's box; more than 90%
		// must be black.
		for (int x = under.x; x < under.x + under.width; x++) dark += q.getRGB(x, under.y + under.height - 1) == Color.black.getRGB() ? 1 : 0;
		assertTrue(dark > under.width * 0.9); // the underline runs under the whole word
		// the given font's style is where the text starts: an italic font draws as <i> does
		BufferedImage italic = render("slanted", FONT.deriveFont(Font.ITALIC), 100, 20).get(0);
		BufferedImage tagged = render("<i>slanted</i>", 100, 20).get(0);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 100; x++) assertEquals(tagged.getRGB(x, y), italic.getRGB(x, y));
	}

	@Test
	public void hrIsAFullWidthLineOrAStyledCentredBox()
	{
		BufferedImage q = render("<hr><hr style='width:50%; height:8px; background-color:#ff0000; border:2px solid #0000ff'>", 300, 100).get(0);
		// The default rule is black across the width at y 3 and white at y 2 and 4, so it is one
		// pixel high.
		for (int x = 0; x < 300; x += 50) assertEquals(Color.black.getRGB(), q.getRGB(x, 3));
		assertFalse(isInk(q.getRGB(150, 2)));
		assertFalse(isInk(q.getRGB(150, 4)));
		// The blue border box is 150 wide, half of 300, starts at 75 = (300 - 150) / 2 and is 6
		// high for 8px; the red fill sits 2 in on each side, leaving 146 x 2.
		assertEquals(new Rectangle(75, 10, 150, 6), box(q, BLUE));
		assertEquals(new Rectangle(77, 12, 146, 2), box(q, RED));
	}

	@Test
	public void imagesTakeTheirSizeFitTheWidthAndPageAndMoveOnWhenTheyDoNotFit() throws Exception
	{
		String green = png(200, 100, GREEN);
		// A 200 x 100 px image draws as 150 x 75 pt; width=100 gives 75 wide and 38 high, 37.5
		// rounded up.
		assertEquals(new Rectangle(0, 0, 150, 75), box(render("<img src='" + green + "'>", 300, 200).get(0), GREEN));
		Rectangle attr = box(render("<img src='" + green + "' width=100>", 300, 200).get(0), GREEN);
		assertEquals(75, attr.width, 1);
		assertEquals(38, attr.height);
		// Style sizes win over the width attribute: 40px by 20px gives 30 x 15.
		assertEquals(new Rectangle(0, 0, 30, 15), box(render("<img src='" + green + "' style='width:40px; height:20px' width=400>", 300, 200).get(0), GREEN));
		Rectangle wide = box(render("<img src='" + png(800, 100, BLUE) + "'>", 300, 200).get(0), BLUE);
		// At 800px the image is 600pt, twice the width, so it is halved to 300 x 37.
		assertEquals(300, wide.width, 4); // drawn at the image's own ratio inside 300 x 37
		assertEquals(37, wide.height);
		Rectangle tall = box(render("<img src='" + png(100, 600, RED) + "'>", 300, 200).get(0), RED);
		// A 600px-high image is 450pt, more than the 200 page; scaling by 200 / 450 gives 33
		// across.
		assertEquals(33, tall.width);
		assertEquals(200, tall.height, 2);
		// Twelve lines leave too little room, so the image goes whole to the second page.
		List<BufferedImage> pages = render("<p>" + "line<br>".repeat(12) + "</p><img src='" + green + "'>", 300, 200);
		assertEquals(2, pages.size());
		assertEquals(null, box(pages.get(0), GREEN));
		assertEquals(new Rectangle(0, 0, 150, 75), box(pages.get(1), GREEN));
	}

	@Test
	public void tablesSpanColumnsAndRowsWithBackgroundsBordersAndAlignment() throws Exception
	{
		String bg = png(10, 10, Color.magenta);
		BufferedImage q = render("<table style='padding:0'>"
				+ "<tr><td colspan=2 style='background-color:#00ff00; height:20px'></td></tr>"
				+ "<tr><td rowspan=2 style='width:60px; background-color:#0000ff'>a</td><td style='height:40px' valign=bottom align=right>x</td></tr>"
				+ "<tr><td style='border:2px solid #ff0000; width:100px; height:30px' background='" + bg + "'>"
				+ "<table><tr><td style='background-color:#ffff00; width:20px; height:10px'></td></tr></table></td></tr>"
				+ "</table>", 300, 300).get(0);
		Rectangle green = box(q, GREEN), blue = box(q, BLUE), red = box(q, RED);
		assertEquals(new Rectangle(0, 0, 45 + 75, 15), green); // 60px + 100px across, 20px high
		assertEquals(new Rectangle(0, 15, 45, 30 + 23), blue); // rows of 40px and 30px
		assertEquals(new Rectangle(45, 15 + 30, 75, 23), red); // starts where the rowspan's first row ends
		Rectangle x = box(q, Color.black, 45, 15, 120, 45);
		assertTrue(x.x + x.width > 110 && x.y + x.height > 38); // bottom right of its cell
		Rectangle yellow = box(q, Color.yellow);
		assertNotNull(yellow); // the nested table, vertically centred in its cell
		assertEquals(15, yellow.width, 1);
		assertEquals(45 + 23 / 2, yellow.y + yellow.height / 2, 2);
		assertNotNull(box(q, Color.magenta, 47, 47, 118, 66)); // background image inside the border

		String rows = "";
		// Each 40px row is 30pt; three fit the 100 page, so ten rows take four pages and the last
		// holds one.
		for (int i = 0; i < 10; i++) rows += "<tr style='skiprow:true'><td style='height:40px; border:1px solid #000000'>" + i + "</td></tr>";
		List<BufferedImage> pages = render("<table>" + rows + "</table>", 200, 100);
		assertEquals(4, pages.size()); // three 30pt rows a page, none cut
		for (int i = 0; i < 4; i++) assertEquals(i < 3 ? 90 : 30, box(pages.get(i), null).height);
	}

	@Test
	public void cjkFontMapperPicksTheFirstListedFontThatCanShowTheCharacter()
	{
		CjkFontMapper m = new CjkFontMapper();
		// Letters fall in no range at first, so the result is the empty string.
		assertEquals("", m.fontNameFor('A')); // no listed range holds Latin letters
		assertTrue(m.addRange("CN", 'A', 'Z'));
		assertTrue(m.addRange("KR", 'A', 'M'));
		// B is in both ranges and KR was listed first, so KR's font is returned; P lies only in
		// CN's range.
		assertEquals("Gulim", m.fontNameFor('B')); // KR comes before CN
		assertEquals("SimSun", m.fontNameFor('P'));
		m.setFontName("KR", "Serif");
		assertEquals("Serif", m.fontNameFor('B'));
		// setFontName on a new key returns true, which lets addRange then accept that key, while
		// an unknown key such as Y is refused.
		assertTrue(m.setFontName("X", "Monospaced"));
		assertFalse(m.addRange("Y", 'a', 'z'));
		assertTrue(m.addRange("X", 'a', 'z'));
		assertEquals("Monospaced", m.fontNameFor('a'));
	}
}
