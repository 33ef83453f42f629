/*
 * Declares the start calls for the hour, minute, second, minute:second, hours:minutes:seconds and
 * digit-ticker countdowns that CountDownManager implements.
 */
package com.dream.www.customview.countdown;

public interface CountDownControl {
    public void startHourCountDown(Long hour);

    public void startMinuteCountDown(Long minute);

    public void startSecondCountDown(Long second);

    void startMinuteSecondCountDown();

    void startHmsCountDown();

    void startDigitTicker();
}
