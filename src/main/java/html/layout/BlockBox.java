/*
 * Lays out an HTML block element as a box whose items sit either in one flat list or in rows, then
 * draws the box across pages. layout reads alignment, margins and indent from the element and its
 * styles, builds the child items through the renderer, groups them, and wraps text to the content
 * width. It then records each row's height and whether the row is breakable. draw and
 * getRemainingHeight share the resumeIndex, finished, hasPending and skipped state: draw stops at
 * the first item or row that does not fit above maxY and records where to resume, and
 * getRemainingHeight reports how much height is left to draw. layout must run before draw, which
 * reads rowHeights, rowBreakable and availableWidth set by layout.
 */
package html.layout;

import dom.HtmlElement;
import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * BlockBox
 *  holds child items directly (children) or grouped into rows (rows).
 *  if there is only 1 child, it may be aligned inside this box.
 */
class BlockBox extends HtmlStyledItem {
	
	/**
	 * Flat list of items drawn side by side; layout sets it to null whenever it keeps rows, so
	 * draw uses one list or the other.
	 */
	public ArrayList children;
	/**
	 * Rows of items, each row an ArrayList drawn left to right; layout folds a single row back
	 * into children.
	 */
	ArrayList rows = null;
	
	//table rowHeight
	int[] rowHeights = null;
	/**
	 * Indexed like rows; draw pushes a breakable row that does not fit to the next page once.
	 */
	boolean[] rowBreakable = null; //true if the row contains a skipRow item
	
	//Table align 对齐方式：1 center;  2 right;
	public int align = 0;

	public Color background = null;
	public boolean visible = true;
	/**
	 * When set, and neither valign nor vertical-align is given, valign becomes 0 without looking
	 * at the height.
	 */
	public boolean noVerticalAlign = false;

	public int marginTop = 0;
	public int marginBottom = 0;
	public int marginLeft = 0;
	public int marginRight = 0;
	
	/**
	 * layout hands this to the first child, either as its indent or as its own textIndent.
	 */
	public int textIndent = 0;

  final HtmlRenderer renderer;
  
	public BlockBox(HtmlRenderer ren) {
	  super(ren);
		this.renderer = ren;		
		children = new ArrayList();
	}

