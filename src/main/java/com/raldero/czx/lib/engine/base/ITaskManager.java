/*
 * Contract to add, remove and cancel tasks, singly, by object or all.
 */
package com.raldero.czx.lib.engine.base;

public interface ITaskManager {
	void addTask(Task task);

	void removeTask(Object victim);

	void removeAllTasks(Object victim);

	void removeAllTasks();

	void cancelCurrentTask(Object owner);
}
