/*
 * Paints barcode items onto an image and decodes them with ZXing, so each symbology is checked by
 * the text a reader recovers. Some items are saved to a JDOM element and read back first, so the
 * painters run on a loaded item. An image-backed item must write a PNG beside the document, reload
 * it pixel for pixel, and load nothing when its source leads outside the document folder.
 */
package barcode.item;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

public class BarcodeItemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Paints the item's symbol the way UbiDocument picks the painter, and decodes it with ZXing. */
	private static String paintAndDecode( BarcodeItem item, Reader reader ) throws Exception {
		// A white 700 by 400 canvas leaves a margin around a symbol painted at 40,40 with scale
		// 3.0.
		BufferedImage img = new BufferedImage( 700, 400, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = img.createGraphics();
		g.setColor( Color.white );
		g.fillRect( 0, 0, 700, 400 );
		int w = item.getWidth(), h = item.getHeight();
		// Symbology codes up to 17 are linear, 18 stacked, 19 matrix and anything higher QR.
		if( item.getSymbology() <= 17 ) item.getLinearPainter().paint( g, 40, 40, 3.0, w, h );
		else if( item.getSymbology() == 18 ) item.getStackedPainter().paint( g, 40, 40, 3.0, w, h );
		else if( item.getSymbology() == 19 ) item.getMatrixPainter().paint( g, 40, 40, 3.0, w, h );
		else item.getQrCodePainter().paint( g, 40, 40, 3.0, w, h );
		g.dispose();
		int[] px = img.getRGB( 0, 0, 700, 400, null, 0, 700 );
		BinaryBitmap bitmap = new BinaryBitmap( new HybridBinarizer( new RGBLuminanceSource( 700, 400, px ) ) );
		return reader.decode( bitmap, Collections.singletonMap( DecodeHintType.TRY_HARDER, Boolean.TRUE ) ).getText();
	}

	/** The item saved as DOM and read back with fromXml. */
	private static BarcodeItem reload( BarcodeItem item, UbiDoc doc ) {
		Element page = new Element( "Page" );
		item.toXml( page );
		// toXml appends one Item child to the Page element, which fromXml reads back against the
		// same document.
		return (BarcodeItem) BarcodeItem.fromXml( page.getChild( "Item" ), doc );
	}

	@Test
	public void eachKindPaintsASymbolThatDecodesToItsText() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		int[] types = { 18, 19, 20 };
		// Each text holds a non-ASCII character, which the decoded text must keep.
		String[] texts = { "Report-42 한", "Report-42 한", "Report-42 한" };
		for( int i = 0; i < types.length; i++ ) {
			BarcodeItem item = reload( DocFixture.barcode( doc, "b", types[i], texts[i], "0_0", "0_0", "0_0", "2_0" ), doc );
			assertEquals( "type " + types[i], texts[i], paintAndDecode( item, new MultiFormatReader() ) );
		}
	}

	@Test
	public void linearTypesEncodeTheirSymbologies() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		// The row index is the symbology type; each row pairs the input text with what the reader
		// returns. Check digits are added, as in row 8: for 590123412345 the digits in odd places
		// sum to 17 and those in even places to 22, 17 + 3 × 22 = 83, and 90 minus 83 gives the 7
		// of 5901234123457.
		String[][] cases = {
			{ "code-39", "CODE-39" }, { "Ab1", "Ab1" }, { "CODE93", "CODE93" }, { "Abc-123", "Abc-123" }, { "ABC", "ABC" },
			{ "abc", "abc" }, { "123456", "123456" }, { "(01)09501101530003", "0109501101530003" }, { "590123412345", "5901234123457" },
			{ "9638507", "96385074" }, { "03600029145", "036000291452" }, { "0123456", "01234565" }, { "12345", "012345" },
			{ "1234567890123", "12345678901231" }, { "A40156B", "40156" }, { "978-3-16-148410-0", "9783161484100" },
			{ "0317-8471", "9770317847001" }, { "10614141123456789", "00106141411234567897" } };
		for( int type = 0; type < cases.length; type++ ) {
			// the UPC-E reader of ZXing 3.5.3 reads no UPC-E symbol, not even its own writer's
			if( type == 11 ) continue;
			BarcodeItem item = DocFixture.barcode( doc, "b", type, cases[type][0], "0_0", "0_0", "0_0", "2_0" );
			// Code39Reader with extended mode on decodes the mixed-case text of type 1, and no
			// check digit is expected.
			Reader reader = type == 1 ? new Code39Reader( false, true ) : new MultiFormatReader();
			assertEquals( "type " + type, cases[type][1], paintAndDecode( item, reader ) );
		}
	}

	@Test
	public void imageBarcodeIsSavedBesideTheDocumentAndLoadedBack() throws Exception {
		UbiDoc doc = DocFixture.build( tmp.getRoot() );
		BufferedImage image = new BufferedImage( 40, 20, BufferedImage.TYPE_INT_ARGB );
		image.setRGB( 5, 6, 0xff123456 );
		// The space in the name "img 1" is expected to become an underscore in the saved file
		// name.
		BarcodeItem item = new BarcodeItem( doc, "img 1", 0, 0, 40, 20, "0_0", "0_0", true, false, image, true, "0_0", null, "", "X", "0_0", "0_0", "0_0" );
		// Render mode 1 is the value expected for an image-backed item.
		assertEquals( 1, item.getRenderMode() );

		StringWriter writer = new StringWriter();
		// Writing with true also stores the image as a PNG in the folder named by docId.
		item.writeXml( writer, true );
		Element xml = new SAXBuilder().build( new StringReader( writer.toString() ) ).getRootElement();
		assertTrue( new File( tmp.getRoot(), "img_1.png" ).isFile() );
		BarcodeItem loaded = (BarcodeItem) BarcodeItem.fromXml( xml, doc );
		assertEquals( 1, loaded.getRenderMode() );
		assertEquals( "img_1.png", loaded.getImagePath() );
		// An exact ARGB match shows the saved image kept both colour and alpha.
		assertEquals( 0xff123456, ( (BufferedImage) loaded.getImage() ).getRGB( 5, 6 ) );

		File sub = tmp.newFolder( "sub" );
		ImageIO.write( image, "png", new File( tmp.getRoot(), "x.png" ) );
		xml.getChild( "Barcode" ).setAttribute( "loadsrc", "../x.png" );
		// With docId moved to sub, ../x.png resolves to the parent folder, outside the document's
		// folder, and the test expects no image to load.
		doc.docId = sub.getPath() + File.separator;
		assertNull( ( (BarcodeItem) BarcodeItem.fromXml( xml, doc ) ).getImage() );
	}
}
