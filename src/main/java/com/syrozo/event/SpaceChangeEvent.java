/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.syrozo.event;

/**
 * 空间信息发生改变
 *
 */
public class SpaceChangeEvent {

	public SpaceChangeEvent() {
		super();
	}

}
