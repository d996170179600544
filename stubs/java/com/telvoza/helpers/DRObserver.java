/*
 * Stand-in for the maker's daily-reward library (not served here): what TelvoZa tells about the
 * countdown to the next reward.
 */
package com.telvoza.helpers;

public interface DRObserver {
    void onTimeTick(long timeRemaind);

    void onTimeFinish();
}
