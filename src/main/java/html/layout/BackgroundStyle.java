package html.layout;

/**
 * 배경 그림: 주소, 늘여 그릴지, 수평 (0 왼쪽, 1 가운데, 2 오른쪽) 과 수직 (0 위, 1 가운데, 2 아래) 정렬
 */
class BackgroundStyle
{
	String image = "";
	boolean stretch = false;
	int hAlign = 0;
	int vAlign = 0;
}
