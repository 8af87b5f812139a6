/*
 * Image entry holding an integer id and an img string.
 */
package com.syrozo.http.bean;

/**
 * 舞台照
 */
public class StagePhotoBean {
	public int id;
	public String img;
}
