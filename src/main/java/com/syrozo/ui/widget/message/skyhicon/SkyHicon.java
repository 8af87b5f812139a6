/*
 * A serializable value with two int ids and a thumbnail Uri; custom writeObject and readObject
 * carry the Uri as its string so the object survives Java serialization.
 */
package com.syrozo.ui.widget.message.skyhicon;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SkyHicon implements Serializable {
	
	private static final long serialVersionUID = -6995888944353295523L;
	public int packageId;
	public int mapId;
	/** Uri is not Serializable, so it is written as its string form. */
	public transient Uri thumbnailUri;

    public SkyHicon(int packageId, int mapId, Uri thumbnailUri) {
        this.packageId = packageId;
        this.mapId = mapId;
        this.thumbnailUri = thumbnailUri;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it in that same order; a null
        // Uri is written as null and read back as null.
        out.writeObject(thumbnailUri != null ? thumbnailUri.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        thumbnailUri = uri != null ? Uri.parse(uri) : null;
    }
}
