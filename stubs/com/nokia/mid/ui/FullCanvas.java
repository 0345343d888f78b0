/*
 * Stand-in for Nokia UI's FullCanvas (com.nokia.mid.ui is served by no registry): a MIDP 2 Canvas
 * that takes the whole screen, which is all the game asks of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
