package imaging;

import java.awt.image.BufferedImage;

/**
 * 이미지의 픽셀을 ARGB 바이트(픽셀마다 4 바이트)로 바꾼다. 이미지가 null 이면 read 와 toBytes 는 null 을 준다.
 */
public class ImageBytesWriter {
	private BufferedImage image;

	public ImageBytesWriter(BufferedImage image)
	{
		this.image = image;
	}

	/** 픽셀을 위에서 아래로, 왼쪽에서 오른쪽으로 읽는다. */
	public int[] read()
	{
		if (image == null) return null;
		int w = image.getWidth();
		int h = image.getHeight();
		return image.getRGB(0, 0, w, h, null, 0, w);
	}

	public byte[] toBytes(int[] pixels)
	{
		if (pixels == null) return null;
		byte[] bytes = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++) {
			bytes[i * 4] = (byte)(pixels[i] >>> 24);
			bytes[i * 4 + 1] = (byte)(pixels[i] >>> 16);
			bytes[i * 4 + 2] = (byte)(pixels[i] >>> 8);
			bytes[i * 4 + 3] = (byte)pixels[i];
		}
		return bytes;
	}
}
