/*
 * Stand-in for com.ms.wfc.ui.Point of the Microsoft VM's WFC library: a position or a size.
 */
package com.ms.wfc.ui;

public class Point
{
    private final int x;
    private final int y;

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
