/*
 * Turns drawing calls into output through a ReportWriter rather than into pixels. Images are
 * encoded to text and handed to the writer at once, and so are lines, circles and rectangles. Text
 * labels are also written at once, unless the object was built in deferred mode; then they are
 * buffered as DrawElements. In that mode flush turns the buffered elements' edges into break
 * arrays, fills a grid of cells with the covering elements, joins occupied cells column by column
 * into CellRegions and has the writer write each one. Setters for font, colour, alignment, border
 * and margin change shared state that every later add call reads, and most inherited Graphics2D
 * methods do nothing.
 */
package report.draw;

import codec.Base64Encoder;

import imaging.ImageBytesWriter;
import imaging.TiffWriter;

import hml.ReportWriter;
import hml.DrawElement;
import hml.TextProperties;
import hml.BorderStyle;
import hml.CellRegion;

import model.LineStyle;

import com.quadebex.common.util.ImageUtil;
import com.quadebex.common.util.ArrayUtil;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The styling fields act as current state that each add call copies into its writer call or
 * DrawElement, so a setter affects every later element until it is changed again.
 */
public class HmlGraphics extends Graphics2D {
	private ReportWriter writer;
	private String fontName;
	private int alignment;
	private int fontSize;
	private boolean right = false;
	private boolean colorSet = false;
	private int fontScale = 100;
	private Color highlightColor = null;
	/**
	 * When true, text elements (kind 0) are held in elements until flush; when false, every kind
	 * is written as soon as it is added.
	 */
	private boolean deferred;
	private ArrayList elements;
	private ArrayList regions;
	/**
	 * Left and right edges of the buffered elements feed xBreaks, and top and bottom edges feed
	 * yBreaks, both built by buildXBreaks; grid rows run between consecutive xBreaks entries and
	 * columns between consecutive yBreaks entries.
	 */
	private int[] xBreaks = null;
	private int[] yBreaks = null;
	/**
	 * A flat rowCount by columnCount table in which cell (row, column) sits at row * columnCount +
	 * column and holds the element covering it, or null.
	 */
	private DrawElement[] grid = null;
	private int gridSize;
	private int rowCount = 0;
	private int columnCount = 0;
	/**
	 * Holds the writer's alignment code after mapping, not the caller's code; see
	 * setHorizontalAlign and mode 1 in placeElement.
	 */
	private int horizontalAlign;
	private int verticalAlign;
	public Image image;
	public Graphics2D graphics;
	private Color background;
	private Color foreground;
	private boolean visible;
	private int lineWidth;
	private int wrapWidth;
	private int indent;
	/**
	 * One Insets instance is passed with every element, and deferred placement overwrites its four
	 * sides on each call before passing it on.
	 */
	private Insets margin;
	private BorderStyle border;
	private int borderFillId;
	private int paraStyleId;
	private int charStyleId;
	private Color fillColor;
	private Color borderColor;
	private boolean bold = false;
	private boolean italic = false;
	/**
	 * appendLine compares this by reference with "", so it must be set to that literal for the
	 * next line to go in without a leading newline.
	 */
	private String text = "";
	private int imageFormat;
	private int fontStyle;
	private int drawOrder;
	private boolean underline;
	private int flags;

public HmlGraphics(ReportWriter a_writer, Image a_image, boolean a_deferred) {
	super();
	image = a_image;
	// The backing image's graphics only serves the colour, font and font-metrics methods; a_image
	// must not be null.
	graphics = (Graphics2D)image.getGraphics();
	deferred = a_deferred;
	elements = new ArrayList();
	regions = new ArrayList();
	writer = a_writer;
	fontName = "바탕";
	alignment = 0;
	fontSize = 10;
	verticalAlign = 0;
	horizontalAlign = 0;
	foreground = Color.black;
	background = Color.white;
	visible = true;
	lineWidth = 0;
	underline = false;
	wrapWidth = 120;
	borderFillId = 1;
	paraStyleId = 0;
	charStyleId = 0;
	indent = 0;
	// This default border goes out with every element and image until setBorderValues changes its
	// sides.
	margin = new Insets(1,1,1,1);
	border = new BorderStyle(1.0,1,Color.black);
	flags = 0;
	colorSet = false;
}

public final void setLabel(String a_name, int a_alignment, int a_size) {
	fontName = a_name;
	fontSize = a_size;
	// Codes 0 to 5 are kept and any other code falls back to 0; right later adds 4 on top, so
	// alignment 2 with right set is sent as 6.
	switch(a_alignment) {
		case 0:
			alignment = 0;
			break;
		case 1:
			alignment = 1;
			break;
		case 2:
			alignment = 2;
			break;
		case 3:
			alignment = 3;
			break;
		case 4:
			alignment = 4;
			break;
		case 5:
			alignment = 5;
			break;
		default:
			alignment = 0;
			break;
	}
}

public final void setHorizontalAlign(int a_align) {
	// Maps the caller's code to the writer's: 0 becomes 1, 1 becomes 3, 2 stays 2 and anything
	// else becomes 0.
	switch(a_align) {
		case 0:
			horizontalAlign = 1;
			break;
		case 1:
			horizontalAlign = 3;
			break;
		case 2:
			horizontalAlign = 2;
			break;
		default:
			horizontalAlign = 0;
			break;
	}
}

public final int getHorizontalAlign() {
	return horizontalAlign;
}

public final void setVerticalAlign(int a_align) {
	// 0 becomes 1, 1 becomes 2, 2 becomes 3 and unknown codes fall back to 1; mode 1 in
	// placeElement maps the same three codes the other way round.
	switch(a_align) {
		case 0:
			verticalAlign = 1;
			break;
		case 1:
			verticalAlign = 2;
			break;
		case 2:
			verticalAlign = 3;
			break;
		default:
			verticalAlign = 1;
			break;
	}
}

public final boolean isColorSet() {
	return colorSet;
}

public final void setColorSet(boolean a_colorSet) {
	colorSet = a_colorSet;
}

public final void setFontScale(int a_fontScale) {
	fontScale = a_fontScale;
}

/**
 * An empty type selects PNG, both for the encoded bytes and for the format label sent to the
 * writer.
 */
public final int addImage(double a_x1, double a_y1, double a_x2, double a_y2, Image a_image, boolean a_flag) {
	return addImageAs(a_x1,a_y1,a_x2,a_y2,a_image,a_flag, "");
}

/**
 * Converts the image to a BufferedImage, encodes it in the requested format, turns the bytes into
 * text and hands them to the writer with the current border and horizontal alignment. It returns
 * the writer's result, or -1 when no bytes were produced, for example when encoding fails.
 * a_imgType must not be null; "" means PNG.
 */
public final int addImageAs(double a_x1, double a_y1, double a_x2, double a_y2, Image a_image, boolean a_flag, String a_imgType) {
	int type = writer.getType();
	String version = writer.getVersion();
	byte[] imgbuf = null;
	BufferedImage img = null;
	if(a_image != null){
		// Other Image kinds are painted into a new BufferedImage whose pixel type suits the
		// target: ARGB for png so the alpha channel is kept, an indexed type for gif, and plain
		// RGB otherwise.
		if(!(a_image instanceof BufferedImage)){
			if(a_imgType.equalsIgnoreCase("png")){
				img = new BufferedImage(a_image.getWidth(null),a_image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
			}else if(a_imgType.equalsIgnoreCase("gif")){
				img = new BufferedImage(a_image.getWidth(null),a_image.getHeight(null),BufferedImage.TYPE_BYTE_INDEXED);
			}else{
				img = new BufferedImage(a_image.getWidth(null),a_image.getHeight(null),BufferedImage.TYPE_INT_RGB);
			}
			
			Graphics2D g = img.createGraphics();
			g.drawImage(a_image,null,null);
			
			ImageUtil.prepare(img);
		}else{
			img = (BufferedImage)a_image;
		}
	}
		
	String sbuffer = "";

	// img is declared as BufferedImage, so this test is false only when img is null, which happens
	// only when a_image was null.
	if(img instanceof BufferedImage) {
		
		ByteArrayOutputStream imageOut = null;
		
		try {
			imageOut = new ByteArrayOutputStream();
			if(!"".equalsIgnoreCase(a_imgType)){
				if(a_imgType.equalsIgnoreCase("tif")){
					TiffWriter.save(img,imageOut);					
				}else{
					// ImageIO.write returns false without throwing when no writer handles the
					// name; no image is added then.
					if(!ImageIO.write(img,a_imgType,imageOut))
						throw new IllegalArgumentException("no image writer for " + a_imgType);
				}
			}else{
				ImageIO.write(img,"PNG",imageOut);
			}
			
			imgbuf = imageOut.toByteArray();
	
			// version "2002" takes the bytes as hex text, others as encoded text
			if(version.equals("2002")) {
				for(int i=0;i<imgbuf.length;i++) {
					// Adding 0x100 before formatting forces three hex digits, and dropping the
					// first one leaves two with any leading zero kept: byte 0x0A gives 266, then
					// "10a", then "0a", and byte -1 gives 511, then "1ff", then "ff".
					sbuffer += Integer.toString( (imgbuf[i] & 0xFF) + 0x100, 16 ).substring( 1 );
				}
			} else {
				if(imgbuf!=null) {
					Base64Encoder encoder = new Base64Encoder();
					sbuffer = encoder.encode(imgbuf);
				}
			}
			
		} catch (Exception e) {
			System.out.println("Warning[HML DrawImage] : " + e.toString());
		} finally{
			try {
				if (imageOut!=null) imageOut.close();
			} catch (Exception e1) {}		  
		}	  				
	} else {
		// img is null here, so the bytes come from ImageBytesWriter and are turned into text by
		// the same version rule as above.
		ImageBytesWriter iw = new ImageBytesWriter(img);
		imgbuf = iw.toBytes(iw.read());
					
		if(imgbuf!=null && version.equals("2002")) {
			for(int i=0;i<imgbuf.length;i++) {
				sbuffer += Integer.toString( (imgbuf[i] & 0xFF) + 0x100, 16 ).substring( 1 );
			}
		} else {
			if(imgbuf!=null) {
				Base64Encoder encoder = new Base64Encoder();
				sbuffer = encoder.encode(imgbuf);
			}
		}
	}
	
	int retval = -1;
	if(imgbuf!=null) {
		// The format label is the requested type in upper case, such as "TIF" for "tif", or "PNG"
		// when none was given; the length passed is that of the encoded text, not of the raw
		// bytes.
		if(!"".equalsIgnoreCase(a_imgType)){
			retval = writer.addImage(type, (int)a_x1, (int)a_y1, (int)a_x2, (int)a_y2, a_imgType.toUpperCase(), sbuffer, sbuffer.length(), border,getHorizontalAlign(),a_flag);
		}else{
			retval = writer.addImage(type, (int)a_x1, (int)a_y1, (int)a_x2, (int)a_y2, "PNG", sbuffer, sbuffer.length(), border,getHorizontalAlign(),a_flag);
		}
	}
	return retval;
}

public final int addImageWithFlag(double a_x1, double a_y1, double a_x2, double a_y2, Image a_image, int a_flag) {
	// Any non-zero flag counts as true.
	return addImageAs(a_x1,a_y1,a_x2,a_y2,a_image,a_flag != 0,"");
}

public final int addImageTyped(double a_x1, double a_y1, double a_x2, double a_y2, Image a_image, String a_imgType) {
	return addImageAs(a_x1,a_y1,a_x2,a_y2,a_image, false, a_imgType);
}

public final void addText(double a_x1, double a_y1, double a_x2, double a_y2, String a_text) {
	// Kind 0 is text: in deferred mode it is buffered until flush, otherwise it is written at
	// once, with no TextProperties and no z-order.
	addKind(0,a_x1,a_y1,a_x2,a_y2,a_text,null,0,0,0,0,0,0,false,0,1);
}

public final void addTextAligned(double a_x1, double a_y1, double a_x2, double a_y2, int a_zOrder, String a_text) {
	// Copies the current font, colour and style fields into one TextProperties that covers the
	// whole text from offset 0; a_text must not be null.
	TextProperties prop = new TextProperties();
	prop.setStart(0);
	prop.setLength(a_text.length());
	prop.setFontName(fontName);
	prop.setColor(foreground);
	prop.setFontSize(fontSize);
	prop.setAlignment((right?4:0) + alignment);
	prop.setScale(fontScale);
	prop.setRight(right);
	prop.setFillColor(fillColor);
	prop.setUnderline(underline);
	prop.setBorderColor(borderColor);
	prop.setBold(bold);
	prop.setItalic(italic);
	prop.setHighlightColor(highlightColor);
	Vector textProperties = new Vector();
	textProperties.add(prop);
	// The writer receives every property except italic and highlight colour, which stay only in
	// the TextProperties passed on with the element.
	writer.addTextProperties(prop.getStart(),prop.getLength(),prop.getScale(),prop.getFontSize(),prop.getAlignment(),prop.getFontName(),prop.getColor(),prop.isRight(),prop.getFillColor(),prop.isUnderline(),prop.getBorderColor(),prop.isBold());
	// Unlike addText, this passes an explicit z-order, which the buffered element keeps.
	placeElement(0,a_x1,a_y1,a_x2,a_y2,a_text,textProperties,0,0,0,0,0,0,false,0,1,a_zOrder);
}

public final void addShape(double x1, double y1, double x2, double y2, String txt, String itemType
,int sizeDelta
,int marginLeft
,int marginRight
,int marginTop
,int marginBottom
,int mode
,boolean canZoom
,int verticalMode, int horizontalMode) {
	// LINE, CIRCLE and RECTANGLE become kinds 1, 2 and 3 and ignore the layout arguments; any
	// other itemType, null included, is treated as a text label that uses all of them.
	if("LINE".equals(itemType))
		addKind(1,x1,y1,x2,y2,txt,null,0,0,0,0,0,0,false,0,1);
	else if("CIRCLE".equals(itemType))
		addKind(2,x1,y1,x2,y2,txt,null,0,0,0,0,0,0,false,0,1);
	else if("RECTANGLE".equals(itemType))
		addKind(3,x1,y1,x2,y2,txt,null,0,0,0,0,0,0,false,0,1);
	else { //Label
		TextProperties prop = new TextProperties();
		prop.setStart(0);
		prop.setLength(txt.length());
		prop.setFontName(fontName);
		prop.setColor(foreground);
		prop.setFontSize(fontSize);
		prop.setAlignment((right?4:0) + alignment);
		prop.setScale(fontScale);
		prop.setRight(right);
		prop.setFillColor(fillColor);
		prop.setUnderline(underline);
		prop.setBorderColor(borderColor);
		prop.setBold(bold);
		prop.setItalic(italic);
		prop.setHighlightColor(highlightColor);
		Vector textProperties = new Vector();
		textProperties.add(prop);
		writer.addTextProperties(prop.getStart(),prop.getLength(),prop.getScale(),prop.getFontSize(),prop.getAlignment(),prop.getFontName(),prop.getColor(),prop.isRight(),prop.getFillColor(),prop.isUnderline(),prop.getBorderColor(),prop.isBold());
		// As kind 0, this label is buffered in deferred mode, while the three shape kinds above
		// are always written at once.
		addKind(0,x1,y1,x2,y2,txt,textProperties,sizeDelta,marginLeft,marginRight,marginTop,marginBottom,mode,canZoom,verticalMode, horizontalMode);
	}
}

private final void addKind(int kind, double x1, double y1, double x2, double y2, String text,
	Vector textProperties, int sizeDelta, int marginLeft, int marginRight, int marginTop, int marginBottom, int mode, boolean a_canZoom,
	int verticalMode,
	int horizontalMode
) {
	// A z-order of -1 means none is set on the buffered element.
	placeElement(kind,x1,y1,x2,y2,text,textProperties,sizeDelta,marginLeft,marginRight,marginTop,marginBottom,mode,a_canZoom,verticalMode,horizontalMode,-1);
}

/**
 * The placement step shared by every add method: it applies mode 1 alignment when asked, then
 * either writes the element at once or builds a styled DrawElement for flush.
 */
private final void placeElement(int kind, double x1, double y1, double x2, double y2, String text,
	Vector textProperties, int sizeDelta, int marginLeft, int marginRight, int marginTop, int marginBottom, int mode, boolean a_canZoom,
	int verticalMode,
	int horizontalMode
	,int zOrder
) {
	int type = writer.getType();
	
	// in mode 1 the given codes replace the current alignment
	if(mode == 1) {
		switch(horizontalMode) {
			case 0:
				horizontalAlign = 1;
				break;
			case 1:
				horizontalAlign = 3;
				break;
			case 2:
				horizontalAlign = 2;
				break;
			case 3:
				horizontalAlign = 0;
				break;
		}	
		switch(verticalMode) {			
			case 0:
				verticalAlign = 3;
				break;
			case 1:
				verticalAlign = 2;
				break;
			case 2:
				verticalAlign = 1;
				break;
		}			
	}	
	
	// Shapes (kind above 0), and every kind in non-deferred mode, go straight to the writer with
	// the current margin and alignment state; only deferred text is buffered.
	if(!deferred || kind > 0) {
		writer.writeElement(kind,type,(int)x1,(int)y1,(int)x2,(int)y2,text,wrapWidth,marginLeft,marginRight,marginTop,marginBottom,paraStyleId,border,charStyleId,background,foreground,visible,getDrawOrder(),indent,mode,horizontalAlign,verticalAlign,margin,getFlags(),getImageFormat(),getFontStyle(),isColorSet());
	} else {
		// zoom in percent of the font size grown by sizeDelta
		int zoom = 100;
		// For example, fontSize 10 with sizeDelta 5 gives 15 / 10 * 100 = 150, and a zero or
		// negative delta keeps 100. A fontSize of 0 with a positive delta divides by zero in
		// double, and Infinity is cast to Integer.MAX_VALUE.
		if(sizeDelta > 0 ) {
			zoom = (int)((double)(fontSize + sizeDelta)/fontSize*100);
		}
		// The style is looked up first and added only when the writer returns -1, so equal
		// settings share one id.
		paraStyleId = writer.findParagraphStyle(horizontalAlign,verticalAlign,zoom,marginLeft,marginRight,a_canZoom );
		if(paraStyleId == -1) {
			paraStyleId = writer.addParagraphStyle(horizontalAlign,verticalAlign,zoom,marginLeft,marginRight,a_canZoom );
		}

		// Unlike the paragraph and border styles, this is added on every call without a lookup.
		charStyleId = writer.addCharacterStyle(fontName,alignment,fontSize,foreground,highlightColor,right,fillColor,underline,borderColor,fontScale,bold,italic);
		// When a diagonal line is set, its width and colour stand in for the border's main width
		// and colour in the border-fill lookup.
		double borderWidth = border.getWidth();
		if (border.getDiagonalType() > 0)
			borderWidth = border.getDiagonalWidth();
		Color lineColorValue = border.getColor();
		if (border.getDiagonalType() > 0) {
			lineColorValue = border.getDiagonalColor();
		}
		borderFillId = writer.findBorderFill(0,border.getLeftType(),border.getRightType(),border.getTopType(),border.getBottomType(),border.getDiagonalType(),border.getLeftWidth(),border.getRightWidth(),border.getTopWidth(),border.getBottomWidth(),border.getDiagonalDownType(),border.getDiagonalUpType(),borderWidth,foreground,border.getLeftColor(),border.getRightColor(),border.getTopColor(),border.getBottomColor(),lineColorValue,background,visible);
		if(borderFillId == -1) {
			borderFillId = writer.addBorderFill(0,border.getLeftType(),border.getRightType(),border.getTopType(),border.getBottomType(),border.getDiagonalType(),border.getLeftWidth(),border.getRightWidth(),border.getTopWidth(),border.getBottomWidth(),border.getDiagonalDownType(),border.getDiagonalUpType(),borderWidth,foreground,border.getLeftColor(),border.getRightColor(),border.getTopColor(),border.getBottomColor(),lineColorValue,background,visible);
		}
		// This writes into the shared margin instance, so it carries the values of the latest
		// deferred call.
		margin.left = marginLeft;
		margin.right = marginRight;
		margin.top = marginTop;
		margin.bottom = marginBottom;
		DrawElement element = new DrawElement(kind,type,(int)x1,(int)y1,(int)x2,(int)y2,text,zoom,textProperties,paraStyleId,border,charStyleId,borderFillId,background,foreground,visible,getDrawOrder(),indent,mode,horizontalAlign,verticalAlign,margin,getFlags(),getImageFormat(),getFontStyle(),isColorSet() );
		
		if(zOrder != -1) element.setZOrder(zOrder);
		
		// The element stays in the list until flush, which writes it and then clears the list.
		elements.add(element);
	}
}

/**
 * Each call removes at most one trailing newline and stores the result back, so "a\n\n" becomes
 * "a\n" on the first call and "a" on the second.
 */
public final String getText() {
	if((text != null) && (text.length() > 0) && (text.charAt(text.length()-1) == '\n'))
		text = text.substring(0,text.length()-1);
	return text;
}

/**
 * Nothing happens outside deferred mode. The four steps must run in this order, since each one
 * reads what the step before it built: edges, then grid, then regions, then the texts applied to
 * them.
 */
public final void flush() {
	if(!deferred)
		return;
	int type = writer.getType();
	if((elements != null) && (elements.size() > 0)) {
		buildXBreaks();
		buildGrid();
		buildRegions();
		assignTexts();
		for(int i=0;i < regions.size();i++) {
			CellRegion region = (CellRegion)regions.get(i);
			writer.writeRegion(type,region);
		}
	}
	// Fresh lists start the next batch; the grid, break arrays and counts stay until the next
	// flush rebuilds them.
	elements = new ArrayList();
	regions = new ArrayList();
}

/**
 * Collects, in element order, each element's left and right edge into xEdges and its top and
 * bottom edge into yEdges, two values per element. The results pass through ArrayUtil.distinct to
 * become xBreaks and yBreaks. With no elements both arrays become null, and buildGrid then returns
 * at once.
 */
public final void buildXBreaks() {
	if(elements.size() < 1) {
		xBreaks = null;
		yBreaks = null;
		return;
	}
	int c = 0;
	int[] xEdges = null;
	int d = 0;
	int[] yEdges = null;
	for(int i=0;i < elements.size();i++){
		DrawElement element = (DrawElement)elements.get(i);
		// The arrays are re-created on every pass and the old contents copied over, so c and d
		// always equal the filled length.
		int[] x = new int[c+2];
		int[] y = new int[d+2];
		if(xEdges != null){
			System.arraycopy(xEdges,0,x,0,xEdges.length);
		}
		x[c] = element.getX();
		x[c+1] = element.getX() + element.getWidth();
		xEdges = x;
		c += 2;
		if(yEdges != null) {
			System.arraycopy(yEdges,0,y,0,yEdges.length);
		}
		y[d] = element.getY();
		y[d+1] = element.getY() + element.getHeight();
		yEdges = y;
		d += 2;
	}
	final Object[] arrayX = ArrayUtil.distinct(xEdges).toArray();
	final Object[] arrayY = ArrayUtil.distinct(yEdges).toArray();
	xBreaks = new int[arrayX.length];
	for(int i=0;i < arrayX.length;i++){
		// Entries are read back through toString and parsed as Integer, which throws
		// NumberFormatException for any text that is not an integer.
		xBreaks[i] = new Integer(arrayX[i].toString());
	}
	yBreaks = new int[arrayY.length];
	for(int i=0;i < arrayY.length;i++){
		yBreaks[i] = new Integer(arrayY[i].toString());
	}
}

/**
 * A linear search that returns the first position of a_value, or -1 when it is absent.
 */
private final int indexOf(int[] a_list, int a_value) {
	int retVal = -1;
	for(int i=0;i < a_list.length;i++) {
		if(a_list[i] == a_value) {
			retVal = i;
			break;
		}
	}
	return retVal;
}

public final void buildGrid() {
	if(xBreaks == null || yBreaks == null)
		return;
	// Rows come from xBreaks and columns from yBreaks; n breaks make n - 1 bands, so a single
	// break gives zero rows and an empty grid.
	rowCount = xBreaks.length - 1;
	columnCount = yBreaks.length - 1;
	gridSize = rowCount * columnCount;
	grid = new DrawElement[gridSize];
	for(int row=0;row < rowCount;row++) {
		for(int column=0;column < columnCount;column++) {
			grid[row * columnCount + column] = null;
		}
	}
	// Each element fills the cells whose row index runs from the index of x up to, but not
	// including, the index of x + w, and likewise for columns with y and y + h. With xBreaks {0,
	// 50, 100}, an element at x 0 with width 100 fills rows 0 and 1. Where elements overlap, later
	// ones overwrite earlier ones.
	for(int i=0;i < elements.size();i++) {
		DrawElement element = (DrawElement)elements.get(i);
		int x = element.getX();
		int y = element.getY();
		int w = element.getWidth();
		int h = element.getHeight();
		int rowIx1 = indexOf(xBreaks, x);
		int rowIx2 = indexOf(xBreaks, x + w);
		int colIx1 = indexOf(yBreaks, y);
		int colIx2 = indexOf(yBreaks, y + h);
		// The break indices of the element's x and y edges are stored on the element itself.
		element.setXIndex(rowIx1);
		element.setYIndex(colIx1);
		for(int row=rowIx1;row < rowIx2;row++) {
			for(int column=colIx1;column < colIx2;column++) {
				grid[row * columnCount + column] = element;
			}
		}
	}
}

// Collects the occupied grid cells column by column into regions, joining them with the previous column's regions.
public final void buildRegions() {
	// previous holds the regions of the column before x and current those of column x; a region
	// reaches the output only after the column that follows it has been compared with it.
	int c=0;
	CellRegion regionOLD = null;
	CellRegion region = null;
	ArrayList previous = new ArrayList();
	ArrayList current = new ArrayList();
	int x = 0;
	for(x=0;x < columnCount;x++) {
		// Each unbroken run of occupied cells down column x becomes one region, whether or not the
		// cells belong to the same element; an empty cell ends the run.
		boolean inRun = false;
		for(int y=0;y < rowCount;y++) {
			if(grid[y * columnCount + x] == null) {
				inRun = false;
				continue;
			}
			if(!inRun) {
				region = new CellRegion();
				current.add(region);
				region.addCell(y,x);
				inRun = true;
			} else {
				region.addCell(y,x);
			}
		}
		// With nothing to compare against, this column's regions wait in previous for the next
		// column.
		if(previous.size() <= 0){
			previous = current;
			current = new ArrayList();
			continue;
		}
		// The count is fixed here, so regions split off into previous during the loop are not
		// compared again, while regions appended to current are still reached by the inner loop.
		int previousCount = previous.size();
		for(int p=0;p < previousCount;p++){
			regionOLD = (CellRegion)previous.get(p);
			int u = regionOLD.getStart();
			int v = regionOLD.getEnd();
			int backgroundOLD = regionOLD.getBackground();
			int zOrderOLD  = regionOLD.getZOrder();

			for(int q=0;q < current.size();q++) {
				CellRegion regionNEW = (CellRegion)current.get(q);
				int u2 = regionNEW.getStart();
				int v2 = regionNEW.getEnd();
				int background = regionNEW.getBackground();
				int zOrder  = regionNEW.getZOrder();
				// A run with the same start and end as one in the previous column continues it:
				// the new run takes the old background, and the old run is marked merged so that
				// only the new one is carried on.
				if(u == u2 && (v == v2)) {
					regionNEW.setBackground(backgroundOLD);
					regionOLD.setMerged(true);
					break;
				}
				// This holds exactly when u <= v2 and v > u2: for old 2..5 and new 4..8 it is
				// true, and for old 2..4 and new 4..8 it is false.
				if(u > v2 != v > u2) {
					int yy=u2;

					// The scan starts at the new run's first row and stops once yy leaves the old
					// range, so it does nothing when the new run starts before u.
					while(yy>=u && yy<=v) {
						// Asks whether the same element fills row yy in both this column and the
						// previous one.
						if(grid[yy * columnCount + x] == grid[yy * columnCount + (x-1)]) {
							regionOLD.setMerged(true);
							regionNEW.setBackground(backgroundOLD);
							// The old run's rows before the match are split off as their own
							// unmerged region, and the old run now begins at the match.
							if(yy > u) {
								CellRegion newregion = new CellRegion();
			
								newregion.setStart(u);
								newregion.setEnd(yy-1);
								newregion.setBackground(backgroundOLD);
								newregion.setZOrder(zOrderOLD);
								previous.add(newregion);
								regionOLD.setStart(yy );
								u = regionOLD.getStart();
							}
							// In the same way, the new run's rows before the match become a
							// separate region in current.
							if(yy > u2) {
								CellRegion newregion2 = new CellRegion ();
			
								newregion2.setStart(u2);
								newregion2.setEnd(yy -1);
								newregion2.setBackground(background);
								newregion2.setZOrder(zOrder );
								current.add(newregion2);
								regionNEW.setStart(yy );
							}
							// Moves yy to the last row up to v that holds the same element in
							// column x, so the matched block spans from the first match to there.
							for(int yy2=yy+1;yy2<=v;yy2++) {
								if(grid[yy * columnCount + x] == grid[yy2 * columnCount + x])
									yy = yy2;
							}
							// The old run's rows after the block are kept by reusing the old
							// region itself, set back to unmerged, and u and v move to that
							// remainder so the scan goes on inside it.
							if(yy < v) {
								regionOLD.setStart(yy + 1);
								regionOLD.setEnd(v);
								regionOLD.setBackground(backgroundOLD);
								regionOLD.setZOrder(zOrderOLD );
								regionOLD.setMerged(false);
								u = regionOLD.getStart();
								v = regionOLD.getEnd();
								backgroundOLD = regionOLD.getBackground();
								zOrderOLD  = regionOLD.getZOrder();

							}
							// The new run's rows after the block become another region, and the
							// new run is cut off at the block's end; v2 keeps its earlier value
							// for the rest of the scan.
							if(yy < v2) {
								regionNEW.setEnd(yy );
								CellRegion newregion3 = new CellRegion ();
			
								newregion3.setStart(yy + 1);
								newregion3.setEnd(v2);
								newregion3.setBackground(background);
								newregion3.setZOrder(zOrder);
								current.add(newregion3);
							}
						}
						yy++;
					}
				}
			}
		}
		c = 0;
		// Regions of the previous column that were not merged into a run of this column are final
		// and go to the output.
		while(c < previous.size()) {
			regionOLD = (CellRegion)previous.get(c);
			if(!regionOLD.isMerged()) regions.add(regionOLD);
			c++;
		}
		previous = new ArrayList();
		for(int ix=0;ix < current.size();ix++){
			previous.add(current.get(ix));
		}
		current = new ArrayList();
	}
	// No column follows the last one, so its unmerged regions are output here.
	c=0;
	while(c < previous.size()) {
		regionOLD = (CellRegion)previous.get(c);
		if(!regionOLD.isMerged()) regions.add(regionOLD);
		c++;
	}
}

/**
 * Each region takes its contents from the grid and break arrays through applyGrid, so buildGrid
 * and buildRegions must have run first.
 */
public final void assignTexts() {
	for(int i=0;i < regions.size();i++) {
		CellRegion region = (CellRegion)regions.get(i);
		region.applyGrid(grid, rowCount, columnCount, xBreaks, yBreaks);
	}
}

public final void reset() {
	// Sets the background to null, which later elements pass on as it stands, and empties the text
	// for a new sequence of appendLine calls.
	background = null;
	text = "";
}

public final void appendLine(String line) {
	// The two "" literals are the same interned instance, so the first line, at the start or right
	// after reset, is stored without a leading newline.
	if(text == ""){
		text = line;
	} else {
		text = text + "\n" + line;
	}
}

public final void drawLine(int a_x1, int a_y1, int a_x2, int a_y2) {
	// Lines are kind 1, so they are always written at once, even in deferred mode.
	addKind(1,a_x1,a_y1,a_x2,a_y2,"",null,0,0,0,0,0,0,false,0,1);
}

public final Color getBackground() {
	return background;
}

public final void setBackground(Color a_background) {
	background = a_background;
}

public final void setFlags(int flag) {
	flags = flag;
}

public final int getFlags() {
	return flags;
}

public final void setForeground(Color a_foreground) {
	foreground = a_foreground;
}

public final void setImageFormat(int a_imageFormat) {
	imageFormat = a_imageFormat;
}

public final int getImageFormat() {
	return imageFormat;
}

public final void setFontStyle(int a_fontStyle) {
	fontStyle = a_fontStyle;
}

public final int getFontStyle() {
	return fontStyle;
}

public final void setDrawOrder(int a_drawOrder) {
	drawOrder = a_drawOrder;
}

public final int getDrawOrder() {
	return drawOrder;
}

public final void setUnderline(boolean a_value) {
	underline = a_value;
}

public final void setRight(boolean a_right) {
	right = a_right;
}

public final void setFillColor(Color a_value) {
	fillColor = a_value;
}

public final void setBorderColor(Color a_value) {
	borderColor = a_value;
}

public final void setHighlightColor(Color a_value) {
	highlightColor = a_value;
}

public final void setBold(boolean a_value) {
	bold = a_value;
}

public final void setItalic(boolean a_value) {
	italic = a_value;
}

/**
 * Among the Graphics2D overrides that follow, most do nothing or return null or false. The
 * exceptions are drawString with float coordinates, which prints the string to standard output,
 * and the colour and font methods, which act on the backing image's graphics.
 */
public final void addRenderingHints(Map hints) {
}

public final void clip(Shape s) {
}

public final void draw(Shape s) {
}

public final void drawGlyphVector(GlyphVector v, float x, float y) {
}

public final boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
	 return false;
}

public final void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
}

