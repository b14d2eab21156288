package item;

import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import org.jdom.Element;

/**
 * 선 항목: 항목 상자의 대각선(방향 0 은 왼쪽 위에서 오른쪽 아래로, 그 밖은 왼쪽 아래에서 오른쪽 위로)을 긋는다.
 * 너비나 높이가 0 이면 가로선이나 세로선이 된다.
 */
public class LineItem extends ReportItem {

	private int direction;
	private int startArrow;
	private int endArrow;
	private int arrowSize;

	public LineItem() {
		super( "UbiLineItem" );
	}

	/**
	 * @param lineKey 선 리소스 키
	 * @param startArrow 시작점 화살표 모양(0 은 없음)
	 * @param endArrow 끝점 화살표 모양(0 은 없음)
	 */
	public LineItem( String name, int x, int y, int width, int height, String lineKey, int direction, int startArrow, int endArrow, int arrowSize ) {
		super( "UbiLineItem", "", name, x, y, width, height, null, null, true, false, true, null, null, "" );
		this.lineKey = lineKey;
		this.direction = direction;
		this.startArrow = startArrow;
		this.endArrow = endArrow;
		this.arrowSize = arrowSize;
	}

	public int getDirection() { return direction; }

	public int getStartArrow() { return startArrow; }

	public int getEndArrow() { return endArrow; }

	public int getArrowSize() { return arrowSize; }

	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Line" );
		XmlAttrs.setAttr( e, "direction", direction );
		XmlAttrs.setAttr( e, "startarrow", startArrow );
		XmlAttrs.setAttr( e, "endarrow", endArrow );
		XmlAttrs.setAttr( e, "arrowsize", arrowSize );
		item.addContent( e );
	}

	@Override
	protected void readOwn( Element item ) {
		Element e = item.getChild( "Line" );
		direction = XmlAttrs.getInt( e, "direction" );
		startArrow = XmlAttrs.getInt( e, "startarrow" );
		endArrow = XmlAttrs.getInt( e, "endarrow" );
		arrowSize = XmlAttrs.getInt( e, "arrowsize" );
	}
}
