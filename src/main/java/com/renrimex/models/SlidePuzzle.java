/*
 * Draws a square swap puzzle as a custom view. init fills board with one SlidePiece per cell,
 * either parsed from a saved comma-separated order or shuffled. Taps and hints both lead to swap,
 * which animates the two pieces and only exchanges them in board when the animation ends. It then
 * snaps every piece back to the grid and tells the listener about the move and a solve. The
 * swapping flag blocks taps and hints until that end handler runs. onSizeChanged sets cellSize,
 * and placePieces, touch handling and onDraw all depend on it.
 */
package com.renrimex.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.renrimex.customComponents.CustomAnimation;

import java.util.Random;

/**
 * The swap puzzle: the image cut into dimension x dimension square pieces. A tap selects a piece,
 * a tap on another swaps the two with CustomAnimation. board[cell] is the piece in that cell.
 */
public class SlidePuzzle extends View {

    public interface IOnPuzzleChanges {
        void onPieceMoved();
        void onPuzzleSolved();
    }

    /**
     * The animation lasts 250 ms, so the board changes only after that time.
     */
    private static final int SWAP_DURATION_MS = 250;

    IOnPuzzleChanges listener;
    Bitmap image;
    int dimension;
    SlidePiece[] board;
    /**
     * -1 means no piece is selected; otherwise it holds the cell whose piece gets the highlight.
     */
    int selectedCell = -1;
    int cellSize;
    /**
     * True from the start of a swap until its animation ends. While it is set, taps, hints and
     * layout placement are ignored.
     */
    boolean swapping;
    final Paint selectionPaint = new Paint();
    final Rect source = new Rect(), target = new Rect();

    public SlidePuzzle(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(6);
        selectionPaint.setColor(Color.YELLOW);
    }

    public void setListener(IOnPuzzleChanges listener) {
        this.listener = listener;
    }

    /**
     * Starts a board of the given dimension: from a saved arrangement (as getArrangement writes
     * it), or shuffled when there is none.
     */
    public void init(Bitmap image, int dimension, String arrangement) {
        this.image = image;
        this.dimension = dimension;
        // An arrangement such as "2,0,1,..." lists the index of the piece in each cell in cell
        // order. Its length sets the board size, whatever the dimension is.
        int[] order = arrangement != null ? parseArrangement(arrangement) : shuffledOrder(dimension * dimension, new Random());
        board = new SlidePiece[order.length];
        for (int cell = 0; cell < order.length; cell++)
            board[cell] = new SlidePiece(order[cell]);
        selectedCell = -1;
        swapping = false;
        placePieces();
        invalidate();
    }

    /**
     * A random order of the cells that is never the solved one.
     */
    public static int[] shuffledOrder(int cells, Random random) {
        int[] order = new int[cells];
        for (int i = 0; i < cells; i++)
            order[i] = i;
        // Runs a Fisher-Yates shuffle and repeats it whenever the result comes out in solved
        // order.
        do {
            for (int i = cells - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = order[i];
                order[i] = order[j];
                order[j] = t;
            }
        } while (isSolved(order));
        return order;
    }

    public static boolean isSolved(int[] order) {
        for (int i = 0; i < order.length; i++)
            if (order[i] != i)
                return false;
        return true;
    }

    public boolean isSolved() {
        return isSolved(getOrder());
    }

    int[] getOrder() {
        int[] order = new int[board.length];
        for (int cell = 0; cell < board.length; cell++)
            order[cell] = board[cell].index;
        return order;
    }

    public String getArrangement() {
        StringBuilder arrangement = new StringBuilder();
        for (int index : getOrder())
            arrangement.append(arrangement.length() > 0 ? "," : "").append(index);
        return arrangement.toString();
    }

    static int[] parseArrangement(String arrangement) {
        String[] parts = arrangement.split(",");
        int[] order = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            order[i] = Integer.parseInt(parts[i]);
        return order;
    }

