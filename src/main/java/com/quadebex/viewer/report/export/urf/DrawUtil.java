package com.quadebex.viewer.report.export.urf;

import html.layout.CjkFontMapper;
import layout.LinePainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 보고서 항목을 Graphics2D 에 그리는 도구. 좌표는 이미 배율이 곱해진 값이다(drawText 의 keepOrgLayout 상자는 빼고).
 * 그리는 동안 바꾼 색, 폰트, 선 모양, 클립은 끝나면 되돌린다.
 */
public class DrawUtil {
	private static final String ELLIPSIS = "...";

	/** 페이지 배경을 칠한다. */
	public static void drawPageBackground(Graphics2D g, double x, double y, double w, double h, Color color)
	{
		fillRect(g, x, y, w, h, color);
	}

	public static void fillRect(Graphics2D g, double x, double y, double w, double h, Color color)
	{
		Color old = g.getColor();
		g.setColor(color);
		g.fill(new Rectangle2D.Double(x, y, w, h));
		g.setColor(old);
	}

	/**
	 * 사각형을 그린다. fill 이 null 이 아니면 먼저 채운다. shape 1 은 radius 의 둥근 모서리 사각형이다.
	 * 선 종류 -1 이나 굵기 0 이면 선을 그리지 않는다.
	 */
	public static void drawRectangle(Graphics2D g, double x, double y, double w, double h, Color line, int style, int width, int shape, int radius, Color fill)
	{
		Shape s = shape == 1 ? new RoundRectangle2D.Double(x, y, w, h, radius * 2, radius * 2) : new Rectangle2D.Double(x, y, w, h);
		Color old = g.getColor();
		Stroke oldStroke = g.getStroke();
		if (fill != null) {
			g.setColor(fill);
			g.fill(s);
		}
		if (style > -1 && width > 0) {
			g.setColor(line);
			g.setStroke(LinePainter.strokeFor(style, width));
			g.draw(s);
		}
		g.setStroke(oldStroke);
		g.setColor(old);
	}

	/** 타원을 그린다. fill 이 null 이 아니면 먼저 채운다. */
	public static void drawEllipse(Graphics2D g, double x, double y, double w, double h, Color line, Stroke stroke, Color fill)
	{
		Ellipse2D.Double e = new Ellipse2D.Double(x, y, w, h);
		Color old = g.getColor();
		Stroke oldStroke = g.getStroke();
		if (fill != null) {
			g.setColor(fill);
			g.fill(e);
		}
		g.setColor(line);
		g.setStroke(stroke);
		g.draw(e);
		g.setStroke(oldStroke);
		g.setColor(old);
	}

