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
 * Takes the pages' text in reading order (top to bottom, a row left to right) and writes it to UTF-8 text files.
 * ^page^ and ^totalpage^ become the page number and the page count.
 */
public class TextExporter extends PageExporter
{
    /** true writes the items of a row as one line joined by tabs; false writes one line per item. */
    private boolean keepRows;

    public TextExporter(UbiDocument owner, UbiDoc doc, String path, boolean keepRows)
    {
        super(owner, doc, path);
        this.keepRows = keepRows;
    }

    /** The text of every page */
    public String[] listPages()
    {
        String[] pages = new String[doc.getPageCount()];
        for(int i = 0; i < pages.length; i++) pages[i] = pageText(i + 1);
        return pages;
    }

    /**
     * Writes pages from to to (from 1, the end at most the page count). With perPage each page goes to a file
     * "name_number.ext", otherwise all go to the one file of the path, pages separated by form feeds (\f). A layout
     * name, when there is one, is written as the file's first line.
     */
    public void export(int from, int to, boolean perPage) throws IOException
    {
        to = Math.min(to, doc.getPageCount());
        Writer w = perPage ? null : open(path);
        for(int n = from; n <= to; n++)
        {
            if(perPage) w = open(numbered(path, n));
            else if(n > from) w.write("\f");
            w.write(pageText(n));
            if(perPage) w.close();
        }
        if(!perPage) w.close();
    }

    private Writer open(String file) throws IOException
    {
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        if(layoutName != null && layoutName.length() > 0) w.write(layoutName + "\n");
        return w;
    }

    /** Joins the visible text items of one page in reading order. */
    private String pageText(int n)
    {
        Page page = doc.getPage(n);
        PageList items = page.getItems();
        ArrayList texts = new ArrayList();
        for(int i = 0; i < items.size(); i++)
        {
            ReportItem item = (ReportItem)items.get(i);
            if(item.isVisible() && item.getType().equals("UbiTextItem")) texts.add(item);
        }
        Collections.sort(texts, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                ReportItem p = (ReportItem)a, q = (ReportItem)b;
                return p.getY() != q.getY() ? p.getY() - q.getY() : p.getX() - q.getX();
            }
        });
        StringBuffer sb = new StringBuffer();
        int rowTop = 0, rowHeight = -1;
        ArrayList row = new ArrayList();
        for(int i = 0; i < texts.size(); i++)
        {
            TextItem t = (TextItem)texts.get(i);
            // An item whose top is within half the row's height belongs to the same row.
            if(keepRows && rowHeight >= 0 && t.getY() < rowTop + Math.max(rowHeight, 1) / 2.0)
            {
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
        if(row.isEmpty()) return;
        Collections.sort(row, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((ReportItem)a).getX() - ((ReportItem)b).getX();
            }
        });
        for(int i = 0; i < row.size(); i++)
        {
            String s = ((TextItem)row.get(i)).getText();
            s = ReplaceUtil.replace(s, "^totalpage^", "" + owner.getPageCount());
            s = ReplaceUtil.replace(s, "^page^", "" + n);
            sb.append(i > 0 ? "\t" : "").append(s);
        }
        sb.append('\n');
    }
}
