package com.quadebex.viewer.report.barcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.HashMap;

/**
 * 1차원(막대) 바코드. 종류:
 * 0 Code 39, 1 Code 39 Full ASCII, 2 Code 93, 3 Code 128, 4 Code 128 A, 5 Code 128 B, 6 Code 128 C, 7 GS1-128,
 * 8 EAN-13, 9 EAN-8, 10 UPC-A(EAN-13 의 앞자리 0), 11 UPC-E, 12 Interleaved 2 of 5, 13 ITF-14, 14 Codabar(NW-7), 15 ISBN, 16 ISSN, 17 SSCC-18.
 * EAN, UPC, ISBN, ISSN, ITF-14 와 SSCC 는 숫자만 쓰고, 빠진 검사 숫자는 계산해 붙인다.
 * 막대는 상자 폭에 맞추어 halign 으로 정렬하고, 글자는 valign 0 이면 막대 위, 그 밖은 아래에 쓴다.
 */
public class BarCode extends Symbol {

	private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	private int type;
	private Color background;
	private Color textColor;
	private Font font;
	private boolean textVisible;
	private boolean checkCharacter;
	private double barWidthScale = 1.0;
	private int barHeightOption;

	/**
	 * @param subType 세부 종류 (1차원 바코드는 쓰지 않는다)
	 * @param background 배경색, null 이면 칠하지 않는다
	 */
	public BarCode( int type, String subType, Color barColor, Color background, Color textColor, Font font, int halign, int valign,
			int marginLeft, int marginRight, String text, boolean textVisible ) {
		super( barColor, halign, valign, marginLeft, marginRight, text );
		this.type = type;
		this.background = background;
		this.textColor = textColor;
		this.font = font;
		this.textVisible = textVisible;
	}

	/** Code 39 에 mod 43, Interleaved 2 of 5 에 mod 10 검사 문자를 붙인다. */
	public void setCheckCharacter( boolean checkCharacter ) { this.checkCharacter = checkCharacter; }

	/** 막대 폭 비율: 1 은 상자 폭을 채우고, 1 보다 작으면 좁힌다. */
	public void setBarWidthScale( double barWidthScale ) { this.barWidthScale = barWidthScale; }

	/** 막대 높이: 0 은 글자를 뺀 상자 높이, 양수는 배율 1 에서의 높이 */
	public void setBarHeightOption( int barHeightOption ) { this.barHeightOption = barHeightOption; }

	@Override
	boolean[][] modules() throws Exception {
		HashMap hints = new HashMap();
		OneDimensionalCodeWriter writer;
		String data = text;
		String digits = text.replaceAll( "[^0-9]", "" );
		switch( type ) {
			case 0:
				data = text.toUpperCase();
				if( checkCharacter ) {
					int sum = 0;
					for( int i = 0; i < data.length(); i++ ) sum += CODE39_CHARS.indexOf( data.charAt( i ) );
					data += CODE39_CHARS.charAt( sum % 43 );
				}
				writer = new Code39Writer();
				break;
			case 1: writer = new Code39Writer(); break;
			case 2: writer = new Code93Writer(); break;
			case 4: case 5: case 6:
				hints.put( EncodeHintType.FORCE_CODE_SET, "ABC".substring( type - 4, type - 3 ) );
				writer = new Code128Writer();
				break;
			case 7: case 17:
				hints.put( EncodeHintType.GS1_FORMAT, Boolean.TRUE );
				data = type == 7 ? text.replaceAll( "[()]", "" ) : "00" + withCheck( digits, 18 );
				writer = new Code128Writer();
				break;
			case 8: data = digits; writer = new EAN13Writer(); break;
			case 9: data = digits; writer = new EAN8Writer(); break;
			case 10: data = "0" + digits; writer = new EAN13Writer(); break;
			case 11: data = digits; writer = new UPCEWriter(); break;
			case 12:
				data = checkCharacter ? digits + checkDigit( digits ) : digits;
				data = data.length() % 2 == 1 ? "0" + data : data;
				writer = new ITFWriter();
				break;
			case 13: data = withCheck( digits, 14 ); writer = new ITFWriter(); break;
			case 14: writer = new CodaBarWriter(); break;
			case 15:
				data = digits.length() == 10 ? "978" + digits.substring( 0, 9 ) : digits;
				writer = new EAN13Writer();
				break;
			case 16: data = "977" + digits.substring( 0, 7 ) + "00"; writer = new EAN13Writer(); break;
			case 3: default: writer = new Code128Writer();
		}
		return new boolean[][] { writer.encode( data, hints ) };
	}

	/** n-1 자리이면 GS1 검사 숫자를 붙인다. */
	private static String withCheck( String digits, int n ) {
		return digits.length() == n - 1 ? digits + checkDigit( digits ) : digits;
	}

	/** GS1 mod 10 검사 숫자: 오른쪽부터 3, 1 의 가중치 */
	private static int checkDigit( String digits ) {
		int sum = 0;
		for( int i = 0; i < digits.length(); i++ ) {
			sum += ( digits.charAt( digits.length() - 1 - i ) - '0' ) * ( i % 2 == 0 ? 3 : 1 );
		}
		return ( 10 - sum % 10 ) % 10;
	}

	@Override
	public void paint( Graphics g, int x, int y, double scale, int w, int h ) {
		if( background != null ) {
			g.setColor( background );
			g.fillRect( x, y, (int) ( w * scale ), (int) ( h * scale ) );
		}
		boolean[] bars;
		try {
			bars = modules()[0];
		} catch( Exception e ) {
			System.out.println( "BarCode: " + e.getMessage() );
			return;
		}
		double bx = x + marginLeft * scale;
		double bw = ( w - marginLeft - marginRight ) * scale;
		Font f = font.deriveFont( (float) ( font.getSize2D() * scale ) );
		FontMetrics fm = g.getFontMetrics( f );
		int th = textVisible ? fm.getHeight() : 0;
		double barHeight = h * scale - th;
		if( barHeightOption > 0 ) {
			barHeight = Math.min( barHeight, barHeightOption * scale );
		}
		double mw = bw / bars.length * Math.min( barWidthScale, 1.0 );
		double by = valign == 0 ? y + th : y;
		fill( g, new boolean[][] { bars }, bx + align( halign, bw - mw * bars.length ), by, mw, barHeight );
		if( textVisible ) {
			g.setColor( textColor );
			g.setFont( f );
			int tx = (int) ( bx + align( halign, bw - fm.stringWidth( text ) ) );
			g.drawString( text, tx, (int) ( valign == 0 ? y : by + barHeight ) + fm.getAscent() );
		}
	}
}
