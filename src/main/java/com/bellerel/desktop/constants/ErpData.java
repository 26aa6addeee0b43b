package com.bellerel.desktop.constants;

/**
 * State shared by the screens that push data to the ERP.
 */
public final class ErpData {

    private ErpData() {
    }

    /**
     * The ERP push filter of the workstation component list: true lists the components pushed
     * successfully, false the failed ones, null all; the list screens set it and the query reads
     * it.
     */
    public static final class ErpPushState {

        public static volatile Boolean erpPushedSuccessful;

        private ErpPushState() {
        }
    }
}