	/**
	 * Lays out the children within availableWidth, grouping them into rows
	 * and computing the row heights used for pagination.
	 */
  public final void layout(HtmlElement element, int availableWidth){
	  this.availableWidth = availableWidth;
	  			
    // valign starts at 1. With no valign attribute and no vertical-align style, it drops to 0
    // unless a height attribute or style gives a nonzero size, so height "40" keeps 1. When either
    // one is given, the style is parsed last and wins over the attribute.
    int valign = 1;//default is align-center
    if(StrUtil.isEmpty(element.getAttribute("valign"))&& StrUtil.isEmpty((String) this.styles.get("vertical-align"))){
    	//如果vertical-align数据为空,则可以使用height来进行判断
  		if(noVerticalAlign)
  			valign = 0;
  		else{
  			int t = 0;
  			if(!StrUtil.isEmpty(element.getAttribute("height")))
  				t = (int)Math.ceil(this.renderer.getSize(element.getAttribute("height")));
  			// The style height is read after the attribute, so it replaces it.
  			if(!StrUtil.isEmpty((String)styles.get("height")))
  				t = (int)Math.ceil(this.renderer.getSize((String)styles.get("height")));
  			if(t==0) valign = 0;
  		}
    }else{
    	if(!StrUtil.isEmpty(element.getAttribute("valign"))) 
    		valign = HtmlRenderer.parseAlign(renderer,element.getAttribute("valign"));
    	if(!StrUtil.isEmpty((String) styles.get("vertical-align"))) 
    		valign = HtmlRenderer.parseAlign(renderer, (String) styles.get("vertical-align"));
    }
    //align-css for table:
    //align_attr: <table align="center">    
    if(!StrUtil.isEmpty(element.getAttribute("align"))) 
    	align = HtmlRenderer.parseAlign(renderer, element.getAttribute("align"));
    //align_css 属性可用于 <table> 标签的以下格式属性:  
    if(!StrUtil.isEmpty((String) styles.get("text-align"))) 
    	align = HtmlRenderer.parseAlign(renderer, (String) styles.get("text-align"));

    //现在只是<P>标签可以设置margin的标签
    if("p".equalsIgnoreCase(element.tagName())){
    	String str = "";
    	// The shorthand is applied first and each side given on its own then overrides it, clamped
    	// to at least 1, so margin-top 0 yields 1.
    	if(!StrUtil.isEmpty(str = (String) this.styles.get("margin"))){
    		Margins t = HtmlRenderer.parseMargins(renderer,str);
    		this.marginTop = t.top;
    		this.marginRight = t.right;
    		this.marginBottom = t.bottom;
    		this.marginLeft = t.left;
    	}
    	if(!StrUtil.isEmpty(str = (String) this.styles.get("margin-top")))
    		this.marginTop = Math.max(this.renderer.getSize(str), 1);
    	if(!StrUtil.isEmpty(str = (String) this.styles.get("margin-right")))
    		this.marginRight = Math.max(this.renderer.getSize(str), 1);
    	if(!StrUtil.isEmpty(str = (String) this.styles.get("margin-bottom")))
    		this.marginBottom = Math.max(this.renderer.getSize(str), 1);
    	if(!StrUtil.isEmpty(str = (String) this.styles.get("margin-left")))
    		this.marginLeft = Math.max(this.renderer.getSize(str), 1);

    	if(!StrUtil.isEmpty(str = (String) this.styles.get("text-indent"))){
    		this.textIndent = this.renderer.getSize(str);
    	}    		
    }

    //skiprow
    if( (!StrUtil.isEmpty((String) this.styles.get("skiprow"))) && 
    		"true".equalsIgnoreCase((String)this.styles.get("skiprow"))) 
    	this.skipRow = true;
    // skiprow is removed before the styles are passed to buildChildren, so the children receive
    // styles without it.
    this.styles.remove("skiprow");
   
    // A null list returns at once, leaving rows null and the box unsized.
    this.children = this.renderer.buildChildren(false,element,availableWidth, this.styles);
    if(this.children == null)
    	return;
    
    //drop blank Items, clean the memory
    for(int i=children.size()-1; i>=0; i--){
    	// The loop runs from the end so that a removal does not shift items still to be checked.
    	// Only BlockBox children with no children, no rows and no positive height are dropped.
    	if(!(children.get(i) instanceof BlockBox)) continue;
    	BlockBox b = (BlockBox)children.get(i);
    	if( (b.children == null || b.children.size() == 0) &&
    			(b.rows == null || b.rows.size() == 0) && (b.height <=0)){
    		children.remove(i);
    	}
    }
    
    //子节点缩进
    if(this.textIndent != 0 && children.size()>0){
    	// Only the first child gets the indent, so it applies to the first line alone.
    	if(children.get(0) instanceof HtmlBaseItem){
    		((HtmlBaseItem)children.get(0)).indent = this.textIndent;
    	}else if(children.get(0) instanceof BlockBox){
    		((BlockBox)children.get(0)).textIndent = this.textIndent;
    	}    	
    }
    
    int i = 0;
    int j = 0;
    // size is taken before the unwrap below, which also leaves exactly one child, so the count
    // stays valid.
    int size = this.children == null ? 0 : this.children.size();
    //-------------------------------------------------------------
    //只有一个子元素，margin各边 是否有数据
    if(size == 1 && (children.get(0) instanceof BlockBox) ){
     	// When the only child is a BlockBox holding a single item, that item is lifted into this
     	// box. The inner align passes to the item, and the inner margins are added to this box's
     	// margins and taken off the item's size. For example, inner marginLeft 10 and marginRight
     	// 10 add 20 to this box's margins and narrow a 300-wide item to 280.
     	BlockBox inner = (BlockBox)this.children.get(0);
     	HtmlStyledItem innerItem = null;
	  	if(inner != null && inner.children != null && inner.children.size()==1){	   
	   		innerItem = (HtmlStyledItem)inner.children.get(0);
	   		//  align: <p><img/><img/></p>
	   		if(inner.align > 0){
	   			if(innerItem instanceof HtmlBaseItem) 
	   				((HtmlBaseItem)innerItem).align = inner.align;
	   			else if(innerItem instanceof BlockBox) 
	   				((BlockBox)innerItem).align = inner.align;
	    	}
	   		// margin
	   		if(inner.marginLeft > 0 || inner.marginRight > 0){
	   			this.marginLeft += inner.marginLeft;
	   			this.marginRight += inner.marginRight;
	   			innerItem.width = innerItem.width - inner.marginLeft - inner.marginRight;
	   		}
	   		if(inner.marginTop > 0 || inner.marginBottom > 0){
	   			this.marginTop += inner.marginTop;
	   			this.marginBottom += inner.marginBottom;
	   			innerItem.height = innerItem.height - inner.marginTop - inner.marginBottom;
	   		}
	   		this.children = new ArrayList();
	   		this.children.add(innerItem);
	  	}
    }
    
    //content width without the horizontal margins
    int contentWidth = availableWidth - marginLeft - marginRight;
    //----------------------------------------
    //1) 如果是String,的渲染
    if(size > 0){
      // A lone text item is given the full content width and updateSize runs after the change. Its
      // own align wins if set, otherwise the box's align applies.
      if(size==1 && children.get(0) instanceof HtmlBaseItem){
      	HtmlBaseItem hb = (HtmlBaseItem)children.get(0);
       	hb.width = contentWidth;
       	hb.updateSize();

       	if(hb.align == 0) 
       		hb.align = align;
        hb.valign = valign;
        if(this.width == 0)
        	this.width = contentWidth;
      }else{        
        //2)BTab->cell和BLock->P,结构上的不相同的
        //2.1)
        //把子元素进行分组，放在<rows>里面去了哦
        //this.children,具体情形如下：
        // line>line > block > line > block....
        ArrayList groups = new ArrayList();
        // Consecutive non-BlockBox items share one group and each BlockBox gets a group of its
        // own. For example, text, image, block, text gives the groups [text, image], [block],
        // [text].
        ArrayList items = null;
        if(this.children.size()>0){
          for(i=0; i<this.children.size(); i++){
            if(this.children.get(i) instanceof BlockBox){
              if(items != null) 
            	  groups.add(items);
              items = new ArrayList();
              items.add(this.children.get(i));
              groups.add(items);
              items = null;
            }else{
              if(items == null) 
            	  items = new ArrayList();
              items.add(this.children.get(i));
            }
          }
          if(items != null) 
        	  groups.add(items);
        }
        this.rows = new ArrayList();

        //2.2) 把上面分拣出来的多组的children,再处理
        for(i=0; i<groups.size(); i++){ 
        	//#1
          ArrayList g = (ArrayList)groups.get(i);
          // lineWidth is the summed width of the group. nonTextCount counts its non-text items and decides
          // how an over-wide group is split.
          int n = g.size();
          int nonTextCount = 0;
          boolean[] isTextArr = new boolean[n];//change to Array for spead
          //
          int lineWidth = 0;
          for(j=0; j<n; j++){
            HtmlStyledItem si = (HtmlStyledItem)g.get(j); //HtmlStyledItem
            lineWidth += si.width;
            if(si instanceof HtmlBaseItem){
              isTextArr[j] = true;
            }else{
            	nonTextCount++;
            	isTextArr[j] = false;
            }
          }

          //#2 每组计算 #start about hyphenation
          boolean joinNext = false;
          HtmlBaseItem lastItem = null;//
          
          // Only a group wider than the content is split; a group that fits becomes a single row.
          if(lineWidth > contentWidth){	     	  
            if(nonTextCount == 0) { //nonTextCount==0,g中的都是HtmlBaseItem
   	         //## 1-1)g里面都是TEXT,如text,em,h1....
              items = new ArrayList();//
              // Every item is appended into the first one, which is then sized to contentWidth, so
              // the whole group becomes a single row.
              HtmlBaseItem item0 = null;
              for(j=0; j<n; j++){
                HtmlBaseItem item = (HtmlBaseItem)g.get(j);
                if(j == 0){ 
                	item0 = item;
                }else{        
                	item0.append(item);
                }
              }
              item0.width = contentWidth;
              item0.align = this.align;
              item0.updateSize();
              items.add(item0);
              this.rows.add(items);
            }else{//>1:::left-textItems
            
	          //## 1-2)
	          //创建第1行,每个item都可以创建新的ArrayList.
              ArrayList lne = new ArrayList();
              
              // w_total is the width already used on the current row, lne is the row being filled,
              // and lastItem holds text gathered for that row but not yet placed.
              int w_total = 0;
              //1.1) 分析  LINE = c...c  --> | c... (\n)
              for(j=0; j<n; j++){
                HtmlStyledItem si = (HtmlStyledItem)g.get(j);//c...c,cc,cc,c
                // BreakBox and FramedBox are tested before anything else, so each one always lands
                // in the branch that gives it a row of its own.
                if(!(si instanceof BreakBox) && !(si instanceof FramedBox)){
                  if(w_total+si.width > contentWidth){
                    //1.1.2) 换行,切掉一部分字符
                    if(isTextArr[j]) {
                      HtmlBaseItem textItem = (HtmlBaseItem)si;
                      // cut is the space left on the row, e.g. contentWidth 400 and w_total 300 give 100.
                      // findBreak adjusts it, the text up to and including that index stays on
                      // this row, and the clone carries the rest.
                      int cut = contentWidth-w_total; // [0.....cut]

                      String oldValue = textItem.text;
                      cut = textItem.findBreak(cut);

                      HtmlBaseItem tail = (HtmlBaseItem)textItem.clone();                   
                      textItem.text = oldValue.substring(0,cut+1);//包含了char[cut]
                      tail.text=oldValue.substring(cut+1);

                      // With no gathered text the head stands alone on the row; otherwise it is
                      // appended to the gathered text, unless it is empty.
                      if(lastItem == null){
                        lne.add(textItem);
                        this.rows.add(lne);
                      }else{
                        if(!"".equals(textItem.text))
                          lastItem.append(textItem);
                        lne.add(lastItem);
                        this.rows.add(lne);
                      }
                      lne = new ArrayList();

                      tail.measure();
                      // The carried text starts the new row; its width is added below.
                      w_total = 0;
                      si = tail;
                      lastItem = tail;
                    }else{
                      //si 新起一行
                      if(lastItem != null){
                        // A non-text item that does not fit closes the row, together with any
                        // gathered text, and starts the next row alone.
                        lne.add(lastItem);
                        lastItem = null;
                      }
                      this.rows.add(lne);
                      lne = new ArrayList();
                      lne.add(si);
                      w_total = 0;                        
                    }
                  }else if(!isTextArr[j]){
                    // A fitting non-text item first flushes the gathered text, which keeps
                    // left-to-right order.
                    if(lastItem != null){
                      lne.add(lastItem);
                      lastItem = null;
                    }
                    lne.add(si);
                  }else if(lastItem == null){
                    lastItem = (HtmlBaseItem)si;
                  }else{
                    lastItem.append((HtmlBaseItem)si);
                  }
                  // Gathered text ending in a newline closes the row with the newline removed.
                  // Text of length 1 is left as it is.
                  if(lastItem!=null && lastItem.text!=null && (lastItem.text.length() >1)
                      && lastItem.text.charAt(lastItem.text.length()-1) == '\n'){
                    lastItem.text = lastItem.text.substring(0, lastItem.text.length()-1);
                    lastItem.updateSize();
                    lne.add(lastItem);
                    this.rows.add(lne);    
                    lne = new ArrayList();
                    lastItem = null;
                    w_total = 0;
                  }else{
                    // After a split, si is the tail, so the new row starts with the tail's
                    // measured width.
                    w_total += si.width;
                  }
                }else{
                  //break or framed box: a row of its own, after the text gathered before it
                  if(lastItem != null) lne.add(lastItem);
                  lastItem = null;
                  this.rows.add(lne);
                  ArrayList brk = new ArrayList();
                  brk.add(si);
                  this.rows.add(brk);
                  w_total = 0;
                  lne = new ArrayList();
                }
              }
              //该item（HtmlBaseItem）在最后一行也需要measure,alignment
              if(lastItem != null){
              	// Text still gathered at the end of the group forms the last row. A row without
              	// such text is added only if it is non-empty.
              	lastItem.measure();
              	lastItem.updateSize();
                lne.add(lastItem);//===
                this.rows.add(lne);
               }else if(lne != null && lne.size()>0){
                this.rows.add(lne);
               } 
             } //EOF: if(nonTextCount > 0)
           }else{ //if(if width < maxwidth) 
        	   
            //## 2-1)
            //lineWidth < maxWidth, 没有截断的机会哦
            //  a) text可以append起来；
            //  b) (text$1) 在this.children中的位置应该是 （es| em| ip| font | FramedBox） 的前一个位置
            //
        	ArrayList lne = new ArrayList();
        	//a) 创建<str>后,只扫描一次
 
        	//
            for(j=0; j<n; j++){
              HtmlStyledItem si = (HtmlStyledItem)g.get(j);
              if(isTextArr[j]){
                HtmlBaseItem itemi = (HtmlBaseItem)si;
                // A text item followed by another text item starts a run, and the later text items
                // are appended to it; a lone text item is added as it is. For example, text, text,
                // image, text gives [text+text, image, text].
                if(!joinNext && (j+1)<n && isTextArr[j+1]){
                  lastItem = itemi;//TEXT
                  joinNext = true;
                }else{
                  if(joinNext){ //上次扫描，该str.item0是TEXT..............                    
                    if(!"".equals(itemi.text) ){
                    	lastItem.append(itemi);
                    }
                  }else{
                    lne.add(itemi);//.add,first
                  }         
                }
              }else{//DISTURB:: url, imgs ...
                joinNext = false;
                // A non-text item ends the run, so the next text item starts a new one.
                if(lastItem != null){
                  lastItem.measure();
                  lastItem.updateSize();
                  lne.add(lastItem);//===
                  lastItem = null;
                }
                lne.add(si);
              }
            }

            //b)
            if(lastItem != null){							
              lastItem.measure();
              lastItem.updateSize();
              lne.add(lastItem);//!!
            }

            this.rows.add(lne);
           }
        } //eof: for(i..groups.size()..

        //3) 其中有可能只有1行了
        if(this.rows.size() == 1){
        	// A single row becomes the flat children list. A width still at 0 becomes the sum of
        	// the item widths capped at contentWidth, so items 120 and 90 in 400 give 210.
        	this.children = (ArrayList)this.rows.get(0);
        	this.rows = null;
        	if(this.children.size() == 1 && this.children.get(0) instanceof HtmlBaseItem)
        		((HtmlStyledItem)this.children.get(0)).width = contentWidth;
        	if(this.width == 0 && this.children.size()>0){
        		int ww = 0;
        		for(int s=0; s<this.children.size(); s++)
        			ww += ((HtmlStyledItem)this.children.get(s)).width;
        		this.width = Math.min(ww, contentWidth);
        	}   
        }
      }
    }

    //分页手段
	 if(this.rows!=null){
	 	 // Each row's height is its tallest item, and the row heights add up to the box height
	 	 // used for pagination.
	 	 int maxRowWidth = 0;
	     int rowWidth = 0;
	     int rowsHeight = 0;
	   	 rowHeights = new int[this.rows.size()];
	   	 rowBreakable = new boolean[this.rows.size()];
	     
	     for(i=0; i<this.rows.size(); i++){
	     	ArrayList r = (ArrayList)this.rows.get(i);
	     	rowBreakable[i] = false;
	     	rowWidth = 0;
	     	for(j=0; j<r.size(); j++){
	     		HtmlStyledItem si = (HtmlStyledItem)r.get(j);
	     		// Text items are measured first so that their heights are current.
	     		if(si instanceof HtmlBaseItem) 
	     			((HtmlBaseItem)si).measure();
	     		rowHeights[i] = Math.max(rowHeights[i], si.height);
	     		rowWidth += si.width;
			 }
	     	// Every item except images and framed boxes is stretched to the row height, and a
	     	// single skipRow item makes the row breakable. For example, heights 20, 35 and an
	     	// image of 50 give a row of 50, and the two other items become 50 high.
	     	for(j=0; j<r.size(); j++){
	     		HtmlStyledItem si = (HtmlStyledItem)r.get(j);
			 	//HtmlImage, no modify height
	     		if(!(si instanceof HtmlImage) && !(si instanceof FramedBox)){
	     			si.height = rowHeights[i];
	     		}
	     		//skipRow flag
	     		if(si.skipRow) rowBreakable[i] = true;
	     	}
	     	rowsHeight += rowHeights[i];
	     	maxRowWidth = Math.max(maxRowWidth, rowWidth);
		 }
	    
	     //是否需要更新...
	     if(this.height < rowsHeight) 
	    	this.height = rowsHeight;
	     // Width only grows. The widest row is capped at contentWidth and the margins are added back.
	     if(this.width < maxRowWidth) 
	    	 this.width = Math.min(maxRowWidth, contentWidth)+this.marginLeft+this.marginRight;
      // Only rows remain, so draw and getRemainingHeight take the rows path.
      children = null;
	 }else if(children != null && children.size()>0){
	 	// Every child except images and framed boxes gets the tallest height, and this.height is
	 	// overwritten with it, not only raised.
	 	int maxHeight = 0;
     	for(i=0;i<children.size();i++)
     		maxHeight = Math.max(maxHeight, ((HtmlStyledItem)children.get(i)).height);
    	for(i=0;i<children.size();i++){
			if(!(children.get(i) instanceof HtmlImage) && !(children.get(i) instanceof FramedBox))
     			((HtmlStyledItem)children.get(i)).height = maxHeight;
     	}
     	this.height = maxHeight;     	
	 }
  }

