package screen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 화면에 보고서 페이지를 그리는 Graphics2D. 대상 Graphics2D 에 그리며, 화면의 배율을 가진다.
 * <p>
 * 항목의 좌표는 호출하는 쪽이 배율을 곱해서 넘긴다. 배율은 원래 크기로 그리는 이미지에만 쓰인다:
 * 현재 배율(setScale)로 만든 이미지를 화면 배율에 맞게 줄이거나 늘려 그린다.
 */
public class ScreenGraphics extends ForwardingGraphics {
	/** 화면이 그리는 배율 */
	private double zoom;
	/** 원래 크기로 그리는 이미지가 만들어진 배율 */
	private double scale;

	public ScreenGraphics(Graphics2D target, double scale)
	{
		super(target);
		zoom = scale;
		this.scale = scale;
	}

	public Graphics create()
	{
		ScreenGraphics sg = new ScreenGraphics((Graphics2D)g.create(), zoom);
		sg.scale = scale;
		return sg;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	/** 이미지를 원래 크기로 그린다. 현재 배율이 화면 배율과 다르면 그 비율만큼 크기를 바꾼다. */
	public boolean drawImage(Image img, int x, int y, ImageObserver obs)
	{
		if (scale == zoom)
			return g.drawImage(img, x, y, obs);
		return g.drawImage(img, x, y, (int)(img.getWidth(obs) * zoom / scale), (int)(img.getHeight(obs) * zoom / scale), obs);
	}

	/**
	 * 파일에 연결된 이미지를 상자에 그린다. 연결된 파일을 읽을 수 있으면 그 원본을, 아니면 주어진 이미지를 그린다.
	 * @return 연결된 파일에서 읽어 그렸으면 true
	 */
	public boolean drawLinkedImage(String path, Image image, int x, int y, int w, int h, Color bg, ImageObserver obs)
	{
		Image linked = null;
		try {
			linked = ImageIO.read(new File(path));
		} catch (Exception e) {
			linked = null;
		}
		Image img = linked != null ? linked : image;
		if (img != null) {
			if (bg != null)
				g.drawImage(img, x, y, w, h, bg, obs);
			else
				g.drawImage(img, x, y, w, h, obs);
		}
		return linked != null;
	}
}
