package UI;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The context the gateway makes once and hands to every request handler. It holds the settings read from the settings file.
 */
public class GatewayContext {
    private GatewayConfig configuration;

    /** Reads the settings file (UTF-8 properties). */
    public GatewayContext(InputStream settings) throws IOException {
        Properties p = new Properties();
        p.load(new InputStreamReader(settings, "UTF-8"));
        configuration = new GatewayConfig(p);
    }

    public GatewayConfig getConfiguration() {
        return configuration;
    }
}
