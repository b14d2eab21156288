/*
 * Wraps a UbiDoc page model together with the report's page geometry and its header and footer
 * text. It builds the model fresh or loads it from a file or a string. It saves the model as one
 * file, one file per page, or page by page to a stream. It paints any page onto a Graphics2D:
 * paintPage calls drawPageItems, which calls one draw method per item type, and most draw methods
 * branch on the concrete graphics class, so one page feeds the screen, spreadsheet, grid, text,
 * rich, layout, slide and simple document outputs. Merged documents keep per-document start pages,
 * page counts and names in parallel vectors, written out as DocInfo elements.
 */
package com.quadebex.viewer.report.export.urf;

import barcode.item.BarcodeItem;
import barcode.item.BorderResource;
import item.CircleItem;
import barcode.item.ColorResource;
import item.DrmItem;
import item.EmbeddedItem;
import barcode.item.FontResource;
import item.ImageItem;
import barcode.item.ImageResource;
import item.LineItem;
import barcode.item.LineResource;
import barcode.item.Page;
import barcode.item.PageList;
import item.RectangleItem;
import barcode.item.ReportItem;
import item.TextItem;
import barcode.item.UbiDoc;
import barcode.item.XmlAttrs;

import layout.BorderStyles;
import html.layout.CjkFontMapper;
import layout.LinePainter;

import screen.ScreenGraphics;

import excel.ExcelGraphics;

import excelgrid.GridExcelGraphics;

import textdoc.TextDocGraphics;

import richdoc.RichDocGraphics;

import layoutdoc.LayoutDocGraphics;

import simpledoc.SimpleDocGraphics;

import form.FormGraphics;

import container.ContainerPainter;

import script.Script;

import scriptengine.ScriptCompiler;

