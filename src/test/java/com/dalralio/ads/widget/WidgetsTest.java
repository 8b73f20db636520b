/*
 * Drives four custom widgets under Robolectric. LockPatternView is driven by synthetic touches and
 * DefaultDialog by clicks. ViewFlow's auto-advance timer and MagicTextView's count-up are driven
 * by advancing the main looper's clock. Each check reads what the widget reports back: pattern
 * strings through the listener, clicked view ids, the selected position, and the final text.
 */
package com.dalralio.ads.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalralio.ads.R;
import com.dalralio.ads.adpter.ImageAdapter;
import com.dalralio.ads.widget.LockPatternView.Cell;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Draws along the top row of a 300 px view and returns what the listener was told. */
	private static List<String> drawTopRow(LockPatternView view) {
		final List<String> heard = new ArrayList<String>();
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() { heard.add("start"); }
			public void onPatternCleared() { heard.add("cleared"); }
			public void onPatternCellAdded(List<Cell> pattern) { }
			public void onPatternDetected(List<Cell> pattern) {
				// Compares against the parsed pattern 012, so a match is reported as 012 and
				// anything else as its own pattern string.
				heard.add(pattern.equals(LockPatternView.stringToPattern("012")) ? "012" : LockPatternView.patternToString(pattern));
			}
		});
		// In a 300 px square each cell of the 3 by 3 grid is 100 px, so 50,50 is the centre of
		// cell 0 and 250,50 the centre of cell 2.
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_UP, 250, 50);
		return heard;
	}

	@Test
	public void lockPatternRoundTripsAndTakesNoInputWhileDisabled() {
		List<Cell> pattern = LockPatternView.stringToPattern("0482");
		assertEquals("0482", LockPatternView.patternToString(pattern));
		// Digits index the grid row by row, so 4 is row 1, column 1.
		assertEquals(Cell.of(1, 1), pattern.get(1));

		LockPatternView view = new LockPatternView(context, null);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		// the move from cell 0 to cell 2 passes over cell 1, which joins the pattern
		assertEquals("[start, 012]", drawTopRow(view).toString());
		view.setEnabled(false);
		// A disabled view ignores the touches, so the listener hears nothing, not even start.
		assertEquals("[]", drawTopRow(view).toString());
	}

	@Test
	public void updateDialogSubmitReachesTheListener() {
		final List<Integer> clicked = new ArrayList<Integer>();
		DefaultDialog dialog = new DefaultDialog(context, R.style.MyDialog, 14, "notes", "1.2");
		dialog.setDefaultDialoglistener(new DefaultDialog.DefaultDialogListener() {
			public void onClick(View view) { clicked.add(view.getId()); }
		});
		dialog.show();
		dialog.findViewById(R.id.dialog_default_submit).performClick();
		assertEquals("[" + R.id.dialog_default_submit + "]", clicked.toString());
		// Submit reports its id to the listener but leaves the dialog open; only cancel dismisses
		// it.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_default_cancel).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void viewFlowMovesOnByOnePageEachTimeSpan() {
		ViewFlow flow = new ViewFlow(context, null);
		flow.setAdapter(new ImageAdapter(context));
		// A side buffer of 4 keeps four views around the selection, which getViewsCount confirms
		// at the end.
		flow.setmSideBuffer(4);
		CircleFlowIndicator indic = new CircleFlowIndicator(context, null);
		flow.setFlowIndicator(indic);
		flow.setTimeSpan(4500);
		flow.setSelection(4000);
		flow.startAutoFlowTimer();
		// After 4400 ms the 4500 ms span has not elapsed and the position stays at 4000; 200 ms
		// more pass it, and the position moves to 4001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
		assertEquals(4000, flow.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(4001, flow.getSelectedItemPosition());
		assertEquals(4, flow.getViewsCount());
	}

	@Test
	public void magicTextViewEndsOnTheFormattedValue() {
		MagicTextView money = new MagicTextView(context, null);
		money.setValue(12.5);
		money.startChange();
		MagicTextView points = new MagicTextView(context, null);
		points.setValue(300);
		// Without a format the value shows two decimals, so 12.5 becomes 12.50; the format "0"
		// shows 300 as a whole number.
		points.setDecimalFormat("0");
		points.startChange();
		// Two seconds of looper time let both count-ups reach their final values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("12.50", money.getText().toString());
		assertEquals("300", points.getText().toString());
	}
}
