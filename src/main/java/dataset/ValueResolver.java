package dataset;

import com.quadebex.viewer.report.Report;

import model.MetaEntry;

import java.util.Vector;

/**
 * 보고서의 메타 자료 값을 찾는다.
 */
public class ValueResolver {

	/**
	 * resolve : key 의 메타 자료 행 [행][열]을 반환한다. 자료가 없으면 null
	 *
	 * @param params 찾는 조건 (메타 자료 표는 조건 없이 모든 행을 준다)
	 */
	public String[][] resolve( Report report, String key, Vector params ) {
		if( report.getMetaTable() == null ) return null;
		MetaEntry entry = (MetaEntry) report.getMetaTable().get( key );
		return entry == null ? null : entry.getRows();
	}
}
