/*
 * Offers two heart sizes, each pairing a health-point amount with a readable label.
 */
package com.torbefen.config;

public enum HeartUnit {
	HALF_HEART(1.0f, "Half a Heart"),
	ONE_HEART(2.0f, "One Heart");

	/**
	 * One heart counts as two health points, and half a heart as one.
	 */
	private final float healthPoints;
	private final String displayName;

	HeartUnit(float healthPoints, String displayName) {
		this.healthPoints = healthPoints;
		this.displayName = displayName;
	}

	public float healthPoints() {
		return this.healthPoints;
	}

	public String displayName() {
		return this.displayName;
	}
}
