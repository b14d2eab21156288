/*
 * Exercises GatewayServlet and GatewayRequestHandler against a ReportService on a free loopback
 * port that is started before and closed after every test. Settings reach the servlet as a
 * properties string served by a proxy ServletContext, and requests and responses are dynamic
 * proxies that answer by method name. Exchange records the headers, content type, length and body
 * the gateway writes, so tests assert on what a client would receive. Handler tests build a
 * GatewayContext straight from the settings text, and some cases aim at a port with no listener or
 * at a socket that reads the request and closes without answering.
 */
package UI;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import protocol.ProtocolConstants;
import reportservice.ReportService;

/**
 * The gateway servlet and its request handler against the report service stand-in on a free localhost port.
 */
public class GatewayServletTest {
	/**
	 * Recreated for every test; its actual port is written into each settings string.
	 */
	private ReportService service;

	@Before
	public void startService() throws Exception
	{
		// Port 0 lets the system choose a free port; getPort reports the one bound.
		service = new ReportService(0);
		service.start();
	}

	@After
	public void stopService() throws Exception
	{
		service.close();
	}

	@Test
	public void xmlRequestNormalAndGzip() throws Exception
	{
		Exchange ex = get(servlet(""), null, "reqtype", "0", "jrffile", "x.jrf");
		assertEquals("text/xml; charset=UTF-8", ex.contentType);
		// The seq attribute must equal the exportseq response header, so both come from the same
		// reply.
		assertTrue(ex.text(), ex.text().contains("<report seq=\"" + ex.headers.get("exportseq") + "\" jrffile=\"x.jrf\">"));
		assertTrue(ex.text().contains("<field name=\"SERVICEID\">main</field>"));
		assertTrue(ex.text().endsWith("</report>\n"));

		// The extra setting line turns on gzip; the expected URFTYPE field inside the unzipped XML
		// shows the request itself carried the compression type.
		ex = get(servlet("service.compression=gzip"), null, "reqtype", "0", "jrffile", "x.jrf");
		assertEquals("gzip", ex.headers.get("Content-Encoding"));
		byte[] body = ex.body.toByteArray();
		assertEquals(0x1f, body[0] & 0xff);
		String xml = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<field name=\"URFTYPE\">gzip</field>"));
	}

	@Test
	public void binaryRequests() throws Exception
	{
		GatewayServlet servlet = servlet("");
		Exchange raw = get(servlet, null, "reqtype", "1", "jrffile", "x.jrf");
		// Type 1 sets no content type; the body begins with field names and values run together
		// with no separators.
		assertNull(raw.contentType);
		assertTrue(raw.text(), raw.text().startsWith("REQTYPE1JRFFILEx.jrfIMAGEIDSERVICEIDmain"));

		Exchange pdf = get(servlet, null, "reqtype", "2", "jrffile", "x.jrf");
		assertEquals("application/pdf", pdf.contentType);
		assertEquals(pdf.body.size(), pdf.contentLength);
		assertTrue(pdf.text().startsWith("%PDF-") && pdf.text().contains("(x.jrf) Tj") && pdf.text().endsWith("%%EOF\n"));

		for (String type : new String[] { "3", "10" }) {
			Exchange img = get(servlet, null, "reqtype", type, "jrffile", "x.jrf", "imageid", "p1");
			assertEquals("image/png", img.contentType);
			// Type 3 is expected to set the content length and type 10 to leave it unset, which
			// the -1 default records.
			assertEquals(type.equals("3") ? img.body.size() : -1, img.contentLength);
			// The expected width is 20 plus 8 per character of the text: "x.jrf p1" has 8
			// characters, so 84 pixels.
			assertEquals(20 + 8 * "x.jrf p1".length(), ImageIO.read(new ByteArrayInputStream(img.body.toByteArray())).getWidth());
		}
	}

	@Test
	public void downloadsResultPageAndFlushedTypes() throws Exception
	{
		GatewayServlet servlet = servlet("");
		for (int type = 11; type <= 19; type++) {
			Exchange ex = get(servlet, null, "reqtype", "" + type, "jrffile", "my report.jrf");
			// A space in the report name becomes '+' in the file name; type 11 adds .pdf, type 19
			// adds .cell and the other types add nothing.
			String name = type == 11 ? "my+report.pdf" : type == 19 ? "my+report.cell" : "my+report";
			assertEquals("application/octet-stream", ex.contentType);
			assertEquals("attachment; filename=\"" + name + "\";", ex.headers.get("Content-Disposition"));
			// relayed as the service sent it, the result message is not added
			assertTrue(ex.text(), type == 11 ? ex.text().endsWith("%%EOF\n") : ex.text().startsWith("REQTYPE=" + type + "\n"));
			assertTrue(ex.text().endsWith("\n"));
		}

		Exchange page = get(servlet, null, "reqtype", "91#2", "jrffile", "x.jrf");
		assertEquals("text/xml; charset=UTF-8", page.contentType);
		assertTrue(page.text(), page.text().contains("<page number=\"2\" jrffile=\"x.jrf\">"));

		for (String type : new String[] { "93", "99" })
			assertTrue(get(servlet, null, "reqtype", type, "jrffile", "x.jrf").text().startsWith("REQTYPE=" + type + "\n"));

		// An export file name is encoded with %20 for a space, unlike the '+' used for report
		// names, and reaches the service unencoded.
		Exchange file = get(servlet, null, "reqtype", "94", "jrffile", "x.jrf", "exportfilename", "out file.xls");
		assertEquals("attachment; filename=\"out%20file.xls\";", file.headers.get("Content-Disposition"));
		assertTrue(file.text().contains("EXPORTFILENAME=out file.xls\n"));
		// With sub-type 19 the report title, not the export file name, names the download and gets
		// .cell.
		file = get(servlet, null, "reqtype", "94", "jrffile", "x.jrf", "exportfilename", "a.xls", "reqsubtype", "19", "reporttitle", "T");
		assertEquals("attachment; filename=\"T.cell\";", file.headers.get("Content-Disposition"));
		file = get(servlet, null, "reqtype", "94", "jrffile", "x.jrf", "exportfilename", "a.pdf", "reqsubtype", "2");
		assertEquals("application/pdf", file.contentType);
		assertNull(file.headers.get("Content-Disposition"));
		assertTrue(file.text().startsWith("%PDF-"));
	}

	@Test
	public void rejectedRequests() throws Exception
	{
		GatewayServlet servlet = servlet("");
		// Each row holds the expected body first and then parameter name and value pairs; an empty
		// expectation means the gateway wrote nothing.
		String[][] cases = {
			{ "", "jrffile", "x.jrf" },
			{ "", "reqtype", "7", "jrffile", "x.jrf" },
			{ "", "reqtype", "92", "jrffile", "x.jrf" },
			{ "", "reqtype", "91", "jrffile", "x.jrf" },
			{ "", "reqtype", "91#0", "jrffile", "x.jrf" },
			{ "ER0404#Jrf file name is empty", "reqtype", "0" },
			{ "abc]", "reqtype", "0", "jrffile", "abc" },
			{ "abc.]", "reqtype", "2", "jrffile", "abc." },
			{ "ER0406#UbiServer URL has a forbidden string", "reqtype", "94", "jrffile", "x.jrf", "exportfilename", "a:b.txt" },
		};
		for (String[] c : cases) {
			String[] params = new String[c.length - 1];
			System.arraycopy(c, 1, params, 0, params.length);
			// The cast passes the array as the varargs array itself instead of as one element of
			// it.
			assertEquals(c[0], get(servlet, null, (Object[]) params).text());
		}

		// Settings naming no service at all are expected to produce ER0402.
		servlet = new GatewayServlet();
		servlet.init(config("log.enabled=false\n"));
		assertEquals("ER0402#No UbiService information", get(servlet, null, "reqtype", "0", "jrffile", "x.jrf").text());

		// default service down: nothing is sent, a named id goes to that service, no id falls back over the others
		int dead = deadPort();
		// Of the listed ids, gone has no host or port lines, dead points at the unused port and
		// backup at the running service.
		String others = "service.ids=gone,dead,backup\nservice.dead.host=localhost\nservice.dead.port=" + dead
				+ "\nservice.backup.host=localhost\nservice.backup.port=" + service.getPort() + "\n";
		servlet = new GatewayServlet();
		servlet.init(config(settings(dead, others)));
		// The default id is main, whose port is dead: the XML content type is still set but the
		// body stays empty.
		Exchange ex = get(servlet, null, "reqtype", "0", "jrffile", "x.jrf", "serviceid", "main");
		assertEquals("text/xml; charset=UTF-8", ex.contentType);
		assertEquals("", ex.text());
		assertEquals("", get(servlet, null, "reqtype", "0", "jrffile", "x.jrf", "serviceid", "elsewhere").text());
		assertTrue(get(servlet, null, "reqtype", "0", "jrffile", "x.jrf", "serviceid", "backup").text().contains("<field name=\"SERVICEID\">backup</field>"));
		assertTrue(get(servlet, null, "reqtype", "0", "jrffile", "x.jrf").text().contains("<field name=\"SERVICEID\">backup</field>"));
	}

	@Test
	public void requestFieldsAsTheServiceReadsThem() throws Exception
	{
		Map<String, Object> session = new LinkedHashMap<>();
		session.put("user", "kim");
		session.put("count", Integer.valueOf(3));
		// The title comes back decoded once, %2B to '+' and '+' to space; the forged logid and
		// CLIENTADDR are replaced by the remote address and a GW-prefixed log id; of the session
		// only the String attribute shows, in the order the LinkedHashMaps keep.
		Exchange ex = get(servlet(""), session, "reqtype", "1", "title", "a%2Bb+c", "jrffile", "x.jrf", "logid", "forged", "CLIENTADDR", "forged");
		assertTrue(ex.text(), ex.text().matches("REQTYPE1TITLEa\\+b cJRFFILEx.jrfIMAGEIDSERVICEIDmainURFTYPEnormal"
				+ "SESSIONuserkimCLIENTADDR127.0.0.1CLIENTAGENTjunitLOGIDGW\\d+"));
	}

	@Test
	public void resultOfTheHandler() throws Exception
	{
		// The handler is built from the settings bytes directly, with no servlet or ServletConfig.
		GatewayContext context = new GatewayContext(new ByteArrayInputStream(settings(service.getPort(), "").getBytes()));
		Object[][] cases = {
			// reqtype, jrffile, responseData, result message
			{ "0", "x.jrf", true, "" },
			{ "0", "x.txt", false, "ER0412#" },
			{ "1", "x.txt", false, "ER0412#" },
			{ "13", "x.jrf", false, "REQTYPE" },
		};
		for (Object[] c : cases) {
			// A new handler per case, so each result message and sent flag come from a single
			// request.
			GatewayRequestHandler handler = new GatewayRequestHandler(context, "t");
			Exchange ex = new Exchange();
			assertEquals(c[0] + "", c[2], handler.responseData(request(params("reqtype", c[0], "jrffile", c[1]), null), ex.response));
			assertEquals(c[3], handler.getResultMessage());
			assertTrue(handler.isSent());
		}

		// With nothing listening, responseData still returns true but isSent stays false, so the
		// two results are independent.
		context = new GatewayContext(new ByteArrayInputStream(settings(deadPort(), "").getBytes()));
		GatewayRequestHandler handler = new GatewayRequestHandler(context, "t");
		assertTrue(handler.responseData(request(params("reqtype", "0", "jrffile", "x.jrf"), null), new Exchange().response));
		assertFalse(handler.isSent());
	}

	@Test
	public void serviceClosingWithoutAnswer() throws Exception
	{
		// Accepts connections but never answers, to see how the handler reacts when the service
		// closes without a reply.
		try (ServerSocket mute = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				// Four accepts, one per case below; each reads until the request terminator or end
				// of stream and then closes the socket.
				for (int i = 0; i < 4; i++) {
					try (Socket s = mute.accept()) {
						String read = "";
						byte[] buf = new byte[8192];
						for (int n; !read.contains(ProtocolConstants.REQUEST_END) && (n = s.getInputStream().read(buf)) > 0;)
							read += new String(buf, 0, n, StandardCharsets.UTF_8);
					} catch (Exception e) {
					}
				}
			});
			t.start();
			// Each row pairs a reqtype with the prefix its result message must start with; only
			// the row with an empty prefix expects responseData to return true.
			String[][] cases = { { "0", "ER0409#" }, { "1", "ER0408#" }, { "91#1", "ER0411#" }, { "2", "" } };
			for (String[] c : cases) {
				GatewayContext context = new GatewayContext(new ByteArrayInputStream(
						settings(mute.getLocalPort(), c[0].equals("91#1") ? "service.compression=gzip" : "").getBytes()));
				GatewayRequestHandler handler = new GatewayRequestHandler(context, "t");
				Exchange ex = new Exchange();
				assertEquals(c[0], c[1].isEmpty(), handler.responseData(request(params("reqtype", c[0], "jrffile", "x.jrf"), null), ex.response));
				assertTrue(handler.getResultMessage().startsWith(c[1]));
				assertEquals(0, ex.body.size());
			}
			// The bounded join keeps the test from hanging if fewer connections arrive; closing
			// the server socket then ends the blocked accept.
			t.join(5000);
		}
	}

	private String settings(int port, String extra)
	{
		// Properties text: the default id is main and the default host and port point at the given
		// port; extra lines are appended as given.
		return "service.default.id=main\nservice.host=localhost\nservice.port=" + port + "\n" + extra + "\n";
	}

	private GatewayServlet servlet(String extra) throws Exception
	{
		GatewayServlet servlet = new GatewayServlet();
		servlet.init(config(settings(service.getPort(), extra)));
		return servlet;
	}

	/**
	 * Binds an ephemeral loopback port and closes it at once, so nothing listens there afterwards
	 * unless another process takes the port.
	 */
	private static int deadPort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	private static ServletConfig config(String settings)
	{
		// Only getResourceAsStream for the properties path returns data, a new stream per call,
		// and getInitParameter returns that path whatever name is asked for; every other call
		// returns null.
		ServletContext context = fake(ServletContext.class, (m, a) ->
				m.equals("getResourceAsStream") && "/WEB-INF/gateway.properties".equals(a[0])
						? new ByteArrayInputStream(settings.getBytes(StandardCharsets.UTF_8)) : null);
		return fake(ServletConfig.class, (m, a) ->
				m.equals("getServletContext") ? context : m.equals("getInitParameter") ? "/WEB-INF/gateway.properties" : null);
	}

	private static Map<String, String[]> params(Object... kv)
	{
		Map<String, String[]> params = new LinkedHashMap<>();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException,
		// and each value becomes a one-element array.
		for (int i = 0; i < kv.length; i += 2)
			params.put((String) kv[i], new String[] { (String) kv[i + 1] });
		return params;
	}

	private static HttpServletRequest request(Map<String, String[]> params, Map<String, Object> attributes)
	{
		// A null map gives a request without a session; otherwise getAttributeNames lists the map
		// keys and other calls look up their first argument.
		HttpSession session = attributes == null ? null : fake(HttpSession.class, (m, a) ->
				m.equals("getAttributeNames") ? Collections.enumeration(attributes.keySet()) : attributes.get(a[0]));
		return fake(HttpServletRequest.class, (m, a) -> {
			switch (m) {
				case "getMethod": return "GET";
				case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
				case "getParameterMap": return params;
				case "getSession": return session;
				case "getRemoteAddr": return "127.0.0.1";
				case "getHeader": return "User-Agent".equals(a[0]) ? "junit" : null;
				default: return null;
			}
		});
	}

	private static Exchange get(GatewayServlet servlet, Map<String, Object> session, Object... kv) throws Exception
	{
		Exchange ex = new Exchange();
		servlet.service(request(params(kv), session), ex.response);
		return ex;
	}

	interface Answer {
		/**
		 * Receives the method name and arguments; its return value becomes the proxy call's
		 * result.
		 */
		Object answer(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Answer answer)
	{
		// A null answer for a method with a primitive return type makes the proxy throw
		// NullPointerException, so such methods need an explicit answer.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(proxy, m, args) -> answer.answer(m.getName(), args));
	}

	/** what the gateway sets on the response and writes to it */
	static class Exchange implements InvocationHandler {
		final Map<String, String> headers = new HashMap<>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		String contentType;
		int contentLength = -1;
		boolean closed;
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
				HttpServletResponse.class.getClassLoader(), new Class[] { HttpServletResponse.class }, this);

		public Object invoke(Object proxy, Method m, Object[] a)
		{
			switch (m.getName()) {
				case "setHeader": headers.put((String) a[0], (String) a[1]); return null;
				case "setContentType": contentType = (String) a[0]; return null;
				case "getContentType": return contentType;
				case "setContentLength": contentLength = (Integer) a[0]; return null;
				// Counts as committed once the stream is closed or any byte written.
				case "isCommitted": return closed || body.size() > 0;
				// Each call returns a new stream, but all write into the one body buffer.
				case "getOutputStream": return new ServletOutputStream() {
					public void write(int b) { body.write(b); }
					public void close() { closed = true; }
					public boolean isReady() { return true; }
					public void setWriteListener(WriteListener l) {}
				};
				default: return null;
			}
		}

		String text()
		{
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
