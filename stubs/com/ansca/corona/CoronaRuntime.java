/*
 * Stand-in for Corona's CoronaRuntime (com.ansca.corona, the engine that hosts the plug-in): the Lua state
 * that the app's scripts run in, with the two parts of Corona's Lua that an app needs here. Not the real
 * engine.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class CoronaRuntime
{
	private final LuaState luaState = new LuaState();

	CoronaRuntime()
	{
		// require "plugin.NAME" creates plugin.NAME.LuaLoader, whose invoke gets the name as argument 1.
		LuaValue searchers = luaState.getGlobals().get("package").get("searchers");
		searchers.set(searchers.length() + 1, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				try {
					return luaState.toLuaFunction((JavaFunction) Class.forName(name.checkjstring() + ".LuaLoader")
							.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					return valueOf("\n\tno plug-in class '" + name + ".LuaLoader'");
				}
			}
		});

		// timer.performWithDelay(ms, listener) calls the listener once, later, on the main looper.
		LuaTable timer = new LuaTable();
		timer.set("performWithDelay", new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue delay, final LuaValue listener) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// The listener gets no event here, while Corona passes it an event table.
						listener.call();
					}
				}, delay.checklong());
				// Returns nothing and fires once, while Corona's version returns a handle for
				// timer.cancel and can repeat.
				return NONE;
			}
		});
		luaState.getGlobals().set("timer", timer);
	}

	public LuaState getLuaState()
	{
		return luaState;
	}
}
