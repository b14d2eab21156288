/*
 * Collects start-end Unicode ranges for one font name; addRange appends each in call order,
 * unchecked and unmerged.
 */
package html.layout;

import java.util.ArrayList;

/**
 * 하나의 폰트에 연결된 유니코드 영역 목록
 */
public class FontRange
{
	CjkFontMapper mapper;
	String fontName = "";
	ArrayList ranges = new ArrayList();

	public FontRange(CjkFontMapper mapper)
	{
		this.mapper = mapper;
	}

	public void addRange(char start, char end)
	{
		ranges.add(new UnicodeRange(start, end));
	}
}
