package QI;

import java.util.HashMap;
import java.util.Properties;

/**
 * Report service settings: the default service (id, host, port, compression, socket timeout) and the address of each other service id
 *
 * service.default.id, service.host, service.port, service.compression (gzip|normal),
 * service.sotimeout (ms), service.ids (comma separated), service.&lt;id&gt;.host, service.&lt;id&gt;.port
 */
public class ServiceConfig {
    private String defaultServiceId;
    private String host;
    private int port;
    private String compression;
    private int soTimeout;
    private String[] serviceIds = null;
    private HashMap endpoints = new HashMap();

    public ServiceConfig(Properties p) {
        defaultServiceId = p.getProperty("service.default.id", "").trim();
        host = p.getProperty("service.host").trim();
        port = Integer.parseInt(p.getProperty("service.port", "16996").trim());
        compression = p.getProperty("service.compression", "normal").trim();
        soTimeout = Integer.parseInt(p.getProperty("service.sotimeout", "1800000").trim());

        String ids = p.getProperty("service.ids");
        if(ids != null) {
            serviceIds = ids.trim().split("\\s*,\\s*");
            for (int i = 0; i < serviceIds.length; i++) {
                String h = p.getProperty("service." + serviceIds[i] + ".host");
                String n = p.getProperty("service." + serviceIds[i] + ".port");
                if(h != null && n != null)
                    endpoints.put(serviceIds[i], new ServiceEndpoint(h.trim(), Integer.parseInt(n.trim())));
            }
        }
    }

    public String getDefaultServiceId() {
        return defaultServiceId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** "gzip" or "normal" */
    public String getCompression() {
        return compression;
    }

    /** milliseconds */
    public int getSoTimeout() {
        return soTimeout;
    }

    /** The configured service ids besides the default service, null when none */
    public String[] getServiceIds() {
        return serviceIds;
    }

    /** The address of id, null when not configured */
    public ServiceEndpoint getEndpoint(String id) {
        return (ServiceEndpoint) endpoints.get(id);
    }

    public String getServiceHost(String id) {
        return getEndpoint(id).getHost();
    }

    public int getServicePort(String id) {
        return getEndpoint(id).getPort();
    }
}
