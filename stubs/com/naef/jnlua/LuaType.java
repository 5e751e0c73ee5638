/*
 * Stand-in for JNLua's LuaType (com.naef.jnlua): the types of Lua values, in the order of LuaJ's type
 * numbers (LuaValue.TNIL to LuaValue.TTHREAD). Not the real library.
 */
package com.naef.jnlua;

public enum LuaType
{
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
