package com.renrimex.models;

/**
 * One square piece of a SlidePuzzle. index is the cell it fills in the solved picture; x and y
 * are where it is drawn, in pixels, which CustomAnimation moves while two pieces swap.
 */
public class SlidePiece {
    public final int index;
    public int x;
    public int y;

    public SlidePiece(int index) {
        this.index = index;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
