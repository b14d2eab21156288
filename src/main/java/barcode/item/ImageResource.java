/*
 * Holds one image used by a document and writes it as an Imageobj element, either embedding PNG
 * data as Base64 text, saving a PNG file beside the document, or keeping only a link path.
 * fromElement reverses this: embedded text wins, and otherwise a stored path is loaded relative to
 * the document id unless the image is a link. Unlike the other resources it does not extend
 * Resource and builds its own element. A write that saves a file changes path, so the path
 * attribute reflects the most recent save.
 */
package barcode.item;

import com.quadebex.common.util.ImageUtil;

import org.jdom.Element;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * 이미지 리소스. 원본 종류(sourceType)는 1 = 그려진 이미지, 2 = 연결 파일(경로만 보관),
 * 3 = 문서 안에 넣는 파일 이미지이다.
 */
public class ImageResource {

	private String id;
	private Image image;
	private String path = "";
	private int sourceType;
	private int pixelWidth;
	private int pixelHeight;
	private boolean encode;
	private boolean cache;
	private int dpi;
	private boolean originalSize;
	private boolean keepRatio;
	private int rotation;

	/**
	 * Shared by both public constructors and fromElement; sourceType stays 0 until one of them
	 * sets it.
	 */
	private ImageResource( String id, int width, int height, boolean encodeFlag, boolean isCache ) {
		this.id = id;
		this.pixelWidth = width;
		this.pixelHeight = height;
		this.encode = encodeFlag;
		this.cache = isCache;
	}

	/** 그려진 이미지. encodeFlag 이면 문서 안에 넣고, 아니면 문서 곁에 PNG 파일로 저장한다. */
	public ImageResource( String id, Image image, int width, int height, boolean encodeFlag, boolean isCache ) {
		this( id, width, height, encodeFlag, isCache );
		this.image = image;
		this.sourceType = 1;
	}

	/** 파일 이미지. encodeFlag 이면 지금 읽어 문서 안에 넣고(종류 3), 아니면 경로만 연결한다(종류 2). */
	public ImageResource( String id, String path, int width, int height, boolean encodeFlag, boolean isCache, int dpi ) {
		this( id, width, height, encodeFlag, isCache );
		this.path = path;
		this.dpi = dpi;
		// sourceType follows encodeFlag: true gives 3 with the pixels read right now, false gives
		// 2 and keeps only the path.
		this.sourceType = encodeFlag ? 3 : 2;
		if( encodeFlag ) {
			try {
				image = ImageUtil.loadImage( path );
			} catch( Exception e ) {
				System.out.println( "Can't load image[" + path + "]" );
			}
		}
	}

	public String getId() { return id; }

	public void setId( String id ) { this.id = id; }

	public Image getImage() { return image; }

	public void setImage( Image image ) { this.image = image; }

	/** 연결 파일의 경로, 또는 문서 곁에 저장한 파일의 문서 기준 상대 경로 */
	public String getPath() { return path; }

	public int getSourceType() { return sourceType; }

	public int getPixelWidth() { return pixelWidth; }

	public int getPixelHeight() { return pixelHeight; }

	public boolean isOriginalSize() { return originalSize; }

	public boolean isKeepRatio() { return keepRatio; }

	public int getRotation() { return rotation; }

	/**
	 * writeTo : &lt;Imageobj&gt; 를 붙인다. 이미지 데이터는 종류 3, encodeFlag, 또는 hasPageFlag(한 흐름으로 쓰는 문서)이면
	 * Base64 PNG 로 요소 안에 넣고, 그 밖의 그려진 이미지는 docId 위치에 PNG 파일로 저장한다.
	 */
	public void writeTo( Element layer, boolean hasPageFlag, String docId ) {
		Element e = new Element( "Imageobj" );
		// Type 2 never yields data; for the other types toPng returns null when there is no image
		// or conversion fails, and then only attributes are written.
		byte[] png = sourceType == 2 ? null : toPng( image );
		if( png != null ) {
			// Example: a drawn image (type 1) with encode false and hasPageFlag false is saved as
			// a file; setting either flag to true embeds the same bytes instead.
			if( sourceType == 3 || encode || hasPageFlag ) {
				e.setText( Base64.getEncoder().encodeToString( png ) );
			} else {
				try {
					String name = XmlAttrs.getImageName( docId, id );
					// The file is written to docId followed by the generated name, while path
					// keeps the name alone; fromElement later joins it to the document's docId
					// again.
					FileOutputStream out = new FileOutputStream( docId + name );
					try {
						out.write( png );
					} finally {
						out.close();
					}
					// path changes only after a successful write, so a failed save leaves the
					// earlier path in the attribute.
					path = name;
				} catch( IOException ioe ) {
					System.out.println( "Can't save Image[" + id + "]" );
				}
			}
		}
		// Attributes are set after the data step so that path carries any file name just assigned.
		XmlAttrs.setAttr( e, "id", id );
		XmlAttrs.setAttr( e, "type", sourceType );
		XmlAttrs.setAttr( e, "path", path );
		XmlAttrs.setAttr( e, "width", pixelWidth );
		XmlAttrs.setAttr( e, "height", pixelHeight );
		XmlAttrs.setAttr( e, "encode", encode );
		XmlAttrs.setAttr( e, "cache", cache );
		XmlAttrs.setAttr( e, "dpi", dpi );
		XmlAttrs.setAttr( e, "originalsize", originalSize );
		XmlAttrs.setAttr( e, "keepratio", keepRatio );
		XmlAttrs.setAttr( e, "rotation", rotation );
		layer.addContent( e );
	}

