/*
 * Turns touches into an ordered list of grid cells and draws it as rings joined by a line.
 * onTouchEvent resolves each touch point to a cell with hitCell, and addCell appends it, filling
 * in a skipped middle cell. Each finished gesture is handed to the listener as a copy of the list.
 * patternToString and stringToPattern convert between that list and a digit string. The caller
 * sets Wrong or Correct afterwards through setDisplayMode, and clearPattern resets everything.
 */
package com.dalralio.ads.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid on which a pattern is drawn by touch. The listener hears the start, each cell added
 * and the finished pattern. A disabled view takes no input.
 */
public class LockPatternView extends View {

	/** One dot of the grid. There is one instance per row and column, so equal cells are the same object. */
	public static class Cell {
		/**
		 * Built once in the static block, so Cell.of never allocates and pattern lists can be
		 * compared by identity or with contains.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					sCells[i][j] = new Cell(i, j);
		}

		public final int row;
		public final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Row and column must each be 0 to 2; any other value throws
		 * ArrayIndexOutOfBoundsException from the array lookup.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** How the drawn pattern is shown: Wrong paints it red. */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mListener;
	/**
	 * The cells in the order they were entered, with no cell twice, because both touch paths check
	 * contains before adding.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	/**
	 * True from the first cell until the finger lifts; while set, onDraw extends the line to the
	 * finger at mX, mY.
	 */
	private boolean mInProgress;
	private float mX, mY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Each cell as its digit row * 3 + column, e.g. "0124". */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern)
			sb.append(cell.row * 3 + cell.column);
		return sb.toString();
	}

	/**
	 * The reverse of patternToString: "0124" gives (0,0),(0,1),(0,2),(1,1). A character outside
	 * '0' to '8' yields an index out of range and Cell.of throws.
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		for (int i = 0; i < string.length(); i++) {
			int d = string.charAt(i) - '0';
			result.add(Cell.of(d / 3, d % 3));
		}
		return result;
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		mDisplayMode = DisplayMode.Correct;
		mInProgress = false;
		invalidate();
	}

	public void enableInput() {
		setEnabled(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the view square: an unspecified side takes the other side's size, then the smaller
		// side wins. For 600 wide by 800 high, both sides become 600.
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			h = w;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			w = h;
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float centerX(int column) {
		// Splits the width into three equal columns and returns the middle of one. At 600 px the
		// centers are 100, 300 and 500.
		return getWidth() * (column * 2 + 1) / 6f;
	}

	private float centerY(int row) {
		return getHeight() * (row * 2 + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	/**
	 * A touch counts when it is within 1.5 radii of a center. At 600 px the radius is 60, so any
	 * point within 90 px of a dot hits it.
	 */
	private Cell hitCell(float x, float y) {
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++)
				if (Math.hypot(x - centerX(c), y - centerY(r)) < radius() * 1.5)
					return Cell.of(r, c);
		return null;
	}

	private void addCell(Cell cell) {
		if (mPattern.isEmpty()) {
			mInProgress = true;
			if (mListener != null)
				mListener.onPatternStart();
		} else {
			// a straight line over a cell takes that cell too
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// Both steps are even only when a cell lies exactly between the two. From (0,0) to
			// (2,2) that cell is (1,1), and from (0,0) to (0,2) it is (0,1). A knight-like step
			// such as (0,0) to (2,1) has none.
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
				if (!mPattern.contains(middle))
					mPattern.add(middle);
			}
		}
		mPattern.add(cell);
		if (mListener != null)
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture always starts from an empty pattern in Correct mode, even if a Wrong
			// pattern is still shown.
			clearPattern();
			// fall through: the first touch may already be on a cell
		case MotionEvent.ACTION_MOVE:
			Cell cell = hitCell(mX, mY);
			if (cell != null && !mPattern.contains(cell))
				addCell(cell);
			break;
		case MotionEvent.ACTION_UP:
			mInProgress = false;
			// A lift with no cell touched reports nothing.
			if (!mPattern.isEmpty() && mListener != null)
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mListener != null)
				mListener.onPatternCleared();
			break;
		}
		invalidate();
		// Consumes every event while enabled, so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = radius();
		int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		// All nine dots are drawn first, so dots not in the pattern stay visible in light gray
		// under the line.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(radius / 5);
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 3; c++) {
				boolean on = mPattern.contains(Cell.of(r, c));
				mPaint.setColor(on ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(c), centerY(r), radius, mPaint);
				if (on)
					canvas.drawCircle(centerX(c), centerY(r), radius / 3, mPaint);
			}
		if (mPattern.isEmpty())
			return;
		mPath.rewind();
		// Joins the cell centers in entry order with one stroke in the mode's color.
		for (int i = 0; i < mPattern.size(); i++) {
			Cell cell = mPattern.get(i);
			if (i == 0)
				mPath.moveTo(centerX(cell.column), centerY(cell.row));
			else
				mPath.lineTo(centerX(cell.column), centerY(cell.row));
		}
		if (mInProgress)
			mPath.lineTo(mX, mY);
		mPaint.setColor(color);
		canvas.drawPath(mPath, mPaint);
	}
}
