package UI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 뷰어 요청에 응답하는 쪽
 */
public interface Responder {

	/** 한 번의 write 에 두 로그 줄을 이을 때 쓰는 줄바꿈 */
	String LOG_NEWLINE = System.lineSeparator();

	/** 요청을 처리해 응답을 보낸다. 결과 메시지가 비어 있으면 true */
	boolean responseData(HttpServletRequest request, HttpServletResponse response);

	/** 마지막 처리의 결과 메시지 (성공이면 빈 문자열) */
	String getResultMessage();

	/** 서비스의 응답을 클라이언트에 다 보냈으면 true */
	boolean isSent();
}
