package com.quadebex.viewer.report.export.urf;

import barcode.item.UbiDoc;

/**
 * What exporting a document's pages to files shares: the document, the model, the path, the layout name
 */
abstract class PageExporter
{
    protected UbiDocument owner;
    protected UbiDoc doc;
    protected String path;
    /** The name written as the first line of a text export. Page images do not use it. */
    protected String layoutName;

    protected PageExporter(UbiDocument owner, UbiDoc doc, String path)
    {
        this.owner = owner;
        this.doc = doc;
        this.path = path;
    }

    public void setLayoutName(String layoutName)
    {
        this.layoutName = layoutName;
    }

    /** The file of page n of "dir/name.ext": "dir/name_n.ext" */
    static String numbered(String path, int n)
    {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        if(dot <= slash) return path + "_" + n;
        return path.substring(0, dot) + "_" + n + path.substring(dot);
    }
}
