package com.quadebex.viewer.report.export.urf;

import barcode.item.Page;
import barcode.item.ReportItem;
import barcode.item.UbiDoc;
import item.CircleItem;
import item.ImageItem;
import item.LineItem;
import item.RectangleItem;
import item.TextItem;
import screen.ForwardingGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * 그리기를 문서의 현재 페이지에 항목으로 기록하는 Graphics2D. 글자, 선, 사각형(둥근 모서리 포함), 타원, 이미지가
 * 항목이 되며, 현재 색, 폰트, 선 굵기와 좌표 변환(이동, 배율)을 따른다. 모든 호출은 주어진 이미지에도 그대로 그린다.
 * 현재 페이지가 없으면 첫 페이지를 만든다.
 */
public class UrfGraphics extends ForwardingGraphics {
	private UbiDoc doc;
	/** 선이 없는 테두리의 키 */
	private String noBorder;
	private int count = 0;

	public UrfGraphics(UbiDoc doc, Image image)
	{
		super((Graphics2D)(image != null ? image : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getGraphics());
		this.doc = doc;
		String none = doc.registerLine(0, -1, doc.registerColor(Color.black));
		noBorder = doc.registerBorder(none, none, none, none, none, none);
	}

	public void drawString(String s, int x, int y)
	{
		drawString(s, (float)x, (float)y);
	}

	/** 글자를 글자 상자(너비는 글자 폭, 높이는 줄 높이, 위쪽은 기준선에서 올림)로 기록한다. */
	public void drawString(String s, float x, float y)
	{
		Font f = getFont();
		FontMetrics fm = getFontMetrics(f);
		int[] r = box(x, y - fm.getAscent(), fm.stringWidth(s), fm.getHeight());
		add(new TextItem(name(), r[0], r[1], r[2], r[3], noBorder, doc.registerFont(f.getName(), f.getStyle(), f.getSize()), colorKey(), null, s, 0, 0, false));
		super.drawString(s, x, y);
	}

	/** 선을 기록한다. 오른쪽 위로 가는 선은 방향 1 이다. */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		int[] r = box(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		add(new LineItem(name(), r[0], r[1], r[2], r[3], lineKey(), (x2 - x1) * (y2 - y1) < 0 ? 1 : 0, 0, 0, 0));
		super.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		rect(x, y, w, h, lineKey(), null, 0, 0);
		super.drawRect(x, y, w, h);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		rect(x, y, w, h, noLine(), colorKey(), 0, 0);
		super.fillRect(x, y, w, h);
	}

	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
		rect(x, y, w, h, lineKey(), null, 1, aw / 2);
		super.drawRoundRect(x, y, w, h, aw, ah);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
		rect(x, y, w, h, noLine(), colorKey(), 1, aw / 2);
		super.fillRoundRect(x, y, w, h, aw, ah);
	}

	public void drawOval(int x, int y, int w, int h)
	{
		int[] r = box(x, y, w, h);
		add(new CircleItem(name(), r[0], r[1], r[2], r[3], lineKey(), null));
		super.drawOval(x, y, w, h);
	}

	public void fillOval(int x, int y, int w, int h)
	{
		int[] r = box(x, y, w, h);
		add(new CircleItem(name(), r[0], r[1], r[2], r[3], lineKey(), colorKey()));
		super.fillOval(x, y, w, h);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver obs)
	{
		image(img, x, y, img.getWidth(obs), img.getHeight(obs));
		return super.drawImage(img, x, y, obs);
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs)
	{
		image(img, x, y, w, h);
		return super.drawImage(img, x, y, w, h, obs);
	}

	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs)
	{
		image(img, x, y, img.getWidth(obs), img.getHeight(obs));
		return super.drawImage(img, x, y, bg, obs);
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs)
	{
		image(img, x, y, w, h);
		return super.drawImage(img, x, y, w, h, bg, obs);
	}

	/**
	 * 이미지를 문서 안에 넣는 이미지 자원으로 등록하고 항목으로 기록한다. 그려진 이미지 자원은 픽셀 크기의 1/3 로
	 * 그려지므로 항목 크기의 세 배를 픽셀 크기로 준다. 같은 이미지를 같은 크기로 다시 그리면 자원을 함께 쓴다.
	 */
	private void image(Image img, int x, int y, int w, int h)
	{
		int[] r = box(x, y, w, h);
		String key = doc.registerImage("urfimage" + System.identityHashCode(img) + "_" + r[2] + "x" + r[3], img, r[2] * 3, r[3] * 3, true, false);
		add(new ImageItem(name(), r[0], r[1], r[2], r[3], noBorder, key, 0, 0));
	}

	private void rect(int x, int y, int w, int h, String line, String back, int shape, int radius)
	{
		int[] r = box(x, y, w, h);
		add(new RectangleItem(name(), r[0], r[1], r[2], r[3], line, back, shape, radius));
	}

	/** 좌표 변환을 거친 페이지의 상자 {x, y, 너비, 높이} */
	private int[] box(double x, double y, double w, double h)
	{
		AffineTransform at = getTransform();
		Point2D p = at.transform(new Point2D.Double(x, y), null);
		return new int[] {(int)Math.round(p.getX()), (int)Math.round(p.getY()), (int)Math.round(w * Math.abs(at.getScaleX())), (int)Math.round(h * Math.abs(at.getScaleY()))};
	}

	private void add(ReportItem item)
	{
		if (doc.getCurrentPage() == null) doc.addPage();
		Page page = doc.getCurrentPage();
		page.getItems().add(item);
	}

	private String name()
	{
		return "urf" + (++count);
	}

	private String colorKey()
	{
		return doc.registerColor(getColor());
	}

	/** 현재 색과 선 굵기(BasicStroke 가 아니면 1)의 선. 점선 모양이면 종류 1 이다. */
	private String lineKey()
	{
		int width = 1;
		int style = 0;
		if (getStroke() instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke)getStroke();
			width = Math.max(1, Math.round(bs.getLineWidth()));
			if (bs.getDashArray() != null) style = 1;
		}
		return doc.registerLine(width, style, colorKey());
	}

	private String noLine()
	{
		return doc.registerLine(0, -1, colorKey());
	}
}
