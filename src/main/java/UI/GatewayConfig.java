package UI;

import java.util.Properties;

import QI.ServiceConfig;

/**
 * 게이트웨이 설정: 리포트 서비스 설정과 로그 설정.
 * service.host 가 없으면 서비스 설정은 null 이다.
 */
public class GatewayConfig {
	private ServiceConfig serviceConfig = null;
	private LogConfig logConfig;

	public GatewayConfig(Properties p)
	{
		if (p.getProperty("service.host") != null)
			serviceConfig = new ServiceConfig(p);
		logConfig = new LogConfig(p);
	}

	public ServiceConfig getServiceConfig()
	{
		return serviceConfig;
	}

	public LogConfig getLogConfig()
	{
		return logConfig;
	}

	/**
	 * 로그 설정: log.enabled, log.verbose, log.trace (true|false)
	 */
	public static class LogConfig {
		private boolean logEnabled;
		private boolean verbose;
		private boolean trace;

		LogConfig(Properties p)
		{
			logEnabled = "true".equals(p.getProperty("log.enabled", "false").trim());
			verbose = "true".equals(p.getProperty("log.verbose", "false").trim());
			trace = "true".equals(p.getProperty("log.trace", "false").trim());
		}

		public boolean isLogEnabled()
		{
			return logEnabled;
		}

		public boolean isVerbose()
		{
			return verbose;
		}

		public boolean isTrace()
		{
			return trace;
		}
	}
}
