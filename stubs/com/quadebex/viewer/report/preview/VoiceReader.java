// Stand-in: the voice-code reader of the screen viewer, which this project does not have. It keeps
// the text items registered for reading aloud and checks that a page's voice-code image exists.
package com.quadebex.viewer.report.preview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 음성 코드 읽기: 읽어 줄 글자 항목을 모으고, 페이지의 음성 코드 이미지를 찾는다.
 */
public class VoiceReader {
	/** 등록된 항목: {x, y, 너비, 높이} 와 키, 글자 */
	private List items = new ArrayList();
	private int loadedPage = 0;

	public void addReadItem(int x, int y, int w, int h, String key, String text)
	{
		items.add(new Object[] {new int[] {x, y, w, h}, key, text});
	}

	/** 등록된 항목(Object[] {int[] {x, y, w, h}, key, text})들 */
	public List getReadItems()
	{
		return items;
	}

	/** 페이지의 음성 코드 이미지(path)가 있으면 그 페이지를 읽은 페이지로 삼고 true 를 준다. */
	public boolean loadPageCode(int pageCount, int pageNo, String path)
	{
		if (pageNo < 1 || pageNo > pageCount || !new File(path).isFile()) return false;
		loadedPage = pageNo;
		return true;
	}

	/** 음성 코드를 읽은 마지막 페이지(없으면 0) */
	public int getLoadedPage()
	{
		return loadedPage;
	}
}
