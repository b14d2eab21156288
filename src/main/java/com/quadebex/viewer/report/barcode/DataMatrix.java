package com.quadebex.viewer.report.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Color;
import java.util.HashMap;

/**
 * Data Matrix. 세부 종류 "square" 는 정사각형, "rectangle" 은 직사각형 기호만 쓰고, 그 밖은 작은 쪽을 고른다.
 * GS1 이면 FNC1 으로 시작하고 글자 안의 GS(0x1D)를 FNC1 로 쓴다.
 */
public class DataMatrix extends Symbol {

	private String subType;
	private int dotPixels = 3;
	private String encodeMode = "UTF-8";
	private boolean gs1;

	public DataMatrix( String subType, Color color, int halign, int valign, int marginLeft, int marginRight, String text ) {
		super( color, halign, valign, marginLeft, marginRight, text );
		this.subType = subType;
	}

	/** 배율 1 에서의 모듈(점) 크기 */
	public void setDotPixels( int dotPixels ) { this.dotPixels = dotPixels; }

	/** 글자를 바이트로 바꿀 문자 집합 */
	public void setEncodeMode( String encodeMode ) { this.encodeMode = encodeMode; }

	public void setGS1( boolean gs1 ) { this.gs1 = gs1; }

	@Override
	double cellSize() {
		return dotPixels;
	}

	@Override
	boolean[][] modules() throws Exception {
		HashMap hints = new HashMap();
		hints.put( EncodeHintType.DATA_MATRIX_SHAPE, "square".equalsIgnoreCase( subType ) ? SymbolShapeHint.FORCE_SQUARE
				: "rectangle".equalsIgnoreCase( subType ) ? SymbolShapeHint.FORCE_RECTANGLE : SymbolShapeHint.FORCE_NONE );
		hints.put( EncodeHintType.DATA_MATRIX_COMPACT, Boolean.TRUE );
		hints.put( EncodeHintType.CHARACTER_SET, encodeMode );
		hints.put( EncodeHintType.GS1_FORMAT, Boolean.valueOf( gs1 ) );
		return toModules( new DataMatrixWriter().encode( text, BarcodeFormat.DATA_MATRIX, 0, 0, hints ) );
	}
}
