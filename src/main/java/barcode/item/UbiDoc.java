package barcode.item;

import org.jdom.Element;
import com.quadebex.common.util.ReplaceUtil;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 
 * UBIForm의 전체 개념을 구체화한 형식으로 최상위 문서이다.
 * 
 *
 */
public class UbiDoc extends DocNode {

	public boolean hasPageFlag=false;	public boolean enableNoPage=false;
    private boolean isConvertHtml=false;
	public String docId="";

	private String version = "1.0";
	private int pageCount = 0;

	private Page currentPage;

	private boolean fontRevision = true;
	private String serviceId = "";

	private String docName = "";
	
	private int fontSeq = 0;
	private int lineSeq = 0;

	DocHeader docHeader = new DocHeader();
	PageList pages = new PageList();

	ResourceTable fonts = new ResourceTable();
	ResourceTable lines = new ResourceTable();
	ResourceTable colors = new ResourceTable();
	ResourceTable borders = new ResourceTable();

	ResourceTable images = new ResourceTable();
	
	Hashtable borderCache;
	
	private Hashtable refValues = new Hashtable();	int docIndex = 0;
	
	private UbiViewer viewer = null;
	private static Hashtable metaColumns = null;
	private static Hashtable arguments = null;

	/**
	 * 
	 * 생성자 : 최상위 문서 객체를 생성하는 생성자이다.
	 * 
	 */
	public UbiDoc() {
		super( "UbiDoc" );
	}

	/**
	 * 
	 * acceptChild : 이 메소드는 DocNode 를 본문에 밀어 적용해야할 지 여부를 결정한다. 문서는 항상 여기서 false 를 반환한다.
	 * 
	 */
	@Override
	public final boolean acceptChild( DocNode docNode ) {
		return false;
	}

	public final int nextFontSeq() {
		return fontSeq++;
	}

	public final int nextLineSeq() {
		return lineSeq++;
	}

	/**
	 * 
	 * @param layer Element : DOM 매핑을 위한 기본 Elment
	 * @param page Page : 입력된 페이지에 대해서만 DOM 으로 반환
	 * 
	 * writePage : 이 메소드는 입력된 페이지와 그 페이지가 사용하는 리소스에 대해서만 DOM 생성이 이루어 진다.
	 * 
	 */
	public final void writePage( Element layer, Page page ) {
		// Save the document attributes
		XmlAttrs.setAttr( layer, "version", version );
		XmlAttrs.setAttr( layer, "pagecount", getPageCount() );
		XmlAttrs.setAttr( layer, "fontRevision", this.fontRevision );
		XmlAttrs.setAttr( layer, "serviceid", this.serviceId );
		XmlAttrs.setAttr( layer, "enableNoPage", this.enableNoPage );
        XmlAttrs.setAttr( layer, "isconverthtml", this.isConvertHtml );
		XmlAttrs.setAttr( layer, "docname", this.docName );

		// Save the header information
		docHeader.writeTo( layer );

		for( int i = 0; i < fonts.size(); i++ ) {
			String key = fonts.keyAt( i );
			FontResource fontRsrc = (FontResource) fonts.valueAt( i );
			
			if( page.usesFont( key ) ) {
				fontRsrc.writeTo( layer );
			}
		}
		for( int i = 0; i < lines.size(); i++ ) {
			String key = lines.keyAt( i );
			LineResource lineRsrc = (LineResource) lines.valueAt( i );

			if( page.usesLine( key ) ) {
				lineRsrc.writeTo( layer );
			}
		}
		for( int i = 0; i < colors.size(); i++ ) {
			String key = colors.keyAt( i );
			ColorResource colorRsrc = (ColorResource) colors.valueAt( i );

			if( page.usesColor( key ) ) {
				colorRsrc.writeTo( layer );
			}
		}
		for( int i = 0; i < borders.size(); i++ ) {
			String key = borders.keyAt( i );
			BorderResource borderRsrc = (BorderResource) borders.valueAt( i );

			if( page.usesBorder( key ) ) {
				borderRsrc.writeTo( layer );
			}
		}
		for( int i = 0; i < images.size(); i++ ) {
			String key = images.keyAt( i );
			ImageResource imageRsrc = (ImageResource) images.valueAt( i );

			if( page.usesImage( key ) ) {
				imageRsrc.writeTo( layer, this.hasPageFlag , this.docId );
			}
		}
		
		for( Enumeration e = refValues.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String value = (String) refValues.get( key );
			
			Element node = new Element( "Refvalue" );
			node.setAttribute( "key", key );
			node.setText( value );
			layer.addContent( node );
		}
		
		// Output the page itself
		int pageIdx = page.getCursorPage();
		page.setCursorPage( 1 );
		
		page.writeTo( layer );
		page.setCursorPage( pageIdx );
	}

