package com.syvafen.yshpb.util.async;

/**
 * Work run in the background by AsyncTaskUtils.doAsync; a thrown exception reaches the callback as
 * a null result.
 */
public interface Callable<T> {
	/**
	 * 执行返回一个值的操作
	 * @return
	 * @throws Exception
	 */
	public T call() throws Exception;
}
