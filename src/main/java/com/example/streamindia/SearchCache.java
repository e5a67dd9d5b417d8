/*
 * Holds two static lists that last as long as the process. ArrayList does no locking itself, so
 * every reader and writer must synchronize on the list.
 */
package com.example.streamindia;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory copy of the last matches MainActivity loaded, read by search and the match screens.
 * The lists are never reassigned, so callers can synchronize on them.
 */
public final class SearchCache {

    public static final List<LiveMatch> liveMatches = new ArrayList<>();
    public static final List<UpcomingEvent> upcomingEvents = new ArrayList<>();

    private SearchCache() {}
}