	/**
	 * 
	 * @param layer Element : DOM 매핑을 위한 Elment
	 * 
	 * 
	 * writeTo : DOM 매핑이 이루어지는 메소드이다. 해당 메소드에서 문서에 대한 모든 내용이 조회되어 각각의 객체들이
	 * writeTo 메소드에 매핑되어 호출된다. 이때 각각의 객체들은 DOM에 삽입된다.
	 */
	@Override
	public final void writeTo( Element layer ) {
		// Save the document attributes
		XmlAttrs.setAttr( layer, "version", version );
		XmlAttrs.setAttr( layer, "pagecount", pageCount );
		XmlAttrs.setAttr( layer, "fontRevision", this.fontRevision );
		XmlAttrs.setAttr( layer, "serviceid", this.serviceId );
		XmlAttrs.setAttr( layer, "enableNoPage", this.enableNoPage );
        XmlAttrs.setAttr( layer, "isconverthtml", this.isConvertHtml );
		XmlAttrs.setAttr( layer, "docname", this.docName );
		
		// Save the header information
		docHeader.writeTo( layer );

		// Save all resources
		for( int i = 0; i < fonts.size(); i++ ) {
			FontResource fontRsrc = (FontResource) fonts.valueAt( i );
			fontRsrc.writeTo( layer );
		}
		for( int i = 0; i < lines.size(); i++ ) {
			LineResource lineRsrc = (LineResource) lines.valueAt( i );
			lineRsrc.writeTo( layer );
		}
		for( int i = 0; i < colors.size(); i++ ) {
			ColorResource colorRsrc = (ColorResource) colors.valueAt( i );
			colorRsrc.writeTo( layer );
		}
		for( int i = 0; i < borders.size(); i++ ) {
			BorderResource borderRsrc = (BorderResource) borders.valueAt( i );
			borderRsrc.writeTo( layer );
		}
		for( int i = 0; i < images.size(); i++ ) {
			ImageResource imageRsrc = (ImageResource) images.valueAt( i );
			imageRsrc.writeTo( layer , this.hasPageFlag , this.docId );
		}
		
		for( Enumeration e = refValues.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String value = (String) refValues.get( key );
			
			Element node = new Element( "Refvalue" );
			node.setAttribute( "key", key );
			node.setText( value );
			layer.addContent( node );
		}
		
		// Save all pages
		for( int i = 0; i < pages.size(); i++ ) {
			try{ Thread.sleep(1);
			}catch( Exception ignore ){}
			
			Page pageObj = (Page) pages.get( i );
			pageObj.writeTo( layer );
		}
	}

	/**
	 * 
	 * @param docIndex int : 리소스 키 생성에 사용되는 문서 번호이다.
	 * 
	 * setDocIndex : 리소스 키 뒤에 붙는 문서 번호를 설정한다.
	 * 
	 */
	public final void setDocIndex( int docIndex ) {
		this.docIndex = docIndex;
	}

	/**
	 * 
	 * @param output OutputStream : 출력 스트림 정보
	 * @param pageObj Page : 출력할 페이지
	 * @param isFirstPage boolean : 문서 태그를 함께 출력할지 여부
	 * 
	 * @return long : 출력한 바이트 수
	 * 
	 * writeStream : 문서 헤더, 리소스와 주어진 페이지를 스트림으로 출력한다.
	 * 
	 */
	public final long writeStream( OutputStream output, Page pageObj, boolean isFirstPage )
		throws IOException {
		int length = 0;
		
		String tag = "";
		
		// Output the header
		if( pageObj.getCursorPage() == 1 && isFirstPage ) {
			tag = tag + "<Doc ";

			// Output the attributes
			tag = tag + "version=\"" + version + "\" ";
			
			tag = tag + "pagecount=" + StrUtil.rpad( "\"" + pageCount + "\"", 20 ) + " ";

			tag = tag + "docname=\"" + escapeXml( docName ) + "\" ";
			
			// 	Output the attributes
			tag = tag + "fontRevision=\"" + ( ( fontRevision ) ? "1" : "0" ) + "\" ";
			tag = tag + "serviceid=\"" + escapeXml( serviceId ) + "\" ";
			tag = tag + "enableNoPage=\"" + this.enableNoPage + "\" ";
            tag = tag + "isconverthtml=\"" + this.isConvertHtml + "\"";
            
			tag = tag + ">\n";

			byte[] buffer = tag.getBytes( "UTF-8" );
			output.write( buffer );
			length += buffer.length;

			tag = "";
			buffer = null;
		}

		// Output the header information
		length += docHeader.writeTo( output );

		// Output all resources
		
		for(int i=0; i<fonts.size(); i++){
			FontResource fontRsrc = (FontResource)fonts.valueAt(i);
			
			length += fontRsrc.writeTo( output );
		}

		for( int i = 0; i < lines.size(); i++ ) {
			LineResource lineRsrc = (LineResource)lines.valueAt(i);
			
			length += lineRsrc.writeTo( output );
		}

		for( int i = 0; i < colors.size(); i++ ) {
			ColorResource colorRsrc = (ColorResource)colors.valueAt(i);
			
			length += colorRsrc.writeTo( output );
		}

		for( int i = 0; i < borders.size(); i++ ) {
			BorderResource borderRsrc = (BorderResource)borders.valueAt(i);
			
			length += borderRsrc.writeTo( output );
		}

		for( int i = 0; i < images.size(); i++ ) {
			ImageResource imageRsrc = (ImageResource)images.valueAt(i);
			length += imageRsrc.writeTo( output , this.hasPageFlag , this.docId );
		}
		
		for( Enumeration e = refValues.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String value = (String) refValues.get( key );
			
			String node = "";
			node = node + "<NODEREFVALUE ";
			node = node + "key=\"" + escapeXml( key ) + "\">";
			node = node + escapeXml( value );
			node = node + "</NODEREFVALUE>\n";
			
			byte[] buffer = node.getBytes( "UTF-8" );
			output.write( buffer );
			length += buffer.length;
			
			node = null;
			buffer = null;
		}

		// Output the page
		length += pageObj.writeTo( output );

		return length;
	}

