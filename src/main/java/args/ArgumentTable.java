package args;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 보고서 인자: 넣은 순서의 이름과 값
 */
public class ArgumentTable {

	private Vector names = new Vector();
	private Hashtable values = new Hashtable();

	public void put( String name, String value ) {
		if( !values.containsKey( name ) ) {
			names.add( name );
		}
		values.put( name, value );
	}

	public Vector getNames() {
		return names;
	}

	/** 인자 값, 없으면 null */
	public String getValue( String name ) {
		return (String) values.get( name );
	}
}
