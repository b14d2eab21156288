package com.quadebex.viewer.report.repository.item;

import com.quadebex.common.util.StrUtil;

import html.layout.BorderSide;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

/**
 * 글상자 항목: 배경, 한 줄 글자, 테두리를 인쇄할 때 그린다.
 */
public class TextItem extends PrintItem {

	/**
	 * type, name, a14 - a30 은 인쇄에 쓰지 않는 항목 설정이다.
	 * direction 은 글자 방향 ("H" 가로)
	 */
	public TextItem(String type, String name, Point position, Point size, Color foreground, Hashtable borders,
			boolean visible, Color background, boolean transparent, String text, Font font, int hAlign, int vAlign,
			boolean a14, boolean a15, int a16, int a17, int a18, String a19, String a20, String a21, String a22,
			int a23, boolean a24, String a25, Hashtable a26, String a27, String direction, Hashtable a29, int a30)
	{
		super(position, size, foreground, borders, visible, background, transparent, text, font, hAlign, vAlign);
	}

	public void setBackground(Color c) { background = c; }

	public void setTransparent(boolean b) { transparent = b; }

	/** side: "T", "B", "L", "R" */
	public void setBorder(String side, BorderSide border)
	{
		borderProps.put(side, border);
	}

	/** 글자를 한 줄로 hAlign (0 왼쪽, 1 가운데, 2 오른쪽), vAlign (0 위, 1 가운데, 2 아래) 에 맞춰 그린다. */
	@Override
	protected void drawContent(Graphics2D g, int l, int t, int w, int h, double scale)
	{
		if (StrUtil.isEmpty(value) || font == null) return;
		g.setFont(font.deriveFont((float)(font.getSize2D() * scale)));
		g.setColor(foreground);
		FontMetrics fm = g.getFontMetrics();
		int free = w - fm.stringWidth(value);
		int vfree = h - fm.getHeight();
		g.drawString(value, l + free * hAlign / 2, t + vfree * vAlign / 2 + fm.getAscent());
	}
}
