package html.layout;

import com.quadebex.common.util.StrUtil;

import dom.HtmlElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.ArrayList;

/**
 * 글자 항목: 글꼴과 색이 다른 조각들로 된 글을 폭에 맞춰 줄을 나누고, 쪽을 넘겨 가며 그린다.
 */
class HtmlBaseItem extends HtmlStyledItem implements Cloneable
{
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	public String text = "";
	/** 0 왼쪽, 1 가운데, 2 오른쪽 */
	public int align = 0;
	/** 0 위, 1 가운데, 2 아래 (height 가 글보다 클 때) */
	public int valign = 0;
	/** 첫 줄 들여쓰기 */
	public int indent = 0;
	public boolean widthAuto = true;
	public boolean heightAuto = true;
	public boolean transparent = true;
	/** 다음 쪽에서 그릴 첫 줄 */
	public int pendingOffset = 0;

	/** 글꼴 조각 (Run) 들, 차례대로 runText 를 덮는다 */
	private ArrayList runs = new ArrayList();
	private String runText = "";
	/** 복제본: text 가 곧 나뉜 글의 뒷부분이 된다 */
	private boolean tail = false;

	/** prepare 가 잰 글과 글자마다의 폭, 글꼴, 조각 */
	private String prepared = null;
	private float[] adv;
	private Font[] fonts;
	private Run[] charRun;

	/** 같은 글꼴, 색, 밑줄의 글자 len 개 */
	static final class Run
	{
		final int len;
		final Font font;
		final Color color;
		final boolean underline;

		Run(int len, Font font, Color color, boolean underline)
		{
			this.len = len;
			this.font = font;
			this.color = color;
			this.underline = underline;
		}
	}

	HtmlBaseItem(HtmlRenderer renderer)
	{
		super(renderer);
	}

	/** 요소의 스타일을 읽고 최대 폭을 정한다. */
	void setup(HtmlElement e, int maxWidth)
	{
		applyStyles(e);
		limit = maxWidth;
	}

	/** 뒤에 다른 글 항목을 잇는다 (글꼴 조각과 폭도). */
	void append(HtmlBaseItem o)
	{
		sync();
		o.sync();
		runs.addAll(o.runs);
		text = text + o.text;
		runText = text;
		width += o.width;
	}