	/**
	 * 
	 * @param writer Writer : 스트림 정보
	 * 
	 * 
	 * writeTo : 문서 전체를 출력한다.
	 * 
	 */
	@Override
	public final void writeTo( Writer writer )
	    throws IOException {
		String result;

		// Output the header
		result = "<Doc ";

		// Output the attributes
		result = result + "version=\"" + version + "\" ";
		result = result + "pagecount=\"" + pageCount + "\" ";
		result = result + "docname=\"" + escapeXml( docName ) + "\" ";

		result = result + "fontRevision=\"" + ( ( fontRevision ) ? "1" : "0" ) + "\" ";
		result = result + "serviceid=\"" + escapeXml( serviceId ) + "\" ";
		result = result + "enableNoPage=\"" + this.enableNoPage + "\" ";
        result = result + "isconverthtml=\"" + this.isConvertHtml + "\"";
        
		result = result + ">\n";

		writer.write( result );

		// Output the header information
		docHeader.writeTo( writer );

		// Output all resources
		for( int i = 0; i < fonts.size(); i++ ) {
			FontResource fontRsrc = (FontResource) fonts.valueAt( i );
			fontRsrc.writeTo( writer );
		}

		for( int i = 0; i < lines.size(); i++ ) {
			LineResource lineRsrc = (LineResource) lines.valueAt( i );
			lineRsrc.writeTo( writer );
		}

		for( int i = 0; i < colors.size(); i++ ) {
			ColorResource colorRsrc = (ColorResource) colors.valueAt( i );
			colorRsrc.writeTo( writer );
		}

		for( int i = 0; i < borders.size(); i++ ) {
			BorderResource borderRsrc = (BorderResource) borders.valueAt( i );
			borderRsrc.writeTo( writer );
		}

		for( int i = 0; i < images.size(); i++ ) {
			ImageResource imageRsrc = (ImageResource) images.valueAt( i );
			imageRsrc.writeTo( writer , this.hasPageFlag , this.docId );
		}
		
		for( Enumeration e = refValues.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String value = (String) refValues.get( key );
			
			writer.write( "<NODEREFVALUE " );
			writer.write( "key=\"" + escapeXml( key ) + "\">" );
			writer.write( escapeXml( value ) );
			writer.write( "</NODEREFVALUE>\n" );
		}		
		
		if(viewer != null) {
			result = buildMetaColumnXml();
			if(result != "") {
				writer.write(result);
			}
			result = buildArgumentXml();
			if(result != "") {
				writer.write(result);
			}
		}


		// Output all pages
		for( int i = 0; i < pages.size(); i++ ) {
			try{ Thread.sleep(1);
			}catch( Exception ignore ){}
			
			( (Page) pages.get( i ) ).writeTo( writer );	
		}
	}

	/**
	 * 
	 * @param document UbiDoc 외부 UBID 문서이다.
	 * 
	 * 
	 * mergeFrom : 인자로 받은 문서의 리소스와 페이지를 이 문서로 옮긴다. 옮기기 전에 리소스 키에 문서 번호를 붙인다.
	 * 
	 */
	public final void mergeFrom( UbiDoc document )
	{
		document.enableNoPage=false;
		docIndex++;
		applyOffset( document, docIndex );

		String key;
		int len = 0;

		len = document.fonts.size();
		for( int i = 0; i < len; i++ ) {
			key = document.fonts.keyAt( i );
			FontResource fontRsrc = (FontResource) document.fonts.valueAt( i );
			// Move the font.
			fonts.put( key, fontRsrc );
		}
		document.fonts.clear();

		len = document.lines.size();
		for( int i = 0; i < len; i++ ) {
			key = document.lines.keyAt( i );
			LineResource lineRsrc = (LineResource) document.lines.valueAt( i );
			lines.put( key, lineRsrc );
		}
		document.lines.clear();

		len = document.colors.size();
		for( int i = 0; i < len; i++ ) {
			key = document.colors.keyAt( i );
			ColorResource colorRsrc = (ColorResource) document.colors.valueAt( i );
			colors.put( key, colorRsrc );
		}
		document.colors.clear();

		len = document.borders.size();
		for( int i = 0; i < len; i++ ) {
			key = document.borders.keyAt( i );
			BorderResource borderRsrc = (BorderResource) document.borders.valueAt( i );
			borders.put( key, borderRsrc );
		}
		document.borders.clear();

		len = document.images.size();
		for( int i = 0; i < len; i++ ) {
			key = document.images.keyAt( i );
			ImageResource imageRsrc = (ImageResource) document.images.valueAt( i );
			images.put( key, imageRsrc );
		}
		document.images.clear();

		// Move the page.

		len = document.pages.size();

		for( int i = 0; i < len; i++ ) {
			Page pageObj = (Page) document.pages.get( i );
			pageObj.setDocument( this );
			pages.add( pageObj );
		}
		document.pages.clear();

		pageCount = pages.size();
		
		for( Enumeration e = document.refValues.keys(); e.hasMoreElements(); ) {
			String refKey = (String) e.nextElement();
			String value = (String) document.refValues.get( refKey );
			refValues.put( refKey, value );
		}
	}

	public final void appendDoc( int index, UbiDoc document ) {
		String key = "";
		int len = 0;

		len = document.fonts.size();
		for( int i = 0; i < len; i++ ) {
			key = document.fonts.keyAt( i );
			FontResource fontRsrc = (FontResource) document.fonts.valueAt( i );
			fonts.put( key, fontRsrc );
		}
		document.fonts = null;

		len = document.lines.size();
		for( int i = 0; i < len; i++ ) {
			key = document.lines.keyAt( i );
			LineResource lineRsrc = (LineResource) document.lines.valueAt( i );
			lines.put( key, lineRsrc );
		}
		document.lines = null;

		len = document.colors.size();
		for( int i = 0; i < len; i++ ) {
			key = document.colors.keyAt( i );
			ColorResource colorRsrc = (ColorResource) document.colors.valueAt( i );
			colors.put( key, colorRsrc );
		}
		document.colors = null;

		len = document.borders.size();
		for( int i = 0; i < len; i++ ) {
			key = document.borders.keyAt( i );
			BorderResource borderRsrc = (BorderResource) document.borders.valueAt( i );
			borders.put( key, borderRsrc );
		}
		document.borders = null;

		len = document.images.size();
		for( int i = 0; i < len; i++ ) {
			key = document.images.keyAt( i );
			ImageResource imageRsrc = (ImageResource) document.images.valueAt( i );
			images.put( key, imageRsrc );
		}
		document.images = null;

		// Move the page.
		Page pageObj = (Page) document.pages.get( 0 );
		pageObj.setDocument( this );
		pages.set( index - 1, pageObj );
		document.pages = null;
		
		for( Enumeration e = document.refValues.keys(); e.hasMoreElements(); ) {
			String refKey = (String) e.nextElement();
			String value = (String) document.refValues.get( refKey );
			refValues.put( refKey, value );
		}
	}

