package com.quadebex.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * XML 문서 파일 도구. 압축(pack)한 파일은 머리표 "URFP" 뒤에 원래 내용을 deflate 로 압축해 담는다.
 */
public class XmlUtil {
	private static final byte[] PACK_MARK = {'U', 'R', 'F', 'P'};

	/** 쓰여진 파일을 그 자리에서 압축한다. gzip 으로 쓴 파일도 그대로 압축한다. */
	public static void packFile(String path) throws IOException
	{
		byte[] data = Files.readAllBytes(new File(path).toPath());
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(PACK_MARK);
			DeflaterOutputStream z = new DeflaterOutputStream(out);
			z.write(data);
			z.finish();
		} finally {
			out.close();
		}
	}

	/** 압축한 파일이든 그냥 XML 이든 읽는다. 안의 내용이 gzip 이면 풀어서 읽는다. */
	public static Document readDocument(String path) throws IOException, JDOMException
	{
		byte[] data = Files.readAllBytes(new File(path).toPath());
		InputStream in = new ByteArrayInputStream(data);
		if (startsWith(data, PACK_MARK)) {
			in.skip(PACK_MARK.length);
			data = readAll(new InflaterInputStream(in));
			in = new ByteArrayInputStream(data);
		}
		if (startsWith(data, new byte[] {(byte)0x1f, (byte)0x8b}))
			in = new GZIPInputStream(in);
		return new SAXBuilder().build(in);
	}

	/** 예전 형식의 문서(압축하지 않은 XML 파일)를 읽는다. */
	public static Document readLegacyDocument(String path) throws IOException, JDOMException
	{
		return new SAXBuilder().build(new File(path));
	}

	public static Document parse(Reader reader) throws IOException, JDOMException
	{
		return new SAXBuilder().build(reader);
	}

	private static boolean startsWith(byte[] data, byte[] mark)
	{
		if (data.length < mark.length) return false;
		for (int i = 0; i < mark.length; i++)
			if (data[i] != mark[i]) return false;
		return true;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
