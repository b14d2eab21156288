package html.layout;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.repository.item.ImageColumnItem;

import dom.HtmlElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * HTML 테이블의 셀을 나타내는 클래스
 */
class HtmlTableCell extends HtmlBaseItem
{
	/** 렌더러에 대한 참조 */
	final HtmlRenderer renderer;

	public HtmlElement element = null;			///< 파싱된 HTML 요소
	public int colSpan = 1;						///< 가로로 합쳐지는 셀의 수
	public int rowSpan = 1;						///< 세로로 합쳐지는 셀의 수
	public int rowIndex = 0;					///< 셀의 세로 위치(인덱스)
	public int colIndex = 0;					///< 셀의 가로 위치(인덱스)
	public int textAlign = 0;					///< 셀의 텍스트 정렬 방식
	public int verticalAlign = 1;               ///< 셀의 세로 정렬 방식
	public int  paddingTop = 1;					///< 위쪽 안쪽여백
	public int	paddingRight = 1;				///< 오른쪽 안쪽여백
	public int	paddingBottom = 1;				///< 아래쪽 안쪽여백
	public int	paddingLeft = 1;				///< 왼쪽 안쪽여백
	public Color bgColor = null;				///< 배경색
	String bgImage = "";						///< 배경 이미지
	boolean bgStretch = false;					///< 배경 이미지를 셀 크기로 늘여서 표시할 것인지 여부 지정
	int bgHAlign = 0;							///< 배경 이미지 수평 정렬 방식	
	int bgVAlign = 0;							///< 배경 이미지 수직 정렬 방식
	public Borders borders = null;				///< 테두리 속성
	public BlockBox nestedTable = null;			///< 하위 테이블용 블럭 박스
	public int firstRow = -1;					///< 셀의 첫번째 줄
	public int firstCol = -1;					///< 셀의 첫번째 칸
	public boolean hAlignSet = false;			///< 셀에 별도의 수평 정렬 방식이 지정되었는지 여부
	public boolean heightSet = false;			///< 셀의 높이가 사용자에 의해 설정되었는지 여부
	
	/**
	 * HtmlTableCell 클래스의 생성자
	 * <p>
	 * @param renderer 렌더러에 대한 참조
	 */
	HtmlTableCell(HtmlRenderer renderer)
	{
		super(renderer);
		this.renderer = renderer;
	}

