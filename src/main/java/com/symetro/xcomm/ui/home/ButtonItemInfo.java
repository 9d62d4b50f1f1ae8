/*
 * Holds one physical button's settings for the home screen: its pin index, its assigned function
 * index, an optional view showing its value, a title and an icon resource id. HomeViewModel
 * creates four of these with null views, and its refreshBtnText rewrites functionIndex whenever
 * the device reports new button values.
 */
package com.symetro.xcomm.ui.home;

import android.widget.TextView;

public class ButtonItemInfo {
    private int buttonIndex;
    /**
     * Starts from a constructor argument and is later overwritten with the function digit parsed
     * from the device's button values.
     */
    private int functionIndex;
    /**
     * May be null; HomeViewModel passes null for all four entries and leaves attaching a view to
     * callers.
     */
    private TextView valueView;
    private String itemTitle;
    private int itemIconId;

    public ButtonItemInfo(int btnIndex, int functionIndex, TextView view, String title, int iconId) {
        buttonIndex = btnIndex;
        this.functionIndex = functionIndex;
        valueView = view;
        itemTitle = title;
        itemIconId = iconId;
    }

    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public int getFunctionIndex() {
        return functionIndex;
    }

    public void setFunctionIndex(int functionIndex) {
        this.functionIndex = functionIndex;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public int getItemIconId() {
        return itemIconId;
    }

    public void setItemIconId(int itemIconId) {
        this.itemIconId = itemIconId;
    }

    public TextView getValueView() {
        return valueView;
    }

    public void setValueView(TextView valueView) {
        this.valueView = valueView;
    }

}
