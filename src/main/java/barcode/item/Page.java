/*
 * Represents one page of a report document: its geometry and text fields plus two item lists,
 * ordinary items and embedded items, where an embedded item holds nested items of its own. Reading
 * sorts each Item child into one list by type; writing emits the page attributes, then ordinary
 * items, then embedded items, in any of three output forms. The uses methods walk every item,
 * nested ones included, to decide whether a resource key is referenced, following line and colour
 * references through the owning document's borders and lines. setOffset and setDocument prepare a
 * page moved from another document.
 */
package barcode.item;

import org.jdom.Element;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

import item.EmbeddedItem;

/**
 * 문서의 한 쪽: 크기와 본문 영역, 제목, 작성자, 꼬리말, 배경색과 그 위의 항목들이다.
 * 포함 항목(EmbeddedItem)은 getEmbeddedItems 에 따로 모이며, 저장할 때는 다른 항목 뒤에 Item 요소로 쓴다.
 */
public class Page extends DocNode {

	/**
	 * Resource kinds for uses; FONT and COLOR gather several keys per item, the others a single
	 * key.
	 */
	private static final int FONT = 0;
	private static final int LINE = 1;
	private static final int COLOR = 2;
	private static final int BORDER = 3;
	private static final int IMAGE = 4;

	private UbiDoc doc;
	private int number;
	/**
	 * Starts equal to number and is the value written to the number attribute; fromElement sets
	 * both from that attribute.
	 */
	private int cursorPage;
	private int width;
	private int height;
	private int bodyWidth;
	private int bodyHeight;
	private int left;
	private int top;
	private String title = "";
	private String author = "";
	private String label = "";
	private Color background;
	private boolean rotate;
	/**
	 * True for new pages; fromElement overwrites it with the enabled attribute.
	 */
	private boolean enabled = true;
	private PageList items = new PageList();
	private PageList embeddedItems = new PageList();

	/**
	 * @param number 쪽 번호(1부터). 저장할 때 쓰는 번호(cursorPage)도 이 번호로 시작한다.
	 */
	public Page( UbiDoc doc, int number ) {
		super( "Page" );
		this.doc = doc;
		this.number = number;
		this.cursorPage = number;
	}

	public int getNumber() { return number; }

	/** 저장할 때 이 쪽에 쓰는 번호. 쪽 하나만 쓰는 파일에서는 1 이다. */
	public int getCursorPage() { return cursorPage; }

	public void setCursorPage( int cursorPage ) { this.cursorPage = cursorPage; }

	public boolean isEnabled() { return enabled; }

	public PageList getItems() { return items; }

	public PageList getEmbeddedItems() { return embeddedItems; }

	public void setWidth( int width ) { this.width = width; }

	public int getWidth() { return width; }

	/** 종이의 너비 */
	public int getPaperWidth() { return width; }

	public void setHeight( int height ) { this.height = height; }

	public int getHeight() { return height; }

	public void setBodyWidth( int bodyWidth ) { this.bodyWidth = bodyWidth; }

	public void setBodyHeight( int bodyHeight ) { this.bodyHeight = bodyHeight; }

	public void setLeft( int left ) { this.left = left; }

	/** 본문 영역의 왼쪽 */
	public int getOffsetX() { return left; }

	public void setTop( int top ) { this.top = top; }

	/** 본문 영역의 위쪽 */
	public int getOffsetY() { return top; }

	/** 본문 영역의 오른쪽 끝 */
	public int getRightEdge() { return left + bodyWidth; }

	public void setTitle( String title ) { this.title = title; }

	public String getTitle() { return title; }

	public void setAuthor( String author ) { this.author = author; }

	/** 꼬리말(문서의 작성자 칸) */
	public String getFooterText() { return author; }

	public void setLabel( String label ) { this.label = label; }

	/** 쪽 나눔에 붙인 이름 */
	public String getBottomText() { return label; }

	public void setBackground( Color background ) { this.background = background; }

	public Color getBackground() { return background; }

	public void setRotate( boolean rotate ) { this.rotate = rotate; }

	/** 쪽과 그 항목들을 문서로 옮긴다. */
	public void setDocument( UbiDoc doc ) {
		this.doc = doc;
		// allItems includes items nested inside embedded items, so every level is moved to the new
		// document.
		Vector all = allItems();
		for( int i = 0; i < all.size(); i++ ) {
			( (ReportItem) all.get( i ) ).setDoc( doc );
		}
	}

	/**
	 * setOffset : 다른 문서에서 옮겨 온 쪽의 항목이 가리키는 리소스 키에 문서 번호를 붙인다.
	 * 막대 바코드는 글자 색과 글꼴 키를 자기 Barcode 요소에만 두므로, 키를 바꾼 XML 에서 다시 만든다.
	 */
	public void setOffset( int offset ) {
		// Both lists are processed, so embedded items and everything nested in them get offsets
		// too.
		offsetItems( items, offset );
		offsetItems( embeddedItems, offset );
	}

