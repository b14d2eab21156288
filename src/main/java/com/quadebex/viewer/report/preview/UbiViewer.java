package com.quadebex.viewer.report.preview;

import com.quadebex.viewer.report.Report;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 보고서 뷰어의 상태: 화면 표시와 내보내기 설정, 세션, 리소스 열기
 */
public class UbiViewer {
	public boolean isVoiceye = false;
	public boolean isEForm = false;
	public boolean excelOrgItemType = false;
	public boolean excelExportLineItem = false;
	public boolean exportAsOrgImage = false;
	public boolean isRedbc = false;

	public double zoom = 1.0;
	public String sessionid = "";
	/** 화면 DRM 표시를 그리는 것 */
	public DrmPainter drmPainter = new DrmPainter();
	private VoiceReader voiceReader = new VoiceReader();

	/** 연 보고서의 메타 자료와 인자 */
	public Report report;

	/** 리소스 경로(파일)를 연다. */
	public InputStream openResource(String path) throws IOException
	{
		return new FileInputStream(path);
	}

	/** 음성 코드 읽기 */
	public VoiceReader getVoiceReader()
	{
		return voiceReader;
	}
}
