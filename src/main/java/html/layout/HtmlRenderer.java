package html.layout;

import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;
import com.quadebex.viewer.report.repository.item.TextItem;

import dom.HtmlElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * HTML 글을 배치하여 쪽마다 그린다.
 * <p>
 * 길이 단위는 pt (1/72 인치) 이고, HTML 의 px 는 0.75 pt 이다.
 */
public class HtmlRenderer
{
	private static final Pattern SIZE = Pattern.compile("(-?[0-9]*\\.?[0-9]+)\\s*(px|pt|em|%|cm|mm|in)?");
	private static final List INLINE = Arrays.asList("b", "strong", "i", "em", "u", "font", "span", "a", "small", "big", "sub", "sup", "s", "strike", "code", "label");
	/** font 요소의 size 1 - 7 (px) */
	private static final int[] FONT_PX = {10, 13, 16, 18, 24, 32, 48};
	private static final String[] SIDES = {"top", "right", "bottom", "left"};

	/** 그림과 표 칸의 배치에 쓰는 쪽 높이 */
	int availableHeight;
	Font defaultFont = new Font("Serif", Font.PLAIN, 10);
	CjkFontMapper fontMapper = new CjkFontMapper();
	private UbiViewer viewer;

	private BlockBox root;
	/** 마지막으로 배치를 시작한 상자. 그 layout 이 곧바로 buildChildren 을 부른다 */
	private BlockBox laying;
	private String html;
	private int layoutWidth;

	public HtmlRenderer()
	{
		new ColorNames();
	}

	/**
	 * 다음 쪽을 그린다. 같은 인자로 다시 부르면 그 다음 쪽을 그리고, 다른 글이나 크기를 주면 처음부터 다시 배치한다.
	 * <p>
	 * @param html HTML 글
	 * @param font 기본 글꼴
	 * @param width 쪽의 폭 (pt)
	 * @param pageHeight 쪽의 높이 (pt)
	 * @param viewer 그림 항목에 넘길 뷰어 (null 가능)
	 * @param g 그릴 곳
	 * @param x 쪽의 왼쪽 위 x (g 의 좌표)
	 * @param y 쪽의 왼쪽 위 y (g 의 좌표)
	 * @param scale 배율 (1 이면 1pt 가 g 의 1)
	 * @return 모두 그렸으면 true. 그 뒤에 부르면 첫 쪽부터 다시 그린다.
	 */
	public boolean drawNextPage(String html, Font font, int width, int pageHeight, UbiViewer viewer, Graphics2D g,
			int x, int y, double scale)
	{
		this.viewer = viewer;
		if (root == null || !html.equals(this.html) || !font.equals(defaultFont) || width != layoutWidth
				|| pageHeight != availableHeight)
		{
			this.html = html;
			defaultFont = font;
			layoutWidth = width;
			availableHeight = pageHeight;
			HtmlElement body = new HtmlElement(Jsoup.parse(html).body());
			root = new BlockBox(this);
			root.applyStyles(body);
			laying = root;
			root.layout(body, width);
		}
		g.translate(x, y);
		root.draw(g, 0, 0, pageHeight, scale, true);
		g.translate(-x, -y);
		boolean done = root.finished;
		if (done) root = null;
		return done;
	}

	static UbiViewer getUbiViewer(HtmlRenderer r)
	{
		return r.viewer;
	}

