package hml;

import java.awt.Color;

/**
 * 테두리: 전체의 굵기, 종류, 색과 변(L, R, T, B)과 대각선(DD 내림, DU 올림)마다의 값.
 * 종류 0 은 선 없음이다. 네 변은 처음에 전체 값을 갖고, 대각선은 종류 0 으로 시작한다.
 */
public class BorderStyle {
	private static final String[] SIDES = {"L", "R", "T", "B", "DD", "DU"};

	private double width;
	private Color color;
	private double[] widths = new double[6];
	private int[] types = new int[6];
	private Color[] colors = new Color[6];

	public BorderStyle(double width, int type, Color color)
	{
		this.width = width;
		this.color = color;
		for (int i = 0; i < 4; i++) {
			widths[i] = width;
			types[i] = type;
			colors[i] = color;
		}
	}

	/** "L" 0, "R" 1, "T" 2, "B" 3, "DD" 4, "DU" 5 */
	private static int side(String side)
	{
		return java.util.Arrays.asList(SIDES).indexOf(side);
	}

	public void setWidth(String side, double width) { widths[side(side)] = width; }
	public void setColor(String side, Color color) { colors[side(side)] = color; }
	public void setType(String side, int type) { types[side(side)] = type; }

	public double getWidth() { return width; }
	public Color getColor() { return color; }

	public int getLeftType() { return types[0]; }
	public int getRightType() { return types[1]; }
	public int getTopType() { return types[2]; }
	public int getBottomType() { return types[3]; }
	public int getDiagonalDownType() { return types[4]; }
	public int getDiagonalUpType() { return types[5]; }
	public double getLeftWidth() { return widths[0]; }
	public double getRightWidth() { return widths[1]; }
	public double getTopWidth() { return widths[2]; }
	public double getBottomWidth() { return widths[3]; }
	public Color getLeftColor() { return colors[0]; }
	public Color getRightColor() { return colors[1]; }
	public Color getTopColor() { return colors[2]; }
	public Color getBottomColor() { return colors[3]; }

	/** 선이 있는 대각선(DD 가 먼저)의 번호, 없으면 -1 */
	private int diagonal()
	{
		return types[4] > 0 ? 4 : (types[5] > 0 ? 5 : -1);
	}

	/** 대각선의 종류, 없으면 0 */
	public int getDiagonalType() { return diagonal() < 0 ? 0 : types[diagonal()]; }
	public double getDiagonalWidth() { return diagonal() < 0 ? 0 : widths[diagonal()]; }
	public Color getDiagonalColor() { return diagonal() < 0 ? null : colors[diagonal()]; }
}
