/*
 * Pairs an int drawable value with a menu title string; with no constructor, they stay 0 and null
 * until set.
 */
package com.lanvavex.model;

public class ToggleModel {

    private int drDrawable;
    private String drMenutitle;

    public int getDrDrawable() {
        return drDrawable;
    }

    public void setDrDrawable(int drDrawable) {
        this.drDrawable = drDrawable;
    }

    public String getDrMenutitle() {
        return drMenutitle;
    }

    public void setDrMenutitle(String drMenutitle) {
        this.drMenutitle = drMenutitle;
    }
}