	/**
	 * 요소의 자식들로 배치 항목을 만든다: 글 (HtmlBaseItem), br (BreakBox), hr (FramedBox), img (HtmlImage), 표와
	 * 블록 요소 (배치된 BlockBox). 글자 꾸밈 요소 (b, i, u, font, span ...) 의 내용은 스타일을 더해 같은 목록에 들어간다.
	 * <p>
	 * @param inline 글자 꾸밈 요소의 내용이면 true: 줄 첫머리와 끝의 공백 정리와 글 재기는 부른 쪽이 한다
	 * @param styles 자식들이 물려받는 스타일
	 */
	ArrayList buildChildren(boolean inline, HtmlElement el, int width, HashMap styles)
	{
		// 글은 배치 중인 상자의 옆 여백 안에서 나누고, 첫 글은 상자가 줄 들여쓰기로 잰다
		// (BlockBox.layout 은 여백과 들여쓰기를 읽은 뒤 여기를 부른다).
		BlockBox box = laying != null && laying.styles == styles ? laying : null;
		int limit = box != null ? width - box.marginLeft - box.marginRight : width;
		ArrayList list = new ArrayList();
		for (Node n : el.node.childNodes())
		{
			if (n instanceof TextNode)
			{
				String s = ((TextNode)n).text();
				if (s.length() == 0) continue;
				HtmlBaseItem t = new HtmlBaseItem(this);
				t.styles = styles;
				t.text = s;
				list.add(t);
			}
			if (!(n instanceof Element)) continue;
			HtmlElement c = new HtmlElement((Element)n);
			String tag = c.tagName();
			if (tag.equals("br"))
			{
				Object prev = list.isEmpty() ? null : list.get(list.size() - 1);
				HtmlBaseItem line = new HtmlBaseItem(this);
				line.styles = styles;
				line.text = " ";
				line.measure();
				// br 는 줄의 나머지를 차지한다. 빈 줄에 오면 한 줄 높이의 빈 줄이 된다.
				list.add(gap(width, prev == null || lineBreak(prev) ? line.height : 0));
			}
			else if (tag.equals("hr"))
			{
				FramedBox f = new FramedBox(this);
				f.layout(c, width);
				list.add(f);
			}
			else if (tag.equals("img"))
			{
				HtmlImage img = new HtmlImage(this);
				img.readImage(c, width);
				list.add(img);
			}
			else if (tag.equals("table"))
			{
				list.add(buildTable(c, width, styles));
			}
			else if (INLINE.contains(tag))
			{
				list.addAll(buildChildren(true, c, width, inlineStyles(c, styles)));
			}
			else
			{
				BlockBox b = new BlockBox(this);
				b.applyStyles(c, styles);
				laying = b;
				b.layout(c, width);
				list.add(b);
			}
		}
		if (inline) return list;
		// 줄 첫머리의 공백과 줄 끝의 공백을 지우고, 빈 글은 뺀다.
		for (int i = 0; i < list.size(); i++)
		{
			if (!(list.get(i) instanceof HtmlBaseItem)) continue;
			HtmlBaseItem t = (HtmlBaseItem)list.get(i);
			Object prev = i == 0 ? null : list.get(i - 1);
			if (prev == null || lineBreak(prev) || (prev instanceof HtmlBaseItem && ((HtmlBaseItem)prev).text.endsWith(" ")))
				t.text = t.text.replaceFirst("^ +", "");
			if (i == list.size() - 1 || lineBreak(list.get(i + 1)))
				t.text = t.text.replaceFirst(" +$", "");
			t.limit = limit;
			if (i == 0 && box != null) t.indent = box.textIndent;
			if (t.text.length() == 0)
				list.remove(i--);
			else
				t.measure();
		}
		return list;
	}

	/** 줄을 끝내는 항목인지 */
	private static boolean lineBreak(Object o)
	{
		return o instanceof BlockBox || o instanceof FramedBox || o instanceof BreakBox;
	}

	/** 폭과 높이만 차지하는 빈 항목 */
	private BreakBox gap(int w, int h)
	{
		BreakBox b = new BreakBox(this);
		b.width = w;
		b.height = h;
		return b;
	}

	/** 글자 꾸밈 요소의 스타일: 물려받은 것에 요소의 뜻과 style 속성을 더한다. */
	private HashMap inlineStyles(HtmlElement e, HashMap parent)
	{
		HashMap m = new HashMap(parent);
		String tag = e.tagName();
		if (tag.equals("b") || tag.equals("strong")) m.put("font-weight", "bold");
		if (tag.equals("i") || tag.equals("em")) m.put("font-style", "italic");
		if (tag.equals("u")) m.put("text-decoration", "underline");
		if (tag.equals("font"))
		{
			if (!StrUtil.isEmpty(e.getAttribute("face"))) m.put("font-family", e.getAttribute("face"));
			if (!StrUtil.isEmpty(e.getAttribute("color"))) m.put("color", e.getAttribute("color"));
			String size = e.getAttribute("size").trim();
			if (size.matches("[+-]?[1-7]"))
			{
				int n = Integer.parseInt(size.replace("+", ""));
				if (!Character.isDigit(size.charAt(0))) n += 3;
				m.put("font-size", FONT_PX[Math.max(1, Math.min(n, 7)) - 1] + "px");
			}
		}
		return parseStyle(e.getAttribute("style"), m);
	}

