/*
 * Relays one servlet request to a backend report service over a plain TCP socket and streams the
 * service's reply back into the servlet response. responseData validates the request type and
 * report file parameters, sets content type and download headers, and picks a socket from the
 * client's service id, the default host and port, or the extra service ids. It then has
 * sendRequest write the field buffer built by collectParameters and appendField, and has
 * relayResponse copy the reply. The outcome of every step is kept in the shared resultMessage
 * field, which each step overwrites; responseData returns true only when it ends up empty. All
 * state is per instance except the sequence counter, which is only touched inside a synchronized
 * method.
 */
package UI;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds the connection settings, logging flags and outcome of one gateway call; getResultMessage
 * and isSent read that outcome after responseData returns.
 */
public class GatewayRequestHandler implements Responder,PI.Handler {

    /**
     * Size, in bytes or chars, of each read while copying a reply body.
     */
    private final int    bufferSize       = 8192;
    /**
     * Length of the status header that relayResponse peeks at; an error header has '#' at index 6,
     * as in "ER0408#", where "ER0408" fills indices 0 to 5.
     */
    private final int    headerLength     = 7;
    
	/**
	 * Field names the gateway writes itself; collectParameters drops client parameters with these
	 * names, so each is sent once and only with the gateway's value.
	 */
	private final String clientAddrKey    = "CLIENTADDR";
	private final String clientAgentKey   = "CLIENTAGENT";
	private final String imageIdKey       = "IMAGEID";
	private final String serviceIdKey     = "SERVICEID";
	private final String urfTypeKey       = "URFTYPE";
	private final String sessionKey       = "SESSION";
    /**
     * PAGENUM and REQTYPE are not in isGatewayField; collectParameters writes them itself when it
     * handles the reqtype parameter.
     */
    private final String pageNumKey       = "PAGENUM";
    private final String reqTypeKey       = "REQTYPE";
    private final String logIdKey         = "LOGID";
	
	/**
	 * Request type codes parsed from the first '#'-separated part of "reqtype"; responseData turns
	 * any code missing from its accepted list into noneType and rejects the request.
	 */
	private final int noneType            = -1;
	private final int typeXml             = 0;    // xml
	private final int typeRaw             = 1;
	private final int typePdf             = 2;    // pdf
	private final int typeImageHeader     = 3;    // %IMAGE<length><image>
	private final int typeImage           = 10;
	private final int typeDownloadPdf     = 11;
	private final int typeCell            = 12;
    private final int typeBinary          = 13;
    private final int typeSessionDownload = 14;
    private final int typeDownload15      = 15;
	private final int typeDownload16      = 16;
	private final int typeDownload17      = 17;
	private final int typeDownload18      = 18;
	private final int typeCellDownload    = 19;
    private final int typeXmlResult       = 91;
    private final int typeImageCheck      = 92;
    private final int typeFlushed93       = 93;
    private final int typeFileDownload    = 94;
    private final int typeFlushed99       = 99;
	
	/**
	 * Defaults kept only when the configuration has no service section, in which case responseData
	 * fails before connecting.
	 */
	private String host               = null;
	private int    port               = 16996;
	private String defaultServiceId   = "";
	private String compression        = "normal";
	/**
	 * Read timeout in milliseconds, passed to Socket.setSoTimeout before each reply copy; a read
	 * that blocks longer throws and the copy fails.
	 */
	private int    soTimeout          = 1800000;
	/**
	 * Alternate service ids: a non-default client id is looked up here, and when no id was given
	 * and the default connect fails, these ids are tried in order.
	 */
	private String[] serviceIds       = null;

	/**
	 * Outcome of the call: empty means success; otherwise it holds an error code and text such as
	 * "ER0404#Jrf file name is empty", or a status header captured from the reply.
	 */
	private String resultMessage      = "";
    private String timeoutText        = "";
    /**
     * Becomes true only after both sendRequest and relayResponse report success.
     */
    private boolean sent              = false;

    private GatewayContext context;
    
    private QI.ServiceConfig serviceInfo = null;

    private boolean logEnabled        = false;
    private boolean verboseLog        = false;
    private boolean traceEnabled      = false;
    private String  logPrefix         = "";
    private final String gateTag      = "GATE";
    
    /**
     * Shared by every instance; read and changed only inside the synchronized nextSequence.
     */
    private static   long sequenceCounter  = 0;
    
    /**
     * Characters that isPathSafe rejects in an export file name: both path separators, the drive
     * colon, and wildcard and redirection characters.
     */
    private final String[] forbiddenChars = {"/", "\\", ":", "*", "?", "<", ">", "|"};

	/**
	 * Copies host, port, compression, timeout and service ids from the service config when it
	 * exists, and the log flags always; requestId becomes the log prefix and is also sent to the
	 * backend as the LOGID field.
	 */
	public GatewayRequestHandler(GatewayContext context, String requestId) {
        this.context = context;
        
        this.serviceInfo = this.context.getConfiguration().getServiceConfig();
        
        if(this.serviceInfo != null) {
	        
	        this.defaultServiceId = this.serviceInfo.getDefaultServiceId();
	        this.host             = this.serviceInfo.getHost();
			this.port             = this.serviceInfo.getPort();
			this.compression      = this.serviceInfo.getCompression();
			this.soTimeout        = this.serviceInfo.getSoTimeout();
			this.serviceIds       = this.serviceInfo.getServiceIds();
			
        }

        this.logEnabled       = this.context.getConfiguration().getLogConfig().isLogEnabled();
		this.verboseLog       = this.context.getConfiguration().getLogConfig().isVerbose();
		this.traceEnabled     = this.context.getConfiguration().getLogConfig().isTrace();
        this.logPrefix        = requestId;
		
	}

