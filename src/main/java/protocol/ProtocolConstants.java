package protocol;

/**
 * 게이트웨이와 리포트 서비스 사이의 프로토콜 상수
 */
public class ProtocolConstants {

	/** 요청의 끝 표시. 서비스는 이 표시까지 읽고 응답한다. */
	public static final String REQUEST_END = "%END%";
}