	/** 같은 필드의 복제본. 나뉜 글의 뒷부분을 맡으므로 들여쓰기는 없다. */
	@Override
	public Object clone()
	{
		sync();
		try
		{
			HtmlBaseItem c = (HtmlBaseItem)super.clone();
			c.runs = new ArrayList(runs);
			c.tail = true;
			c.indent = 0;
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	/**
	 * px 폭 안에 들어가는 마지막 공백 (또는 줄바꿈) 의 번호. 들어가는 공백이 없으면 -1, 글 전체가 들어가면 마지막 글자.
	 */
	int findBreak(int px)
	{
		prepare();
		float x = indent;
		int last = -1;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\n') return i;
			if (c != ' ' && x + adv[i] > px) return last;
			x += adv[i];
			if (c == ' ') last = i;
		}
		return text.length() - 1;
	}

	/** 폭 = min(자연 폭, limit), 높이 = 그 폭에서 줄을 나눈 높이 */
	void measure()
	{
		int w = naturalWidth();
		width = limit > 0 ? Math.min(w, limit) : w;
		updateSize();
	}

	/** 지금 폭에서의 높이 */
	void updateSize()
	{
		height = linesHeight(lines(width), 0);
	}

	/** 폭 = 줄을 나누지 않은 폭 */
	void measureNatural()
	{
		width = naturalWidth();
	}

	@Override
	public int draw(Graphics2D g, int x, int y, int maxY, double scale, boolean paint)
	{
		if (finished) return y;
		ArrayList ls = lines(width);
		int top = y;
		int textHeight = linesHeight(ls, 0);
		if (pendingOffset == 0 && height > textHeight && y + height <= maxY)
			top += (height - textHeight) * valign / 2;
		for (int i = pendingOffset; i < ls.size(); i++)
		{
			int[] ln = (int[])ls.get(i);
			int lh = lineHeight(ln);
			if (top + lh > maxY)
			{
				finished = false;
				hasPending = true;
				pendingOffset = i;
				return top;
			}
			if (paint) paintLine(g, ln, x, top, scale);
			top += lh;
		}
		finished = true;
		hasPending = false;
		pendingOffset = 0;
		return top;
	}

	@Override
	public int getRemainingHeight()
	{
		if (finished) return 0;
		if (pendingOffset == 0) return height;
		return linesHeight(lines(width), pendingOffset);
	}

	/** text 가 바뀌었으면 (앞부분만 또는 뒷부분만 남았으면) 글꼴 조각을 맞춘다. */
	private void sync()
	{
		if (runs.isEmpty() && text.length() > 0) runs.add(styleRun(text.length()));
		int cut = runText.length() - text.length();
		if (runText.length() > 0 && cut > 0)
		{
			ArrayList keep = new ArrayList();
			int skip = tail ? cut : 0;
			int left = text.length();
			for (int i = 0; i < runs.size() && left > 0; i++)
			{
				Run r = (Run)runs.get(i);
				if (skip >= r.len)
				{
					skip -= r.len;
					continue;
				}
				int len = Math.min(r.len - skip, left);
				keep.add(len == r.len ? r : new Run(len, r.font, r.color, r.underline));
				skip = 0;
				left -= len;
			}
			runs = keep;
		}
		tail = false;
		runText = text;
	}

	/** styles 의 글꼴, 크기, 굵기, 기울임, 밑줄, 색으로 된 조각 */
	private Run styleRun(int len)
	{
		Font f = renderer.defaultFont;
		String family = (String)styles.get("font-family");
		String name = f.getName();
		if (!StrUtil.isEmpty(family))
		{
			name = family.split(",")[0].replace("'", "").replace("\"", "").trim();
			if (name.equalsIgnoreCase("serif")) name = "Serif";
			else if (name.equalsIgnoreCase("sans-serif")) name = "SansSerif";
			else if (name.equalsIgnoreCase("monospace")) name = "Monospaced";
		}
		String weight = (String)styles.get("font-weight");
		String fstyle = (String)styles.get("font-style");
		int style = f.getStyle();
		if (weight != null && (weight.startsWith("bold") || weight.matches("[6-9]00"))) style |= Font.BOLD;
		if (fstyle != null && (fstyle.equals("italic") || fstyle.equals("oblique"))) style |= Font.ITALIC;
		int size = renderer.getSize((String)styles.get("font-size"));
		float pt = size > 0 ? size : f.getSize2D();
		Color c = renderer.parseColor((String)styles.get("color"));
		String deco = (String)styles.get("text-decoration");
		return new Run(len, new Font(name, style, 1).deriveFont(pt), c == null ? Color.black : c,
				deco != null && deco.indexOf("underline") >= 0);
	}

	/** 글자마다의 글꼴 (글꼴에 없는 동아시아 글자는 CjkFontMapper 의 글꼴) 과 폭을 잰다. */
	private void prepare()
	{
		sync();
		if (prepared == text) return;
		int n = text.length();
		adv = new float[n];
		fonts = new Font[n];
		charRun = new Run[n];
		int k = 0;
		for (int i = 0; i < runs.size(); i++)
		{
			Run r = (Run)runs.get(i);
			for (int j = 0; j < r.len && k < n; j++, k++)
			{
				char c = text.charAt(k);
				Font f = r.font;
				if (!f.canDisplay(c))
				{
					String name = renderer.fontMapper.fontNameFor(c);
					if (name.length() > 0) f = new Font(name, f.getStyle(), 1).deriveFont(f.getSize2D());
				}
				fonts[k] = f;
				charRun[k] = r;
				adv[k] = c == '\n' ? 0 : (float)f.getStringBounds(text, k, k + 1, FRC).getWidth();
			}
		}
		prepared = text;
	}

	/** 줄을 나누지 않은 폭. 뒤에 글이 이어질 수 있으므로 끝의 공백도 센다. */
	private int naturalWidth()
	{
		ArrayList ls = lines(Integer.MAX_VALUE);
		float w = 0;
		for (int i = 0; i < ls.size(); i++)
		{
			int[] ln = (int[])ls.get(i);
			float lw = i == 0 ? indent : 0;
			for (int k = ln[0]; k < ln[1]; k++) lw += adv[k];
			w = Math.max(w, lw);
		}
		return (int)Math.ceil(w);
	}

	/**
	 * 폭 w 에서 나눈 줄들 {시작, 끝}. 줄바꿈 문자에서, 넘치면 마지막 공백 뒤에서, 공백이 없으면 글자 사이에서 나눈다.
	 */
	private ArrayList lines(int w)
	{
		prepare();
		ArrayList out = new ArrayList();
		int n = text.length();
		int start = 0;
		while (start < n)
		{
			float x = start == 0 ? indent : 0;
			int lastSpace = -1;
			int end = n;
			int next = n;
			for (int i = start; i < n; i++)
			{
				char c = text.charAt(i);
				if (c == '\n')
				{
					end = i;
					next = i + 1;
					break;
				}
				if (c == ' ') lastSpace = i;
				else if (x + adv[i] > w && i > start)
				{
					end = next = lastSpace >= 0 ? lastSpace + 1 : i;
					break;
				}
				x += adv[i];
			}
			out.add(new int[] {start, end});
			start = next;
		}
		return out;
	}

	/** 줄 끝의 공백을 뺀 폭 */
	private float lineWidth(int[] ln)
	{
		int e = ln[1];
		while (e > ln[0] && text.charAt(e - 1) == ' ') e--;
		float w = 0;
		for (int i = ln[0]; i < e; i++) w += adv[i];
		return w;
	}

	private float ascent(int[] ln)
	{
		float a = 0;
		for (int i = ln[0]; i < Math.max(ln[1], ln[0] + 1); i++)
			a = Math.max(a, metrics(i).getAscent());
		return a;
	}

	private int lineHeight(int[] ln)
	{
		float h = 0;
		for (int i = ln[0]; i < Math.max(ln[1], ln[0] + 1); i++)
			h = Math.max(h, metrics(i).getHeight());
		return (int)Math.ceil(h);
	}

	private LineMetrics metrics(int i)
	{
		return fonts[i].getLineMetrics(text, i, i + 1, FRC);
	}

	private int linesHeight(ArrayList ls, int from)
	{
		int h = 0;
		for (int i = from; i < ls.size(); i++) h += lineHeight((int[])ls.get(i));
		return h;
	}

	/** 한 줄을 정렬하여 글꼴과 색이 같은 토막씩 그린다. */
	private void paintLine(Graphics2D g, int[] ln, int x, int top, double scale)
	{
		// 잰 폭대로 그리도록 글자 폭을 반올림하지 않는다.
		Object metricsHint = g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		float first = ln[0] == 0 ? indent : 0;
		float free = width - first - lineWidth(ln);
		float cx = x + first + (free > 0 ? free * align / 2 : 0);
		float base = top + ascent(ln);
		int i = ln[0];
		while (i < ln[1])
		{
			int j = i + 1;
			while (j < ln[1] && fonts[j] == fonts[i] && charRun[j] == charRun[i]) j++;
			float w = 0;
			for (int k = i; k < j; k++) w += adv[k];
			Run r = charRun[i];
			g.setColor(r.color);
			g.setFont(fonts[i].deriveFont((float)(fonts[i].getSize2D() * scale)));
			g.drawString(text.substring(i, j), (float)(cx * scale), (float)(base * scale));
			if (r.underline)
			{
				LineMetrics lm = metrics(i);
				int uy = (int)Math.round((base + lm.getUnderlineOffset()) * scale);
				int th = Math.max(1, (int)Math.round(lm.getUnderlineThickness() * scale));
				g.fillRect((int)Math.round(cx * scale), uy, (int)Math.round(w * scale), th);
			}
			cx += w;
			i = j;
		}
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, metricsHint);
	}
}
