/*
 * Saves documents in each output form, loads them back and streams them page by page.
 * UrfFixture.drawn gives a document with drawn pages. The flags urfFormat, gzipOutput, flatOutput
 * and splitPages choose the form before saveDocument. loadFromFile and loadFromReader report
 * failures as false, while failed saves and writes throw. writeChunk appends one page per call to
 * a stream and counts the pages written.
 */
package com.quadebex.viewer.report.export.urf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import item.TextItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

/** Jobs 1 to 3: save, load and stream. */
public class UbiDocumentFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Assumes the page's first item is a TextItem, and the cast fails otherwise.
	 */
	private static String firstText(UbiDocument d, int page)
	{
		return ((TextItem)UrfFixture.page(d, page).getItems().get(0)).getText();
	}

	/**
	 * Reads the first two bytes, which is enough to tell XML text from the gzip mark.
	 */
	private static byte[] head(File f) throws Exception
	{
		byte[] b = new byte[2];
		FileInputStream in = new FileInputStream(f);
		in.read(b);
		in.close();
		return b;
	}

	/** Job 1: every saved form loads back with its pages. */
	@Test
	public void everySavedFormLoadsBack() throws Exception
	{
		// The name sets the flags. For example, "gzipxml" gives urfFormat false and gzipOutput
		// true, with neither flat nor split, and it saves to rep.xml.
		String[] forms = {"urf", "xml", "gzip", "gzipxml", "flat", "split"};
		for (int i = 0; i < forms.length; i++) {
			File dir = tmp.newFolder(forms[i]);
			UbiDocument d = UrfFixture.drawn(dir, "rep", 2);
			d.urfFormat = !forms[i].endsWith("xml");
			d.gzipOutput = forms[i].startsWith("gzip");
			d.flatOutput = forms[i].equals("flat");
			d.splitPages = forms[i].equals("split");
			d.saveDocument();
			// A split save writes one file per page with an _n suffix. Any other save writes one
			// file whose extension follows urfFormat.
			String[] files = d.splitPages ? new String[] {"rep_1.urf", "rep_2.urf"} : new String[] {d.urfFormat ? "rep.urf" : "rep.xml"};
			for (int f = 0; f < files.length; f++) {
				UbiDocument back = new UbiDocument(new File(dir, files[f]).getPath());
				assertTrue(forms[i], back.loadFromFile());
				// Each split file holds one page, so its only page is checked. Otherwise page 2,
				// the last page, is checked.
				int pages = d.splitPages ? 1 : 2;
				assertEquals(forms[i], pages, back.getModel().getPages().size());
				assertEquals(forms[i], "rep ^page^/^totalpage^", firstText(back, pages));
				// The drawn fixture puts five items on each page.
				assertEquals(forms[i], 5, UrfFixture.page(back, pages).getItems().size());
			}
			// a packed file is neither XML text nor gzip; an unpacked gzip file starts with the gzip mark
			byte[] b = head(new File(dir, files[0]));
			// The first byte is '<' only for plain XML. For "xml" both sides are false, and for
			// "urf" or "gzip" both are true.
			assertEquals(forms[i], d.urfFormat || d.gzipOutput, b[0] != '<');
			// Only "gzipxml" must start with 0x1f 0x8b. "gzip" keeps urfFormat on and is expected
			// not to show the mark.
			assertEquals(forms[i], forms[i].equals("gzipxml"), b[0] == (byte)0x1f && b[1] == (byte)0x8b);
		}
	}

	/** Job 2: the file forms and a reader load the geometry, header and footer; DocInfo names repeated in a row are renamed. */
	@Test
	public void loadsGeometryAndMergedDocInfo() throws Exception
	{
		File dir = tmp.getRoot();
		UbiDocument d = UrfFixture.drawn(dir, "rep", 1);
		d.urfFormat = false;
		d.saveDocument();
		// Five DocInfo entries are added to the XML string only, not to the saved file.
		String xml = UrfFixture.xml(d).replace("</Doc>", "<DocInfo startindex=\"1\" pagecount=\"2\" docname=\"A\"/><DocInfo startindex=\"3\" pagecount=\"1\" docname=\"A\"/>"
				+ "<DocInfo startindex=\"4\" pagecount=\"1\" docname=\"B\"/><DocInfo startindex=\"5\" pagecount=\"3\" docname=\"A\"/><DocInfo startindex=\"8\" pagecount=\"1\" docname=\"A\"/></Doc>");
		// legacyFormat makes this document read rep.xml from disk as legacy XML. The second
		// document is loaded from the edited string.
		UbiDocument legacy = new UbiDocument(new File(dir, "rep.xml").getPath());
		legacy.legacyFormat = true;
		UbiDocument[] loaded = {legacy, UrfFixture.load(dir, xml)};
		assertTrue(legacy.loadFromFile());
		for (int i = 0; i < loaded.length; i++) {
			UbiDocument l = loaded[i];
			// Order checked: width, height, right, bottom, left, top.
			assertArrayEquals(new int[] {600, 842, 540, 760, 30, 40}, new int[] {l.getPageWidth(), l.getPageHeight(), l.getRightMargin(), l.getBottomMargin(), l.getLeftMargin(), l.getTopMargin()});
			assertEquals("head", l.getHeaderText());
			assertEquals("foot", l.getFooterText());
			assertEquals("layout", l.getLayoutName());
		}
		UbiDocument merged = loaded[1];
		assertTrue(merged.isMultiDocument());
		// An entry with the same name as the one just before it gets its list position as a
		// suffix. Entry 1 repeats A, giving A1, and entry 4 repeats A, giving A4. Entry 3 follows
		// B and stays A.
		String[] names = {"A", "A1", "B", "A", "A4"};
		for (int i = 0; i < names.length; i++) assertEquals(names[i], merged.getPageNameAt(i));
		// The fourth entry starts at 5 and counts 3.
		assertEquals(5, merged.getStartIndex(3));
		assertEquals(3, merged.getPageCountAt(3));
		// The legacy document came from the file, which has no DocInfo entries.
		assertFalse(legacy.isMultiDocument());
	}

	@Test
	public void loadFailuresReturnFalse() throws Exception
	{
		File dir = tmp.getRoot();
		UbiDocument d = UrfFixture.drawn(dir, "rep", 1);
		d.saveDocument();
		UbiDocument legacy = new UbiDocument(new File(dir, "rep.urf").getPath());
		legacy.legacyFormat = true;
		// Every failure here returns false: a packed file read as legacy XML, a missing file, and
		// truncated XML from a reader.
		assertFalse("a packed file is not legacy XML", legacy.loadFromFile());
		assertFalse(new UbiDocument(new File(dir, "none.urf").getPath()).loadFromFile());
		assertFalse(new UbiDocument("x.urf").loadFromReader(new StringReader("<Doc><Page>")));
	}

	/**
	 * A path without a dot makes saveDocument throw StringIndexOutOfBoundsException itself, not a
	 * wrapped exception.
	 */
	@Test(expected = StringIndexOutOfBoundsException.class)
	public void aFileNameWithoutDotIsRethrown() throws Exception
	{
		UbiDocument d = UrfFixture.drawn(tmp.getRoot(), "rep", 1);
		d.setFilePath(new File(tmp.getRoot(), "nodot").getPath());
		d.saveDocument();
	}

	/** A file that cannot be written fails the save, split and flat alike. */
	@Test
	public void aPageThatCannotBeWrittenFailsTheSave() throws Exception
	{
		File dir = tmp.getRoot();
		UbiDocument d = UrfFixture.drawn(dir, "rep", 2);
		// Folders take the names of the output files, so opening those files for writing fails.
		new File(dir, "rep_2.urf").mkdir();
		new File(dir, "rep.urf").mkdir();
		d.splitPages = true;
		assertThrows(IOException.class, d::saveDocument);
		d.splitPages = false;
		d.flatOutput = true;
		assertThrows(IOException.class, d::saveDocument);
	}

	/** Job 3: writeChunk writes the XML declaration once and then the pages in turn; closed, the stream loads. */
	@Test
	public void streamsPageByPage() throws Exception
	{
		UbiDocument d = UrfFixture.drawn(tmp.getRoot(), "rep", 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each call returns the bytes it wrote, so together the two calls account for the whole
		// stream.
		long first = d.writeChunk(out, 0);
		long second = d.writeChunk(out, 1);
		String s = out.toString("UTF-8");
		assertEquals(out.size(), first + second);
		assertEquals(s.indexOf("<?xml"), s.lastIndexOf("<?xml"));
		assertTrue(s.indexOf("number=\"1\"") < s.indexOf("number=\"2\""));
		assertEquals(2, d.getElementCount());
		// The stream leaves the root element open, so "</Doc>" is added before loading.
		UbiDocument back = UrfFixture.load(tmp.getRoot(), s + "</Doc>");
		assertEquals(2, back.getModel().getPages().size());
		List items = UrfFixture.page(back, 2).getItems();
		assertEquals("rep ^page^/^totalpage^", ((TextItem)items.get(0)).getText());
		// a failed write is thrown, and the page is not counted as written
		UbiDocument e = UrfFixture.drawn(tmp.newFolder(), "rep", 1);
		// Throws on every byte.
		OutputStream full = new OutputStream() {
			public void write(int b) throws IOException { throw new IOException("full"); }
		};
		assertThrows(IOException.class, () -> e.writeChunk(full, 0));
		// The page count stays at 0 after the failed write.
		assertEquals(0, e.getElementCount());
	}
}
