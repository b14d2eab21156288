/*
 * Describes a cell border as six line-resource keys, written as attributes and read back in one
 * fixed side order. Merging documents rewrites each key through the shared offset helper, and
 * equality looks at the keys alone, so two borders with the same sides match whatever their ids.
 */
package barcode.item;

import org.jdom.Element;

import java.util.Arrays;

/**
 * 테두리 리소스: 위, 아래, 왼쪽, 오른쪽, 내림 대각선, 올림 대각선의 선 리소스 키
 */
public class BorderResource extends Resource {

	/**
	 * Attribute names in the same order as the lines array; writeAttrs and fromElement both rely
	 * on index i meaning the same side in each.
	 */
	private static final String[] NAMES = { "top", "bottom", "left", "right", "diagonaldown", "diagonalup" };

	private String[] lines;

	public BorderResource( String top, String bottom, String left, String right, String diagonalDown, String diagonalUp ) {
		super( "Borderobj" );
		lines = new String[] { top, bottom, left, right, diagonalDown, diagonalUp };
	}

	public String getTop() { return lines[0]; }

	public String getBottom() { return lines[1]; }

	public String getLeft() { return lines[2]; }

	public String getRight() { return lines[3]; }

	public String getDiagonalDown() { return lines[4]; }

	public String getDiagonalUp() { return lines[5]; }

	/** key 가 이 테두리의 한 변의 선 키이면 true */
	boolean usesLine( String key ) {
		// Uses equals on each side, so a null key matches a border that has at least one side
		// without a line key.
		return Arrays.asList( lines ).contains( key );
	}

	/** 문서를 합칠 때 선 키에 문서 번호를 붙인다. */
	public void setOffset( int offset ) {
		// Rewrites all six keys in place, diagonals included, including sides whose key is null.
		for( int i = 0; i < lines.length; i++ ) {
			lines[i] = offsetKey( offset, lines[i] );
		}
	}

	@Override
	void writeAttrs( Element e ) {
		for( int i = 0; i < NAMES.length; i++ ) {
			XmlAttrs.setAttr( e, NAMES[i], lines[i] );
		}
	}

	public static BorderResource fromElement( Element e, UbiDoc doc ) {
		String[] v = new String[NAMES.length];
		for( int i = 0; i < NAMES.length; i++ ) {
			v[i] = XmlAttrs.getString( e, NAMES[i] );
		}
		BorderResource border = new BorderResource( v[0], v[1], v[2], v[3], v[4], v[5] );
		border.setId( XmlAttrs.getString( e, "id" ) );
		return border;
	}

	@Override
	public boolean equals( Object o ) {
		// The id is not compared, so two borders read with different ids but the same six keys are
		// equal and hash alike.
		return o instanceof BorderResource && Arrays.equals( lines, ( (BorderResource) o ).lines );
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode( lines );
	}
}
