package com.syrozo.ui.widget.message.skyhicon;

import android.net.Uri;

import java.io.Serializable;

/**
 * An icon given by package id, map id and thumbnail URI.
 */
public class SkyHicon implements Serializable {
	
	private static final long serialVersionUID = -6995888944353295523L;
	public int packageId;
	public int mapId;
	public Uri thumbnailUri;

    public SkyHicon(int packageId, int mapId, Uri thumbnailUri) {
        this.packageId = packageId;
        this.mapId = mapId;
        this.thumbnailUri = thumbnailUri;
    }
}
