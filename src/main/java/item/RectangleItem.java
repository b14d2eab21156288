package item;

import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import org.jdom.Element;

/**
 * 사각형 항목: 모양 0 은 사각형, 1 은 모서리를 cornerRadius 로 둥글린 사각형이다.
 */
public class RectangleItem extends ReportItem {

	private int cornerRadius;
	private int shape;

	public RectangleItem() {
		super( "UbiRectangleItem" );
	}

	/**
	 * @param lineKey 선 리소스 키
	 * @param backColor 배경색 키, null 이면 투명
	 */
	public RectangleItem( String name, int x, int y, int width, int height, String lineKey, String backColor, int shape, int cornerRadius ) {
		super( "UbiRectangleItem", "", name, x, y, width, height, null, null, true, false, true, null, backColor, "" );
		this.lineKey = lineKey;
		this.shape = shape;
		this.cornerRadius = cornerRadius;
	}

	public int getCornerRadius() { return cornerRadius; }

	public int getShape() { return shape; }

	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Rectangle" );
		XmlAttrs.setAttr( e, "shape", shape );
		XmlAttrs.setAttr( e, "cornerradius", cornerRadius );
		item.addContent( e );
	}

	@Override
	protected void readOwn( Element item ) {
		Element e = item.getChild( "Rectangle" );
		shape = XmlAttrs.getInt( e, "shape" );
		cornerRadius = XmlAttrs.getInt( e, "cornerradius" );
	}
}
