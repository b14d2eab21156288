// Stand-in: the simple document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package simpledoc;

import com.quadebex.export.RecordingGraphics;

/**
 * 단순 문서 내보내기: 글상자, 선, 사각형, 틀, 이미지를 받는다. 글자색은 setColor 로 받는다.
 */
public class SimpleDocGraphics extends RecordingGraphics {
	public void drawText(double x, double y, double w, double h, String text, int padLeft, int padRight, int padTop, int padBottom) { record("drawText", x, y, w, h, text, padLeft, padRight, padTop, padBottom); }
	public void drawFrame(double x, double y, double w, double h, String text, int padLeft, int padRight, int padTop, int padBottom) { record("drawFrame", x, y, w, h, text, padLeft, padRight, padTop, padBottom); }
}