	private void offsetItems( PageList list, int offset ) {
		for( int i = 0; i < list.size(); i++ ) {
			ReportItem item = (ReportItem) list.get( i );
			// A barcode without an image keeps its text colour and font keys only inside its
			// Barcode child element, so it is rebuilt from XML with rewritten keys and the new
			// object replaces the old one in the list.
			if( item instanceof BarcodeItem && ( (BarcodeItem) item ).getImage() == null ) {
				Element e = barcodeXml( (BarcodeItem) item );
				offsetAttrs( e, offset );
				offsetAttrs( e.getChild( "Barcode" ), offset );
				list.set( i, BarcodeItem.fromXml( e, doc ) );
			} else {
				// Image barcodes and all other items go through applyOffset instead of being
				// rebuilt.
				item.applyOffset( offset );
			}
			if( item instanceof EmbeddedItem ) {
				// Nested items are offset by recursion into the embedded item's own list.
				offsetItems( ( (EmbeddedItem) item ).getItems(), offset );
			}
		}
	}

	private static void offsetAttrs( Element e, int offset ) {
		// Only attributes already present are rewritten; absent ones stay absent rather than being
		// added.
		String[] keys = { "borderid", "fontid", "colorid", "backcolorid", "fontcolorid", "lineid", "imageid" };
		for( int i = 0; i < keys.length; i++ ) {
			if( e.getAttribute( keys[i] ) != null ) {
				e.setAttribute( keys[i], Resource.offsetKey( offset, e.getAttributeValue( keys[i] ) ) );
			}
		}
	}

	/** 막대 바코드 항목의 Item 요소 (이미지 바코드가 아니므로 파일을 쓰지 않는다) */
	private static Element barcodeXml( BarcodeItem item ) {
		// toXml appends an Item element to a scratch Page element, and the first Item child is
		// returned.
		Element page = new Element( "Page" );
		item.toXml( page );
		return page.getChild( "Item" );
	}

	/** 포함 항목 안의 항목까지 모든 항목 */
	private Vector allItems() {
		// Depth first: each item is followed by the items nested in it, ordinary items before
		// embedded items.
		Vector all = new Vector();
		addItems( all, items );
		addItems( all, embeddedItems );
		return all;
	}

	private static void addItems( Vector all, PageList list ) {
		for( int i = 0; i < list.size(); i++ ) {
			all.add( list.get( i ) );
			if( list.get( i ) instanceof EmbeddedItem ) {
				addItems( all, ( (EmbeddedItem) list.get( i ) ).getItems() );
			}
		}
	}

	public boolean usesFont( String key ) { return uses( FONT, key ); }

	/** 항목의 선, 또는 이 쪽이 쓰는 테두리의 한 변이 key 이면 true */
	public boolean usesLine( String key ) { return uses( LINE, key ); }

	/** 항목의 색, 또는 이 쪽이 쓰는 선의 색이 key 이면 true */
	public boolean usesColor( String key ) { return uses( COLOR, key ); }

	public boolean usesBorder( String key ) { return uses( BORDER, key ); }

	public boolean usesImage( String key ) { return uses( IMAGE, key ); }

	/**
	 * key must not be null, since key.equals is called on it; the search returns true at the first
	 * match.
	 */
	private boolean uses( int kind, String key ) {
		Vector all = allItems();
		for( int i = 0; i < all.size(); i++ ) {
			ReportItem item = (ReportItem) all.get( i );
			String[] keys;
			if( kind == FONT ) {
				// Fonts: the item's own font key plus, for barcodes, the text font id.
				keys = new String[] { item.getFontKey(), item instanceof BarcodeItem ? ( (BarcodeItem) item ).getTextFontId() : null };
			} else if( kind == COLOR ) {
				// Colours: bar and background colour for every item; barcodes add their border id
				// and, for non-image barcodes, the fontcolorid of the Barcode child. Unused slots
				// stay null and never match, because equals with null is false.
				keys = new String[] { item.getBarColorId(), item.getBackgroundColor(), null, null };
				if( item instanceof BarcodeItem ) {
					keys[2] = ( (BarcodeItem) item ).getBarBorderId();
					keys[3] = ( (BarcodeItem) item ).getImage() == null ? barcodeXml( (BarcodeItem) item ).getChild( "Barcode" ).getAttributeValue( "fontcolorid" ) : null;
				}
			} else {
				keys = new String[] { kind == LINE ? item.getLineKey() : kind == BORDER ? item.getBorderKey() : item.getImageKey() };
			}
			for( int k = 0; k < keys.length; k++ ) {
				if( key.equals( keys[k] ) ) return true;
			}
		}
		// A line also counts as used when a border containing it is used by this page; usesBorder
		// checks items only, so this goes one level deep.
		if( kind == LINE ) {
			for( int i = 0; i < doc.borders.size(); i++ ) {
				if( ( (BorderResource) doc.borders.valueAt( i ) ).usesLine( key ) && usesBorder( doc.borders.keyAt( i ) ) ) return true;
			}
		}
		// A colour also counts as used through a used line, which may itself be used through a
		// border. Example: colour c1 in line L1, L1 on the top side of border B1, one item with
		// border B1: uses(COLOR, c1) is true though no item names c1 or L1.
		if( kind == COLOR ) {
			for( int i = 0; i < doc.lines.size(); i++ ) {
				if( key.equals( ( (LineResource) doc.lines.valueAt( i ) ).getColorKey() ) && usesLine( doc.lines.keyAt( i ) ) ) return true;
			}
		}
		return false;
	}

