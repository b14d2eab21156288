package barcode.item;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;
import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.barcode.BarCode;
import com.quadebex.viewer.report.barcode.DataMatrix;
import com.quadebex.viewer.report.barcode.PDF417;
import com.quadebex.viewer.report.barcode.QRCode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A report item that draws either a generated barcode or a loaded image. Whether loadedImage is
 * null decides which set of attributes every serializer writes and which fields matter.
 */
public class BarcodeItem extends ReportItem {

	/**
	 * 바코드 텍스트 출력 여부이다.
	 */
	private boolean textVisible;

	/**
	 * 바코드의 종류를 나타낸다.
	 */
	private int barcodeType;

	/**
	 * 바코드의 세부 종류를 나타낸다.
	 */
	private String subType;

	/*
	 * 바코드의 표시방향을 나타낸다.
	 */
	private int rotate;

	/**
	 * 바코드에 기록할 자료를 기록한 문자열이다.
	 */
	private String barcodeText;

	/**
	 * 바코드 텍스트 폰트의 ID이다.
	 */
	private String textFontId;

	//
	// 바코드 텍스트 관련 자료
	//

	/**
	 * 바코드 텍스트의 수평 정렬값
	 */
	private int halign;

	/**
	 * 바코드 텍스트의 수직 정렬값
	 */
	private int valign;

	/*
	 * DataMatrix 바코드 관련 멤버변수
	 */
	/* Data Matrix 기본 셀 크기 */
	private int dataMatrixCellSize = 3;

	/*
	 * QrCode 관련 멤버변수
	 */
	/* QR Code 셀 크기 */
	private int qrcodeCellSize = 2;

	/** 바코드 텍스트 색상의 ID이다. */
	private String textColorId;

	/** PDF417 바코드의 열 개수이다. */
	private int pdfColumns = 5;

	/* MaxiCode 모드 */
	private int maxicodeMode = 2;

	/* codabar 시작 문자 */
	private String codabarStartChar = "A";

	/* codabar 종료 문자 */
	private String codabarStopChar = "B";

	/* codabar 체크섬 */
	private int codabarChecksum = 1;

	/* 바코드 테두리 색상의 ID */
	private String barBorderId;

	/* 이미지 로드 타입(1: 이미지를 로드한 경우) */
	private int loadType = 0;

	// 체크심볼 여부
	private boolean checkCharacter = false;

	/** 로드된 이미지 파일명 */
	private String loadSrc = "";

	/**
	 * 이미지 객체를 참조한다.
	 */
	private Image loadedImage = null;

	/**
	 * 바의 가로,세로 비율이다.
	 */
	private double barWidthScale = 1.0;

	/**
	 * 바의 높이 옵션이다.
	 */
	private int barHeightOption = 0;

	/**
	 * 바의 높이 비율이다.
	 */
	private double barHeightScale = 1.0;

	/**
	 * QR Code의 에러 정정 수준이다.
	 */
	private String qrcodeErrorCorrection = "M";

	/**
	 * 인코딩 모드이다.
	 */
	private String encodeMode = "UTF-8";

	private BarCode barCode;

	private PDF417 pdf417;

	private DataMatrix dataMatrix;

	/**
	 * QR Code 바코드 객체이다.
	 */
	private QRCode qrCode;

	/**
	 * GS1 타입 바코드 여부
	 */
	private boolean gs1 = false;

	/**
	 * 기본 바코드 아이템을 생성한다.
	 */
	public BarcodeItem() {
		// Used by fromXml. The fields keep their declared defaults until readXml and the attribute
		// reads fill them.
		super("UbiBarcodeItem");
	}

