package com.quadebex.viewer.report;

import args.ArgumentTable;

import java.util.Hashtable;

/**
 * 뷰어가 연 보고서의 메타 자료(이름 → model.MetaEntry)와 인자 표이다.
 */
public class Report {

	private Hashtable metaTable;
	private ArgumentTable argumentTable;

	public Report( Hashtable metaTable, ArgumentTable argumentTable ) {
		this.metaTable = metaTable;
		this.argumentTable = argumentTable;
	}

	/** 메타 자료 표, 없으면 null */
	public Hashtable getMetaTable() {
		return metaTable;
	}

	/** 인자 표, 없으면 null */
	public ArgumentTable getArgumentTable() {
		return argumentTable;
	}
}
