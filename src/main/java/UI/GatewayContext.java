package UI;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 게이트웨이가 한 번 만들어 모든 요청 처리기에 넘기는 컨텍스트. 설정 파일에서 읽은 설정을 가진다.
 */
public class GatewayContext {
	private GatewayConfig configuration;

	/** 설정 파일(UTF-8 properties)을 읽는다. */
	public GatewayContext(InputStream settings) throws IOException
	{
		Properties p = new Properties();
		p.load(new InputStreamReader(settings, "UTF-8"));
		configuration = new GatewayConfig(p);
	}

	public GatewayConfig getConfiguration()
	{
		return configuration;
	}
}