	public void writeTo( Writer writer, boolean hasPageFlag, String docId ) throws IOException {
		writer.write( toText( hasPageFlag, docId ) );
	}

	public int writeTo( OutputStream output, boolean hasPageFlag, String docId ) throws IOException {
		return XmlAttrs.write( output, toText( hasPageFlag, docId ) );
	}

	/**
	 * Serialises through a scratch Doc element, so the Writer and stream forms run the same save
	 * step as writeTo(Element), including writing a PNG file.
	 */
	private String toText( boolean hasPageFlag, String docId ) {
		Element layer = new Element( "Doc" );
		writeTo( layer, hasPageFlag, docId );
		return XmlAttrs.toText( layer.getChildren() );
	}

	/**
	 * fromElement : &lt;Imageobj&gt; 를 읽는다. 넣어 둔 데이터나 문서 곁의 파일에서 이미지를 읽고, 연결 파일은 경로만 둔다.
	 */
	public static ImageResource fromElement( Element e, UbiDoc doc ) {
		ImageResource rsrc = new ImageResource( XmlAttrs.getString( e, "id" ), XmlAttrs.getInt( e, "width" ), XmlAttrs.getInt( e, "height" ),
				XmlAttrs.getBoolean( e, "encode" ), XmlAttrs.getBoolean( e, "cache" ) );
		rsrc.sourceType = XmlAttrs.getInt( e, "type" );
		rsrc.path = XmlAttrs.getString( e, "path" );
		rsrc.dpi = XmlAttrs.getInt( e, "dpi" );
		rsrc.originalSize = XmlAttrs.getBoolean( e, "originalsize" );
		rsrc.keepRatio = XmlAttrs.getBoolean( e, "keepratio" );
		rsrc.rotation = XmlAttrs.getInt( e, "rotation" );
		// getTextTrim gives an empty string when nothing was embedded, which selects the file
		// branch.
		String data = e.getTextTrim();
		try {
			if( data.length() > 0 ) {
				rsrc.image = ImageIO.read( new ByteArrayInputStream( Base64.getDecoder().decode( data ) ) );
			} else if( rsrc.sourceType != 2 && rsrc.path.length() > 0 ) {
				rsrc.image = ImageUtil.loadImage( doc.docId + rsrc.path );
			}
		} catch( Exception ex ) {
			System.out.println( "Can't load image[" + rsrc.id + "]: " + ex.getMessage() );
		}
		return rsrc;
	}

	/** 이미지를 PNG 바이트로 만든다. 크기를 모르는 이미지는 null */
	private static byte[] toPng( Image img ) {
		if( img == null ) return null;
		try {
			BufferedImage bi;
			// A BufferedImage is encoded as is; any other image is drawn onto a new ARGB buffer of
			// its own size first.
			if( img instanceof BufferedImage ) {
				bi = (BufferedImage) img;
			} else {
				// prepare runs before the size is read; a non-positive width or height makes the
				// BufferedImage constructor throw, which the catch below turns into null.
				ImageUtil.prepare( img );
				bi = new BufferedImage( img.getWidth( null ), img.getHeight( null ), BufferedImage.TYPE_INT_ARGB );
				Graphics2D g = bi.createGraphics();
				g.drawImage( img, 0, 0, null );
				g.dispose();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write( bi, "png", out );
			return out.toByteArray();
		} catch( Exception e ) {
			return null;
		}
	}
}
