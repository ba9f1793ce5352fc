/*
 * Callback contract for YshObservable broadcasts; update gets the broadcast object unchanged.
 */
package com.syvafen.yshpb.logic.observer;

public interface YshObserver {

    void update(Object arg);
}
