/*
 * Text item that keeps its body text and about thirty layout, format, link and input settings, and
 * saves them in one Text element under the item element. writeOwn puts each setting in an
 * attribute and the body in the element content, and readOwn reads them back under the same names.
 * Most settings can only be filled by readOwn, because the full constructor sets just the text,
 * the two alignments and word wrap. The getters only hand the stored values to the code that draws
 * or exports the item.
 */
package item;

import barcode.item.ReportItem;
import barcode.item.XmlAttrs;

import org.jdom.Element;

/**
 * 글자 항목: 글꼴 리소스와 글자색으로 상자 안에 글자를 정렬(0 왼쪽/위, 1 가운데, 2 오른쪽/아래)해 쓴다.
 * 내보내기 선택 사항(자료형, 여백, 밑줄, 연결, 입력 상태 등)은 &lt;Text&gt; 요소의 속성으로 저장된다.
 */
public class TextItem extends ReportItem {

	/**
	 * The body is saved as the element content of Text, not as an attribute like every other
	 * setting.
	 */
	private String text = "";
	/**
	 * Every field from here down is saved as one attribute of the Text element under its
	 * lower-case name, and is read back under that same name.
	 */
	private boolean wordWrap;
	private int horizontalAlign;
	private int verticalAlign;
	private boolean dynamic;
	private int textDirection;
	private String dataType = "";
	private String dataFormat = "";
	private String displayValue = "";
	private int charSpacing;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private boolean shrinkToFit;
	private int textIndent;
	private boolean underline;
	private int strikeout;
	/**
	 * hasNoHyperlink treats null and "" alike, so a link that is absent after a read counts as no
	 * link.
	 */
	private String hyperlink = "";
	private String linkTarget = "";
	private String bookmark = "";
	private int writingMode;
	private boolean hidden;
	private boolean checkBox;
	private boolean checked;
	private int inputState;
	private String placeholder = "";
	private String inputValue = "";
	private int tabSize;
	private int ellipsisMode;
	private int clipMode;
	private int lineLimit;

	/**
	 * Leaves every setting at its default ("" for strings, 0 or false otherwise) until readOwn
	 * fills it from XML.
	 */
	public TextItem() {
		super( "UbiTextItem" );
	}

	/**
	 * @param borderKey 테두리 리소스 키
	 * @param fontKey 글꼴 리소스 키
	 * @param textColor 글자색 키
	 * @param backColor 배경색 키, null 이면 투명
	 */
	public TextItem( String name, int x, int y, int width, int height, String borderKey, String fontKey, String textColor, String backColor,
			String text, int horizontalAlign, int verticalAlign, boolean wordWrap ) {
		// The font, text color and background color keys go to the base class; the flags and the
		// empty strings passed here are what both item constructors in these files pass.
		super( "UbiTextItem", "", name, x, y, width, height, borderKey, fontKey, true, false, true, textColor, backColor, "" );
		// Only these four settings are set here; all others keep their defaults until readOwn
		// runs.
		this.text = text;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		this.wordWrap = wordWrap;
	}

	public String getText() { return text; }

	/** 글자색 키(항목의 전경색) */
	public String getTextColor() { return getBarColorId(); }

	public boolean isWordWrap() { return wordWrap; }

	public int getHorizontalAlign() { return horizontalAlign; }

	public int getVerticalAlign() { return verticalAlign; }

	/** 동적(입력) 글자 */
	public boolean isDynamic() { return dynamic; }

	public int getTextDirection() { return textDirection; }

	/** 값의 자료형(예: NUMBER) */
	public String getDataType() { return dataType; }

	public String getDataFormat() { return dataFormat; }

	/** 글자 대신 내보낼 값, "" 이면 없음 */
	public String getDisplayValue() { return displayValue; }

	public int getCharSpacing() { return charSpacing; }

	public int getPaddingLeft() { return paddingLeft; }

	public int getPaddingRight() { return paddingRight; }

	public int getPaddingTop() { return paddingTop; }

	public int getPaddingBottom() { return paddingBottom; }

	public boolean isShrinkToFit() { return shrinkToFit; }

	public int getTextIndent() { return textIndent; }

	public boolean isUnderline() { return underline; }

	/** 취소선 종류(0 은 없음) */
	public int getStrikeout() { return strikeout; }

	public String getHyperlink() { return hyperlink; }

	public String getLinkTarget() { return linkTarget; }

	public String getBookmark() { return bookmark; }

	public int getWritingMode() { return writingMode; }

	public boolean isHidden() { return hidden; }

	public boolean isCheckBox() { return checkBox; }

	public boolean isChecked() { return checked; }

	/** 입력 상태: 1, 2 는 입력된 값을 보인다 */
	public int getInputState() { return inputState; }

	public String getPlaceholder() { return placeholder; }

	public String getInputValue() { return inputValue; }

	public int getTabSize() { return tabSize; }

	public int getEllipsisMode() { return ellipsisMode; }

	public int getClipMode() { return clipMode; }

	public int getLineLimit() { return lineLimit; }

	/** 연결 주소가 없으면 true */
	public boolean hasNoHyperlink() { return hyperlink == null || hyperlink.length() == 0; }

