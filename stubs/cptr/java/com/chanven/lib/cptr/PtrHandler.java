/*
 * Stand-in for the cptr pull-to-refresh library (com.chanven.lib.cptr), which no registry serves:
 * what decides whether a pull may start, and what a refresh does.
 */
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
