package imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 이미지를 TIFF 로 쓴다 (ImageIO 의 TIFF writer).
 */
public class TiffWriter {

	public static void save(BufferedImage img, OutputStream out) throws IOException
	{
		if (!ImageIO.write(img, "tiff", out))
			throw new IOException("no TIFF writer for image type " + img.getType());
	}
}
