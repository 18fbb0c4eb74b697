/*
 * Callbacks GameView forwards to its host: pause changes, incoming frames, sounds and game stages.
 */
package com.ixdato.dangbei.mahjong;

public interface GameEventListener {

    //画面暂停或恢复时触发
    void onPausedChanged(boolean paused);

    void onFrame(byte[] packet);

    void onSound(short soundKey);

    void onHandOver();

    void onLeaveAsked();

    void onDealDone();

    void onGameEnd();
}
