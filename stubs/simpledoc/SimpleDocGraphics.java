// Stand-in: the simple document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package simpledoc;

import java.awt.Image;
import java.util.Hashtable;

import com.quadebex.export.RecordingGraphics;

/**
 * 단순 문서 내보내기: 글상자, 선, 사각형, 틀, 이미지를 받는다. 글자색은 setColor 로 받는다.
 */
public class SimpleDocGraphics extends RecordingGraphics {
	public void resetStyle() { record("resetStyle"); }
	public void setFontSpec(String name, int style, int size) { record("setFontSpec", name, style, size); }
	public void setHorizontalAlign(int align) { record("setHorizontalAlign", align); }
	public void setVerticalAlign(int align) { record("setVerticalAlign", align); }
	public void setWordWrap(boolean wrap) { record("setWordWrap", wrap); }
	public void setCharSpacing(int spacing) { record("setCharSpacing", spacing); }
	public void setShrinkToFit(boolean shrink) { record("setShrinkToFit", shrink); }
	public void setBorders(Hashtable borders) { record("setBorders", borders); }
	public void drawText(double x, double y, double w, double h, String text, int padLeft, int padRight, int padTop, int padBottom) { record("drawText", x, y, w, h, text, padLeft, padRight, padTop, padBottom); }
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width) { record("drawLine", x, y, w, h, reverse, style, width); }
	public void drawRect(double x, double y, double w, double h, int style, int width) { record("drawRect", x, y, w, h, style, width); }
	public void placeImage(double x, double y, double w, double h, Image image) { record("placeImage", x, y, w, h, image); }
	public void drawFrame(double x, double y, double w, double h, String text, int padLeft, int padRight, int padTop, int padBottom) { record("drawFrame", x, y, w, h, text, padLeft, padRight, padTop, padBottom); }
}