	/**
	 * 표를 행 (rows) 을 채운 BlockBox 로 만든다. 행마다 첫 항목은 행 높이만큼의 빈 항목이고, 그 뒤로 칸들이 x 순서로
	 * 온다. 위 행에서 내려온 칸이나 빈 칸 자리는 그 폭의 빈 항목이다. skiprow 스타일의 행은 통째로 다음 쪽으로 옮긴다.
	 */
	private BlockBox buildTable(HtmlElement table, int width, HashMap styles)
	{
		// 표 밖의 상자 스타일 (테두리, 안쪽 여백, 배경 ...) 은 표의 칸들에 물려주지 않는다.
		HashMap around = new HashMap();
		for (Object k : styles.keySet())
			if (!((String)k).matches("(border|padding|margin|background|width|height).*")) around.put(k, styles.get(k));
		BlockBox tbl = new BlockBox(this);
		tbl.applyStyles(table, around);
		tbl.availableWidth = width;
		tbl.align = parseAlign(this, table.getAttribute("align"));
		String border = table.getAttribute("border");
		if (!StrUtil.isEmpty(border) && !tbl.styles.containsKey("border")) tbl.styles.put("border", border + "px solid");
		String w = (String)tbl.styles.get("width");
		int tw = getSize(StrUtil.isEmpty(w) ? table.getAttribute("width") : w, width, true);
		int maxW = tw > 0 ? tw : width;

		ArrayList trs = new ArrayList();
		for (Element e : table.node.children())
		{
			if (e.tagName().equals("tr")) trs.add(e);
			else if (e.tagName().matches("thead|tbody|tfoot"))
				for (Element tr : e.children()) if (tr.tagName().equals("tr")) trs.add(tr);
		}
		int nr = trs.size();
		ArrayList grid = new ArrayList();
		ArrayList cells = new ArrayList();
		boolean[] breakable = new boolean[nr];
		int nc = 0;
		for (int r = 0; r < nr; r++) grid.add(new ArrayList());
		for (int r = 0; r < nr; r++)
		{
			Element tr = (Element)trs.get(r);
			HashMap rs = parseStyle(tr.attr("style"), tbl.styles);
			breakable[r] = "true".equalsIgnoreCase((String)rs.get("skiprow"));
			int c = 0;
			for (Element td : tr.children())
			{
				if (!td.tagName().matches("td|th")) continue;
				while (cellAt(grid, r, c) != null) c++;
				HtmlTableCell cell = new HtmlTableCell(this);
				cell.readAttributes(new HtmlElement(td), maxW, rs);
				cell.colSpan = Math.max(cell.colSpan, 1);
				cell.rowSpan = Math.max(1, Math.min(cell.rowSpan, nr - r));
				cell.rowIndex = r;
				cell.colIndex = c;
				for (int i = r; i < r + cell.rowSpan; i++)
				{
					ArrayList row = (ArrayList)grid.get(i);
					while (row.size() < c + cell.colSpan) row.add(null);
					for (int j = c; j < c + cell.colSpan; j++) row.set(j, cell);
				}
				cells.add(cell);
				c += cell.colSpan;
				nc = Math.max(nc, c);
			}
		}

		// 칸 폭: 폭이 주어진 칸은 그 폭, 나머지는 내용의 자연 폭. 표 폭에 넘치거나 표 폭이 주어지면 나머지 폭을 자연 폭 비율로 나눈다.
		int[] fixed = new int[nc];
		int[] natural = new int[nc];
		int[] nat = new int[cells.size()];
		for (int i = 0; i < cells.size(); i++)
		{
			HtmlTableCell cell = (HtmlTableCell)cells.get(i);
			if (cell.widthAuto && cell.nestedTable == null)
			{
				int h = cell.height;
				cell.width = maxW;
				cell.layoutNestedTable();
				cell.nestedTable.measureWidth();
				cell.width = cell.nestedTable.width + cell.paddingLeft + cell.paddingRight;
				cell.height = h;
			}
			nat[i] = cell.widthAuto ? cell.width : 0;
			if (cell.colSpan > 1) continue;
			if (cell.widthAuto) natural[cell.colIndex] = Math.max(natural[cell.colIndex], cell.width);
			else fixed[cell.colIndex] = Math.max(fixed[cell.colIndex], cell.width);
		}
		int[] colW = new int[nc];
		int sumFixed = 0;
		int sumNatural = 0;
		int nAuto = 0;
		for (int c = 0; c < nc; c++)
		{
			if (fixed[c] > 0) sumFixed += fixed[c];
			else
			{
				sumNatural += natural[c];
				nAuto++;
			}
		}
		int room = maxW - sumFixed;
		boolean share = tw > 0 || sumNatural > room;
		for (int c = 0; c < nc; c++)
		{
			if (fixed[c] > 0) colW[c] = fixed[c];
			else if (!share) colW[c] = natural[c];
			else if (sumNatural > 0) colW[c] = Math.max(room, 0) * natural[c] / sumNatural;
			else colW[c] = Math.max(room, 0) / nAuto;
		}
		// 여러 칸에 걸친 칸이 더 넓으면 모자란 폭을 그 칸들에 고루 더한다.
		for (int i = 0; i < cells.size(); i++)
		{
			HtmlTableCell cell = (HtmlTableCell)cells.get(i);
			int need = Math.max(nat[i], cell.widthAuto ? 0 : cell.width) - span(colW, cell.colIndex, cell.colSpan);
			if (cell.colSpan > 1 && need > 0)
				for (int c = cell.colIndex; c < cell.colIndex + cell.colSpan; c++) colW[c] += need / cell.colSpan;
		}

		// 칸을 폭에 맞춰 다시 배치하고, 행 높이를 정한다.
		int[] rowH = new int[nr];
		for (int i = 0; i < cells.size(); i++)
		{
			HtmlTableCell cell = (HtmlTableCell)cells.get(i);
			cell.width = span(colW, cell.colIndex, cell.colSpan);
			cell.layoutNestedTable();
			if (cell.rowSpan == 1) rowH[cell.rowIndex] = Math.max(rowH[cell.rowIndex], cell.height);
		}
		for (int i = 0; i < cells.size(); i++)
		{
			HtmlTableCell cell = (HtmlTableCell)cells.get(i);
			int need = cell.height - span(rowH, cell.rowIndex, cell.rowSpan);
			if (need > 0) rowH[cell.rowIndex + cell.rowSpan - 1] += need;
		}

		tbl.rows = new ArrayList();
		for (int r = 0; r < nr; r++)
		{
			ArrayList row = new ArrayList();
			row.add(gap(0, rowH[r]));
			int skip = 0;
			for (int c = 0; c < nc; c++)
			{
				HtmlTableCell cell = cellAt(grid, r, c);
				if (cell != null && cell.rowIndex == r && cell.colIndex == c)
				{
					if (skip > 0) row.add(gap(skip, 0));
					skip = 0;
					cell.height = span(rowH, r, cell.rowSpan);
					row.add(cell);
					c += cell.colSpan - 1;
				}
				else
				{
					skip += colW[c];
				}
			}
			tbl.rows.add(row);
		}
		tbl.rowHeights = rowH;
		tbl.rowBreakable = breakable;
		tbl.children = null;
		tbl.width = span(colW, 0, nc);
		tbl.height = span(rowH, 0, nr);
		return tbl;
	}

