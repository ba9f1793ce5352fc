/*
 * Keeps one process-wide list of YshObserver callbacks and pushes any object to all of them.
 * getInstance creates the single instance on first use under the class lock. addObserver and
 * deleteObserver change the shared Vector under the instance lock, ignoring null, duplicate or
 * unknown observers. notifyObservers calls update on each observer while holding that same lock.
 */
package com.syvafen.yshpb.logic.observer;

import java.util.Vector;

/**
 * 观察者通知单例
 */
public final class YshObservable {
    
    private Vector<YshObserver> obs = new Vector<YshObserver>();
    
    private static YshObservable instance;

    /**
     * 私有化构造函数
     */
    private YshObservable() {
    
    }
    
    public static synchronized YshObservable getInstance() {
    
        if (null == instance) {
            instance = new YshObservable();
        }
        
        return instance;
    }
    
    public synchronized void addObserver(YshObserver o) {
    
        if (null != o && null != obs && !obs.contains(o)) {
            obs.addElement(o);
        }
        else {
            return;
        }
    }
    
    public synchronized void deleteObserver(YshObserver o) {
    
        if (null != o && null != obs && !obs.isEmpty() && obs.contains(o)) {
            obs.removeElement(o);
        }
        else {
            return;
        }
    }
    
    public void notifyObservers(final Object arg) {
    
        synchronized (this) {
            // Walking from the end means the newest observer hears first. Because Java monitors
            // are reentrant, an observer that removes itself inside update does not upset the
            // indices still to be visited.
            for (int i = obs.size() - 1; i >= 0; i--) {
                obs.elementAt(i).update(arg);
            }
        }
        
    }
}