	public BarcodeItem(UbiDoc doc, String name, int locX, int locY, int width,
			int height, String borderId, String fontId, boolean visible,
			boolean locked, boolean printable, String barColorId,
			String backColorId, String attrId, int barcodeType, String subType,
			int rotate, String strBarcodeText,
			String textColorId, String textFontId,
			int halign, int valign, boolean textVisible,
			String barBorderId, double barWidthScale, double barHeightScale, int barHeightOption,
			String qrcodeErrorCorrection, int qrcodeCellSize, String codabarStartChar, String codabarStopChar,
			int codabarChecksum, boolean checkCharacter, String encodeMode,
			int dataMatrixCellSize, boolean gs1, int maxicodeMode,
			int pdfColumns) {

		super("UbiBarcodeItem", "", name, locX, locY, width, height, borderId,
				fontId, visible, locked, printable, barColorId, backColorId,
				attrId); // 부모 클래스의 생성자를 호출.

		this.barcodeType = barcodeType;
		this.subType = subType;
		this.rotate = rotate;
		this.barcodeText = strBarcodeText;
		this.textColorId = textColorId;
		this.textFontId = textFontId;
		this.halign = halign;
		this.valign = valign;
		this.textVisible = textVisible;
		this.barBorderId = barBorderId;
		this.barWidthScale = barWidthScale;
		this.barHeightScale = barHeightScale;
		this.pdfColumns = pdfColumns;
		this.barHeightOption = barHeightOption;
		this.qrcodeErrorCorrection = qrcodeErrorCorrection;
		this.qrcodeCellSize = qrcodeCellSize;
		this.codabarStartChar = codabarStartChar;
		this.codabarStopChar = codabarStopChar;
		this.codabarChecksum = codabarChecksum;
		this.dataMatrixCellSize = dataMatrixCellSize;
		this.gs1 = gs1;
		this.encodeMode = encodeMode;
		this.maxicodeMode = maxicodeMode;
		this.checkCharacter = checkCharacter;
		barCode = null;
		pdf417 = null;
		dataMatrix = null;
		qrCode = null;
		// The doc must be set before the create calls, because each of them looks up colors and
		// the font through getDoc().
		setDoc(doc);
		// All four encoder objects are built whatever barcodeType is. Each copies the current
		// field values, so later field changes do not reach them.
		createBarCode();
		createPdf417();
		createDataMatrix();
		createQrCode();

	} // 바코드 생성자

	/** 바코드 생성시 이미지를 로드해서 쓸 경우의 생성자. */
	public BarcodeItem(UbiDoc doc, String name, int locX, int locY, int width,
			int height, String borderId, String fontId, boolean visible,
			boolean locked, Image loadedImage,
			boolean printable, String barColorId,
			String backColorId, String attrId,
			String barcodeText, String textColorId, String textFontId, String barBorderId) {

		super("UbiBarcodeItem", "", name, locX, locY, width, height, borderId,
				fontId, visible, locked, printable, barColorId, backColorId,
				attrId);

		// This constructor builds no encoder objects, so getLinearPainter, getStackedPainter,
		// getMatrixPainter and getQrCodePainter return null for such an item. With an image the render
		// mode is 1 from the start, so the item is drawn as that image.
		this.loadedImage = loadedImage;
		this.loadType = (loadedImage != null) ? 1 : 0;

		this.barcodeText = barcodeText;

		this.barBorderId = barBorderId;

		this.textColorId = textColorId;
		this.textFontId = textFontId;

		/* Item에 doc 설정 */
		setDoc(doc);

	}

	/**
	 * 항상 false를 반환한다.
	 *
	 * @param node
	 *            노드 객체(이 경우엔 아무 역할을 하지 않는다.)
	 * @return false
	 */
	@Override
	final boolean isDependentOn(ReportNode node) {
		return false;
	}

