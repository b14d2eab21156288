package PI;

import javax.servlet.http.HttpServletRequest;

/**
 * 요청 파라미터를 서비스로 보낼 형태로 모으는 쪽
 */
public interface Handler {

	/** 클라이언트 파라미터를 서비스 요청 필드로 모은다. */
	StringBuffer collectParameters(HttpServletRequest request);
}
