package com.syvafen.yshpb.logic.observer;

public interface YshObserver {

    void updateAnimal(Object arg);
}