	private Element attrs() {
		Element e = new Element( nodeName );
		// Written from cursorPage, not number.
		XmlAttrs.setAttr( e, "number", cursorPage );
		XmlAttrs.setAttr( e, "width", width );
		XmlAttrs.setAttr( e, "height", height );
		XmlAttrs.setAttr( e, "bodywidth", bodyWidth );
		XmlAttrs.setAttr( e, "bodyheight", bodyHeight );
		XmlAttrs.setAttr( e, "left", left );
		XmlAttrs.setAttr( e, "top", top );
		XmlAttrs.setAttr( e, "title", title );
		XmlAttrs.setAttr( e, "author", author );
		XmlAttrs.setAttr( e, "label", label );
		XmlAttrs.setColor( e, "background", background );
		XmlAttrs.setAttr( e, "rotate", rotate );
		XmlAttrs.setAttr( e, "enabled", enabled );
		return e;
	}

	/** 저장할 순서의 항목: 항목들 뒤에 포함 항목들 */
	private Vector savedItems() {
		// A new Vector, so appending the embedded items does not change the page's own lists.
		Vector all = new Vector( items );
		all.addAll( embeddedItems );
		return all;
	}

	@Override
	public void writeTo( Element layer ) {
		Element e = attrs();
		Vector all = savedItems();
		for( int i = 0; i < all.size(); i++ ) {
			( (ReportItem) all.get( i ) ).toXml( e );
		}
		layer.addContent( e );
	}

	@Override
	public void writeTo( Writer writer ) throws IOException {
		// The Writer and stream forms write the Page tags by hand and let each item write itself,
		// passing the document's font revision flag, which the Element form does not use.
		writer.write( "<Page " + XmlAttrs.attrText( attrs() ) + ">\n" );
		Vector all = savedItems();
		for( int i = 0; i < all.size(); i++ ) {
			( (ReportItem) all.get( i ) ).writeXml( writer, doc.isFontRevision() );
		}
		writer.write( "</Page>\n" );
	}

	@Override
	public int writeTo( OutputStream output ) throws IOException {
		// Returns the total byte count: opening tag, every item's bytes and the closing tag.
		int length = XmlAttrs.write( output, "<Page " + XmlAttrs.attrText( attrs() ) + ">\n" );
		Vector all = savedItems();
		for( int i = 0; i < all.size(); i++ ) {
			length += ( (ReportItem) all.get( i ) ).writeXmlStream( output, doc.isFontRevision() );
		}
		return length + XmlAttrs.write( output, "</Page>\n" );
	}

	/**
	 * fromElement : &lt;Page&gt; 요소와 그 Item 들을 읽는다.
	 */
	public static Page fromElement( Element e, UbiDoc doc ) {
		// The number attribute sets both number and cursorPage through the constructor.
		Page page = new Page( doc, XmlAttrs.getInt( e, "number" ) );
		page.width = XmlAttrs.getInt( e, "width" );
		page.height = XmlAttrs.getInt( e, "height" );
		page.bodyWidth = XmlAttrs.getInt( e, "bodywidth" );
		page.bodyHeight = XmlAttrs.getInt( e, "bodyheight" );
		page.left = XmlAttrs.getInt( e, "left" );
		page.top = XmlAttrs.getInt( e, "top" );
		page.title = XmlAttrs.getString( e, "title" );
		page.author = XmlAttrs.getString( e, "author" );
		page.label = XmlAttrs.getString( e, "label" );
		page.background = XmlAttrs.getColor( e, "background" );
		page.rotate = XmlAttrs.getBoolean( e, "rotate" );
		page.enabled = XmlAttrs.getBoolean( e, "enabled" );
		// Only direct Item children are read, and their order is kept within each list.
		List list = e.getChildren( "Item" );
		for( int i = 0; i < list.size(); i++ ) {
			ReportItem item = ReportItem.readItem( (Element) list.get( i ), doc );
			// Embedded items go to their own list wherever they stood, so the next save puts them
			// after all ordinary items; a null from readItem is dropped.
			if( item instanceof EmbeddedItem ) {
				page.embeddedItems.add( item );
			} else if( item != null ) {
				page.items.add( item );
			}
		}
		return page;
	}
}
