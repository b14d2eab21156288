package UI;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 게이트웨이 로그: 줄 머리를 만들고 로그를 표준 출력에 쓴다.
 */
public class GatewayLogger {

	/** 줄 머리: [시각][요청 id][태그] */
	public static String format(String logPrefix, String tag)
	{
		return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "][" + logPrefix + "][" + tag + "]";
	}

	/** 버퍼의 내용을 한 번에 쓴다. 버퍼는 붙잡지 않는다. */
	public static synchronized void write(StringBuffer log)
	{
		System.out.println(log.toString());
	}
}
