// Stand-in: the grid Excel sheet export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package excelgrid;

import java.awt.Color;
import java.awt.Image;

import com.quadebex.export.RecordingGraphics;

/**
 * 격자 엑셀 내보내기: 셀의 글자, 스타일, 테두리, 사각형, 이미지를 받는다.
 */
public class GridExcelGraphics extends RecordingGraphics {
	public void drawRect(double x, double y, double w, double h, Color fill, int style, int width, Color line, boolean rounded, int radius) { record("drawRect", x, y, w, h, fill, style, width, line, rounded, radius); }
	public void placeAlignedImage(double x, double y, double ix, double iy, double w, double h, double iw, double ih, int hAlign, int vAlign, Image image, boolean jpeg) { record("placeAlignedImage", x, y, ix, iy, w, h, iw, ih, hAlign, vAlign, image, jpeg); }
	public void placeSizedImage(double x, double y, double w, double h, double iw, double ih, Image image, boolean jpeg) { record("placeSizedImage", x, y, w, h, iw, ih, image, jpeg); }
}