  /*measureWidth
   * width吧，最大的子节点的width,不考虑height
   */
 public final void measureWidth(){
	 // Each text item re-measures to its natural width and each nested box recomputes its own
	 // width. The widest single item over all rows is kept (items in a row are compared, not
	 // summed) and the horizontal margins are added. For example, rows holding 100 and 60, and
	 // 150, give 150 plus the margins.
	 int mw=0;
	 int mwd = 0;
	 
	 if(rows != null){
		 for(int i=0; i<rows.size(); i++){
		     ArrayList<?> r = (ArrayList<?>)rows.get(i);
		     mwd = 0;
		     for(int j=0; j<r.size(); j++){
		     	
				if(r.get(j) instanceof HtmlBaseItem)
					((HtmlBaseItem)r.get(j)).measureNatural();//--
				else if(r.get(j) instanceof BlockBox)
					((BlockBox)r.get(j)).measureWidth();//--
				mwd = Math.max(mwd, ((HtmlStyledItem)r.get(j)).width);
			}
			mw = Math.max(mw, mwd);
		}
	 }else if(children != null && children.size()>0){
		 for(int j=0; j<children.size(); j++){
			if(children.get(j) instanceof HtmlBaseItem)
				((HtmlBaseItem)children.get(j)).measureNatural();//--
			else if(children.get(j) instanceof BlockBox)
				((BlockBox)children.get(j)).measureWidth();//--
			mw = Math.max(mw, ((HtmlStyledItem)children.get(j)).width);
		 }
	 }
	 this.width = mw + this.marginLeft + this.marginRight;
 }
 
