/*
 * Builds one document holding every item kind the tests touch, with registered fonts, colours,
 * lines, borders and images, and offers helpers that turn a document into JDOM XML text and load
 * it back. withRefValue edits that serialized text before reloading, and item parses single items
 * the way a loaded document does.
 */
package barcode.item;

import item.CircleItem;
import item.EmbeddedItem;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;

/** A document with every kind of item, and helpers to write and read it. */
class DocFixture {

	static UbiDoc build( File dir ) throws Exception {
		// docId is the folder path ending in a separator; image files are written and looked up
		// relative to it.
		UbiDoc doc = new UbiDoc();
		doc.docId = dir.getPath() + File.separator;
		// UbiDocTest expects the first page to report width 600, offsets 30 and 40 and right edge
		// 580 from these values, so change them together with that test.
		doc.setMarginLeft( 600 );
		doc.setMarginRight( 842 );
		doc.setMarginTop( 40 );
		doc.setMarginBottom( 42 );
		doc.setColumns( 30 );
		doc.setRows( 20 );
		// Title and document name carry &, <, > and quotes so writing has to escape them.
		doc.setTitle( "제목 & <t>" );
		doc.setAuthor( "author" );
		doc.setSubject( "subject" );
		doc.setBackground( Color.white );
		doc.setDocName( "doc \"1\"" );
		doc.setServiceId( "svc/1" );
		doc.enableNoPage = true;
		String font = doc.registerFont( "Dialog", Font.BOLD, 10 );
		// Colours get keys in registration order: black 0_0, red 1_0, blue 2_0.
		String black = doc.registerColor( Color.black );
		String red = doc.registerColor( new Color( 255, 0, 0, 128 ) );
		String blue = doc.registerColor( Color.blue );
		String line = doc.registerLine( 1, 0, black );
		String thick = doc.registerLine( 2, 1, red );
		String border = doc.registerBorder( line, line, thick, thick, line, line );
		BufferedImage img = new BufferedImage( 30, 20, BufferedImage.TYPE_INT_ARGB );
		img.setRGB( 3, 4, 0xff00ff00 );
		// UbiDocTest finds this image under the key httphostapng, the source with its punctuation
		// dropped.
		String imageKey = doc.registerImage( "http://host/a.png", img, 30, 20, false, false );
		String embeddedKey = doc.registerImage( "b.png", img, 30, 20, true, true );

		doc.addPage();
		Page page = doc.getCurrentPage();
		// Page 1 ends up with seven items, the barcode at index 6; tests index into this list, so
		// keep the order.
		page.getItems().add( new TextItem( "t1", 10, 10, 100, 20, border, font, black, red, "Hello & <world> 한글", 1, 2, true ) );
		page.getItems().add( new CircleItem( "c1", 10, 40, 50, 50, line, red ) );
		page.getItems().add( new LineItem( "l1", 0, 100, 200, 0, thick, 1, 1, 2, 6 ) );
		page.getItems().add( new RectangleItem( "r1", 5, 5, 80, 60, line, null, 1, 4 ) );
		page.getItems().add( new ImageItem( "i1", 100, 100, 30, 20, border, imageKey, 1, 2 ) );
		// DRM and embedded items are parsed from XML instead of constructed.
		page.getItems().add( item( doc, "<Item type='UbiDrmItem' name='d1' width='50' height='10' visible='true' printable='true'>"
				+ "<Drm mode='1' markoption='3'>mark &lt;1&gt;</Drm></Item>" ) );
		page.getItems().add( barcode( doc, "bc1", 3, "ABC-123", border, font, black, blue ) );
		EmbeddedItem embedded = (EmbeddedItem) item( doc, "<Item type='UbiEmbeddedItem' name='e1' x='200' y='200' width='100' height='50' visible='true'"
				+ " printable='true' backcolorid='" + red + "'><Embedded kind='2' imagepath='' eventtype='SCRIPT'><Script>g.drawLine(0, 0, 1, 1);</Script></Embedded></Item>" );
		embedded.getItems().add( new TextItem( "t2", 205, 205, 40, 10, border, font, black, null, "inner", 0, 0, false ) );
		// The inner image uses the second image key, so that image appears only inside the
		// embedded item.
		embedded.getItems().add( new ImageItem( "i2", 250, 205, 30, 20, border, embeddedKey, 0, 0 ) );
		page.getEmbeddedItems().add( embedded );

		// UbiDocTest reads "second" back as the second page's bottom text.
		doc.addNamedPage( true, "second" );
		// The surrounding spaces test that text whitespace survives writing and loading.
		doc.getCurrentPage().getItems().add( new TextItem( "t3", 1, 2, 3, 4, border, font, black, null, "  spaced  ", 0, 0, false ) );
		return doc;
	}

	/** An item read from its Item element, as a loaded document reads it. */
	static ReportItem item( UbiDoc doc, String xml ) throws Exception {
		return ReportItem.readItem( new SAXBuilder().build( new StringReader( xml ) ).getRootElement(), doc );
	}

	/** A symbol barcode item; the text is drawn in textColor with the same font. */
	static BarcodeItem barcode( UbiDoc doc, String name, int type, String text, String border, String font, String barColor, String textColor ) {
		// Only name, type, text and the style keys vary; position, size and the remaining settings
		// are fixed for every call.
		return new BarcodeItem( doc, name, 20, 300, 200, 80, border, font, true, false, true, barColor, null, "", type, "square", 0, text,
				textColor, font, 1, 2, true, barColor, 1.0, 1.0, 0, "M", 2, "A", "B", 1, false, "UTF-8", 3, false, 2, 5 );
	}

	/** The document written as DOM, as one XML string. */
	static String dom( UbiDoc doc ) {
		Element root = new Element( "Doc" );
		doc.writeTo( root );
		return new XMLOutputter().outputString( root );
	}

	/** The document loaded back from DOM with a ref value added; ref values come only from a load. */
	static UbiDoc withRefValue( UbiDoc doc, String key, String value ) throws Exception {
		// The value is inserted as raw XML before the closing tag, so callers pass it already
		// escaped, such as v &amp; w.
		return parse( dom( doc ).replace( "</Doc>", "<Refvalue key=\"" + key + "\">" + value + "</Refvalue></Doc>" ), doc.docId );
	}

	static UbiDoc parse( String xml, String docId ) throws Exception {
		return UbiDoc.load( new SAXBuilder().build( new StringReader( xml ) ).getRootElement(), docId );
	}
}
