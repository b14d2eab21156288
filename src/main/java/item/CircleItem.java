package item;

import barcode.item.ReportItem;

/**
 * 원(타원) 항목: 선 리소스로 테두리를 긋고, 배경색 키가 있으면 안을 칠한다.
 */
public class CircleItem extends ReportItem {

	public CircleItem() {
		super( "UbiCircleItem" );
	}

	/**
	 * @param lineKey 선 리소스 키
	 * @param backColor 배경색 키, null 이면 투명
	 */
	public CircleItem( String name, int x, int y, int width, int height, String lineKey, String backColor ) {
		super( "UbiCircleItem", "", name, x, y, width, height, null, null, true, false, true, null, backColor, "" );
		this.lineKey = lineKey;
	}
}
