package model;

/**
 * 메타 자료의 열 이름
 */
public class ArgumentValue {

	private String name;

	public ArgumentValue( String name ) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
