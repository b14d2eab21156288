// Stand-in: the rich text document export writer, which this project does not have. It records each call
// UbiDocument makes on it, with its arguments and in order (see RecordingGraphics.getCalls).
package richdoc;

import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import com.quadebex.export.RecordingGraphics;

/**
 * 서식 있는 문서 내보내기: 글자 상자(링크, 책갈피 포함), 선, 틀, 이미지를 받는다.
 */
public class RichDocGraphics extends RecordingGraphics {
	public void setTextIndent(int indent) { record("setTextIndent", indent); }
	public void setUnderline(boolean underline) { record("setUnderline", underline); }
	public void setStrikeout(int strikeout) { record("setStrikeout", strikeout); }
	public void setHyperlink(String link) { record("setHyperlink", link); }
	public void setLinkTarget(String target) { record("setLinkTarget", target); }
	public void setBookmark(String bookmark) { record("setBookmark", bookmark); }
	public void drawText(double x, double y, double w, double h, String text, String kind, int writingMode, int padLeft, int padRight, int padTop, int padBottom, int textDirection, boolean shrink, int hAlign, int vAlign) { record("drawText", x, y, w, h, text, kind, writingMode, padLeft, padRight, padTop, padBottom, textDirection, shrink, hAlign, vAlign); }
	public void setLineDirection(int direction) { record("setLineDirection", direction); }
	public void setLineStyle(int style) { record("setLineStyle", style); }
	public void setLineWidth(int width) { record("setLineWidth", width); }
	public void placeTypedImage(double x, double y, double w, double h, Image image, String ext) { record("placeTypedImage", x, y, w, h, image, ext); }
	public void drawFramedContent(double x, double y, double w, double h, List content, String text) { record("drawFramedContent", x, y, w, h, content, text); }
	/** 틀에 넣을 이미지 내용: 받은 인자의 목록 */
	public List createImageContent(double x, double y, double w, double h, Image image, boolean keepRatio, String ext)
	{
		record("createImageContent", x, y, w, h, image, keepRatio, ext);
		return Arrays.asList(new Object[] {x, y, w, h, image, keepRatio, ext});
	}
}
