/*
 * Declares BehaviorLog, an empty class with no fields or methods.
 */
package com.garvenor.utils;

public class BehaviorLog {
}
