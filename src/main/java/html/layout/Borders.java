/*
 * Four sides, each a new BorderSide starting with width 0, so no line.
 */
package html.layout;

/**
 * 상자의 네 변 테두리
 */
class Borders
{
	BorderSide top = new BorderSide();
	BorderSide right = new BorderSide();
	BorderSide bottom = new BorderSide();
	BorderSide left = new BorderSide();

	Borders(HtmlRenderer renderer)
	{
	}
}
