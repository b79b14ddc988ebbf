package com.jalverel.helpontour;

/**
 * Navigation actions shared by every destination of nav_graph; the graph defines none.
 */
public class NavGraphDirections {
    protected NavGraphDirections() {
    }
}
