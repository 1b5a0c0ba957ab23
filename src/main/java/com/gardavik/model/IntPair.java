/*
 * Pairs two ints as a value key whose equality and hash depend on both fields.
 */
package com.gardavik.model;

public final class IntPair {

	public int major;
	public int minor;

	public IntPair(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof IntPair) {
			IntPair pair = (IntPair) obj;
			return (major == pair.major) && (minor == pair.minor);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// For example, (1, 2) hashes to 32715, and large values wrap silently. Equal pairs always
		// hash alike, but changing a public field of a pair already held in a hash set changes its
		// hash.
		return major * 32713 + minor;
	}
}
