package dom;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;

/**
 * HTML 요소 (jsoup 요소를 감싼다)
 */
public class HtmlElement {
	/** 감싼 jsoup 요소 */
	public final Element node;

	public HtmlElement(Element node)
	{
		this.node = node;
	}

	/** 속성값, 없으면 빈 문자열 */
	public String getAttribute(String name)
	{
		return node.attr(name);
	}

	/** 이 요소와 그 아래의 요소 중 이름이 같은 것들 (대소문자 구분 없음) */
	public List getElementsByTagName(String name)
	{
		ArrayList list = new ArrayList();
		for (Element e : node.getElementsByTag(name)) list.add(new HtmlElement(e));
		return list;
	}

	/** 소문자 요소 이름 */
	public String tagName()
	{
		return node.tagName();
	}
}
