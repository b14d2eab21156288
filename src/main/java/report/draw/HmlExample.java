package report.draw;

import hml.ReportWriter;

import model.LineStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * HML export example: writes a small HML document to the given file.
 * Usage: HmlExample out.hml
 */
public class HmlExample {

	public static void main(String[] args) throws Exception {
		Writer out = new OutputStreamWriter(new FileOutputStream(args[0]), "UTF-8");
		out.write("<HML>\n");
		ReportWriter writer = new ReportWriter(out, 0, "2007");
		BufferedImage page = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		// Immediate writing: labels in two styles, a line, a rectangle, a PNG and a TIFF image
		HmlGraphics g = new HmlGraphics(writer, page, false);
		g.setLabel("바탕", 0, 10);
		g.addTextAligned(10, 10, 200, 20, 0, "Quarterly report");
		g.setLabel("돋움", 1, 14);
		g.setBold(true);
		g.setForeground(Color.blue);
		g.addShape(10, 40, 200, 24, "Summary", "LABEL", 2, 2, 2, 1, 1, 1, true, 1, 1);
		g.drawLine(10, 70, 200, 0);
		g.addShape(10, 80, 200, 100, "", "RECTANGLE", 0, 0, 0, 0, 0, 0, false, 0, 1);
		BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D pg = picture.createGraphics();
		pg.setColor(Color.red);
		pg.fillOval(0, 0, 16, 16);
		pg.dispose();
		g.addImage(220, 10, 16, 16, picture, false);
		g.addImageTyped(240, 10, 16, 16, picture, "tif");

		// Deferred writing: a grid of labels is gathered and written as regions in flush. Borders are set with setBorderValues.
		HmlGraphics grid = new HmlGraphics(writer, page, true);
		Hashtable borders = new Hashtable();
		borders.put("T", new LineStyle(2, 0, Color.black));
		borders.put("B", new LineStyle(2, 0, Color.black));
		borders.put("L", new LineStyle(1, 1, Color.gray));
		borders.put("R", new LineStyle(1, 1, Color.gray));
		borders.put("DD", new LineStyle(0, -1, Color.black));
		borders.put("DU", new LineStyle(0, -1, Color.black));
		grid.setBorderValues(borders);
		String[][] cells = {{"Item", "Qty"}, {"Apples", "3"}, {"Pears", "5"}};
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < 2; c++)
				grid.addShape(10 + c * 100, 200 + r * 20, 100, 20, cells[r][c], "LABEL", 0, 1, 1, 0, 0, 0, false, 0, 1);
		grid.addShape(300, 200, 80, 40, "Note", "LABEL", 0, 1, 1, 0, 0, 0, false, 0, 1);
		grid.flush();

		out.write("</HML>\n");
		out.close();
	}
}
