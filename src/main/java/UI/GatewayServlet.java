package UI;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 게이트웨이의 시작점. 설정 파일(init-param settings, 웹 앱 안의 경로)로 컨텍스트를 한 번 만들고,
 * 요청마다 GatewayRequestHandler 를 만들어 응답한다. 아무것도 보내지 못했으면 결과 메시지로 답한다.
 */
public class GatewayServlet extends HttpServlet {
	private GatewayContext context;
	private static long requestCounter = 0;

	public void init() throws ServletException
	{
		String settings = getInitParameter("settings");
		try (InputStream in = getServletContext().getResourceAsStream(settings)) {
			if (in == null)
				throw new ServletException("settings not found: " + settings);
			context = new GatewayContext(in);
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		GatewayRequestHandler handler = new GatewayRequestHandler(context, "GW" + nextRequest());
		handler.responseData(request, response);

		if (!handler.isSent() && !response.isCommitted()) {
			if (response.getContentType() == null)
				response.setContentType("text/plain; charset=UTF-8");
			response.getOutputStream().write(handler.getResultMessage().getBytes("UTF-8"));
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		doGet(request, response);
	}

	private static synchronized long nextRequest()
	{
		return ++requestCounter;
	}
}
