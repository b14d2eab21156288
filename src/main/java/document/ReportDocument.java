package document;

/**
 * 보고서 문서(저장, 불러오기, 페이지 그리기를 하는 문서)의 표시
 */
public interface ReportDocument {
}
