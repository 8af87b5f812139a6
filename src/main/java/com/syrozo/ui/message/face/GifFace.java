/*
 * Plain data holder for a face package id, its icon list and its logo Uri.
 */
package com.syrozo.ui.message.face;

import android.net.Uri;

import com.syrozo.ui.widget.message.skyhicon.SkyHicon;

import java.util.List;

public class GifFace {
	public int packageId;
	public List<SkyHicon> icons ;
	public Uri logoUri;
}
