/*
 * Describes one font as name, style and size, written as three attributes and compared by those
 * values so duplicate fonts can be recognised.
 */
package barcode.item;

import org.jdom.Element;

import java.util.Objects;

/**
 * 글꼴 리소스: 이름, 스타일, 크기
 */
public class FontResource extends Resource {

	private String name;
	private int style;
	private int size;

	public FontResource( String name, int style, int size ) {
		super( "Fontobj" );
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() { return name; }

	public int getStyle() { return style; }

	public int getSize() { return size; }

	@Override
	void writeAttrs( Element e ) {
		XmlAttrs.setAttr( e, "name", name );
		XmlAttrs.setAttr( e, "style", style );
		XmlAttrs.setAttr( e, "size", size );
	}

	public static FontResource fromElement( Element e, UbiDoc doc ) {
		// Attributes are read in constructor order name, style, size; the id is set afterwards
		// because the constructor takes none.
		FontResource font = new FontResource( XmlAttrs.getString( e, "name" ), XmlAttrs.getInt( e, "style" ), XmlAttrs.getInt( e, "size" ) );
		font.setId( XmlAttrs.getString( e, "id" ) );
		return font;
	}

	@Override
	public boolean equals( Object o ) {
		if( !( o instanceof FontResource ) ) return false;
		FontResource f = (FontResource) o;
		// The id is ignored in the comparison, and a null name equals only another null name.
		return Objects.equals( name, f.name ) && style == f.style && size == f.size;
	}

	@Override
	public int hashCode() {
		return Objects.hash( name, style, size );
	}
}
