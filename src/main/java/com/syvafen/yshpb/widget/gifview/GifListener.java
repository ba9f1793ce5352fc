package com.syvafen.yshpb.widget.gifview;

/**
 * Constants are chained, LOOP_ONLY 1, FRAME_COUNT_ONLY 2, LOOP_AND_FRAME_COUNT 3. They are passed
 * as type to gifEnd.
 */
public interface GifListener {
	/**
	 * 只取循环次数
	 */
	public static final int LOOP_ONLY = 1;
	/**
	 * 只取帧图片
	 */
	public static final int FRAME_COUNT_ONLY = LOOP_ONLY + 1;
	/**
	 * 取帧图片加循环次数
	 */
	public static final int LOOP_AND_FRAME_COUNT = FRAME_COUNT_ONLY + 1;
	
	/**
	 * gif循环结束时回调
 	 * @param type LOOP_ONLY：循环次数 FRAME_COUNT_ONLY：取帧图片 LOOP_AND_FRAME_COUNT：取帧图片加循环次数
	 */
	void gifEnd(int type);
	
	/**
	 * gif帧图片数量
	 * @param frameCount 帧图片数量
	 */
	void frameCount(int frameCount);
}
