// Stand-in: the Excel sheet export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package excel;

import com.quadebex.export.RecordingGraphics;

/**
 * 엑셀 시트 내보내기: 셀의 글자, 스타일, 테두리, 이미지를 받는다.
 */
public class ExcelGraphics extends RecordingGraphics {
}
