/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.syrozo.event;

/**
 * 动态表情发生改变
 *
 */
public class GifFaceChangeEvent {

	public GifFaceChangeEvent() {
		super();
	}
	

}
