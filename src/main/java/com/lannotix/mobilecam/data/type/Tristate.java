/*
 * Outcome of starting a preview: NORMAL on success, ABNORMAL on failure.
 */
package com.lannotix.mobilecam.data.type;

public enum Tristate {
    NORMAL, ABNORMAL
}
