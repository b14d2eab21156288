package com.quadebex.viewer.report.export.urf;

import barcode.item.UbiDoc;

/**
 * 문서의 페이지들을 파일로 내보내는 것의 공통 부분: 문서, 모델, 경로, 레이아웃 이름
 */
abstract class PageExporter {
	protected UbiDocument owner;
	protected UbiDoc doc;
	protected String path;
	/** 텍스트로 내보낼 때 첫 줄에 쓰는 이름. 페이지 이미지에는 쓰지 않는다. */
	protected String layoutName;

	protected PageExporter(UbiDocument owner, UbiDoc doc, String path)
	{
		this.owner = owner;
		this.doc = doc;
		this.path = path;
	}

	public void setLayoutName(String layoutName)
	{
		this.layoutName = layoutName;
	}

	/** "dir/name.ext" 의 n 번째 페이지 파일 "dir/name_n.ext" */
	static String numbered(String path, int n)
	{
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		int dot = path.lastIndexOf('.');
		if (dot <= slash) return path + "_" + n;
		return path.substring(0, dot) + "_" + n + path.substring(dot);
	}
}
