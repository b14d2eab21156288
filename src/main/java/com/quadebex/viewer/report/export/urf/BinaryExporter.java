package com.quadebex.viewer.report.export.urf;

import barcode.item.Page;
import barcode.item.UbiDoc;
import screen.ScreenGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 페이지를 화면처럼 그려 페이지마다 PNG 파일("이름_번호.png")로 쓴다. 문서의 배율(setZoom, 0 이하이면 1)로 그린다.
 * 선과 이미지를 그리려면 문서에 뷰어가 있어야 한다.
 */
public class BinaryExporter extends PageExporter {
	/** true 이면 배경을 투명하게 두고, false 이면 흰색으로 칠한다. */
	private boolean transparent;

	public BinaryExporter(UbiDocument owner, UbiDoc doc, String path, boolean transparent)
	{
		super(owner, doc, path);
		this.transparent = transparent;
	}

	/** from 에서 to 페이지까지(끝은 페이지 수까지) 쓴다. gray 이면 회색조 PNG 로 쓴다. */
	public void export(int from, int to, boolean gray) throws IOException
	{
		double scale = owner.getLineWidthScale() > 0 ? owner.getLineWidthScale() : 1.0;
		to = Math.min(to, doc.getPageCount());
		for (int n = from; n <= to; n++) {
			Page page = doc.getPage(n);
			int w = (int)Math.ceil(page.getWidth() * scale);
			int h = (int)Math.ceil(page.getHeight() * scale);
			BufferedImage img = new BufferedImage(w, h, gray ? BufferedImage.TYPE_BYTE_GRAY : transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			if (gray || !transparent) {
				g.setColor(Color.white);
				g.fillRect(0, 0, w, h);
			}
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			owner.paintPage(new ScreenGraphics(g, scale), scale, n);
			g.dispose();
			String file = numbered(path, n);
			ImageIO.write(img, "png", new File(file.toLowerCase().endsWith(".png") ? file : file + ".png"));
		}
	}
}
