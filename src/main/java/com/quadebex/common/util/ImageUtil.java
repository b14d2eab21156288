package com.quadebex.common.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 이미지 도구
 */
public class ImageUtil {

	/** 이미지의 픽셀이 모두 준비될 때까지 기다린다. BufferedImage 는 이미 준비되어 있다. */
	public static void prepare(Image img)
	{
		if (img == null || img instanceof BufferedImage) return;
		MediaTracker mt = new MediaTracker(new java.awt.Canvas());
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** URL(http:, file: 등) 또는 파일 경로에서 이미지를 읽는다. */
	public static Image loadImage(String src) throws Exception
	{
		if (src.indexOf(":/") > 1)
			return ImageIO.read(new URL(src));
		return ImageIO.read(new File(src));
	}

	/**
	 * 뷰어가 연 스트림의 이미지를 읽고 스트림을 닫는다. 읽을 수 없는 형식이면 경로를 밝혀 IOException 을 던진다.
	 * 스트림은 이미 세션 안에서 열렸으므로 sessionid 는 읽는 데 쓰지 않는다.
	 */
	public static Image load(InputStream in, String path, String sessionid) throws IOException
	{
		try {
			Image img = ImageIO.read(in);
			if (img == null) throw new IOException("not an image: " + path);
			return img;
		} finally {
			in.close();
		}
	}

	/** 시계 방향으로 degrees(90 의 배수)만큼 돌린 불투명 이미지. 0 이면 BufferedImage 사본을 준다. */
	public static Image rotate(Image img, int degrees)
	{
		return turn(img, degrees, BufferedImage.TYPE_INT_RGB);
	}

	/** 시계 방향으로 degrees 만큼 돌린 이미지. 돌린 그림을 담는 크기이며 빈 곳은 투명하다. */
	public static Image rotateDegrees(Image img, int degrees)
	{
		return turn(img, degrees, BufferedImage.TYPE_INT_ARGB);
	}

	private static BufferedImage turn(Image img, int degrees, int type)
	{
		prepare(img);
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		double a = Math.toRadians(degrees);
		double sin = Math.abs(Math.sin(a)), cos = Math.abs(Math.cos(a));
		int nw = (int)Math.round(w * cos + h * sin);
		int nh = (int)Math.round(w * sin + h * cos);
		BufferedImage out = new BufferedImage(nw, nh, type);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform at = AffineTransform.getTranslateInstance(nw / 2.0, nh / 2.0);
		at.rotate(a);
		at.translate(-w / 2.0, -h / 2.0);
		g.drawImage(img, at, null);
		g.dispose();
		return out;
	}

	/** color 와 같은 색의 픽셀을 투명하게 한 ARGB 사본 */
	public static Image makeTransparent(BufferedImage img, Color color)
	{
		int key = color.getRGB() & 0xffffff;
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				int p = img.getRGB(x, y);
				out.setRGB(x, y, (p & 0xffffff) == key ? 0 : p);
			}
		}
		return out;
	}

	/** w x h 로 빠르게(가장 가까운 픽셀) 크기를 바꾼다. */
	public static Image scale(Image img, int w, int h)
	{
		return draw(img, w, h, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	/** w x h 로 곱게 크기를 바꾼다. 반 이하로 줄일 때는 반씩 여러 번 줄인다. */
	public static Image resample(Image img, int w, int h)
	{
		prepare(img);
		int cw = img.getWidth(null);
		int ch = img.getHeight(null);
		while (cw / 2 >= w && ch / 2 >= h) {
			cw /= 2;
			ch /= 2;
			img = draw(img, cw, ch, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}
		return draw(img, w, h, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	}

	private static BufferedImage draw(Image img, int w, int h, Object interpolation)
	{
		prepare(img);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return out;
	}
}