	/**
	 * Builds one Text element with one attribute per setting, then puts the body in as content and
	 * appends the element to the item element the base class hands in.
	 */
	@Override
	protected void writeOwn( Element item ) {
		Element e = new Element( "Text" );
		XmlAttrs.setAttr( e, "wordwrap", wordWrap );
		XmlAttrs.setAttr( e, "halign", horizontalAlign );
		XmlAttrs.setAttr( e, "valign", verticalAlign );
		XmlAttrs.setAttr( e, "dynamic", dynamic );
		XmlAttrs.setAttr( e, "textdirection", textDirection );
		XmlAttrs.setAttr( e, "datatype", dataType );
		XmlAttrs.setAttr( e, "dataformat", dataFormat );
		XmlAttrs.setAttr( e, "displayvalue", displayValue );
		XmlAttrs.setAttr( e, "charspacing", charSpacing );
		XmlAttrs.setAttr( e, "paddingleft", paddingLeft );
		XmlAttrs.setAttr( e, "paddingright", paddingRight );
		XmlAttrs.setAttr( e, "paddingtop", paddingTop );
		XmlAttrs.setAttr( e, "paddingbottom", paddingBottom );
		XmlAttrs.setAttr( e, "shrinktofit", shrinkToFit );
		XmlAttrs.setAttr( e, "textindent", textIndent );
		XmlAttrs.setAttr( e, "underline", underline );
		XmlAttrs.setAttr( e, "strikeout", strikeout );
		XmlAttrs.setAttr( e, "hyperlink", hyperlink );
		XmlAttrs.setAttr( e, "linktarget", linkTarget );
		XmlAttrs.setAttr( e, "bookmark", bookmark );
		XmlAttrs.setAttr( e, "writingmode", writingMode );
		XmlAttrs.setAttr( e, "hidden", hidden );
		XmlAttrs.setAttr( e, "checkbox", checkBox );
		XmlAttrs.setAttr( e, "checked", checked );
		XmlAttrs.setAttr( e, "inputstate", inputState );
		XmlAttrs.setAttr( e, "placeholder", placeholder );
		XmlAttrs.setAttr( e, "inputvalue", inputValue );
		XmlAttrs.setAttr( e, "tabsize", tabSize );
		XmlAttrs.setAttr( e, "ellipsismode", ellipsisMode );
		XmlAttrs.setAttr( e, "clipmode", clipMode );
		XmlAttrs.setAttr( e, "linelimit", lineLimit );
		// The body goes in after all the attributes as the element's text content.
		e.setText( text );
		item.addContent( e );
	}

	/**
	 * Must mirror writeOwn name for name: a setting written under one name and read under another
	 * would come back as XmlAttrs' value for a missing attribute.
	 */
	@Override
	protected void readOwn( Element item ) {
		// The item element must contain a Text child, because JDOM's getChild returns null when
		// there is none.
		Element e = item.getChild( "Text" );
		wordWrap = XmlAttrs.getBoolean( e, "wordwrap" );
		horizontalAlign = XmlAttrs.getInt( e, "halign" );
		verticalAlign = XmlAttrs.getInt( e, "valign" );
		dynamic = XmlAttrs.getBoolean( e, "dynamic" );
		textDirection = XmlAttrs.getInt( e, "textdirection" );
		dataType = XmlAttrs.getString( e, "datatype" );
		dataFormat = XmlAttrs.getString( e, "dataformat" );
		displayValue = XmlAttrs.getString( e, "displayvalue" );
		charSpacing = XmlAttrs.getInt( e, "charspacing" );
		paddingLeft = XmlAttrs.getInt( e, "paddingleft" );
		paddingRight = XmlAttrs.getInt( e, "paddingright" );
		paddingTop = XmlAttrs.getInt( e, "paddingtop" );
		paddingBottom = XmlAttrs.getInt( e, "paddingbottom" );
		shrinkToFit = XmlAttrs.getBoolean( e, "shrinktofit" );
		textIndent = XmlAttrs.getInt( e, "textindent" );
		underline = XmlAttrs.getBoolean( e, "underline" );
		strikeout = XmlAttrs.getInt( e, "strikeout" );
		hyperlink = XmlAttrs.getString( e, "hyperlink" );
		linkTarget = XmlAttrs.getString( e, "linktarget" );
		bookmark = XmlAttrs.getString( e, "bookmark" );
		writingMode = XmlAttrs.getInt( e, "writingmode" );
		hidden = XmlAttrs.getBoolean( e, "hidden" );
		checkBox = XmlAttrs.getBoolean( e, "checkbox" );
		checked = XmlAttrs.getBoolean( e, "checked" );
		inputState = XmlAttrs.getInt( e, "inputstate" );
		placeholder = XmlAttrs.getString( e, "placeholder" );
		inputValue = XmlAttrs.getString( e, "inputvalue" );
		tabSize = XmlAttrs.getInt( e, "tabsize" );
		ellipsisMode = XmlAttrs.getInt( e, "ellipsismode" );
		clipMode = XmlAttrs.getInt( e, "clipmode" );
		lineLimit = XmlAttrs.getInt( e, "linelimit" );
		// JDOM's getText gives "" for an element with no text, so text is not null after a read.
		text = e.getText();
	}
}
