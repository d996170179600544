/*
 * Animates two puzzle pieces swapping places: each frame moves both pieces along straight lines
 * between their captured start positions and each other's, then asks the puzzle view to redraw.
 */
package com.renrimex.customComponents;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.renrimex.models.SlidePiece;
import com.renrimex.models.SlidePuzzle;

public class CustomAnimation extends Animation {
    SlidePuzzle puzzle;
    SlidePiece pieceFirst, pieceSecond;
    /**
     * These are captured once in the constructor, so later moves of the pieces do not change the
     * path; each piece's final position is the other piece's start.
     */
    int firstStartX, firstStartY, secondStartX, secondStartY, firstFinalX, firstFinalY, secondFinalX, secondFinalY;

    public CustomAnimation(SlidePuzzle puzzle, SlidePiece[] pair) {
        this.puzzle = puzzle;
        pieceFirst = pair[0];
        pieceSecond = pair[1];
        firstStartX = pieceFirst.x;
        firstStartY = pieceFirst.y;
        secondStartX = pieceSecond.x;
        secondStartY = pieceSecond.y;
        firstFinalX = pieceSecond.x;
        firstFinalY = pieceSecond.y;
        secondFinalX = pieceFirst.x;
        secondFinalY = pieceFirst.y;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime > 0 || interpolatedTime < 1) {
            // Linear interpolation truncated to int: start 0, final 100 and time 0.25 give 25.
            pieceFirst.setX((int) (firstStartX * (1 - interpolatedTime) + firstFinalX * interpolatedTime));
            pieceFirst.setY((int) (firstStartY * (1 - interpolatedTime) + firstFinalY * interpolatedTime));
            pieceSecond.setX((int) (secondStartX * (1 - interpolatedTime) + secondFinalX * interpolatedTime));
            pieceSecond.setY((int) (secondStartY * (1 - interpolatedTime) + secondFinalY * interpolatedTime));
            puzzle.postInvalidate();
        }
        super.applyTransformation(interpolatedTime, t);
    }
}
