package com.quadebex.common.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 이미지 도구
 */
public class ImageUtil {

	/** 이미지의 픽셀이 모두 준비될 때까지 기다린다. BufferedImage 는 이미 준비되어 있다. */
	public static void prepare(Image img)
	{
		if (img == null || img instanceof BufferedImage) return;
		MediaTracker mt = new MediaTracker(new java.awt.Canvas());
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** URL(http:, file: 등) 또는 파일 경로에서 이미지를 읽는다. */
	public static Image loadImage(String src) throws Exception
	{
		if (src.indexOf(":/") > 1)
			return ImageIO.read(new URL(src));
		return ImageIO.read(new File(src));
	}
}
