/*
 * Holds one host and port pair, built by ServiceConfig for each service id that has both settings.
 */
package QI;

/**
 * The address of one report service
 */
public class ServiceEndpoint {
    private String host;
    private int port;

    public ServiceEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
