package comm.cchong.BloodAssistant;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import comm.cchong.G7Annotation.Network.Http.G7HttpClient;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers the tests share: the stand-in server, and waiting for requests and timers as a phone would.
 */
public class TestSupport {
	/** Starts the stand-in server (once per JVM) and empties its state. */
	public static void startServer() {
		try {
			StubServer.start();
			StubServer.reset();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main looper until no request of G7HttpClient is queued, running or waiting to hand back
	 * its answer, at most timeoutMs. The client keeps each request among its tasks until its answer is
	 * back on the main looper (a request handed to a new pool thread is neither queued nor counted as
	 * running until that thread starts it); it must stay idle for 100 ms. While a request is out, time
	 * passes as on a phone, a frame (16 ms) a turn: a layout pass that a screen has asked for holds
	 * back the main looper's other messages, the answer among them, until the next frame draws.
	 */
	public static void waitForHttp(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		long idleSince = -1;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (System.currentTimeMillis() < end) {
			main.idle();
			if (!httpIdle()) {
				idleSince = -1;
				main.idleFor(java.time.Duration.ofMillis(16));
			} else if (idleSince < 0) {
				idleSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - idleSince >= 100) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean httpIdle() {
		G7HttpClient client = G7HttpClient.sHttpClient;
		if (client == null) {
			return true;
		}
		if (!client.mTasks.isEmpty()) {
			return false;
		}
		for (ThreadPoolExecutor executor : client.mExecutors) {
			if (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The stand-in server got each action (at least once) only over https, and no request since the last reset
	 * held the secret in its URL.
	 */
	public static void assertSentOverHttpsWithout(String secret, String... actions) {
		for (String line : StubServer.ACCESS_LOG) {
			if (line.contains(secret)) {
				throw new AssertionError("secret in the URL: " + line);
			}
		}
		for (String action : actions) {
			boolean sent = false;
			for (String line : StubServer.ACCESS_LOG) {
				if ((line + "&").contains("Action=" + action + "&")) {
					sent = true;
					if (!line.startsWith("https ")) {
						throw new AssertionError("sent in clear text: " + line);
					}
				}
			}
			if (!sent) {
				throw new AssertionError(action + " was not sent");
			}
		}
	}

	/** Lets the clock run by ms on the main looper. */
	public static void passTime(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/**
	 * Why a finger can't reach v, or null where it can: it must be shown, on the shown page of each pager above it,
	 * enabled, and of non-zero width and height.
	 */
	public static String unreachable(View v) {
		if (v == null) {
			return "not on the screen";
		}
		if (!v.isShown()) {
			return "not shown";
		}
		if (!onShownPage(v)) {
			return "on a page that isn't shown";
		}
		if (!v.isEnabled()) {
			return "not enabled";
		}
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return "of size " + v.getWidth() + "x" + v.getHeight();
		}
		return null;
	}

	/** Whether every pager above v shows the page holding v (a pager's own decor, e.g. its tab strip, shows on every page). */
	public static boolean onShownPage(View v) {
		View child = v;
		for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof android.support.v4.view.ViewPager && !((android.support.v4.view.ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				try {
					java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
					position.setAccessible(true);
					if (position.getInt(child.getLayoutParams()) != ((android.support.v4.view.ViewPager) p).getCurrentItem()) {
						return false;
					}
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
			child = (View) p;
		}
		return true;
	}

	/** Clicks v as a finger would: fails where the view can't be reached. */
	public static void click(View v) {
		String why = unreachable(v);
		if (why != null) {
			throw new AssertionError("can't click " + describe(v) + ": " + why);
		}
		v.performClick();
	}

	/** Clicks the row at position of a list as a finger on that row: the row must be reachable. */
	public static void clickItem(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		String why = unreachable(list) != null ? "its list is " + unreachable(list) : unreachable(row);
		if (why != null) {
			throw new AssertionError("can't click row " + position + " of " + describe(list) + ": " + why);
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	public static String describe(View v) {
		if (v == null) {
			return "null";
		}
		String name = v.getClass().getSimpleName();
		try {
			return name + " " + v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return name;
		}
	}

	/**
	 * A finger moved up over the screen, as a reader scrolls: down in its lower half, eight moves, up; through the
	 * screen's own touch dispatch.
	 */
	public static void swipe(Activity a) {
		View screen = a.getWindow().getDecorView();
		float x = screen.getWidth() / 2f;
		float y = screen.getHeight() * 3 / 4f;
		float step = screen.getHeight() / 20f;
		long down = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(down, down + 180, MotionEvent.ACTION_UP, x, y - 8 * step, 0));
	}
}
