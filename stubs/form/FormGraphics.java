// Stand-in: the electronic form export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package form;

import com.quadebex.export.RecordingGraphics;

/**
 * 전자 서식 내보내기: 항목을 Graphics2D 그리기 호출로 받고, 그룹의 스크립트가 이것에 그린다.
 */
public class FormGraphics extends RecordingGraphics {
}
