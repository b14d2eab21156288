package layout;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import model.LineStyle;

/**
 * 선과 테두리를 그린다. 선 종류: -1 없음, 0 실선, 1 파선, 2 점선, 3 일점쇄선, 4 이점쇄선.
 * 화살표: 0 없음, 1 열린 화살표, 그 밖의 값은 채운 삼각형.
 */
public class LinePainter {
	/** 테두리 변의 키와 좌표(사각형의 x, y, x+w, y+h 중 어느 것인지: 0 왼쪽/위, 1 오른쪽/아래)와 안쪽 방향 */
	private static final String[] SIDES = {"T", "B", "L", "R", "DD", "DU"};
	private static final int[][] EDGES = {{0, 0, 1, 0, 1}, {0, 1, 1, 1, -1}, {0, 0, 0, 1, 1}, {1, 0, 1, 1, -1}, {0, 0, 1, 1, 0}, {0, 1, 1, 0, 0}};

	/** 선 종류와 굵기의 선 모양 */
	public static Stroke strokeFor(int style, float width)
	{
		float w = Math.max(width, 1f);
		float[] dash = null;
		if (style == 1) dash = new float[] {4 * w, 2 * w};
		else if (style == 2) dash = new float[] {w, w};
		else if (style == 3) dash = new float[] {4 * w, 2 * w, w, 2 * w};
		else if (style == 4) dash = new float[] {4 * w, 2 * w, w, 2 * w, w, 2 * w};
		if (dash == null)
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	/**
	 * 현재 색으로 선을 그린다. 굵기가 음수이면 반대 방향의 대각선(x1,y2 에서 x2,y1)을 그린다.
	 * 화살표 크기가 0 이하이면 굵기의 세 배로 그린다.
	 */
	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, int width, int style, int startArrow, int endArrow, int arrowSize)
	{
		if (style < 0) return;
		if (width < 0) {
			double t = y1;
			y1 = y2;
			y2 = t;
			width = -width;
		}
		Stroke old = g.getStroke();
		g.setStroke(strokeFor(style, width));
		g.draw(new Line2D.Double(x1, y1, x2, y2));
		g.setStroke(new BasicStroke(Math.max(width, 1)));
		double size = arrowSize > 0 ? arrowSize : 3 * Math.max(width, 1);
		if (startArrow != 0) drawArrow(g, x2, y2, x1, y1, startArrow, size);
		if (endArrow != 0) drawArrow(g, x1, y1, x2, y2, endArrow, size);
		g.setStroke(old);
	}

	/** (x2, y2) 에 (x1, y1) 에서 오는 방향의 화살촉을 그린다. */
	private static void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2, int kind, double size)
	{
		double a = Math.atan2(y2 - y1, x2 - x1);
		GeneralPath p = new GeneralPath();
		p.moveTo(x2 - size * Math.cos(a - Math.PI / 6), y2 - size * Math.sin(a - Math.PI / 6));
		p.lineTo(x2, y2);
		p.lineTo(x2 - size * Math.cos(a + Math.PI / 6), y2 - size * Math.sin(a + Math.PI / 6));
		if (kind == 1) {
			g.draw(p);
		} else {
			p.closePath();
			g.fill(p);
		}
	}

	/**
	 * 현재 색으로 테두리의 한 변을 그린다. side 가 1 이면 굵기가 좌표가 커지는 쪽으로, -1 이면 작아지는 쪽으로
	 * 자라고, 0 이면 선의 가운데에 놓인다. 대각선은 옮기지 않는다.
	 */
	public static void drawEdge(Graphics2D g, double x1, double y1, double x2, double y2, int style, int width, int side)
	{
		double shift = side * (width - 1) / 2.0;
		if (y1 == y2) {
			y1 += shift;
			y2 += shift;
		} else if (x1 == x2) {
			x1 += shift;
			x2 += shift;
		}
		drawLine(g, x1, y1, x2, y2, width, style, 0, 0, 0);
	}

	/**
	 * 테두리 캐시(T, B, L, R, DD, DU 의 model.LineStyle)대로 사각형의 변과 대각선을 그린다.
	 * 굵기에 배율을 곱한다. inside 이면 선이 사각형 안쪽에 놓인다.
	 */
	public static void drawBorder(Graphics2D g, Rectangle2D r, Hashtable lines, double scale, boolean inside)
	{
		double[] xs = {r.getX(), r.getX() + r.getWidth()};
		double[] ys = {r.getY(), r.getY() + r.getHeight()};
		Paint old = g.getPaint();
		for (int i = 0; i < SIDES.length; i++) {
			LineStyle ls = (LineStyle)lines.get(SIDES[i]);
			if (ls == null || ls.getType() < 0 || ls.getWidth() <= 0) continue;
			int[] e = EDGES[i];
			g.setColor(ls.getColor());
			drawEdge(g, xs[e[0]], ys[e[1]], xs[e[2]], ys[e[3]], ls.getType(), Math.max(1, (int)Math.round(ls.getWidth() * scale)), inside ? e[4] : 0);
		}
		g.setPaint(old);
	}
}
