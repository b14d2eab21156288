package barcode.item;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import item.CircleItem;
import item.DrmItem;
import item.EmbeddedItem;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;

/**
 * 페이지에 놓이는 보고서 항목의 기본 클래스이다. 항목은 &lt;Item&gt; 요소로 저장되며, 공통 속성은 Item 요소에,
 * 하위 클래스의 속성은 writeOwn 이 붙이는 자식 요소에 들어간다.
 */
public abstract class ReportItem implements ReportNode {

	private String type;
	private String ref = "";
	private String name = "";
	private int x;
	private int y;
	private int width;
	private int height;
	private String borderId;
	private String fontId;
	private boolean visible = true;
	private boolean locked;
	private boolean printable = true;
	private String colorId;
	private String backColorId;
	private String attrId = "";
	/** 선 리소스 키 (원, 선, 사각형) */
	protected String lineKey;
	/** 이미지 리소스 키 (이미지) */
	protected String imageKey;
	private int marginLeft;
	private int marginRight;
	private String voiceKey = "";

	private UbiDoc doc;

	protected ReportItem( String type ) {
		this.type = type;
	}

	/**
	 * @param ref 값을 기대는 노드의 이름("" 은 없음)
	 * @param colorId 전경색(글자색, 바코드 막대색) 키
	 * @param backColorId 배경색 키, null 이나 "" 이면 투명
	 */
	protected ReportItem( String type, String ref, String name, int x, int y, int width, int height, String borderId, String fontId,
			boolean visible, boolean locked, boolean printable, String colorId, String backColorId, String attrId ) {
		this.type = type;
		this.ref = ref;
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.borderId = borderId;
		this.fontId = fontId;
		this.visible = visible;
		this.locked = locked;
		this.printable = printable;
		this.colorId = colorId;
		this.backColorId = backColorId;
		this.attrId = attrId;
	}

	public String getType() { return type; }

	public String getName() { return name; }

	public int getX() { return x; }

