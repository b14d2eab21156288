package html.layout;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 동아시아권 문자를 표시할 폰트를 결정하기 위한 클래스
 */
public class CjkFontMapper {
	private Hashtable fontsByKey = new Hashtable();
	/**
	 * Hashtable keeps no order, so this list sets the lookup priority: the first key whose range
	 * holds the character and whose font can show it wins.
	 */
	private ArrayList keyOrder = new ArrayList();
	
	/**
	 * CjkFontMapper 클래스의 생성자
	 * <p>
	 * 동아시아권 문자 코드 영역에 합당한 폰트를 연결한다. (예. \u3130 - \u318F : KR, Gulim)
	 */
	public CjkFontMapper()
	{
		FontRange fr;
		
		// 한국어
		fr = new FontRange(this);
		fr.fontName = "Gulim";
		fr.addRange('\u3130', '\u318f');
		fr.addRange('\uac00', '\ud7af');
		fontsByKey.put("KR", fr);
		keyOrder.add("KR");
		
		// 일본어
		fr = new FontRange(this);
		fr.fontName = "MS Gothic";
		fr.addRange('\u3000', '\u303f');
		fr.addRange('\u3040', '\u309f');
		fr.addRange('\u30a0', '\u30ff');
		fr.addRange('\u31f0', '\u31ff');
		fr.addRange('\uff00', '\uffef');
		// This range overlaps the CN ranges. Because JP comes first, these characters go to MS
		// Gothic when it can show them, and to SimSun otherwise.
		fr.addRange('\u4e00', '\u9faf'); // kanji
		fontsByKey.put("JP", fr);
		keyOrder.add("JP");

		// 중국어
		fr = new FontRange(this);
		fr.fontName = "SimSun";
		fr.addRange('\u3400', '\u4dbf'); // hanzi
		fr.addRange('\u4e00', '\u9fff'); // hanzi
		fontsByKey.put("CN", fr);
		keyOrder.add("CN");

		// 중국어(CJK B)
		fr = new FontRange(this);
		fr.fontName = "MingLiU-ExtB";
		fr.addRange('\ud800', '\udb7f');
		fontsByKey.put("CNEXT", fr);
		keyOrder.add("CNEXT");
	}
	
	/**
	 * 유니코드 값에 해당하는 문자를 표시하기 위한 적절한 폰트의 이름을 반환한다.
	 * <p>
	 * @param c 문자값
	 * @return 적절한 폰트의 이름
	 */	
	public final String fontNameFor(char c)
	{
		// An empty string is returned when no listed font covers the character.
		String ret = "";
		
		for (int i = 0; i < keyOrder.size(); i++) {
			FontRange fr = (FontRange)fontsByKey.get(keyOrder.get(i));
			for (int j = 0; j < fr.ranges.size(); j++) {
				UnicodeRange rg = (UnicodeRange)fr.ranges.get(j);
				if (c >= rg.start && c <= rg.end) {
					// The font size only matters for the canDisplay check.
					Font f = new Font(fr.fontName, Font.PLAIN, 10);
					if (canDisplay(f, c)) {
						ret = fr.fontName;
						break;
					}
				}
			}
			if (!"".equals(ret)) return ret;
		}
		
		return ret;
	}
	
	/**
	 * 동아시아권 문자 코드의 특정 영역에 대한 폰트를 재정의한다.
	 * <p>
	 * 기존에 지정된 값은 새로운 값으로 바뀌게 된다.
	 * <p>
	 * @param key 처리할 동아시아권 문자 코드 영역
	 * @param fontName 연결할 폰트의 이름
	 * @return 항상 true
	 */	
	public final boolean setFontName(String key, String fontName)
	{
		if (fontsByKey.get(key) != null) {
			((FontRange)fontsByKey.get(key)).fontName = fontName;
		}
		else {
			// A new key is appended last, so it has the lowest priority. It has no ranges until
			// addRange is called.
			FontRange fr = new FontRange(this);
			fr.fontName = fontName;
			fontsByKey.put(key, fr);
			keyOrder.add(key);
		}
		
		return true;
	}
	
	/**
	 * 동아시아권 문자 코드의 특정 영역에 범위를 추가한다.
	 * <p>
	 * 반복 호출되면, 범위가 추가된다. 기존의 다른 범위는 지워지지 않는다.
	 * <p>
	 * @param key 추가할 동아시아권 문자 코드 영역
	 * @param s 동아시아권 문자 코드의 시작값
	 * @param e 동아시아권 문자 코드의 끝값
	 * @return 성공 여부(등록되지 않은 영역이면 false)
	 */	
	public final boolean addRange(String key, char s, char e)
	{
		if (fontsByKey.get(key) != null) {
			((FontRange)fontsByKey.get(key)).addRange(s, e);
			return true;
		} else {
			return false;	
		}
	}
	
	/**
	 * 폰트가 문자를 표시할 수 있는지 확인한다.
	 * <p>
	 * @param f 확인할 폰트
	 * @param c 문자 값
	 * @return 폰트가 문자를 표시할 수 있으면 true 아니면 false
	 */	
	public final boolean canDisplay(Font f, char c)
	{
		if (f != null)
			return f.canDisplay(c);
		else
			return false;
	}
}
