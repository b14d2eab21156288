package com.quadebex.viewer.report.export.urf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Job 8: page text and page images. */
public class UbiDocumentTextTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
	}

	/** Job 8: the text of each page, pages 2 to 2 in a text file, and a PNG per page. */
	@Test
	public void listsWritesTextAndPageImages() throws Exception
	{
		UbiDocument d = UrfFixture.drawn(tmp.getRoot(), "T", 2);
		assertArrayEquals(new String[] {"T 1/2\n", "T 2/2\n"}, d.listTextPages(false));
		d.writeTextTo(new File(tmp.getRoot(), "t.txt").getPath(), 2, 2, false, false);
		assertEquals("T 2/2\n", read("t.txt"));
		d.writeBinaryTo(new File(tmp.getRoot(), "p.png").getPath(), 1, 2, false, false);
		for (int n = 1; n <= 2; n++) {
			BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "p_" + n + ".png"));
			assertEquals(600, img.getWidth());
			assertEquals(842, img.getHeight());
			assertEquals(0xffffff, UrfFixture.rgb(img, 5, 5));
			assertEquals(0, UrfFixture.rgb(img, 230, 130));
		}
	}

	/** Reading order: top to bottom, and a row (tops within half a row) left to right, joined by tabs when rows are kept. */
	@Test
	public void textFollowsReadingOrderAndFilesPerPage() throws Exception
	{
		UbiDocument d = UrfFixture.empty(tmp.getRoot(), "R");
		Graphics2D g = d.createGraphics();
		g.drawString("B", 300, 20);
		g.drawString("A", 10, 24);
		g.drawString("C", 10, 60);
		d.finishPage();
		g.drawString("^page^ of ^totalpage^", 10, 20);
		assertEquals("B\nA\nC\n", d.listTextPages(false)[0]);
		assertEquals("A\tB\nC\n", d.listTextPages(true)[0]);
		d.setLayoutName("Layout");
		d.writeTextTo(new File(tmp.getRoot(), "all.txt").getPath(), 1, 9, true, false);
		assertEquals("Layout\nA\tB\nC\n\f2 of 2\n", read("all.txt"));
		d.writeTextTo(new File(tmp.getRoot(), "page.txt").getPath(), 1, 2, false, true);
		assertEquals("Layout\n2 of 2\n", read("page_2.txt"));
		assertTrue(new File(tmp.getRoot(), "page_1.txt").isFile());
	}

	/** Page images are grey with the gray flag and keep a transparent background with the transparent flag. */
	@Test
	public void pageImagesCanBeGreyOrTransparent() throws Exception
	{
		UbiDocument d = UrfFixture.drawn(tmp.getRoot(), "G", 1);
		d.setZoom(0.5);
		d.writeBinaryTo(new File(tmp.getRoot(), "grey").getPath(), 1, 1, false, true);
		BufferedImage grey = ImageIO.read(new File(tmp.getRoot(), "grey_1.png"));
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, grey.getType());
		assertEquals(300, grey.getWidth());
		d.writeBinaryTo(new File(tmp.getRoot(), "clear.png").getPath(), 1, 1, true, false);
		BufferedImage clear = ImageIO.read(new File(tmp.getRoot(), "clear_1.png"));
		assertEquals(0, clear.getRGB(5, 5) >>> 24);
		assertEquals(255, clear.getRGB(115, 65) >>> 24);
	}
}
