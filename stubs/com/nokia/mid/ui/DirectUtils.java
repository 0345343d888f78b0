/*
 * Stand-in for Nokia UI's DirectUtils: hands out a DirectGraphics that draws through the given
 * MIDP 2 Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}
}
