/*
 * Draws a gradient test picture to picture.png in the output folder. It then builds an HTML sample
 * that shows that picture, followed by a 30-row table. HtmlRenderer.drawNextPage is called with
 * identical arguments each time, so the renderer keeps its layout and moves on one page per call.
 * Each page is saved as a numbered PNG until the renderer reports that it is done.
 */
package html.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 예제: HTML 견본을 쪽마다 PNG 파일 (page-1.png, page-2.png ...) 로 그린다. 인자는 출력 폴더.
 */
public class HtmlPagesExample
{
	/**
	 * PICTURE and ROWS are placeholders that main replaces before rendering.
	 */
	static final String SAMPLE =
		"<p style='text-align:center'><font size=5 color=navy><b>Quarterly report</b></font></p>"
		+ "<p style='margin:6px 20px; text-indent:24px'>This text is laid out by <b>html.layout</b>: "
		+ "<i>italic</i>, <u>underlined</u>, <span style='color:#c00000; font-size:16px'>red and larger</span> "
		+ "and <font face='Monospaced' color=green>green monospaced</font> runs share one paragraph, "
		+ "which wraps at the page width.<br>A line break starts a new line.</p>"
		+ "<hr>"
		+ "<p style='text-align:right'>Right aligned text.</p>"
		+ "<hr style='width:50%; height:4px; background-color:orange; border:1px solid black'>"
		+ "<p><img src='PICTURE' width=160> An image with its width from the attribute.</p>"
		+ "<table border=1 width=100% style='border:1px solid gray'>"
		+ "<tr style='background-color:#dde8ff'><td colspan=3 align=center><b>Sales</b></td></tr>"
		+ "<tr><td rowspan=2 valign=top style='width:90px'>North and south</td><td>Q1</td><td align=right>1,200</td></tr>"
		+ "<tr><td>Q2</td><td align=right style='background-color:#ffe0e0'>980</td></tr>"
		+ "<tr><td>Nested</td><td colspan=2><table border=1><tr><td>a</td><td>b</td></tr><tr><td>c</td><td>d</td></tr></table></td></tr>"
		+ "</table>"
		+ "ROWS";

	public static void main(String[] args) throws Exception
	{
		File dir = new File(args.length > 0 ? args[0] : "out");
		dir.mkdirs();
		// The picture is 240×120 pixels, while the img tag sets its width to 160, so the image is
		// scaled when laid out.
		BufferedImage pic = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D pg = pic.createGraphics();
		pg.setPaint(new GradientPaint(0, 0, Color.cyan, 240, 120, Color.blue));
		pg.fillRect(0, 0, 240, 120);
		pg.setColor(Color.yellow);
		pg.setStroke(new BasicStroke(6));
		pg.drawOval(70, 10, 100, 100);
		pg.dispose();
		File picFile = new File(dir, "picture.png");
		ImageIO.write(pic, "png", picFile);

		// Each row carries skiprow:true, so a row that would cross the page bottom is moved whole
		// onto the next page.
		StringBuffer rows = new StringBuffer("<p>A long table that goes on over the next page; each row is kept whole (skiprow).</p><table border=1>");
		for (int i = 1; i <= 30; i++)
			rows.append("<tr style='skiprow:true'><td>Row " + i + "</td><td>Text of row " + i + " that takes some room in its cell</td></tr>");
		String html = SAMPLE.replace("PICTURE", picFile.getPath()).replace("ROWS", rows + "</table>");

		HtmlRenderer renderer = new HtmlRenderer();
		Font font = new Font("Serif", Font.PLAIN, 11);
		// Sizes are in points. With scale 1.5, each image is (400 + 2×30)×1.5 = 690 by (540 +
		// 2×30)×1.5 = 900 pixels, and the page starts 45 pixels in.
		int width = 400, height = 540, margin = 30;
		double scale = 1.5;
		boolean done;
		int page = 0;
		do
		{
			BufferedImage img = new BufferedImage((int)((width + 2 * margin) * scale), (int)((height + 2 * margin) * scale), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// The arguments must stay the same between calls; changing the html, font, width or
			// height makes the renderer lay out again from the first page.
			done = renderer.drawNextPage(html, font, width, height, null, g, (int)(margin * scale), (int)(margin * scale), scale);
			g.dispose();
			// The pre-increment makes the first file page-1.png.
			File f = new File(dir, "page-" + ++page + ".png");
			ImageIO.write(img, "png", f);
			System.out.println(f);
		}
		while (!done);
	}
}