public final void drawRenderableImage(RenderableImage img, AffineTransform xform) {
}

public final void drawRenderedImage(RenderedImage img, AffineTransform xform) {
}

public final void drawString(String txt, int x, int y) {
}

public final void drawString(String str, float x, float y) {
	System.out.println(str);
}

public final void drawString(AttributedCharacterIterator iterator, int x, int y) {
}

public final void drawString(AttributedCharacterIterator iterator, float x, float y) {
}

public final void fill(Shape s) {
}

public final Composite getComposite() { 
	return null;
}

public final GraphicsConfiguration getDeviceConfiguration() {
	return null;
}

public final FontRenderContext getFontRenderContext() {
	return null;
}

public final Paint getPaint()  {
	return null;
}

public final Object getRenderingHint(RenderingHints.Key hintKey) {
	return null;
}

public final RenderingHints getRenderingHints() {
	return null;
}

public final Stroke getStroke() { 
	return null;
}

public final AffineTransform getTransform() { 
	return null;
}

public final boolean hit(Rectangle rect, Shape s, boolean onStroke) {
	return false;
}

public final void rotate(double theta) {
}

public final void rotate(double theta, double x, double y) {
}

public final void scale(double sx, double sy) {
}

public final void setComposite(java.awt.Composite comp) {
}

