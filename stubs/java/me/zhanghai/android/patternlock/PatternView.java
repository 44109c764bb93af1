/*
 * Stand-in for the pattern-lock library (the served one extends AppCompatActivity): a small
 * working replacement. A 3x3 grid of dots; a pattern is drawn by touch through the dots.
 */
package me.zhanghai.android.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a 3x3 grid of dots and turns a touch into a pattern: a cell is added when the finger comes
 * near its centre, at most once per drawing. The listener hears of the start, of each added cell,
 * and on lift of the finished pattern or, if it is empty, of its clearing; stealth mode hides the
 * lit dots and the lines.
 */
public class PatternView extends View {

    public static final class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Only Correct and Wrong exist here; the library's DisplayMode also has Animate.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] used = new boolean[3][3];
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint path = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealth;

    public PatternView(Context context) {
        super(context);
        path.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean stealth) {
        this.stealth = stealth;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private Cell cellAt(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float cx = (column + 0.5f) * size;
        float cy = (row + 0.5f) * size;
        // a cell counts when the finger is within its inner part
        return Math.abs(x - cx) < size * 0.35f && Math.abs(y - cy) < size * 0.35f ? new Cell(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCell(event.getX(), event.getY());
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void addCell(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell != null && !used[cell.row][cell.column]) {
            used[cell.row][cell.column] = true;
            pattern.add(cell);
            invalidate();
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        dot.setColor(Color.LTGRAY);
        path.setColor(color);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = used[row][column] && !stealth;
                dot.setColor(on ? color : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * size, (row + 0.5f) * size, size * (on ? 0.12f : 0.08f), dot);
            }
        }
        if (!stealth) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine((a.column + 0.5f) * size, (a.row + 0.5f) * size, (b.column + 0.5f) * size, (b.row + 0.5f) * size, path);
            }
        }
    }
}
