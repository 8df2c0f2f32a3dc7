package com.telriro.adapter;

/** Adapter type of the home tab's wenda grid, which the tab declares but never fills. */
public class gridviewPicAdapterL {
}
