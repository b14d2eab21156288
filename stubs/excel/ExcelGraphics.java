// Stand-in: the Excel sheet export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package excel;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

import com.quadebex.export.RecordingGraphics;

/**
 * 엑셀 시트 내보내기: 셀의 글자, 스타일, 테두리, 이미지를 받는다.
 */
public class ExcelGraphics extends RecordingGraphics {
	public void setTextColor(Color c) { record("setTextColor", c); }
	public void setWordWrap(boolean wrap) { record("setWordWrap", wrap); }
	public void setHorizontalAlign(int align) { record("setHorizontalAlign", align); }
	public void setVerticalAlign(int align) { record("setVerticalAlign", align); }
	public void setTextDirection(int direction) { record("setTextDirection", direction); }
	public void setCellType(String type) { record("setCellType", type); }
	public void setCellFormat(String format) { record("setCellFormat", format); }
	public void setBorders(Hashtable borders) { record("setBorders", borders); }
	public void drawText(double x, double y, double w, double h, String text) { record("drawText", x, y, w, h, text); }
	public void placeImage(double x, double y, double w, double h, Image image) { record("placeImage", x, y, w, h, image); }
}