public final void setPaint(Paint paint) {
}

public final void setRenderingHint(java.awt.RenderingHints.Key hintKey, Object hintValue) {
}

public final void setStroke(java.awt.Stroke s) {
}

public final void setTransform(AffineTransform Tx) {
}

public final void shear(double shx, double shy) {
}

public final void transform(AffineTransform Tx) {
}

public final void translate(int x, int y) {
}

public final void translate(double tx, double ty) {
}

public final void clearRect(int x, int y, int width, int height) {
}

public final void clipRect(int x, int y, int width, int height) {
}

public final void copyArea(int x, int y, int width, int height, int dx, int dy) {
}

public final Graphics create() { 
	return null;
}

public final void dispose() {
}

public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
}

public final boolean drawImage(Image img, int x, int y, ImageObserver observer) { 
	return false;
}

public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
	return false;
}

public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
	return false;
}

public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
	return false;
}

public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
	return false;
}

public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
	return false;
}

public final void drawOval(int x, int y, int width, int height) {
}

public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
}

public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
}

public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
}

public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
}

public final void fillOval(int x, int y, int width, int height) {
}

public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
}

public final void fillRect(int x, int y, int width, int height) {
}

public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
}

public final Shape getClip() {
	 return null;
}

public final Rectangle getClipBounds() {
	 return null;
}

