package UI;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The gateway's entry point. Makes the context once from the settings file (init-param settings, a path
 * inside the web app), and answers each request with a new GatewayRequestHandler. When nothing was sent,
 * it answers with the result message.
 */
public class GatewayServlet extends HttpServlet {
    private GatewayContext context;
    private static long requestCounter = 0;

    public void init() throws ServletException {
        String settings = getInitParameter("settings");
        try (InputStream in = getServletContext().getResourceAsStream(settings)) {
            if(in == null)
                throw new ServletException("settings not found: " + settings);
            context = new GatewayContext(in);
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        GatewayRequestHandler handler = new GatewayRequestHandler(context, "GW" + nextRequest());
        handler.responseData(request, response);

        if(!handler.isSent() && !response.isCommitted()) {
            if(response.getContentType() == null)
                response.setContentType("text/plain; charset=UTF-8");
            response.getOutputStream().write(handler.getResultMessage().getBytes("UTF-8"));
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        doGet(request, response);
    }

    private static synchronized long nextRequest() {
        return ++requestCounter;
    }
}
