package barcode.item;

/**
 * 항목이 값을 기대는 보고서 노드이다.
 */
public interface ReportNode {

	/** 노드의 이름 */
	String getName();
}