import document.ReportDocument;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import com.quadebex.common.util.FontUtil;
import com.quadebex.common.util.ImageUtil;
import com.quadebex.common.util.MathUtil;
import com.quadebex.common.util.ReplaceUtil;
import com.quadebex.common.util.XmlUtil;
import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class UbiDocument implements ReportDocument
{
    private final float dashPattern[] = {10, 0};
    private final BasicStroke outlineStroke = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dashPattern, 0);

    /**
     * Path of the file being written or read. Its directory becomes doc.docId, and its name up to
     * the last dot names the output files, so the name must contain a dot when saving.
     */
    private String filePath;
    private Image image;
    private int pageWidth;
    private int pageHeight;
    private int leftMargin;
    private int contentWidth;
    private int contentHeight;
    private int marginTop;
    /**
     * Shared counter with several roles. writeChunk reads it as the zero-based index of the next
     * page to write. addPageIndex numbers elements with it in pageListMode. Loading and appending
     * set it to the model's page count. finishPage and insertPageBreak add pages only while it is
     * zero or more.
     */
    private int elementCount;
    private String headerText;
    private String footerText;
    private UbiDoc doc;
    /**
     * 1-based number of the page last given to paintPage. drawTextItem substitutes it for ^page^,
     * so it must be set before that page's text is drawn.
     */
    private int currentPage = 1;
    public String documentType = "Form";
    /**
     * Copied into the model's font-revision flag on every save and read back from it on load. When
     * true, the default text branch lays text out in unscaled units and subtracts padding.
     */
    private boolean excelKeepOrgLayout = true;
    public boolean urfFormat = true;
    public boolean gzipOutput = false;
    public boolean splitPages = false;
    public boolean flatOutput = false;
    public boolean indexedOutput = false;
    public boolean legacyFormat = false;
    /**
     * Also pushed into the model as its service id whenever a model exists at the time it is set.
     */
    private String exportOrgImagePath = "";
    public boolean autoOpen = false;
    /**
     * True only while setPageList holds a non-empty vector. It turns on the bookkeeping in
     * addPageIndex and the reordered page lookup in paintPage.
     */
    public boolean pageListMode = false;
    private String layoutName;
    /**
     * Each entry is an int[2] holding an inclusive range of page keys; findRange scans the entries
     * in order.
     */
    private Vector pageList = null;
    /**
     * Built by sortRepeatPages. Position i - 1 holds the element number, as a string, that
     * paintPage shows as page i in pageListMode.
     */
    private Vector sortedIndexes = null;
    /**
     * Maps a page index string to the list of element numbers, also strings, that addPageIndex
     * recorded for that page.
     */
    private Hashtable pageElements = null;
    /**
     * When true, groups drawn on the screen go through an off-screen image in drawEmbedded instead
     * of being painted directly.
     */
    public boolean groupSupported = true;
    private UbiViewer viewer = null;
    /**
     * Once true it stays true: set when an appended or inserted document differs in geometry,
     * header or footer text.
     */
    private boolean layoutChanged = false;
    private boolean multiDocument = false;
    /**
     * docStarts, docPageCounts and docNames run in parallel with one entry per merged document;
     * starts are 1-based page numbers within the merged model.
     */
    private Vector docStarts;
    private Vector docPageCounts;
    private Vector docNames;
    public boolean rootElementOutput = false;
    public CjkFontMapper translator = null;
    /**
     * Dynamic text items of the page last drawn by drawPageItems, in drawing order, or null when
     * that page had none.
     */
    private ArrayList dynamicTextItems = null;
    /**
     * Non-null only while paintPage runs; outside that window resolveFont returns a fixed fallback
     * font.
     */
    private Hashtable fontCache;

    /**
     * Only records the path. The model stays null until loadFromFile or loadFromReader succeeds,
     * so every method that reads doc needs a load first.
     */
    public UbiDocument(String str)
    {
        filePath = str;
        image = null;
        elementCount = 0;
        marginTop = 0;
        contentHeight = 0;
        contentWidth = 0;
        pageHeight = 0;
        pageWidth = 0;
        doc = null;
        fontCache = null;
        pageListMode = false;
        pageList = null;
    }

    /**
     * Builds an empty model and stores the geometry in model slots that loading reads back the
     * same way: the page width goes into margin-left, the page height into margin-right, the left
     * margin into columns, and the leftover bottom and right space into bottom margin and rows.
     */
    public UbiDocument(Image image, String path, int pageWidth, int pageHeight, int contentWidth, int contentHeight, int leftMargin, int marginTop, String headerText, String footerText, 
            String layoutName)
    {
        this.image = image;
        filePath = path;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.leftMargin = leftMargin;
        this.marginTop = marginTop;
        this.headerText = headerText;
        this.footerText = footerText;
        pageListMode = false;
        pageList = null;
        doc = new UbiDoc();
        doc.setMarginLeft(pageWidth);
        doc.setMarginRight(pageHeight);
        doc.setMarginTop(marginTop);
        // The bottom slot holds the leftover height. pageHeight 800, marginTop 40 and
        // contentHeight 700 store 60, and loading rebuilds 800 - (40 + 60) = 700.
        doc.setMarginBottom(pageHeight - (marginTop + contentHeight));
        doc.setColumns(leftMargin);
        // Rows holds what is left of the page width after the left margin and the content width. With
        // pageWidth 600, leftMargin 30 and contentWidth 540 it is 30, and loading rebuilds 600 - (30
        // + 30) = 540.
        doc.setRows(pageWidth - (leftMargin + contentWidth));
        // Header text, footer text and layout name are stored in the model's title, author and
        // subject, and loading restores them from there.
        doc.setTitle(headerText);
        doc.setAuthor(footerText);
        doc.setSubject(layoutName);
        fontCache = null;
        // A backslash is tried first, then a slash. With neither, dir stays empty and the
        // separator is a slash, so "a.urf" gives docId "/" while "C:\out\a.urf" gives "C:\out\".
        // Every save and load method repeats this split.
        String separator = "\\";
        String dir = "";
        int separatorIndex = path.lastIndexOf(separator);
        if(separatorIndex == -1)
        {
            separator = "/";
            separatorIndex = path.lastIndexOf("/");
        }
        if(separatorIndex > -1)
            dir = path.substring(0, separatorIndex);
        // docId is the directory prefix joined to image paths later, as in drawPageItems,
        // drawBarcode and drawImageContent.
        doc.docId = dir + separator;
    }

    public final UbiDoc getModel()
    {
        return doc;
    }

    /**
     * Stores the value as the model's document index; no other text setting changes.
     */
    public final void setTextSpacing(int i)
    {
        doc.setDocIndex(i);
    }

    public final int getPageCount()
    {
        return doc.getPageCount();
    }

    /**
     * Writes the value into the model's page count, the same value getPageCount returns.
     */
    public final void setCurrentPageIndex(int i)
    {
        doc.setPageCount(i);
    }

    public final String getLayoutName()
    {
        return layoutName;
    }

    public final void setLayoutName(String s)
    {
        layoutName = s;
    }

    public final int getPageWidth()
    {
        return pageWidth;
    }

    public final int getPageHeight()
    {
        return pageHeight;
    }

    /**
     * The zoom is kept in the model's page-width slot, which getLineWidthScale reads back.
     */
    public final void setZoom(double d)
    {
        doc.setPageWidth(d);
    }

    public final double getLineWidthScale()
    {
        return doc.getPageWidth();
    }

    /**
     * setPageMargin and getPageSpacing share the model's page-height slot.
     */
    public final void setPageMargin(double d)
    {
        doc.setPageHeight(d);
    }

    public final double getPageSpacing()
    {
        return doc.getPageHeight();
    }

    /**
     * Returns the stored content width, the value the constructor received as contentWidth.
     */
    public final int getRightMargin()
    {
        return contentWidth;
    }

    /**
     * Returns the stored content height.
     */
    public final int getBottomMargin()
    {
        return contentHeight;
    }

    public final int getLeftMargin()
    {
        return leftMargin;
    }

    public final int getTopMargin()
    {
        return marginTop;
    }

    public final void setFilePath(String s)
    {
        filePath = s;
    }

    public final void setBackgroundColor(Color color)
    {
        doc.setBackground(color);
    }

    public final void setDocumentName(String s)
    {
        doc.setDocName(s);
    }

    /**
     * Returns "" when no names were collected or the entry is null. An index past the end of the
     * vector throws.
     */
    public final String getPageNameAt(int i)
    {
        if(docNames == null || docNames.get(i) == null)
            return "";
        else
            return docNames.get(i).toString();
    }

    /**
     * Callers can pass a negative value to stop finishPage and insertPageBreak from adding pages.
     */
    public final void setElementCount(int i)
    {
        elementCount = i;
    }

    public final int getElementCount()
    {
        return elementCount;
    }

    public final void setRootElementOutput(boolean flag)
    {
        rootElementOutput = flag;
    }

    public final void setTranslator(CjkFontMapper cjkfontmapper)
    {
        translator = cjkfontmapper;
    }

    /**
     * Adds a page only while elementCount is zero or more, so after setElementCount(-1) this call
     * does nothing.
     */
    public final void finishPage()
    {
        if(elementCount >= 0)
            doc.addPage();
    }

    public final void insertPageBreak(boolean flag, String s)
    {
        if(elementCount >= 0)
            doc.addNamedPage(flag, s);
    }

    /**
     * Returns false for a page number the model has no page for, instead of throwing.
     */
    public final boolean isPageEnabled(int i)
    {
        Page page = doc.getPage(i);
        if(page == null)
            return false;
        else
            return page.isEnabled();
    }

    public final String getPageTitle(int i)
    {
        Page page = doc.getPage(i);
        if(page == null)
            return "";
        else
            return page.getTitle();
    }

    /**
     * Every call advances elementCount. In pageListMode it also files the new count under the page
     * key. Starting from zero, calls with 1, 1 and 2 give {"1": ["1", "2"], "2": ["3"]}, which
     * sortRepeatPages later reorders.
     */
    public final void addPageIndex(int i)
    {
        elementCount++;
        String s = Integer.toString(i);
        Vector vector = null;
        if(pageListMode)
        {
            // The first call creates the table and its first list together, so later calls only
            // need to create missing lists.
            if(pageElements == null)
            {
                pageElements = new Hashtable();
                vector = new Vector();
                vector.add(Integer.toString(elementCount));
                pageElements.put(s, vector);
            } else
            {
                vector = (Vector)pageElements.get(s);
                if(vector == null)
                {
                    vector = new Vector();
                    pageElements.put(s, vector);
                }
                vector.add(Integer.toString(elementCount));
            }
        }
    }

    /**
     * Writes the page after the current elementCount and returns the number of bytes written, so
     * repeated calls stream the pages in order.
     */
    public final long writeChunk(OutputStream outputstream, int i)
        throws IOException
    {
        // elementCount advances once the page is written, so the next call moves on to the next
        // page. A failed write is thrown and does not advance it.
        long l = writeChunkPart(outputstream, i);
        elementCount++;
        return l;
    }

    /**
     * Moves the writeChunk cursor on by one without writing anything, which skips a page.
     */
    public final void nextElement()
    {
        elementCount++;
    }

    public final void setExportOrgImagePath(String s)
    {
        exportOrgImagePath = s;
        if(doc != null)
            doc.setServiceId(exportOrgImagePath);
    }

    /**
     * True after a load found DocInfo children, or after any call to appendDocument.
     */
    public final boolean isMultiDocument()
    {
        return multiDocument;
    }

    /**
     * Parses the stored start page of merged document i. It throws when no documents were recorded
     * or i is out of range.
     */
    public final int getStartIndex(int i)
    {
        return Integer.parseInt(docStarts.get(i).toString());
    }

    public final int getPageCountAt(int i)
    {
        return Integer.parseInt(docPageCounts.get(i).toString());
    }

    /**
     * Emits one self-closing DocInfo element per merged document. docNames needs at least as many
     * entries as docStarts, each non-null. A document named A that starts at page 6 with 3 pages
     * gives startindex="6" pagecount="3" docname="A".
     */
    private void writeDocInfo(Writer writer)
        throws IOException
    {
        if(docStarts != null && docPageCounts != null)
        {
            for(int i = 0; i < docStarts.size(); i++)
            {
                int start = Integer.parseInt(docStarts.get(i).toString());
                int count = Integer.parseInt(docPageCounts.get(i).toString());
                String name = docNames.get(i).toString();
                writer.write("<DocInfo ");
                writer.write("startindex=\"" + start + "\" ");
                writer.write("pagecount=\"" + count + "\" ");
                writer.write("docname=\"" + escapeAttribute(name) + "\"");
                writer.write("/>\n");
            }

        }
    }

    // Escapes a value for use inside a double-quoted XML attribute.
    private static String escapeAttribute(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == '&')
                stringbuffer.append("&amp;");
            else
            if(c == '<')
                stringbuffer.append("&lt;");
            else
            if(c == '>')
                stringbuffer.append("&gt;");
            else
            if(c == '"')
                stringbuffer.append("&quot;");
            else
                stringbuffer.append(c);
        }

        return stringbuffer.toString();
    }

    /**
     * splitPages writes one file per page. Otherwise writeSingleFile chooses between a JDOM tree
     * and the flat writer that adds DocInfo entries.
     */
    public final void saveDocument()
        throws IOException
    {
        if(splitPages)
            writeSplitFiles();
        else
            writeSingleFile();
    }

    /**
     * Each call returns a new UrfGraphics over the current model and the image given to the
     * constructor.
     */
    public final Graphics2D createGraphics()
    {
        return new UrfGraphics(doc, image);
    }

    /**
     * Uses an empty output path with the layout name set and returns the exporter's page list.
     */
    public final String[] listTextPages(boolean flag)
    {
        TextExporter exporter = new TextExporter(this, doc, "", flag);
        exporter.setLayoutName(layoutName);
        return exporter.listPages();
    }

    /**
     * Builds a TextExporter for path s and the flag, then passes i, j and flag1 straight to its
     * export.
     */
    public final void writeTextTo(String s, int i, int j, boolean flag, boolean flag1)
        throws IOException
    {
        TextExporter exporter = new TextExporter(this, doc, s, flag);
        exporter.setLayoutName(layoutName);
        exporter.export(i, j, flag1);
    }

    /**
     * Same steps as writeTextTo, but through a BinaryExporter.
     */
    public final void writeBinaryTo(String s, int i, int j, boolean flag, boolean flag1)
        throws IOException
    {
        BinaryExporter exporter = new BinaryExporter(this, doc, s, flag);
        exporter.setLayoutName(layoutName);
        exporter.export(i, j, flag1);
    }

    /**
     * Writes each page to its own file, named after the base name plus a 1-based suffix: for
     * C:\out\rep.urf, page 2 goes to C:\out\rep_2.urf. Each page gets its own Doc root, filled by
     * writePage. No gzip step runs on this path.
     */
    private final void writeSplitFiles()
        throws IOException
    {
        String extension = ".urf";
        String dir = "";
        String fileName = filePath;
        // With urfFormat off, files end in .xml and are never packed.
        if(!urfFormat)
            extension = ".xml";
        String separator = "\\";
        int separatorIndex = filePath.lastIndexOf(separator);
        if(separatorIndex == -1)
        {
            separator = "/";
            separatorIndex = filePath.lastIndexOf("/");
        }
        if(separatorIndex > -1)
        {
            dir = filePath.substring(0, separatorIndex);
            fileName = filePath.substring(separatorIndex + 1, filePath.length());
        }
        // The flags and docId are set on the model once, before the loop, and apply to every page.
        doc.setFontRevision(excelKeepOrgLayout);
        doc.hasPageFlag = flatOutput;
        doc.docId = dir + separator;
        doc.enableNoPage = indexedOutput;
        for(int j = 0; j < doc.getPageCount(); j++)
        {
            // The file name needs a dot. With none, lastIndexOf returns -1 and substring throws
            // before any file is opened.
            String baseName = fileName.substring(0, fileName.lastIndexOf("."));
            String outputPath = dir + separator + baseName + "_" + (j + 1) + extension;
            Page page = doc.getPage(j + 1);
            Element element1 = new Element("Doc");
            Document document2 = new Document(element1);
            doc.writePage(element1, page);
            // A failure on one page closes its file and is rethrown, so no later page is written.
            FileOutputStream fileoutputstream = null;
            try
            {
                // The output is indented with two spaces and broken into new lines.
                XMLOutputter xmloutputter = new XMLOutputter("  ", true);
                fileoutputstream = new FileOutputStream(outputPath);
                OutputStreamWriter outputstreamwriter = new OutputStreamWriter(fileoutputstream, "UTF-8");
                xmloutputter.output(document2, outputstreamwriter);
                outputstreamwriter.close();
                // Packing starts only after the writer is closed, so it works on the complete
                // file.
                if(urfFormat)
                    XmlUtil.packFile(outputPath);
            }
            catch(Exception exception)
            {
                if(fileoutputstream != null)
                    fileoutputstream.close();
                throw exception;
            }
        }

        // Reset only after every page was written; an exception leaves hasPageFlag as set above.
        doc.hasPageFlag = false;
    }

    /**
     * Builds the whole model under one Doc root and writes it in a single pass, gzipped when
     * gzipOutput is set. With flatOutput it goes to writeWithDocInfo instead, so DocInfo entries
     * can be added after the model.
     */
    private final void writeSingleFile()
        throws IOException
    {
        if(flatOutput)
        {
            writeWithDocInfo();
            return;
        }
        Element element1 = new Element("Doc");
        Document document2 = new Document(element1);
        String extension = ".urf";
        String dir = "";
        String fileName = filePath;
        if(!urfFormat)
            extension = ".xml";
        String separator = "\\";
        int separatorIndex = filePath.lastIndexOf(separator);
        if(separatorIndex == -1)
        {
            separator = "/";
            separatorIndex = filePath.lastIndexOf("/");
        }
        if(separatorIndex > -1)
        {
            dir = filePath.substring(0, separatorIndex);
            fileName = filePath.substring(separatorIndex + 1, filePath.length());
        }
        // flatOutput is false here, because the flat case returned early, so hasPageFlag is set to
        // false.
        doc.hasPageFlag = flatOutput;
        doc.enableNoPage = indexedOutput;
        doc.docId = dir + separator;
        doc.setFontRevision(excelKeepOrgLayout);
        doc.writeTo(element1);
        FileOutputStream fileoutputstream = null;
        try
        {
            XMLOutputter xmloutputter = new XMLOutputter("  ", true);
            String baseName = fileName.substring(0, fileName.lastIndexOf("."));
            // For C:\out\rep.urf the output is C:\out\rep.urf again, or C:\out\rep.xml when
            // urfFormat is off. The name also needs a dot here.
            String outputPath = dir + separator + baseName + extension;
            fileoutputstream = new FileOutputStream(outputPath);
            if(gzipOutput)
            {
                // Closing the writer flushes it and closes the GZIP stream beneath it, which
                // finishes the compressed data before the file is packed.
                GZIPOutputStream gzipoutputstream = new GZIPOutputStream(fileoutputstream);
                OutputStreamWriter outputstreamwriter = new OutputStreamWriter(gzipoutputstream, "UTF-8");
                xmloutputter.output(document2, outputstreamwriter);
                outputstreamwriter.close();
                gzipoutputstream.close();
                fileoutputstream.close();
            } else
            {
                OutputStreamWriter outputstreamwriter1 = new OutputStreamWriter(fileoutputstream, "UTF-8");
                xmloutputter.output(document2, outputstreamwriter1);
                outputstreamwriter1.close();
            }
            // With both gzipOutput and urfFormat set, the gzipped file is packed as well.
            if(urfFormat)
                XmlUtil.packFile(outputPath);
        }
        catch(Exception exception)
        {
            if(fileoutputstream != null)
                fileoutputstream.close();
            throw exception;
        }
    }

    /**
     * Writes only the page numbered elementCount + 1, through the model's writeStream, and returns
     * the bytes counted. The XML declaration goes first only when elementCount is 0 and i is 0; it
     * is 39 bytes in UTF-8 and counts toward the total.
     */
    private final long writeChunkPart(OutputStream outputstream, int i)
        throws IOException
    {
        String dir = "";
        String separator = "\\";
        int separatorIndex = filePath.lastIndexOf(separator);
        if(separatorIndex == -1)
        {
            separator = "/";
            separatorIndex = filePath.lastIndexOf("/");
        }
        if(separatorIndex > -1)
        {
            dir = filePath.substring(0, separatorIndex);
        }
        doc.setFontRevision(excelKeepOrgLayout);
        doc.hasPageFlag = flatOutput;
        doc.docId = dir + separator;
        doc.enableNoPage = indexedOutput;
        // The viewer is handed to the model before writing, as writeWithDocInfo also does.
        doc.setViewer(viewer);
        Page page = doc.getPage(elementCount + 1);
        long l = 0L;
        try
        {
            if(elementCount == 0 && i == 0)
            {
                byte abyte0[] = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8");
                l += abyte0.length;
                outputstream.write(abyte0);
            }
            // i == 0 is passed on as writeStream's boolean argument, so it means the same there as
            // for the declaration test.
            l += doc.writeStream(outputstream, page, i == 0);
        }
        catch(Exception exception)
        {
            // Exceptions pass through unchanged, and elementCount has not moved yet, so a retry
            // writes the same page.
            throw exception;
        }
        return l;
    }

    /**
     * Writes the declaration, then the model through doc.writeTo(Writer), then one DocInfo element
     * per merged document, and last the closing Doc tag. The DocInfo entries therefore sit inside
     * the root, where loading looks for them.
     */
    private final void writeWithDocInfo()
        throws IOException
    {
        String extension = ".urf";
        String dir = "";
        String fileName = filePath;
        if(!urfFormat)
            extension = ".xml";
        String separator = "\\";
        int separatorIndex = filePath.lastIndexOf(separator);
        if(separatorIndex == -1)
        {
            separator = "/";
            separatorIndex = filePath.lastIndexOf("/");
        }
        if(separatorIndex > -1)
        {
            dir = filePath.substring(0, separatorIndex);
            fileName = filePath.substring(separatorIndex + 1, filePath.length());
        }
        // hasPageFlag becomes true here, since only the flatOutput case of writeSingleFile calls
        // this method.
        doc.hasPageFlag = flatOutput;
        doc.enableNoPage = indexedOutput;
        doc.docId = dir + separator;
        doc.setFontRevision(excelKeepOrgLayout);
        doc.setViewer(viewer);
        FileOutputStream fileoutputstream = null;
        try
        {
            String baseName = fileName.substring(0, fileName.lastIndexOf("."));
            String outputPath = dir + separator + baseName + extension;
            fileoutputstream = new FileOutputStream(outputPath);
            if(gzipOutput)
            {
                GZIPOutputStream gzipoutputstream = new GZIPOutputStream(fileoutputstream);
                OutputStreamWriter outputstreamwriter = new OutputStreamWriter(gzipoutputstream, "UTF-8");
                outputstreamwriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                doc.writeTo(outputstreamwriter);
                writeDocInfo(outputstreamwriter);
                outputstreamwriter.write("</Doc>\n");
                outputstreamwriter.close();
                gzipoutputstream.close();
                fileoutputstream.close();
            } else
            {
                OutputStreamWriter outputstreamwriter1 = new OutputStreamWriter(fileoutputstream, "UTF-8");
                outputstreamwriter1.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                doc.writeTo(outputstreamwriter1);
                writeDocInfo(outputstreamwriter1);
                outputstreamwriter1.write("</Doc>\n");
                outputstreamwriter1.close();
            }
            if(urfFormat)
                XmlUtil.packFile(outputPath);
        }
        catch(Exception exception)
        {
            // A failure closes the file and is rethrown, so saveDocument does not return normally
            // when a flat write did not complete.
            if(fileoutputstream != null)
                fileoutputstream.close();
            throw exception;
        }
    }

    /**
     * Reads the file and rebuilds the model with docBase as its image path prefix. It reads any
     * DocInfo children into the merged-document vectors and restores the geometry fields from the
     * slots the second constructor writes. An exception is printed and returns false; fields set
     * before it stay changed.
     */
    public final boolean loadFromFile()
    {
        try
        {
            String dir = "";
            String separator = "\\";
            int separatorIndex = filePath.lastIndexOf(separator);
            if(separatorIndex == -1)
            {
                separator = "/";
                separatorIndex = filePath.lastIndexOf("/");
            }
            if(separatorIndex > -1)
                dir = filePath.substring(0, separatorIndex);
            String docBase = dir + separator;
            Document document1 = null;
            // legacyFormat picks the older reader; both return a JDOM document whose root is
            // handed to UbiDoc.load.
            if(!legacyFormat)
                document1 = XmlUtil.readDocument(filePath);
            else
                document1 = XmlUtil.readLegacyDocument(filePath);
            doc = UbiDoc.load(document1.getRootElement(), docBase);
            doc.setViewer(viewer);
            List list = document1.getRootElement().getChildren("DocInfo");
            if(list.size() > 0)
            {
                multiDocument = true;
                docStarts = new Vector();
                docPageCounts = new Vector();
                docNames = new Vector();
                // Repeated names get the entry index appended. A, A, A, B becomes A, A1, A2, B,
                // because previousName changes only when a new name arrives. Null or empty names
                // are kept as read.
                String previousName = "";
                for(int k = 0; k < list.size(); k++)
                {
                    Element info = (Element)list.get(k);
                    int startIndex = XmlAttrs.getInt(info, "startindex");
                    int pageCount = XmlAttrs.getInt(info, "pagecount");
                    String docName = XmlAttrs.getString(info, "docname");
                    if(docName != null && !docName.equals(""))
                        if(previousName.equals(docName))
                            docName = previousName + k;
                        else
                            previousName = docName;
                    docStarts.add(new Integer(startIndex));
                    docPageCounts.add(new Integer(pageCount));
                    docNames.add(docName);
                }

            }
            // Reverses the constructor's mapping: the content width comes back as pageWidth minus
            // the left margin and the rows slot, and the height likewise from the bottom margin.
            pageWidth = doc.getMarginLeft();
            pageHeight = doc.getMarginRight();
            excelKeepOrgLayout = doc.isFontRevision();
            leftMargin = doc.getColumns();
            marginTop = doc.getMarginTop();
            contentWidth = pageWidth - (leftMargin + doc.getRows());
            contentHeight = pageHeight - (marginTop + doc.getMarginBottom());
            elementCount = doc.getPageCount();
            headerText = doc.getTitle();
            footerText = doc.getAuthor();
            layoutName = doc.getSubject();
            return true;
        }
        catch(Exception exception)
        {
            System.out.println(exception.toString());
            return false;
        }
    }

    /**
     * Parses an in-memory document with the same steps as loadFromFile. filePath still supplies
     * the image directory, no legacy reader is offered, and a failure returns false without
     * printing anything.
     */
    public final boolean loadFromReader(StringReader stringreader)
    {
        try
        {
            String dir = "";
            String separator = "\\";
            int separatorIndex = filePath.lastIndexOf(separator);
            if(separatorIndex == -1)
            {
                separator = "/";
                separatorIndex = filePath.lastIndexOf("/");
            }
            if(separatorIndex > -1)
                dir = filePath.substring(0, separatorIndex);
            String docBase = dir + separator;
            Document document1 = XmlUtil.parse(stringreader);
            doc = UbiDoc.load(document1.getRootElement(), docBase);
            doc.setViewer(viewer);
            List list = document1.getRootElement().getChildren("DocInfo");
            if(list.size() > 0)
            {
                multiDocument = true;
                docStarts = new Vector();
                docPageCounts = new Vector();
                docNames = new Vector();
                String previousName = "";
                for(int k = 0; k < list.size(); k++)
                {
                    Element info = (Element)list.get(k);
                    int startIndex = XmlAttrs.getInt(info, "startindex");
                    int pageCount = XmlAttrs.getInt(info, "pagecount");
                    String docName = XmlAttrs.getString(info, "docname");
                    if(docName != null && !docName.equals(""))
                        if(previousName.equals(docName))
                            docName = previousName + k;
                        else
                            previousName = docName;
                    docStarts.add(new Integer(startIndex));
                    docPageCounts.add(new Integer(pageCount));
                    docNames.add(docName);
                }

            }
            pageWidth = doc.getMarginLeft();
            pageHeight = doc.getMarginRight();
            excelKeepOrgLayout = doc.isFontRevision();
            leftMargin = doc.getColumns();
            marginTop = doc.getMarginTop();
            contentWidth = pageWidth - (leftMargin + doc.getRows());
            contentHeight = pageHeight - (marginTop + doc.getMarginBottom());
            elementCount = doc.getPageCount();
            headerText = doc.getTitle();
            footerText = doc.getAuthor();
            layoutName = doc.getSubject();
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public final String getHeaderText()
    {
        return headerText;
    }

    public final String getFooterText()
    {
        return footerText;
    }

    /**
     * Reads the columns slot, which holds the left margin.
     */
    public final int getModelLeftMargin()
    {
        return doc.getColumns();
    }

    /**
     * Reads the model's top margin.
     */
    public final int getModelRightMargin()
    {
        return doc.getMarginTop();
    }

    public final int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Sets currentPage, builds a fresh font cache, draws the page and drops the cache, so fonts
     * are cached only within one page. In pageListMode the displayed position i is mapped through
     * sortedIndexes to the stored page.
     */
    public final void paintPage(Graphics2D graphics2d, double d, int i)
    {
        currentPage = i;
        initFontCache();
        Page page = null;
        if(pageListMode)
        {
            int j = i;
            try
            {
                if(sortedIndexes.get(i - 1) != null)
                    j = Integer.parseInt(sortedIndexes.get(i - 1).toString());
            }
            catch(Exception exception)
            {
                // Covers sortedIndexes being null or shorter than i; both throw above and fall
                // back to the unmapped page.
                j = i;
            }
            page = doc.getPage(j);
        } else
        {
            page = doc.getPage(i);
        }
        drawPageItems(graphics2d, d, page);
        clearFontCache();
    }

    /**
     * Draws the visible items in list order, so a later item paints over an earlier one. Next
     * comes the held-back marker image, and the embedded items go last, on top. dynamicTextItems
     * is rebuilt for this page only.
     */
    public final void drawPageItems(Graphics2D graphics2d, double d, Page page)
    {
        PageList items = page.getItems();
        ReportItem voiceImage = null;
        dynamicTextItems = null;
        // The page background is painted only for the screen; export outputs get item backgrounds
        // alone.
        if(graphics2d instanceof ScreenGraphics && page.getBackground() != null)
            DrawUtil.drawPageBackground(graphics2d, 0.0D, 0.0D, page.getWidth(), page.getHeight(), page.getBackground());
        for(int i = 0; i < items.size(); i++)
        {
            ReportItem reportitem = (ReportItem)items.get(i);
            if(!reportitem.isVisible())
                continue;
            if(reportitem.getType().equals("UbiTextItem"))
            {
                // Dynamic text items are collected after drawing, so callers can reach them
                // through getDynamicTextItems.
                TextItem textItem = (TextItem)reportitem;
                drawTextItem(graphics2d, d, textItem);
                if(textItem.isDynamic())
                {
                    if(dynamicTextItems == null)
                        dynamicTextItems = new ArrayList();
                    dynamicTextItems.add(textItem);
                }
            } else
            if(reportitem.getType().equals("UbiCircleItem"))
                drawCircle(graphics2d, d, (CircleItem)reportitem);
            else
            if(reportitem.getType().equals("UbiLineItem"))
                drawLine(graphics2d, d, (LineItem)reportitem);
            else
            if(reportitem.getType().equals("UbiRectangleItem"))
                drawRectangle(graphics2d, d, (RectangleItem)reportitem);
            else
            if(reportitem.getType().equals("UbiBarcodeItem"))
                drawBarcode(graphics2d, d, (BarcodeItem)reportitem);
            else
            if(reportitem.getType().equals("UbiImageItem"))
            {
                // the voiceye image is drawn after all other items
                if(((ImageItem)reportitem).getImageKey().indexOf("voiceye") != -1)
                {
                    voiceImage = reportitem;
                    continue;
                }
                drawImageItem(graphics2d, d, (ImageItem)reportitem);
            } else
            if(reportitem.getType().equals("UbiDrmItem"))
                drawDrmItem(graphics2d, page.getNumber(), d, (DrmItem)reportitem);
            // On the screen, with the viewer's voice flag set, each voice item is registered with
            // the reader by its unscaled bounds. The cast below requires every such item to be a
            // text item.
            if(viewer == null || !(graphics2d instanceof ScreenGraphics) || !viewer.isVoiceye || !reportitem.isVoiceItem())
                continue;
            String s = reportitem.getVoiceKey();
            String s1 = ((TextItem)reportitem).getText();
            viewer.getVoiceReader().addReadItem(reportitem.getX(), reportitem.getY(), reportitem.getWidth(), reportitem.getHeight(), s, s1);
        }

        // The held-back image is drawn only when the reader accepts the page code loaded from the
        // image path under docId. It is drawn through drawImageContent with the marker flag set.
        if(viewer != null && viewer.isVoiceye && (graphics2d instanceof ScreenGraphics) && voiceImage != null)
        {
            ImageResource imageresource = doc.getImage(((ImageItem)voiceImage).getImageKey());
            if(viewer.getVoiceReader().loadPageCode(doc.getPageCount(), page.getNumber(), doc.docId + imageresource.getPath()))
                drawImageContent(graphics2d, d, true, (ImageItem)voiceImage);
        }
        PageList embeddedItems = page.getEmbeddedItems();
        for(int j = 0; j < embeddedItems.size(); j++)
        {
            EmbeddedItem embeddedItem = (EmbeddedItem)embeddedItems.get(j);
            // Each embedded item gets the viewer before it is drawn.
            embeddedItem.setViewer(viewer);
            drawEmbedded(graphics2d, d, embeddedItem);
        }

    }

    /**
     * Substitutes the page tokens, then hands the text and its style to whichever output the
     * graphics class selects. All branches use the scaled bounds x, y, width and height except the
     * last, which draws directly with DrawUtil and computes a text box inside the borders.
     */
    private final void drawTextItem(Graphics2D graphics2d, double d, TextItem textItem)
    {
        double x = (double)textItem.getX() * d;
        double y = (double)textItem.getY() * d;
        double width = (double)textItem.getWidth() * d;
        double height = (double)textItem.getHeight() * d;
        String text = textItem.getText();
        String totalPageText = "";
        String pageText = "";
        // ^totalpage^ is left as it is on form graphics, unless the viewer is an e-form viewer.
        if(text.indexOf("^totalpage^") >= 0)
            if(!(graphics2d instanceof FormGraphics) || viewer != null && viewer.isEForm)
                totalPageText = "" + getPageCount();
        if(totalPageText != "")
            text = ReplaceUtil.replace(text, "^totalpage^", totalPageText);
        // indexOf finds only the first ^page^. In the offset branch the text after it is kept as
        // it stands, while a token at index 0 has every occurrence replaced.
        int pageTokenIndex = text.indexOf("^page^");
        if(pageTokenIndex >= 0)
            pageText = "" + currentPage;
        if(pageText != "")
            if(pageTokenIndex > 0)
            {
                int digitStart = 0;
                // a number written right before ^page^ is added to the page number
                for(int k = pageTokenIndex - 1; k >= 0; k--)
                {
                    if(text.charAt(k) <= '9' && text.charAt(k) >= '0')
                        continue;
                    // digitStart marks the start of the digit run. If digits reach the start of the string,
                    // the loop ends with digitStart still 0. Example: "No.5^page^" on page 3 becomes
                    // "No.8".
                    digitStart = k + 1;
                    break;
                }

                // An empty digit run means no offset, so "Page ^page^" on page 3 becomes "Page 3".
                String offsetDigits = text.substring(digitStart, pageTokenIndex);
                if(offsetDigits.equals(""))
                    offsetDigits = "0";
                String shiftedPage = String.valueOf(Integer.parseInt(offsetDigits) + currentPage);
                text = text.substring(0, digitStart) + shiftedPage + text.substring(pageTokenIndex + "^page^".length());
            } else
            {
                text = ReplaceUtil.replace(text, "^page^", pageText);
            }
        FontResource fontresource = doc.getFont(textItem.getFontKey());
        // Spreadsheet cells take color, wrap, font, alignment, direction, data type, format and
        // borders. The display value is written instead of the text whenever it is non-empty.
        if(graphics2d instanceof ExcelGraphics)
        {
            ExcelGraphics sheet = (ExcelGraphics)graphics2d;
            sheet.setTextColor(colorOf(textItem.getTextColor()));
            sheet.setWordWrap(textItem.isWordWrap());
            sheet.setFont(FontUtil.getFont(fontresource.getName(), fontresource.getStyle(), fontresource.getSize()));
            sheet.setHorizontalAlign(textItem.getHorizontalAlign());
            sheet.setVerticalAlign(textItem.getVerticalAlign());
            sheet.setTextDirection(textItem.getTextDirection());
            sheet.setCellType(textItem.getDataType());
            sheet.setCellFormat(textItem.getDataFormat());
            if(!textItem.isTransparent())
                sheet.setBackground(colorOf(textItem.getBackgroundColor()));
            sheet.setBorders(BorderStyles.toCellBorder(doc.getBorderCache(textItem.getBorderKey())));
            if(textItem.getDisplayValue().equals(""))
                sheet.drawText(x, y, width, height, text);
            else
                sheet.drawText(x, y, width, height, textItem.getDisplayValue());
        } else
        if(graphics2d instanceof GridExcelGraphics)
        {
            // Grid output passes the font as name, style and size and also passes the character
            // spacing; borders go over unconverted.
            GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
            grid.setTextColor(colorOf(textItem.getTextColor()));
            grid.setWordWrap(textItem.isWordWrap());
            grid.setCharSpacing(textItem.getCharSpacing());
            grid.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            grid.setHorizontalAlign(textItem.getHorizontalAlign());
            grid.setVerticalAlign(textItem.getVerticalAlign());
            grid.setTextDirection(textItem.getTextDirection());
            grid.setCellType(textItem.getDataType());
            grid.setCellFormat(textItem.getDataFormat());
            if(!textItem.isTransparent())
                grid.setBackground(colorOf(textItem.getBackgroundColor()));
            grid.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            if(textItem.getDisplayValue().equals(""))
                grid.drawText(x, y, width, height, text);
            else
            if(viewer.excelOrgItemType && !"NUMBER".equalsIgnoreCase(textItem.getDataType()))
                grid.drawText(x, y, width, height, text);
            else
                grid.drawText(x, y, width, height, textItem.getDisplayValue());
        } else
        if(graphics2d instanceof TextDocGraphics)
        {
            // Each document output starts from resetStyle and then receives this item's settings;
            // the text document sets a background only for opaque items.
            TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
            textDoc.resetStyle();
            textDoc.setTextColor(colorOf(textItem.getTextColor()));
            textDoc.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            textDoc.setHorizontalAlign(textItem.getHorizontalAlign());
            textDoc.setVerticalAlign(textItem.getVerticalAlign());
            if(!textItem.isTransparent())
                textDoc.setBackground(colorOf(textItem.getBackgroundColor()));
            textDoc.setWordWrap(textItem.isWordWrap());
            textDoc.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            textDoc.drawText(x, y, width, height, text, "", 0, textItem.getPaddingLeft(), textItem.getPaddingRight(), textItem.getPaddingTop(), textItem.getPaddingBottom());
        } else
        if(graphics2d instanceof RichDocGraphics)
        {
            RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
            richDoc.resetStyle();
            richDoc.setTextColor(colorOf(textItem.getTextColor()));
            richDoc.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            richDoc.setHorizontalAlign(textItem.getHorizontalAlign());
            richDoc.setVerticalAlign(textItem.getVerticalAlign());
            if(!textItem.isTransparent())
                richDoc.setBackground(colorOf(textItem.getBackgroundColor()));
            richDoc.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            richDoc.setShrinkToFit(textItem.isShrinkToFit());
            richDoc.setTextIndent(textItem.getTextIndent());
            richDoc.setWordWrap(textItem.isWordWrap());
            richDoc.setCharSpacing(textItem.getCharSpacing());
            richDoc.setUnderline(textItem.isUnderline());
            richDoc.setStrikeout(textItem.getStrikeout());
            // An item without a link passes null, so no link is set for it.
            if(textItem.hasNoHyperlink())
                richDoc.setHyperlink(null);
            else
                richDoc.setHyperlink(textItem.getHyperlink());
            richDoc.setLinkTarget(textItem.getLinkTarget());
            richDoc.setBookmark(textItem.getBookmark());
            richDoc.drawText(x, y, width, height, text, "", 0, textItem.getPaddingLeft(), textItem.getPaddingRight(), textItem.getPaddingTop(), textItem.getPaddingBottom(), textItem.getTextDirection(), textItem.isShrinkToFit(), textItem.getHorizontalAlign(), textItem.getVerticalAlign());
        } else
        if(graphics2d instanceof PptxGraphics)
        {
            PptxGraphics pptx = (PptxGraphics)graphics2d;
            pptx.resetStyle();
            pptx.setTextColor(colorOf(textItem.getTextColor()));
            pptx.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            pptx.setHorizontalAlign(textItem.getHorizontalAlign());
            pptx.setVerticalAlign(textItem.getVerticalAlign());
            // Slides and layout documents receive the background color together with a
            // transparency flag instead of skipping the background.
            pptx.setTransparent(textItem.isTransparent());
            pptx.setBackground(colorOf(textItem.getBackgroundColor()));
            pptx.setWordWrap(textItem.isWordWrap());
            pptx.setTextDirection(textItem.getTextDirection());
            pptx.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            pptx.drawText(x, y, width, height, text, "", textItem.getWritingMode(), textItem.getPaddingLeft(), textItem.getPaddingRight(), textItem.getPaddingTop(), textItem.getPaddingBottom());
        } else
        if(graphics2d instanceof LayoutDocGraphics)
        {
            LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
            layoutDoc.resetStyle();
            layoutDoc.setTextColor(colorOf(textItem.getTextColor()));
            layoutDoc.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            layoutDoc.setHorizontalAlign(textItem.getHorizontalAlign());
            layoutDoc.setVerticalAlign(textItem.getVerticalAlign());
            layoutDoc.setBackground(colorOf(textItem.getBackgroundColor()));
            layoutDoc.setTransparent(textItem.isTransparent());
            layoutDoc.setWordWrap(textItem.isWordWrap());
            layoutDoc.setCharSpacing(textItem.getCharSpacing());
            layoutDoc.setShrinkToFit(textItem.isShrinkToFit());
            layoutDoc.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            layoutDoc.drawText(x, y, width, height, text, "", textItem.getWritingMode(), textItem.getPaddingLeft(), textItem.getPaddingRight(), textItem.getPaddingTop(), textItem.getPaddingBottom(), textItem.getTextDirection());
        } else
        if(graphics2d instanceof SimpleDocGraphics)
        {
            SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
            simpleDoc.resetStyle();
            simpleDoc.setColor(colorOf(textItem.getTextColor()));
            simpleDoc.setFontSpec(fontresource.getName(), fontresource.getStyle(), fontresource.getSize());
            simpleDoc.setHorizontalAlign(textItem.getHorizontalAlign());
            simpleDoc.setVerticalAlign(textItem.getVerticalAlign());
            if(!textItem.isTransparent())
                simpleDoc.setBackground(colorOf(textItem.getBackgroundColor()));
            simpleDoc.setWordWrap(textItem.isWordWrap());
            simpleDoc.setCharSpacing(textItem.getCharSpacing());
            simpleDoc.setShrinkToFit(textItem.isShrinkToFit());
            simpleDoc.setBorders(doc.getBorderCache(textItem.getBorderKey()));
            simpleDoc.drawText(x, y, width, height, text, textItem.getPaddingLeft(), textItem.getPaddingRight(), textItem.getPaddingTop(), textItem.getPaddingBottom());
        } else
        {
            // Default output, such as the screen: fill when opaque, then borders, then text placed
            // inside the border widths.
            if(!textItem.isTransparent())
                DrawUtil.fillRect(graphics2d, x, y, width, height, colorOf(textItem.getBackgroundColor()));
            drawBorders(graphics2d, x, y, width, height, textItem.getBorderKey(), d);
            BorderResource borderresource = doc.getBorder(textItem.getBorderKey());
            int topWidth = doc.getLine(borderresource.getTop()).getWidth();
            int bottomWidth = doc.getLine(borderresource.getBottom()).getWidth();
            int leftWidth = doc.getLine(borderresource.getLeft()).getWidth();
            int rightWidth = doc.getLine(borderresource.getRight()).getWidth();
            // Style -1 marks a side as absent, so its width does not shrink the text area.
            if(doc.getLine(borderresource.getTop()).getStyle() == -1)
                topWidth = 0;
            if(doc.getLine(borderresource.getBottom()).getStyle() == -1)
                bottomWidth = 0;
            if(doc.getLine(borderresource.getLeft()).getStyle() == -1)
                leftWidth = 0;
            if(doc.getLine(borderresource.getRight()).getStyle() == -1)
                rightWidth = 0;
            double textX;
            double textY;
            double textWidth;
            double textHeight;
            // Keep-original layout works in unscaled units and subtracts padding. x 100, left
            // border 1 and padding 2 give textX 103. Height 20 with borders 1 and 1 and paddings 2
            // and 2 gives 20 - 1 - 1 - 2 - 2 + 1 = 15.
            if(excelKeepOrgLayout)
            {
                textX = (double)textItem.getX() + (double)leftWidth + (double)textItem.getPaddingLeft();
                textY = (double)textItem.getY() + (double)topWidth + (double)textItem.getPaddingTop();
                textWidth = (double)textItem.getWidth() - (double)leftWidth - (double)rightWidth - (double)textItem.getPaddingLeft() - (double)textItem.getPaddingRight();
                textHeight = ((double)textItem.getHeight() - (double)topWidth - (double)bottomWidth - (double)textItem.getPaddingTop() - (double)textItem.getPaddingBottom()) + 1.0D;
            } else
            {
                // Otherwise padding is ignored and the border-reduced box is scaled: x 100 with
                // left border 1 at d 2 gives 202.
                textX = ((double)textItem.getX() + (double)leftWidth) * d;
                textY = ((double)textItem.getY() + (double)topWidth) * d;
                textWidth = ((double)textItem.getWidth() - (double)leftWidth - (double)rightWidth) * d;
                textHeight = ((double)textItem.getHeight() - (double)topWidth - (double)bottomWidth + 1.0D) * d;
            }
            int fontStyle = fontresource.getStyle();
            int fontSize = fontresource.getSize();
            if(!textItem.isHidden())
            {
                // A checkbox item draws an 11-unit box, adds a check mark when checked, and moves
                // the text right by the box width plus 2 units.
                if(textItem.isCheckBox())
                {
                    double boxWidth = 11D * d;
                    double boxHeight = 11D * d;
                    // boxY is the text area's vertical midpoint multiplied by d, less half the box
                    // height.
                    double boxY = (textY + textHeight / 2D) * d - boxHeight / 2D;
                    DrawUtil.drawRectangle(graphics2d, textX * d, boxY, boxWidth, boxHeight, Color.DARK_GRAY, 0, 1, 0, 0, null);
                    if(textItem.isChecked())
                    {
                        // Antialiasing is switched on only for the check mark, and the previous
                        // hint is restored afterwards.
                        Object antialiasing = graphics2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        GeneralPath generalpath = new GeneralPath();
                        // check mark
                        generalpath.moveTo((float)(2D * d), (float)(5D * d));
                        generalpath.lineTo((float)(5D * d), (float)(8D * d));
                        generalpath.lineTo((float)(8D * d), (float)(2D * d));
                        Shape shape = AffineTransform.getTranslateInstance((textX + 1.0D) * d, boxY).createTransformedShape(generalpath);
                        graphics2d.setPaint(Color.black);
                        graphics2d.draw(shape);
                        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
                    }
                    textX += boxWidth + 2D * d;
                    textWidth -= boxWidth + 2D * d;
                }
                String shownText = text;
                Color color = colorOf(textItem.getTextColor());
                // Dynamic text whose input state is neither 1 nor 2 shows its placeholder in the
                // text color at alpha 50. With input it shows the input value, shifted 13 units
                // right and narrowed by the same amount.
                if(textItem.isDynamic())
                {
                    if(textItem.getInputState() != 2 && textItem.getInputState() != 1)
                    {
                        color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 50);
                        shownText = textItem.getPlaceholder();
                    } else
                    {
                        shownText = textItem.getInputValue();
                        textX += 11 + 2;
                        textWidth -= 11 + 2;
                    }
                }
                // resolveFont uses the cache built by paintPage. When drawPageItems is called
                // directly, the text gets the fixed fallback font.
                DrawUtil.drawText(graphics2d, textX, textY, textWidth, textHeight, shownText, textItem.getHorizontalAlign(), textItem.getVerticalAlign(), resolveFont(textItem.getFontKey(), d), fontStyle, fontSize, color, textItem.isWordWrap(), textItem.isUnderline(), textItem.getCharSpacing(), textItem.getStrikeout(), textItem.isShrinkToFit(), textItem.getWritingMode(), textItem.getTabSize(), textItem.getTextIndent(), excelKeepOrgLayout, textItem.getTextDirection(), textItem.hasNoHyperlink(), textItem.getHyperlink(), 
                              textItem.getLinkTarget(), textItem.getBookmark(), textItem.getEllipsisMode(), textItem.getClipMode(), textItem.getLineLimit(), rootElementOutput, translator, d);
            }
        }
    }

    /**
     * Skipped for spreadsheet, grid, text and rich document outputs. Elsewhere the ellipse is
     * filled only when the circle is opaque; a null fill leaves just the outline.
     */
    private final void drawCircle(Graphics2D graphics2d, double d, CircleItem circle)
    {
        if(graphics2d instanceof ExcelGraphics || graphics2d instanceof GridExcelGraphics || graphics2d instanceof TextDocGraphics || graphics2d instanceof RichDocGraphics)
            return;
        double x = (double)circle.getX() * d;
        double y = (double)circle.getY() * d;
        double width = (double)circle.getWidth() * d;
        double height = (double)circle.getHeight() * d;
        Color color = null;
        if(!circle.isTransparent())
            color = colorOf(circle.getBackgroundColor());
        // The outline always uses outlineStroke: 0.5 wide, and with a zero gap it renders solid,
        // whatever the line resource's width.
        DrawUtil.drawEllipse(graphics2d, x, y, width, height, colorOf(doc.getLine(circle.getLineKey()).getColorKey()), outlineStroke, color);
    }

    /**
     * Grid output never draws lines, and spreadsheet output draws them only when the viewer
     * enables line export. The width is scaled and truncated, so 1 at d 0.5 becomes 0, while the
     * screen keeps the unscaled width.
     */
    private final void drawLine(Graphics2D graphics2d, double d, LineItem line)
    {
        if(!viewer.excelExportLineItem && (graphics2d instanceof ExcelGraphics) || (graphics2d instanceof GridExcelGraphics))
            return;
        double x = (double)line.getX() * d;
        double y = (double)line.getY() * d;
        double width = (double)line.getWidth() * d;
        double height = (double)line.getHeight() * d;
        LineResource lineresource = doc.getLine(line.getLineKey());
        int i = (int)((double)lineresource.getWidth() * d);
        if(graphics2d instanceof ScreenGraphics)
        {
            i = lineresource.getWidth();
        } else
        {
            if(graphics2d instanceof TextDocGraphics)
            {
                // Document outputs draw the line themselves and return early; a nonzero direction
                // becomes true or 1 for them.
                TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                textDoc.setColor(colorOf(lineresource.getColorKey()));
                boolean flag = false;
                if(line.getDirection() != 0)
                    flag = true;
                textDoc.drawLine(x, y, width, height, flag, lineresource.getStyle(), i);
                return;
            }
            if(graphics2d instanceof RichDocGraphics)
            {
                RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                richDoc.setColor(colorOf(lineresource.getColorKey()));
                int k = 0;
                if(line.getDirection() != 0)
                    k = 1;
                richDoc.setLineDirection(k);
                richDoc.setLineStyle(lineresource.getStyle());
                richDoc.setLineWidth(i);
                // Rich documents draw a line as an empty text box of kind LINE, with direction,
                // style and width set just before.
                richDoc.drawText(x, y, width, height, "", "LINE", 0, 0, 0, 0, 0, 0, false, 0, 1);
                return;
            }
            if(graphics2d instanceof SimpleDocGraphics)
            {
                SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                simpleDoc.setColor(colorOf(lineresource.getColorKey()));
                boolean flag1 = false;
                if(line.getDirection() != 0)
                    flag1 = true;
                simpleDoc.drawLine(x, y, width, height, flag1, lineresource.getStyle(), i);
                return;
            }
            if(graphics2d instanceof LayoutDocGraphics)
            {
                LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                layoutDoc.setColor(colorOf(lineresource.getColorKey()));
                boolean flag2 = false;
                if(line.getDirection() != 0)
                    flag2 = true;
                layoutDoc.drawLine(x, y, width, height, flag2, lineresource.getStyle(), i, line.getStartArrow(), line.getEndArrow(), line.isLocked());
                return;
            }
            if(graphics2d instanceof PptxGraphics)
            {
                PptxGraphics pptx = (PptxGraphics)graphics2d;
                pptx.setColor(colorOf(lineresource.getColorKey()));
                boolean flag3 = false;
                if(line.getDirection() != 0)
                    flag3 = true;
                pptx.drawLine(x, y, width, height, flag3, lineresource.getStyle(), i, line.getStartArrow(), line.getEndArrow());
                return;
            }
            if(graphics2d instanceof ExcelGraphics)
            {
                // Spreadsheets get the line as a picture. A horizontal line (height 0) is as wide
                // as the line and as tall as its thickness, a vertical one the other way round,
                // and a diagonal fills its bounds.
                ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                sheet.setColor(colorOf(lineresource.getColorKey()));
                int j = 0;
                int l = 0;
                if(height == 0.0D)
                {
                    j = (int)width;
                    if(line.getStartArrow() == 0 && line.getEndArrow() == 0)
                    {
                        // Plain lines map thickness 1 to 1, 2 to 4 and 3 or more to 6, so at d 1 a
                        // 2-wide horizontal line gives a 4-pixel-tall image.
                        if(i == 1)
                            i = 1;
                        else
                        if(i == 2)
                            i = 4;
                        else
                        if(i >= 3)
                            i = 6;
                        l = i;
                    } else
                    {
                        // With an arrow at either end, the image is at least as thick as the arrow
                        // size.
                        l = Math.max(i, line.getArrowSize());
                    }
                } else
                if(width == 0.0D)
                {
                    if(line.getStartArrow() == 0 && line.getEndArrow() == 0)
                    {
                        if(i == 1)
                            i = 1;
                        else
                        if(i == 2)
                            i = 4;
                        else
                        if(i >= 3)
                            i = 6;
                        j = i;
                    } else
                    {
                        j = Math.max(i, line.getArrowSize());
                    }
                    l = (int)height;
                } else
                {
                    j = (int)width;
                    l = (int)height;
                }
                // The line is drawn on an opaque white RGB image of at least one pixel each way, as a
                // width or thickness that the scale truncates to 0 would make the constructor throw.
                BufferedImage bufferedimage = new BufferedImage(Math.max(j, 1), Math.max(l, 1), 1);
                Graphics2D graphics2d1 = (Graphics2D)bufferedimage.getGraphics();
                graphics2d1.setPaint(Color.WHITE);
                graphics2d1.fillRect(0, 0, j, l);
                graphics2d1.setPaint(colorOf(lineresource.getColorKey()));
                if(height == 0.0D)
                {
                    if(line.getStartArrow() == 0 && line.getEndArrow() == 0)
                        if(i == 1)
                            i = 1;
                        else
                        if(i == 2)
                            i = 4;
                        else
                        if(i >= 3)
                            i = 6;
                    // LinePainter receives twice the thickness as its stroke argument.
                    LinePainter.drawLine(graphics2d1, 0.0D, 0.0D, j, 0.0D, i * 2, lineresource.getStyle(), line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
                } else
                if(width == 0.0D)
                {
                    if(line.getStartArrow() == 0 && line.getEndArrow() == 0)
                        if(i == 1)
                            i = 1;
                        else
                        if(i == 2)
                            i = 4;
                        else
                        if(i >= 3)
                            i = 6;
                    LinePainter.drawLine(graphics2d1, 0.0D, 0.0D, 0.0D, l, i * 2, lineresource.getStyle(), line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
                } else
                if(line.getDirection() == 0)
                    LinePainter.drawLine(graphics2d1, 0.0D, 0.0D, j, l, i * 2, lineresource.getStyle(), line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
                else
                    LinePainter.drawLine(graphics2d1, 0.0D, 0.0D, j, l, -i * 2, lineresource.getStyle(), line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
                graphics2d1.dispose();
                sheet.setTextColor((Color)null);
                sheet.setFont(null);
                sheet.setHorizontalAlign(0);
                sheet.setVerticalAlign(0);
                // Plain straight lines become Line cells; diagonals and arrowed lines become Image
                // cells.
                if(height != 0.0D && width != 0.0D)
                    sheet.setCellType("Image");
                else
                if(line.getStartArrow() == 0 && line.getEndArrow() == 0)
                    sheet.setCellType("Line");
                else
                    sheet.setCellType("Image");
                sheet.setCellFormat(null);
                sheet.placeImage(x, y, j, l, bufferedimage);
                return;
            }
        }
        // Default output: DrawUtil receives the width negated for a nonzero direction, since it
        // has no separate direction argument.
        if(line.getDirection() == 0)
            DrawUtil.drawLine(graphics2d, x, y, x + width, y + height, colorOf(lineresource.getColorKey()), lineresource.getStyle(), i, line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
        else
            DrawUtil.drawLine(graphics2d, x, y, x + width, y + height, colorOf(lineresource.getColorKey()), lineresource.getStyle(), -i, line.getStartArrow(), line.getEndArrow(), line.getArrowSize());
    }

    /**
     * Spreadsheets skip rectangles. Grid output draws them as Rect cells with an optional rounded
     * shape. Text, rich, layout and slide outputs set a fixed font literal at size 6 before
     * drawing a frame.
     */
    private final void drawRectangle(Graphics2D graphics2d, double d, RectangleItem rect)
    {
        if(graphics2d instanceof ExcelGraphics)
            return;
        double x = (double)rect.getX() * d;
        double y = (double)rect.getY() * d;
        double width = (double)rect.getWidth() * d;
        double height = (double)rect.getHeight() * d;
        Color color = null;
        if(!rect.isTransparent())
            color = colorOf(rect.getBackgroundColor());
        LineResource lineresource = doc.getLine(rect.getLineKey());
        if(graphics2d instanceof TextDocGraphics)
        {
            TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
            textDoc.setColor(colorOf(lineresource.getColorKey()));
            textDoc.setFontSpec("\uad74\ub9bc\uccb4", 0, 6);
            textDoc.setHorizontalAlign(0);
            textDoc.setVerticalAlign(0);
            if(!rect.isTransparent())
                textDoc.setBackground(color);
            textDoc.setLine(lineresource.getStyle(), lineresource.getWidth());
            textDoc.drawFrame(x, y, width, height, "");
        } else
        if(graphics2d instanceof RichDocGraphics)
        {
            RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
            richDoc.setColor(colorOf(lineresource.getColorKey()));
            richDoc.setFontSpec("\uad74\ub9bc\uccb4", 0, 6);
            richDoc.setHorizontalAlign(0);
            richDoc.setVerticalAlign(0);
            if(!rect.isTransparent())
                richDoc.setBackground(color);
            richDoc.setLineStyle(lineresource.getStyle());
            richDoc.setLineWidth(lineresource.getWidth());
            richDoc.drawFrame(x, y, width, height, "");
        } else
        if(graphics2d instanceof LayoutDocGraphics)
        {
            LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
            layoutDoc.setColor(colorOf(lineresource.getColorKey()));
            layoutDoc.setFontSpec("\uad74\ub9bc\uccb4", 0, 6);
            layoutDoc.setHorizontalAlign(0);
            layoutDoc.setVerticalAlign(0);
            layoutDoc.setTransparent(rect.isTransparent());
            layoutDoc.setBackground(colorOf(rect.getBackgroundColor()));
            layoutDoc.setLine(lineresource.getStyle(), lineresource.getWidth());
            layoutDoc.drawRect(x, y, width, height, lineresource.getStyle(), lineresource.getWidth(), rect.getCornerRadius(), rect.isLocked());
        } else
        if(graphics2d instanceof PptxGraphics)
        {
            PptxGraphics pptx = (PptxGraphics)graphics2d;
            pptx.setColor(colorOf(lineresource.getColorKey()));
            pptx.setFontSpec("\uad74\ub9bc\uccb4", 0, 6);
            pptx.setHorizontalAlign(0);
            pptx.setVerticalAlign(0);
            pptx.setTransparent(rect.isTransparent());
            pptx.setBackground(colorOf(rect.getBackgroundColor()));
            pptx.setLine(lineresource.getStyle(), lineresource.getWidth());
            pptx.drawRect(x, y, width, height, lineresource.getStyle(), lineresource.getWidth());
        } else
        if(graphics2d instanceof SimpleDocGraphics)
        {
            SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
            simpleDoc.setColor(doc.getColor(lineresource.getColorKey()).getColor());
            if(!rect.isTransparent())
                simpleDoc.setBackground(doc.getColor(rect.getBackgroundColor()).getColor());
            // Simple documents take the scaled, truncated line width, so 1 at d 1.5 gives 1. Their
            // colors come from the model directly, with no black fallback.
            simpleDoc.drawRect(x, y, width, height, lineresource.getStyle(), (int)((double)lineresource.getWidth() * d));
        } else
        if(graphics2d instanceof GridExcelGraphics)
        {
            GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
            grid.setCellType("Rect");
            // Shape 1 is passed as true, and a transparent rectangle passes a null fill.
            grid.drawRect(x, y, width, height, rect.isTransparent() ? null : colorOf(rect.getBackgroundColor()), lineresource.getStyle(), lineresource.getWidth(), 
                    colorOf(lineresource.getColorKey()), rect.getShape() == 1, rect.getCornerRadius());
        } else
        {
            // The screen keeps the unscaled line width, as drawLine and drawBorders also do.
            int lineWidth = (int)((double)lineresource.getWidth() * d);
            if(graphics2d instanceof ScreenGraphics)
                lineWidth = lineresource.getWidth();
            DrawUtil.drawRectangle(graphics2d, x, y, width, height, colorOf(lineresource.getColorKey()), lineresource.getStyle(), lineWidth, rect.getShape(), rect.getCornerRadius(), color);
        }
    }

    /**
     * Render mode 1 places the barcode's prepared image; any other mode paints the symbol.
     * Symbology 17 or below uses the linear painter, 18 the stacked, 19 the matrix and 20 the QR
     * painter; any other value leaves only the background. Painters get the scale d and the
     * unscaled barcode size.
     */
    private final void drawBarcode(Graphics2D graphics2d, double d, BarcodeItem barcode)
    {
        double x = (double)barcode.getX() * d;
        double y = (double)barcode.getY() * d;
        double width = (double)barcode.getWidth() * d;
        double height = (double)barcode.getHeight() * d;
        if(barcode.getRenderMode() == 1)
        {
            Image image = barcode.getImage();
            // A null prepared image draws nothing, borders included.
            if(image != null)
            {
                if(graphics2d instanceof ExcelGraphics)
                {
                    ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                    sheet.setTextColor((Color)null);
                    sheet.setFont(null);
                    sheet.setHorizontalAlign(0);
                    sheet.setVerticalAlign(0);
                    sheet.setCellType("Image");
                    sheet.setCellFormat(null);
                    sheet.setBorders(BorderStyles.toCellBorder(doc.getBorderCache(barcode.getBorderKey())));
                    sheet.placeImage(x, y, width, height, image);
                } else
                if(graphics2d instanceof GridExcelGraphics)
                {
                    GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
                    grid.setTextColor((Color)null);
                    grid.setFont(null);
                    grid.setHorizontalAlign(0);
                    grid.setVerticalAlign(0);
                    grid.setCellType("Image");
                    grid.setCellFormat(null);
                    grid.setBorders(doc.getBorderCache(barcode.getBorderKey()));
                    grid.placeImage(x, y, width, height, image);
                } else
                if(graphics2d instanceof TextDocGraphics)
                {
                    TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                    textDoc.setFontSpec("", -1, -1);
                    textDoc.setHorizontalAlign(0);
                    textDoc.setVerticalAlign(0);
                    textDoc.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof RichDocGraphics)
                {
                    RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                    richDoc.setFontSpec("", -1, -1);
                    richDoc.setHorizontalAlign(0);
                    richDoc.setVerticalAlign(0);
                    richDoc.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof LayoutDocGraphics)
                {
                    LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                    layoutDoc.setColor(null);
                    layoutDoc.setFontSpec("", -1, -1);
                    layoutDoc.setHorizontalAlign(0);
                    layoutDoc.setVerticalAlign(0);
                    layoutDoc.placeImage(x, y, width, height, image, 0, barcode.isLocked());
                } else
                if(graphics2d instanceof PptxGraphics)
                {
                    PptxGraphics pptx = (PptxGraphics)graphics2d;
                    pptx.setFontSpec("", -1, -1);
                    pptx.setHorizontalAlign(0);
                    pptx.setVerticalAlign(0);
                    pptx.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof SimpleDocGraphics)
                {
                    SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                    simpleDoc.setColor(null);
                    simpleDoc.setFontSpec("", -1, -1);
                    simpleDoc.setHorizontalAlign(0);
                    simpleDoc.setVerticalAlign(0);
                    simpleDoc.placeImage(x, y, width, height, image);
                } else
                if(graphics2d instanceof ScreenGraphics)
                {
                    try
                    {
                        // Without an image path, the image is copied onto a white-filled canvas
                        // and stretched to the box. With a path, it is drawn as a linked image at
                        // scale 1 and the scale is restored. A failure skips the image, but the
                        // borders are still drawn.
                        if(barcode.getImagePath().equals(""))
                        {
                            BufferedImage bufferedimage = new BufferedImage(image.getWidth(null), image.getHeight(null), 2);
                            Graphics g = bufferedimage.getGraphics();
                            g.setColor(Color.white);
                            g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
                            g.drawImage(image, 0, 0, null);
                            graphics2d.drawImage(bufferedimage, (int)x, (int)y, (int)width, (int)height, null);
                        } else
                        {
                            String s = doc.docId + barcode.getImagePath();
                            ScreenGraphics screenGraphics = (ScreenGraphics)graphics2d;
                            double d5 = screenGraphics.getScale();
                            screenGraphics.setScale(1.0D);
                            screenGraphics.drawLinkedImage(s, image, (int)x, (int)y, (int)width, (int)height, null, null);
                            screenGraphics.setScale(d5);
                        }
                    }
                    catch(Exception exception) { }
                    drawBorders(graphics2d, x, y, width, height, barcode.getBorderKey(), d);
                } else
                {
                    graphics2d.drawImage(image, (int)x, (int)y, (int)width, (int)height, null);
                }
            }
        } else
        {
            // Each document output paints into an off-screen image. For a rotated barcode the
            // canvas takes the scaled height as its width and the painter gets height and width
            // swapped, then ImageUtil.rotate turns the image back to the box shape.
            if(graphics2d instanceof ExcelGraphics)
            {
                ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                int j;
                int l;
                int k;
                int i1;
                if(barcode.getOrientation() == 0)
                {
                    j = (int)width;
                    l = (int)height;
                    k = barcode.getWidth();
                    i1 = barcode.getHeight();
                } else
                {
                    j = (int)height;
                    l = (int)width;
                    k = barcode.getHeight();
                    i1 = barcode.getWidth();
                }
                // A 200 by 50 box with nonzero orientation gives a 50 by 200 canvas, which is
                // white-filled when transparent.
                Image image1 = new BufferedImage(j, l, 1);
                Graphics g = image1.getGraphics();
                Rectangle2D.Double double1 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                // A transparent barcode is painted on white, and the white turns transparent only
                // after the border is drawn.
                if(!barcode.isTransparent())
                {
                    g.setColor(colorOf(barcode.getBackgroundColor()));
                    g.fillRect(0, 0, j, l);
                } else
                {
                    g.setColor(Color.white);
                    g.fillRect(0, 0, j, l);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g, 0, 0, d, k, i1);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g, 0, 0, d, k, i1);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g, 0, 0, d, k, i1);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g, 0, 0, d, k, i1);
                Image rotated1 = ImageUtil.rotate(image1, barcode.getOrientation());
                // The border is drawn on the rotated image in the unrotated box coordinates, with
                // true as the last argument.
                LinePainter.drawBorder((Graphics2D)rotated1.getGraphics(), double1, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated1 = ImageUtil.makeTransparent((BufferedImage)rotated1, Color.white);
                sheet.setTextColor((Color)null);
                sheet.setFont(null);
                sheet.setHorizontalAlign(0);
                sheet.setVerticalAlign(0);
                sheet.setCellType("Image");
                sheet.setCellFormat(null);
                // Spreadsheet cells also receive the converted borders, besides the border drawn
                // in the image.
                sheet.setBorders(BorderStyles.toCellBorder(doc.getBorderCache(barcode.getBorderKey())));
                sheet.placeImage(x, y, width, height, rotated1);
            } else
            if(graphics2d instanceof GridExcelGraphics)
            {
                GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
                int k1;
                int l1;
                int j1;
                int i2;
                if(barcode.getOrientation() == 0)
                {
                    k1 = (int)width;
                    l1 = (int)height;
                    j1 = barcode.getWidth();
                    i2 = barcode.getHeight();
                } else
                {
                    k1 = (int)height;
                    l1 = (int)width;
                    j1 = barcode.getHeight();
                    i2 = barcode.getWidth();
                }
                Image image2 = new BufferedImage(k1, l1, 1);
                Graphics g1 = image2.getGraphics();
                Rectangle2D.Double double2 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g1.setColor(colorOf(barcode.getBackgroundColor()));
                    g1.fillRect(0, 0, k1, l1);
                } else
                {
                    g1.setColor(Color.white);
                    g1.fillRect(0, 0, k1, l1);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g1, 0, 0, d, j1, i2);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g1, 0, 0, d, j1, i2);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g1, 0, 0, d, j1, i2);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g1, 0, 0, d, j1, i2);
                Image rotated2 = ImageUtil.rotate(image2, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated2.getGraphics(), double2, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated2 = ImageUtil.makeTransparent((BufferedImage)rotated2, Color.white);
                grid.setTextColor((Color)null);
                grid.setFont(null);
                grid.setHorizontalAlign(0);
                grid.setVerticalAlign(0);
                grid.setCellType("Image");
                grid.setCellFormat(null);
                grid.setBorders(doc.getBorderCache(barcode.getBorderKey()));
                grid.placeImage(x, y, width, height, rotated2);
            } else
            if(graphics2d instanceof TextDocGraphics)
            {
                TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                int l2;
                int j3;
                int i3;
                int k3;
                if(barcode.getOrientation() == 0)
                {
                    l2 = (int)width;
                    j3 = (int)height;
                    i3 = barcode.getWidth();
                    k3 = barcode.getHeight();
                } else
                {
                    l2 = (int)height;
                    j3 = (int)width;
                    i3 = barcode.getHeight();
                    k3 = barcode.getWidth();
                }
                Image image3 = new BufferedImage(l2, j3, 1);
                Graphics g2 = image3.getGraphics();
                Rectangle2D.Double double3 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g2.setColor(colorOf(barcode.getBackgroundColor()));
                    g2.fillRect(0, 0, l2, j3);
                } else
                {
                    g2.setColor(Color.white);
                    g2.fillRect(0, 0, l2, j3);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g2, 0, 0, d, i3, k3);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g2, 0, 0, d, i3, k3);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g2, 0, 0, d, i3, k3);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g2, 0, 0, d, i3, k3);
                Image rotated3 = ImageUtil.rotate(image3, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated3.getGraphics(), double3, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated3 = ImageUtil.makeTransparent((BufferedImage)rotated3, Color.white);
                textDoc.setFontSpec("", -1, -1);
                textDoc.setHorizontalAlign(0);
                textDoc.setVerticalAlign(0);
                // Text documents draw a frame and then place the image shifted 1 unit right and
                // down and 1 unit narrower and shorter.
                textDoc.drawFrame(x, y, width, height, "");
                textDoc.placeImage(x + 1.0D, y + 1.0D, width - 1.0D, height - 1.0D, rotated3, 0);
            } else
            if(graphics2d instanceof RichDocGraphics)
            {
                RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                int j2;
                int k2;
                int k4;
                int l4;
                if(barcode.getOrientation() == 0)
                {
                    j2 = (int)width;
                    k2 = (int)height;
                    k4 = barcode.getWidth();
                    l4 = barcode.getHeight();
                } else
                {
                    j2 = (int)height;
                    k2 = (int)width;
                    k4 = barcode.getHeight();
                    l4 = barcode.getWidth();
                }
                Image image4 = new BufferedImage(j2, k2, 1);
                Graphics g3 = image4.getGraphics();
                Rectangle2D.Double double4 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g3.setColor(colorOf(barcode.getBackgroundColor()));
                    g3.fillRect(0, 0, j2, k2);
                } else
                {
                    g3.setColor(Color.white);
                    g3.fillRect(0, 0, j2, k2);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g3, 0, 0, d, k4, l4);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g3, 0, 0, d, k4, l4);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g3, 0, 0, d, k4, l4);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g3, 0, 0, d, k4, l4);
                Image rotated4 = ImageUtil.rotate(image4, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated4.getGraphics(), double4, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated4 = ImageUtil.makeTransparent((BufferedImage)rotated4, Color.white);
                richDoc.setFontSpec("", -1, -1);
                richDoc.setHorizontalAlign(0);
                richDoc.setVerticalAlign(0);
                richDoc.drawFrame(x, y, width, height, "");
                richDoc.placeImage(x + 1.0D, y + 1.0D, width - 1.0D, height - 1.0D, rotated4, 0);
            } else
            if(graphics2d instanceof LayoutDocGraphics)
            {
                LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                int l3;
                int i4;
                int i5;
                int j5;
                if(barcode.getOrientation() == 0)
                {
                    l3 = (int)width;
                    i4 = (int)height;
                    i5 = barcode.getWidth();
                    j5 = barcode.getHeight();
                } else
                {
                    l3 = (int)height;
                    i4 = (int)width;
                    i5 = barcode.getHeight();
                    j5 = barcode.getWidth();
                }
                Image image5 = new BufferedImage(l3, i4, 1);
                Graphics g4 = image5.getGraphics();
                Rectangle2D.Double double5 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g4.setColor(colorOf(barcode.getBackgroundColor()));
                    g4.fillRect(0, 0, l3, i4);
                } else
                {
                    g4.setColor(Color.white);
                    g4.fillRect(0, 0, l3, i4);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g4, 0, 0, d, i5, j5);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g4, 0, 0, d, i5, j5);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g4, 0, 0, d, i5, j5);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g4, 0, 0, d, i5, j5);
                Image rotated5 = ImageUtil.rotate(image5, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated5.getGraphics(), double5, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated5 = ImageUtil.makeTransparent((BufferedImage)rotated5, Color.white);
                layoutDoc.setFontSpec("", -1, -1);
                layoutDoc.setHorizontalAlign(0);
                layoutDoc.setVerticalAlign(0);
                // Layout documents also receive the border set before the frame is drawn.
                layoutDoc.setBorders(doc.getBorderCache(barcode.getBorderKey()));
                layoutDoc.drawFrame(x, y, width, height, "");
                layoutDoc.placeImage(x + 1.0D, y + 1.0D, width - 1.0D, height - 1.0D, rotated5, 0, barcode.isLocked());
            } else
            if(graphics2d instanceof PptxGraphics)
            {
                PptxGraphics pptx = (PptxGraphics)graphics2d;
                int j4;
                int k5;
                int l5;
                int i6;
                if(barcode.getOrientation() == 0)
                {
                    j4 = (int)width;
                    k5 = (int)height;
                    l5 = barcode.getWidth();
                    i6 = barcode.getHeight();
                } else
                {
                    j4 = (int)height;
                    k5 = (int)width;
                    l5 = barcode.getHeight();
                    i6 = barcode.getWidth();
                }
                Image image6 = new BufferedImage(j4, k5, 1);
                Graphics g5 = image6.getGraphics();
                Rectangle2D.Double double6 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g5.setColor(colorOf(barcode.getBackgroundColor()));
                    g5.fillRect(0, 0, j4, k5);
                } else
                {
                    g5.setColor(Color.white);
                    g5.fillRect(0, 0, j4, k5);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g5, 0, 0, d, l5, i6);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g5, 0, 0, d, l5, i6);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g5, 0, 0, d, l5, i6);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g5, 0, 0, d, l5, i6);
                Image rotated6 = ImageUtil.rotate(image6, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated6.getGraphics(), double6, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated6 = ImageUtil.makeTransparent((BufferedImage)rotated6, Color.white);
                pptx.setFontSpec("", -1, -1);
                pptx.setHorizontalAlign(0);
                pptx.setVerticalAlign(0);
                // Slides place the image with the same 1-unit shift, without a frame.
                pptx.placeImage(x + 1.0D, y + 1.0D, width - 1.0D, height - 1.0D, rotated6, 0);
            } else
            if(graphics2d instanceof SimpleDocGraphics)
            {
                SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                int k4;
                int j5;
                int k5;
                int i6;
                if(barcode.getOrientation() == 0)
                {
                    k4 = (int)width;
                    j5 = (int)height;
                    k5 = barcode.getWidth();
                    i6 = barcode.getHeight();
                } else
                {
                    k4 = (int)height;
                    j5 = (int)width;
                    k5 = barcode.getHeight();
                    i6 = barcode.getWidth();
                }
                Image image7 = new BufferedImage(k4, j5, 1);
                Graphics g6 = image7.getGraphics();
                Rectangle2D.Double double7 = new Rectangle2D.Double(0.0D, 0.0D, width, height);
                if(!barcode.isTransparent())
                {
                    g6.setColor(colorOf(barcode.getBackgroundColor()));
                    g6.fillRect(0, 0, k4, j5);
                } else
                {
                    g6.setColor(Color.white);
                    g6.fillRect(0, 0, k4, j5);
                }
                if(barcode.getSymbology() <= 17)
                    barcode.getLinearPainter().paint(g6, 0, 0, d, k5, i6);
                else
                if(barcode.getSymbology() == 18)
                    barcode.getStackedPainter().paint(g6, 0, 0, d, k5, i6);
                else
                if(barcode.getSymbology() == 19)
                    barcode.getMatrixPainter().paint(g6, 0, 0, d, k5, i6);
                else
                if(barcode.getSymbology() == 20)
                    barcode.getQrCodePainter().paint(g6, 0, 0, d, k5, i6);
                Image rotated7 = ImageUtil.rotate(image7, barcode.getOrientation());
                LinePainter.drawBorder((Graphics2D)rotated7.getGraphics(), double7, doc.getBorderCache(barcode.getBorderKey()), d, true);
                if(barcode.isTransparent())
                    rotated7 = ImageUtil.makeTransparent((BufferedImage)rotated7, Color.white);
                simpleDoc.setFontSpec("", -1, -1);
                simpleDoc.setHorizontalAlign(0);
                simpleDoc.setVerticalAlign(0);
                simpleDoc.placeImage(x + 1.0D, y + 1.0D, width - 1.0D, height - 1.0D, rotated7);
            } else
            {
                if(barcode.getSymbology() == 19 && (graphics2d instanceof ScreenGraphics))
                {
                    // painted at a fixed scale of 3 so the symbol stays sharp
                    double d6 = 3D;
                    ScreenGraphics screenGraphics = (ScreenGraphics)graphics2d;
                    double d11 = screenGraphics.getScale();
                    screenGraphics.setScale(d6);
                    // At scale 3 a 40 by 40 barcode gives a 120 by 120 canvas. It is drawn at its
                    // own size at the box origin, and then the screen scale is restored.
                    double d7 = (double)barcode.getWidth() * d6;
                    double d8 = (double)barcode.getHeight() * d6;
                    int j6;
                    int k6;
                    int l6;
                    int i7;
                    if(barcode.getOrientation() == 0)
                    {
                        j6 = (int)d7;
                        k6 = (int)d8;
                        l6 = barcode.getWidth();
                        i7 = barcode.getHeight();
                    } else
                    {
                        j6 = (int)d8;
                        k6 = (int)d7;
                        l6 = barcode.getHeight();
                        i7 = barcode.getWidth();
                    }
                    Image image13 = new BufferedImage(j6, k6, 1);
                    Graphics g13 = image13.getGraphics();
                    if(!barcode.isTransparent())
                    {
                        g13.setColor(colorOf(barcode.getBackgroundColor()));
                        g13.fillRect(0, 0, j6, k6);
                    } else
                    {
                        g13.setColor(Color.white);
                        g13.fillRect(0, 0, j6, k6);
                    }
                    barcode.getMatrixPainter().paint(g13, 0, 0, d6, l6, i7);
                    Image rotated8 = ImageUtil.rotate(image13, barcode.getOrientation());
                    if(barcode.isTransparent())
                        rotated8 = ImageUtil.makeTransparent((BufferedImage)rotated8, Color.white);
                    if(rotated8 != null)
                        screenGraphics.drawImage(rotated8, (int)x, (int)y, null);
                    screenGraphics.setScale(d11);
                    // Borders use the barcode's unscaled size times d, the same box as the other
                    // branches.
                    drawBorders(graphics2d, x, y, (double)barcode.getWidth() * d, (double)barcode.getHeight() * d, barcode.getBorderKey(), d);
                    return;
                }
                // An unrotated symbol is painted straight onto the graphics at the truncated box
                // origin, after an optional background fill.
                if(barcode.getOrientation() == 0)
                {
                    if(!barcode.isTransparent())
                        DrawUtil.fillRect(graphics2d, x, y, width, height, colorOf(barcode.getBackgroundColor()));
                    if(barcode.getSymbology() <= 17)
                        barcode.getLinearPainter().paint(graphics2d, (int)x, (int)y, d, barcode.getWidth(), barcode.getHeight());
                    else
                    if(barcode.getSymbology() == 18)
                        barcode.getStackedPainter().paint(graphics2d, (int)x, (int)y, d, barcode.getWidth(), barcode.getHeight());
                    else
                    if(barcode.getSymbology() == 19)
                        barcode.getMatrixPainter().paint(graphics2d, (int)x, (int)y, d, barcode.getWidth(), barcode.getHeight());
                    else
                    if(barcode.getSymbology() == 20)
                        barcode.getQrCodePainter().paint(graphics2d, (int)x, (int)y, d, barcode.getWidth(), barcode.getHeight());
                } else
                {
                    // For a rotated barcode, the painter gets height and width swapped and the
                    // canvas is (int)height by (int)width.
                    int l7 = barcode.getHeight();
                    int i8 = barcode.getWidth();
                    Image image8 = new BufferedImage((int)height, (int)width, 1);
                    Graphics g7 = image8.getGraphics();
                    if(!barcode.isTransparent())
                    {
                        DrawUtil.fillRect((Graphics2D)g7, 0.0D, 0.0D, height, width, colorOf(barcode.getBackgroundColor()));
                    } else
                    {
                        DrawUtil.fillRect((Graphics2D)g7, 0.0D, 0.0D, height, width, Color.white);
                    }
                    if(barcode.getSymbology() <= 17)
                        barcode.getLinearPainter().paint(g7, 0, 0, d, l7, i8);
                    else
                    if(barcode.getSymbology() == 18)
                        barcode.getStackedPainter().paint(g7, 0, 0, d, l7, i8);
                    else
                    if(barcode.getSymbology() == 19)
                        barcode.getMatrixPainter().paint(g7, 0, 0, d, l7, i8);
                    else
                    if(barcode.getSymbology() == 20)
                        barcode.getQrCodePainter().paint(g7, 0, 0, d, l7, i8);
                    Image rotated9 = ImageUtil.rotate(image8, barcode.getOrientation());
                    // The rotated image is copied onto a white background at the box size, and
                    // that copy is drawn.
                    BufferedImage bufferedimage10 = new BufferedImage((int)width, (int)height, 2);
                    bufferedimage10.getGraphics().drawImage(rotated9, 0, 0, Color.white, null);
                    graphics2d.drawImage(bufferedimage10, (int)x, (int)y, Color.white, null);
                }
                // Borders follow for both orientations on every output handled in this branch.
                drawBorders(graphics2d, x, y, width, height, barcode.getBorderKey(), d);
            }
        }
    }

    /**
     * Regular images go through drawImageContent with the flag false; drawPageItems passes true
     * only for the held-back marker image.
     */
    private final void drawImageItem(Graphics2D graphics2d, double d, ImageItem imageItem)
    {
        drawImageContent(graphics2d, d, false, imageItem);
    }

    /**
     * Resolves the image, sizes it into k by i1 by the resource's rules, aligns it in the box into
     * d5, d6, d7, d8, and hands it to the output. x, y, boxWidth and boxHeight stay the item box
     * for frames and borders. Without an image, document outputs still get an empty frame unless
     * the item is COMP1.
     */
    private final void drawImageContent(Graphics2D graphics2d, double d, boolean flag, ImageItem imageItem)
    {
        double x = (double)imageItem.getX() * d;
        double y = (double)imageItem.getY() * d;
        double boxWidth = (double)imageItem.getWidth() * d;
        double boxHeight = (double)imageItem.getHeight() * d;
        double d5 = x;
        double d6 = y;
        double d7 = boxWidth;
        double d8 = boxHeight;
        ImageResource imageresource = doc.getImage(imageItem.getImageKey());
        Image image = imageresource.getImage();
        // Load errors are swallowed, leaving image null and sending the item to the no-image path
        // below.
        if(image == null && flag)
            try
            {
                String s = doc.docId + imageresource.getPath();
                image = ImageUtil.load(viewer.openResource(s), s, viewer.sessionid);
            }
            catch(Exception exception) { }
        // Source type 2 with a path is loaded through the viewer, which also supplies the session
        // id.
        if(image == null && imageresource.getSourceType() == 2 && !imageresource.getPath().equals(""))
            try
            {
                String s1 = imageresource.getPath();
                image = ImageUtil.load(viewer.openResource(s1), s1, viewer.sessionid);
            }
            catch(Exception exception1) { }
        if(image != null)
        {
            int k = 0;
            int i1 = 0;
            int j = imageItem.getHorizontalAlign();
            int l = imageItem.getVerticalAlign();
            if(flag)
            {
                // converts 600 dpi pixels to points
                int dpi = 600;
                // A 1200-pixel width gives 1200 / 600 * 72.27 = 144.54, truncated to 144. In this
                // branch only, i1 holds the width and k the height, and a narrower image moves to
                // the box's right edge.
                i1 = (int)((double)image.getWidth(null) / (double)dpi * 72.27D);
                k = (int)((double)image.getHeight(null) / (double)dpi * 72.27D);
                if(i1 < d7)
                    d5 += d7 - (double)i1;
                d7 = i1;
                d8 = k;
            } else
            if(imageresource.getSourceType() == 2 || imageresource.getSourceType() == 3)
            {
                // Source types 2 and 3 are sized from the image's own pixel size.
                Canvas canvas = new Canvas();
                int width = image.getWidth(canvas);
                int height = image.getHeight(canvas);
                // Original size: a 200-pixel width becomes 150 at factor 0.75, times the screen
                // scale on the screen. A pixel size larger than the box clamps to the box, and the
                // image is resampled and stored back in the resource, so later paints reuse the
                // smaller image.
                if(imageresource.isOriginalSize())
                {
                    if((graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                    {
                        k = (int)((double)width * 0.75D * ((ScreenGraphics)graphics2d).getScale());
                        i1 = (int)((double)height * 0.75D * ((ScreenGraphics)graphics2d).getScale());
                        image = ImageUtil.scale(image, k, i1);
                    } else
                    {
                        k = (int)((double)width * 0.75D);
                        i1 = (int)((double)height * 0.75D);
                    }
                    boolean flag1 = false;
                    if(width > d7)
                    {
                        k = (int)d7;
                        flag1 = true;
                    }
                    if(height > d8)
                    {
                        i1 = (int)d8;
                        flag1 = true;
                    }
                    if(flag1)
                    {
                        if((graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                            image = ImageUtil.resample(image, (int)((double)k * viewer.zoom), (int)((double)i1 * viewer.zoom));
                        else
                            image = ImageUtil.resample(image, (int)((double)k / 0.75D), (int)((double)i1 / 0.75D));
                        imageresource.setImage(image);
                    }
                    if((graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                    {
                        k = (int)((double)width * 0.75D);
                        i1 = (int)((double)height * 0.75D);
                    }
                } else
                if(imageresource.isKeepRatio())
                {
                    // Keep ratio fits by the smaller factor: a 200 by 100 image in a 100 by 100
                    // box at d 1 gives min(0.5, 1) = 0.5, so the result is 100 by 50.
                    double d13 = Math.min((double)imageItem.getWidth() * d / (double)width, (double)imageItem.getHeight() * d / (double)height);
                    k = (int)((double)width * d13);
                    i1 = (int)((double)height * d13);
                } else
                if((graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                {
                    // Stretching uses the screen scale on the screen and d elsewhere.
                    k = (int)((double)imageItem.getWidth() * ((ScreenGraphics)graphics2d).getScale());
                    i1 = (int)((double)imageItem.getHeight() * ((ScreenGraphics)graphics2d).getScale());
                } else
                {
                    k = (int)((double)imageItem.getWidth() * d);
                    i1 = (int)((double)imageItem.getHeight() * d);
                }
                // Rotation is applied after sizing.
                if(imageresource.getRotation() != 0)
                    image = ImageUtil.rotateDegrees(image, imageresource.getRotation());
            } else
            {
                // Other source types take a third of the stored pixel size, so 900 by 300 gives
                // 300 by 100. An original-size image bigger than the box is scaled and then
                // resampled to the box.
                k = imageresource.getPixelWidth() / 3;
                i1 = imageresource.getPixelHeight() / 3;
                if(imageresource.isOriginalSize() && (d7 < k || d8 < i1))
                {
                    image = ImageUtil.scale(image, k, i1);
                    image = ImageUtil.resample(image, (int)d7, (int)d8);
                    k = Math.min(k, (int)d7);
                    i1 = Math.min(i1, (int)d8);
                }
            }
            // For keep-ratio or original-size images, alignment 1 shifts the image by half the
            // spare space and 2 by all of it. The 100 by 50 image above with vertical alignment 1
            // moves down (100 - 50) / 2 = 25.
            if(!flag && (imageresource.isKeepRatio() || imageresource.isOriginalSize()))
            {
                if(k < d7 && j != 0)
                    if(j == 1)
                        d5 += (d7 - (double)k) / 2D;
                    else
                    if(j == 2)
                        d5 += d7 - (double)k;
                if(i1 < d8 && l != 0)
                    if(l == 1)
                        d6 += (d8 - (double)i1) / 2D;
                    else
                    if(l == 2)
                        d6 += d8 - (double)i1;
                d7 = k;
                d8 = i1;
                // On the screen, the keep-ratio size is recomputed from the possibly resampled
                // image at the screen scale.
                if(imageresource.isKeepRatio() && (graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                {
                    Canvas canvas1 = new Canvas();
                    int j1 = image.getWidth(canvas1);
                    int i2 = image.getHeight(canvas1);
                    double d15 = d;
                    if((graphics2d instanceof ScreenGraphics) && !viewer.exportAsOrgImage)
                        d15 = ((ScreenGraphics)graphics2d).getScale();
                    double d16 = Math.min((double)imageItem.getWidth() * d15 / (double)j1, (double)imageItem.getHeight() * d15 / (double)i2);
                    k = (int)((double)j1 * d16);
                    i1 = (int)((double)i2 * d16);
                }
            }
            if(graphics2d instanceof ExcelGraphics)
            {
                ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                sheet.setTextColor((Color)null);
                sheet.setFont(null);
                sheet.setHorizontalAlign(0);
                sheet.setVerticalAlign(0);
                sheet.setCellType("Image");
                sheet.setCellFormat(null);
                sheet.setBorders(BorderStyles.toCellBorder(doc.getBorderCache(imageItem.getBorderKey())));
                sheet.placeImage(d5, d6, d7, d8, image);
            } else
            if(graphics2d instanceof GridExcelGraphics)
            {
                GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
                grid.setTextColor((Color)null);
                grid.setFont(null);
                grid.setHorizontalAlign(0);
                grid.setVerticalAlign(0);
                grid.setCellType("Image");
                grid.setCellFormat(null);
                grid.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                boolean flag2 = false;
                // Paths ending in JPG or JPEG, in any case, are flagged to the grid output.
                if(imageresource.getSourceType() == 2 && !imageresource.getPath().equals(""))
                {
                    String s2 = imageresource.getPath();
                    int j2 = s2.lastIndexOf(".");
                    if(j2 != -1)
                    {
                        String s3 = s2.substring(j2 + 1, s2.length());
                        if(s3.equalsIgnoreCase("JPG") || s3.equalsIgnoreCase("JPEG"))
                            flag2 = true;
                    }
                }
                // Keep-ratio images pass both the box and the aligned rectangle with the
                // alignment; other images pass the box and their size.
                if(imageresource.isKeepRatio())
                {
                    grid.placeAlignedImage(x, y, d5, d6, boxWidth, boxHeight, d7, d8, j, l, image, flag2);
                } else
                {
                    grid.placeSizedImage(x, y, boxWidth, boxHeight, d7, d8, image, flag2);
                }
            } else
            if(graphics2d instanceof TextDocGraphics)
            {
                TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                if(!imageItem.getComponentType().equals("COMP1"))
                {
                    textDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                    textDoc.drawFrame(x, y, boxWidth, boxHeight, "");
                }
                textDoc.placeImage(d5, d6, d7, d8, image, 0);
            } else
            if(graphics2d instanceof RichDocGraphics)
            {
                RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                String s4 = "";
                // Rich documents get the upper-cased file extension as the image type, or "" when
                // the path has none.
                if(imageresource.getSourceType() == 2 && !imageresource.getPath().equals(""))
                {
                    String s5 = imageresource.getPath();
                    int k2 = s5.lastIndexOf(".");
                    if(k2 != -1)
                    {
                        s4 = s5.substring(k2 + 1, s5.length());
                        if(!"".equals(s4))
                            s4 = s4.toUpperCase();
                    }
                }
                // COMP1 or locked items are placed directly, with a frame only when not COMP1.
                // Other items are wrapped in framed content using the item's alignment.
                if(imageItem.getComponentType().equals("COMP1") || imageItem.isLocked())
                {
                    if(!imageItem.getComponentType().equals("COMP1"))
                    {
                        richDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                        richDoc.drawFrame(x, y, boxWidth, boxHeight, "");
                    }
                    richDoc.placeTypedImage(d5, d6, d7, d8, image, s4);
                } else
                {
                    richDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                    richDoc.setHorizontalAlign(j);
                    richDoc.setVerticalAlign(l);
                    richDoc.drawFramedContent(x, y, boxWidth, boxHeight, richDoc.createImageContent(d5, d6, d7, d8, image, true, s4), "");
                }
            } else
            if(graphics2d instanceof LayoutDocGraphics)
            {
                LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                if(!imageItem.getComponentType().equals("COMP1"))
                {
                    layoutDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                    layoutDoc.drawFrame(x, y, boxWidth, boxHeight, "");
                }
                layoutDoc.placeImage(d5, d6, d7, d8, image, 0, imageItem.isLocked());
            } else
            if(graphics2d instanceof PptxGraphics)
            {
                PptxGraphics pptx = (PptxGraphics)graphics2d;
                if(!imageItem.getComponentType().equals("COMP1"))
                {
                    pptx.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                    pptx.drawFrame(x, y, boxWidth, boxHeight, "");
                }
                pptx.placeImage(d5, d6, d7, d8, image, 0);
            } else
            if(graphics2d instanceof SimpleDocGraphics)
            {
                SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                if(!imageItem.getComponentType().equals("COMP1"))
                {
                    simpleDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                    simpleDoc.drawFrame(x, y, boxWidth, boxHeight, "", 0, 0, 0, 0);
                }
                simpleDoc.placeImage(d5, d6, d7, d8, image);
            } else
            {
                try
                {
                    // Default output: original-image export and the marker image draw at the
                    // aligned rectangle, original-size images draw at their natural size, and
                    // anything else is scaled to k by i1 first. Drawing errors are swallowed.
                    if(viewer.exportAsOrgImage || flag)
                    {
                        graphics2d.drawImage(image, (int)d5, (int)d6, (int)d7, (int)d8, null);
                    } else
                    {
                        if(imageresource.isOriginalSize())
                            graphics2d.drawImage(image, (int)d5, (int)d6, null);
                        else
                            graphics2d.drawImage(ImageUtil.scale(image, k, i1), (int)d5, (int)d6, k, i1, null);
                    }
                }
                catch(Exception exception2) { }
            }
        } else
        if(!imageItem.getComponentType().equals("COMP1"))
            if(graphics2d instanceof TextDocGraphics)
            {
                // With no image, document outputs still draw an empty frame with the item's
                // border, at the unaligned box.
                TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                textDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                textDoc.drawFrame(d5, d6, d7, d8, "");
            } else
            if(graphics2d instanceof RichDocGraphics)
            {
                RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                richDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                richDoc.drawFrame(d5, d6, d7, d8, "");
            } else
            if(graphics2d instanceof LayoutDocGraphics)
            {
                LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                layoutDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                layoutDoc.drawFrame(d5, d6, d7, d8, "");
            } else
            if(graphics2d instanceof PptxGraphics)
            {
                PptxGraphics pptx = (PptxGraphics)graphics2d;
                pptx.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                pptx.drawFrame(d5, d6, d7, d8, "");
            } else
            if(graphics2d instanceof SimpleDocGraphics)
            {
                SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                simpleDoc.setBorders(doc.getBorderCache(imageItem.getBorderKey()));
                simpleDoc.drawFrame(x, y, boxWidth, boxHeight, "", 0, 0, 0, 0);
            }
        // Only outputs not handled above, such as the screen, draw borders here; document outputs
        // got theirs through setBorders or frames.
        if(!(graphics2d instanceof ExcelGraphics) && !(graphics2d instanceof GridExcelGraphics) && !(graphics2d instanceof TextDocGraphics) && !(graphics2d instanceof RichDocGraphics) && !(graphics2d instanceof LayoutDocGraphics) && !(graphics2d instanceof SimpleDocGraphics) && !(graphics2d instanceof PptxGraphics))
            drawBorders(graphics2d, x, y, boxWidth, boxHeight, imageItem.getBorderKey(), d);
    }

    /**
     * Draws marks only on the screen and only when the viewer's DRM flag is set. It works at scale
     * 1 with unscaled item bounds and then restores the scale. Mode 1 passes the page number, mode
     * 0 does not, and other modes draw nothing.
     */
    private final void drawDrmItem(Graphics2D graphics2d, int i, double d, DrmItem drmItem)
    {
        if((graphics2d instanceof ScreenGraphics) && viewer.isRedbc)
        {
            ScreenGraphics screenGraphics = (ScreenGraphics)graphics2d;
            double savedScale = screenGraphics.getScale();
            screenGraphics.setScale(1.0D);
            if(drmItem.getMode() == 1)
                viewer.drmPainter.drawPageMark(screenGraphics, i, drmItem.getX(), drmItem.getY(), drmItem.getWidth(), drmItem.getHeight(), drmItem.getMarkText(), drmItem.getMarkOption());
            else
            if(drmItem.getMode() == 0)
                viewer.drmPainter.drawMark(screenGraphics, drmItem.getX(), drmItem.getY(), drmItem.getWidth(), drmItem.getHeight(), drmItem.getMarkText(), drmItem.getMarkOption());
            screenGraphics.setScale(savedScale);
        }
    }

    /**
     * Kind 1 places the embedded image; any other kind paints a container's background and its
     * items. On the screen, kind 2 draws straight onto the graphics; otherwise the group goes
     * either straight onto a plain graphics or through an off-screen image placed in the group's
     * box. Form graphics also run a SCRIPT event after painting.
     */
    private final void drawEmbedded(Graphics2D graphics2d, double d, EmbeddedItem embedded)
    {
        double x = (double)embedded.getX() * d;
        double y = (double)embedded.getY() * d;
        double width = (double)embedded.getWidth() * d;
        double height = (double)embedded.getHeight() * d;
        if(embedded.getKind() == 1)
        {
            Image image = embedded.getImage();
            if(image != null)
                if(graphics2d instanceof ExcelGraphics)
                {
                    ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                    sheet.setTextColor((Color)null);
                    sheet.setFont(null);
                    sheet.setHorizontalAlign(0);
                    sheet.setVerticalAlign(0);
                    sheet.setCellType("Image");
                    sheet.setCellFormat(null);
                    // Spreadsheet cells for embedded images get no borders.
                    sheet.setBorders((Hashtable)null);
                    sheet.placeImage(x, y, width, height, image);
                } else
                if(graphics2d instanceof GridExcelGraphics)
                {
                    GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
                    grid.setTextColor((Color)null);
                    grid.setFont(null);
                    grid.setHorizontalAlign(0);
                    grid.setVerticalAlign(0);
                    grid.setCellType("Image");
                    grid.setCellFormat(null);
                    grid.placeImage(x, y, width, height, image);
                } else
                if(graphics2d instanceof TextDocGraphics)
                {
                    TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                    textDoc.setFontSpec("", -1, -1);
                    textDoc.setHorizontalAlign(0);
                    textDoc.setVerticalAlign(0);
                    textDoc.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof RichDocGraphics)
                {
                    RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                    richDoc.setFontSpec("", -1, -1);
                    richDoc.setHorizontalAlign(0);
                    richDoc.setVerticalAlign(0);
                    richDoc.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof LayoutDocGraphics)
                {
                    LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                    layoutDoc.setFontSpec("", -1, -1);
                    layoutDoc.setHorizontalAlign(0);
                    layoutDoc.setVerticalAlign(0);
                    layoutDoc.placeImage(x, y, width, height, image, 0, false);
                } else
                if(graphics2d instanceof PptxGraphics)
                {
                    PptxGraphics pptx = (PptxGraphics)graphics2d;
                    pptx.setFontSpec("", -1, -1);
                    pptx.setHorizontalAlign(0);
                    pptx.setVerticalAlign(0);
                    pptx.placeImage(x, y, width, height, image, 0);
                } else
                if(graphics2d instanceof SimpleDocGraphics)
                {
                    SimpleDocGraphics simpleDoc = (SimpleDocGraphics)graphics2d;
                    simpleDoc.placeImage(x, y, width, height, image);
                } else
                if((graphics2d instanceof ScreenGraphics) && !embedded.getImagePath().equals(""))
                {
                    // Linked images are drawn at scale 1, with the previous scale restored after.
                    String s = doc.docId + embedded.getImagePath();
                    ScreenGraphics screenGraphics = (ScreenGraphics)graphics2d;
                    double d5 = screenGraphics.getScale();
                    screenGraphics.setScale(1.0D);
                    screenGraphics.drawLinkedImage(s, image, (int)x, (int)y, (int)width, (int)height, null, null);
                    screenGraphics.setScale(d5);
                } else
                {
                    graphics2d.drawImage(image, (int)x, (int)y, (int)width, (int)height, null);
                }
        } else
        {
            ContainerPainter container = embedded.getContainer();
            container.setViewer(viewer);
            double d6 = 0.0D;
            double d7 = 0.0D;
            double d8 = 0.0D;
            double d9 = 0.0D;
            double d10 = 0.0D;
            Image image2 = null;
            if(embedded.getKind() == 2 && (graphics2d instanceof ScreenGraphics))
            {
                // Group items are drawn without the visibility check drawPageItems applies. An
                // error is printed, and the rest of the group is skipped.
                try
                {
                    container.setViewer(viewer);
                    container.paintBackground(graphics2d, (int)x, (int)y, 1.0D);
                    PageList items = embedded.getItems();
                    for(int i = 0; i < items.size(); i++)
                    {
                        ReportItem reportitem = (ReportItem)items.get(i);
                        if(reportitem.getType().equals("UbiTextItem"))
                            drawTextItem(graphics2d, d, (TextItem)reportitem);
                        else
                        if(reportitem.getType().equals("UbiCircleItem"))
                            drawCircle(graphics2d, d, (CircleItem)reportitem);
                        else
                        if(reportitem.getType().equals("UbiLineItem"))
                            drawLine(graphics2d, d, (LineItem)reportitem);
                        else
                        if(reportitem.getType().equals("UbiRectangleItem"))
                            drawRectangle(graphics2d, d, (RectangleItem)reportitem);
                        else
                        if(reportitem.getType().equals("UbiBarcodeItem"))
                            drawBarcode(graphics2d, d, (BarcodeItem)reportitem);
                        else
                        if(reportitem.getType().equals("UbiImageItem"))
                            drawImageItem(graphics2d, d, (ImageItem)reportitem);
                    }

                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            } else
            {
                Graphics2D graphics2d1;
                // The direct path applies only to graphics that are none of the document outputs
                // and, when groupSupported is true, not the screen.
                if(!(graphics2d instanceof SimpleDocGraphics) && !(graphics2d instanceof TextDocGraphics) && !(graphics2d instanceof RichDocGraphics) && !(graphics2d instanceof PptxGraphics) && !(graphics2d instanceof LayoutDocGraphics) && (!groupSupported || !(graphics2d instanceof ScreenGraphics)) && !(graphics2d instanceof ExcelGraphics) && !(graphics2d instanceof GridExcelGraphics))
                {
                    container.paintBackground(graphics2d, (int)x, (int)y, d);
                    graphics2d1 = graphics2d;
                } else
                {
                    // the group is painted into an image at three times the scale
                    double d12 = 3D;
                    d10 = d;
                    d *= d12;
                    d6 = x;
                    d7 = y;
                    d8 = width;
                    d9 = height;
                    double d13 = x * d12;
                    double d14 = y * d12;
                    // The image is one unit wider and taller than the box before tripling, so a
                    // 50-unit-wide group at d 1 gives (50 + 1) * 3 = 153 pixels.
                    double d15 = (width + 1.0D) * d12;
                    double d16 = (height + 1.0D) * d12;
                    image2 = new BufferedImage((int)d15, (int)d16, 1);
                    Graphics g = image2.getGraphics();
                    g.setColor(Color.white);
                    g.fillRect(0, 0, (int)d15, (int)d16);
                    container.paintBackground(image2.getGraphics(), 0, 0, d);
                    graphics2d1 = (Graphics2D)image2.getGraphics();
                    // The items hold page positions, so the group's own tripled position is moved to
                    // the image's origin.
                    graphics2d1.translate(-d13, -d14);
                }
                // An item at page x 12 in a group at x 10 lands at 36 - 30 = 6 in the image.
                PageList items2 = embedded.getItems();
                for(int k = 0; k < items2.size(); k++)
                {
                    ReportItem reportitem2 = (ReportItem)items2.get(k);
                    if(reportitem2.getType().equals("UbiTextItem"))
                        drawTextItem(graphics2d1, d, (TextItem)reportitem2);
                    else
                    if(reportitem2.getType().equals("UbiCircleItem"))
                        drawCircle(graphics2d1, d, (CircleItem)reportitem2);
                    else
                    if(reportitem2.getType().equals("UbiLineItem"))
                        drawLine(graphics2d1, d, (LineItem)reportitem2);
                    else
                    if(reportitem2.getType().equals("UbiRectangleItem"))
                        drawRectangle(graphics2d1, d, (RectangleItem)reportitem2);
                    else
                    if(reportitem2.getType().equals("UbiBarcodeItem"))
                        drawBarcode(graphics2d1, d, (BarcodeItem)reportitem2);
                    else
                    if(reportitem2.getType().equals("UbiImageItem"))
                        drawImageItem(graphics2d1, d, (ImageItem)reportitem2);
                }

                // For a transparent container, the white fill becomes transparent before the image
                // is placed.
                if(container.isTransparent() && image2 != null)
                    image2 = ImageUtil.makeTransparent((BufferedImage)image2, Color.white);
                // Every placement branch puts d back to its old value first, so the script below
                // runs at the page scale.
                if(embedded.getKind() != 2 && groupSupported && (graphics2d instanceof ScreenGraphics))
                {
                    d = d10;
                    ((ScreenGraphics)graphics2d).drawImage(image2, (int)d6, (int)d7, (int)d8, (int)d9, null);
                } else
                if(graphics2d instanceof SimpleDocGraphics)
                {
                    d = d10;
                    ((SimpleDocGraphics)graphics2d).placeImage(d6, d7, (int)d8, (int)d9, image2);
                } else
                if(graphics2d instanceof TextDocGraphics)
                {
                    d = d10;
                    TextDocGraphics textDoc = (TextDocGraphics)graphics2d;
                    textDoc.setFontSpec("", -1, -1);
                    textDoc.setHorizontalAlign(0);
                    textDoc.setVerticalAlign(0);
                    textDoc.placeImage(d6, d7, d8, d9, image2, 0);
                } else
                if(graphics2d instanceof RichDocGraphics)
                {
                    d = d10;
                    RichDocGraphics richDoc = (RichDocGraphics)graphics2d;
                    richDoc.setFontSpec("", -1, -1);
                    richDoc.setHorizontalAlign(0);
                    richDoc.setVerticalAlign(0);
                    richDoc.placeImage(d6, d7, d8, d9, image2, 0);
                } else
                if(graphics2d instanceof LayoutDocGraphics)
                {
                    d = d10;
                    LayoutDocGraphics layoutDoc = (LayoutDocGraphics)graphics2d;
                    layoutDoc.setFontSpec("", -1, -1);
                    layoutDoc.setHorizontalAlign(0);
                    layoutDoc.setVerticalAlign(0);
                    layoutDoc.placeImage(d6, d7, d8, d9, image2, 0, false);
                } else
                if(graphics2d instanceof PptxGraphics)
                {
                    d = d10;
                    PptxGraphics pptx = (PptxGraphics)graphics2d;
                    pptx.setFontSpec("", -1, -1);
                    pptx.setHorizontalAlign(0);
                    pptx.setVerticalAlign(0);
                    pptx.placeImage(d6, d7, d8, d9, image2, 0);
                } else
                if(graphics2d instanceof ExcelGraphics)
                {
                    d = d10;
                    ExcelGraphics sheet = (ExcelGraphics)graphics2d;
                    sheet.setTextColor((Color)null);
                    sheet.setFont(null);
                    sheet.setHorizontalAlign(0);
                    sheet.setVerticalAlign(0);
                    sheet.setCellType("Image");
                    sheet.setCellFormat(null);
                    sheet.setBorders((Hashtable)null);
                    sheet.placeImage(d6, d7, d8, d9, image2);
                } else
                if(graphics2d instanceof GridExcelGraphics)
                {
                    d = d10;
                    GridExcelGraphics grid = (GridExcelGraphics)graphics2d;
                    grid.setTextColor((Color)null);
                    grid.setFont(null);
                    grid.setHorizontalAlign(0);
                    grid.setVerticalAlign(0);
                    grid.setCellType("Image");
                    grid.setCellFormat(null);
                    grid.placeImage(d6, d7, d8, d9, image2);
                }
            }
            // Only form graphics run event scripts. A SCRIPT event is compiled on each paint and
            // run with the item's unscaled position.
            if(graphics2d instanceof FormGraphics)
            {
                if(embedded.hasEvent() && "SCRIPT".equals(embedded.getEventType()))
                {
                    Script script = ScriptCompiler.compile(embedded.getEventScript());
                    container.runScript(graphics2d, embedded.getX(), embedded.getY(), d, script);
                }
            }
        }
    }

    /**
     * Rounds the box edges to five decimals and draws each of the six sides whose style is above
     * -1 and whose width is above 0. The screen uses the unscaled width, other outputs the scaled,
     * truncated one. Top, left and both diagonals pass true as the last argument, bottom and right
     * pass false.
     */
    private final void drawBorders(Graphics2D graphics2d, double x, double y, double width, double height, String borderKey, double scale)
    {
        BorderResource borderresource = doc.getBorder(borderKey);
        double left = MathUtil.round(x, 5);
        double top = MathUtil.round(y, 5);
        double right = MathUtil.round(x + width, 5);
        double bottom = MathUtil.round(y + height, 5);
        LineResource lineresource = doc.getLine(borderresource.getTop());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int i = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                i = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, left, top, right, top, colorOf(lineresource.getColorKey()), lineresource.getStyle(), i, true);
        }
        lineresource = doc.getLine(borderresource.getBottom());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int j = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                j = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, left, bottom, right, bottom, colorOf(lineresource.getColorKey()), lineresource.getStyle(), j, false);
        }
        lineresource = doc.getLine(borderresource.getLeft());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int k = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                k = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, left, top, left, bottom, colorOf(lineresource.getColorKey()), lineresource.getStyle(), k, true);
        }
        lineresource = doc.getLine(borderresource.getRight());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int l = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                l = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, right, top, right, bottom, colorOf(lineresource.getColorKey()), lineresource.getStyle(), l, false);
        }
        lineresource = doc.getLine(borderresource.getDiagonalDown());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int i1 = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                i1 = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, left, top, right, bottom, colorOf(lineresource.getColorKey()), lineresource.getStyle(), i1, true);
        }
        lineresource = doc.getLine(borderresource.getDiagonalUp());
        if(lineresource.getStyle() > -1 && lineresource.getWidth() > 0)
        {
            int k1 = (int)((double)lineresource.getWidth() * scale);
            if(graphics2d instanceof ScreenGraphics)
                k1 = lineresource.getWidth();
            DrawUtil.drawBorderLine(graphics2d, left, bottom, right, top, colorOf(lineresource.getColorKey()), lineresource.getStyle(), k1, true);
        }
    }

    private final void initFontCache()
    {
        // A new table is created for every paintPage call.
        fontCache = new Hashtable();
    }

    private final void clearFontCache()
    {
        fontCache = null;
    }

    /**
     * Unknown color keys fall back to opaque black.
     */
    private final Color colorOf(String s)
    {
        ColorResource colorresource = doc.getColor(s);
        if(colorresource != null)
            return colorresource.getColor();
        else
            return new Color(0, 0, 0);
    }

    /**
     * Scales the resource's font size. At d 1 or more it rounds, so size 10 at 1.25 gives 13;
     * below 1 it truncates, so size 10 at 0.75 gives 7. Outside paintPage no cache exists, and a
     * plain 10-point Dialog font is returned.
     */
    private final Font resolveFont(String s, double d)
    {
        Font font1 = null;
        if(fontCache != null)
        {
            Font font = (Font)fontCache.get(s + "@" + d);
            if(font == null)
            {
                FontResource fontresource = doc.getFont(s);
                int i = 0;
                if(d >= 1.0D)
                    i = (int)((double)fontresource.getSize() * d + 0.5D);
                else
                    i = (int)((double)fontresource.getSize() * d);
                font = new Font(fontresource.getName(), fontresource.getStyle(), i);
                // The cache is keyed by font key and scale, as a group is painted at three times
                // the page's scale.
                fontCache.put(s + "@" + d, font);
            }
            return font;
        } else
        {
            return new Font("Dialog", 0, 10);
        }
    }

    public final void setExcelKeepOrgLayout(boolean flag)
    {
        excelKeepOrgLayout = flag;
    }

    public final void setAutoOpen(boolean flag)
    {
        autoOpen = flag;
    }

    /**
     * Stops at the first difference among page size, content size, margins, header and footer
     * text. Header and footer must be non-null for the comparison.
     */
    private boolean layoutDiffers(UbiDocument ubidocument)
    {
        boolean flag = false;
        if(pageWidth != ubidocument.pageWidth)
            flag = true;
        else
        if(pageHeight != ubidocument.pageHeight)
            flag = true;
        else
        if(contentWidth != ubidocument.contentWidth)
            flag = true;
        else
        if(contentHeight != ubidocument.contentHeight)
            flag = true;
        else
        if(leftMargin != ubidocument.leftMargin)
            flag = true;
        else
        if(marginTop != ubidocument.marginTop)
            flag = true;
        else
        if(!headerText.equals(ubidocument.headerText))
            flag = true;
        else
        if(!footerText.equals(ubidocument.footerText))
            flag = true;
        return flag;
    }

    public final void appendDocumentFrom(String s)
    {
        // The file is loaded first; an unloaded document has no model to merge.
        UbiDocument ubidocument = new UbiDocument(s);
        ubidocument.loadFromFile();
        appendDocument(ubidocument);
    }

    /**
     * The first append also records the current document as entry one, so a 5-page base plus a
     * 3-page document gives starts 1 and 6 and counts 5 and 3. docNames gets only the appended
     * name; resetPageNames seeds the base name, and calling it first keeps names aligned with
     * starts.
     */
    public final void appendDocument(UbiDocument ubidocument)
    {
        if(docStarts == null)
            docStarts = new Vector();
        if(docPageCounts == null)
            docPageCounts = new Vector();
        multiDocument = true;
        // Start of the appended pages, taken before the merge changes the page count.
        int i = doc.getPageCount() + 1;
        if(docStarts.size() < 1)
        {
            docStarts.add(new Integer(1));
            docPageCounts.add(new Integer(doc.getPageCount()));
        }
        if(docNames == null)
            docNames = new Vector();
        docNames.add(ubidocument.getDocumentName());
        doc.mergeFrom(ubidocument.doc);
        // elementCount follows the merged page count.
        elementCount = doc.getPageCount();
        docStarts.add(new Integer(i));
        docPageCounts.add(new Integer(ubidocument.getModel().getPageCount()));
        if(!layoutChanged)
            layoutChanged = layoutDiffers(ubidocument);
    }

    /**
     * Inserts the other model at position i without touching the start, count or name vectors.
     */
    public final void insertDocument(int i, UbiDocument ubidocument)
    {
        doc.appendDoc(i, ubidocument.getModel());
        if(!layoutChanged)
            layoutChanged = layoutDiffers(ubidocument);
    }

    /**
     * Starts the name list over with only the current document's name.
     */
    public final void resetPageNames()
    {
        docNames = new Vector();
        docNames.add(doc.getDocName());
    }

    /**
     * Rebuilds the model's border cache, which getBorderCache serves to the draw methods.
     */
    public final void resetModel()
    {
        doc.buildBorderCache();
    }

    public final String getDocumentName()
    {
        return doc.getDocName();
    }

    public final int getPageWidthOf(int i)
    {
        return doc.getPage(i).getPaperWidth();
    }

    public final int getPageXOf(int i)
    {
        return doc.getPage(i).getOffsetX();
    }

    public final int getPageYOf(int i)
    {
        return doc.getPage(i).getOffsetY();
    }

    public final int getPageRightOf(int i)
    {
        return doc.getPage(i).getRightEdge();
    }

    public final String getPageBottomOf(int i)
    {
        return doc.getPage(i).getBottomText();
    }

    public final String getPageFooterOf(int i)
    {
        return doc.getPage(i).getFooterText();
    }

    /**
     * Lists the horizontal extent of every visible item except circles, lines and rectangles as
     * pairs of x and x + width. It covers merged document i, or all pages when i is negative.
     * Items at x 10 width 20 and x 50 width 5 give [10, 30, 50, 55]. The array is copied and grown
     * by two for each item.
     */
    public final int[] getPageRanges(int i)
    {
        int ranges[] = new int[0];
        int pageEnd = doc.getPageCount();
        int pageStart = 0;
        if(i >= 0)
        {
            pageStart = getStartIndex(i) - 1;
            pageEnd = pageStart + getPageCountAt(i);
        }
        for(int l = pageStart; l < pageEnd; l++)
        {
            Page page = doc.getPage(l + 1);
            PageList items = page.getItems();
            for(int i1 = 0; i1 < items.size(); i1++)
            {
                ReportItem reportitem = (ReportItem)items.get(i1);
                if(!reportitem.isVisible() || reportitem.getType().equals("UbiCircleItem") || reportitem.getType().equals("UbiLineItem") || reportitem.getType().equals("UbiRectangleItem"))
                    continue;
                int previous[] = ranges;
                ranges = new int[previous.length + 2];
                System.arraycopy(previous, 0, ranges, 0, previous.length);
                ranges[previous.length] = reportitem.getX();
                ranges[previous.length + 1] = reportitem.getX() + reportitem.getWidth();
            }

        }

        return ranges;
    }

    public final void setPageList(Vector vector)
    {
        // A null or empty vector turns pageListMode off; the vector is stored as given either way.
        if(vector != null && vector.size() >= 1)
            pageListMode = true;
        else
            pageListMode = false;
        pageList = vector;
    }

    /**
     * Builds sortedIndexes from pageElements for keys 1 to its size, and every key in that span
     * must be present. Keys inside a pageList range are interleaved round by round; other keys add
     * their elements in order. With key 1 holding x, and range [2, 3] where key 2 holds a, b and
     * key 3 holds c, d, the order is x, a, c, b, d.
     */
    public final void sortRepeatPages()
    {
        if(!pageListMode)
            return;
        int j1 = 0;
        int k1 = pageElements.size();
        sortedIndexes = new Vector();
        for(int l1 = 1; l1 <= k1; l1++)
        {
            int ai[] = findRange(l1);
            if(ai != null)
            {
                int i2 = ai[0];
                int j2 = ai[1];
                for(int i3 = i2; i3 <= j2; i3++)
                {
                    Vector vector = (Vector)pageElements.get(Integer.toString(i3));
                    j1 = Math.max(vector.size(), j1);
                }

                // interleaves the pages of all ranges that repeat together
                for(int j3 = 0; j3 < j1; j3++)
                {
                    for(int k2 = i2; k2 <= j2; k2++)
                    {
                        Vector vector1 = (Vector)pageElements.get(Integer.toString(k2));
                        if(j3 < vector1.size())
                            sortedIndexes.add(vector1.get(j3));
                    }

                }

                // Setting l1 to the range end lets the loop's increment resume right after the
                // range.
                l1 = j2;
                continue;
            }
            Vector vector2 = (Vector)pageElements.get(Integer.toString(l1));
            for(int k3 = 0; k3 < vector2.size(); k3++)
                sortedIndexes.add(vector2.get(k3));

        }

    }

    /**
     * Returns the first range that contains i, inclusive at both ends, or null when none does.
     */
    private int[] findRange(int i)
    {
        for(int j = 0; j < pageList.size(); j++)
        {
            int ai[] = (int[])pageList.get(j);
            if(i >= ai[0] && i <= ai[1])
                return ai;
        }

        return null;
    }

    /**
     * The viewer is also handed to the model on load and on each write, and drawing code reads its
     * flags.
     */
    public final void setViewer(UbiViewer ubiviewer)
    {
        viewer = ubiviewer;
    }

    /**
     * Null when the page last drawn had no dynamic text.
     */
    public final ArrayList getDynamicTextItems()
    {
        return dynamicTextItems;
    }
}
