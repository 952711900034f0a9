/*
 * Holds one task's progress for display: impression and click counts with their limits, the points
 * it pays, a done flag, whether it is clickable, and four links. Only the two counts and the done
 * flag have setters. The two text methods turn a count and its limit into one progress line, so
 * imp 1 with implimit 2 gives "Impressions: 1/2".
 */
package com.pelsarel.cashh.Models;

public class Task {

    private long imp, implimit, click, clicklimit, points;
    private boolean done, isClickable;
    private String link1, link2, link3, link4;

    public long getImp() {
        return imp;
    }

    public void setImp(long imp) {
        this.imp = imp;
    }

    public long getImplimit() {
        return implimit;
    }

    public long getClick() {
        return click;
    }

    public void setClick(long click) {
        this.click = click;
    }

    public long getClicklimit() {
        return clicklimit;
    }

    public long getPoints() {
        return points;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean getIsClickable() {
        return isClickable;
    }

    public String getLink1() {
        return link1;
    }

    public String getLink2() {
        return link2;
    }

    public String getLink3() {
        return link3;
    }

    public String getLink4() {
        return link4;
    }

    public String getImpOnlyText() {
        return "Impressions: " + imp + "/" + implimit;
    }

    public String getClickOnlyText() {
        return "Clicks: " + click + "/" + clicklimit;
    }
}
