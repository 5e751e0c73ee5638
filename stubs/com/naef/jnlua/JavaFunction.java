/*
 * Stand-in for JNLua's JavaFunction (com.naef.jnlua, the Lua bridge that Corona ships): a Java function
 * that Lua calls. Not the real library.
 */
package com.naef.jnlua;

public interface JavaFunction
{
	/**
	 * Called with the call's arguments on the stack; returns how many values from the top of the stack
	 * are handed back to Lua.
	 */
	int invoke(LuaState luaState);
}
