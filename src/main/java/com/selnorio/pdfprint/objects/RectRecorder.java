/*
 * Records rectangles and spans, each as four parallel float edge lists plus a RectList of
 * java.awt.Rectangle built from the same edges with truncated integer coordinates. addRectangle
 * orders the corners by top and bottom, addSpan by left and right, and setCounts hands four counts
 * to separate IntLists. dispose empties and drops every list, so any later call throws
 * NullPointerException.
 */
package com.selnorio.pdfprint.objects;

import java.awt.Rectangle;

public class RectRecorder implements BoxSource {

    /**
     * Declared before the lists because field initialisers run in textual order; each list is
     * built with capacity 20.
     */
    private int capacity = 20;
    private IntList countX = new IntList(capacity);
    private IntList countY = new IntList(capacity);
    private IntList countW = new IntList(capacity);
    private IntList countH = new IntList(capacity);

    private FloatList leftEdges = new FloatList(capacity);
    private FloatList topEdges = new FloatList(capacity);
    private FloatList rightEdges = new FloatList(capacity);
    private FloatList bottomEdges = new FloatList(capacity);

    private RectList rectList = new RectList(capacity);
    private FloatList spanLeft = new FloatList(capacity);
    private FloatList spanRight = new FloatList(capacity);
    private FloatList spanTop = new FloatList(capacity);
    private FloatList spanBottom = new FloatList(capacity);
    private RectList spanList = new RectList(capacity);

    public RectRecorder() {
    }

    public void dispose(){
        if (countX != null){
            countX.dispose();
            countX  = null;
        }

        if (countY != null){
            countY.dispose();
            countY = null;
        }
        if (countW != null){
            countW.dispose();
            countW = null;
        }
        if (countH != null){
            countH.dispose();
            countH = null;
        }
        if (leftEdges != null){
            leftEdges.clear();
            leftEdges = null;
        }
        if (topEdges != null){
            topEdges.clear();
            topEdges = null;
        }
        if (rightEdges != null){
            rightEdges.clear();
            rightEdges = null;
        }
        if (bottomEdges != null){
            bottomEdges.clear();
            bottomEdges = null;
        }
        if (rectList != null){
            rectList.dispose();
            rectList = null;
        }
        if (spanLeft != null){
            spanLeft.clear();
            spanLeft = null;
        }
        if (spanRight != null){
            spanRight.clear();
            spanRight = null;
        }
        if (spanTop != null){
            spanTop.clear();
            spanTop = null;
        }
        if (spanBottom != null){
            spanBottom.clear();
            spanBottom = null;
        }
        if (spanList != null){
            spanList.dispose();
            spanList = null;
        }

    }




    /**
     * When top is below bottom, both pairs are swapped, left with right as well as top with
     * bottom; (10, 5, 30, 20) is stored as left 30, top 20, right 10, bottom 5.
     */
    public final void addRectangle(float left, float top, float right,
                            float bottom) {
        if (top < bottom) {
            float y2 = top;
            float y1 = bottom;
            bottom = y2;
            top = y1;
            float x1 = left;
            float x2 = right;
            left = x2;
            right = x1;
        }

        leftEdges.add(left);
        topEdges.add(top);
        rightEdges.add(right);
        bottomEdges.add(bottom);

        // The rectangle's y is the bottom edge and its height top minus bottom; the int casts
        // truncate toward zero, so 10.9 becomes 10.
        rectList.add(new Rectangle((int) left, (int) bottom, (int) (right - left),
                                   (int) (top - bottom)));


    }


    /**
     * addSpan
     *
     * @param left float
     * @param top float
     * @param right float
     * @param bottom float
     */
    public final void addSpan(float left, float top, float right,
                              float bottom) {


        // Swaps when left exceeds right, taking top and bottom along so each corner keeps its
        // pair: (30, 20, 10, 5) becomes left 10, top 5, right 30, bottom 20.
        if (left > right) {
            float swapY = top;
            top = bottom;
            bottom = swapY;
            float swapX = left;
            left = right;
            right = swapX;
        }

        spanLeft.add(left);
        spanRight.add(right);
        spanTop.add(top);
        spanBottom.add(bottom);

        spanList.add(new Rectangle((int) left, (int) bottom,
                                   (int) (right - left), (int) (top - bottom)));

    }



    /**
     * setCounts
     *
     * @param xCount int
     * @param wCount int
     * @param yCount int
     * @param hCount int
     */
    public void setCounts(int xCount, int wCount, int yCount,
                          int hCount) {
        // The parameters come in x, w, y, h order; each count goes to the list of the same letter.
        countX.setCount(xCount);
        countW.setCount(wCount);
        countY.setCount(yCount);
        countH.setCount(hCount);

    }

}
