package barcode.item;

import java.util.Vector;

/**
 * 페이지 또는 항목의 목록이다. 범위 밖의 번호는 null 을 반환한다.
 */
public class PageList extends Vector {

	@Override
	public Object get( int index ) {
		if( index < 0 || index >= size() ) {
			return null;
		}
		return super.get( index );
	}
}
