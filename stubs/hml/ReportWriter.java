// Stand-in for the HML document writer (outside code this project does not have).
// It keeps the style tables (find gives the index of an equal entry or -1, add appends and gives the
// new index) and writes every style, text run, element, image and region as one XML line to the Writer.
package hml;

import java.awt.Color;
import java.awt.Insets;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.quadebex.common.util.StrUtil;

public class ReportWriter {
	private Writer out;
	private int type;
	private String version;
	private List paragraphStyles = new ArrayList();
	private List characterStyles = new ArrayList();
	private List borderFills = new ArrayList();
	private List textProperties = new ArrayList();
	private List images = new ArrayList();

	public ReportWriter(Writer out, int type, String version) {
		this.out = out;
		this.type = type;
		this.version = version;
	}

	public int getType() { return type; }

	public String getVersion() { return version; }

	public int findParagraphStyle(int hAlign, int vAlign, int zoom, int marginLeft, int marginRight, boolean canZoom) {
		return paragraphStyles.indexOf(Arrays.asList(hAlign, vAlign, zoom, marginLeft, marginRight, canZoom));
	}

	public int addParagraphStyle(int hAlign, int vAlign, int zoom, int marginLeft, int marginRight, boolean canZoom) {
		return add(paragraphStyles, "PARASTYLE", "halign", hAlign, "valign", vAlign, "zoom", zoom,
			"marginleft", marginLeft, "marginright", marginRight, "canzoom", canZoom);
	}

	public int addCharacterStyle(String fontName, int alignment, int fontSize, Color foreground, Color highlightColor,
		boolean right, Color fillColor, boolean underline, Color borderColor, int fontScale, boolean bold, boolean italic) {
		return add(characterStyles, "CHARSTYLE", "font", fontName, "align", alignment, "size", fontSize,
			"color", foreground, "highlight", highlightColor, "right", right, "fill", fillColor,
			"underline", underline, "bordercolor", borderColor, "scale", fontScale, "bold", bold, "italic", italic);
	}

	public void addTextProperties(int start, int length, int scale, int fontSize, int alignment, String fontName,
		Color color, boolean right, Color fillColor, boolean underline, Color borderColor, boolean bold) {
		add(textProperties, "TEXTPROPS", "start", start, "length", length, "scale", scale, "size", fontSize,
			"align", alignment, "font", fontName, "color", color, "right", right, "fill", fillColor,
			"underline", underline, "bordercolor", borderColor, "bold", bold);
	}

	public int findBorderFill(int kind, int leftType, int rightType, int topType, int bottomType, int diagonalType,
		double leftWidth, double rightWidth, double topWidth, double bottomWidth, int diagonalDownType,
		int diagonalUpType, double width, Color foreground, Color leftColor, Color rightColor, Color topColor,
		Color bottomColor, Color lineColor, Color background, boolean visible) {
		return borderFills.indexOf(Arrays.asList(kind, leftType, rightType, topType, bottomType, diagonalType,
			leftWidth, rightWidth, topWidth, bottomWidth, diagonalDownType, diagonalUpType, width, foreground,
			leftColor, rightColor, topColor, bottomColor, lineColor, background, visible));
	}

	public int addBorderFill(int kind, int leftType, int rightType, int topType, int bottomType, int diagonalType,
		double leftWidth, double rightWidth, double topWidth, double bottomWidth, int diagonalDownType,
		int diagonalUpType, double width, Color foreground, Color leftColor, Color rightColor, Color topColor,
		Color bottomColor, Color lineColor, Color background, boolean visible) {
		return add(borderFills, "BORDERFILL", "kind", kind, "lefttype", leftType, "righttype", rightType,
			"toptype", topType, "bottomtype", bottomType, "diagonaltype", diagonalType, "leftwidth", leftWidth,
			"rightwidth", rightWidth, "topwidth", topWidth, "bottomwidth", bottomWidth,
			"diagonaldown", diagonalDownType, "diagonalup", diagonalUpType, "width", width, "color", foreground,
			"leftcolor", leftColor, "rightcolor", rightColor, "topcolor", topColor, "bottomcolor", bottomColor,
			"linecolor", lineColor, "background", background, "visible", visible);
	}

