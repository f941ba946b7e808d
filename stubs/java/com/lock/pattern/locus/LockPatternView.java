// Stand-in for the pattern-lock view library (com.lock.pattern.locus), written from the app's calls: a 3x3 grid of
// dots; dragging across them draws a pattern, lifting the finger reports it.
package com.lock.pattern.locus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockPatternView extends View {

    /** One dot of the 3x3 grid. */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] used = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int colorWrong = 0xffff0000;
    private int colorCorrect = 0xff3b8fe5;
    private int normalRes;
    private int selectedRes;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private float touchX = -1;
    private float touchY = -1;
    private boolean drawing;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        super(context);
        init();
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The dot pictures: normal, pressed, error, selected and selected-error. */
    public void setBitmap(int normal, int pressed, int error, int selected, int selectedError) {
        this.normalRes = normal;
        this.selectedRes = selected;
        normalBitmap = null;
        selectedBitmap = null;
        invalidate();
    }

    public void setPathPaintColorWrong(int color) {
        colorWrong = color | 0xff000000;
    }

    public void setPathPaintColorCorrect(int color) {
        colorCorrect = color | 0xff000000;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** The pattern drawn so far (read only). */
    public List<Cell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    /** Clears the pattern after the given delay (milliseconds). */
    public void clearPattern(long delay) {
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delay);
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2f;
        return left + size * column + size / 2f;
    }

    private float centerY(int row) {
        float size = cellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2f;
        return top + size * row + size / 2f;
    }

    private Cell hit(float x, float y) {
        float radius = cellSize() / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || used[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A dot lying straight between the last one and this one is taken as well.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!used[middle.row][middle.column]) {
                    used[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        used[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                addCell(hit(event.getX(), event.getY()));
                drawing = false;
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    private Bitmap bitmap(boolean selected) {
        if (selected) {
            if (selectedBitmap == null && selectedRes != 0) {
                selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedRes);
            }
            return selectedBitmap;
        }
        if (normalBitmap == null && normalRes != 0) {
            normalBitmap = BitmapFactory.decodeResource(getResources(), normalRes);
        }
        return normalBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        if (size <= 0) {
            return;
        }
        int color = displayMode == DisplayMode.Wrong ? colorWrong : colorCorrect;
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(size / 12f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
        }
        if (drawing && !pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }
        float radius = size / 4f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean sel = used[r][c];
                Bitmap bmp = bitmap(sel);
                float cx = centerX(c);
                float cy = centerY(r);
                if (bmp != null) {
                    canvas.drawBitmap(bmp, null, new android.graphics.RectF(cx - radius, cy - radius, cx + radius, cy + radius), dotPaint);
                } else {
                    dotPaint.setColor(sel ? color : 0xff999999);
                    canvas.drawCircle(cx, cy, radius / 2f, dotPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(w > 0 ? w : h, h > 0 ? h : w);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            side = w;
        }
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : side);
    }
}
