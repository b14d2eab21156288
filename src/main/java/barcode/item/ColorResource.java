/*
 * Wraps one colour as a resource written under the rgb attribute, with equality by colour value
 * only.
 */
package barcode.item;

import org.jdom.Element;

import java.awt.Color;

/**
 * 색 리소스
 */
public class ColorResource extends Resource {

	private Color color;

	public ColorResource( Color color ) {
		super( "Colorobj" );
		this.color = color;
	}

	public Color getColor() { return color; }

	@Override
	void writeAttrs( Element e ) {
		XmlAttrs.setColor( e, "rgb", color );
	}

	public static ColorResource fromElement( Element e, UbiDoc doc ) {
		ColorResource color = new ColorResource( XmlAttrs.getColor( e, "rgb" ) );
		color.setId( XmlAttrs.getString( e, "id" ) );
		return color;
	}

	@Override
	public boolean equals( Object o ) {
		// Objects.equals lets two resources without a colour compare equal; hashCode returns 0 for
		// that case so the two stay consistent.
		return o instanceof ColorResource && java.util.Objects.equals( color, ( (ColorResource) o ).color );
	}

	@Override
	public int hashCode() {
		return color == null ? 0 : color.hashCode();
	}
}
