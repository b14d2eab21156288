// Stand-in: the common base of the document export writers (Excel, grid Excel, text, rich text,
// layout, simple and form documents, presentations) that this project does not have. It keeps the
// drawing state on a scratch image and records every drawing call that the report painter makes
// and every style call, with its arguments and in order, so a caller can read what a writer was
// asked to write. The writer members that several writers share live here; each writer adds its own.
package com.quadebex.export;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import screen.ForwardingGraphics;

/**
 * 받은 호출을 차례대로 기록하는 Graphics2D. 그리기 호출과 내보내기 호출은 기록만 하고, 색, 폰트, 배경, 선 모양은
 * 기록하고 간직한다.
 */
public class RecordingGraphics extends ForwardingGraphics {
	/** 기록된 호출 하나: 이름과 인자 */
	public static class Call {
		public final String name;
		public final Object[] args;

		public Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args;
		}

		/** 이름(인자, ...) 꼴. 문자열 인자는 따옴표로 감싼다. */
		public String toString()
		{
			StringBuffer sb = new StringBuffer(name).append('(');
			for (int i = 0; i < args.length; i++) {
				if (i > 0) sb.append(", ");
				sb.append(args[i] instanceof String ? "\"" + args[i] + "\"" : args[i] instanceof Image ? "image" : String.valueOf(args[i]));
			}
			return sb.append(')').toString();
		}
	}

	private final List calls;

	public RecordingGraphics()
	{
		super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
		calls = new ArrayList();
	}

	/** 지금까지 기록된 호출(Call)들 */
	public List getCalls()
	{
		return calls;
	}

	/** 기록된 호출 중 이름이 name 인 것들 */
	public List getCalls(String name)
	{
		List found = new ArrayList();
		for (int i = 0; i < calls.size(); i++)
			if (((Call)calls.get(i)).name.equals(name)) found.add(calls.get(i));
		return found;
	}

	protected final void record(String name, Object... args)
	{
		calls.add(new Call(name, args));
	}

	/** 복사본도 같은 기록에 쓰므로 자신을 준다. */
	public Graphics create() { return this; }
	public void dispose() { }

	// Members that several export writers share: text style, cells, borders, text boxes, lines, frames and images.
	public void setTextColor(Color c) { record("setTextColor", c); }
	public void setWordWrap(boolean wrap) { record("setWordWrap", wrap); }
	public void setHorizontalAlign(int align) { record("setHorizontalAlign", align); }
	public void setVerticalAlign(int align) { record("setVerticalAlign", align); }
	public void setTextDirection(int direction) { record("setTextDirection", direction); }
	public void setCellType(String type) { record("setCellType", type); }
	public void setCellFormat(String format) { record("setCellFormat", format); }
	public void setBorders(Hashtable borders) { record("setBorders", borders); }
	public void drawText(double x, double y, double w, double h, String text) { record("drawText", x, y, w, h, text); }
	public void placeImage(double x, double y, double w, double h, Image image) { record("placeImage", x, y, w, h, image); }
	public void setCharSpacing(int spacing) { record("setCharSpacing", spacing); }
	public void setFontSpec(String name, int style, int size) { record("setFontSpec", name, style, size); }
	public void resetStyle() { record("resetStyle"); }
	public void drawText(double x, double y, double w, double h, String text, String kind, int writingMode, int padLeft, int padRight, int padTop, int padBottom) { record("drawText", x, y, w, h, text, kind, writingMode, padLeft, padRight, padTop, padBottom); }
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width) { record("drawLine", x, y, w, h, reverse, style, width); }
	public void setLine(int style, int width) { record("setLine", style, width); }
	public void drawFrame(double x, double y, double w, double h, String text) { record("drawFrame", x, y, w, h, text); }
	public void placeImage(double x, double y, double w, double h, Image image, int mode) { record("placeImage", x, y, w, h, image, mode); }
	public void setShrinkToFit(boolean shrink) { record("setShrinkToFit", shrink); }
	public void setTransparent(boolean transparent) { record("setTransparent", transparent); }
	public void drawRect(double x, double y, double w, double h, int style, int width) { record("drawRect", x, y, w, h, style, width); }

	public void setColor(Color c) { record("setColor", c); super.setColor(c); }
	public void setFont(Font font) { record("setFont", font); if (font != null) super.setFont(font); }
	public void setBackground(Color c) { record("setBackground", c); super.setBackground(c); }
	public void setPaint(Paint paint) { record("setPaint", paint); super.setPaint(paint); }
	public void setStroke(Stroke s) { record("setStroke", s); super.setStroke(s); }

	public void draw(Shape s) { record("draw", s); }
	public void fill(Shape s) { record("fill", s); }
	public void drawLine(int x1, int y1, int x2, int y2) { record("drawLine", x1, y1, x2, y2); }
	public void drawRect(int x, int y, int w, int h) { record("drawRect", x, y, w, h); }
	public void fillRect(int x, int y, int w, int h) { record("fillRect", x, y, w, h); }
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { record("drawRoundRect", x, y, w, h, aw, ah); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { record("fillRoundRect", x, y, w, h, aw, ah); }
	public void drawOval(int x, int y, int w, int h) { record("drawOval", x, y, w, h); }
	public void fillOval(int x, int y, int w, int h) { record("fillOval", x, y, w, h); }

	public void drawString(String s, int x, int y) { record("drawString", s, x, y); }
	public void drawString(String s, float x, float y) { record("drawString", s, x, y); }

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { record("drawImage", img, xform); return true; }
	public boolean drawImage(Image img, int x, int y, ImageObserver obs) { record("drawImage", img, x, y); return true; }
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) { record("drawImage", img, x, y, w, h); return true; }
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) { record("drawImage", img, x, y, bg); return true; }
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) { record("drawImage", img, x, y, w, h, bg); return true; }
}
