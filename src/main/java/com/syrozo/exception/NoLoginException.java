/*
 * Subtype of SyroZoException built with a detail message; its serialVersionUID is fixed.
 */
package com.syrozo.exception;

public class NoLoginException extends SyroZoException {

	private static final long serialVersionUID = 8422949443866293377L;

	public NoLoginException(String detail) {
		super(detail);
	}

}
