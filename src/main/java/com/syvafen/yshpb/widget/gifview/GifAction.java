/*
 * Callback contract for GIF loading: parseReturn receives one of the result codes below, and
 * loopEnd fires after each full animation loop.
 */
package com.syvafen.yshpb.widget.gifview;

/**
 *         gif动画接口回调
 */
public interface GifAction {

    /**
     * webgif加载完成回调函数
     */
    public static final int RETURN_FIRST = 1;//首次加载完成回调函数
    /**
     * Each code counts up from the one before it, so RETURN_FINISH is 2, RETURN_CACHE_FINISH is 3
     * and RETURN_ERROR is 4.
     */
    public static final int RETURN_FINISH = RETURN_FIRST+1;//加载完成回调函数
    public static final int RETURN_CACHE_FINISH = RETURN_FINISH+1;//缓存加载完成回调函数
    public static final int RETURN_ERROR = RETURN_CACHE_FINISH+1;//加载出错回调函数

    public void parseReturn(int what);

    /**
     * webgif循环一次结束时回调
     */
    public void loopEnd();

}
