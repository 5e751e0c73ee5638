/*
 * Stand-in for JNLua's LuaState (com.naef.jnlua, the Lua bridge that Corona ships). Not the real library:
 * it holds the members that plugin.library calls, each with Lua's own meaning, and hands the Lua work to
 * LuaJ, whose values do the conversions and raise the Lua errors. Each call from Lua into a Java function
 * gets a stack of its own that holds the call's arguments; an index past the stack reads as nil.
 */
package com.naef.jnlua;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState
{
	private final Globals globals = JsePlatform.standardGlobals();
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	/**
	 * The host's part: the LuaJ globals that the app's scripts run in.
	 */
	public Globals getGlobals()
	{
		return globals;
	}

	/**
	 * The host's part: a Lua function that calls function on a stack of its own and hands back the top
	 * values that it counts (those there are, if fewer).
	 */
	public LuaValue toLuaFunction(final JavaFunction function)
	{
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				ArrayList<LuaValue> callerStack = stack;
				stack = new ArrayList<LuaValue>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						stack.add(args.arg(i));
					}
					int count = Math.min(function.invoke(LuaState.this), stack.size());
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[count]));
				} finally {
					stack = callerStack;
				}
			}
		};
	}

	private LuaValue get(int index)
	{
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	/**
	 * Makes a table of the functions under their names, records it as the loaded module moduleName and
	 * leaves it on the stack.
	 */
	public void register(String moduleName, NamedJavaFunction[] functions)
	{
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), toLuaFunction(function));
		}
		globals.get("package").get("loaded").set(moduleName, module);
		stack.add(module);
	}

	public LuaType type(int index)
	{
		return LuaType.values()[get(index).type()];
	}

	public boolean isBoolean(int index)
	{
		return get(index).isboolean();
	}

	public boolean isNoneOrNil(int index)
	{
		return get(index).isnil();
	}

	public boolean isNumber(int index)
	{
		return get(index).isnumber();
	}

	/**
	 * A string or a number as a string, else null.
	 */
	public String toString(int index)
	{
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	/**
	 * A number or a numeric string as a number, else 0.
	 */
	public double toNumber(int index)
	{
		return get(index).tonumber().todouble();
	}

	public String checkString(int index)
	{
		return get(index).checkjstring();
	}

	public double checkNumber(int index)
	{
		return get(index).checkdouble();
	}

	public boolean checkBoolean(int index)
	{
		return get(index).checkboolean();
	}

	public void pushBoolean(boolean value)
	{
		stack.add(LuaValue.valueOf(value));
	}

	public void pushNil()
	{
		stack.add(LuaValue.NIL);
	}

	public void pop(int count)
	{
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	/**
	 * As lua_next: pops a key and pushes the next key and value of the table at index, or pushes nothing
	 * and returns false after the last.
	 */
	public boolean next(int index)
	{
		LuaValue table = get(index);
		Varargs entry = table.next(stack.remove(stack.size() - 1));
		if (entry.arg1().isnil()) {
			return false;
		}
		stack.add(entry.arg1());
		stack.add(entry.arg(2));
		return true;
	}
}
