package com.elmemex.myapp.models.beans;

/**
 * One tile of the home menu: its title, icon and the menu function it opens.
 */
public class HomeItem {


    private String title;
    private int icon;
    private int menuFunctionId;

    public HomeItem(String title, int icon, int menuFunctionId) {
        this.title = title;
        this.icon = icon;
        this.menuFunctionId = menuFunctionId;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getMenuFunctionId() {
        return menuFunctionId;
    }
}
