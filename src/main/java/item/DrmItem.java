package item;

import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import org.jdom.Element;

/**
 * 화면 보호 표시(DRM) 항목: 모드 0 은 상자에 표시 글자를, 1 은 쪽 번호와 함께 쪽 표시를 그린다.
 */
public class DrmItem extends ReportItem {

	private int mode;
	private String markText = "";
	private int markOption;

	public DrmItem() {
		super( "UbiDrmItem" );
	}

	public int getMode() { return mode; }

	public String getMarkText() { return markText; }

	/** 표시 글자의 선택 사항(그리는 쪽이 해석한다) */
	public int getMarkOption() { return markOption; }

	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Drm" );
		XmlAttrs.setAttr( e, "mode", mode );
		XmlAttrs.setAttr( e, "markoption", markOption );
		e.setText( markText );
		item.addContent( e );
	}

	@Override
	protected void readOwn( Element item ) {
		Element e = item.getChild( "Drm" );
		mode = XmlAttrs.getInt( e, "mode" );
		markOption = XmlAttrs.getInt( e, "markoption" );
		markText = e.getText();
	}
}
