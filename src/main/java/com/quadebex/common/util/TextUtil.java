package com.quadebex.common.util;

/**
 * 텍스트 값 도구
 */
public class TextUtil {

	/** null 을 빈 문자열로 바꾼다. */
	public static String nvl(String s)
	{
		return s == null ? "" : s;
	}
}
