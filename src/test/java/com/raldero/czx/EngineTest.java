/*
 * Robolectric tests for the network engine against the stub server. Tasks go through IOManager and
 * report op codes to their owner. TaskPriorityQueue is checked on its ordering alone, and
 * AsyncHttpClient is checked through its start, success and failure callbacks. Each asynchronous
 * case counts the callbacks it expects and waits for that count before asserting.
 */
package com.raldero.czx;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.raldero.czx.lib.engine.base.IEvent;
import com.raldero.czx.lib.engine.base.IEventHandler;
import com.raldero.czx.lib.engine.base.Task;
import com.raldero.czx.lib.engine.base.TaskPriorityQueue;
import com.raldero.czx.lib.engine.io.AsyncHttpClient;
import com.raldero.czx.lib.engine.io.AsyncHttpResponseHandler;
import com.raldero.czx.lib.engine.io.IOManager;
import com.raldero.czx.lib.engine.io.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineTest extends ServerTest {

	private static final String LIST = "http://sitemap.carnews.example/app/getDataIntoJson.do";

	/**
	 * Records every op code the task reports to its owner and returns once two have arrived, the
	 * start and the final outcome; any later report would not be seen.
	 */
	private List<Integer> run(Task task) {
		final List<Integer> ops = new ArrayList<>();
		task.setOwner((IEventHandler) (t, op) -> ops.add(op));
		IOManager.getInstance().addTask(task);
		Wait.until(() -> ops.size() == 2);
		return ops;
	}

	@Test
	public void ioManagerReportsStartThenSuccessWithThePage() {
		Task task = new Task("do_refresh", LIST);
		RequestParams params = new RequestParams();
		// Category 2 holds ids from 10031 upward, as the evaluation tab shows in InformationTest,
		// so its second page of ten starts at 10041, and 30 rows give a page count of 3.
		params.put("category", "2");
		params.put("page", "2_2");
		task.setParameter(params);
		assertEquals(List.of(IEvent.OP_START, IEvent.OP_SUCCESS), run(task));
		JsonArray page = JsonParser.parseString((String) task.getData()).getAsJsonArray();
		assertEquals(10, page.size());
		assertEquals("10041", page.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(3, page.get(0).getAsJsonObject().get("pagecount").getAsInt());
	}

	@Test
	public void ioManagerReportsFailWhenTheRequestFails() {
		// A path the stub server does not serve still reports OP_START before OP_FAIL.
		assertEquals(List.of(IEvent.OP_START, IEvent.OP_FAIL), run(new Task("x", "http://sitemap.carnews.example/nothing.do")));
	}

	@Test
	public void priorityQueueKeepsBandsInFirstInOrder() {
		// Higher priority values go first and equal values keep arrival order. After med1 is
		// taken, the adds give high1, high2, med2, low1, low2; removing high1 and adding med3 then
		// puts med3 after med2 and before low1.
		TaskPriorityQueue q = new TaskPriorityQueue();
		Task low1 = task(100), med1 = task(200), high1 = task(300), low2 = task(100), med2 = task(200), high2 = task(300);
		q.addElement(low1);
		q.addElement(med1);
		q.removeElementAt(0); // the worker takes the head
		q.addElement(high1);
		q.addElement(low2);
		q.addElement(med2);
		q.addElement(high2);
		assertEquals(List.of(high1, high2, med2, low1, low2), new ArrayList<>(q));
		q.removeElement(high1); // a queued task taken out
		Task med3 = task(200);
		q.addElement(med3);
		assertEquals(List.of(high2, med2, med3, low1, low2), new ArrayList<>(q));
	}

	private static Task task(int priority) {
		Task t = new Task(null, "u");
		t.setPriority(priority);
		return t;
	}

	@Test
	public void asyncHttpClientDeliversBodyOrFailure() {
		final List<String> events = new ArrayList<>();
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(String content) {
				// Only whether the body begins with the first row of category 1 is recorded, which
				// keeps the expected list short.
				events.add("success:" + content.startsWith("[{\"id\":\"10001\""));
			}

			@Override
			public void onFailure(Throwable error) {
				events.add("failure");
			}
		};
		new AsyncHttpClient().get(LIST + "?category=1&page=1_1", handler);
		// Each request yields exactly two callbacks, so the second request is sent only after the
		// first pair is in.
		Wait.until(() -> events.size() == 2);
		new AsyncHttpClient().get("http://sitemap.carnews.example/missing", handler);
		Wait.until(() -> events.size() == 4);
		assertEquals(List.of("start", "success:true", "start", "failure"), events);
	}
}
