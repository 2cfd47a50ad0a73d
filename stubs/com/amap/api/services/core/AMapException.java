// Stand-in for the AMap search service's exception (the stand-in input tips throw it for a null
// keyword).
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