	public final void trimPages( int maxPageNum ) {
		for( int i = 0; i < maxPageNum; i++ ) {
			if( i >= pages.size() ) {
				pages.add( null );
			}
		}
	}

	public static final UbiDoc load( Element docElem, String docId  ) {
		UbiDoc rtDoc = new UbiDoc();
		rtDoc.docId=docId;		
		
		rtDoc.version = XmlAttrs.getString( docElem, "version" );
		rtDoc.pageCount = XmlAttrs.getInt( docElem, "pagecount" );

		rtDoc.fontRevision = XmlAttrs.getBoolean( docElem, "fontRevision" );
		rtDoc.docName = XmlAttrs.getString( docElem, "docname" );
		rtDoc.serviceId = XmlAttrs.getString( docElem, "serviceid" );
		rtDoc.enableNoPage = XmlAttrs.getBoolean( docElem, "enableNoPage" );
		rtDoc.isConvertHtml = XmlAttrs.getBoolean( docElem, "isconverthtml" );
		// Ref values: <Refvalue> from the DOM form, <NODEREFVALUE> from the Writer and stream forms
		List refList = new Vector( docElem.getChildren( "Refvalue" ) );
		refList.addAll( docElem.getChildren( "NODEREFVALUE" ) );
		for( int i = 0; i < refList.size(); i++ ) {
			Element elem = (Element) refList.get( i );
			rtDoc.refValues.put( XmlAttrs.getString( elem, "key" ), elem.getText() );
		}

		rtDoc.setDocHeader( DocHeader.fromElement( docElem, rtDoc ) );

		// Fonts
		List fontList;
		FontResource font;
		fontList = docElem.getChildren( "Fontobj" );
		for( int i = 0; i < fontList.size(); i++ ) {
			font = FontResource.fromElement( (Element) fontList.get( i ), rtDoc );
			rtDoc.fonts.put( font.getId(), font );
		}
		// Lines
		List lineList;
		LineResource line;
		lineList = docElem.getChildren( "Lineobj" );
		for( int i = 0; i < lineList.size(); i++ ) {
			line = LineResource.fromElement( (Element) lineList.get( i ) );
			rtDoc.lines.put( line.getId(), line );
		}
		// Colors
		List colorList;
		ColorResource color;
		colorList = docElem.getChildren( "Colorobj" );
		for( int i = 0; i < colorList.size(); i++ ) {
			color = ColorResource.fromElement( (Element) colorList.get( i ), rtDoc );
			rtDoc.colors.put( color.getId(), color );
		}
		// Borders
		List borderList;
		BorderResource border;
		borderList = docElem.getChildren( "Borderobj" );
		for( int i = 0; i < borderList.size(); i++ ) {
			border = BorderResource.fromElement( (Element) borderList.get( i ), rtDoc );
			rtDoc.borders.put( border.getId(), border );
		}
		// Images
		List imageList;
		ImageResource image;
		imageList = docElem.getChildren( "Imageobj" );
		for( int i = 0; i < imageList.size(); i++ ) {
			image = ImageResource.fromElement( (Element) imageList.get( i ), rtDoc );
			rtDoc.images.put( image.getId(), image );
		}
		// metaColumns
		List metaColumnsList;
		metaColumnsList = docElem.getChildren( "MetaColumn" );
		metaColumns = (metaColumnsList.size() > 0) ? new Hashtable() : null;
		for( int i = 0; i < metaColumnsList.size(); i++ ) {
			Element elem= (Element) metaColumnsList.get( i );
			String id = XmlAttrs.getString( elem, "id" );
			String value = XmlAttrs.getString( elem, "value" );
			metaColumns.put(id, value);
		}
		// arguments
		List argList;
		argList = docElem.getChildren( "Argument" );
		arguments = (argList.size() > 0) ? new Hashtable() : null;
		for( int i = 0; i < argList.size(); i++ ) {
			Element elem= (Element) argList.get( i );
			String id = XmlAttrs.getString( elem, "id" );
			String value = XmlAttrs.getString( elem, "value" );
			arguments.put(id, value);
		}

		// Pages
		List pageList;
		Page pageObj;
		pageList = docElem.getChildren( "Page" );

		for( int i = 0; i < pageList.size(); i++ ) {
			pageObj = Page.fromElement( (Element) pageList.get( i ), rtDoc );
			rtDoc.pages.add( pageObj );
		}
		return rtDoc;
	}

	public final void setFontRevision( boolean fontRevision ) {
		this.fontRevision = fontRevision;
	}

	public final boolean isFontRevision() {
		return fontRevision;
	}

	public final void setPageCount( int pageCount ) {
		this.pageCount = pageCount;
	}

	public final int getPageCount() {
		return pageCount;
	}

	private final void setDocHeader( DocHeader docHeader ) {
		this.docHeader = docHeader;
	}

	public final PageList getPages() {
		return pages;
	}

	public final ResourceTable getFonts() {
		return fonts;
	}

	public final ResourceTable getLines() {
		return lines;
	}

	public final ResourceTable getColors() {
		return colors;
	}

	public final ResourceTable getBorders() {
		return borders;
	}
	
	public final Page getCurrentPage() {
		return currentPage;
	}


	public final Page getPage( int pageNum ) {
		Page pageObj = null;
		pageObj = (Page) pages.get( pageNum - 1 );

		if( pageObj == null ) {
			System.out.println( "ERROR:PAGE NOT FOUND!" );
		}

		return pageObj;
	}

