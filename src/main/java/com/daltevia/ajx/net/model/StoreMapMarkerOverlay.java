package com.daltevia.ajx.net.model;

/**
 * A store's marker overlay on the nearby-stores map.
 */
public class StoreMapMarkerOverlay {
}