	private static HtmlTableCell cellAt(ArrayList grid, int r, int c)
	{
		ArrayList row = (ArrayList)grid.get(r);
		return c < row.size() ? (HtmlTableCell)row.get(c) : null;
	}

	private static int span(int[] a, int from, int n)
	{
		int s = 0;
		for (int i = from; i < from + n; i++) s += a[i];
		return s;
	}

	/** 표 칸의 배경색과 테두리를 TextItem 으로 그린다. bg 가 null 이면 배경은 투명하다. */
	static void drawFrame(HtmlRenderer r, Graphics2D g, int x, int y, int w, int h, Color bg, Borders b, double scale)
	{
		Hashtable sides = new Hashtable();
		sides.put("T", b.top);
		sides.put("B", b.bottom);
		sides.put("L", b.left);
		sides.put("R", b.right);
		TextItem item = new TextItem("TEXT", "", new Point(0, 0), new Point(w, h), Color.black, sides, true, bg, bg == null, "",
				r.defaultFont, 0, 0, false, false, 0, 0, 0, "", "", "", "", 0, false, "", new Hashtable(), "", "H", new Hashtable(), 0);
		item.setUbiViewer(r.viewer);
		item.setBorderProps(item.makeBorderProperties());
		item.setIsHtmlItem(true);
		item.drawAtPrint(g, x, y, scale);
	}

