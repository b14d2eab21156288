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
 * Report service stand-in. Request fields come without separators as KEYvalueKEYvalue..., so it finds
 * the known keys and reads up to the next known key as the value.
 *
 * Answers: 0, 91 XML (gzip when URFTYPE is gzip); 1 the request's own bytes; 2 4-byte length + PDF;
 * 3 %IMAGE + 4-byte length + PNG; 10 PNG; 11 PDF; 94 PDF when reqsubtype is 2; other downloads are
 * KEY=value lines of the fields found. For 0, 1, 91 a jrf file that is not .jrf is answered with an ER0412# error.
 */
public class ReportService implements Runnable {
    private static final String[] KEYS = { "REQTYPE", "PAGENUM", "REQSUBTYPE", "JRFFILE", "REPORTTITLE",
            "EXPORTFILENAME", "EXPORTSEQ", "FILECOOKIENO", "IMAGEID", "SERVICEID", "URFTYPE", "SESSION",
            "CLIENTADDR", "CLIENTAGENT", "LOGID" };
    private static final Pattern REQTYPE = Pattern.compile("REQTYPE(\\d+)");

    private ServerSocket server;

    /** With port 0 a free port is used. */
    public ReportService(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void start() {
        Thread t = new Thread(this, "report-service");
        t.setDaemon(true);
        t.start();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n, end = -1;
            while (end < 0 && (n = in.read(buf)) != -1) {
                read.write(buf, 0, n);
                end = read.toString(StandardCharsets.UTF_8).indexOf(ProtocolConstants.REQUEST_END);
            }
            if(end < 0)
                return;
            byte[] answer = answer(read.toString(StandardCharsets.UTF_8).substring(0, end));
            OutputStream out = socket.getOutputStream();
            out.write(answer);
            out.flush();
        } catch (IOException e) {
            System.err.println("report service: " + e);
        }
    }

    /** The answer bytes for one request (an empty answer when the request type is not found) */
    byte[] answer(String request) throws IOException {
        Matcher m = REQTYPE.matcher(request);
        if(!m.find())
            return new byte[0];
        int type = Integer.parseInt(m.group(1));
        Map fields = fields(request);
        String jrf = (String) fields.get("JRFFILE");
        String text = jrf + (StrUtil.isEmpty((String) fields.get("IMAGEID")) ? "" : " " + fields.get("IMAGEID"));

        if((type == 0 || type == 1 || type == 91) && jrf != null && !jrf.endsWith(".jrf"))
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
                if(type == 94 && "2".equals(fields.get("REQSUBTYPE")))
                    return pdf(text);
                StringBuffer sb = new StringBuffer();
                for (Object k : fields.keySet())
                    sb.append(k).append('=').append(fields.get(k)).append('\n');
                return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    /** For each known key, the value after it up to the next known key */
    static Map fields(String request) {
        Map fields = new LinkedHashMap();
        for (int i = 0; i < KEYS.length; i++) {
            int at = request.indexOf(KEYS[i]);
            if(at < 0)
                continue;
            int start = at + KEYS[i].length(), end = request.length();
            for (int j = 0; j < KEYS.length; j++) {
                int next = request.indexOf(KEYS[j], start);
                if(next >= 0 && next < end)
                    end = next;
            }
            fields.put(KEYS[i], request.substring(start, end));
        }
        return fields;
    }

    private static String xml(String request, int type, Map fields) {
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if(type == 91) {
            sb.append("<page number=\"").append(StrUtil.escapeXml((String) fields.get("PAGENUM"))).append("\"");
        } else {
            Matcher seq = Pattern.compile("^\\d+").matcher(request);
            sb.append("<report seq=\"").append(seq.find() ? seq.group() : "").append("\"");
        }
        sb.append(" jrffile=\"").append(StrUtil.escapeXml((String) fields.get("JRFFILE"))).append("\">\n");
        for (Object k : fields.keySet())
            sb.append("<field name=\"").append(k).append("\">").append(StrUtil.escapeXml((String) fields.get(k))).append("</field>\n");
        return sb.append(type == 91 ? "</page>\n" : "</report>\n").toString();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] withLength(byte[] head, byte[] body) {
        return ByteBuffer.allocate(head.length + 4 + body.length).put(head).putInt(body.length).put(body).array();
    }

    /** A PNG with the text drawn */
    private static byte[] png(String text) throws IOException {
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

    /** A one-page PDF of one line of text (characters outside Latin-1 become ?) */
    private static byte[] pdf(String text) {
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

    /** Serves on the port of the settings file (the argument, else stubs/reportservice.properties). */
    public static void main(String[] args) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/reportservice.properties")) {
            p.load(in);
        }
        ReportService service = new ReportService(Integer.parseInt(p.getProperty("port").trim()));
        System.out.println("report service stand-in on localhost:" + service.getPort());
        service.run();
    }
}
