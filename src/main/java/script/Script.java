/*
 * Runs a Rhino-compiled script in a fresh standard scope on each call, after putting every map
 * entry into that scope as a global converted by Context.javaToJS.
 */
package script;

import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 컴파일된 JavaScript 이벤트 스크립트
 */
public class Script {
	private org.mozilla.javascript.Script compiled;

	public Script(org.mozilla.javascript.Script compiled)
	{
		this.compiled = compiled;
	}

	/** 변수 이름과 Java 객체를 전역 범위에 두고 스크립트를 실행한다. */
	public Object run(Map vars)
	{
		Context cx = Context.enter();
		try {
			// Level -1 runs the script in interpreted mode, the same setting ScriptCompiler uses.
			cx.setOptimizationLevel(-1);
			Scriptable scope = cx.initStandardObjects();
			for (Iterator it = vars.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry)it.next();
				ScriptableObject.putProperty(scope, (String)e.getKey(), Context.javaToJS(e.getValue(), scope));
			}
			return compiled.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}
}
