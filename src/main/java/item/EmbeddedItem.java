/*
 * Report item that holds a kind code, an image path, an event type and script, and a list of child
 * report items, and saves all of them inside one Embedded element. readOwn rebuilds the children
 * through readItem with the owning document. For kind 1 with a non-empty path, it also loads the
 * image from the document id joined to that path. getContainer then gives a painter sized to the
 * item with its background, passing on the viewer given to setViewer.
 */
package item;

import barcode.item.PageList;
import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import container.ContainerPainter;

import org.jdom.Element;

import java.awt.Color;
import java.awt.Image;
import java.util.List;

/**
 * 포함 항목: 종류 1 은 문서 곁의 이미지 파일을 놓고, 그 밖의 종류(2 는 화면에 바로 그림)는 배경 위에 자기 항목들을 그린다.
 * 이벤트 종류가 "SCRIPT" 이면 그린 뒤 스크립트를 실행한다.
 */
public class EmbeddedItem extends ReportItem {

	private int kind;
	private Image image;
	private String imagePath = "";
	private String eventType = "";
	private String eventScript = "";
	private PageList items = new PageList();
	private UbiViewer viewer;

	public EmbeddedItem() {
		super( "UbiEmbeddedItem" );
	}

	public int getKind() { return kind; }

	public Image getImage() { return image; }

	public String getImagePath() { return imagePath; }

	/** 포함된 항목들(쪽 좌표) */
	public PageList getItems() { return items; }

	public void setViewer( UbiViewer viewer ) { this.viewer = viewer; }

	/** 항목 크기와 배경색(투명이면 null)으로 그룹을 그리는 객체 */
	public ContainerPainter getContainer() {
		// A transparent item passes a null background to the painter; otherwise the color key is
		// looked up through the document.
		Color background = isTransparent() ? null : getDoc().getColor( getBackgroundColor() ).getColor();
		ContainerPainter container = new ContainerPainter( getWidth(), getHeight(), background );
		container.setViewer( viewer );
		return container;
	}

	public boolean hasEvent() { return eventType != null && eventType.length() > 0; }

	public String getEventType() { return eventType; }

	public String getEventScript() { return eventScript; }

	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Embedded" );
		XmlAttrs.setAttr( e, "kind", kind );
		XmlAttrs.setAttr( e, "imagepath", imagePath );
		XmlAttrs.setAttr( e, "eventtype", eventType );
		e.addContent( new Element( "Script" ).setText( eventScript ) );
		for( int i = 0; i < items.size(); i++ ) {
			writeItem( (ReportItem) items.get( i ), e );
		}
		item.addContent( e );
	}

	@Override
	protected void readOwn( Element item ) {
		Element e = item.getChild( "Embedded" );
		kind = XmlAttrs.getInt( e, "kind" );
		imagePath = XmlAttrs.getString( e, "imagepath" );
		eventType = XmlAttrs.getString( e, "eventtype" );
		eventScript = e.getChildText( "Script" );
		// Only children named Item are taken, so the Script element is never read as a child; null
		// results from readItem are dropped.
		List list = e.getChildren( "Item" );
		for( int i = 0; i < list.size(); i++ ) {
			ReportItem child = readItem( (Element) list.get( i ), getDoc() );
			if( child != null ) {
				items.add( child );
			}
		}
		if( kind == 1 && imagePath.length() > 0 ) {
			try {
				// The two strings are joined as they are, with no separator added between them.
				image = ImageUtil.loadImage( getDoc().docId + imagePath );
			} catch( Exception ex ) {
				// A failed load is only printed, and image keeps the value it already had.
				System.out.println( "UbiEmbeddedItem: " + ex.getMessage() );
			}
		}
	}
}
