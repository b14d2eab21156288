package hml;

import java.awt.Color;
import java.awt.Insets;
import java.util.Vector;

/**
 * One report element to be laid on the grid later. x2, y2 are the width and height.
 * The margins are copied into each element; alignment, colour and borders are held as the style ids the
 * writer gave (paragraph style, character style, border fill).
 */
public class DrawElement {
	private int x;
	private int y;
	private int width;
	private int height;
	private String text;
	private int paraStyleId;
	private int charStyleId;
	private int borderFillId;
	private int zOrder;
	private Insets margin;
	private int xIndex;
	private int yIndex;

	public DrawElement(int kind, int type, int x1, int y1, int x2, int y2, String text, int zoom, Vector textProperties,
		int paraStyleId, BorderStyle border, int charStyleId, int borderFillId, Color background, Color foreground, boolean visible,
		int drawOrder, int indent, int mode, int horizontalAlign, int verticalAlign, Insets margin, int flags,
		int imageFormat, int fontStyle, boolean colorSet) {
		this.x = x1;
		this.y = y1;
		this.width = x2;
		this.height = y2;
		this.text = text;
		this.paraStyleId = paraStyleId;
		this.charStyleId = charStyleId;
		this.borderFillId = borderFillId;
		this.zOrder = drawOrder;
		this.margin = (Insets)margin.clone();
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public String getText() { return text; }
	public int getParaStyleId() { return paraStyleId; }
	public int getCharStyleId() { return charStyleId; }
	public int getBorderFillId() { return borderFillId; }
	public Insets getMargin() { return margin; }
	public int getZOrder() { return zOrder; }
	public void setZOrder(int zOrder) { this.zOrder = zOrder; }
	/** The x cell and y cell where the element starts in the grid */
	public void setXIndex(int xIndex) { this.xIndex = xIndex; }
	public void setYIndex(int yIndex) { this.yIndex = yIndex; }
}
