package com.quadebex.viewer.report.repository.item;

import com.quadebex.viewer.report.preview.UbiViewer;

import html.layout.BorderSide;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

/**
 * 인쇄할 때 그려지는 보고서 항목의 공통 부분: 위치, 크기, 배경, 테두리
 */
public abstract class PrintItem {
	protected Point position;
	protected Point size;
	protected Color foreground;
	protected boolean visible;
	protected Color background;
	protected boolean transparent;
	protected String value;
	protected Font font;
	protected int hAlign;
	protected int vAlign;
	/** 생성할 때 받은 테두리 (T, B, L, R -> BorderSide) */
	protected Hashtable borderTable;
	/** 그릴 때 쓰는 테두리 */
	protected Hashtable borderProps = new Hashtable();
	protected UbiViewer viewer;
	/** HTML 에서 온 항목: 그림의 픽셀은 HTML px (0.75 단위) 로 잰다 */
	protected boolean htmlItem = false;

	protected PrintItem(Point position, Point size, Color foreground, Hashtable borders, boolean visible,
			Color background, boolean transparent, String value, Font font, int hAlign, int vAlign)
	{
		this.position = position;
		this.size = size;
		this.foreground = foreground;
		this.borderTable = borders;
		this.visible = visible;
		this.background = background;
		this.transparent = transparent;
		this.value = value;
		this.font = font;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
	}

	public void setUbiViewer(UbiViewer viewer) { this.viewer = viewer; }

	public void setIsHtmlItem(boolean b) { htmlItem = b; }

	/** 생성할 때 받은 테두리로 새 테두리 표를 만든다. */
	public Hashtable makeBorderProperties()
	{
		return new Hashtable(borderTable);
	}

	public void setBorderProps(Hashtable props) { borderProps = props; }

	/**
	 * (x, y) 에 항목을 배율 scale 로 그린다: 배경, 내용, 테두리 순서.
	 */
	public void drawAtPrint(Graphics2D g, int x, int y, double scale)
	{
		if (!visible) return;
		int l = (int)Math.round((x + position.x) * scale);
		int t = (int)Math.round((y + position.y) * scale);
		int w = (int)Math.round(size.x * scale);
		int h = (int)Math.round(size.y * scale);
		if (!transparent && background != null) {
			g.setColor(background);
			g.fillRect(l, t, w, h);
		}
		drawContent(g, l, t, w, h, scale);
		drawSide(g, "T", l, t, w, 0, scale);
		drawSide(g, "B", l, t + h, w, 0, scale);
		drawSide(g, "L", l, t, 0, h, scale);
		drawSide(g, "R", l + w, t, 0, h, scale);
	}

	/** 상자 (장치 좌표) 안에 내용을 그린다. */
	protected abstract void drawContent(Graphics2D g, int l, int t, int w, int h, double scale);

	/** 한 변을 (x, y) 에서 가로 w 나 세로 h 로 상자 안쪽에 그린다. 파선과 점선은 토막으로 */
	private void drawSide(Graphics2D g, String key, int x, int y, int w, int h, double scale)
	{
		BorderSide s = (BorderSide)borderProps.get(key);
		if (s == null || s.getWidth() <= 0) return;
		int th = (int)Math.max(1, Math.round(s.getWidth() * scale));
		if (key.equals("B")) y -= th;
		if (key.equals("R")) x -= th;
		int len = Math.max(w, h);
		int dash = s.getStyle() == 1 ? th * 3 : s.getStyle() == 2 ? th : len;
		int gap = s.getStyle() == 1 ? th * 2 : th;
		g.setColor(s.getColor());
		for (int p = 0; p < len; p += dash + gap) {
			int d = Math.min(dash, len - p);
			if (w > 0) g.fillRect(x + p, y, d, th);
			else g.fillRect(x, y + p, th, d);
		}
	}
}
