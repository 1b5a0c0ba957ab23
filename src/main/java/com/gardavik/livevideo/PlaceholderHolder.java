/*
 * Empty public class with only a no-argument constructor; it holds no state.
 */
package com.gardavik.livevideo;

public final class PlaceholderHolder {

	public PlaceholderHolder() {
	}

}
