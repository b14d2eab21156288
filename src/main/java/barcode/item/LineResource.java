/*
 * Describes one line style as width, style and the key of a colour resource, compared by those
 * three values so equal lines can be matched.
 */
package barcode.item;

import org.jdom.Element;

import java.util.Objects;

/**
 * 선 리소스: 두께, 종류(-1 은 선 없음), 색 리소스 키
 */
public class LineResource extends Resource {

	private int width;
	private int style;
	private String colorKey;

	public LineResource( int width, int style, String colorKey ) {
		super( "Lineobj" );
		this.width = width;
		this.style = style;
		this.colorKey = colorKey;
	}

	public int getWidth() { return width; }

	public int getStyle() { return style; }

	public String getColorKey() { return colorKey; }

	/** 문서를 합칠 때 색 키에 문서 번호를 붙인다. */
	public void setOffset( int offset ) {
		// Only the colour key is rewritten, because it is the only reference this line holds to
		// another resource.
		colorKey = offsetKey( offset, colorKey );
	}

	@Override
	void writeAttrs( Element e ) {
		XmlAttrs.setAttr( e, "width", width );
		XmlAttrs.setAttr( e, "style", style );
		// fromElement reads the colour back from colorid, so the attribute name must match on both
		// sides.
		XmlAttrs.setAttr( e, "colorid", colorKey );
	}

	/**
	 * Unlike the other resource readers it takes no document argument; the id is set after
	 * construction.
	 */
	public static LineResource fromElement( Element e ) {
		LineResource line = new LineResource( XmlAttrs.getInt( e, "width" ), XmlAttrs.getInt( e, "style" ), XmlAttrs.getString( e, "colorid" ) );
		line.setId( XmlAttrs.getString( e, "id" ) );
		return line;
	}

	@Override
	public boolean equals( Object o ) {
		if( !( o instanceof LineResource ) ) return false;
		LineResource l = (LineResource) o;
		return width == l.width && style == l.style && Objects.equals( colorKey, l.colorKey );
	}

	@Override
	public int hashCode() {
		return Objects.hash( width, style, colorKey );
	}
}
