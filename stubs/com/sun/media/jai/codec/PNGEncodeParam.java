// Stands in for the JAI codec (com.sun.media.jai.codec), which is not served by the registry.
package com.sun.media.jai.codec;

/**
 * PNG 부호화 설정
 */
public abstract class PNGEncodeParam implements ImageEncodeParam {

	/** RGB(트루컬러) PNG */
	public static class RGB extends PNGEncodeParam {
	}
}