	/** CSS 선언들 ("a: 1; b: 2") 을 부모 스타일의 복사본에 덮어 돌려준다. 이름은 소문자. */
	HashMap parseStyle(String css, HashMap parent)
	{
		HashMap m = parent == null ? new HashMap() : new HashMap(parent);
		if (css == null) return m;
		String[] decls = css.split(";");
		for (int i = 0; i < decls.length; i++)
		{
			int c = decls[i].indexOf(':');
			if (c > 0) m.put(decls[i].substring(0, c).trim().toLowerCase(), decls[i].substring(c + 1).trim());
		}
		return m;
	}

	/**
	 * 길이를 pt 로: 단위 없음과 px 는 0.75 배, pt, em (기본 글꼴 크기), cm, mm, in. % 는 그 수 그대로.
	 * 비었거나 수가 아니면 -1.
	 */
	int getSize(String s)
	{
		return getSize(s, 0, false);
	}

	/** relative 이면 % 를 base 에 대한 비율로 잰다. */
	int getSize(String s, int base, boolean relative)
	{
		if (StrUtil.isEmpty(s)) return -1;
		Matcher m = SIZE.matcher(s.trim().toLowerCase());
		if (!m.matches()) return -1;
		double v = Double.parseDouble(m.group(1));
		String unit = m.group(2) == null ? "px" : m.group(2);
		if (unit.equals("px")) v *= 0.75;
		else if (unit.equals("em")) v *= defaultFont.getSize2D();
		else if (unit.equals("cm")) v *= 72 / 2.54;
		else if (unit.equals("mm")) v *= 72 / 25.4;
		else if (unit.equals("in")) v *= 72;
		else if (unit.equals("%") && relative) v = base * v / 100;
		return (int)Math.round(v);
	}

	/** 폭의 종류: 0 없음, 1 길이, 2 % */
	int parseWidthType(String s)
	{
		if (StrUtil.isEmpty(s)) return 0;
		return s.trim().endsWith("%") ? 2 : 1;
	}

