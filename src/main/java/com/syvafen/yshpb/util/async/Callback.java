package com.syvafen.yshpb.util.async;

/**
 * 异步回调的时候用的这个接口
 * @param <T> 泛型为回调后处理的结果
 */
public interface Callback<T> {
	/**
	 * 定义回调的时候要干的事情
	 */
	public void onCallback(T param);
}
