package hml;

import java.util.ArrayList;

/**
 * A region joining cells of the grid. The grid's rows are x spans, its columns y spans.
 * start..end are the region's rows (end included), background is the first column, zOrder the last column.
 * applyGrid sets the region's position and size, its element and its text.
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

	/** The first cell starts the region; further cells extend the end row and the last column. */
	public void addCell(int row, int column) {
		if(cells++ == 0) {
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
	 * Sets the position and size from the edges, and gathers the distinct elements inside the region from top to bottom, left to right.
	 * The first element is the region's element, and the text is the elements' texts joined with line breaks.
	 */
	public void applyGrid(DrawElement[] grid, int rowCount, int columnCount, int[] xBreaks, int[] yBreaks) {
		x = xBreaks[start];
		width = xBreaks[end + 1] - x;
		y = yBreaks[background];
		height = yBreaks[zOrder + 1] - y;
		ArrayList found = new ArrayList();
		StringBuffer sb = new StringBuffer();
		for (int column = background; column <= zOrder; column++) {
			for (int row = start; row <= end; row++) {
				DrawElement e = grid[row * columnCount + column];
				if(e == null || found.contains(e)) continue;
				if(found.size() > 0) sb.append('\n');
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
