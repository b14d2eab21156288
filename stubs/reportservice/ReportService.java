/*
 * Stand-in for the report service that the gateway (UI.GatewayRequestHandler) relays viewer requests to:
 * that service is a server this project cannot have. This one listens on localhost, reads each request
 * up to protocol.ProtocolConstants.REQUEST_END and answers in the form the gateway expects for the
 * request type, computed from the fields it finds in the request.
 */
package reportservice;

import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import protocol.ProtocolConstants;

/**
 * 리포트 서비스 대역. 요청 필드는 구분자 없이 KEYvalueKEYvalue... 로 오므로, 아는 키를 찾아
 * 다음 아는 키까지를 값으로 읽는다.
 *
 * 응답: 0, 91 XML (URFTYPE gzip 이면 gzip); 1 요청 그대로의 바이트; 2 4바이트 길이 + PDF;
 * 3 %IMAGE + 4바이트 길이 + PNG; 10 PNG; 11 PDF; 94 reqsubtype 2 이면 PDF; 그 밖의 다운로드는
 * 찾은 필드의 KEY=value 줄들. 0, 1, 91 에서 jrf 파일이 .jrf 가 아니면 ER0412# 오류로 답한다.
 */
public class ReportService implements Runnable {
	private static final String[] KEYS = { "REQTYPE", "PAGENUM", "REQSUBTYPE", "JRFFILE", "REPORTTITLE",
			"EXPORTFILENAME", "EXPORTSEQ", "FILECOOKIENO", "IMAGEID", "SERVICEID", "URFTYPE", "SESSION",
			"CLIENTADDR", "CLIENTAGENT", "LOGID" };
	private static final Pattern REQTYPE = Pattern.compile("REQTYPE(\\d+)");

	private ServerSocket server;

	/** port 0 이면 빈 포트를 쓴다. */
	public ReportService(int port) throws IOException
	{
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void start()
	{
		Thread t = new Thread(this, "report-service");
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException
	{
		server.close();
	}

	public void run()
	{
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket s)
	{
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n, end = -1;
			while (end < 0 && (n = in.read(buf)) != -1) {
				read.write(buf, 0, n);
				end = read.toString(StandardCharsets.UTF_8).indexOf(ProtocolConstants.REQUEST_END);
			}
			if (end < 0)
				return;
			byte[] answer = answer(read.toString(StandardCharsets.UTF_8).substring(0, end));
			OutputStream out = socket.getOutputStream();
			out.write(answer);
			out.flush();
		} catch (IOException e) {
			System.err.println("report service: " + e);
		}
	}

	/** 요청 하나에 대한 응답 바이트 (요청 종류를 못 찾으면 빈 응답) */
	byte[] answer(String request) throws IOException
	{
		Matcher m = REQTYPE.matcher(request);
		if (!m.find())
			return new byte[0];
		int type = Integer.parseInt(m.group(1));
		Map fields = fields(request);
		String jrf = (String) fields.get("JRFFILE");
		String text = jrf + (StrUtil.isEmpty((String) fields.get("IMAGEID")) ? "" : " " + fields.get("IMAGEID"));

		if ((type == 0 || type == 1 || type == 91) && jrf != null && !jrf.endsWith(".jrf"))
			return ("ER0412#Not a report file: " + jrf).getBytes(StandardCharsets.UTF_8);

		switch (type) {
			case 0:
			case 91:
				byte[] xml = xml(request, type, fields).getBytes(StandardCharsets.UTF_8);
				return "gzip".equals(fields.get("URFTYPE")) ? gzip(xml) : xml;
			case 1:
				return request.getBytes(StandardCharsets.UTF_8);
			case 2:
				return withLength(new byte[0], pdf(text));
			case 3:
				return withLength("%IMAGE".getBytes(StandardCharsets.US_ASCII), png(text));
			case 10:
				return png(text);
			case 11:
				return pdf(text);
			default:
				if (type == 94 && "2".equals(fields.get("REQSUBTYPE")))
					return pdf(text);
				StringBuffer sb = new StringBuffer();
				for (Object k : fields.keySet())
					sb.append(k).append('=').append(fields.get(k)).append('\n');
				return sb.toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	/** 아는 키마다 그 뒤에서 다음 아는 키까지의 값 */
	static Map fields(String request)
	{
		Map fields = new LinkedHashMap();
		for (int i = 0; i < KEYS.length; i++) {
			int at = request.indexOf(KEYS[i]);
			if (at < 0)
				continue;
			int start = at + KEYS[i].length(), end = request.length();
			for (int j = 0; j < KEYS.length; j++) {
				int next = request.indexOf(KEYS[j], start);
				if (next >= 0 && next < end)
					end = next;
			}
			fields.put(KEYS[i], request.substring(start, end));
		}
		return fields;
	}

	private static String xml(String request, int type, Map fields)
	{
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (type == 91) {
			sb.append("<page number=\"").append(StrUtil.J((String) fields.get("PAGENUM"))).append("\"");
		} else {
			Matcher seq = Pattern.compile("^\\d+").matcher(request);
			sb.append("<report seq=\"").append(seq.find() ? seq.group() : "").append("\"");
		}
		sb.append(" jrffile=\"").append(StrUtil.J((String) fields.get("JRFFILE"))).append("\">\n");
		for (Object k : fields.keySet())
			sb.append("<field name=\"").append(k).append("\">").append(StrUtil.J((String) fields.get(k))).append("</field>\n");
		return sb.append(type == 91 ? "</page>\n" : "</report>\n").toString();
	}

	private static byte[] gzip(byte[] data) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	private static byte[] withLength(byte[] head, byte[] body)
	{
		return ByteBuffer.allocate(head.length + 4 + body.length).put(head).putInt(body.length).put(body).array();
	}

	/** 글을 그린 PNG */
	private static byte[] png(String text) throws IOException
	{
		BufferedImage img = new BufferedImage(20 + 8 * text.length(), 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		g.drawString(text, 10, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 글 한 줄의 한 쪽짜리 PDF (Latin-1 밖의 글자는 ?) */
	private static byte[] pdf(String text)
	{
		String line = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1)
				.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		String content = "BT /F1 12 Tf 72 720 Td (" + line + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuffer pdf = new StringBuffer("%PDF-1.4\n");
		StringBuffer xref = new StringBuffer("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** 설정 파일(인자, 없으면 stubs/reportservice.properties)의 port 에서 서비스한다. */
	public static void main(String[] args) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/reportservice.properties")) {
			p.load(in);
		}
		ReportService service = new ReportService(Integer.parseInt(p.getProperty("port").trim()));
		System.out.println("report service stand-in on localhost:" + service.getPort());
		service.run();
	}
}