	/**
	 * XML 엘리먼트를 생성한다.
	 *
	 * @param e
	 *            XML 엘리먼트
	 */
	@Override
	final void toXml(Element e) {

		/* Png이미지를 File로 저장하기 위한 변수 */
		byte[] baImage;
		ByteArrayOutputStream baOutputStream;
		FileOutputStream fiosSave = null;

		Element item = new Element("Item");
		e.addContent(item);
		super.toXml(item);

		Element barcode = new Element("Barcode");
		item.addContent(barcode);

		barcode.setText(barcodeText);

		/* 로드된 이미지가 없으면 바코드 속성을 기록 */
		if (loadedImage == null) {
			/* 바코드 표준정의 */
			XmlAttrs.setAttr(barcode, "type", barcodeType);
			/* 확장형 바코드 종류 */
			XmlAttrs.setAttr(barcode, "subtype", subType);
			/* 바코드 회전각 */
			XmlAttrs.setAttr(barcode, "rotate", rotate);
			/* 바코드 텍스트 색상 */
			XmlAttrs.setAttr(barcode, "fontcolorid", textColorId);
			/* 바코드 텍스트 폰트 설정 */
			XmlAttrs.setAttr(barcode, "fontid", textFontId);
			/* 수평 정렬값 */
			XmlAttrs.setAttr(barcode, "halign", halign);
			/* 수직 정렬값 */
			XmlAttrs.setAttr(barcode, "valign", valign);
			/* 바코드 텍스트 출력 유무 */
			XmlAttrs.setAttr(barcode, "textvisible", textVisible);
			/* 바코드 테두리 색상 */
			XmlAttrs.setAttr(barcode, "borderid", barBorderId);
			/* 바코드 가로,세로 비율 */
			XmlAttrs.setAttr(barcode, "barwidthscale", barWidthScale);
			/* 바코드 높이 비율 */
			XmlAttrs.setAttr(barcode, "barheightscale", barHeightScale);
			/* PDF417 column number */
			XmlAttrs.setAttr(barcode, "pdfcolumns", pdfColumns);
			/* 바코드 높이 */
			XmlAttrs.setAttr(barcode, "barheightoption", barHeightOption);
			/* QRCODE Error */
			XmlAttrs.setAttr(barcode, "qrcodeerrorcorrection", qrcodeErrorCorrection);
			/* QRCODE cell size */
			XmlAttrs.setAttr(barcode, "qrcodecellsize", qrcodeCellSize);
			/* 바의 가로, 세로 비율 */
			XmlAttrs.setAttr(barcode, "barwidthscale", barWidthScale);
			/* 바코드 높이 비율 */
			XmlAttrs.setAttr(barcode, "barheightscale", barHeightScale);
			/* 바코드 높이 */
			XmlAttrs.setAttr(barcode, "barheightoption", barHeightOption);
			/* QRCODE Error */
			XmlAttrs.setAttr(barcode, "qrcodeerrorcorrection", qrcodeErrorCorrection);
			/* QRCODE cell size */
			XmlAttrs.setAttr(barcode, "qrcodecellsize", qrcodeCellSize);
			/* 인코딩 모드 */
			XmlAttrs.setAttr(barcode, "encodemode", encodeMode);
			/* CodeBar Start char */
			XmlAttrs.setAttr(barcode, "codabarstartchar", codabarStartChar);
			/* CodeBar Stop char */
			XmlAttrs.setAttr(barcode, "codabarstopchar", codabarStopChar);
			/* CodeBar Checksum */
			XmlAttrs.setAttr(barcode, "codabarchecksum", codabarChecksum);
			/* 체크심볼 관련 */
			XmlAttrs.setAttr(barcode, "checksum", checkCharacter);
			/* DataMatrix cell size */
			XmlAttrs.setAttr(barcode, "datamatrixcellsize", dataMatrixCellSize);
			/* DataMatrix GS1타입 */
			XmlAttrs.setAttr(barcode, "isgs1", gs1);
			/* MaxiCode 모드 */
			XmlAttrs.setAttr(barcode, "maxicodemode", maxicodeMode);
		}

		/* 바코드에 그림파일이 로드된 경우 */
		else {

			// loadType is set to 1 on the item itself, not only in the output. It stays 1 after
			// the save and is what getRenderMode returns.
			loadType = 1;

			baImage = null;
			try {
				if (loadedImage != null) {
					baOutputStream = new ByteArrayOutputStream();
					// The image is encoded to PNG in memory first, so a failure here leaves
					// baImage null and no file is created.
					ImageEncoder encoder = ImageCodec.createImageEncoder(
							"PNG", baOutputStream, new PNGEncodeParam.RGB());
					if (loadedImage instanceof BufferedImage) {
						encoder.encode((BufferedImage)loadedImage);
					} else {
						// An Image that is not a BufferedImage is drawn into an ARGB buffer before
						// encoding. If its size is not known yet, getWidth(null) returns -1, the
						// BufferedImage constructor throws, and the catch leaves baImage null.
						BufferedImage bi = new BufferedImage(loadedImage.getWidth(null),
								loadedImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
						Graphics2D g2d = bi.createGraphics();
						g2d.drawImage(loadedImage, 0, 0, null);
						g2d.dispose();
						encoder.encode(bi);
					}
					baOutputStream.close();
					baImage = baOutputStream.toByteArray();
				}
			} catch (Exception eEncode) {
				System.out.println("Can't save Image[" + getName() + "]");
			}
			// Without encoded bytes, no loadsrc attribute is written, but loadtype is still
			// written as 1 below.
			if (baImage != null) {
				try {

					String strDocId = getDoc().docId;
					String strItemName = getName();
					loadSrc = XmlAttrs.getImageName(strDocId,
							strItemName);

					// The path is docId with the generated name appended, and no separator is
					// added between them. fromXml rebuilds the path the same way, so both must
					// keep the same form.
					String strFileFullName = strDocId + loadSrc;
					fiosSave = new FileOutputStream(strFileFullName);
					fiosSave.write(baImage);
					XmlAttrs.setAttr(barcode, "loadsrc", loadSrc);
				} catch (Exception eSave) {
					System.out.println("Can't save Image[" + getName() + "]");
				} finally {
					try {
						if (fiosSave != null)
							fiosSave.close();
					} catch (Exception eSaveIO) {
					}
					;
				}
			}
		}
		// Written after both branches so it reflects the image case set just above.
		XmlAttrs.setAttr(barcode, "loadtype", loadType);

		XmlAttrs.setAttr(barcode, "borderid", barBorderId);

	}

	/**
	 * 필드에 대한 XML문자를 생성하여 출력한다.
	 *
	 * @param wr
	 *            데이터를 쓰기 위한 출력 스트림
	 */
	@Override
	final void writeXml(Writer wr, boolean fontRevision) throws IOException {
		ByteArrayOutputStream baOutputStream;
		FileOutputStream fiosSave = null;

		wr.write("<Item ");
		super.writeXmlAttrs(wr);
		wr.write(">\n");
		wr.write("<Barcode ");

		byte baImage[] = null;

		// The barcode attributes are written only when no image is loaded. The image branch writes
		// loadsrc instead.
		if (loadedImage == null) {
			wr.write("type=\"" + barcodeType + "\" ");
			wr.write("subtype=\"" + subType + "\" ");
			wr.write("rotate=\"" + rotate + "\" ");
			wr.write("fontcolorid=\"" + this.textColorId + "\" ");
			wr.write("fontid=\"" + textFontId + "\" ");
			wr.write("halign=\"" + halign + "\" ");
			wr.write("valign=\"" + valign + "\" ");
			wr.write("textvisible=\""
					+ ((textVisible) ? "1" : "0") + "\" ");
			/* 바의 비율 */
			wr.write("barwidthscale=\"" + barWidthScale + "\" ");
			wr.write("barheightscale=\"" + barHeightScale + "\" ");
			/* PDF417의 데이터 열 수 */
			wr.write("pdfcolumns=\"" + pdfColumns + "\" ");

			wr.write("barheightoption=\"" + barHeightOption + "\" ");
			wr.write("qrcodeerrorcorrection=\"" + qrcodeErrorCorrection + "\" ");
			wr.write("qrcodecellsize=\"" + qrcodeCellSize + "\" ");
			/* DataMatrix의 EncodeMode */
			wr.write("encodemode=\"" + encodeMode + "\" ");
			/* CodaBar CodeStart char */
			wr.write("codabarstartchar=\"" + codabarStartChar + "\" ");
			/* CodaBar CodeStop char */
			wr.write("codabarstopchar=\"" + codabarStopChar + "\" ");
			/* CodaBar Checksum */
			wr.write("codabarchecksum=\"" + codabarChecksum + "\" ");
			/* 체크심볼 관련 */
			wr.write("checksum=\"" + checkCharacter + "\" ");
			/* DataMatrix cell Size */
			wr.write("datamatrixcellsize=\"" + dataMatrixCellSize + "\" ");
			/* DataMatrix GS1 타입 */
			wr.write("isgs1=\"" + gs1 + "\" ");
			/* MaxiCode 모드 */
			wr.write("maxicodemode=\"" + maxicodeMode + "\" ");

		} else {

			// Same as toXml: this save permanently marks the item as image-loaded.
			loadType = 1;

			baImage = null;

			try {
				if (loadedImage != null) {

					baOutputStream = new ByteArrayOutputStream();

					ImageEncoder encoder = ImageCodec.createImageEncoder(
							"PNG", baOutputStream, new PNGEncodeParam.RGB());
					if (loadedImage instanceof BufferedImage) {
						encoder.encode((BufferedImage)loadedImage);
					} else {
						BufferedImage bi = new BufferedImage(loadedImage.getWidth(null),
								loadedImage.getHeight(null),                                        BufferedImage.TYPE_INT_ARGB);
						Graphics2D g2d = bi.createGraphics();
						g2d.drawImage(loadedImage, 0, 0, null);
						g2d.dispose();
						encoder.encode(bi);
					}
					baOutputStream.close();
					baImage = baOutputStream.toByteArray();
				}
			} catch (Exception e) {
				System.out.println("Can't save Image[" + getName() + "]");
			}

			if (baImage != null) {
				try {

					String strDocId = getDoc().docId;
					String strItemName = getName();
					loadSrc = XmlAttrs.getImageName(strDocId,
							strItemName);

					String strFileFullName = strDocId + loadSrc;
					fiosSave = new FileOutputStream(strFileFullName);
					fiosSave.write(baImage);
					wr.write("loadsrc=\"" + loadSrc + "\" ");
				} catch (Exception eSave) {
					System.out.println("Can't save Image[" + getName() + "]");
				} finally {
					try {
						if (fiosSave != null)
							fiosSave.close();
					} catch (Exception eSaveIO) {
					}
					;
				}
			}
		}

		wr.write("loadtype=\"" + loadType + "\" ");

		// This attribute closes the Barcode start tag, so any new attribute must be written before
		// this line.
		wr.write("borderid=\"" + barBorderId + "\">");

		// The barcode data becomes the element text, after all attributes.
		wr.write(StrUtil.escapeXml(barcodeText));
		wr.write("</" + "Barcode" + ">\n");

		wr.write("</Item>\n");

	}

	/**
	 * 필드에 대한 XML문자를 생성하여 출력한다.
	 *
	 * @param out
	 *            데이터를 쓰기 위한 출력 스트림
	 * @return 출력한 바이트 수
	 */
	@Override
	final long writeXmlStream(OutputStream out, boolean fontRevision)
			throws IOException {
		ByteArrayOutputStream baOutputStream;
		FileOutputStream fiosSave = null;

		String text = "";
		int totallen = 0;
		byte[] data;
		// "<Item " is written at once so that the parent's attribute stream follows it directly.
		// Everything after that is buffered in text and written in one call.
		text += "<Item ";
		// The length counts UTF-8 bytes, not characters. For example, a Hangul character adds 3 to
		// totallen.
		data = text.getBytes("UTF-8");
		out.write(data);
		totallen += data.length;
		text = "";

		// The parent reports how many bytes it wrote, and that count is added to the total.
		totallen += super.writeXmlAttrsStream(out);
		text += ">\n";
		text += "<Barcode ";

		byte baImage[] = null;

		// The barcode attributes are added only when no image is loaded. The image branch adds
		// loadsrc instead.
		if (loadedImage == null) {
			text += "type=\"" + barcodeType + "\" ";
			text += "subtype=\"" + subType + "\" ";
			text += "rotate=\"" + rotate + "\" ";
			text += "fontcolorid=\"" + this.textColorId + "\" ";
			text += "fontid=\"" + textFontId + "\" ";
			text += "halign=\"" + halign + "\" ";
			text += "valign=\"" + valign + "\" ";
			text += "textvisible=\""
					+ ((textVisible) ? "1" : "0") + "\" ";
			/* 바의 비율 */
			text += "barwidthscale=\"" + barWidthScale + "\" ";
			text += "barheightscale=\"" + barHeightScale + "\" ";
			/* PDF417의 데이터 열 수 */
			text += "pdfcolumns=\"" + pdfColumns + "\" ";

			text += "barheightoption=\"" + barHeightOption + "\" ";
			text += "qrcodeerrorcorrection=\"" + qrcodeErrorCorrection + "\" ";
			text += "qrcodecellsize=\"" + qrcodeCellSize + "\" ";
			/* DataMatrix의 EncodeMode */
			text += "encodemode=\"" + encodeMode + "\" ";
			/* CodaBar CodeStart char */
			text += "codabarstartchar=\"" + codabarStartChar + "\" ";
			/* CodaBar CodeStop char */
			text += "codabarstopchar=\"" + codabarStopChar + "\" ";
			/* CodaBar Checksum */
			text += "codabarchecksum=\"" + codabarChecksum + "\" ";
			/* 체크심볼 관련 */
			text += "checksum=\"" + checkCharacter + "\" ";
			/* DataMatrix cell Size */
			text += "datamatrixcellsize=\"" + dataMatrixCellSize + "\" ";
			/* DataMatrix GS1 타입 */
			text += "isgs1=\"" + gs1 + "\" ";
			/* MaxiCode 모드 */
			text += "maxicodemode=\"" + maxicodeMode + "\" ";

		} else {

			// Same as toXml: this save permanently marks the item as image-loaded.
			loadType = 1;

			baImage = null;

			try {
				if (loadedImage != null) {

					baOutputStream = new ByteArrayOutputStream();

					ImageEncoder encoder = ImageCodec.createImageEncoder(
							"PNG", baOutputStream, new PNGEncodeParam.RGB());
					if (loadedImage instanceof BufferedImage) {
						encoder.encode((BufferedImage)loadedImage);
					} else {
						BufferedImage bi = new BufferedImage(loadedImage.getWidth(null),
								loadedImage.getHeight(null),                                        BufferedImage.TYPE_INT_ARGB);
						Graphics2D g2d = bi.createGraphics();
						g2d.drawImage(loadedImage, 0, 0, null);
						g2d.dispose();
						encoder.encode(bi);
					}
					baOutputStream.close();
					baImage = baOutputStream.toByteArray();
				}
			} catch (Exception e) {
				System.out.println("Can't save Image[" + getName() + "]");
			}

			if (baImage != null) {
				try {

					String strDocId = getDoc().docId;
					String strItemName = getName();
					loadSrc = XmlAttrs.getImageName(strDocId,
							strItemName);

					String strFileFullName = strDocId + loadSrc;
					fiosSave = new FileOutputStream(strFileFullName);
					fiosSave.write(baImage);
					text += "loadsrc=\"" + loadSrc + "\" ";
				} catch (Exception eSave) {
					System.out.println("Can't save Image[" + getName() + "]");
				} finally {
					try {
						if (fiosSave != null)
							fiosSave.close();
					} catch (Exception eSaveIO) {
						eSaveIO.printStackTrace();
					}
				}
			}
		}

		text += "loadtype=\"" + loadType + "\" ";

		// This attribute closes the Barcode start tag, so any new attribute must be added to text
		// before this line.
		text += "borderid=\"" + barBorderId + "\">";

		// The barcode data becomes the element text, after all attributes.
		text += StrUtil.escapeXml(barcodeText);
		text += "</" + "Barcode" + ">\n";
		text += "</Item>\n";
		// The returned total equals the bytes written to out: the Item tag, the parent attributes,
		// and this buffer.
		data = text.getBytes("UTF-8");
		out.write(data);
		totallen += data.length;
		return totallen;
	}

	/**
	 * XML 엘리먼트에서 필드객체를 생성한다.
	 *
	 * @param item
	 *            Item XML Node(Element)
	 * @param doc
	 *            문서 객체
	 * @return 생성된 바코드 아이템
	 */
	final static ReportItem fromXml(Element item, UbiDoc doc) {

		BarcodeItem barcode = new BarcodeItem();
		barcode.setDoc(doc);

		// Element의 채우고.
		ReportItem.readXml(barcode, item);

		// Barcode 바코드의 Element를 "Barcode"의 명칭으로 받아서.
		Element bar = item.getChild("Barcode");

		// 바코드의 종류
		barcode.barcodeType = XmlAttrs.getInt(bar, "type");
		// 확장형 바코드의 종류
		barcode.subType = XmlAttrs.getString(bar, "subtype");
		// 회전각
		barcode.rotate = XmlAttrs.getInt(bar, "rotate");
		// 바코드에 그려지는 text
		barcode.barcodeText = bar.getText();

		/* 바코드 텍스트 폰트, 색상 속성 */
		barcode.textColorId = XmlAttrs.getString(bar,"fontcolorid");
		barcode.textFontId = XmlAttrs.getString(bar, "fontid");
		// 수평 정렬값
		barcode.halign = XmlAttrs.getInt(bar, "halign");
		// 수직 정렬값
		barcode.valign = XmlAttrs.getInt(bar, "valign");
		// 텍스트 출력 유무 값
		barcode.textVisible = XmlAttrs.getBoolean(bar, "textvisible");
		/* 바코드 테두리색상 ID */
		barcode.barBorderId = XmlAttrs.getString(bar, "borderid");

		// 이미지에 관련한 분기문의 종류
		barcode.loadType = XmlAttrs.getInt(bar, "loadtype");

		// loadtype이 1일 경우 image모드.
		if (barcode.loadType == 1) {

			// 그림의 이름을 가져온다.
			barcode.loadSrc = XmlAttrs.getString(bar, "loadsrc");

			// The path must be composed the same way the save branches compose it (docId +
			// loadSrc), or saved images will not be found.
			String strImageFullPath = doc.docId + barcode.loadSrc;

			try {

				// Only relative names below the document location are accepted. A rejected name
				// throws into the catch below, so loadedImage stays null.
				if (!isRelativeImageName(barcode.loadSrc))
					throw new IOException("Invalid image name: "
							+ barcode.loadSrc);

				if ((strImageFullPath.length() >= 7)
						&& (strImageFullPath.substring(0, 7)
								.equalsIgnoreCase("HTTP://")))
					barcode.loadedImage = ImageIO
							.read(new URL(strImageFullPath));
				else
					barcode.loadedImage = ImageIO.read(new File(
							strImageFullPath));

			} catch (Exception eLoadImage) {
				// On any load failure loadedImage stays null and none of the four encoder objects
				// is built. A later save of this item then takes the barcode branch and writes the
				// barcode defaults.
				System.out.println(" UbiBarcodeItem: "
						+ eLoadImage.getMessage());
			}
		}

		// 그 외의 경우
		else {

			// 속성들을 Element에서 가져다 채운 후 바코드 생성해야함.
			barcode.barWidthScale = XmlAttrs.getDouble(bar, "barwidthscale");
			barcode.barHeightScale = XmlAttrs.getDouble(bar, "barheightscale");
			/* PDF417 데이터 열의 숫자 */
			barcode.pdfColumns = XmlAttrs.getInt(bar, "pdfcolumns", 5);
			// 바코드 높이 옵션
			barcode.barHeightOption = XmlAttrs.getInt(bar, "barheightoption");
			// QRcode Error correction level
			barcode.qrcodeErrorCorrection = XmlAttrs.getString(bar, "qrcodeerrorcorrection");
			barcode.qrcodeCellSize = XmlAttrs.getInt(bar, "qrcodecellsize");
			// CodaBar
			barcode.codabarStartChar = XmlAttrs.getString(bar, "codabarstartchar");
			// DataMatrix
			barcode.encodeMode = XmlAttrs.getString(bar, "encodemode");
			// CodaBar
			barcode.codabarStopChar = XmlAttrs.getString(bar,"codabarstopchar");
			// CodaBar
			barcode.codabarChecksum = XmlAttrs.getInt(bar, "codabarchecksum");
			// 체크심볼 관련
			barcode.checkCharacter = XmlAttrs.getBoolean(bar, "checksum");
			// DataMatrix
			barcode.dataMatrixCellSize = XmlAttrs.getInt(bar, "datamatrixcellsize");
			// DataMatrix
			barcode.gs1 = XmlAttrs.getBoolean(bar, "isgs1");
			// MaxiCode
			barcode.maxicodeMode = XmlAttrs.getInt(bar, "maxicodemode");

			// The encoders are built only after every attribute above is read, because each one
			// copies field values when it is created.
			barcode.createBarCode();
			barcode.createPdf417();
			barcode.createDataMatrix();
			barcode.createQrCode();
		}
		return barcode;
	}

	/**
	 * 문서 경로 아래의 상대 이미지 이름인지 확인한다.
	 *
	 * @param name
	 *            이미지 파일명
	 * @return 상대 이름이면 true
	 */
	private static boolean isRelativeImageName(String name) {
		// Names that are null, that start with either separator, or that contain a colon (a drive
		// letter or a scheme) are refused.
		if (name == null || name.startsWith("/") || name.startsWith("\\")
				|| name.indexOf(':') >= 0)
			return false;
		// Segments are split on both slash and backslash, and each whole segment is compared. So
		// "img/../a.png" is refused, while "a..b.png" passes.
		for (String part : name.split("[/\\\\]")) {
			if (part.equals(".."))
				return false;
		}
		return true;
	}

	/**
	 * 바코드의 종류를 반환한다.
	 *
	 * @return 바코드 종류
	 */
	public final int getSymbology() {
		return barcodeType;
	}


	/**
	 * 바코드의 표시 방향을 반환한다.
	 *
	 * @return 회전각
	 */
	public final int getOrientation() {
		return rotate;
	}

	/**
	 * 바코드 텍스트 폰트의 ID를 반환한다.
	 *
	 * @return 폰트 ID
	 */
	final String getTextFontId() {
		return textFontId;
	}

	/**
	 * 바코드 테두리 색상의 ID를 반환한다.
	 *
	 * @return 테두리 색상의 ID
	 */
	public final String getBarBorderId() {
		return barBorderId;
	}

	/**
	 * 이미지 파일의 로드 타입을 반환한다.
	 *
	 * @return 로드타입
	 */
	public final int getRenderMode() {
		return this.loadType;
	}

	/**
	 * 이미지 파일의 이름을 반환한다.
	 *
	 * @return 이미지 파일명
	 */
	public final String getImagePath() {
		return this.loadSrc;
	}

	/**
	 * 이미지를 반환한다.
	 *
	 * @return 이미지
	 */
	public final Image getImage() {
		return this.loadedImage;
	}

	/**
	 * BarCode 객체를 반환한다.
	 *
	 * @return BarCode 객체
	 */
	public final BarCode getLinearPainter() {
		return barCode;
	}

	/**
	 * PDF417 객체를 반환한다.
	 *
	 * @return PDF417 객체
	 */
	public final PDF417 getStackedPainter() {
		return pdf417;
	}

	/**
	 * DataMatrix 객체를 반환한다.
	 *
	 * @return DataMatrix 객체
	 */
	public final DataMatrix getMatrixPainter() {
		return dataMatrix;
	}

	/**
	 * QRCode 객체를 반환한다.
	 *
	 * @return QRCode 객체
	 */
	public final QRCode getQrCodePainter() {
		return qrCode;
	}

	/**
	 * 미리 저장된 속성으로 BarCode 객체를 생성한다.
	 */
	private final void createBarCode() {

		// The bar color, text color and font IDs must resolve in the doc, because the results are
		// dereferenced without a check.
		ColorResource barColor = getDoc().getColor(getBarColorId());
		ColorResource textColor = getDoc().getColor(textColorId);	// 텍스트 색상
		FontResource font = getDoc().getFont(textFontId);

		// The left and right margins come from the parent item. All four encoders use the same
		// halign, valign and barcodeText.
		barCode = new BarCode(barcodeType, subType, barColor.getColor(),
				null, textColor.getColor(), new Font(font.getName(), font
						.getStyle(), font.getSize()), halign, valign,
				getMarginLeft(), getMarginRight(), barcodeText, textVisible);

		barCode.setCheckCharacter(checkCharacter);
		barCode.setBarWidthScale(barWidthScale);
		barCode.setBarHeightOption(barHeightOption);
	}

	/**
	 * 미리 저장된 PDF417 옵션으로 PDF417 객체를 생성한다.
	 */
	private final void createPdf417() {

		ColorResource barColor = getDoc().getColor(getBarColorId());

		pdf417 = new PDF417(barColor.getColor(), halign, valign,
				getMarginLeft(), getMarginRight(), barcodeText);
		// barHeightScale is applied here only. The BarCode object receives barWidthScale and
		// barHeightOption instead.
		pdf417.setHeightScale(barHeightScale);
		pdf417.setPDFColumns(pdfColumns);// PDF417
	}

	/**
	 * DataMatrix 바코드 속성 설정
	 */
	private final void createDataMatrix() {
		ColorResource barColor = getDoc().getColor(getBarColorId());

		dataMatrix = new DataMatrix(
				subType,
				barColor.getColor(),
				halign,
				valign,
				getMarginLeft(),
				getMarginRight(),
				barcodeText);
		// dataMatrixCellSize is passed as the dot size, with a field default of 3.
		dataMatrix.setDotPixels(dataMatrixCellSize);
		dataMatrix.setEncodeMode(encodeMode);
		dataMatrix.setGS1(gs1);
	}

	/**
	 * QR Code 속성 설정
	 */
	private final void createQrCode() {
		ColorResource barColor = getDoc().getColor(getBarColorId());

		qrCode = new QRCode(barColor.getColor(), halign,
				valign, getMarginLeft(), getMarginRight(), barcodeText);
		qrCode.setQrcodeErrorCorrect(qrcodeErrorCorrection);
		// qrcodeCellSize is passed as the cell size, with a field default of 2. The same
		// encodeMode field also feeds DataMatrix.
		qrCode.setCellSize(qrcodeCellSize);
		qrCode.setQrcodeEncodeMode(encodeMode);
	}

}
