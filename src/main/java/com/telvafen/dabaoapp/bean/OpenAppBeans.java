package com.telvafen.dabaoapp.bean;

/** One splash advertisement: its image, where a tap leads, and how many seconds it shows. */
public class OpenAppBeans {
    private String advimg;
    private String jumpurl;
    /**
     * Seconds. It is 0 when the reply leaves it out.
     */
    private int showtime;

    public String getAdvimg() {
        return advimg;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public int getShowtime() {
        return showtime;
    }
}
