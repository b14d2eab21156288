package com.quadebex.common.util;

/**
 * 문자열 치환 도구
 */
public class ReplaceUtil {

	/** src 안의 from 을 모두 to 로 바꾼다. 정규식을 쓰지 않는다. */
	public static String replace(String src, String from, String to)
	{
		if (src == null || StrUtil.isEmpty(from)) return src;
		StringBuffer sb = new StringBuffer(src.length());
		int start = 0;
		int i;
		while ((i = src.indexOf(from, start)) >= 0) {
			sb.append(src, start, i).append(to);
			start = i + from.length();
		}
		return sb.append(src.substring(start)).toString();
	}
}
