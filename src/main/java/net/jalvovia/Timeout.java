/*
 * Pairs a timeout amount with its TimeUnit as one mutable value.
 */
package net.jalvovia;

import java.util.concurrent.TimeUnit;

public class Timeout {
	public int timeout;
	public TimeUnit unit;

	public Timeout(int timeout, TimeUnit unit) {
		this.timeout = timeout;
		this.unit = unit;
	}
}
