package layout;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import model.LineStyle;

/**
 * 테두리 캐시를 엑셀 셀 테두리로 바꾼다.
 */
public class BorderStyles {

	/**
	 * 변(T, B, L, R, DD, DU)마다 model.LineStyle 을 엑셀 테두리 스타일 이름과 색("thin #000000")으로 바꾼다.
	 * 선이 없는 변(종류 -1 또는 굵기 0)은 넣지 않는다.
	 */
	public static Hashtable toCellBorder(Hashtable lines)
	{
		Hashtable cell = new Hashtable();
		for (Enumeration e = lines.keys(); e.hasMoreElements();) {
			Object side = e.nextElement();
			LineStyle ls = (LineStyle)lines.get(side);
			if (ls.getType() < 0 || ls.getWidth() <= 0) continue;
			Color c = ls.getColor();
			cell.put(side, styleName(ls.getType(), ls.getWidth()) + " " + String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()));
		}
		return cell;
	}

	private static String styleName(int type, int width)
	{
		boolean thin = width <= 1;
		switch (type) {
			case 1: return thin ? "dashed" : "mediumDashed";
			case 2: return "dotted";
			case 3: return thin ? "dashDot" : "mediumDashDot";
			case 4: return thin ? "dashDotDot" : "mediumDashDotDot";
			default: return thin ? "thin" : width == 2 ? "medium" : "thick";
		}
	}
}
