package codec;

import java.util.Base64;

/**
 * 바이트를 Base64 텍스트로 바꾼다 (줄바꿈 없음).
 */
public class Base64Encoder {

	public String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