	/** 선을 그린다. 굵기가 음수이면 반대 방향의 대각선이다. */
	public static void drawLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color, int style, int width, int startArrow, int endArrow, int arrowSize)
	{
		Color old = g.getColor();
		g.setColor(color);
		LinePainter.drawLine(g, x1, y1, x2, y2, width, style, startArrow, endArrow, arrowSize);
		g.setColor(old);
	}

	/**
	 * 테두리의 한 변을 그린다. inward 가 true 이면 굵기가 좌표가 커지는 쪽(위, 왼쪽 변의 안쪽)으로,
	 * false 이면 작아지는 쪽(아래, 오른쪽 변의 안쪽)으로 자란다.
	 */
	public static void drawBorderLine(Graphics2D g, double x1, double y1, double x2, double y2, Color color, int style, int width, boolean inward)
	{
		Color old = g.getColor();
		g.setColor(color);
		LinePainter.drawEdge(g, x1, y1, x2, y2, style, width, inward ? 1 : -1);
		g.setColor(old);
	}

	/**
	 * 글자를 상자 안에 그린다.
	 * <p>
	 * 정렬(가로 0 왼쪽, 1 가운데, 2 오른쪽; 세로 0 위, 1 가운데, 2 아래), 줄바꿈(줄바꿈 문자와 wordWrap 이면
	 * 상자 너비에서 낱말 단위, 한중일 문자는 글자 단위), 밑줄, 취소선(1 한 줄, 2 두 줄), 자간과 들여쓰기
	 * (배율을 곱한다), 탭(tabSize 칸의 공백), 줄어들기(shrink 이면 상자에 들어갈 때까지 폰트를 줄인다),
	 * 줄 수 제한(lineLimit &gt; 0), 말줄임(ellipsisMode != 0 이면 넘치는 줄과 잘린 마지막 줄 끝에 "..."),
	 * 자르기(clipMode != 0 이면 상자 밖을 그리지 않는다), 폰트가 못 그리는 한중일 문자는 mapper 의 폰트로 그린다.
	 * <p>
	 * keepOrgLayout 이면 상자(x, y, w, h)는 배율이 곱해지지 않은 값이라 여기서 scale 을 곱하고, 아니면 이미 곱해진
	 * 값이라 그대로 쓴다.
	 * <p>
	 * writingMode, textDirection, 하이퍼링크, 책갈피, rootElementOutput 은 문서 내보내기의
	 * 값이며 화면에는 쓰지 않는다. style 과 size 는 폰트 자원의 값이며 font 가 이미 그 값(배율 적용)을 가진다.
	 */
	public static void drawText(Graphics2D g, double x, double y, double w, double h, String text, int hAlign, int vAlign,
			Font font, int style, int size, Color color, boolean wordWrap, boolean underline, int charSpacing, int strikeout,
			boolean shrink, int writingMode, int tabSize, int textIndent, boolean keepOrgLayout, int textDirection,
			boolean noHyperlink, String hyperlink, String linkTarget, String bookmark, int ellipsisMode, int clipMode,
			int lineLimit, boolean rootElementOutput, CjkFontMapper mapper, double scale)
	{
		if (text == null || text.length() == 0) return;
		if (keepOrgLayout) {
			x *= scale;
			y *= scale;
			w *= scale;
			h *= scale;
		}
		StringBuffer tab = new StringBuffer();
		for (int i = 0; i < Math.max(tabSize, 1); i++) tab.append(' ');
		text = text.replace("\r\n", "\n").replace("\t", tab.toString());
		TextLayout t = new TextLayout(g, font, mapper, charSpacing * scale, textIndent * scale);
		ArrayList lines = t.layout(text, w, wordWrap);
		while (shrink && t.font.getSize2D() > 1f && !t.fits(lines, w, h)) {
			t.setFont(t.font.deriveFont(t.font.getSize2D() - 0.5f));
			lines = t.layout(text, w, wordWrap);
		}
		FontMetrics fm = g.getFontMetrics(t.font);
		int max = lineLimit > 0 ? lineLimit : lines.size();
		if (ellipsisMode != 0)
			max = Math.min(max, Math.max(1, (int)(h / fm.getHeight())));
		boolean cut = lines.size() > max;
		while (lines.size() > max) lines.remove(lines.size() - 1);
		if (ellipsisMode != 0) {
			for (int i = 0; i < lines.size(); i++) {
				Line ln = (Line)lines.get(i);
				if (ln.width > w - ln.indent || (cut && i == lines.size() - 1))
					lines.set(i, t.ellipsize(ln, w));
			}
		}

		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		Shape oldClip = g.getClip();
		Stroke oldStroke = g.getStroke();
		if (clipMode != 0) g.clip(new Rectangle2D.Double(x, y, w, h));
		g.setColor(color);
		double top = y;
		double total = lines.size() * fm.getHeight();
		if (vAlign == 1) top += (h - total) / 2;
		else if (vAlign == 2) top += h - total;
		LineMetrics lm = t.font.getLineMetrics("Ag", g.getFontRenderContext());
		g.setStroke(new BasicStroke(Math.max(lm.getUnderlineThickness(), 1f)));
		for (int i = 0; i < lines.size(); i++) {
			Line ln = (Line)lines.get(i);
			double left = x + ln.indent;
			if (hAlign == 1) left = x + (w - ln.width) / 2;
			else if (hAlign == 2) left = x + w - ln.width;
			double base = top + i * fm.getHeight() + fm.getAscent();
			t.draw(ln.text, left, base);
			if (underline)
				g.draw(new Line2D.Double(left, base + lm.getUnderlineOffset(), left + ln.width, base + lm.getUnderlineOffset()));
			if (strikeout != 0) {
				double so = base + lm.getStrikethroughOffset();
				double gap = strikeout == 2 ? lm.getUnderlineThickness() + 1 : 0;
				g.draw(new Line2D.Double(left, so - gap, left + ln.width, so - gap));
				if (strikeout == 2)
					g.draw(new Line2D.Double(left, so + gap, left + ln.width, so + gap));
			}
		}
		g.setStroke(oldStroke);
		g.setClip(oldClip);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/** 한 줄: 글자, 너비, 들여쓰기 */
	private static class Line {
		String text;
		double width;
		double indent;

		Line(String text, double width, double indent)
		{
			this.text = text;
			this.width = width;
			this.indent = indent;
		}
	}

	/** 폰트와 대체 폰트로 글자를 재고, 줄을 나누고, 그린다. */
	private static class TextLayout {
		Graphics2D g;
		Font font;
		CjkFontMapper mapper;
		double spacing;
		double indent;
		HashMap fallback = new HashMap();

		TextLayout(Graphics2D g, Font font, CjkFontMapper mapper, double spacing, double indent)
		{
			this.g = g;
			this.mapper = mapper;
			this.spacing = spacing;
			this.indent = indent;
			setFont(font);
		}

		void setFont(Font f)
		{
			font = f;
			fallback.clear();
		}

		/** 글자를 그릴 폰트: 폰트가 못 그리면 mapper 가 고른 폰트 */
		Font fontFor(char c)
		{
			if (mapper == null || font.canDisplay(c)) return font;
			String name = mapper.fontNameFor(c);
			if (name.length() == 0) return font;
			Font f = (Font)fallback.get(name);
			if (f == null) {
				f = new Font(name, font.getStyle(), 1).deriveFont(font.getSize2D());
				fallback.put(name, f);
			}
			return f;
		}

		double charWidth(char c)
		{
			return fontFor(c).getStringBounds(String.valueOf(c), g.getFontRenderContext()).getWidth() + spacing;
		}

		double width(String s)
		{
			double w = 0;
			for (int i = 0; i < s.length(); i++) w += charWidth(s.charAt(i));
			return w;
		}

		/** 문단마다 줄을 만든다. wrap 이면 상자 너비에서 나눈다. */
		ArrayList layout(String text, double boxWidth, boolean wrap)
		{
			ArrayList lines = new ArrayList();
			String[] paras = text.split("\n", -1);
			for (int p = 0; p < paras.length; p++) {
				String s = paras[p];
				double ind = indent;
				if (!wrap) {
					lines.add(new Line(s, width(s), ind));
					continue;
				}
				do {
					int brk = -1, i = 0;
					double wd = 0;
					for (; i < s.length(); i++) {
						char c = s.charAt(i);
						double cw = charWidth(c);
						// 한중일 문자 앞과 뒤, 공백 뒤에서 줄을 나눌 수 있다.
						if (c >= '\u2e80') brk = i;
						if (wd + cw > boxWidth - ind && i > 0) break;
						wd += cw;
						if (c == ' ' || c >= '\u2e80') brk = i + 1;
					}
					int end = i < s.length() && brk > 0 ? brk : i;
					String part = s.substring(0, end);
					lines.add(new Line(stripEnd(part), width(stripEnd(part)), ind));
					s = s.substring(end);
					ind = 0;
				} while (s.length() > 0);
			}
			return lines;
		}

		boolean fits(ArrayList lines, double w, double h)
		{
			if (lines.size() * g.getFontMetrics(font).getHeight() > h) return false;
			for (int i = 0; i < lines.size(); i++) {
				Line ln = (Line)lines.get(i);
				if (ln.width > w - ln.indent) return false;
			}
			return true;
		}

		/** 끝에 "..." 을 붙여 너비 안에 들어가도록 줄을 자른다. */
		Line ellipsize(Line ln, double w)
		{
			String s = ln.text;
			while (s.length() > 0 && width(s + ELLIPSIS) > w - ln.indent) s = s.substring(0, s.length() - 1);
			return new Line(s + ELLIPSIS, width(s + ELLIPSIS), ln.indent);
		}

		/** 같은 폰트로 그리는 글자끼리 묶어 그린다. 자간이 있으면 한 글자씩 그린다. */
		void draw(String s, double x, double base)
		{
			int i = 0;
			while (i < s.length()) {
				Font f = fontFor(s.charAt(i));
				int j = i + 1;
				while (spacing == 0 && j < s.length() && fontFor(s.charAt(j)) == f) j++;
				String run = s.substring(i, j);
				g.setFont(f);
				g.drawString(run, (float)x, (float)base);
				x += width(run);
				i = j;
			}
		}

		private static String stripEnd(String s)
		{
			int e = s.length();
			while (e > 0 && s.charAt(e - 1) == ' ') e--;
			return s.substring(0, e);
		}
	}
}
