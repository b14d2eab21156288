package html.layout;

import java.awt.Color;

/**
 * 테두리의 한 변: 굵기 (0 은 선 없음), 종류 (0 실선, 1 파선, 2 점선), 색
 */
public class BorderSide
{
	int width = 0;
	int style = 0;
	Color color = Color.black;

	public void setWidth(int w)
	{
		width = w;
	}

	public void setStyle(int s)
	{
		style = s;
	}

	public int getWidth()
	{
		return width;
	}

	public int getStyle()
	{
		return style;
	}

	public Color getColor()
	{
		return color;
	}
}
