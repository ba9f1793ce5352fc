/*
 * Runs callable on an AsyncTask worker thread and passes its result to callback on the UI thread
 * in onPostExecute; if call throws, the trace is printed and callback receives null.
 */
package com.syvafen.yshpb.util.async;

import android.os.AsyncTask;

public class AsyncTaskUtils {

	public static <T> void doAsync(final Callable<T> callable,final Callback<T> callback){
		
		 new AsyncTask<Void, Void, T>(){
			 
			@Override
			protected T doInBackground(Void... params) {
				T value = null;
				try{
					value = callable.call();
				}catch (Exception e) {
					e.printStackTrace();
				}
				return value;
			}

			@Override
			protected void onPostExecute(T result) {
				callback.onCallback(result);
			}
		 }.execute();
	}
}
