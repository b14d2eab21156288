// Stand-in: the presentation (PPTX) export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package com.quadebex.export.pptx;

import com.quadebex.export.RecordingGraphics;

/**
 * 프레젠테이션 내보내기: 글상자, 선, 사각형, 틀, 이미지를 받는다.
 */
public class PptxGraphics extends RecordingGraphics {
	public void drawLine(double x, double y, double w, double h, boolean reverse, int style, int width, int startArrow, int endArrow) { record("drawLine", x, y, w, h, reverse, style, width, startArrow, endArrow); }
}
