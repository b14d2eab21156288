package container;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;

import script.Script;

/**
 * 그룹(컨테이너)의 배경을 그리고, 그룹의 이벤트 스크립트를 실행한다.
 */
public class ContainerPainter {
	private int width;
	private int height;
	/** null 이면 투명 */
	private Color background;
	private UbiViewer viewer;

	public ContainerPainter(int width, int height, Color background)
	{
		this.width = width;
		this.height = height;
		this.background = background;
	}

	public void setViewer(UbiViewer viewer)
	{
		this.viewer = viewer;
	}

	public boolean isTransparent()
	{
		return background == null;
	}

	/** (x, y) 에 그룹 크기에 배율을 곱한 배경을 칠한다. */
	public void paintBackground(Graphics g, int x, int y, double scale)
	{
		if (background == null) return;
		g.setColor(background);
		g.fillRect(x, y, (int)(width * scale), (int)(height * scale));
	}

	/** 스크립트를 g, x, y, scale, width, height, viewer 변수와 함께 실행한다. */
	public void runScript(Graphics2D g, int x, int y, double scale, Script script)
	{
		HashMap vars = new HashMap();
		vars.put("g", g);
		vars.put("x", Integer.valueOf(x));
		vars.put("y", Integer.valueOf(y));
		vars.put("scale", Double.valueOf(scale));
		vars.put("width", Integer.valueOf(width));
		vars.put("height", Integer.valueOf(height));
		vars.put("viewer", viewer);
		script.run(vars);
	}
}
