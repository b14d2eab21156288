/*
 * Checks UbiDoc as built by DocFixture: resource registration and key reuse, page geometry,
 * writing to a JDOM element, a Writer and a byte stream with identical reloads, per-page resource
 * pruning, merging and appending with renamed keys, and the border cache and viewer values that
 * fill query placeholders. Most checks compare the XML text of a document with that of its reload,
 * so any change in writing order shows up as a failure.
 */
package barcode.item;

import args.ArgumentTable;

import com.quadebex.viewer.report.Report;
import com.quadebex.viewer.report.preview.UbiViewer;

import item.EmbeddedItem;
import item.TextItem;

import model.ArgumentValue;
import model.LineStyle;
import model.MetaEntry;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import static org.junit.Assert.*;

public class UbiDocTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildsPagesResourcesAndItems() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		// Registering a font already present returns its existing key instead of adding another.
		assertEquals( "0_0", doc.registerFont( "Dialog", Font.BOLD, 10 ) );
		assertEquals( "1_0", doc.registerColor( new Color( 255, 0, 0, 128 ) ) );
		// A new colour takes the next number after black, red and blue, so green gets 3_0.
		assertEquals( "3_0", doc.registerColor( Color.green ) );
		// A border with the same six line keys reuses the fixture's border key.
		assertEquals( "0_0", doc.registerBorder( "0_0", "0_0", "1_0", "1_0", "0_0", "0_0" ) );

		assertEquals( 2, doc.getPageCount() );
		Page first = doc.getPage( 1 );
		assertEquals( 600, first.getPaperWidth() );
		assertEquals( 30, first.getOffsetX() );
		assertEquals( 40, first.getOffsetY() );
		assertEquals( 580, first.getRightEdge() );
		assertEquals( "author", first.getFooterText() );
		assertEquals( "second", doc.getPage( 2 ).getBottomText() );
		assertEquals( 7, first.getItems().size() );
		assertEquals( 1, first.getEmbeddedItems().size() );
		assertEquals( "UbiBarcodeItem", ( (ReportItem) first.getItems().get( 6 ) ).getType() );
	}

	@Test
	public void writesAndLoadsDomWriterAndStream() throws Exception {
		UbiDoc doc = DocFixture.withRefValue( DocFixture.build( tmp.getRoot() ), "k", "v &amp; w" );
		String expected = DocFixture.dom( doc );
		assertTrue( expected.contains( "serviceid=\"svc/1\" enableNoPage=\"true\"" ) );
		assertEquals( expected, DocFixture.dom( DocFixture.parse( expected, doc.docId ) ) );

		StringWriter writer = new StringWriter();
		// writeTo on a Writer leaves the root element open; the caller writes the closing tag.
		doc.writeTo( writer );
		writer.write( "</Doc>\n" );
		assertEquals( expected, DocFixture.dom( DocFixture.parse( writer.toString(), doc.docId ) ) );

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// writeStream returns the number of bytes it wrote, so the two counts add up to the stream
		// size; only the first call passes true.
		long length = doc.writeStream( out, doc.getPage( 1 ), true ) + doc.writeStream( out, doc.getPage( 2 ), false );
		assertEquals( out.size(), length );
		out.write( "</Doc>".getBytes( "UTF-8" ) );
		UbiDoc loaded = DocFixture.parse( out.toString( "UTF-8" ), doc.docId );
		assertEquals( expected, DocFixture.dom( loaded ) );
		assertEquals( "  spaced  ", ( (TextItem) loaded.getPage( 2 ).getItems().get( 0 ) ).getText() );
		// The fixture's first image is found under this key.
		assertNotNull( loaded.getImage( "httphostapng" ).getImage() );
	}

	@Test
	public void writePageKeepsOnlyTheResourcesThePageUses() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		Element second = new Element( "Doc" );
		// writePage copies only the fonts, lines, colours and images the page uses.
		doc.writePage( second, doc.getPage( 2 ) );
		assertEquals( 1, second.getChildren( "Fontobj" ).size() );
		assertEquals( 2, second.getChildren( "Lineobj" ).size() );
		// black for the text and the thin line, red for the thick line of the border
		assertEquals( 2, second.getChildren( "Colorobj" ).size() );
		assertEquals( 0, second.getChildren( "Imageobj" ).size() );
		assertEquals( "1", second.getChild( "Page" ).getAttributeValue( "number" ) );
		// The written page is numbered 1 while the page itself keeps 2 as its cursor page.
		assertEquals( 2, doc.getPage( 2 ).getCursorPage() );

		// the blue text colour is used only inside the barcode
		Element first = new Element( "Doc" );
		doc.writePage( first, doc.getPage( 1 ) );
		assertEquals( 3, first.getChildren( "Colorobj" ).size() );
		assertEquals( 2, first.getChildren( "Imageobj" ).size() );
		// A document loaded from one written page still builds a painter for the barcode, so the
		// resources it needs went along.
		UbiDoc loaded = UbiDoc.load( first, doc.docId );
		assertNotNull( ( (BarcodeItem) loaded.getPage( 1 ).getItems().get( 6 ) ).getLinearPainter() );
	}

	@Test
	public void nullStringsAreLeftOutOfTheDom() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		doc.setTitle( null );
		doc.addPage();
		// Null border and string arguments must not stop the page from writing and loading.
		doc.getCurrentPage().getItems().add( new BarcodeItem( doc, "b", 0, 0, 90, 40, null, "0_0", true, false, true, "0_0", null, null, 3,
				null, 0, "X1", "0_0", "0_0", 0, 0, false, null, 1.0, 1.0, 0, "L", 2, "A", "B", 1, false, "UTF-8", 3, false, 2, 5 ) );
		UbiDoc loaded = DocFixture.parse( DocFixture.dom( doc ), doc.docId );
		assertNull( loaded.getTitle() );
		assertEquals( 3, loaded.getPageCount() );
	}

	@Test
	public void mergesAndAppendsWithUniqueKeysAndRefValues() throws Exception {
		UbiDoc host = DocFixture.build( tmp.getRoot() );
		UbiDoc other = DocFixture.withRefValue( DocFixture.build( tmp.getRoot() ), "k", "v" );
		host.mergeFrom( other );
		assertEquals( 4, host.getPageCount() );
		assertEquals( 2, host.getFonts().size() );
		ReportItem text = (ReportItem) host.getPage( 3 ).getItems().get( 0 );
		assertEquals( "1_0_0", text.getFontKey() );
		assertEquals( "1_1_0", host.getLine( "1_1_0" ).getColorKey() );
		assertEquals( "1_1_0", host.getBorder( text.getBorderKey() ).getLeft() );
		EmbeddedItem embedded = (EmbeddedItem) host.getPage( 3 ).getEmbeddedItems().get( 0 );
		assertEquals( "1_0_0", ( (ReportItem) embedded.getItems().get( 0 ) ).getFontKey() );

		String merged = DocFixture.dom( host );
		assertTrue( merged.contains( "<Refvalue key=\"k\">v</Refvalue>" ) );
		UbiDoc reloaded = DocFixture.parse( merged, host.docId );
		assertEquals( merged, DocFixture.dom( reloaded ) );
		// Blue, key 2_0 in the merged document, reads back as 1_2_0.
		assertEquals( Color.blue, ( (BarcodeItem) reloaded.getPage( 3 ).getItems().get( 6 ) ).getDoc().getColor( "1_2_0" ).getColor() );

		UbiDoc single = DocFixture.parse( "<Doc pagecount=\"1\"><Fontobj id=\"0_7\" name=\"Serif\" style=\"0\" size=\"8\"/>"
				+ "<Refvalue key=\"a\">b</Refvalue><Page number=\"1\"/></Doc>", host.docId );
		// After trimPages(5) there is no page 5; appendDoc then puts the single page there and
		// keeps its font key 0_7 as written.
		host.trimPages( 5 );
		assertNull( host.getPage( 5 ) );
		host.appendDoc( 5, single );
		assertNotNull( host.getPage( 5 ) );
		assertEquals( "Serif", host.getFont( "0_7" ).getName() );
		assertTrue( DocFixture.dom( host ).contains( "<Refvalue key=\"a\">b</Refvalue>" ) );
	}

	@Test
	public void secondMergeGetsTheNextDocumentNumber() throws Exception {
		UbiDoc host = DocFixture.build( tmp.getRoot() );
		host.mergeFrom( DocFixture.build( tmp.getRoot() ) );
		host.mergeFrom( DocFixture.build( tmp.getRoot() ) );
		HashSet keys = new HashSet();
		for( int i = 0; i < host.getColors().size(); i++ ) {
			keys.add( host.getColors().keyAt( i ) );
		}
		// Each merge takes the next document number: the first adds keys 1_x_0, the second 2_x_0,
		// beside the host's own 0_0 to 2_0.
		assertEquals( new HashSet( Arrays.asList( "0_0", "1_0", "2_0", "1_0_0", "1_1_0", "1_2_0", "2_0_0", "2_1_0", "2_2_0" ) ), keys );
		// Page 5 is the first page of the second merged document, so black 0_0 appears there as
		// 2_0_0.
		assertEquals( "2_0_0", ( (ReportItem) host.getPage( 5 ).getItems().get( 0 ) ).getBarColorId() );
	}

	@Test
	public void borderCacheAndViewerValuesSurviveALoad() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		doc.buildBorderCache();
		// Side L of the fixture's border comes from the thick red line: width 2, type 1,
		// half-transparent red.
		LineStyle left = (LineStyle) doc.getBorderCache( "0_0" ).get( "L" );
		assertEquals( 2, left.getWidth() );
		assertEquals( 1, left.getType() );
		assertEquals( new Color( 255, 0, 0, 128 ), left.getColor() );
		String added = doc.registerBorder( "1_0", "0_0", "0_0", "0_0", "0_0", "0_0" );
		// A border registered after the cache was built is in the cache too; its T side uses the
		// thick line key 1_0.
		assertEquals( 2, ( (LineStyle) doc.getBorderCache( added ).get( "T" ) ).getWidth() );

		// The padded column name " B " is expected trimmed to B in the column id.
		Vector columns = new Vector( Arrays.asList( new ArgumentValue( "A" ), new ArgumentValue( " B " ) ) );
		Hashtable meta = new Hashtable();
		meta.put( "DS", new MetaEntry( columns, new String[][] { { "1", "x&y" } } ) );
		ArgumentTable args = new ArgumentTable();
		args.put( "P", "7" );
		UbiViewer viewer = new UbiViewer();
		viewer.report = new Report( meta, args );
		doc.setViewer( viewer );
		assertEquals( "<MetaColumn id=\":[M:DS]A\" value=\"1\" />\n<MetaColumn id=\":[M:DS]B\" value=\"x&amp;y\" />\n", doc.buildMetaColumnXml() );
		assertEquals( "<Argument id=\":[A]P\" value=\"7\" />\n", doc.buildArgumentXml() );

		StringWriter writer = new StringWriter();
		doc.writeTo( writer );
		writer.write( "</Doc>" );
		// The load keeps these values where the static apply methods find them; the loaded
		// document itself is not needed.
		DocFixture.parse( writer.toString(), doc.docId );
		// Meta column placeholders become quoted values while :[A]P is left for applyArguments.
		assertEquals( "a = '1' and b = 'x&y' and p = :[A]P", UbiDoc.applyMetaColumns( "a = :[M:DS]A and b = :[M:DS]B and p = :[A]P" ) );
		assertEquals( "p = '7'", UbiDoc.applyArguments( "p = :[A]P" ) );
		// a document loaded next without them keeps none of these values
		DocFixture.parse( "<Doc></Doc>", doc.docId );
		assertEquals( ":[M:DS]A :[A]P", UbiDoc.applyArguments( UbiDoc.applyMetaColumns( ":[M:DS]A :[A]P" ) ) );
	}
}
