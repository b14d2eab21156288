package com.quadebex.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 수 도구
 */
public class MathUtil {

	/** 소수점 아래 places 자리로 반올림한다(0.5 는 0 에서 먼 쪽으로). */
	public static double round(double d, int places)
	{
		return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