/**
 * Colour and font set here live only in the backing graphics; the add methods read foreground and
 * fontName instead.
 */
public final Color getColor()   {
	return graphics.getColor();
}

public final Font getFont() {
	return graphics.getFont();
}

public final FontMetrics getFontMetrics(Font f) {
	return graphics.getFontMetrics(f);
}

public final void setClip(Shape clip) {
}

public final void setClip(int x, int y, int width, int height) {
}

public final void setColor(Color c) {
	graphics.setColor(c);
}

public final void setFont(Font font) {
	graphics.setFont(font);
}

public final void setPaintMode() {
}

public final void setXORMode(Color c1) {
}

// Copies the line styles of the sides L, R, T, B, DD and DU into the border.
public final void setBorderValues(Hashtable lineStyles) {
	// lineStyles must hold an entry for every one of the six keys, because a missing key gives a
	// null lineStyle and the next call throws NullPointerException.
	LineStyle lineStyle = null;
	String[] sides = {"L","R","T","B","DD","DU"};
	String side;	
	for(int i=0;i<sides.length;i++){
		side = sides[i];
		lineStyle = (LineStyle)lineStyles.get(side);
		border.setWidth(side,lineStyle.getWidth());
		border.setColor(side,lineStyle.getColor());
		// Types are stored one higher than in LineStyle, so a LineStyle type of 0 is stored as 1.
		border.setType(side,lineStyle.getType() + 1);
	}
}

public final void setRenderingHints(Map hints) {
}
}
