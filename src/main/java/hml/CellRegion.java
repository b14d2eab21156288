package hml;

import java.util.ArrayList;

/**
 * 격자의 칸을 묶은 영역. 격자의 행은 x 구간, 열은 y 구간이다.
 * start..end 는 영역의 행(끝 포함), background 는 첫 열, zOrder 는 마지막 열이다.
 * applyGrid 가 영역의 위치와 크기, 요소와 글을 정한다.
 */
public class CellRegion {
	private int start;
	private int end;
	private int background;
	private int zOrder;
	private boolean merged;
	private int cells = 0;
	private int x;
	private int y;
	private int width;
	private int height;
	private DrawElement element;
	private String text;

	/** 첫 칸은 영역을 시작하고, 다음 칸은 끝 행과 마지막 열을 늘린다. */
	public void addCell(int row, int column)
	{
		if (cells++ == 0) {
			start = row;
			background = column;
		}
		end = row;
		zOrder = column;
	}

	public int getStart() { return start; }
	public void setStart(int start) { this.start = start; }
	public int getEnd() { return end; }
	public void setEnd(int end) { this.end = end; }
	public int getBackground() { return background; }
	public void setBackground(int background) { this.background = background; }
	public int getZOrder() { return zOrder; }
	public void setZOrder(int zOrder) { this.zOrder = zOrder; }
	public boolean isMerged() { return merged; }
	public void setMerged(boolean merged) { this.merged = merged; }

	/**
	 * 경계에서 위치와 크기를 정하고, 영역 안의 서로 다른 요소를 위에서 아래로, 왼쪽에서 오른쪽으로 모은다.
	 * 첫 요소가 영역의 요소이고, 글은 요소들의 글을 줄바꿈으로 이은 것이다.
	 */
	public void applyGrid(DrawElement[] grid, int rowCount, int columnCount, int[] xBreaks, int[] yBreaks)
	{
		x = xBreaks[start];
		width = xBreaks[end + 1] - x;
		y = yBreaks[background];
		height = yBreaks[zOrder + 1] - y;
		ArrayList found = new ArrayList();
		StringBuffer sb = new StringBuffer();
		for (int column = background; column <= zOrder; column++) {
			for (int row = start; row <= end; row++) {
				DrawElement e = grid[row * columnCount + column];
				if (e == null || found.contains(e)) continue;
				if (found.size() > 0) sb.append('\n');
				found.add(e);
				sb.append(e.getText());
			}
		}
		element = found.size() > 0 ? (DrawElement)found.get(0) : null;
		text = sb.toString();
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public DrawElement getElement() { return element; }
	public String getText() { return text; }
}