	public final void setPage( int pageNum, Page pageObj ) {
		pages.set( pageNum - 1, pageObj );
	}

	private void applyPageDefaults( Page pageObj ) {
		pageObj.setWidth( getMarginLeft() );
		pageObj.setHeight( getMarginRight() );
		pageObj.setBodyWidth( getMarginLeft() - getColumns() - getRows() );
		pageObj.setBodyHeight( getMarginRight() - getMarginTop() - getMarginBottom() );
		pageObj.setLeft( getColumns() );
		pageObj.setTop( getMarginTop() );
		pageObj.setTitle( getTitle() );
		pageObj.setAuthor( getAuthor() );
		pageObj.setBackground( getBackground() );
	}

	public final void addPage() {
		pageCount++;
		Page pageObj = new Page( this, pageCount );

		// Populate with default values
		applyPageDefaults( pageObj );

		pages.add( pageObj );
		currentPage = pageObj;
	}

	public final void addNamedPage( boolean rotate, String pageLabel ) {
		pageCount++;
		Page pageObj = new Page( this, pageCount );


		// Populate with default values
		applyPageDefaults( pageObj );

		pageObj.setRotate( rotate );
		pageObj.setLabel( pageLabel );
		pages.add( pageObj );
		currentPage = pageObj;
	}

	public final void setPageWidth( double pageWidth ) {
		docHeader.setPageWidth( pageWidth );
	}

	public final double getPageWidth() {
		return docHeader.getPageWidth();
	}

	public final void setPageHeight( double pageHeight ) {
		docHeader.setPageHeight( pageHeight );
	}

	public final double getPageHeight() {
		return docHeader.getPageHeight();
	}

	public final void setMarginLeft( int marginLeft ) {
		docHeader.setMarginLeft( marginLeft );
	}

	public final int getMarginLeft() {
		return docHeader.getMarginLeft();
	}

	public final void setMarginRight( int marginRight ) {
		docHeader.setMarginRight( marginRight );
	}

	public final int getMarginRight() {
		return docHeader.getMarginRight();
	}

	public final void setMarginTop( int marginTop ) {
		docHeader.setMarginTop( marginTop );
	}

	public final int getMarginTop() {
		return docHeader.getMarginTop();
	}

	public final void setMarginBottom( int marginBottom ) {
		docHeader.setMarginBottom( marginBottom );
	}

	public final int getMarginBottom() {
		return docHeader.getMarginBottom();
	}

	public final void setColumns( int columns ) {
		docHeader.setColumns( columns );
	}

	public final int getColumns() {
		return docHeader.getColumns();
	}

	public final void setRows( int rows ) {
		docHeader.setRows( rows );
	}

	public final int getRows() {
		return docHeader.getRows();
	}

	public final void setTitle( String title ) {
		docHeader.setTitle( title );
	}

	public final String getTitle() {
		return docHeader.getTitle();
	}

	public final void setAuthor( String author ) {
		docHeader.setAuthor( author );
	}

	public final String getAuthor() {
		return docHeader.getAuthor();
	}

	public final void setSubject( String subject ) {
		docHeader.setSubject( subject );
	}

	public final String getSubject() {
		return docHeader.getSubject();
	}

	public final void setBackground( Color color ) {
		docHeader.setBackground( color );
	}

	public final Color getBackground() {
		return docHeader.getBackground();
	}

	public final void setServiceId( String serviceId ) {
		this.serviceId = serviceId;
	}

	public final String getDocName() {
		return docName;
	}

	public final void setDocName( String docName ) {
		this.docName = docName;
	}

	/**
	 * 
	 * @param aFontName String : 폰트명이다.
	 * @param aFontStyle int : Font 사용시 스타일이다. ( BOLD, NORMAL )
	 * @param aFontSize int : Font 사용시 실제 사이즈이다.
	 * 
	 * @return String : 폰트 리소스에 대한 식별 Key 를 반환한다.
	 * 
	 * registerFont : 주어진 폰트이름, 스타일, 크기에 대해 폰트에 대한 식별 Key 를 부여하여 반환한다.
	 * 
	 */
	public final String registerFont( String aFontName, int aFontStyle, int aFontSize ) {
		String key = "";
		int index = -1;
		FontResource fontRsrc = new FontResource( aFontName, aFontStyle, aFontSize );

		// Register if a new font is to be used
		key = fonts.keyOf( fontRsrc );
		if( key == null ) {
			index = fonts.size();
			key = Integer.toString( index ) + "_" + docIndex;
			fontRsrc.setId( key );
			fonts.put( key, fontRsrc );
		}
		return key;
	}

	/**
	 * 
	 * @param aId String : 폰트에 대한 Key 값을 받는다.
	 * 
	 * @return FontResource : 폰트리소스 객체를 반환한다.
	 * 
	 */
	public final FontResource getFont( String aId ) {
		FontResource font = null;
		font = (FontResource) fonts.get( aId );

		if( font == null ) {
			System.out.println( "Error:FONT NOT FOUND!" );
		}
		return font;
	}

	/**
	 * 
	 * @param aThickness int : 선 두께
	 * @param aLineStyle int : 선 스타일
	 * @param aColor String : 선 색상
	 * 
	 * @return String : 라인 리소스에 대한 식별 Key 를 반환한다.
	 * 
	 * registerLine : 선두께,스타일,색에 대해 해당 선에 대한 식별 Key 를 부여하여 반환한다.
	 */
	public final String registerLine( int aThickness, int aLineStyle, String aColor ) {
		String key = "";
		int index = -1;

		LineResource lineRsrc = new LineResource( aThickness, aLineStyle, aColor );

		// Register if a new line is to be used
		key = lines.keyOf( lineRsrc );
		if( key == null ) {
			index = lines.size();
			key = Integer.toString( index ) + "_" + docIndex;
			lineRsrc.setId( key );
			lines.put( key, lineRsrc );
		}

		return key;
	}

