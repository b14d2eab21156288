package barcode.item;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 키와 리소스를 넣은 순서대로 보관하는 표이다.
 */
public class ResourceTable {

	private Vector keys = new Vector();
	private Hashtable values = new Hashtable();

	public int size() {
		return keys.size();
	}

	public String keyAt( int index ) {
		return (String) keys.elementAt( index );
	}

	public Object valueAt( int index ) {
		return values.get( keys.elementAt( index ) );
	}

	/** 새 키는 끝에 붙고, 있는 키는 자리를 지킨 채 값만 바뀐다. */
	public void put( String key, Object value ) {
		if( !values.containsKey( key ) ) {
			keys.addElement( key );
		}
		values.put( key, value );
	}

	/** 같은 값(equals)을 가진 첫 리소스의 키, 없으면 null */
	public String keyOf( Object value ) {
		for( int i = 0; i < keys.size(); i++ ) {
			if( value.equals( valueAt( i ) ) ) {
				return keyAt( i );
			}
		}
		return null;
	}

	public Object get( String key ) {
		return key == null ? null : values.get( key );
	}

	public void remove( String key ) {
		keys.removeElement( key );
		values.remove( key );
	}

	public void clear() {
		keys.clear();
		values.clear();
	}
}
