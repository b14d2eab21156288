package com.quadebex.common.util;

/**
 * 문자열 처리 도구
 */
public class StrUtil {

	/** null 이거나 빈 문자열이면 true */
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** XML 텍스트와 속성값에 쓸 수 있도록 특수 문자를 바꾼다. null 은 빈 문자열이 된다. */
	public static String escapeXml(String s)
	{
		if (s == null) return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 오른쪽을 공백으로 채워 width 길이로 만든다. 더 긴 문자열은 그대로 둔다. */
	public static String rpad(String s, int width)
	{
		StringBuffer sb = new StringBuffer(s == null ? "" : s);
		while (sb.length() < width) sb.append(' ');
		return sb.toString();
	}
}
