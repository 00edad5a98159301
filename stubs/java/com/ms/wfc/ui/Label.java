/*
 * Stand-in for com.ms.wfc.ui.Label of the Microsoft VM's WFC library: a text (see Control).
 */
package com.ms.wfc.ui;

public class Label extends Control
{
}
