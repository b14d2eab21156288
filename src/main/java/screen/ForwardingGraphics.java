/*
 * A Graphics2D that passes each call straight to a wrapped target Graphics2D and keeps no drawing
 * state of its own, so a subclass such as ScreenGraphics overrides only the calls it needs to
 * change. Each getter reports the target's current state. Values the target returns, such as the
 * drawImage results, reach the caller unchanged. The target is fixed when the object is built;
 * create wraps a copy of it and dispose releases it.
 */
package screen;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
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
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * 모든 호출을 대상 Graphics2D 로 넘기는 Graphics2D. 화면 그래픽스와 문서 그래픽스가 필요한 메소드만 바꾼다.
 */
public class ForwardingGraphics extends Graphics2D {
	/** 실제로 그리는 대상 */
	protected Graphics2D g;

	/**
	 * The target must not be null, because every method uses it without a check.
	 */
	public ForwardingGraphics(Graphics2D target)
	{
		g = target;
	}

	/**
	 * The copy is wrapped in a plain ForwardingGraphics, so a subclass must override create, as
	 * ScreenGraphics does, or its copies lose the behavior it added.
	 */
	public Graphics create() { return new ForwardingGraphics((Graphics2D)g.create()); }
	/**
	 * Disposes the target itself, so the wrapper cannot be used afterwards, and neither can any
	 * other holder of the same target.
	 */
	public void dispose() { g.dispose(); }

	/**
	 * Shape drawing and hit testing use the target's current stroke, paint, transform and clip,
	 * because the wrapper keeps none of these.
	 */
	public void draw(Shape s) { g.draw(s); }
	public void fill(Shape s) { g.fill(s); }
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
	/**
	 * Each int overload goes to the same overload on the target, with no conversion or rounding.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
	public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
	public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
	public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
	public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
	public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
	public void drawArc(int x, int y, int w, int h, int start, int arc) { g.drawArc(x, y, w, h, start, arc); }
	public void fillArc(int x, int y, int w, int h, int start, int arc) { g.fillArc(x, y, w, h, start, arc); }
	public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
	public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
	public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
	/**
	 * Copies pixels on the target's surface, in the target's coordinates.
	 */
	public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }

	/**
	 * Text is drawn with the target's font and color, which the setters below change on the target
	 * only.
	 */
	public void drawString(String s, int x, int y) { g.drawString(s, x, y); }
	public void drawString(String s, float x, float y) { g.drawString(s, x, y); }
	public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
	public void drawString(AttributedCharacterIterator it, float x, float y) { g.drawString(it, x, y); }
	public void drawGlyphVector(GlyphVector gv, float x, float y) { g.drawGlyphVector(gv, x, y); }

	/**
	 * The boolean results are passed back as they are, so a caller still sees false when the
	 * target reports the image as not yet complete.
	 */
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return g.drawImage(img, xform, obs); }
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) { g.drawRenderedImage(img, xform); }
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) { g.drawRenderableImage(img, xform); }
	/**
	 * ScreenGraphics overrides this overload to resize images for its zoom; the other image
	 * overloads pass through unchanged.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver obs) { return g.drawImage(img, x, y, obs); }
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) { return g.drawImage(img, x, y, w, h, obs); }
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) { return g.drawImage(img, x, y, bg, obs); }
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) { return g.drawImage(img, x, y, w, h, bg, obs); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs)
	{
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, obs);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs)
	{
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, obs);
	}

	/**
	 * The getters and setters work on the target's state, so changing the target directly shows up
	 * here too.
	 */
	public Color getColor() { return g.getColor(); }
	public void setColor(Color c) { g.setColor(c); }
	public Font getFont() { return g.getFont(); }
	public void setFont(Font font) { g.setFont(font); }
	public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
	public void setPaintMode() { g.setPaintMode(); }
	/**
	 * XOR mode stays on the target until setPaintMode is called.
	 */
	public void setXORMode(Color c) { g.setXORMode(c); }
	public Paint getPaint() { return g.getPaint(); }
	public void setPaint(Paint paint) { g.setPaint(paint); }
	public Composite getComposite() { return g.getComposite(); }
	public void setComposite(Composite comp) { g.setComposite(comp); }
	public Stroke getStroke() { return g.getStroke(); }
	public void setStroke(Stroke s) { g.setStroke(s); }
	public Color getBackground() { return g.getBackground(); }
	public void setBackground(Color c) { g.setBackground(c); }
	public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }

	/**
	 * Hints are stored on the target and affect everything drawn through it afterwards.
	 */
	public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
	public void setRenderingHint(RenderingHints.Key key, Object value) { g.setRenderingHint(key, value); }
	public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
	public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
	public RenderingHints getRenderingHints() { return g.getRenderingHints(); }

	/**
	 * Transforms add up on the target; a copy from create starts with the transform the target had
	 * at that moment, because Graphics.create copies the context.
	 */
	public void translate(int x, int y) { g.translate(x, y); }
	public void translate(double tx, double ty) { g.translate(tx, ty); }
	public void rotate(double theta) { g.rotate(theta); }
	public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
	public void scale(double sx, double sy) { g.scale(sx, sy); }
	public void shear(double shx, double shy) { g.shear(shx, shy); }
	public void transform(AffineTransform tx) { g.transform(tx); }
	/**
	 * Replaces the target's whole transform, including any transform set on it before it was
	 * wrapped.
	 */
	public void setTransform(AffineTransform tx) { g.setTransform(tx); }
	public AffineTransform getTransform() { return g.getTransform(); }

	/**
	 * The clip is read and set in the target's current user space, after the transforms above.
	 */
	public Rectangle getClipBounds() { return g.getClipBounds(); }
	public Shape getClip() { return g.getClip(); }
	public void setClip(Shape clip) { g.setClip(clip); }
	public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
	public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
	/**
	 * Intersects the target's current clip with the shape, so the clip can only get smaller until
	 * setClip is called.
	 */
	public void clip(Shape s) { g.clip(s); }
}