 /***
  * draws the children (or rows) starting at resumeIndex; returns the bottom y.
  */
 @Override
 public final int draw(Graphics2D g,int x,int y, int maxY,double scale, boolean paint){
   // A finished box draws nothing and takes no space.
   if(finished) return y;
   //
   if(skipRow && !skipped && y + height > maxY){
	 // A skipRow box that does not fit is passed over once: it returns y unfinished and with
	 // nothing pending. On the next call skipped is set, so the box draws even if it still does
	 // not fit.
	 finished = false;
	 hasPending = false;
	 skipped = true; //skip and next page will not call me... i'll lost...so mark me...
	 return y;
   }
		
   int l = x;
	 int t = y;
	 int b = 0;
	 Object item;
	 
	 l += this.marginLeft;
	 t += this.marginTop;
	
	 //w-content, text-align
	 int contentWidth = availableWidth-marginLeft-marginRight;
	 
	 // Assumed finished until a child or row stops early.
	 finished = true; //
	 
   //<tag>,多子节点的
   if(this.children != null){
		// The align offset is applied only when painting. Example: contentWidth 450, children 300
		// wide, center gives l += 75 and right gives l += 150.
		if(paint && this.align >0){
			//Table-align renderer<center><right>
			int cWidths = 0;
			for(int i=0; i< this.children.size(); i++) 
				cWidths += ((HtmlStyledItem)this.children.get(i)).width;
			// No offset is applied when the children have no width or already fill contentWidth.
			if(cWidths == 0){
			}else if(contentWidth > cWidths){
				if(this.align == 1) l += (contentWidth-cWidths)/2;
				if(this.align == 2) l += (contentWidth-cWidths);
			}
			//<p><img/><img/></p>
			if(this.children.size() == 1 && 
				( (this.children.get(0) instanceof HtmlBaseItem) || (this.children.get(0) instanceof BlockBox))){
				// A single child receives the box's align for its own drawing.
				if(this.children.get(0) instanceof HtmlBaseItem)
					((HtmlBaseItem)this.children.get(0)).align = align;
				else
					((BlockBox)this.children.get(0)).align = align;
			}
		}		
		hasPending = false;
	   // Children are drawn from resumeIndex, each at y plus marginTop, with l advancing by each
	   // width, and t keeps the lowest bottom. The first unfinished child is stored as
	   // resumeIndex, passes on its hasPending, and ends the pass.
	   for(int i=this.resumeIndex; i < this.children.size(); i++){
		 item = children.get(i); //HtmlStyledItem
		 b = ((HtmlStyledItem)item).draw(g,l,y+marginTop,maxY,scale, paint);
		 t = Math.max(b, t);
		 l += ((HtmlStyledItem)item).width;		    
		 if(((HtmlStyledItem)item).finished){
		   continue;
		 }else{
		   if(((HtmlStyledItem)item).hasPending) //hasPending = true.
		     hasPending = true;
		   finished = false;
		   this.resumeIndex = i;
		   break;
		 }
	   }
	   // This path returns before the reset at the end of the method.
	   return t;
	 }

   //如果height > availableHeight: case A
   //resumeIndex+pending+(skip)?
   if(this.rows!=null){
	 int rowBottom = 0;
	 finished = true;
	 for(int i = this.resumeIndex; i<this.rows.size(); i++){
	   //! just first time, next(i) would not lose...it's important!
	   if(!this.hasPending && this.rowBreakable[i] && 
		   !this.skipped && t+this.rowHeights[i]>maxY){//not the first, && first >maxY
		 // A breakable row that would cross maxY is left for the next page when nothing is pending
		 // and no skip has happened yet. skipped stops this from repeating on that page.
		 finished = false;
		 this.resumeIndex = i;
		 this.skipped = true;
		 break;
	   }
	   
	   ArrayList row = (ArrayList)this.rows.get(i);
	   // Each row is aligned on its own summed width, in the same way as the children.
	   int x0 = x+this.marginLeft;
	   
	   //对齐，
	   //align
	   if(paint && this.align > 0){  
	   int cWidths = 0;
	       for(int j=0; j < row.size(); j++) 
	    	   cWidths += ((HtmlStyledItem)row.get(j)).width;
	       if(contentWidth > cWidths){
		 		if(this.align == 1) x0 += (contentWidth-cWidths)/2;
		 		else if(this.align == 2) x0 += (contentWidth-cWidths);  //right
	   }
     }
	   //cell
	   rowBottom = 0;
	   this.hasPending = false;
	   for(int j = 0; j<row.size(); j++){

		 item = row.get(j);
		 b = ((HtmlStyledItem)item).draw(g,x0,t,maxY,scale, paint);
		 rowBottom = Math.max(b, rowBottom);
		 x0 += ((HtmlStyledItem)item).width;

		 // table-cell-TextItem-pending，把下面的table­—cell忽略
		 if(!((HtmlStyledItem)item).finished){
		   this.hasPending = true;
		   finished = false;
		   // The cells to its right are drawn on the next page, in what is left of the row there.
		   int rest = ((HtmlStyledItem)item).getRemainingHeight();
		   // For example, rowHeights 200 with rest 80 change the height of each later table cell
		   // by -120 and store 80 as the row height, which the next pass and getRemainingHeight
		   // then use.
		   for(int k = j+1; k<row.size(); k++)
		     if(row.get(k) instanceof HtmlTableCell) ((HtmlStyledItem)row.get(k)).height += rest - rowHeights[i];
		   rowHeights[i] = rest;
		   break;
		 }
		 this.hasPending = false;
	   }
	   // resumeIndex is written for every row, so a pending row is drawn again from its first item
	   // on the next call.
	   this.resumeIndex = i;
	   if(rowBottom > 0)  t = rowBottom;
	   if(this.hasPending){
	 	 break;
		}
	   // A fully drawn row clears skipped, so a later breakable row can be deferred again.
	   skipped = false;
	 }
   }


   // When everything is drawn the resume state resets, so the next draw starts from the first row.
   if(finished){
	 this.resumeIndex = 0;
	 this.hasPending = false;
   }
   return t;    
 }
//  Table  cell 的分页处理
//  DOC-<P>:
//    渲染结果最终显示出来以返回页面高度作为子节点是否有pending,可以接着上次的位置进行渲染
//    未显示的页面高度返回又父节点渲染显示，因此父节点肯定会有同样的pending的
//    父节点的pending,只能一层一层追踪到子节点才是真正的高度
@Override
public final int getRemainingHeight(){
  if(finished) return 0;
  int h = 0;
  // A skipRow box that has not yet been skipped still needs its full height.
  if(skipRow && !skipped) return height;
  if(this.rows!=null){
    //still not draw anything.........................................
    if(!hasPending){
		// With nothing pending, the remaining height is the sum of the rows from resumeIndex on.
		for(int i=this.resumeIndex; i<this.rowHeights.length; i++)
	    	h += this.rowHeights[i];
    }else{
      //行高==最高cell的剩余高度 + 下面的所有行的高度
		Object item;
		// A pending row counts as the largest remaining height among its unfinished items, and all
		// later rows are added in full. For example, items with 30 and 50 left, followed by rows
		// of 20 and 40, give 110.
		ArrayList row = (ArrayList)this.rows.get(this.resumeIndex);
		int mh = 0;
		for(int i=0; i<row.size(); i++){
			item = row.get(i);//HtmlStyledItem
			//当前的resumeIndex需要记录已完成的finished;
			HtmlStyledItem l = (HtmlStyledItem)item;
			if(!l.finished)
				mh = Math.max(l.getRemainingHeight(),mh);
	    }
	    h+=mh;//=目前行的行高
// some rows has been here before,divid to 2 part
	if(this.resumeIndex+1 < this.rowHeights.length){
	  for(int i=this.resumeIndex+1; i<this.rowHeights.length; i++)
	    h += this.rowHeights[i];
	  }
    }//else
  }else{
    //rows 为空，子节点重来	
    if(!hasPending){
      // With no rows and nothing pending, the whole box is still to be drawn.
      h=this.height;
    }else{
		Object item = null;
		HtmlStyledItem l = null;
		int mh = 0;
		// Children stand side by side, so the largest remaining height among unfinished children
		// from resumeIndex on is what is left.
		for(int i = this.resumeIndex; i<this.children.size(); i++){
			item = this.children.get(i);//HtmlStyledItem
			l = (HtmlStyledItem)item;
			if(!l.finished)
				mh = Math.max(l.getRemainingHeight(),mh);
		}
		h+=mh;//=目前行的行高
 	}
  }
  return h;
 }
	
}
