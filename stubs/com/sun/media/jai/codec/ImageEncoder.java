// Stands in for the JAI codec (com.sun.media.jai.codec), which is not served by the registry.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * 이미지를 출력 스트림에 부호화한다.
 */
public interface ImageEncoder {

	void encode( RenderedImage image ) throws IOException;
}
