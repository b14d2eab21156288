package com.quadebex.viewer.report.barcode;

import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Graphics;

/**
 * 2차원 바코드(PDF417, DataMatrix, QR)의 공통 부분: 모듈 행렬을 만들어 상자 안에 정렬(0 왼쪽/위, 1 가운데,
 * 2 오른쪽/아래)해 칠한다. 좌우 여백은 상자 안에서 비워 두는 폭이다.
 */
abstract class Symbol {

	Color color;
	int halign;
	int valign;
	int marginLeft;
	int marginRight;
	String text;

	Symbol( Color color, int halign, int valign, int marginLeft, int marginRight, String text ) {
		this.color = color;
		this.halign = halign;
		this.valign = valign;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.text = text;
	}

	/** 모듈 행렬 [행][열], true 는 칠하는 모듈 */
	abstract boolean[][] modules() throws Exception;

	/** 배율 1 에서 모듈 하나의 크기, 0 이면 상자에 맞춘다. */
	double cellSize() {
		return 0;
	}

	/** 모듈의 세로/가로 비 */
	double aspect() {
		return 1;
	}

	/**
	 * paint : (x, y) 에서 w x h 상자(배율 전 크기)에 기호를 그린다. 만들 수 없는 자료면 아무것도 그리지 않는다.
	 */
	public void paint( Graphics g, int x, int y, double scale, int w, int h ) {
		boolean[][] m;
		try {
			m = modules();
		} catch( Exception e ) {
			System.out.println( getClass().getSimpleName() + ": " + e.getMessage() );
			return;
		}
		double bw = ( w - marginLeft - marginRight ) * scale;
		double bh = h * scale;
		int rows = m.length;
		int cols = m[0].length;
		double mw = Math.min( bw / cols, bh / ( rows * aspect() ) );
		if( cellSize() > 0 ) {
			mw = Math.min( mw, cellSize() * scale );
		}
		double mh = mw * aspect();
		fill( g, m, x + marginLeft * scale + align( halign, bw - mw * cols ), y + align( valign, bh - mh * rows ), mw, mh );
	}

	/** 정렬값에 따라 남는 폭 free 가운데 앞에 둘 몫 */
	static double align( int align, double free ) {
		return align == 1 ? free / 2 : align == 2 ? free : 0;
	}

	/** 모듈을 가로로 이어진 조각씩 칠한다. 가장자리는 반올림한 누적 위치라 틈이 생기지 않는다. */
	void fill( Graphics g, boolean[][] m, double x, double y, double mw, double mh ) {
		g.setColor( color );
		for( int r = 0; r < m.length; r++ ) {
			int y0 = (int) Math.round( y + r * mh );
			int y1 = (int) Math.round( y + ( r + 1 ) * mh );
			for( int c = 0; c < m[r].length; c++ ) {
				if( !m[r][c] ) continue;
				int end = c;
				while( end + 1 < m[r].length && m[r][end + 1] ) end++;
				int x0 = (int) Math.round( x + c * mw );
				g.fillRect( x0, y0, (int) Math.round( x + ( end + 1 ) * mw ) - x0, y1 - y0 );
				c = end;
			}
		}
	}

	static boolean[][] toModules( BitMatrix matrix ) {
		boolean[][] m = new boolean[matrix.getHeight()][matrix.getWidth()];
		for( int r = 0; r < m.length; r++ ) {
			for( int c = 0; c < m[r].length; c++ ) {
				m[r][c] = matrix.get( c, r );
			}
		}
		return m;
	}
}
