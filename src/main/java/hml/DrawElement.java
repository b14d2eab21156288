package hml;

import java.awt.Color;
import java.awt.Insets;
import java.util.Vector;

/**
 * 나중에 격자로 배치할 보고서 요소 하나. x2, y2 는 너비와 높이이다.
 * 여백은 요소마다 복사해 두고, 정렬, 색, 테두리는 writer 가 준 스타일 id(문단 textId, 글자 imageId,
 * 테두리 pathId)로 갖는다.
 */
public class DrawElement {
	private int x;
	private int y;
	private int width;
	private int height;
	private String text;
	private int textId;
	private int imageId;
	private int pathId;
	private int zOrder;
	private Insets margin;
	private int xIndex;
	private int yIndex;

	public DrawElement(int kind, int type, int x1, int y1, int x2, int y2, String text, int zoom, Vector textProperties,
		int textId, BorderStyle border, int imageId, int pathId, Color background, Color foreground, boolean visible,
		int drawOrder, int indent, int mode, int horizontalAlign, int verticalAlign, Insets margin, int flags,
		int imageFormat, int fontStyle, boolean colorSet)
	{
		this.x = x1;
		this.y = y1;
		this.width = x2;
		this.height = y2;
		this.text = text;
		this.textId = textId;
		this.imageId = imageId;
		this.pathId = pathId;
		this.zOrder = drawOrder;
		this.margin = (Insets)margin.clone();
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public String getText() { return text; }
	public int getTextId() { return textId; }
	public int getImageId() { return imageId; }
	public int getPathId() { return pathId; }
	public Insets getMargin() { return margin; }
	public int getZOrder() { return zOrder; }
	public void setZOrder(int zOrder) { this.zOrder = zOrder; }
	/** 격자에서 요소가 시작하는 x 칸과 y 칸 */
	public void setXIndex(int xIndex) { this.xIndex = xIndex; }
	public void setYIndex(int yIndex) { this.yIndex = yIndex; }
}
