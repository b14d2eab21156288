package com.quadebex.common.util;

import java.awt.Font;

/**
 * 폰트 도구
 */
public class FontUtil {

	/** 이름, 스타일(Font.PLAIN, BOLD, ITALIC 의 합), 크기의 폰트. 없는 이름은 Java 가 Dialog 로 그린다. */
	public static Font getFont(String name, int style, int size)
	{
		return new Font(name, style, size);
	}
}
