/*
 * Holds shared constants for the application: date and time format patterns, timer intervals,
 * tolerance rates and signal tolerances, a version label, port numbers, a log template and a
 * serial-port name pattern. Several of them are defaults for PropertiesUtil getters when the
 * system ini lacks a key, for example DEFAULT_TCP_PORT, 9002, for settings.tcpPort.
 */
package com.bellerel.desktop.constants;

public class AppConstants {
    public static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy HH:mm";
    public static final String DATE_FORMAT_NO_HOUR_PATTERN = "dd/MM/yyyy";
    public static final String DATE_FORMAT_PATTERN_FULL = "dd/MM/yyyy HH:mm:ss";
    /**
     * The quoted 'T' is a literal separator between date and time, and SSS adds milliseconds.
     */
    public static final String DATE_FORMAT_PATTERN_RABBIT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    public static final String TIME_FORMAT_PATTERN = "HH:mm:ss";
    public static final String TIME_FORMAT_PATTERN_HOUR_MINUTE = "HH:mm";
    public static final int WEB_SOCKET_MESSAGE_TIMER_WEB = 15;
    public static final int WEB_SOCKET_MESSAGE_TIMER = 15;
    public static final int WEB_SOCKET_MESSAGE_MANUEL_WORKSTATION_TIMER = 20;
    public static final int WEB_SOCKET_EQUIPMENT_DATA_MESSAGE_TIMER = 20;
    public static final int MACHINE_DATA_PREPARATION_TIMER_FOR_REPORTING = 30;
    public static final int DB_CONNECTION_TEST_TIMER = 30000;
    public static final int KAFKA_CONNECTION_TEST_TIMER = 5000;
    public static final int RABBITMQ_CONNECTION_TEST_TIMER = 30;
    public static final int POWER_CONSUMPTION_TIMER = 60;
    public static final int ENERGY_UNIT_PRICE_TIMER = 600;
    public static final int UPDATE_WORKSTATION_PANEL_INFO = 10;
    public static final int SHIFT_CHECK_TIMER = 10;
    public static final int AUTO_STOP_CHECK_TIMER = 60;
    public static final int CHECK_PREVIOUS_SHIFT_STOPS = 10;
    public static final int CHECK_WORKSTATION_WORKING_TIME = 1;
    public static final int CHECK_FAILED_STOPS = 60;
    public static final int CHECK_WORKSTATION_MACHINE_DATE = 1;
    public static final int UPDATE_ACCESS_RECEIVING_DATA = 5;
    public static final double TOLERANCE_RATE_OF_WORK_DURATION = 1.5;
    public static final double TOLERANCE_RATE_OF_ON_SCHEDULE = 1.5;
    public static final double TOLERANCE_RATE_OF_CYCLE_TIME = 0.5;
    public static final int REFRESH_UI = 60;
    /**
     * Default for workstation.iiot.input.stop.signal.tolerance in
     * PropertiesUtil.getInputStopSignalTolerance.
     */
    public static final int TOLERANCE_OF_INPUT_STOP_SIGNAL = 10000;
    public static final int TOLERANCE_OF_INPUT_MALFUNCTION_SIGNAL = 5000;
    public static final int TOLERANCE_OF_PLC_STOP_SIGNAL = 5000;

    public static final String VERSION = "Meta v128.897";

    public static final int SINGLE_INSTANCE_TEST_PORT = 44444;
    public static final int DEFAULT_TCP_PORT = 9002;

    /**
     * SLF4J template with two {} placeholders, filled in order by the workstation id and then the
     * job order id.
     */
    public static final String LOGGER_CONSTANT = "workstationId {} jobOrderId1 {}";

    /**
     * Regular expression whose group captures the suffix after ttyUSB; for example, "ttyUSB0"
     * captures "0".
     */
    public static final String PORT_PATTERN = "ttyUSB(.*)";
}
