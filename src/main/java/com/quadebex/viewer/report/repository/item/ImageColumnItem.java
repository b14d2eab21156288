package com.quadebex.viewer.report.repository.item;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.util.Hashtable;

/**
 * 그림 항목: value 가 가리키는 그림을 인쇄할 때 상자 안에 그린다.
 */
public class ImageColumnItem extends PrintItem {
	/** 그림을 원래 크기로 그릴지 (아니면 상자에 맞춘다) */
	private boolean originalSize = false;
	/** 상자에 맞출 때 가로세로 비율을 지킬지 */
	private boolean fixedRate = false;

	/**
	 * type, name, a14 - a31 은 인쇄에 쓰지 않는 항목 설정이다.
	 * direction 은 글자 방향 ("H" 가로)
	 */
	public ImageColumnItem(String type, String name, Point position, Point size, Color foreground, Hashtable borders,
			boolean visible, Color background, boolean transparent, String value, Font font, int hAlign, int vAlign,
			boolean a14, boolean a15, int a16, int a17, int a18, String a19, String a20, String a21, String a22,
			int a23, boolean a24, String a25, Hashtable a26, String a27, String direction, Hashtable a29, boolean a30, int a31)
	{
		super(position, size, foreground, borders, visible, background, transparent, value, font, hAlign, vAlign);
	}

	public void setWidth(int w) { size = new Point(w, size.y); }

	public void setHeight(int h) { size = new Point(size.x, h); }

	public void setValue(String v) { value = v; }

	public void setOriginalSize(boolean b) { originalSize = b; }

	public void setFixedRate(boolean b) { fixedRate = b; }

	/** 0 왼쪽, 1 가운데, 2 오른쪽 */
	public void setHAlign(int a) { hAlign = a; }

	/** 0 위, 1 가운데, 2 아래 */
	public void setVAlign(int a) { vAlign = a; }

	/** 읽을 수 없는 그림은 그리지 않는다. 상자 밖은 잘라낸다. */
	@Override
	protected void drawContent(Graphics2D g, int l, int t, int w, int h, double scale)
	{
		if (StrUtil.isEmpty(value)) return;
		Image img;
		try {
			img = ImageUtil.loadImage(value);
		} catch (Exception e) {
			return;
		}
		if (img == null) return;
		double iw = img.getWidth(null), ih = img.getHeight(null);
		if (originalSize) {
			double unit = (htmlItem ? 0.75 : 1) * scale;
			iw *= unit;
			ih *= unit;
		} else if (fixedRate) {
			double f = Math.min(w / iw, h / ih);
			iw *= f;
			ih *= f;
		} else {
			iw = w;
			ih = h;
		}
		int dw = (int)Math.round(iw), dh = (int)Math.round(ih);
		Shape clip = g.getClip();
		g.clipRect(l, t, w, h);
		g.drawImage(img, l + (w - dw) * hAlign / 2, t + (h - dh) * vAlign / 2, dw, dh, null);
		g.setClip(clip);
	}
}
