/*
 * Abstract base that records the runtime subclass name on each instance.
 */
package com.melvito.framework.base;

public abstract class NamedBase {

	private String className = getClass().getName();
}
