// Stand-in: the presentation (PPTX) export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package com.quadebex.export.pptx;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

import com.quadebex.export.RecordingGraphics;

/**
 * 프레젠테이션 내보내기: 글상자, 선, 사각형, 틀, 이미지를 받는다.
 */
public class PptxGraphics extends RecordingGraphics {
	public void resetStyle() { record("resetStyle"); }
	public void setTextColor(Color c) { record("setTextColor", c); }
	public void setFontSpec(String name, int style, int size) { record("setFontSpec", name, style, size); }
	public void setHorizontalAlign(int align) { record("setHorizontalAlign", align); }
	public void setVerticalAlign(int align) { record("setVerticalAlign", align); }
	public void setTransparent(boolean transparent) { record("setTransparent", transparent); }
	public void setWordWrap(boolean wrap) { record("setWordWrap", wrap); }
	public void setTextDirection(int direction) { record("setTextDirection", direction); }
	public void setBorders(Hashtable borders) { record("setBorders", borders); }
	public void drawText(double x, double y, double w, double h, String text, String kind, int writingMode, int padLeft, int padRight, int padTop, int padBottom) { record("drawText", x, y, w, h, text, kind, writingMode, padLeft, padRight, padTop, padBottom); }
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width, int startArrow, int endArrow) { record("drawLine", x, y, w, h, reverse, style, width, startArrow, endArrow); }
	public void setLine(int style, int width) { record("setLine", style, width); }
	public void drawRect(double x, double y, double w, double h, int style, int width) { record("drawRect", x, y, w, h, style, width); }
	public void placeImage(double x, double y, double w, double h, Image image, int mode) { record("placeImage", x, y, w, h, image, mode); }
	public void drawFrame(double x, double y, double w, double h, String text) { record("drawFrame", x, y, w, h, text); }
}
