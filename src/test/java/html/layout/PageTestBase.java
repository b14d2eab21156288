package html.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Renders HTML page by page at scale 1 (1 pt = 1 pixel) and reads pixels back. */
abstract class PageTestBase {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static final Font FONT = new Font("Serif", Font.PLAIN, 10);

	static List<BufferedImage> render(String html, int width, int pageHeight)
	{
		return render(html, FONT, width, pageHeight);
	}

	static List<BufferedImage> render(String html, Font font, int width, int pageHeight)
	{
		HtmlRenderer r = new HtmlRenderer();
		List<BufferedImage> pages = new ArrayList<>();
		boolean done;
		do {
			BufferedImage img = new BufferedImage(width, pageHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, width, pageHeight);
			done = r.drawNextPage(html, font, width, pageHeight, null, g, 0, 0, 1);
			pages.add(img);
		} while (!done && pages.size() < 50);
		return pages;
	}

	/** A solid PNG of w x h pixels in the temp folder. */
	String png(int w, int h, Color c) throws Exception
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		File f = tmp.newFile();
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	static boolean isInk(int rgb)
	{
		return (rgb & 0xffffff) != 0xffffff;
	}

	/** Bounding box of the pixels within tol of c (any non-white pixel when c is null), or null. */
	static Rectangle box(BufferedImage img, Color c, int x0, int y0, int x1, int y1)
	{
		Rectangle r = null;
		for (int y = Math.max(y0, 0); y < Math.min(y1, img.getHeight()); y++)
			for (int x = Math.max(x0, 0); x < Math.min(x1, img.getWidth()); x++) {
				int p = img.getRGB(x, y);
				boolean hit = c == null ? isInk(p) : Math.abs(((p >> 16) & 255) - c.getRed()) < 40
						&& Math.abs(((p >> 8) & 255) - c.getGreen()) < 40 && Math.abs((p & 255) - c.getBlue()) < 40;
				if (!hit) continue;
				if (r == null) r = new Rectangle(x, y, 1, 1);
				else r.add(new Rectangle(x, y, 1, 1));
			}
		return r;
	}

	static Rectangle box(BufferedImage img, Color c)
	{
		return box(img, c, 0, 0, img.getWidth(), img.getHeight());
	}

	/** Horizontal bands of rows that hold ink: {first row, row after the last}. */
	static List<int[]> bands(BufferedImage img)
	{
		List<int[]> out = new ArrayList<>();
		int start = -1;
		for (int y = 0; y <= img.getHeight(); y++) {
			boolean ink = y < img.getHeight() && box(img, null, 0, y, img.getWidth(), y + 1) != null;
			if (ink && start < 0) start = y;
			if (!ink && start >= 0) {
				out.add(new int[] {start, y});
				start = -1;
			}
		}
		return out;
	}
}
