package html.layout;

import dom.HtmlElement;

import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * 스타일을 가진 배치 항목의 공통 부분: 크기, 스타일, 쪽 나눔 상태
 */
abstract class HtmlStyledItem
{
	final HtmlRenderer renderer;

	int width = 0;
	int height = 0;
	/** 배치할 때 받은 폭 */
	int availableWidth = 0;
	/** 최대 폭 */
	int limit = 0;
	/** CSS 속성 이름 (소문자) -> 값 */
	HashMap styles = new HashMap();

	/** 다 그렸는지 */
	boolean finished = false;
	/** 일부를 그렸거나 미뤘고, 다음 쪽에서 이어 그린다 */
	boolean hasPending = false;
	/** 쪽 끝에 걸리면 통째로 다음 쪽으로 옮긴다 (skiprow) */
	boolean skipRow = false;
	/** 이미 한 번 다음 쪽으로 옮겼는지 */
	boolean skipped = false;
	/** 다음 쪽에서 이어 그릴 자식 (또는 행) 의 번호 */
	int resumeIndex = 0;

	HtmlStyledItem(HtmlRenderer renderer)
	{
		this.renderer = renderer;
	}

	/** 요소의 style 속성으로 styles 를 채운다. */
	void applyStyles(HtmlElement e)
	{
		applyStyles(e, null);
	}

	/** 부모 스타일을 복사하고 요소의 style 속성을 덮어 styles 를 채운다. */
	void applyStyles(HtmlElement e, HashMap parentStyle)
	{
		styles = renderer.parseStyle(e.getAttribute("style"), parentStyle);
	}

	/**
	 * (x, y) 부터 maxY 까지 그리고 그린 아래 끝의 y 를 돌려준다. 다 그리지 못하면 finished 를 false 로 둔다.
	 * paint 가 false 이면 그리지 않고 상태만 바꾼다.
	 */
	public abstract int draw(Graphics2D g, int x, int y, int maxY, double scale, boolean paint);

	/** 아직 그리지 않은 높이 */
	public int getRemainingHeight()
	{
		return finished ? 0 : height;
	}
}
