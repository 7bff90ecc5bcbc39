/*
 * Drives a PullToRefreshListView with synthetic touch drags inside a Robolectric activity and
 * counts which refresh callback fires. It also checks that the header or footer opens to its
 * content size and closes after the matching completion call. setUp fills the list with three rows
 * and enables both pulls, and the tests then depend on the state that downs and ups accumulate.
 */
package com.zalneno.inshian.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalneno.inshian.widget.pullrefreshview.ILoadingLayout;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull past the header or footer reaches the listener, and completion closes it again. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView view;
	private int downs;
	private int ups;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshListView(activity);
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.setPullRefreshEnabled(true);
		view.setPullLoadEnabled(true);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downs++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				ups++;
			}
		});
		activity.setContentView(view);
		// Runs posted work on the main looper so that layout has happened before the tests read
		// any view sizes.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down in the middle, dragged by dy in steps, then lifted. */
	private void drag(float dy) {
		long start = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		send(start, MotionEvent.ACTION_DOWN, x, y);
		// The drag goes in ten equal steps rather than one jump, so with a dy of 300 the finger
		// moves 30, 60, up to 300 pixels.
		for (int i = 1; i <= 10; i++) {
			send(start, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
		}
		send(start, MotionEvent.ACTION_UP, x, y + dy);
		idle();
	}

	private void send(long downTime, int action, float x, float y) {
		// Every event shares the gesture's downTime, so the down, moves and up form one gesture.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private int contentSize() {
		// Child 0 is taken as the header, and its content size is the drag unit that the tests
		// pull three times over.
		return ((ILoadingLayout) view.getChildAt(0)).getContentSize();
	}

	@Test
	public void pullDownRefreshesUntilComplete() {
		View header = view.getChildAt(0);
		drag(contentSize() * 3);
		assertEquals(1, downs);
		assertEquals(0, ups);
		// While the refresh runs, the header stays open at exactly its content size.
		assertEquals(contentSize(), header.getHeight());

		// No second refresh while one runs; completion closes the header and allows the next.
		drag(contentSize() * 3);
		assertEquals(1, downs);
		view.onPullDownRefreshComplete();
		idle();
		assertEquals(0, header.getHeight());
		drag(contentSize() * 3);
		assertEquals(2, downs);
	}

	@Test
	public void pullUpAtTheEndLoadsUntilComplete() {
		// The last child is taken as the footer.
		View footer = view.getChildAt(view.getChildCount() - 1);
		// A negative dy moves the finger upward, which is the pull-up direction.
		drag(-contentSize() * 3);
		assertEquals(1, ups);
		assertEquals(0, downs);
		assertEquals(contentSize(), footer.getHeight());

		view.onPullUpRefreshComplete();
		idle();
		assertEquals(0, footer.getHeight());
	}
}
