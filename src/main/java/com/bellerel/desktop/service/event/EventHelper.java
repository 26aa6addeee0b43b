package com.bellerel.desktop.service.event;

/**
 * JobOrderEndService holds one as its "helper" field; no caller in the program uses a member of it.
 */
public class EventHelper {
}
