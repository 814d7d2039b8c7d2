/*
 * getInstance creates and starts the single worker on first use. mainLoop then handles each Task
 * the base thread hands it, and notifyOwner moves every report to the main thread. Cancellation is
 * checked only at delivery time, on the main thread.
 */
package com.raldero.czx.lib.engine.io;

import android.os.Handler;
import android.os.Looper;

import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.base.ITaskManager;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.base.Thread;

import java.io.IOException;

/**
 * The IO worker: runs each task's HTTP GET on one background thread, in priority order, and tells
 * the task's owner (an IEventHandler) OP_START, then OP_SUCCESS with the response text as the task
 * data, or OP_FAIL. Every handleTask call is posted to the main looper. A cancelled task reports
 * nothing more.
 */
public class IOManager extends Thread implements ITaskManager {

	private static IOManager mInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IOManager() {
		super("IOManager");
	}

	/**
	 * Synchronized so that two first callers cannot start two workers.
	 */
	public static synchronized IOManager getInstance() {
		if (mInstance == null) {
			mInstance = new IOManager();
			mInstance.start();
		}
		return mInstance;
	}

	@Override
	protected void mainLoop(Object t) {
		Task task = (Task) t;
		notifyOwner(task, IEvent.OP_START);
		String url = task.getUrl();
		if (task.getParameter() != null) {
			// Request parameters become a query string on the url; the request is always a GET.
			url = task.getParameter().getUrlWithQueryString(url);
		}
		try {
			String content = AsyncHttpClient.getString(url);
			// The text is stored before OP_SUCCESS is sent, so the owner reads it with getData.
			task.setData(content);
			notifyOwner(task, IEvent.OP_SUCCESS);
		} catch (IOException e) {
			notifyOwner(task, IEvent.OP_FAIL);
		}
	}

	private void notifyOwner(final Task task, final int op) {
		if (!(task.getOwner() instanceof IEventHandler)) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked at delivery, so a task cancelled after its report was posted still
				// reports nothing.
				if (!task.isCanceled()) {
					((IEventHandler) task.getOwner()).handleTask(task, op);
				}
			}
		});
	}

	@Override
	public void cancelCurrentTask(Object owner) {
		Object cur = getCurTask();
		// Cancels only the task running now, and only when its owner is the same object; other
		// tasks of that owner are left as they are.
		if (cur instanceof Task && ((Task) cur).getOwner() == owner) {
			((Task) cur).cancel();
		}
	}
}
