// Stands in for the JAI codec (com.sun.media.jai.codec), which is not served by the registry.
// Encoding goes through javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 형식 이름으로 부호화기를 만든다.
 */
public abstract class ImageCodec {

	/**
	 * createImageEncoder : out 에 format(예: "PNG") 으로 쓰는 부호화기. ImageIO 가 모르는 형식이면 null
	 */
	public static ImageEncoder createImageEncoder( final String format, final OutputStream out, ImageEncodeParam param ) {
		if( !ImageIO.getImageWritersByFormatName( format ).hasNext() ) {
			return null;
		}
		return image -> {
			if( !ImageIO.write( image, format, out ) ) {
				throw new IOException( "no " + format + " writer for this image" );
			}
		};
	}
}
