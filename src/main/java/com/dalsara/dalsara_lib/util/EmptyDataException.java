package com.dalsara.dalsara_lib.util;

/**
 * Thrown when a request answers with an empty body.
 */
public class EmptyDataException extends Exception {

	private static final long serialVersionUID = 1L;
}
