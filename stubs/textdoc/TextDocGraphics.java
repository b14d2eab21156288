// Stand-in: the text document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package textdoc;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

import com.quadebex.export.RecordingGraphics;

/**
 * 텍스트 문서 내보내기: 글자 상자, 선, 틀, 이미지를 받는다.
 */
public class TextDocGraphics extends RecordingGraphics {
	public void resetStyle() { record("resetStyle"); }
	public void setTextColor(Color c) { record("setTextColor", c); }
	public void setFontSpec(String name, int style, int size) { record("setFontSpec", name, style, size); }
	public void setHorizontalAlign(int align) { record("setHorizontalAlign", align); }
	public void setVerticalAlign(int align) { record("setVerticalAlign", align); }
	public void setWordWrap(boolean wrap) { record("setWordWrap", wrap); }
	public void setBorders(Hashtable borders) { record("setBorders", borders); }
	public void drawText(double x, double y, double w, double h, String text, String kind, int writingMode, int padLeft, int padRight, int padTop, int padBottom) { record("drawText", x, y, w, h, text, kind, writingMode, padLeft, padRight, padTop, padBottom); }
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width) { record("drawLine", x, y, w, h, reverse, style, width); }
	public void setLine(int style, int width) { record("setLine", style, width); }
	public void drawFrame(double x, double y, double w, double h, String text) { record("drawFrame", x, y, w, h, text); }
	public void placeImage(double x, double y, double w, double h, Image image, int mode) { record("placeImage", x, y, w, h, image, mode); }
}
