/*
 * Polls the condition about every 20 ms for up to ten seconds. Each round advances the main
 * looper's clock by 20 ms and runs what became due, then sleeps 20 ms so background threads
 * progress. A timeout or an interruption throws AssertionError.
 */
package com.raldero.czx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets background requests finish: runs the paused main looper, its clock following real time,
 * until the condition holds.
 */
public final class Wait {

	private Wait() {
	}

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
