/*
 * Stand-in for com.ms.wfc.ui.GroupBox of the Microsoft VM's WFC library: a titled group of
 * controls (see Control).
 */
package com.ms.wfc.ui;

public class GroupBox extends Control
{
}