	/**
	 * 셀의 속성값들을 읽어들여 설정한다.
	 * <p>
	 * @param item - HTML 요소
	 * @param maxWidth - 셀에서 사용 가능한 최대 폭
	 * @param rowStyle - 셀을 감싸는 테이블 행의 스타일
	 */
	public final void readAttributes(HtmlElement item, int maxWidth, HashMap rowStyle)
	{
		setup(item, maxWidth);
		
		HashMap parentStyle = null;
		
		if (rowStyle != null)
		{
			// The row's skiprow entry is removed so it does not carry into the cell; a copy is
			// used so the caller's row map is left as is.
			parentStyle = (HashMap)rowStyle.clone();
			parentStyle.remove("skiprow");
		}
		
		element = item;
		applyStyles(item, parentStyle);
		
		String val = "";
		
		// Zero means no size was given; the nested-content check below relies on width still being
		// 0.
		width = 0;
		height = 0;

		HashMap styleAttr = renderer.parseStyle(item.getAttribute("style"), null);
		if (!StrUtil.isEmpty(val = item.getAttribute("width")))
		{
			width = renderer.getSize(val, maxWidth, true);
			widthAuto = false;
		}
		// The cell's inline style width wins over its width attribute.
		if (!StrUtil.isEmpty((String)styleAttr.get("width")))
		{
			width = renderer.getSize((String)styles.get("width"), maxWidth, true);
			widthAuto = false;
		}		
		if (!StrUtil.isEmpty(val = item.getAttribute("height")))
		{
			height = renderer.getSize(val, maxWidth, true);
			heightAuto = false;
		}
		if (!StrUtil.isEmpty((String)styleAttr.get("height")))
		{
			height = renderer.getSize((String)styles.get("height"));
			heightAuto = false;
		}

		// A non-numeric colspan or rowspan throws NumberFormatException out of this method.
		if (!StrUtil.isEmpty(val = item.getAttribute("colspan")))
			colSpan = new Integer(val).intValue();

		if (!StrUtil.isEmpty(val = item.getAttribute("rowspan")))
			rowSpan = new Integer(val).intValue();
	
		borders = renderer.parseBorders(styles);
		// Borders from the merged style come first, then the cell's own inline style is merged on
		// top.
		borders = renderer.mergeBorders(borders, styleAttr);

		if (!StrUtil.isEmpty(item.getAttribute("bgcolor")))
			bgColor = renderer.parseColor(item.getAttribute("bgcolor"));

		// background-color overrides bgcolor; the background shorthand is used only when neither
		// gave a color.
		if (!StrUtil.isEmpty((String)styles.get("background-color")))
			bgColor = renderer.parseColor((String)styles.get("background-color"));
		
		if ((bgColor == null) && (!StrUtil.isEmpty((String)styles.get("background"))))
			bgColor = renderer.parseColor((String)styles.get("background"));
		
		if (bgColor != null)
			transparent = false;

		if (!StrUtil.isEmpty(item.getAttribute("valign")))
			verticalAlign = HtmlRenderer.parseAlign(renderer, item.getAttribute("valign"));
		
		// In each pair, the style value overrides the HTML attribute.
		if (!StrUtil.isEmpty((String)styles.get("vertical-align")))
			verticalAlign = HtmlRenderer.parseAlign(renderer, (String)styles.get("vertical-align"));

		if (!StrUtil.isEmpty(item.getAttribute("align")))
			textAlign = HtmlRenderer.parseAlign(renderer, item.getAttribute("align"));

		if (!StrUtil.isEmpty((String)styles.get("text-align")))
			textAlign = HtmlRenderer.parseAlign(renderer, (String)styles.get("text-align"));

		String bgn = "";

		// A background image is read only when there is no background color, so a cell never has
		// both.
		if (bgColor == null)
		{
			if (!StrUtil.isEmpty(bgn = item.getAttribute("background")))
				bgImage = bgn;
	
			BackgroundStyle bgs = HtmlRenderer.readBackground(renderer, styles, bgImage);
			if (bgs != null)
			{
				bgImage = bgs.image;
				bgStretch = bgs.stretch;
				bgHAlign = bgs.hAlign;
				bgVAlign = bgs.vAlign;	
			}
		}

		String padding;
		// The shorthand sets all four sides. Any padding-* entry then overrides one side and is
		// raised to at least 1, so padding-top: 0 gives 1.
		if ((!StrUtil.isEmpty(padding = (String)styles.get("padding"))))
		{
				Margins m = HtmlRenderer.parseMargins(renderer, padding);
				paddingTop = m.top;
				paddingRight = m.right;
				paddingBottom = m.bottom;
				paddingLeft = m.left;
		}

		String padTop;
		if (! StrUtil.isEmpty(padTop = (String)styles.get("padding-top")))
		{
			paddingTop = Math.max(renderer.getSize(padTop), 1);
		}

		String padRight;
		if (! StrUtil.isEmpty(padRight = (String)styles.get("padding-right")))
		{
			paddingRight = Math.max(renderer.getSize(padRight), 1);
		}
		
		String padBottom;
		if (!StrUtil.isEmpty(padBottom = (String)styles.get("padding-bottom")))
		{
			paddingBottom = Math.max(renderer.getSize(padBottom), 1);
		}
		String padLeft;
		if (!StrUtil.isEmpty(padLeft = (String)styles.get("padding-left")))
		{
			paddingLeft = Math.max(renderer.getSize(padLeft), 1);
		}

		boolean hasImage = false;
		boolean hasTable = false;
		
		if (item.getElementsByTagName("IMG").size() > 0)
			hasImage = true;
		if (item.getElementsByTagName("TABLE").size() > 0)
			hasTable = true;		
			
		// The content is laid out at the full available width, then the cell shrinks to the
		// content. Example: maxWidth 300, nested width 120, padding 2 and 2 gives width 124.
		if (hasImage || (width == 0 && hasTable))
		{
			width = maxWidth;
			layoutNestedTable();
			
			if (nestedTable != null)
				width = nestedTable.width + paddingLeft + paddingRight;
		}
	}

