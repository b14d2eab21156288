/*
 * Splits one loaded Properties set into report service settings and log settings; GatewayContext
 * builds it once and callers read both parts through the getters.
 */
package UI;

import java.util.Properties;

import QI.ServiceConfig;

/**
 * Gateway settings: the report service settings and the log settings.
 * Without service.host the service settings are null.
 */
public class GatewayConfig {
    /**
     * Stays null unless service.host is present, so every caller must check it before reading
     * service settings.
     */
    private ServiceConfig serviceConfig = null;
    private LogConfig logConfig;

    public GatewayConfig(Properties p) {
        // ServiceConfig trims service.host without a null check, so it is only built when that key
        // exists.
        if(p.getProperty("service.host") != null)
            serviceConfig = new ServiceConfig(p);
        logConfig = new LogConfig(p);
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    /**
     * Log settings: log.enabled, log.verbose, log.trace (true|false)
     */
    public static class LogConfig {
        private boolean logEnabled;
        private boolean verbose;
        private boolean trace;

        LogConfig(Properties p) {
            // Only the exact text true after trimming turns a flag on; TRUE, yes or a missing key
            // all give false.
            logEnabled = "true".equals(p.getProperty("log.enabled", "false").trim());
            verbose = "true".equals(p.getProperty("log.verbose", "false").trim());
            trace = "true".equals(p.getProperty("log.trace", "false").trim());
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public boolean isVerbose() {
            return verbose;
        }

        public boolean isTrace() {
            return trace;
        }
    }
}
