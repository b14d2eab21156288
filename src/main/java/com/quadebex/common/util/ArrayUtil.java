package com.quadebex.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 배열 도구
 */
public class ArrayUtil {

	/** 겹치는 값을 한 번만 남기고 오름차순으로 돌려준다. 예: 0,10,10,15 → 0,10,15 */
	public static List<Integer> distinct(int[] values)
	{
		TreeSet<Integer> set = new TreeSet<Integer>();
		for (int i = 0; i < values.length; i++) set.add(values[i]);
		return new ArrayList<Integer>(set);
	}
}
