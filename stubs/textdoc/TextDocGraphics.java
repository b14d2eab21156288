// Stand-in: the text document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package textdoc;

import com.quadebex.export.RecordingGraphics;

/**
 * 텍스트 문서 내보내기: 글자 상자, 선, 틀, 이미지를 받는다.
 */
public class TextDocGraphics extends RecordingGraphics {
}
