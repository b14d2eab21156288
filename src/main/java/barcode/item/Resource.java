package barcode.item;

import org.jdom.Element;

/**
 * 키(id)로 찾는 문서 리소스(글꼴, 선, 색, 테두리)이다. 값이 같은 리소스는 equals 가 true 이다.
 */
abstract class Resource extends DocNode {

	private String id = "";

	Resource( String nodeName ) {
		super( nodeName );
	}

	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	/** 키를 뺀 값 속성을 쓴다. */
	abstract void writeAttrs( Element e );

	@Override
	public void writeTo( Element layer ) {
		Element e = new Element( nodeName );
		XmlAttrs.setAttr( e, "id", id );
		writeAttrs( e );
		layer.addContent( e );
	}

	/** 다른 문서에서 옮겨 온 키에 문서 번호를 붙인다. */
	static String offsetKey( int offset, String key ) {
		return key == null || key.length() == 0 ? key : offset + "_" + key;
	}
}
