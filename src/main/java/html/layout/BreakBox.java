package html.layout;

import java.awt.Graphics2D;

/**
 * 빈 항목: 줄을 끝내는 br, 표 행의 높이, 표의 빈 칸. 폭과 높이만 차지한다.
 */
class BreakBox extends HtmlStyledItem
{

	BreakBox(HtmlRenderer renderer)
	{
		super(renderer);
	}

	/** 처음 한 번만 높이만큼 내려간다. */
	@Override
	public int draw(Graphics2D g, int x, int y, int maxY, double scale, boolean paint)
	{
		if (finished) return y;
		finished = true;
		return y + height;
	}
}
