package com.quadebex.viewer.report.export.urf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import item.TextItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Jobs 4 and 5: merging documents and the repeated page list. */
public class UbiDocumentMergeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(UbiDocument d, int page)
	{
		return ((TextItem)UrfFixture.page(d, page).getItems().get(0)).getText();
	}

	/** Job 4: appended documents get their start, count and name; an inserted one replaces a page; a flat save keeps them. */
	@Test
	public void mergesAppendsAndInserts() throws Exception
	{
		File dir = tmp.getRoot();
		UbiDocument host = UrfFixture.drawn(dir, "H", 2);
		host.resetPageNames();
		host.appendDocument(UrfFixture.drawn(dir, "B", 1));
		UbiDocument c = UrfFixture.drawn(dir, "C", 3);
		c.saveDocument();
		host.appendDocumentFrom(new File(dir, "C.urf").getPath());
		UbiDocument d = UrfFixture.empty(dir, "D");
		d.setTextSpacing(7);
		d.createGraphics().drawString("D", 40, 60);
		host.insertDocument(2, d);

		assertEquals(6, host.getPageCount());
		assertEquals(Arrays.asList("H ^page^/^totalpage^", "D", "B ^page^/^totalpage^", "C ^page^/^totalpage^"),
				Arrays.asList(text(host, 1), text(host, 2), text(host, 3), text(host, 4)));
		assertArrayEquals(new int[] {1, 3, 4, 2, 1, 3}, new int[] {host.getStartIndex(0), host.getStartIndex(1), host.getStartIndex(2),
				host.getPageCountAt(0), host.getPageCountAt(1), host.getPageCountAt(2)});
		// page 3 (document B) has a text and an image from x 40; the line, rectangle and oval add no range
		int[] ranges = host.getPageRanges(1);
		assertEquals(4, ranges.length);
		assertArrayEquals(new int[] {40, 40, 70}, new int[] {ranges[0], ranges[2], ranges[3]});
		assertEquals(4 * 6 - 2, host.getPageRanges(-1).length);
		// the host's own page still finds its font after the merges
		assertEquals("H 1/^totalpage^", UrfFixture.strings(UrfFixture.form(host, 1)).get(0));

		host.flatOutput = true;
		host.saveDocument();
		UbiDocument back = new UbiDocument(new File(dir, "H.urf").getPath());
		assertTrue(back.loadFromFile());
		assertEquals(Arrays.asList("H", "B", "C"), Arrays.asList(back.getPageNameAt(0), back.getPageNameAt(1), back.getPageNameAt(2)));
		assertEquals(4, back.getStartIndex(2));
		assertEquals(6, back.getModel().getPages().size());
	}

	/** Pages "P1".. in page-list mode with one repeating range, recorded under the page indexes and sorted. */
	private static UbiDocument pages(File dir, int count, int[] range, int[] indexes)
	{
		UbiDocument d = UrfFixture.empty(dir, "P");
		for (int n = 1; n <= count; n++) {
			if (n > 1) d.finishPage();
			d.createGraphics().drawString("P" + n, 40, 60);
		}
		Vector ranges = new Vector();
		ranges.add(range);
		d.setPageList(ranges);
		for (int i = 0; i < indexes.length; i++) d.addPageIndex(indexes[i]);
		d.sortRepeatPages();
		return d;
	}

	/** Job 5: pages of repeating page indexes are interleaved and paintPage follows the sorted order. */
	@Test
	public void paintsRepeatedPagesInSortedOrder()
	{
		UbiDocument d = pages(tmp.getRoot(), 5, new int[] {2, 3}, new int[] {1, 2, 2, 3, 3});
		String[] painted = new String[5];
		for (int n = 1; n <= 5; n++) painted[n - 1] = (String)UrfFixture.strings(UrfFixture.form(d, n)).get(0);
		assertArrayEquals(new String[] {"P1", "P2", "P4", "P3", "P5"}, painted);
	}

	@Test
	public void pageListFallsBackToThePageItself()
	{
		UbiDocument d = pages(tmp.getRoot(), 4, new int[] {1, 2}, new int[] {1, 2});
		// only two pages were recorded: display page 4 is page 4
		assertEquals("P4", UrfFixture.strings(UrfFixture.form(d, 4)).get(0));
		// an empty list turns page-list mode off
		d.setPageList(new Vector());
		assertEquals(false, d.pageListMode);
		List s = UrfFixture.strings(UrfFixture.form(d, 2));
		assertEquals("P2", s.get(0));
	}
}
