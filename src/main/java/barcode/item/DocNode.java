package barcode.item;

import org.jdom.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * 문서를 이루는 노드(문서, 헤더, 리소스, 페이지)의 기본 클래스이다.
 * writeTo(Element) 가 쓰는 요소를 Writer 와 OutputStream 에도 같은 XML 로 쓴다.
 */
public abstract class DocNode {

	String nodeName;

	protected DocNode( String nodeName ) {
		this.nodeName = nodeName;
	}

	/**
	 * acceptChild : 주어진 노드를 이 노드 아래에 둘 수 있는지 여부이다.
	 */
	public boolean acceptChild( DocNode docNode ) {
		return true;
	}

	/**
	 * writeTo : 이 노드를 주어진 요소 아래에 기록한다.
	 */
	public abstract void writeTo( Element layer );

	/**
	 * writeTo : writeTo(Element) 와 같은 XML 을 출력한다.
	 */
	public void writeTo( Writer writer ) throws IOException {
		writer.write( toText() );
	}

	/**
	 * writeTo : writeTo(Element) 와 같은 XML 을 UTF-8 로 출력하고 바이트 수를 반환한다.
	 */
	public int writeTo( OutputStream output ) throws IOException {
		return XmlAttrs.write( output, toText() );
	}

	String toText() {
		Element layer = new Element( "Doc" );
		writeTo( layer );
		return XmlAttrs.toText( layer.getChildren() );
	}
}
