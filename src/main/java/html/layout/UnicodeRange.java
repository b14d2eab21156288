package html.layout;

/**
 * 유니코드 문자 영역 (시작값과 끝값 포함)
 */
public class UnicodeRange
{
	char start;
	char end;

	public UnicodeRange(char start, char end)
	{
		this.start = start;
		this.end = end;
	}
}
