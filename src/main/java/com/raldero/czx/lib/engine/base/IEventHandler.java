/*
 * Callback interface receiving a Task together with an int operation code.
 */
package com.raldero.czx.lib.engine.base;

public interface IEventHandler {

	void handleTask(Task task, int op);
}
