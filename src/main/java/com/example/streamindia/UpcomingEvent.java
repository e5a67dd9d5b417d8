/*
 * Groups one event's name with its matches and an expanded flag, which starts false and is toggled
 * by UpcomingAdapter.
 */
package com.example.streamindia;

import java.util.ArrayList;
import java.util.List;

public class UpcomingEvent {

    public String eventName;
    public List<UpcomingMatch> matches = new ArrayList<>();
    public boolean expanded = false;

    public UpcomingEvent(String eventName) {
        this.eventName = eventName;
    }
}
