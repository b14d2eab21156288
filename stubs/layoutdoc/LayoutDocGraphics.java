// Stand-in: the layout document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package layoutdoc;

import java.awt.Image;

import com.quadebex.export.RecordingGraphics;

/**
 * 배치 문서 내보내기: 글상자, 선, 사각형, 틀, 이미지(잠금 포함)를 받는다.
 */
public class LayoutDocGraphics extends RecordingGraphics {
	public void drawText(double x, double y, double w, double h, String text, String kind, int writingMode, int padLeft, int padRight, int padTop, int padBottom, int textDirection) { record("drawText", x, y, w, h, text, kind, writingMode, padLeft, padRight, padTop, padBottom, textDirection); }
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width, int startArrow, int endArrow, boolean locked) { record("drawLine", x, y, w, h, reverse, style, width, startArrow, endArrow, locked); }
	public void drawRect(double x, double y, double w, double h, int style, int width, int radius, boolean locked) { record("drawRect", x, y, w, h, style, width, radius, locked); }
	public void placeImage(double x, double y, double w, double h, Image image, int mode, boolean locked) { record("placeImage", x, y, w, h, image, mode, locked); }
}