	public int getY() { return y; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	public String getBorderKey() { return borderId; }

	public String getFontKey() { return fontId; }

	public boolean isVisible() { return visible; }

	public boolean isLocked() { return locked; }

	public String getBarColorId() { return colorId; }

	public String getBackgroundColor() { return backColorId; }

	public boolean isTransparent() { return backColorId == null || backColorId.length() == 0; }

	public String getLineKey() { return lineKey; }

	public String getImageKey() { return imageKey; }

	public int getMarginLeft() { return marginLeft; }

	public int getMarginRight() { return marginRight; }

	public boolean isVoiceItem() { return voiceKey != null && voiceKey.length() > 0; }

	public String getVoiceKey() { return voiceKey; }

	void setDoc( UbiDoc doc ) {
		this.doc = doc;
	}

	public UbiDoc getDoc() {
		return doc;
	}

	/** ref 가 노드의 이름이면 true */
	boolean isDependentOn( ReportNode node ) {
		return ref != null && ref.length() > 0 && ref.equals( node.getName() );
	}

	/** 하위 클래스가 Item 요소 안에 자기 요소를 붙인다. */
	protected void writeOwn( Element item ) {
	}

	/** 하위 클래스가 Item 요소에서 자기 요소를 읽는다. */
	protected void readOwn( Element item ) {
	}

	/**
	 * toXml : BarcodeItem 은 자기 Item 요소를 넘겨 공통 속성만 받는다. 다른 항목은 e(페이지)에 Item 요소를 붙여
	 * 공통 속성과 자기 요소를 쓴다.
	 */
	void toXml( Element e ) {
		Element item = e;
		if( !( this instanceof BarcodeItem ) ) {
			item = new Element( "Item" );
			e.addContent( item );
		}
		putAttrs( item );
		writeOwn( item );
	}

	private void putAttrs( Element item ) {
		XmlAttrs.setAttr( item, "type", type );
		XmlAttrs.setAttr( item, "ref", ref );
		XmlAttrs.setAttr( item, "name", name );
		XmlAttrs.setAttr( item, "x", x );
		XmlAttrs.setAttr( item, "y", y );
		XmlAttrs.setAttr( item, "width", width );
		XmlAttrs.setAttr( item, "height", height );
		XmlAttrs.setAttr( item, "borderid", borderId );
		XmlAttrs.setAttr( item, "fontid", fontId );
		XmlAttrs.setAttr( item, "visible", visible );
		XmlAttrs.setAttr( item, "locked", locked );
		XmlAttrs.setAttr( item, "printable", printable );
		XmlAttrs.setAttr( item, "colorid", colorId );
		XmlAttrs.setAttr( item, "backcolorid", backColorId );
		XmlAttrs.setAttr( item, "attrid", attrId );
		XmlAttrs.setAttr( item, "lineid", lineKey );
		XmlAttrs.setAttr( item, "imageid", imageKey );
		XmlAttrs.setAttr( item, "marginleft", marginLeft );
		XmlAttrs.setAttr( item, "marginright", marginRight );
		XmlAttrs.setAttr( item, "voicekey", voiceKey );
	}

	/** 공통 속성을 Item 시작 태그 안의 형태로 쓴다. */
	void writeXmlAttrs( Writer wr ) throws IOException {
		wr.write( attrText() );
	}

	/** 공통 속성을 UTF-8 로 쓰고 바이트 수를 반환한다. */
	int writeXmlAttrsStream( OutputStream out ) throws IOException {
		return XmlAttrs.write( out, attrText() );
	}

	private String attrText() {
		Element item = new Element( "Item" );
		putAttrs( item );
		return XmlAttrs.attrText( item );
	}

	/** Item 요소 전체를 쓴다. BarcodeItem 은 이것을 다시 정의한다. */
	void writeXml( Writer wr, boolean fontRevision ) throws IOException {
		wr.write( itemText() );
	}

	long writeXmlStream( OutputStream out, boolean fontRevision ) throws IOException {
		return XmlAttrs.write( out, itemText() );
	}

	private String itemText() {
		Element page = new Element( "Page" );
		toXml( page );
		return XmlAttrs.toText( page.getChildren() );
	}

	/** 다른 문서에서 옮겨 온 항목의 리소스 키에 문서 번호를 붙인다. */
	void applyOffset( int offset ) {
		borderId = Resource.offsetKey( offset, borderId );
		fontId = Resource.offsetKey( offset, fontId );
		colorId = Resource.offsetKey( offset, colorId );
		backColorId = Resource.offsetKey( offset, backColorId );
		lineKey = Resource.offsetKey( offset, lineKey );
		imageKey = Resource.offsetKey( offset, imageKey );
	}

	/** 항목을 e 아래에 Item 요소로 쓴다. */
	protected static void writeItem( ReportItem item, Element e ) {
		item.toXml( e );
	}

	/**
	 * readItem : Item 요소를 type 에 맞는 항목으로 읽는다. 모르는 type 은 null
	 */
	protected static ReportItem readItem( Element e, UbiDoc doc ) {
		String type = XmlAttrs.getString( e, "type" );
		if( "UbiBarcodeItem".equals( type ) ) {
			return BarcodeItem.fromXml( e, doc );
		}
		ReportItem item = "UbiTextItem".equals( type ) ? new TextItem()
				: "UbiCircleItem".equals( type ) ? new CircleItem()
				: "UbiLineItem".equals( type ) ? new LineItem()
				: "UbiRectangleItem".equals( type ) ? new RectangleItem()
				: "UbiImageItem".equals( type ) ? new ImageItem()
				: "UbiDrmItem".equals( type ) ? new DrmItem()
				: "UbiEmbeddedItem".equals( type ) ? (ReportItem) new EmbeddedItem() : null;
		if( item != null ) {
			item.setDoc( doc );
			readXml( item, e );
			item.readOwn( e );
		}
		return item;
	}

	/**
	 * readXml : Item 요소의 공통 속성을 항목에 채운다.
	 */
	static ReportItem readXml( ReportItem item, Element e ) {
		item.type = XmlAttrs.getString( e, "type" );
		item.ref = XmlAttrs.getString( e, "ref" );
		item.name = XmlAttrs.getString( e, "name" );
		item.x = XmlAttrs.getInt( e, "x" );
		item.y = XmlAttrs.getInt( e, "y" );
		item.width = XmlAttrs.getInt( e, "width" );
		item.height = XmlAttrs.getInt( e, "height" );
		item.borderId = XmlAttrs.getString( e, "borderid" );
		item.fontId = XmlAttrs.getString( e, "fontid" );
		item.visible = XmlAttrs.getBoolean( e, "visible" );
		item.locked = XmlAttrs.getBoolean( e, "locked" );
		item.printable = XmlAttrs.getBoolean( e, "printable" );
		item.colorId = XmlAttrs.getString( e, "colorid" );
		item.backColorId = XmlAttrs.getString( e, "backcolorid" );
		item.attrId = XmlAttrs.getString( e, "attrid" );
		item.lineKey = XmlAttrs.getString( e, "lineid" );
		item.imageKey = XmlAttrs.getString( e, "imageid" );
		item.marginLeft = XmlAttrs.getInt( e, "marginleft" );
		item.marginRight = XmlAttrs.getInt( e, "marginright" );
		item.voiceKey = XmlAttrs.getString( e, "voicekey" );
		return item;
	}
}