	/** Empty data is not added as an image; -1 is returned. */
	public int addImage(int type, int x, int y, int width, int height, String format, String data, int dataLength,
		BorderStyle border, int horizontalAlign, boolean flag) {
		if(dataLength == 0) return -1;
		return add(images, "IMAGE", "type", type, "x", x, "y", y, "width", width, "height", height,
			"format", format, "length", dataLength, "border", border(border), "halign", horizontalAlign,
			"flag", flag, "data", data);
	}

	public void writeElement(int kind, int type, int x, int y, int width, int height, String text, int wrapWidth,
		int marginLeft, int marginRight, int marginTop, int marginBottom, int paraStyleId, BorderStyle border, int charStyleId,
		Color background, Color foreground, boolean visible, int drawOrder, int indent, int mode, int horizontalAlign,
		int verticalAlign, Insets margin, int flags, int imageFormat, int fontStyle, boolean colorSet) {
		line("ELEMENT", "kind", kind, "type", type, "x", x, "y", y, "width", width, "height", height,
			"wrap", wrapWidth, "margin", marginLeft + " " + marginRight + " " + marginTop + " " + marginBottom,
			"para", paraStyleId, "char", charStyleId, "border", border(border), "background", background,
			"color", foreground, "visible", visible, "order", drawOrder, "indent", indent, "mode", mode,
			"halign", horizontalAlign, "valign", verticalAlign,
			"inset", margin.left + " " + margin.right + " " + margin.top + " " + margin.bottom, "flags", flags,
			"imageformat", imageFormat, "fontstyle", fontStyle, "colorset", colorSet, "text", text);
	}

	public void writeRegion(int type, CellRegion region) {
		DrawElement e = region.getElement();
		Insets m = e.getMargin();
		line("REGION", "type", type, "x", region.getX(), "y", region.getY(), "width", region.getWidth(),
			"height", region.getHeight(), "para", e.getParaStyleId(), "char", e.getCharStyleId(), "borderfill", e.getBorderFillId(),
			"order", e.getZOrder(), "margin", m.left + " " + m.right + " " + m.top + " " + m.bottom,
			"text", region.getText());
	}

	private static String side(int type, double width, Color color) {
		return type + " " + width + " " + value(color);
	}

	/** The sides L R T B and the diagonals as "type width colour", joined with commas. */
	private static String border(BorderStyle b) {
		return side(b.getLeftType(), b.getLeftWidth(), b.getLeftColor()) + ","
			+ side(b.getRightType(), b.getRightWidth(), b.getRightColor()) + ","
			+ side(b.getTopType(), b.getTopWidth(), b.getTopColor()) + ","
			+ side(b.getBottomType(), b.getBottomWidth(), b.getBottomColor()) + ","
			+ side(b.getDiagonalType(), b.getDiagonalWidth(), b.getDiagonalColor());
	}

	/** Adds values (the values at even places) to the table and writes one line with the new index as id. */
	private int add(List table, String tag, Object... pairs) {
		Object[] values = new Object[pairs.length / 2];
		for (int i = 0; i < values.length; i++) values[i] = pairs[i * 2 + 1];
		table.add(Arrays.asList(values));
		int id = table.size() - 1;
		Object[] line = new Object[pairs.length + 2];
		line[0] = "id";
		line[1] = id;
		System.arraycopy(pairs, 0, line, 2, pairs.length);
		line(tag, line);
		return id;
	}

	private static String value(Object v) {
		if(v instanceof Color) return String.format("#%06x", ((Color)v).getRGB() & 0xFFFFFF);
		return v == null ? "" : v.toString();
	}

	private void line(String tag, Object... pairs) {
		StringBuffer sb = new StringBuffer("<").append(tag);
		for (int i = 0; i < pairs.length; i += 2)
			sb.append(' ').append(pairs[i]).append("=\"").append(StrUtil.escapeXml(value(pairs[i + 1])).replace("\n", "&#10;")).append('"');
		try {
			out.write(sb.append("/>\n").toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
