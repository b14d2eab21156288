package QI;

import java.util.HashMap;
import java.util.Properties;

/**
 * 리포트 서비스 설정: 기본 서비스(id, host, port, 압축, 소켓 타임아웃)와 그 밖의 서비스 id 별 주소
 *
 * service.default.id, service.host, service.port, service.compression (gzip|normal),
 * service.sotimeout (ms), service.ids (쉼표로 구분), service.&lt;id&gt;.host, service.&lt;id&gt;.port
 */
public class ServiceConfig {
	private String defaultServiceId;
	private String host;
	private int port;
	private String compression;
	private int soTimeout;
	private String[] serviceIds = null;
	private HashMap endpoints = new HashMap();

	public ServiceConfig(Properties p)
	{
		defaultServiceId = p.getProperty("service.default.id", "").trim();
		host = p.getProperty("service.host").trim();
		port = Integer.parseInt(p.getProperty("service.port", "16996").trim());
		compression = p.getProperty("service.compression", "normal").trim();
		soTimeout = Integer.parseInt(p.getProperty("service.sotimeout", "1800000").trim());

		String ids = p.getProperty("service.ids");
		if (ids != null) {
			serviceIds = ids.trim().split("\\s*,\\s*");
			for (int i = 0; i < serviceIds.length; i++) {
				String h = p.getProperty("service." + serviceIds[i] + ".host");
				String n = p.getProperty("service." + serviceIds[i] + ".port");
				if (h != null && n != null)
					endpoints.put(serviceIds[i], new ServiceEndpoint(h.trim(), Integer.parseInt(n.trim())));
			}
		}
	}

	public String getDefaultServiceId()
	{
		return defaultServiceId;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	/** "gzip" 또는 "normal" */
	public String getCompression()
	{
		return compression;
	}

	/** 밀리초 */
	public int getSoTimeout()
	{
		return soTimeout;
	}

	/** 기본 서비스 말고 설정된 서비스 id 들, 없으면 null */
	public String[] getServiceIds()
	{
		return serviceIds;
	}

	/** id 의 주소, 설정에 없으면 null */
	public ServiceEndpoint getEndpoint(String id)
	{
		return (ServiceEndpoint) endpoints.get(id);
	}

	public String getServiceHost(String id)
	{
		return getEndpoint(id).getHost();
	}

	public int getServicePort(String id)
	{
		return getEndpoint(id).getPort();
	}
}
