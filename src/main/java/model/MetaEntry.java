package model;

import java.util.Vector;

/**
 * 메타 자료 하나: 열(ArgumentValue)과 행 값
 */
public class MetaEntry {

	private Vector columns;
	private String[][] rows;

	public MetaEntry( Vector columns, String[][] rows ) {
		this.columns = columns;
		this.rows = rows;
	}

	public Vector getColumns() {
		return columns;
	}

	/** 이름이 name 인 열의 번호, 없으면 -1 */
	public int indexOf( String name ) {
		for( int i = 0; i < columns.size(); i++ ) {
			if( ( (ArgumentValue) columns.elementAt( i ) ).getName().trim().equals( name ) ) {
				return i;
			}
		}
		return -1;
	}

	/** 행 값 [행][열] */
	public String[][] getRows() {
		return rows;
	}
}
