/*
 * Stand-in for com.ms.wfc.ui.Icon of the Microsoft VM's WFC library: a form's icon. Nothing is
 * drawn here, so it holds no image.
 */
package com.ms.wfc.ui;

public class Icon
{
}