	/**
	 * 
	 * @param aId String : 선에 대한 Key
	 * 
	 * @return LineResource : 선리소스를 반환한다.
	 * 
	 * getLine : 주어진 Key 에 해당하는 라인을 반환한다.
	 */
	public final LineResource getLine( String aId ) {
		LineResource line = null;
		line = (LineResource) lines.get( aId );

		if( line == null ) {
			System.out.println( "Error:LINE NOT FOUND!" );
		}

		return line;
	}

	/**
	 * 
	 * @param aColor java.awt.Color : java Color 
	 * 
	 * @return String : 색 리소스에 대한 식별 Key 를 반환한다.
	 * 
	 * registerColor : 색에 대한 식별 Key 를 부여하여 반환한다.
	 */
	public final String registerColor( Color aColor ) {
		String key = "";
		int index = -1;
		ColorResource colorRsc = new ColorResource( aColor );

		// Register if a new color is to be used
		key = colors.keyOf( colorRsc );
		if( key == null ) {
			index = colors.size();
			key = Integer.toString( index ) + "_" + docIndex;
			colorRsc.setId( key );
			colors.put( key, colorRsc );
		}

		return key;
	}

	/**
	 * 
	 * @param aId String : 색에 대한 Key
	 * 
	 * @return ColorResource : 색리소스를 반환한다.
	 * 
	 * getColor : 주어진 Key 에 해당하는 색을 반환한다.
	 */
	public final ColorResource getColor( String aId ) {
		ColorResource color = null;
		color = (ColorResource) colors.get( aId );

		if( color == null ) {
			System.out.println( "Error:COLOR NOT FOUND!" );
		}
		return color;
	}

	/**
	 * 
	 * @param topId String : 상단 선에 대한 Key
	 * @param bottomId String : 하단 선에 대한 Key
	 * @param leftId String : 좌측 선에 대한 Key
	 * @param rightId String : 우측 선에 대한 Key
	 * @param diagonalDownId String : 대각 선에 대한 Key
	 * @param diagonalUpId String : 대각 선에 대한 Key
	 * 
	 * @return String : 테두리 리소스에 대한 식별 Key 를 반환한다.
	 * 
	 * registerBorder : 테두리에 대한 식별 Key 를 부여하여 반환한다.
	 */
	public final String registerBorder( String topId, String bottomId, String leftId, String rightId, String diagonalDownId, String diagonalUpId ) {
		String key = "";
		int index = -1;
		BorderResource borderRsrc = new BorderResource( topId, bottomId, leftId, rightId, diagonalDownId, diagonalUpId );

		// Register if a new border is to be used
		key = borders.keyOf( borderRsrc );
		if( key == null ) {
			index = borders.size();
			key = Integer.toString( index ) + "_" + docIndex;
			borderRsrc.setId( key );
			borders.put( key, borderRsrc );
		}

		return key;
	}

	/**
	 * 
	 * @param lineId String : 선에 대한 Key
	 * 
	 * @return model.LineStyle : 선스타일 객체를 반환한다.
	 * 
	 * getLineStyle : 선에 대한 두께, 스타일, 색상까지 매핑하여 반환한다.
	 */
	public final model.LineStyle getLineStyle( String lineId ) {

		LineResource lineRsrc = null;
		ColorResource colorRsrc = null;

		// Get the line resource and the color
		lineRsrc = (LineResource) lines.get( lineId );
		colorRsrc = (ColorResource) colors.get( lineRsrc.getColorKey() );

		return new model.LineStyle( lineRsrc.getWidth(), lineRsrc.getStyle(), colorRsrc.getColor() );
	}

	/**
	 * 모든 테두리에 대해 각 변의 선스타일 테이블을 만든다.
	 */
	public final void buildBorderCache()
	{
		Hashtable borderele;
		BorderResource borderRsrc;
		String key = "";
		
		borderCache = new Hashtable();
		
		if( borders != null ) {
			for( int idx = 0; idx < borders.size(); idx++ ) {
				borderRsrc = null;
				key = borders.keyAt( idx );
				borderRsrc = (BorderResource) borders.valueAt( idx );
	
				// Initialize the hash table.
				borderele = new Hashtable();
	
				// One line style per side of the border.
				borderele.put( "T", this.getLineStyle( borderRsrc.getTop() ) );
				borderele.put( "B", this.getLineStyle( borderRsrc.getBottom() ) );
				borderele.put( "L", this.getLineStyle( borderRsrc.getLeft() ) );
				borderele.put( "R", this.getLineStyle( borderRsrc.getRight() ) );
				borderele.put( "DD", this.getLineStyle( borderRsrc.getDiagonalDown() ) );
				borderele.put( "DU", this.getLineStyle( borderRsrc.getDiagonalUp() ) );
	
				borderCache.put( key, borderele );			}
		}
	}
	
	/**
	 * 
	 * @param borderId String : 테두리에 대한 키값
	 * 
	 * @return Hashtable : 테두리 각 변의 선스타일을 반환한다.
	 * 
	 * getBorderCache : 캐시에 없는 테두리를 추가한 뒤 주어진 테두리를 반환한다.
	 */
	public final Hashtable getBorderCache( String borderId )
	{
		BorderResource borderRsrc;
		String key = "";
		Hashtable borderele;

		if( borderCache != null && borderCache.size() < borders.size() && borders != null ) {
			borderRsrc = null;
			
			for( int idx = 0; idx < borders.size(); idx++ ) {
				key = borders.keyAt( idx );
				
				if( borderCache.get( key ) == null ) {
					borderRsrc = (BorderResource) borders.valueAt( idx );
					
					// Initialize the hash table.
					borderele = new Hashtable();
		
					// One line style per side of the border.
					borderele.put( "T", this.getLineStyle( borderRsrc.getTop() ) );
					borderele.put( "B", this.getLineStyle( borderRsrc.getBottom() ) );
					borderele.put( "L", this.getLineStyle( borderRsrc.getLeft() ) );
					borderele.put( "R", this.getLineStyle( borderRsrc.getRight() ) );
					borderele.put( "DD", this.getLineStyle( borderRsrc.getDiagonalDown() ) );
					borderele.put( "DU", this.getLineStyle( borderRsrc.getDiagonalUp() ) );
		
					borderCache.put( key, borderele );
				}
			}
		}
		return (Hashtable) borderCache.get( borderId );
	}

