/*
 * Sizes and draws an image for the HTML layout. readImage takes width and height from styles, then
 * from attributes, then from the loaded image itself, and shrinks the result to fit the given
 * width and the renderer's available height. draw places the image at y. If the image does not fit
 * above bottom, draw defers it once, and on the next call it clips the image. getRemainingHeight
 * reports the full height until the image has been drawn.
 */
package html.layout;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;

import dom.HtmlElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.Hashtable;

/**
 * 그림을 나타내는 클래스
 */
class HtmlImage extends HtmlStyledItem
{
	/** 렌더러에 대한 참조 */
	final HtmlRenderer renderer;

	public String src = "";		///< 그림이 있는 주소
	
	/**
	 * HtmlImage 클래스의 생성자
	 * <p>
	 * @param renderer 렌더러에 대한 참조
	 */
	HtmlImage(HtmlRenderer renderer)
	{
		super(renderer);
		this.renderer = renderer;
	}

	/**
	 * 그림의 속성값들을 읽어들여 설정한다.
	 * <p>
	 * @param item - HTML 요소
	 * @param maxWidth - 그림에서 사용 가능한 최대 폭
	 */
	public final void readImage(HtmlElement item, int maxWidth)
	{
		applyStyles(item);
		
		limit = maxWidth;
		
		src = item.getAttribute("src");
		
		// A negative width or height counts as unset in the steps below.
		width = (int)Math.ceil(renderer.getSize((String)styles.get("width")));
		height = (int)Math.ceil(renderer.getSize((String)styles.get("height")));
		
		if (width < 0 && item.getAttribute("width") != null)
			width = (int)Math.ceil(renderer.getSize(item.getAttribute("width")));

		if (height < 0 && item.getAttribute("height") != null)
			height = (int)Math.ceil(renderer.getSize(item.getAttribute("height")));
					
		if (!StrUtil.isEmpty(src))
		{
			if (width < 0 || height < 0)
			{
				int ow = 0;
				int oh = 0;
				try
				{
					Image img = ImageUtil.loadImage(src);
					// The loaded image's size is scaled by 0.75. If loading fails, both sizes stay
					// 0 and the next check skips them.
					ow = (int)(img.getWidth(null) * 0.75);
					oh = (int)(img.getHeight(null) * 0.75);
				}
				catch (Exception e) { }

				if (ow > 0 && oh > 0)
				{
					if (width < 0 && height < 0)
					{
						width = ow;
						height = oh;
					}
					else
					{
						// With one side given, the other follows the aspect ratio. For a 200x100
						// image with width 50, height becomes ceil(100*50/200)=25, and then width
						// is recomputed as ceil(200*25/100)=50.
						if (width > 0)
							height = (int)Math.ceil((float)oh * width / ow);
						if (height > 0)
							width = (int)Math.ceil((float)ow * height / oh);
					}
				}	
			}
		}

		// The smaller of the two ratios wins, which keeps the proportions. For width 800 in
		// maxWidth 400 and height 600 in availableHeight 150, the scale is min(0.5, 0.25), giving
		// 200x150.
		if (width > maxWidth || height > renderer.availableHeight)
		{
			
			float scale = 1.0f;
			
			if (width > maxWidth)
				scale = (float)maxWidth / width;

			if (height > renderer.availableHeight)
				scale = Math.min(scale, (float)renderer.availableHeight / height);

			width = (int)(width * scale);
			height = (int)(height * scale);
			
		}
	}

	/** 
	 * 그림을 그린다.
	 * @param g Graphics2D
	 * @param x x좌표
	 * @param y y좌표
	 * @param bottom bottom 좌표
	 * @param scale 배율
	 * @param draw 실제로 그릴지 여부
	 * @return 그린 후 좌표 리턴
	 */	
	@Override
	public final int draw(Graphics2D g, int x, int y, int bottom, double scale, boolean draw)
	{
		// On the first miss, draw returns y unchanged and marks the image pending so the caller
		// can move on. On the next miss, the stored height is cut to bottom - y.
		if (y + height > bottom)
		{
			if (hasPending)
			{
				hasPending = false;
				height = bottom - y;
			}
			else
			{
				finished = false;
				hasPending = true;
				return y;
			}
		}
		else hasPending = false;		
		
		if (draw)
		{
			// Draws through an image item sized to the current width and height, with its original
			// size off and a fixed rate on.
			ImageColumnItem imageItem = new ImageColumnItem("IMAGECOLUMN", "", new Point(0, 0), new Point(width, height), Color.black, new Hashtable(),  true, Color.white, true, "", null, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(), false, 0);
			imageItem.setUbiViewer(HtmlRenderer.getUbiViewer(renderer));
			imageItem.setWidth(width);
			imageItem.setHeight(height);
			imageItem.setValue(src);
			imageItem.setIsHtmlItem(true);
			imageItem.setOriginalSize(false);
			imageItem.setFixedRate(true);
			imageItem.setBorderProps(imageItem.makeBorderProperties());
									
			imageItem.drawAtPrint(g, x, y, scale);
		}
		
		// Returns the y just below the image, whether or not it was drawn.
		finished = true;
		return y + height;
	}

	@Override
	public final int getRemainingHeight()
	{
		if (finished)
			return 0;

		return height;
	}
}
