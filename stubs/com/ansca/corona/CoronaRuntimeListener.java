/*
 * Stand-in for Corona's CoronaRuntimeListener (com.ansca.corona, the engine that hosts the plug-in): what
 * a plug-in is told about the runtime. Not the real engine.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener
{
	/**
	 * Never sent here, while Corona sends onLoaded and onStarted around running main.lua.
	 */
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
