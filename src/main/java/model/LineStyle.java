/*
 * Immutable width, type and color of one line; LinePainter and BorderStyles skip it when the type
 * is negative or the width is not positive.
 */
package model;

import java.awt.Color;

/**
 * 선의 굵기, 종류(-1 은 선 없음)와 색
 */
public class LineStyle {
	private int width;
	private int type;
	private Color color;

	public LineStyle(int width, int type, Color color)
	{
		this.width = width;
		this.type = type;
		this.color = color;
	}

	public int getWidth() { return width; }

	public int getType() { return type; }

	public Color getColor() { return color; }
}
