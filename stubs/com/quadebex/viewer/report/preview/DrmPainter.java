// Stand-in: the screen DRM mark painter of the viewer, which this project does not have. It draws
// the mark text in the item's box.
package com.quadebex.viewer.report.preview;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import screen.ScreenGraphics;

/**
 * 화면 DRM 표시: 표시 글자를 상자 가운데에 반투명 회색으로 그린다.
 */
public class DrmPainter {

	/** 페이지 번호가 붙은 표시("글자 - 번호")를 그린다. */
	public void drawPageMark(ScreenGraphics g, int page, int x, int y, int w, int h, String text, int option)
	{
		drawMark(g, x, y, w, h, text + " - " + page, option);
	}

	/** 표시 글자를 상자 높이의 절반 크기로 상자 가운데에 그린다. option 이 1 이면 굵게 그린다. */
	public void drawMark(ScreenGraphics g, int x, int y, int w, int h, String text, int option)
	{
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(new Font("Dialog", option == 1 ? Font.BOLD : Font.PLAIN, Math.max(h / 2, 1)));
		g.setColor(new Color(128, 128, 128, 128));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, x + (w - fm.stringWidth(text)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		g.setFont(oldFont);
		g.setColor(oldColor);
	}
}
