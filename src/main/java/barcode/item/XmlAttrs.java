package barcode.item;

import com.quadebex.common.util.StrUtil;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * XML 속성을 쓰고 읽는 도구이다. null 값은 속성을 쓰지 않고, 없는 속성은 기본값으로 읽는다.
 */
public class XmlAttrs {

	public static void setAttr( Element e, String name, String value ) {
		if( value != null ) {
			e.setAttribute( name, value );
		}
	}

	public static void setAttr( Element e, String name, int value ) {
		e.setAttribute( name, Integer.toString( value ) );
	}

	public static void setAttr( Element e, String name, boolean value ) {
		e.setAttribute( name, String.valueOf( value ) );
	}

	public static void setAttr( Element e, String name, double value ) {
		e.setAttribute( name, Double.toString( value ) );
	}

	/** 색을 ARGB 정수로 쓴다. */
	static void setColor( Element e, String name, Color color ) {
		if( color != null ) {
			setAttr( e, name, color.getRGB() );
		}
	}

	/** 속성값, 요소나 속성이 없으면 null */
	public static String getString( Element e, String name ) {
		return e == null ? null : e.getAttributeValue( name );
	}

	public static int getInt( Element e, String name ) {
		return getInt( e, name, 0 );
	}

	public static int getInt( Element e, String name, int def ) {
		String value = getString( e, name );
		try {
			return value == null ? def : Integer.parseInt( value.trim() );
		} catch( NumberFormatException nfe ) {
			return def;
		}
	}

	public static double getDouble( Element e, String name ) {
		String value = getString( e, name );
		try {
			return value == null ? 0 : Double.parseDouble( value.trim() );
		} catch( NumberFormatException nfe ) {
			return 0;
		}
	}

	/** "1" 과 "true" 는 true, 그 밖은 false */
	public static boolean getBoolean( Element e, String name ) {
		String value = getString( e, name );
		return value != null && ( value.trim().equals( "1" ) || value.trim().equalsIgnoreCase( "true" ) );
	}

	static Color getColor( Element e, String name ) {
		return getString( e, name ) == null ? null : new Color( getInt( e, name ), true );
	}

	/**
	 * 문서 곁에 저장할 항목 이미지의 상대 파일명을 만든다. 글자, 숫자, '_', '-' 밖의 문자는 '_' 로 바뀐다.
	 */
	public static String getImageName( String docId, String itemName ) {
		String name = StrUtil.isEmpty( itemName ) ? "image" : itemName.replaceAll( "[^\\p{L}\\p{N}_\\-]", "_" );
		return name + ".png";
	}

	/** 요소들을 한 줄씩 XML 문자열로 만든다. */
	static String toText( List elements ) {
		XMLOutputter outputter = new XMLOutputter();
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < elements.size(); i++ ) {
			sb.append( outputter.outputString( (Element) elements.get( i ) ) ).append( '\n' );
		}
		return sb.toString();
	}

	/** 요소의 속성을 시작 태그 안에 쓸 형태(name="value" ...)로 만든다. */
	static String attrText( Element e ) {
		StringBuffer sb = new StringBuffer();
		List attrs = e.getAttributes();
		for( int i = 0; i < attrs.size(); i++ ) {
			Attribute attr = (Attribute) attrs.get( i );
			sb.append( attr.getName() ).append( "=\"" ).append( StrUtil.escapeXml( attr.getValue() ) ).append( "\" " );
		}
		return sb.toString();
	}

	/** 문자열을 UTF-8 로 쓰고 바이트 수를 반환한다. */
	static int write( OutputStream output, String text ) throws IOException {
		byte[] buffer = text.getBytes( "UTF-8" );
		output.write( buffer );
		return buffer.length;
	}
}
