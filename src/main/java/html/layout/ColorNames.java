/*
 * Builds a lookup from color names to RGB values: the constructor pairs each name with the value
 * at the same index in a parallel array and stores the pairs in a static table shared by all
 * instances.
 */
package html.layout;

import java.util.Hashtable;

/**
 * 색상의 이름이 정의된 클래스
 */
public class ColorNames
{
	/**
	 * Replaced by a new table on every construction; keys are the lower-case names and values are
	 * three-element String arrays of red, green and blue.
	 */
	public static Hashtable colorTable;
	
	private final String[] colorNames = {
		"white", "black", "orange", "magenta", "lightgray", "darkgray", "silver", "gray", "maroon", "red", "purple", "fuchsia", "pink", "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua", "ivory", "cyan", "gold", "darkslategray", "lightslategray", "darkblue", "mediumblue", "lightblue", "darkcyan", "darkgreen", "lightyellow", "darkorange", "darkred", "brown", "lightpink", "chocolate", "tan", "violet", "tomato"
	};

	private final String[][] colorValues = {
		{"255", "255", "255"}, {"0", "0", "0"}, {"255", "200", "0"}, {"255", "0", "255"}, {"211", "211", "211"}, {"64", "64", "64"}, {"192", "192", "192"}, {"128", "128", "128"}, {"128", "0", "0"}, {"255", "0", "0"}, {"128", "0", "128"}, {"255", "0", "255"}, {"255", "192", "203"}, {"0", "128", "0"}, {"0", "255", "0"}, {"128", "128", "0"}, {"255", "255", "0"}, {"0", "0", "128"}, {"0", "0", "255"}, {"0", "128", "128"}, {"0", "255", "255"}, {"255", "255", "240"}, {"0", "255", "255"}, {"255", "215", "0"}, {"47", "79", "79"}, {"119", "136", "153"}, {"0", "0", "139"}, {"0", "0", "205"}, {"173", "216", "230"}, {"0", "139", "139"}, {"0", "100", "0"}, {"255", "255", "224"}, {"255", "140", "0"}, {"139", "0", "0"}, {"165", "42", "42"}, {"255", "182", "193"}, {"210", "105", "30"}, {"210", "180", "140"}, {"238", "130", "238"}, {"255", "99", "71"}
	};
	
	/**
	 * ColorNames 클래스의 생성자
	 * <p>
	 * 색상 이름과 RGB 값을 색상 테이블에 채운다.
	 */
	public ColorNames()
	{
		colorTable = new Hashtable();
		
		// The loop runs over the name array, so the value array must have at least as many
		// entries, index for index.
		for (int i = 0; i < colorNames.length; i++) colorTable.put(colorNames[i], colorValues[i]);
	}
}
