package item;

import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import org.jdom.Element;

/**
 * 이미지 항목: 문서의 이미지 리소스를 상자 안에 정렬(0 왼쪽/위, 1 가운데, 2 오른쪽/아래)해 그린다.
 */
public class ImageItem extends ReportItem {

	private int horizontalAlign;
	private int verticalAlign;
	private String componentType = "";

	public ImageItem() {
		super( "UbiImageItem" );
	}

	/**
	 * @param imageKey UbiDoc.registerImage 가 준 이미지 리소스 키
	 * @param borderKey 테두리 리소스 키
	 */
	public ImageItem( String name, int x, int y, int width, int height, String borderKey, String imageKey, int horizontalAlign, int verticalAlign ) {
		super( "UbiImageItem", "", name, x, y, width, height, borderKey, null, true, false, true, null, null, "" );
		this.imageKey = imageKey;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}

	public int getHorizontalAlign() { return horizontalAlign; }

	public int getVerticalAlign() { return verticalAlign; }

	/** 이미지를 만든 구성 요소의 종류 */
	public String getComponentType() { return componentType; }

	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Image" );
		XmlAttrs.setAttr( e, "halign", horizontalAlign );
		XmlAttrs.setAttr( e, "valign", verticalAlign );
		XmlAttrs.setAttr( e, "componenttype", componentType );
		item.addContent( e );
	}

	@Override
	protected void readOwn( Element item ) {
		Element e = item.getChild( "Image" );
		horizontalAlign = XmlAttrs.getInt( e, "halign" );
		verticalAlign = XmlAttrs.getInt( e, "valign" );
		componentType = XmlAttrs.getString( e, "componenttype" );
	}
}
