package html.layout;

/**
 * 네 변의 여백 (margin, padding)
 */
class Margins
{
	int top, right, bottom, left;
}
