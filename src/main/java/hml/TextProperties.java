/*
 * Holds the character properties of one span of text as plain fields with paired setters and
 * getters. Nothing is computed or checked here, so whatever the writer sets is what the reader
 * gets back unchanged.
 */
package hml;

import java.awt.Color;

/**
 * Character properties of one span of text (length characters from start)
 */
public class TextProperties {
	/**
	 * start and length are stored as given and never checked against the text or each other, so
	 * spans may overlap or run past the end of the text.
	 */
	private int start;
	private int length;
	private String fontName;
	private int fontSize;
	private int scale;
	private int alignment;
	private Color color;
	private Color fillColor;
	private Color borderColor;
	private Color highlightColor;
	/**
	 * right is stored apart from alignment, and setting one never changes the other, so a caller
	 * keeping both in step must set each.
	 */
	private boolean right;
	private boolean underline;
	private boolean bold;
	private boolean italic;

	public void setStart(int start) { this.start = start; }
	public int getStart() { return start; }
	public void setLength(int length) { this.length = length; }
	public int getLength() { return length; }
	public void setFontName(String fontName) { this.fontName = fontName; }
	public String getFontName() { return fontName; }
	public void setFontSize(int fontSize) { this.fontSize = fontSize; }
	public int getFontSize() { return fontSize; }
	/** Character width ratio (%) */
	public void setScale(int scale) { this.scale = scale; }
	public int getScale() { return scale; }
	/** Alignment code, plus 4 when right */
	public void setAlignment(int alignment) { this.alignment = alignment; }
	public int getAlignment() { return alignment; }
	public void setColor(Color color) { this.color = color; }
	public Color getColor() { return color; }
	public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
	public Color getFillColor() { return fillColor; }
	public void setBorderColor(Color borderColor) { this.borderColor = borderColor; }
	public Color getBorderColor() { return borderColor; }
	public void setHighlightColor(Color highlightColor) { this.highlightColor = highlightColor; }
	public void setRight(boolean right) { this.right = right; }
	public boolean isRight() { return right; }
	public void setUnderline(boolean underline) { this.underline = underline; }
	public boolean isUnderline() { return underline; }
	public void setBold(boolean bold) { this.bold = bold; }
	public boolean isBold() { return bold; }
	public void setItalic(boolean italic) { this.italic = italic; }
}
