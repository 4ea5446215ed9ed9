/*
 * Stand-in for cptr's indicator: how far the content is pulled down, now and at the last move.
 */
package com.chanven.lib.cptr.indicator;

public class PtrIndicator {

    private int currentPosY;
    private int lastPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public void setCurrentPos(int posY) {
        lastPosY = currentPosY;
        currentPosY = posY;
    }
}
