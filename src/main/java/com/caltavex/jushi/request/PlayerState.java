/*
 * Mutable holder for a player's position, duration, buffer amount and paused flag, with a getter
 * and setter per field and no checks on the values. A new instance starts at zero and not paused.
 */
package com.caltavex.jushi.request;

public class PlayerState {

    private int position;
    private int duration;
    private int buffer;
    private boolean paused;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