    /**
     * Swaps one misplaced piece into its place. Returns false when every piece is in place or a
     * swap is running.
     */
    public boolean useHint() {
        if (swapping)
            return false;
        // Finds the first cell whose piece is wrong, then the cell holding the piece that belongs
        // there. For example, if board shows 1,0,2,… then cell 0 needs piece 0, which sits in cell
        // 1, so cells 0 and 1 are swapped.
        for (int cell = 0; cell < board.length; cell++) {
            if (board[cell].index != cell) {
                for (int other = 0; other < board.length; other++) {
                    if (board[other].index == cell) {
                        // The selection is cleared so the highlight does not stay on a piece the
                        // hint is about to move.
                        selectedCell = -1;
                        swap(cell, other);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Selects the piece in the tapped cell, or swaps it with the one selected before.
     */
    public void tapCell(int cell) {
        // Taps during an animation, before init, or outside the board are dropped.
        if (swapping || board == null || cell < 0 || cell >= board.length)
            return;
        if (selectedCell < 0) {
            selectedCell = cell;
        } else if (selectedCell == cell) {
            selectedCell = -1;
        } else {
            int first = selectedCell;
            selectedCell = -1;
            swap(first, cell);
        }
        invalidate();
    }

    void swap(final int first, final int second) {
        // Set before the animation starts, so a second tap or hint cannot begin an overlapping
        // swap.
        swapping = true;
        CustomAnimation animation = new CustomAnimation(this, new SlidePiece[]{board[first], board[second]});
        animation.setDuration(SWAP_DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // board changes only here. During the animation CustomAnimation moves the pieces'
                // x and y, and placePieces then resets both pieces onto their new cells.
                SlidePiece piece = board[first];
                board[first] = board[second];
                board[second] = piece;
                placePieces();
                swapping = false;
                invalidate();
                if (listener != null) {
                    listener.onPieceMoved();
                    // The solved check runs only when a listener is set, after onPieceMoved has
                    // been called for this move.
                    if (isSolved())
                        listener.onPuzzleSolved();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    void placePieces() {
        if (board == null)
            return;
        for (int cell = 0; cell < board.length; cell++) {
            // For example, with dimension 3 and cellSize 100, cell 5 is drawn at x 200, y 100.
            board[cell].setX((cell % dimension) * cellSize);
            board[cell].setY((cell / dimension) * cellSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is unconstrained, the width decides the side. Otherwise the smaller of
        // the two sides is used, which keeps the view square.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division can leave a strip. For example, a 500 px side with dimension 3 gives
        // cellSize 166 and 2 px left over.
        cellSize = dimension > 0 ? Math.min(w, h) / dimension : 0;
        // Placement is skipped mid-swap so the animated positions are not overwritten. The end
        // handler places the pieces instead.
        if (!swapping)
            placePieces();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on the down event is what makes the view receive the matching up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        if (event.getAction() == MotionEvent.ACTION_UP && cellSize > 0) {
            // For example, with cellSize 166, a touch at x 350 falls in column 2.
            int column = (int) event.getX() / cellSize;
            int row = (int) event.getY() / cellSize;
            // A touch in the leftover strip past the last cell gives column or row equal to
            // dimension, and it is ignored.
            if (column < dimension && row < dimension)
                tapCell(row * dimension + column);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (board == null || image == null || cellSize == 0)
            return;
        // The source rectangle is chosen by the piece's index, not by its cell. For example, with
        // dimension 3 on a 300 px image, index 5 is taken from x 200 to 300 and y 100 to 200.
        int pieceWidth = image.getWidth() / dimension;
        int pieceHeight = image.getHeight() / dimension;
        for (SlidePiece piece : board) {
            int column = piece.index % dimension;
            int row = piece.index / dimension;
            source.set(column * pieceWidth, row * pieceHeight, (column + 1) * pieceWidth, (row + 1) * pieceHeight);
            // A Rect's right and bottom edges are exclusive, so the -1 leaves a one-pixel gap
            // between neighbouring pieces.
            target.set(piece.x, piece.y, piece.x + cellSize - 1, piece.y + cellSize - 1);
            canvas.drawBitmap(image, source, target, null);
        }
        if (selectedCell >= 0) {
            SlidePiece piece = board[selectedCell];
            canvas.drawRect(piece.x, piece.y, piece.x + cellSize - 1, piece.y + cellSize - 1, selectionPaint);
        }
    }
}