    /**
     * Runs the whole relay: validate, set headers, connect, send, relay, and return true only when
     * resultMessage is empty at the end. The UnsupportedEncodingException that the UTF-8
     * URLDecoder and URLEncoder calls declare is passed on unchanged through rethrow rather than
     * declared.
     */
    public final boolean responseData(HttpServletRequest request, HttpServletResponse response) {
        
        String reqTypeParam  = null;
        int    reqType       = noneType; // -1: error
        int    pageNum       = -1;
        
        StringBuffer logBuffer  = new StringBuffer();
        
        try {
        if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > START");
            GatewayLogger.write(logBuffer);
            
            logBuffer.setLength(0);
        } 
      
        // Without service config there is nothing to connect to; this error line is written even
        // when logging is off, because only the END line is guarded.
        if(this.serviceInfo == null) {
            this.resultMessage = "ER0402#No UbiService information";
            
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage);
            GatewayLogger.write(logBuffer);
            
            logBuffer.setLength(0);
            
            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                GatewayLogger.write(logBuffer);
                
                logBuffer.setLength(0);
            } 
            
            return false;
        }
        
        // set parameters of request
        StringBuffer paramBuffer  = collectParameters(request);
        
        // Read again here because collectParameters keeps only its own formatted copy.
        reqTypeParam  = request.getParameter("reqtype");
        
        if(this.logEnabled && this.verboseLog) {
            // Only the log text shows an encoded '#' ("%23") as '#'; the value used below is
            // decoded separately.
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > REQUEST TYPE : " + (reqTypeParam == null ? null : reqTypeParam.replaceFirst("%23", "#")));
             GatewayLogger.write(logBuffer);
             
             logBuffer.setLength(0);
         }
        
        if(!StrUtil.isEmpty(reqTypeParam)) {
            
        	// Decoding first lets an encoded separator split too, e.g. "91%233" decodes to "91#3",
        	// giving reqType 91 and page 3.
        	String[] arr = URLDecoder.decode(reqTypeParam, "UTF-8").split("#");

        	try {
				// A non-numeric code leaves reqType at noneType, and the request is rejected
				// further down.
				reqType = Integer.parseInt(TextUtil.nvl(arr[0]));
			}
			catch(Exception e) {};
			
			// The XML result type needs a page number of at least 1; a missing second part throws
			// inside the try, leaves pageNum at -1, and the request is rejected.
			if(reqType == typeXmlResult) {
			    
                try {
                    pageNum = Integer.parseInt(TextUtil.nvl(arr[1]));
                }
                catch(Exception e) {};
			
                if(pageNum < 1) {
                    this.resultMessage = "";
                    
                    if(this.logEnabled) {
                        logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage)
                                                                        .append(LOG_NEWLINE);
                        logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                         GatewayLogger.write(logBuffer);

                         logBuffer.setLength(0);
                    }
                    
                    return false;
                }
            }
			
		}

        // Allow-list of handled codes; any other parsed number is treated like a parse failure.
        if(reqType != typeXml
            && reqType != typePdf
            && reqType != typeImageHeader
            && reqType != typeImage
            && reqType != typeDownloadPdf
            && reqType != typeCell
            && reqType != typeBinary
            && reqType != typeSessionDownload
            && reqType != typeDownload15
            && reqType != typeDownload17
            && reqType != typeDownload16
            && reqType != typeDownload18
            && reqType != typeCellDownload
            && reqType != typeXmlResult
            && reqType != typeFlushed93
            && reqType != typeFileDownload
            && reqType != typeFlushed99
            && reqType != typeRaw) {
            reqType = noneType;
        }
        
        if(reqType == noneType) {
            
            this.resultMessage = "";

            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage)
                                                                .append(LOG_NEWLINE);
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                 GatewayLogger.write(logBuffer);
                
                 logBuffer.setLength(0);
            }

            return false;
        }

        String reqSubType = TextUtil.nvl(request.getParameter("reqsubtype"));
        String jrfFile    = TextUtil.nvl(request.getParameter("jrffile"));
        String imageId    = TextUtil.nvl(request.getParameter("imageid"));
        String serviceId  = TextUtil.nvl(request.getParameter("serviceid"));
        String reportTitle= TextUtil.nvl(request.getParameter("reporttitle"));
        String fileCookie = TextUtil.nvl(request.getParameter("filecookieno"));
        String isSVG      = TextUtil.nvl(request.getParameter(""));
        String exportFileName  = TextUtil.nvl(request.getParameter("exportfilename"));
        String seq             = "";
        
        // For XML requests without an exportseq, a new sequence number is generated and spliced
        // into paramBuffer at the located position, so the backend and the exportseq response
        // header set before relaying carry the same number.
        if(reqType == typeXml) {
            seq = TextUtil.nvl(request.getParameter("exportseq"));

            if(seq.equals("")) {
                seq = nextSequence() + "";
                
                String seqParamPair =  "";
                int index           = paramBuffer.indexOf(seqParamPair);
                
                paramBuffer.replace(index, index + seqParamPair.length(), seqParamPair + seq);
            }
        } else {
            // Other types pass the client's exportseq through unchanged, possibly empty.
            seq = TextUtil.nvl(request.getParameter("exportseq"));
        }
        
        // Decoded once more here after the container has decoded the query; collectParameters
        // decodes its own copies the same way.
        reqSubType    = URLDecoder.decode(reqSubType, "UTF-8");
        jrfFile       = URLDecoder.decode(jrfFile, "UTF-8");
        imageId       = URLDecoder.decode(imageId, "UTF-8");
        serviceId     = URLDecoder.decode(serviceId, "UTF-8");
        reportTitle   = URLDecoder.decode(reportTitle, "UTF-8");
        fileCookie    = URLDecoder.decode(fileCookie, "UTF-8");
        isSVG         = URLDecoder.decode(isSVG, "UTF-8");
        exportFileName= URLDecoder.decode(exportFileName, "UTF-8");

        // Every accepted type needs a report file name.
        if("".equals(jrfFile)) {
            this.resultMessage = "ER0404#Jrf file name is empty";

            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage)
                                                                .append(LOG_NEWLINE);
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                GatewayLogger.write(logBuffer);
                
                logBuffer.setLength(0);
            }
            
            return false;
        }

        // Check if JRF file have extension of file
        if(jrfFile.lastIndexOf(".") < 0
           || jrfFile.length() == jrfFile.lastIndexOf(".") + 1) {
            this.resultMessage = "" + jrfFile + "]";

            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage)
                                                                .append(LOG_NEWLINE);
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                GatewayLogger.write(logBuffer);
                
                logBuffer.setLength(0);
            }
            
            return false;

        }

        // The title wins when given; otherwise the file name without its last extension, e.g.
        // "a.b.jrf" becomes "a.b".
        String reportName = "";
        
        if(!reportTitle.equals("")) {
            reportName = reportTitle;
        } else {
            reportName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
        }

        // Encoded for the Content-Disposition filename; URLEncoder turns spaces into '+', which
        // only the file download branch later rewrites to "%20".
        reportName    = URLEncoder.encode(reportName, "UTF-8");
        
        // Cross-origin headers; exportseq is exposed so browser scripts can read the header set
        // just before relaying.
        response.setHeader("Access-Control-Allow-Origin", "*");
        response.setHeader("Access-Control-Allow-Headers", "origin, x-requested-with, content-type, accept");
        response.setHeader("Access-Control-Allow-Credentials", "true");
        response.setHeader("Access-Control-Expose-Headers", "exportseq");
        
        // gzip is announced before the reply is read; relayResponse overrides this header when the
        // reply starts with an error header.
        if(reqType == typeXml) {
            response.setContentType("text/xml; charset=UTF-8");
            
            if(this.compression.equals("gzip"))
                response.setHeader( "Content-Encoding", "gzip" );
        } else if(reqType == typeXmlResult) {
            response.setContentType("text/xml; charset=UTF-8");
            
            if(this.compression.equals("gzip"))
                response.setHeader( "Content-Encoding", "gzip" );
        } else if(reqType == typePdf) {
            response.setContentType("application/pdf");
        } else if(reqType == typeImageHeader 
                  || reqType == typeImage) {
            response.setContentType("image/png");
        } else if(reqType == typeDownloadPdf) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + ".pdf" + "\";" );
        } else if(reqType == typeSessionDownload) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
        } else if(reqType == typeDownload15) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
        } else if(reqType == typeDownload17) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
        } else if(reqType == typeDownload16) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
        } else if(reqType == typeDownload18) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
        } else if(reqType == typeCell
                  || reqType == typeBinary
                  || reqType == typeCellDownload) {
            setEncoding(response, "UTF-8");
            response.setContentType("application/octet-stream");
            
            // The cell download code is rewritten to typeCell after its ".cell" filename is set,
            // so relayResponse copies it exactly like typeCell.
            if(reqType == typeCellDownload) {
                reqType = typeCell;
                response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + ".cell" + "\";" );
            } else {
                response.setHeader("Content-Disposition", "attachment; filename=\"" + reportName + "" + "\";" );
            }
        } else if(reqType == typeFileDownload) {
            
            // The export file name goes into a response header, so names containing any of
            // forbiddenChars are refused before any connection is made.
            if(!isPathSafe(exportFileName)) {
                response.setContentType("text/xml; charset=UTF-8");

                this.resultMessage = "ER0406#UbiServer URL has a forbidden string";
                
                if(this.logEnabled) {
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > ERROR : " + this.resultMessage + " - " + exportFileName)
                                                                    .append(LOG_NEWLINE);
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
                     GatewayLogger.write(logBuffer);
                     
                     logBuffer.setLength(0);
                }
                
                return false;
            }
            
            // A name without a dot has no suffix.
            int dot = exportFileName.lastIndexOf('.');
            // E.g. "report.xlsx" gives ".xlsx"; the dot is kept in the suffix.
            String suffix = (dot < 0) ? "" : exportFileName.substring(dot);
            String finalExportFileName = exportFileName;
                
            // Sub-type "19", the same number as typeCellDownload, forces a ".cell" suffix.
            if("19".equals(reqSubType)) {
                suffix = ".cell";
            }
            
            // With a title the result is title plus suffix, e.g. "Q3.xlsx"; without one only a
            // ".cell" suffix changes the name, so "out.dat" with sub-type 19 becomes "out.cell",
            // and "out" also becomes "out.cell".
            if(!reportTitle.equals("")) {
                finalExportFileName = reportTitle + suffix;
            } else {
                if(".cell".equals(suffix)) {
                    finalExportFileName = ((dot < 0) ? exportFileName : exportFileName.substring(0, dot)) + suffix;
                }
            }
            
            // Sub-type "2", the same number as typePdf, is served inline as PDF with no attachment
            // header.
            if("2".equals(reqSubType)) {
                response.setContentType("application/pdf");
            } else {
                
                // E.g. "my file.xlsx" encodes to "my+file.xlsx" and then becomes "my%20file.xlsx".
                finalExportFileName = URLEncoder.encode(finalExportFileName, "UTF-8");
                finalExportFileName = finalExportFileName.replaceAll("\\+", "%20");
                
                setEncoding(response, "UTF-8");
                response.setContentType("application/octet-stream");
                response.setHeader("Content-Disposition", "attachment; filename=\"" + finalExportFileName + "\";" );
            }
        }
 
		Socket socket   = null;

        // access for UbiService by using client's serviceId
		boolean isExist = false;
		try {
			// isExist is set whenever the client names a service, which skips the extra-service
			// fallback below even when that id is unknown or its connect fails.
			if(!serviceId.equals("")) {
                isExist = true;
                // A non-default id must be listed in serviceIds; an unknown id leaves socket null
                // and ends in the connect error branch.
                if(!serviceId.equals(this.defaultServiceId)) {
                    int index = -1;
                    for(int i=0; i<this.serviceIds.length; i++) {
                        if(serviceIds[i].equals(serviceId)) {
                            index = i;
                            break;
                        }
                    }
                    
                    if(index >= 0) {
                        socket = new Socket(this.serviceInfo.getServiceHost(serviceId), this.serviceInfo.getServicePort(serviceId));
                         
                        if(this.logEnabled && this.verboseLog) {
                            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > UBISERVICE ID : " + serviceId + "( " + 
                                                                                    this.serviceInfo.getServiceHost(serviceId) + "," +
                                                                                    this.serviceInfo.getServicePort(serviceId) + " )");
                            GatewayLogger.write(logBuffer);
                             
                            logBuffer.setLength(0);
                        } 
                    }
                } else {
                    socket = new Socket(this.host, this.port);
                    
                    if(this.logEnabled && this.verboseLog) {
                        logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > UBISERVICE ID : " + serviceId + "( " + 
                                                                                this.host + "," +
                                                                                this.port + " )");
                        GatewayLogger.write(logBuffer);
                         
                        logBuffer.setLength(0);
                    }   
                }
			} else {
				// With no client id the default id is substituted, so the SERVICEID field sent to
				// the backend is never empty.
				serviceId = this.defaultServiceId;
				socket = new Socket(this.host, this.port);
			}
		}
		catch(Exception e) {
            this.resultMessage = "";
            
            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > UBISERVICE CONNECT EXCEPTION : [" + this.host + "][" + this.port + "] - " + this.resultMessage + " - " + e.getMessage());
                GatewayLogger.write(logBuffer);
                logBuffer.setLength(0);
            }
		}

        // access for UbiService if client UbiService is not available and an extra UbiService ids exist 
        if(!isExist && socket == null) {
		    
		    if(this.serviceIds != null
	               && this.serviceIds.length > 0) {
	            
	            for(int i=0; i<this.serviceIds.length; i++) {
                    try {
                        if(i >= this.serviceIds.length)
                            break;
                        
                        String newServiceId = serviceIds[i];
                        
                        QI.ServiceEndpoint serviceData = this.serviceInfo.getEndpoint(newServiceId);
                        
                        if(serviceData != null) {
                            
                             if(this.logEnabled && 
                                this.verboseLog) {
                                 logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > EXTRA UBISERVICE - IP : " + serviceData.getHost() +
                                                                                         ", PORT : " + serviceData.getPort());
                                                                                         GatewayLogger.write(logBuffer);
                                                                                         logBuffer.setLength(0);
                             }

                            // A refused or failed connect throws into the catch below, so the loop
                            // moves on to the next id; the first connection that succeeds ends the
                            // loop.
                            socket = new Socket(serviceData.getHost(), serviceData.getPort());
                            
                            if(socket != null) {
                                serviceId = serviceIds[i];
                                break;
                            }
                            
                        }
                        
                    } catch(Exception e) {
                        this.resultMessage = "";
                        
                        if(this.logEnabled) {
                            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > EXTRA UBISERVICE CONNECT EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                            GatewayLogger.write(logBuffer);
                            logBuffer.setLength(0);
                        }
                    }
	            }
	        }
        }

		if(socket != null) {
		    this.resultMessage = "";

		    String sessionData = "";
		    // getSession(false) never creates a session; with none, the SESSION field is sent
		    // empty.
		    HttpSession session = request.getSession(false);
		    
		    if(session != null) { 
		        Enumeration eNames = session.getAttributeNames();
	            
		        String attributeName = "";
		        
		        for(boolean isFirst = true; eNames.hasMoreElements();) {
	                attributeName = (String)eNames.nextElement();
	                
	                // Only String-valued attributes are forwarded; other attribute types are
	                // skipped entirely.
	                if(session.getAttribute(attributeName).getClass() == String.class) {
	                    sessionData = sessionData + attributeName 
	                                              + ""
	                                              + session.getAttribute(attributeName).toString()
	                                              + "";
	                    
	                    if(this.logEnabled && this.verboseLog) {
	                        // Session log lines are collected with separators between them and
	                        // written once after the loop.
	                        if(isFirst)
	                            isFirst = false;
	                        else
	                            logBuffer.append(LOG_NEWLINE);
	                            
	                        logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > SESSION : [" + attributeName + ":"
		                                     + session.getAttribute(attributeName).toString() + "]");
	                        
	                    }
	                }
	            }
		        
	            if(this.logEnabled && this.verboseLog) {
	                if(logBuffer.length() > 0) {
	                    GatewayLogger.write(logBuffer);
	                    logBuffer.setLength(0);
	                }
	            }
		    }
		    
            String clientAddr   = request.getRemoteAddr();
            String clientAgent  = request.getHeader("User-Agent");
            
            // Gateway fields go after the client parameters, followed by the protocol's end
            // marker; the parameter buffer is complete only after these lines.
            appendField(paramBuffer, imageIdKey, imageId);
            appendField(paramBuffer, serviceIdKey, serviceId);
            appendField(paramBuffer, urfTypeKey, this.compression);
            appendField(paramBuffer, sessionKey, sessionData);
            appendField(paramBuffer, clientAddrKey, clientAddr);
            appendField(paramBuffer, clientAgentKey, clientAgent);
            appendField(paramBuffer, logIdKey, logPrefix);
            paramBuffer.append(protocol.ProtocolConstants.REQUEST_END);
            
            // "true" from the isSVG value overrides the content type set earlier for the listed
            // types.
            if("true".equals(isSVG)){
                if(reqType == typeXml || reqType == typeImageCheck) {
                    response.setContentType("image/svg+xml");   
                }

            }
            
			try {
                // The exportseq header is set before relaying because headers can no longer change
                // once the body copy has committed the response.
                if(sendRequest(socket, paramBuffer)) {
                    response.setHeader("exportseq", seq);
                    if(relayResponse(socket, response.getOutputStream(), reqType, response))
                        sent = true;
                }
            }
			catch(Exception e) {
			    this.resultMessage = "ER0419#Unknown error during processing for request";
				
				if(this.logEnabled) {
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > UBISERVICE EXECUTE EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                    GatewayLogger.write(logBuffer);
                    logBuffer.setLength(0);
                }
			}
			finally {
			    // The socket is closed on every path once relaying is done; relayResponse has
			    // already closed its streams.
			    if(socket != null)
	                try {
	                    socket.close();
	                } catch(Exception e) {}
			}
		} else {
            this.resultMessage = "";

            if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER] > UBISERVICE CONNECT ERROR : " + this.resultMessage);
                GatewayLogger.write(logBuffer);
                logBuffer.setLength(0);
            }
        }

		if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER] > END");
             GatewayLogger.write(logBuffer);
	        
             logBuffer.setLength(0);
        }
		
		// Success means nothing set resultMessage, including a status header captured by
		// relayResponse.
		return StrUtil.isEmpty(this.resultMessage);
        }
        catch(UnsupportedEncodingException e) {
            // rethrow throws the original exception; the throw keyword only satisfies the
            // compiler's return check.
            throw rethrow(e);
        }
	}

	/**
	 * Writes the whole field buffer as UTF-8 and flushes it. The writer is left open because
	 * closing a socket's stream closes the socket, which relayResponse still needs; on failure it
	 * sets ER0407 and returns false.
	 */
	private boolean sendRequest(Socket socket, StringBuffer imageMakerParams) {
		
	    boolean result      = true;
	    
        StringBuffer logBuffer  = new StringBuffer();
	    
	    if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER][SEND REQUEST] > START");
             GatewayLogger.write(logBuffer);
            
             logBuffer.setLength(0);
        } 

		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			bw.write(imageMakerParams.toString());
			bw.flush();
		}
		catch(Exception e) {
		    result = false;
		    this.resultMessage = "ER0407#An unknown error occurred while sending request data";
		    
		    if(this.logEnabled) {
                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER][SEND REQUEST] > EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                GatewayLogger.write(logBuffer);
                 
                logBuffer.setLength(0);
            } 
		}
		
		if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER][SEND REQUEST] > END");
             GatewayLogger.write(logBuffer);
            
             logBuffer.setLength(0);
        } 

		return result;
	}

	/**
	 * Copies the backend reply into the servlet output stream until end of stream, with one branch
	 * per reply type: raw, XML (byte copy when gzip, char copy otherwise), PDF and image with
	 * optional length headers, and all other types. Each branch applies the read timeout and
	 * closes both streams, so the servlet output is closed afterwards; a failure sets the branch's
	 * own code, ER0408 to ER0411, and returns false.
	 */
	private boolean relayResponse( Socket socket, ServletOutputStream outputStream, int respType, HttpServletResponse response ) {
		
	    boolean result          = true;
	    
        StringBuffer logBuffer  = new StringBuffer();
       
	    if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > START");
             GatewayLogger.write(logBuffer);
            
             logBuffer.setLength(0);
        }
	    
		if(respType == typeRaw) {
			BufferedInputStream bis   = null;
			BufferedOutputStream bos  = null;

			try {
				socket.setSoTimeout(this.soTimeout);

				int readLen           = 0;
				byte[] readBuf        = null;
				byte[] headerBuf      = new byte[headerLength]; 

				bis                   = new BufferedInputStream(socket.getInputStream());
				bos                   = new BufferedOutputStream(outputStream);

				// [1] header handling
				readLen = bis.read(headerBuf, 0, headerLength);
				String headerString = new String(headerBuf);

				if (headerString != null && headerString.length() == headerLength && headerString.indexOf("") == 0 && headerString.indexOf("#") == 6) {
					resultMessage = headerString;
				}

				bos.write(headerBuf, 0, readLen);
				
				// [2] body handling
				while ((readLen = bis.read(readBuf = new byte[bufferSize], 0, bufferSize))!= -1)
				    bos.write(readBuf, 0, readLen);
			}
			catch(Exception e) {
			    result = false;
			    this.resultMessage = "ER0408#An unknown error occurred while sending response data";
				
			    if(this.logEnabled) {
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                    GatewayLogger.write(logBuffer);
                     
                    logBuffer.setLength(0);
                } 
			}
			finally {
			    if(bis != null)
	                try {
	                    bis.close();
	                } catch(Exception e) {}
	            if(bos != null)
	                try {
	                    bos.close();
	                } catch(Exception e) {}
			}
		}
		else if(respType == typeXml) {
			BufferedReader br                  = null;
			BufferedWriter bw                  = null;
			BufferedInputStream bis            = null;
			BufferedOutputStream bos           = null;

			try {
				socket.setSoTimeout(this.soTimeout);
				// A gzip body is compressed bytes, so it is copied byte for byte; a matching error
				// header also overrides the gzip Content-Encoding announced in responseData.
				if(this.compression.equals("gzip")) {
					int readLen              = 0;
					byte[] readBuf           = null;
					byte[] headerBuf         = new byte[headerLength]; 
					
					bis                      = new BufferedInputStream(socket.getInputStream());
					bos                      = new BufferedOutputStream(outputStream);

					// [1] header handling
					readLen = bis.read(headerBuf, 0, headerLength);
					String headerString = new String(headerBuf);

					if (headerString != null && headerString.length() == headerLength && headerString.indexOf("") == 0 && headerString.indexOf("#") == 6) {
						this.resultMessage = headerString;
						response.setHeader("Content-Encoding", "");
					}

					bos.write(headerBuf, 0, readLen);
					
					// [2] body handling
					while((readLen = bis.read(readBuf = new byte[bufferSize], 0, bufferSize)) != -1) {
						bos.write(readBuf, 0, readLen);
					}
				} else {
					// Without gzip the reply is decoded and re-encoded as UTF-8, so the header
					// peek counts 7 chars rather than 7 bytes.
					int readLen              = 0;
					char[] readBuf           = new char[bufferSize];
					char[] headerBuf         = new char[headerLength];
					
					br                       = new BufferedReader( new InputStreamReader(socket.getInputStream(), "UTF-8"));
					bw                       = new BufferedWriter( new OutputStreamWriter(outputStream, "UTF-8"));
					
					// [1] header handling
					readLen = br.read(headerBuf, 0, headerLength);
					String headerString = new String(headerBuf);
					
					if(headerString != null && headerString.length() == headerLength && headerString.indexOf("") == 0 && headerString.indexOf("#") == 6) {
					    this.resultMessage = headerString;
					}
                    
                    bw.write(headerBuf, 0, readLen);
			        
					while((readLen = br.read(readBuf, 0, bufferSize)) != -1)
					    bw.write(readBuf, 0, readLen);
				}
			}
			catch(Exception e) {
                result = false;
                this.resultMessage = "ER0409#An unknown error occurred while sending response data";
                
                if(this.logEnabled) {
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                    GatewayLogger.write(logBuffer);
                     
                    logBuffer.setLength(0);
                } 
			}
			finally {
			    // Closing the writer flushes its last buffered chars to the client.
			    if(br != null)
	                try {
	                    br.close();
	                } catch(Exception e) {};
                if(bw != null)
                    try {
                        bw.close();
                    } catch(Exception e) {};
                if(bis != null)
                    try {
                        bis.close();
                    } catch(Exception e) {};
                if(bos != null)
                    try {
                        bos.close();
                    } catch(Exception e) {};
			}
		}
		else if(respType == typePdf ||
				respType == typeImageHeader ||
				respType == typeImage) {
            BufferedInputStream bis   = null;
            BufferedOutputStream bos  = null;
            
            try {
                socket.setSoTimeout(this.soTimeout);
                
                int readLen           = 0;
                byte[] readBuf        = null;
                
                bis                   = new BufferedInputStream(socket.getInputStream());
                bos                   = new BufferedOutputStream(outputStream);
                
                // A 4-byte PDF header equal to the compared literal is forwarded as body;
                // otherwise it is read as a big-endian int content length and not forwarded, e.g.
                // bytes 00 00 10 00 give 4096.
                if(respType == typePdf) {
                    byte[] headerBuf      = new byte[4]; 
                    
                    bis.read(headerBuf, 0, 4);
                    String headerString = new String(headerBuf);
                    
                    if(headerString.equals("")) {
                        bos.write(headerBuf, 0, 4);
                    } else {
                        int size = ByteBuffer.wrap(headerBuf).getInt();
                        response.setContentLength( size ); 
                    }
                } else if(respType == typeImageHeader) {
                    // "%IMAGE" is followed by a 4-byte big-endian length that sets Content-Length;
                    // neither part is forwarded. Any other 6 bytes are body and are written.
                    // typeImage has no header step.
                    byte[] headerBuf      = new byte[6]; 
                    
                    bis.read(headerBuf, 0, 6);
                    String headerString = new String(headerBuf);
                    
                    if(headerString.equals("%IMAGE")) {
                        headerBuf      = new byte[4]; 
                        bis.read(headerBuf, 0, 4);
                        int size = ByteBuffer.wrap(headerBuf).getInt();
                        response.setContentLength( size ); 
                    } else {
                        bos.write(headerBuf, 0, 6);
                    }
                }
                
                // [2] body handling
                while ((readLen = bis.read(readBuf = new byte[bufferSize], 0, bufferSize))!= -1)
                    bos.write(readBuf, 0, readLen);
            }
            catch(Exception e) {
                result = false;
                this.resultMessage = "ER0410#An unknown error occurred while sending response data";
                
                if(this.logEnabled) {
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
                    GatewayLogger.write(logBuffer);
                     
                    logBuffer.setLength(0);
                } 
            }
            finally {
                if(bis != null)
                    try {
                        bis.close();
                    } catch(Exception e) {}
                if(bos != null)
                    try {
                        bos.close();
                    } catch(Exception e) {}
            }		    
		} else {
			BufferedInputStream bis   = null;
			BufferedOutputStream bos  = null;

			try {
				socket.setSoTimeout(this.soTimeout);

				int readLen           = 0;
				byte[] readBuf        = null;

				bis                   = new BufferedInputStream(socket.getInputStream());
				bos                   = new BufferedOutputStream(outputStream);

				// [1] header handling
				if(respType == typeXmlResult && this.compression.equals("gzip")) {
                    byte[] headerBuf      = new byte[headerLength];
					readLen = bis.read(headerBuf, 0, headerLength);
                    String headerString = new String(headerBuf);
                    
                    if (headerString != null && headerString.length() == headerLength && headerString.indexOf("") == 0 && headerString.indexOf("#") == 6) {
                        resultMessage = headerString;
                        response.setHeader("Content-Encoding", "");
                    }

                    bos.write(headerBuf, 0, readLen);
                    
                    while ((readLen = bis.read(readBuf = new byte[bufferSize], 0, bufferSize))!= -1)
                        bos.write(readBuf, 0, readLen);
                    
				} else {
	                // Every other type is copied chunk by chunk, and each chunk is scanned for a
	                // status marker to capture in resultMessage.
	                while ((readLen = bis.read(readBuf = new byte[bufferSize], 0, bufferSize)) != -1) {
	                    
	                    String temp = new String(readBuf);
	                    
	                    if(temp.indexOf("") != -1)
	                        resultMessage = temp.substring(temp.indexOf(""), temp.indexOf("")+headerLength);
	                    
	                    bos.write(readBuf, 0, readLen);
	                    // Types 93 and 99 flush after every chunk, so the client gets data as it
	                    // arrives instead of when the buffer fills or closes.
	                    if(respType == typeFlushed93 || respType == typeFlushed99)
	                        bos.flush();
	                }
	            }
			}
			catch(Exception e) {
			    result = false;
			    this.resultMessage = "ER0411#An unknown error occurred while sending response data";
				
				if(this.logEnabled) {
	                logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[E][GATEWAY MANAGER][SEND RESPONSE] > EXCEPTION : " + this.resultMessage + " - " + e.getMessage());
	                GatewayLogger.write(logBuffer);
	                 
	                logBuffer.setLength(0);
	            } 
			}
			finally {
			    if(bis != null)
	                try {
	                    bis.close();
	                } catch(Exception e) {}
	            if(bos != null)
	                try {
	                    bos.close();
	                } catch(Exception e) {}
			}
		}
        
		if(this.logEnabled) {
            logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER][SEND RESPONSE] > END");
             GatewayLogger.write(logBuffer);
            
             logBuffer.setLength(0);
        }

		return result;
	}

    /**
     * Flattens the request parameters into the field format with appendField: each key in upper
     * case with its first value URL-decoded, minus gateway-reserved names. A reqtype such as
     * "91#2" becomes REQTYPE 91 and PAGENUM 2; any other reqtype value, e.g. "0#x", is kept whole.
     */
    public final StringBuffer collectParameters(HttpServletRequest request) {
        
        Map map              = request.getParameterMap();
        Set set              = map.keySet();
        Iterator it          = set.iterator();
        
        StringBuffer logBuffer = new StringBuffer();
        StringBuffer params  = new StringBuffer();
        
        String reqkey        = "";
        String reqval        = "";
        String reqTypeValue  = "";
        
        while(it.hasNext()) {
            reqkey = (String)it.next();
            
            // Checked in upper case, so "clientaddr" or "ClientAddr" is dropped as well.
            if(isGatewayField(reqkey.toUpperCase()))
                continue;
            
            // Only the first value of a repeated parameter is sent.
            reqval = TextUtil.nvl( ((String[])map.get(reqkey))[0] );

            try {
                // A value that fails to decode, such as one with a broken '%' escape, is kept as
                // received.
                reqval = URLDecoder.decode(reqval, "UTF-8");
            } catch (Exception e) {}
            
            if(reqkey.compareToIgnoreCase("reqtype") == 0) {
                // '#' must come after position 0, so "#5" is not split and is passed on whole.
                if(reqval.indexOf('#') > 0) {
                
                    String[] arr = reqval.split("#");
                    
                    int reqType = noneType;
                    int pageNum = 0;
                    
                    try {
                        reqType = Integer.parseInt(TextUtil.nvl(arr[0]));
                    }
                    catch(Exception e) {}
                    
                    if(reqType == typeXmlResult) {
                        
                        try {
                            pageNum = Integer.parseInt(TextUtil.nvl(arr[1]));
                        }
                        catch(Exception e) {};

                        appendField(params, reqTypeKey, reqType + "");
                        appendField(params, pageNumKey, pageNum + "");
                        
                        // Skips the reqTypeValue capture, so the trace logging below never runs
                        // for XML result requests.
                        continue;
                    }
                }
                
                appendField(params, reqTypeKey, reqval);

            } else {
                appendField(params, reqkey.toUpperCase(), reqval);
            }
            
            // Records the reqtype value under any key case; the trace below runs only when it is
            // "0".
            if(reqkey.toUpperCase().equals(reqTypeKey))
                reqTypeValue = reqval;
        }
        
        if(this.logEnabled && this.verboseLog && this.traceEnabled) {
            // The trace logs every parameter, reserved names included, because it walks the
            // original key set without filtering.
            if(reqTypeValue.equals("0")) {
                it = set.iterator();
                
                while(it.hasNext()) {
                    reqkey = (String)it.next();
                    reqval = TextUtil.nvl( ((String[])map.get(reqkey))[0] );
                    
                    try {
                        reqval = URLDecoder.decode(reqval, "UTF-8");
                    } catch (Exception e) {}
                    
                    logBuffer.append(GatewayLogger.format(logPrefix, gateTag)).append("[I][GATEWAY MANAGER][REQUEST INFO] > " + reqkey.toUpperCase() + " : " + reqval);
                    GatewayLogger.write(logBuffer);
                    logBuffer.setLength(0);
                }
            }
        }
         
        return params;
    }
    
    // fields that the gateway itself sets for the request
    private boolean isGatewayField(String key) {
        // Matches upper-cased names only; REQTYPE and PAGENUM are not included, so a client
        // parameter named "pagenum" is passed on as PAGENUM.
        return key.equals(clientAddrKey)
            || key.equals(clientAgentKey)
            || key.equals(imageIdKey)
            || key.equals(serviceIdKey)
            || key.equals(urfTypeKey)
            || key.equals(sessionKey)
            || key.equals(logIdKey);
    }

    /**
     * Appends one key/value field in the wire format; the backend sees the fields in the order
     * they are appended.
     */
    private void appendField(StringBuffer buffer, String key, String value) {
        buffer.append("")
              .append(key)
              .append("")
              .append(value);
    }

    /**
     * Synchronized because the counter is static and concurrent requests draw from it. The reset
     * fires only when the counter has reached Long.MAX_VALUE: at MAX_VALUE-1 that value is
     * returned and the counter moves to MAX_VALUE, and the next call resets it and returns 0, so
     * no negative value is ever returned.
     */
    private static synchronized long nextSequence(){
        if(sequenceCounter > Long.MAX_VALUE-1) sequenceCounter = 0;
        return sequenceCounter++;
    }

    private void setEncoding(HttpServletResponse response, String encoding) {
    }

    /**
     * Empty after a successful responseData; otherwise the last error text or captured reply
     * header.
     */
    public final String getResultMessage() {
        return this.resultMessage;
    }

    /**
     * True only when both the send and the relay succeeded.
     */
    public final boolean isSent() {
        return sent;
    }

    // file download를 위한 파일명 검증
    private boolean isPathSafe(String path) { 
        // Every forbidden character is checked without stopping early; e.g. "../a.pdf" fails on
        // "/" and "c:x" fails on ":".
        boolean result = true;
        
        for(int i=0; i<this.forbiddenChars.length; i++) {
            if(path.indexOf(this.forbiddenChars[i]) != -1)
                result = false;
        }
        
        return result;
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler requires no throws
        // clause, and at run time the cast is erased and the original exception is thrown; the
        // method never returns normally.
        throw (T) thrown;
    }
}