	/** 색: #rgb, #rrggbb, rgb(r, g, b), 색 이름 (ColorNames). 여러 낱말이면 처음 색인 낱말. 모르면 null */
	Color parseColor(String s)
	{
		if (StrUtil.isEmpty(s)) return null;
		s = s.trim().toLowerCase();
		try
		{
			if (s.startsWith("#"))
			{
				String h = s.substring(1);
				if (h.length() == 3) h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
				return new Color(Integer.parseInt(h, 16));
			}
			if (s.startsWith("rgb(") && s.endsWith(")"))
			{
				String[] p = s.substring(4, s.length() - 1).split(",");
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
			}
		}
		catch (RuntimeException e)
		{
			return null;
		}
		String[] v = (String[])ColorNames.colorTable.get(s);
		if (v != null) return new Color(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
		if (s.indexOf(' ') > 0)
		{
			String[] words = s.split("\\s+");
			for (int i = 0; i < words.length; i++)
				if (parseColor(words[i]) != null) return parseColor(words[i]);
		}
		return null;
	}

	/** 스타일의 border, border-방향, border-width/style/color, border-방향-width/style/color 로 테두리를 만든다. */
	Borders parseBorders(HashMap style)
	{
		return mergeBorders(new Borders(this), style);
	}

	/** 스타일의 테두리 속성을 b 위에 덮는다. */
	Borders mergeBorders(Borders b, HashMap style)
	{
		BorderSide[] sides = {b.top, b.right, b.bottom, b.left};
		for (int i = 0; i < 4; i++) readSide(sides[i], (String)style.get("border"));
		for (int i = 0; i < 4; i++) readSide(sides[i], (String)style.get("border-" + SIDES[i]));
		String[] part = {"width", "style", "color"};
		for (int k = 0; k < 3; k++)
		{
			String v = (String)style.get("border-" + part[k]);
			if (StrUtil.isEmpty(v)) continue;
			String[] four = four(v);
			for (int i = 0; i < 4; i++) readSide(sides[i], four[i]);
		}
		for (int i = 0; i < 4; i++)
			for (int k = 0; k < 3; k++) readSide(sides[i], (String)style.get("border-" + SIDES[i] + "-" + part[k]));
		return b;
	}

	/** 테두리 낱말들 (굵기, 종류, 색) 을 한 변에 넣는다. none 과 hidden 은 선을 없앤다. */
	private void readSide(BorderSide s, String v)
	{
		if (StrUtil.isEmpty(v)) return;
		String[] words = v.trim().toLowerCase().split("\\s+");
		for (int i = 0; i < words.length; i++)
		{
			String w = words[i];
			int size = getSize(w);
			if (w.equals("none") || w.equals("hidden")) s.width = 0;
			else if (w.matches("solid|double|groove|ridge|inset|outset")) s.style = 0;
			else if (w.equals("dashed")) s.style = 1;
			else if (w.equals("dotted")) s.style = 2;
			else if (w.equals("thin")) s.width = 1;
			else if (w.equals("medium")) s.width = 2;
			else if (w.equals("thick")) s.width = 4;
			else if (size >= 0) s.width = size;
			else if (parseColor(w) != null) s.color = parseColor(w);
		}
	}

	/** CSS 의 1 - 4 값을 위, 오른쪽, 아래, 왼쪽 네 값으로 */
	private static String[] four(String v)
	{
		String[] p = v.trim().split("\\s+");
		if (p.length == 1) return new String[] {p[0], p[0], p[0], p[0]};
		if (p.length == 2) return new String[] {p[0], p[1], p[0], p[1]};
		if (p.length == 3) return new String[] {p[0], p[1], p[2], p[1]};
		return p;
	}

	/** 정렬: center, middle 은 1, right, bottom 은 2, 나머지는 0 */
	static int parseAlign(HtmlRenderer r, String s)
	{
		if (StrUtil.isEmpty(s)) return 0;
		s = s.trim().toLowerCase();
		if (s.equals("center") || s.equals("middle")) return 1;
		if (s.equals("right") || s.equals("bottom")) return 2;
		return 0;
	}

	/** margin, padding 의 1 - 4 값 */
	static Margins parseMargins(HtmlRenderer r, String s)
	{
		String[] p = four(s);
		Margins m = new Margins();
		m.top = r.getSize(p[0]);
		m.right = r.getSize(p[1]);
		m.bottom = r.getSize(p[2]);
		m.left = r.getSize(p[3]);
		return m;
	}

	/**
	 * 배경 그림: background-image 나 background 의 url(...), 없으면 image. background-size 가 auto 가 아니면 늘여
	 * 그리고, background-position 으로 정렬한다 (세로를 빼면 가운데). 그림이 없으면 null
	 */
	static BackgroundStyle readBackground(HtmlRenderer r, HashMap style, String image)
	{
		String url = url((String)style.get("background-image"));
		if (url == null) url = url((String)style.get("background"));
		if (url != null) image = url;
		if (StrUtil.isEmpty(image)) return null;
		BackgroundStyle b = new BackgroundStyle();
		b.image = image;
		String size = (String)style.get("background-size");
		b.stretch = !StrUtil.isEmpty(size) && !size.trim().equals("auto");
		String pos = (String)style.get("background-position");
		if (!StrUtil.isEmpty(pos))
		{
			String[] p = pos.trim().split("\\s+");
			b.hAlign = parseAlign(r, p[0]);
			b.vAlign = p.length > 1 ? parseAlign(r, p[1]) : 1;
		}
		return b;
	}

	private static String url(String v)
	{
		if (v == null || v.indexOf("url(") < 0) return null;
		int s = v.indexOf("url(") + 4;
		return v.substring(s, v.indexOf(')', s)).trim().replaceAll("^['\"]|['\"]$", "");
	}
}
