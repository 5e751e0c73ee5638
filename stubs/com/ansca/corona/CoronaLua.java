/*
 * Stand-in for Corona's CoronaLua (com.ansca.corona): Lua registry references. Not the real engine.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaLua
{
	/** The reference that names no value, as LUA_REFNIL. */
	public static final int REFNIL = -1;

	/**
	 * Releases a registry reference. This stand-in makes no references, so there is none to release
	 * (and releasing REFNIL does nothing in Lua too).
	 */
	public static void deleteRef(LuaState L, int ref)
	{
	}
}
