package com.gardavik.livevideo.view.satellitemenu;

/** One item of a SatelliteMenu: the id reported on click and its icon. */
public class SatelliteMenuItem {

	final int id;
	final int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}
}
