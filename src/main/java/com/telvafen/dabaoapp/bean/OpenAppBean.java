/*
 * Holds the splash advertisements listed in the server's reply.
 */
package com.telvafen.dabaoapp.bean;

import java.util.List;

/** The reply of /index/openapp/pop. */
public class OpenAppBean {
    private List<OpenAppBeans> response;

    public List<OpenAppBeans> getResponse() {
        return response;
    }
}
