package hml;

import java.awt.Color;

/**
 * Border: the overall width, type and colour, and the values of each side (L, R, T, B) and diagonal (DD down, DU up).
 * Type 0 is no line. The four sides start with the overall values, the diagonals start with type 0.
 */
public class BorderStyle {
	private static final String[] SIDES = {"L", "R", "T", "B", "DD", "DU"};

	private double width;
	private Color color;
	private double[] widths = new double[6];
	private int[] types = new int[6];
	private Color[] colors = new Color[6];

	public BorderStyle(double width, int type, Color color) {
		this.width = width;
		this.color = color;
		for (int i = 0; i < 4; i++) {
			widths[i] = width;
			types[i] = type;
			colors[i] = color;
		}
	}

	/** "L" 0, "R" 1, "T" 2, "B" 3, "DD" 4, "DU" 5 */
	private static int side(String side) {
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

	/** The index of the diagonal that has a line (DD first), -1 when none */
	private int diagonal() {
		return types[4] > 0 ? 4 : (types[5] > 0 ? 5 : -1);
	}

	/** The diagonal's type, 0 when none */
	public int getDiagonalType() { return diagonal() < 0 ? 0 : types[diagonal()]; }
	public double getDiagonalWidth() { return diagonal() < 0 ? 0 : widths[diagonal()]; }
	public Color getDiagonalColor() { return diagonal() < 0 ? null : colors[diagonal()]; }
}
