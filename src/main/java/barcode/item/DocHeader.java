/*
 * Holds the document-level header settings and moves them to and from a single Header child
 * element. writeTo appends one element carrying every field as an attribute, and fromElement reads
 * the same attribute names back, so the two lists must change together. A document element without
 * a Header child yields a header that keeps the field defaults.
 */
package barcode.item;

import org.jdom.Element;

import java.awt.Color;

/**
 * 문서 헤더: 배율과 간격, 쪽 크기와 여백, 제목, 작성자, 주제, 배경색을 &lt;Header&gt; 요소로 보관한다.
 * marginLeft/marginRight 칸에는 쪽의 너비/높이가, columns/rows 칸에는 왼쪽/오른쪽 여백이 들어간다.
 */
public class DocHeader extends DocNode {

	/**
	 * Defaults survive only when no Header element is read and no setter is called; a fresh header
	 * still writes them out as attributes.
	 */
	private double pageWidth = 1.0;
	private double pageHeight = 0.0;
	private int marginLeft;
	private int marginRight;
	private int marginTop;
	private int marginBottom;
	private int columns;
	private int rows;
	private String title = "";
	private String author = "";
	private String subject = "";
	/**
	 * Null until set or read; the writer passes it to setColor like the page background.
	 */
	private Color background;

	public DocHeader() {
		super( "Header" );
	}

	@Override
	public void writeTo( Element layer ) {
		// nodeName is Header from the constructor, the same name fromElement looks up, so a
		// written header is found again on reading.
		Element header = new Element( nodeName );
		XmlAttrs.setAttr( header, "pagewidth", pageWidth );
		XmlAttrs.setAttr( header, "pageheight", pageHeight );
		XmlAttrs.setAttr( header, "marginleft", marginLeft );
		XmlAttrs.setAttr( header, "marginright", marginRight );
		XmlAttrs.setAttr( header, "margintop", marginTop );
		XmlAttrs.setAttr( header, "marginbottom", marginBottom );
		XmlAttrs.setAttr( header, "columns", columns );
		XmlAttrs.setAttr( header, "rows", rows );
		XmlAttrs.setAttr( header, "title", title );
		XmlAttrs.setAttr( header, "author", author );
		XmlAttrs.setAttr( header, "subject", subject );
		XmlAttrs.setColor( header, "background", background );
		layer.addContent( header );
	}

	/**
	 * fromElement : 문서 요소의 &lt;Header&gt; 를 읽는다. 없으면 기본 헤더를 반환한다.
	 */
	public static DocHeader fromElement( Element docElem, UbiDoc doc ) {
		DocHeader header = new DocHeader();
		// getChild returns only the first direct Header child, so any later Header elements are
		// ignored.
		Element e = docElem.getChild( header.nodeName );
		if( e != null ) {
			// Once a Header exists, every field is assigned from its attribute, so whatever
			// XmlAttrs returns for a missing attribute replaces the default here.
			header.pageWidth = XmlAttrs.getDouble( e, "pagewidth" );
			header.pageHeight = XmlAttrs.getDouble( e, "pageheight" );
			header.marginLeft = XmlAttrs.getInt( e, "marginleft" );
			header.marginRight = XmlAttrs.getInt( e, "marginright" );
			header.marginTop = XmlAttrs.getInt( e, "margintop" );
			header.marginBottom = XmlAttrs.getInt( e, "marginbottom" );
			header.columns = XmlAttrs.getInt( e, "columns" );
			header.rows = XmlAttrs.getInt( e, "rows" );
			header.title = XmlAttrs.getString( e, "title" );
			header.author = XmlAttrs.getString( e, "author" );
			header.subject = XmlAttrs.getString( e, "subject" );
			header.background = XmlAttrs.getColor( e, "background" );
		}
		return header;
	}

	/**
	 * Setters take values as given with no range or null checks; writeTo writes them back out
	 * unchanged.
	 */
	public void setPageWidth( double pageWidth ) { this.pageWidth = pageWidth; }

	public double getPageWidth() { return pageWidth; }

	public void setPageHeight( double pageHeight ) { this.pageHeight = pageHeight; }

	public double getPageHeight() { return pageHeight; }

	public void setMarginLeft( int marginLeft ) { this.marginLeft = marginLeft; }

	public int getMarginLeft() { return marginLeft; }

	public void setMarginRight( int marginRight ) { this.marginRight = marginRight; }

	public int getMarginRight() { return marginRight; }

	public void setMarginTop( int marginTop ) { this.marginTop = marginTop; }

	public int getMarginTop() { return marginTop; }

	public void setMarginBottom( int marginBottom ) { this.marginBottom = marginBottom; }

	public int getMarginBottom() { return marginBottom; }

	public void setColumns( int columns ) { this.columns = columns; }

	public int getColumns() { return columns; }

	public void setRows( int rows ) { this.rows = rows; }

	public int getRows() { return rows; }

	public void setTitle( String title ) { this.title = title; }

	public String getTitle() { return title; }

	public void setAuthor( String author ) { this.author = author; }

	public String getAuthor() { return author; }

	public void setSubject( String subject ) { this.subject = subject; }

	public String getSubject() { return subject; }

	public void setBackground( Color background ) { this.background = background; }

	public Color getBackground() { return background; }
}
