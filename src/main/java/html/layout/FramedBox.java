/*
 * Draws a bordered, filled box, by default a one-pixel line. layout sizes it and reads its borders
 * and background from the element's styles, and draw paints it through a TextItem with verticalGap
 * of space above and below. draw and getRemainingHeight both count height plus both gaps, so a
 * parent can judge whether the box fits before maxY.
 */
package html.layout;

import dom.HtmlElement;
import com.quadebex.viewer.report.repository.item.TextItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

/**
 * FramedBox: a box with background and borders, drawn through a TextItem.
 */
class FramedBox extends HtmlStyledItem{
	public Borders borders = null;
	public Color background = null;

	/**
	 * A value of 2 makes draw read width as a percentage of availableWidth.
	 */
	public int widthType = 0;
	public int offsetX = 0;
	
	private int verticalGap = 3; 

  final HtmlRenderer renderer;
	public FramedBox(HtmlRenderer ren){
		super(ren);
		this.renderer = ren;
	}
	
	
	/** 
	 * width>0,height>0;
	 *
	 */
	public final void layout(HtmlElement e, int availableWidth){
		this.availableWidth = availableWidth;
    applyStyles(e);
		
    if(styles.size() < 1){
      height = 1;
      width = availableWidth;
      widthType = 1;
      borders = new Borders(renderer);
      borders.top.setStyle(0);
      borders.top.setWidth(1);
      background = new Color(0,0,0);
    }else{
      height = this.renderer.getSize((String)styles.get("height"));
      width = this.renderer.getSize((String)styles.get("width"));
      widthType = this.renderer.parseWidthType((String)styles.get("width"));
      borders = this.renderer.parseBorders(styles);	
      background = this.renderer.parseColor((String)this.styles.get("background-color"));
    }
	}

	/*
	 * hr 应用：  box -- page -- box
	 */
	@Override
	public final int draw(Graphics2D g, int x, int y, int maxY, double scale, boolean paint){
		// The fit test compares y plus height and both gaps with maxY, and on failure returns y
		// unchanged and unfinished.
		if(y+height+this.verticalGap*2 > maxY){
			finished = false;
			return y;
		}
		int w = this.availableWidth;
		// For example, availableWidth 400 and width 50 give w 200 and offsetX 100, which centres
		// the box.
		if(this.widthType==2&& this.width>0){
			w = (int)(this.availableWidth*((double)this.width/100));
			this.offsetX = (this.availableWidth - w)/2;
		}
		
		// The TextItem is sized w by height at the origin, and the draw position is given only
		// when it is drawn.
		TextItem item = new TextItem("TEXT","",new Point(0,0),new Point(w,this.height), Color.black, new Hashtable(),true,Color.white,true,"",this.renderer.defaultFont,0,0,false,false,0,0,0,"","","","",0,false,"",new Hashtable(),"","H", new Hashtable(),0);
		
		item.setUbiViewer(HtmlRenderer.getUbiViewer(renderer));
		item.setBorderProps(item.makeBorderProperties());
		item.setIsHtmlItem(true);
		if(this.background!=null){
			item.setBackground(this.background);
			item.setTransparent(false);
		}
		if(this.borders!=null){
			item.setBorder("T", this.borders.top);
			item.setBorder("B", this.borders.bottom);
			item.setBorder("L", this.borders.left);
			item.setBorder("R", this.borders.right);
		}
		y += verticalGap;
		// Without paint the call only measures.
		if(paint)
			item.drawAtPrint(g, x+this.offsetX, y, scale);
		// The returned y is below the box and its lower gap, matching getRemainingHeight.
		y += this.height;
		y += verticalGap;
		this.finished=true;
		return y;
	}
	
	@Override
	public final int getRemainingHeight() {
		if (finished) // Continue to return 0..
			return 0;
		//有pending,肯定是装满了，获得 剩余高度
		return height + this.verticalGap*2;
	}
}