	/**
	 * 
	 * @param aId String : 테두리에 대한 Key
	 * 
	 * @return BorderResource : 테두리객체를 반환한다.
	 * 
	 * getBorder : 주어진 Key 에 해당하는 테두리를 반환한다.
	 */
	public final BorderResource getBorder( String aId ) {
		BorderResource border = null;
		border = (BorderResource) borders.get( aId );

		if( border == null ) {
			System.out.println( "Error:BORDER NOT FOUND!" );
		}

		return border;
	}

	// Strips URL separator characters so the source can be used as a resource key.
	private String sanitizeId(String id) {
		id = ReplaceUtil.replace(id,"/", "");
		id = ReplaceUtil.replace(id,":", "");
		id = ReplaceUtil.replace(id,"?", "");
		id = ReplaceUtil.replace(id,"&", "");
		id = ReplaceUtil.replace(id,"=", "");
		id = ReplaceUtil.replace(id,".", "");
		return id;
	}

	// Encodes XML special characters for use in attribute values and text content.
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		return StrUtil.escapeXml(s);
	}

	/**
	 * 
	 * @param aSrc String : 
	 * @param image java.awt.Image
	 * @param aWidth int
	 * @param aHeight int
	 * @param encodeFlag boolean
	 * @param isCache boolean
	 * 
	 * @return String : 이미지 객체에 대한 key 값
	 * 
	 * registerImage : 이미지를 등록하고 그 key 를 반환한다. 같은 key 가 이미 있으면 새로 등록하지 않는다.
	 */
	public final String registerImage( String aSrc, Image image, int aWidth, int aHeight, boolean encodeFlag, boolean isCache ) {
		String key = "";
		ImageResource imageRsrc = null;

		key = sanitizeId(aSrc);

		// Register if a new image is to be used
		imageRsrc = (ImageResource) images.get( key );
		if( imageRsrc == null ) {
			imageRsrc = new ImageResource( key, image, aWidth, aHeight, encodeFlag, isCache );
			images.put( key, imageRsrc );
		}

		return key;
	}

	/**
	 * 
	 * @param aSrc String
	 * @param aPath String : 이미지 파일 경로
	 * @param aWidth int
	 * @param aHeight int
	 * @param encodeFlag boolean
	 * @param isCache boolean
	 * @param aDPI int
	 * 
	 * @return String : 이미지 객체에 대한 key 값
	 * 
	 * registerImageFile : 내부는 registerImage 와 거의 같으며 추가적으로 DPI(해상도) 정보가 추가된다.
	 */
	
	public final String registerImageFile( String aSrc, String aPath, int aWidth, int aHeight, boolean encodeFlag, boolean isCache, int aDPI ) {
		String key = "";
		ImageResource imageRsrc = null;

		key = sanitizeId(aSrc);
		
		// Register if a new image is to be used
		imageRsrc = (ImageResource) images.get( key );
		if( imageRsrc == null ) {
			imageRsrc = new ImageResource( key, aPath, aWidth, aHeight, encodeFlag, isCache, aDPI );
			images.put( key, imageRsrc );
		}

		return key;
	}

	/**
	 * 
	 * @param aId String : 이미지에 대한 Key
	 * 
	 * @return ImageResource : 이미지 객체를 반환한다.
	 * 
	 * getImage : 주어진 Key 에 해당하는 이미지를 반환한다.
	 */
	public final ImageResource getImage( String aId ) {
		ImageResource image = null;
		image = (ImageResource) images.get( aId );

		if( image == null ) {
			System.out.println( "Error:IMAGE NOT FOUND!" );
		}

		return image;
	}

	/**
	 * 
	 * @param id String : 이미지에 대한 아이디,Key 값
	 * @param image ImageResource : 이미지 리소스 객체
	 * 
	 * putImage : 기존 이미지에 새로운 이미지를 추가한다.
	 */
	public final void putImage( String id, ImageResource image ) {
		if( image != null && id != null && !"".equals( id ) ) {
			images.put( id, image );
		}
	}

	/**
	 * 
	 * @param doc UbiDoc : 합쳐지고자 대상이 되는 문서
	 * @param docIndex int : 문서에 대한 인덱스번호
	 * 
	 * applyOffset : 분할된 문서를 합칠때 mergeFrom 에서 실행된다. 문서 각각의 내부 리소스들의 ID 가 겹치므로
	 * 이것들을 문서 번호를 붙인 고유한 키로 치환한다.
	 */
	public final void applyOffset( UbiDoc doc, int docIndex )
	{
		int len = 0;
		String key = "";
		FontResource fontRsrc = null;
		LineResource lineRsrc = null;
		ColorResource colorRsrc = null;
		BorderResource borderRsrc = null;
		ImageResource imageRsrc = null;

		len = doc.fonts.size();
		for( int i = 0; i < len; i++ ) {
			key = doc.fonts.keyAt( i );
			fontRsrc = (FontResource) doc.fonts.valueAt( i );
			fontRsrc.setId( docIndex + "_" + key );
			doc.fonts.put( fontRsrc.getId(), fontRsrc );
		}

		for( int i = len-1; i >= 0; i-- ) {
			key = doc.fonts.keyAt( i );
			doc.fonts.remove( key );
		}
		len = doc.lines.size();
		for( int i = 0; i < len; i++ ) {
			key = doc.lines.keyAt( i );
			lineRsrc = (LineResource) doc.lines.valueAt( i );
			lineRsrc.setId( docIndex + "_" + key );
			lineRsrc.setOffset(docIndex);
			doc.lines.put( lineRsrc.getId(), lineRsrc );	
		}
		for(int i = len-1; i >= 0; i--) {
			key = doc.lines.keyAt(i);
			doc.lines.remove(key);
		}
		len = doc.colors.size();
		for( int i = 0; i < len; i++ ) {
			key = doc.colors.keyAt( i );
			colorRsrc = (ColorResource) doc.colors.valueAt( i );
			colorRsrc.setId( docIndex + "_" + key );
			doc.colors.put( colorRsrc.getId(), colorRsrc );
		}
		for(int i = len-1; i >= 0; i--) {
			key = doc.colors.keyAt(i);
			doc.colors.remove(key);
		}

		len = doc.borders.size();
		for( int i = 0; i < len; i++ ) {
			key = doc.borders.keyAt( i );
			borderRsrc = (BorderResource) doc.borders.valueAt( i );
			borderRsrc.setId( docIndex + "_" + key );
			borderRsrc.setOffset(docIndex);
			doc.borders.put( borderRsrc.getId(), borderRsrc );
			
		}
		for(int i = len-1; i >= 0; i--) {
			key = doc.borders.keyAt(i);
			doc.borders.remove(key);
		}

		len = doc.images.size();
		for( int i = 0; i < len; i++ ) {
			key = doc.images.keyAt( i );
			imageRsrc = (ImageResource) doc.images.valueAt( i );
			imageRsrc.setId( docIndex + "_" + key );
			doc.images.put( imageRsrc.getId(), imageRsrc );
		}
		for(int i = len-1; i >= 0; i--) {
			key = doc.images.keyAt(i);
			doc.images.remove(key);
		}

		Page pageObj = null;		len = doc.pages.size();
		for( int i = 0; i < len; i++ ) {
			pageObj = (Page) doc.pages.get( i );
			pageObj.setOffset(docIndex);
		}
	}

	public final UbiViewer getViewer() {
		return viewer;
	}

	public final void setViewer(UbiViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * 뷰어의 메타 컬럼 값을 MetaColumn 태그 문자열로 만든다. 오류가 나면 빈 문자열을 반환한다.
	 */
	public final String buildMetaColumnXml() {
		String result = "";
		
		try {
			if(viewer.report != null && viewer.report.getMetaTable() != null) {
				String ARG_PREFIX_METACOLUMN =  ":[M:";
				Hashtable metaList = viewer.report.getMetaTable();
				for ( Enumeration eKey = metaList.keys();eKey.hasMoreElements();) {
	    			String key = (String)eKey.nextElement();
	    			model.MetaEntry entry = (model.MetaEntry)metaList.get(key);
	    			if(entry != null) {
	    				dataset.ValueResolver valueResolver = new dataset.ValueResolver();
						String[][] data = valueResolver.resolve(viewer.report, key, null);
	                    Vector columns = entry.getColumns();
	                    if(columns != null) {
	                    	for(int i=0;i<columns.size();i++) {
								String columnName = ((model.ArgumentValue)columns.elementAt(i)).getName().trim();
			    				int columnIndex = entry.indexOf(columnName);
			    				String val = (data == null) ? "" : data[0][columnIndex];
								result += "<MetaColumn id=\"" + escapeXml(ARG_PREFIX_METACOLUMN + key + "]" + columnName) + "\" value=\""+escapeXml(val)+"\" />\n";
	                    	}
	                    }
	    			}
				}
			}
		} catch(Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * 뷰어의 인자 값을 Argument 태그 문자열로 만든다. 오류가 나면 빈 문자열을 반환한다.
	 */
	public final String buildArgumentXml() {
		String result = "";
		
		try {
			if(viewer.report != null && viewer.report.getArgumentTable() != null) {
				String ARG_PREFIX = ":[A]";
				args.ArgumentTable argTables = viewer.report.getArgumentTable();
				if(argTables !=null) {
					Vector keys = argTables.getNames();	
					for(int i=0; i<keys.size(); i++){
						String name = keys.elementAt(i).toString();
						String val = argTables.getValue(name);
						result += "<Argument id=\"" + escapeXml(ARG_PREFIX + name) + "\" value=\""+escapeXml(val)+"\" />\n";
					}
				}
			}
		} catch(Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * 읽어 들인 메타 컬럼 키를 따옴표로 감싼 값으로 치환한다.
	 */
	static final String applyMetaColumns(String dsRef) {
		String result = dsRef;
		if(metaColumns != null) {
			try {
				for ( Enumeration eKey = metaColumns.keys();eKey.hasMoreElements();) {
	    			String key = (String)eKey.nextElement();
	    			String val = (String)metaColumns.get(key);
	    			result = ReplaceUtil.replace(result, key, "'"+val+"'");
	    		}
			} catch(Exception e) {
				result = dsRef;
			}
		}
		return result;
	}

	/**
	 * 읽어 들인 인자 키를 따옴표로 감싼 값으로 치환한다.
	 */
	static final String applyArguments(String dsRef) {
		String result = dsRef;
		if(arguments != null) {
			try {
				for ( Enumeration eKey = arguments.keys();eKey.hasMoreElements();) {
	    			String key = (String)eKey.nextElement();
	    			String val = (String)arguments.get(key);
	    			result = ReplaceUtil.replace(result, key, "'"+val+"'");
	    		}
			} catch(Exception e) {
				result = dsRef;
			}
		}
		return result;
	}

}
