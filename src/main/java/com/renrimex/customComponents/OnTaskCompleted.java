/*
 * Declares one no-argument callback, onTaskCompleted, for an implementer to receive.
 */
package com.renrimex.customComponents;

public interface OnTaskCompleted {
    public void onTaskCompleted();
}
