package com.quadebex.viewer.report.barcode;

import com.google.zxing.WriterException;

import java.awt.Color;
import java.nio.charset.StandardCharsets;

/**
 * PDF417. 자료 열 수를 정하면 행 수는 자료에 맞춰지고, 행의 높이는 모듈 폭의 3배에 높이 비율을 곱한 값이다.
 */
public class PDF417 extends Symbol {

	private double heightScale = 1.0;
	private int columns = 5;

	public PDF417( Color color, int halign, int valign, int marginLeft, int marginRight, String text ) {
		super( color, halign, valign, marginLeft, marginRight, text );
	}

	public void setHeightScale( double heightScale ) { this.heightScale = heightScale; }

	/** 자료 열 수. 자료가 90 행에 들어가지 않으면 30 열까지 늘린다. */
	public void setPDFColumns( int columns ) { this.columns = columns; }

	@Override
	double aspect() {
		return 3 * heightScale;
	}

	@Override
	boolean[][] modules() throws Exception {
		com.google.zxing.pdf417.encoder.PDF417 encoder = new com.google.zxing.pdf417.encoder.PDF417();
		encoder.setEncoding( StandardCharsets.UTF_8 );
		encoder.setDimensions( columns, columns, 90, 3 );
		try {
			encoder.generateBarcodeLogic( text, 2, true );
		} catch( WriterException e ) {
			encoder.setDimensions( 30, columns, 90, 3 );
			encoder.generateBarcodeLogic( text, 2, true );
		}
		byte[][] rows = encoder.getBarcodeMatrix().getMatrix();
		boolean[][] m = new boolean[rows.length][rows[0].length];
		// the matrix holds the rows bottom up
		for( int r = 0; r < rows.length; r++ ) {
			for( int c = 0; c < rows[r].length; c++ ) {
				m[rows.length - 1 - r][c] = rows[r][c] == 1;
			}
		}
		return m;
	}
}
