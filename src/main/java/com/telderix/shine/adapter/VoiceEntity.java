/*
 * Mutable record for one voice entry: time, name, date, text and a playing flag, each with a
 * getter and setter. VoiceAdapter reads only the time.
 */
package com.telderix.shine.adapter;

public class VoiceEntity {

    private String time;
    private String name;
    private String date;
    private String text;
    /**
     * Starts true, so an entity made with the no-argument constructor reports playing until
     * setPlaying(false) is called.
     */
    private boolean playing = true;

    public VoiceEntity() {
    }

    /**
     * Fills name, date, text and playing but not time, which stays null until setTime is called.
     */
    public VoiceEntity(String name, String date, String text, boolean playing) {
        this.name = name;
        this.date = date;
        this.text = text;
        this.playing = playing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
