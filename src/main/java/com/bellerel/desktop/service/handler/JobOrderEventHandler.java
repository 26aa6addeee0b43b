package com.bellerel.desktop.service.handler;

import com.bellerel.desktop.service.usb.UsbPortEvent;

/**
 * Receives the USB port events the Linux and Windows USB monitors report (a reader plugged in or
 * pulled out); JobOrderEndService implements it to drive the main window's port indicators.
 */
public interface JobOrderEventHandler {

    void onUSBPortEvent(UsbPortEvent event);
}
