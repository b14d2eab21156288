package scriptengine;

import org.mozilla.javascript.Context;

import script.Script;

/**
 * JavaScript 원문을 Rhino 로 컴파일한다.
 */
public class ScriptCompiler {

	/** 원문을 컴파일한다. null 은 빈 스크립트로 본다. */
	public static Script compile(String source)
	{
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			return new Script(cx.compileString(source == null ? "" : source, "event", 1, null));
		} finally {
			Context.exit();
		}
	}
}
