package com.quadebex.viewer.report.export.urf;

import barcode.item.Page;
import barcode.item.PageList;
import barcode.item.ReportItem;
import barcode.item.UbiDoc;
import item.TextItem;

import com.quadebex.common.util.ReplaceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 페이지의 글자를 읽는 순서(위에서 아래, 같은 줄은 왼쪽에서 오른쪽)대로 뽑아 UTF-8 텍스트 파일로 쓴다.
 * ^page^ 와 ^totalpage^ 는 페이지 번호와 전체 페이지 수로 바꾼다.
 */
public class TextExporter extends PageExporter {
	/** true 이면 같은 줄의 항목을 탭으로 이어 한 줄로 쓰고, false 이면 항목마다 한 줄로 쓴다. */
	private boolean keepRows;

	public TextExporter(UbiDocument owner, UbiDoc doc, String path, boolean keepRows)
	{
		super(owner, doc, path);
		this.keepRows = keepRows;
	}

	/** 모든 페이지의 글자 */
	public String[] listPages()
	{
		String[] pages = new String[doc.getPageCount()];
		for (int i = 0; i < pages.length; i++) pages[i] = pageText(i + 1);
		return pages;
	}

	/**
	 * from 에서 to 페이지까지(1부터, 끝은 페이지 수까지) 쓴다. perPage 이면 페이지마다 "이름_번호.확장자" 파일에,
	 * 아니면 경로의 한 파일에 페이지 사이를 폼 피드(\f)로 나누어 쓴다. 레이아웃 이름이 있으면 파일의 첫 줄에 쓴다.
	 */
	public void export(int from, int to, boolean perPage) throws IOException
	{
		to = Math.min(to, doc.getPageCount());
		Writer w = perPage ? null : open(path);
		for (int n = from; n <= to; n++) {
			if (perPage) w = open(numbered(path, n));
			else if (n > from) w.write("\f");
			w.write(pageText(n));
			if (perPage) w.close();
		}
		if (!perPage) w.close();
	}

	private Writer open(String file) throws IOException
	{
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		if (layoutName != null && layoutName.length() > 0) w.write(layoutName + "\n");
		return w;
	}

	/** 한 페이지의 보이는 글자 항목을 읽는 순서로 잇는다. */
	private String pageText(int n)
	{
		Page page = doc.getPage(n);
		PageList items = page.getItems();
		ArrayList texts = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			ReportItem item = (ReportItem)items.get(i);
			if (item.isVisible() && item.getType().equals("UbiTextItem")) texts.add(item);
		}
		Collections.sort(texts, new Comparator() {
			public int compare(Object a, Object b)
			{
				ReportItem p = (ReportItem)a, q = (ReportItem)b;
				return p.getY() != q.getY() ? p.getY() - q.getY() : p.getX() - q.getX();
			}
		});
		StringBuffer sb = new StringBuffer();
		int rowTop = 0, rowHeight = -1;
		ArrayList row = new ArrayList();
		for (int i = 0; i < texts.size(); i++) {
			TextItem t = (TextItem)texts.get(i);
			// 위쪽이 줄의 높이 절반 안에 드는 항목은 같은 줄이다.
			if (keepRows && rowHeight >= 0 && t.getY() < rowTop + Math.max(rowHeight, 1) / 2.0) {
				row.add(t);
				continue;
			}
			appendRow(sb, row, n);
			row.clear();
			row.add(t);
			rowTop = t.getY();
			rowHeight = t.getHeight();
		}
		appendRow(sb, row, n);
		return sb.toString();
	}

	private void appendRow(StringBuffer sb, ArrayList row, int n)
	{
		if (row.isEmpty()) return;
		Collections.sort(row, new Comparator() {
			public int compare(Object a, Object b)
			{
				return ((ReportItem)a).getX() - ((ReportItem)b).getX();
			}
		});
		for (int i = 0; i < row.size(); i++) {
			String s = ((TextItem)row.get(i)).getText();
			s = ReplaceUtil.replace(s, "^totalpage^", "" + owner.getPageCount());
			s = ReplaceUtil.replace(s, "^page^", "" + n);
			sb.append(i > 0 ? "\t" : "").append(s);
		}
		sb.append('\n');
	}
}
