/*
 * Single-method callback that asks the implementer to redraw a GIF.
 */
package com.syvafen.yshpb.widget.gifview;

public interface GifReDraw {

	public int reDraw();
}