	/**
	 * 셀 안의 하위 테이블 블럭의 배치를 설정한다.
	 */
	public final void layoutNestedTable()
	{
		// Content space is the cell size minus padding, never below 0.
		int maxWidth = Math.max(width - paddingLeft - paddingRight, 0);
	
		int maxHeight = Math.max(height - paddingTop - paddingBottom, 0);
		int availableHeight = renderer.availableHeight;
		// Available height is reduced by the vertical padding only during the nested layout, then
		// restored below.
		renderer.availableHeight -= paddingTop + paddingBottom; 
		
		nestedTable = new BlockBox(renderer);
		nestedTable.applyStyles(element, styles);
		nestedTable.layout(element, maxWidth);

		if (nestedTable != null)
		{
			// The nested alignment is used only when the cell has no horizontal alignment of its
			// own (0).
			if (textAlign == 0 && nestedTable.align > 0)
				textAlign = nestedTable.align;

			// The cell grows to fit the content. Example: height 20, padding 1 and 1 gives 18 of
			// room, so nested height 40 makes height 42.
			if (maxHeight < nestedTable.height)
				height = nestedTable.height + paddingTop + paddingBottom;
		}
			
		renderer.availableHeight = availableHeight;
	}

	/** 
	 * 셀을 그린다.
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
		// A cell that has been fully drawn adds nothing and leaves y unchanged.
		if (finished)
			return y;

		int curY = y;

		if (nestedTable != null)
		{
			int contentX = x + paddingLeft;
			// On a continued part the top padding was used earlier, so the content starts at y.
			int contentY = y + (hasPending ? 0 : paddingTop);
			// The cell's box on this page: what is left of it (a cell not begun yet takes at least its
			// content), cut at bottom.
			int boxHeight = Math.min(hasPending ? getRemainingHeight() : Math.max(height, nestedTable.height + paddingTop + paddingBottom), bottom - y);

			// A cell not begun yet whose content is cut at bottom first tries, without drawing, whether
			// any of it fits here (then lays it out again to start over). If none does, no frame is drawn.
			if (!hasPending && contentY + nestedTable.height > bottom)
			{
				int rest = nestedTable.getRemainingHeight();
				nestedTable.draw(g, contentX, contentY, bottom, scale, false);
				boolean none = !nestedTable.finished && nestedTable.getRemainingHeight() == rest;
				layoutNestedTable();
				if (none)
					return y;
			}

			if (draw)
			{
				if (!hasPending  && boxHeight > nestedTable.height + paddingTop + paddingBottom)
					if (verticalAlign == 1)
						contentY = y + (boxHeight - nestedTable.height) / 2;
					else if (verticalAlign == 2)
						contentY = y + (boxHeight - nestedTable.height);
				
				if (!StrUtil.isEmpty(bgImage))
				{										
					// The background image is inset by 1 on each side, so it is sized width-2 by
					// boxHeight-2 and drawn at x+1, y+1.
					ImageColumnItem item = new ImageColumnItem("IMAGECOLUMN", "", new Point(0, 0), new Point(width-2, boxHeight-2), Color.black, new Hashtable(),  true, Color.white, true, "", null, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(), false, 0);
					item.setUbiViewer(HtmlRenderer.getUbiViewer(renderer));
					item.setWidth(width - 2);
					item.setHeight(boxHeight -2);
					item.setValue(bgImage);
					item.setIsHtmlItem(true);
					if (bgStretch)
					{
						item.setOriginalSize(false);
						item.setFixedRate(true);
					}
					else
					{
						item.setOriginalSize(true);
						item.setFixedRate(true);
					}
					item.setHAlign(bgHAlign);
					item.setVAlign(bgVAlign);
					item.setBorderProps(item.makeBorderProperties());
					
					item.drawAtPrint(g, x + 1, y + 1, scale);
				}
				HtmlRenderer.drawFrame(renderer, g, x, y, width, boxHeight, transparent ? null : bgColor, borders, scale);
				
			}

			curY = nestedTable.draw(g, contentX, contentY, bottom, scale, draw);
			
			// The nested content was cut at bottom, so the cell stays open and the next draw call
			// resumes it.
			if (!nestedTable.finished)
			{
				hasPending = true;
				finished = false;
				pendingOffset = 0;

				return curY;
			}
			// A finished cell ends at its box's bottom, so the row goes on below it.
			curY = Math.max(curY, y + boxHeight);
		}
		else
			curY += height;
		
		finished = true;
		hasPending = false;
		pendingOffset = 0;

		// A cell spanning rows leaves the row bottom to the row's own height.
		return rowSpan > 1 ? y : curY;
	}

	/**
	 * 셀의 출력 높이를 반환한다.
	 * <p>
	 * @return 셀의 출력 높이
	 */
	@Override
	public final int getRemainingHeight()
	{
		if (finished)
			return 0;

		int result = height;

		if (nestedTable != null)
		{
			if (hasPending)
				result = nestedTable.getRemainingHeight() + paddingBottom;
		}

		return result;
	}
}
