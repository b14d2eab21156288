/*
 * Turns the text into a QR module grid with ZXing's QRCodeWriter, using the error correction
 * level, character set and cell size given through the setters; Symbol.paint then sizes, aligns
 * and fills that grid.
 */
package com.quadebex.viewer.report.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.util.HashMap;

/**
 * QR 코드. 오류 정정 수준은 L, M, Q, H, 셀 크기는 배율 1 에서의 모듈 크기이다.
 */
public class QRCode extends Symbol {

	private String errorCorrect = "M";
	private int cellSize = 2;
	private String encodeMode = "UTF-8";

	public QRCode( Color color, int halign, int valign, int marginLeft, int marginRight, String text ) {
		super( color, halign, valign, marginLeft, marginRight, text );
	}

	public void setQrcodeErrorCorrect( String errorCorrect ) { this.errorCorrect = errorCorrect; }

	public void setCellSize( int cellSize ) { this.cellSize = cellSize; }

	/** 글자를 바이트로 바꿀 문자 집합 */
	public void setQrcodeEncodeMode( String encodeMode ) { this.encodeMode = encodeMode; }

	@Override
	double cellSize() {
		return cellSize;
	}

	@Override
	boolean[][] modules() throws Exception {
		HashMap hints = new HashMap();
		// A level other than L, M, Q or H makes valueOf throw, so paint prints the message and
		// draws nothing.
		hints.put( EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf( errorCorrect.trim().toUpperCase() ) );
		hints.put( EncodeHintType.CHARACTER_SET, encodeMode );
		// With no margin and a requested size of 0, the writer returns one bit per module and no
		// quiet zone.
		hints.put( EncodeHintType.MARGIN, Integer.valueOf( 0 ) );
		return toModules( new QRCodeWriter().encode( text, BarcodeFormat.QR_CODE, 0, 0, hints ) );
	}
}
