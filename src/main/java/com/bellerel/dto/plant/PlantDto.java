/*
 * Holds a plant's id, code, name and integration base URL, together with its settings: many
 * optional switches for ERP, job, pallet, stop and logout behaviour, a maximum output percentage,
 * a minimum setup pallet report quantity, an auto-pallet flag and a print library source. Every
 * field is read through a getter only; no code in this class sets them.
 */
package com.bellerel.dto.plant;

import com.bellerel.enums.PrintLibSourceEnum;

import java.io.Serializable;

public class PlantDto implements Serializable {

    private Integer plantId;
    private String plantCode;
    private String plantName;
    /**
     * Kept as a plain String; no URL parsing or checking happens in this class.
     */
    private String integrationBaseUrl;
    /**
     * The switches from here through finishStopAfterRunning are boxed Booleans, so each can be
     * null as well as true or false; using one directly as a condition, as in if
     * (plant.getErpSupport()), unboxes it and throws a NullPointerException when it is null.
     */
    private Boolean erpSupport;
    private Boolean autoErpWorkorderConfirmation;
    private Boolean allowLoadJobSelectedOperationWorkStation;
    private Boolean allowMultiplePalletLog;
    private Boolean checkPanelCalendarControl;
    private Boolean checkPreviousJobOrderCompleted;
    private Boolean controlPreviousJobExtraQuantityBeforeEndJob;
    private Boolean enableBasicNextJobManagement;
    private Boolean enablePalletPushConfirmation;
    private Boolean onlyPanelMasterEndJobFromPanel;
    private Boolean skipUpdateProdOrderErpIntegrationUntilStatusChange;
    private Boolean useSamePalletLogBarcodeForSameEmployeeAndBarcode;
    private Boolean autoLogoutAfterShift;
    private Boolean finishStopAfterRunning;
    /**
     * A boxed Double that may be null, unlike the primitive double on the next line, which reads
     * 0.0 when unset.
     */
    private Double maxJorStkOutputPerc;
    private double minSetupPalletReportQuantity;
    /**
     * A primitive boolean read through isCreateAutoPalletForEndJob, so it defaults to false and is
     * never null, unlike the Boolean switches above.
     */
    private boolean createAutoPalletForEndJob;
    /**
     * Null unless set.
     */
    private PrintLibSourceEnum printLibSource;

    public Integer getPlantId() {
        return plantId;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getIntegrationBaseUrl() {
        return integrationBaseUrl;
    }

    public Boolean getErpSupport() {
        return erpSupport;
    }

    public Boolean getAutoErpWorkorderConfirmation() {
        return autoErpWorkorderConfirmation;
    }

    public Boolean getAllowLoadJobSelectedOperationWorkStation() {
        return allowLoadJobSelectedOperationWorkStation;
    }

    public Boolean getAllowMultiplePalletLog() {
        return allowMultiplePalletLog;
    }

    public Boolean getCheckPanelCalendarControl() {
        return checkPanelCalendarControl;
    }

    public Boolean getCheckPreviousJobOrderCompleted() {
        return checkPreviousJobOrderCompleted;
    }

    public Boolean getControlPreviousJobExtraQuantityBeforeEndJob() {
        return controlPreviousJobExtraQuantityBeforeEndJob;
    }

    public Boolean getEnableBasicNextJobManagement() {
        return enableBasicNextJobManagement;
    }

    public Boolean getEnablePalletPushConfirmation() {
        return enablePalletPushConfirmation;
    }

    public Boolean getOnlyPanelMasterEndJobFromPanel() {
        return onlyPanelMasterEndJobFromPanel;
    }

    public Boolean getSkipUpdateProdOrderErpIntegrationUntilStatusChange() {
        return skipUpdateProdOrderErpIntegrationUntilStatusChange;
    }

    public Boolean getUseSamePalletLogBarcodeForSameEmployeeAndBarcode() {
        return useSamePalletLogBarcodeForSameEmployeeAndBarcode;
    }

    public Boolean getAutoLogoutAfterShift() {
        return autoLogoutAfterShift;
    }

    public Boolean getFinishStopAfterRunning() {
        return finishStopAfterRunning;
    }

    public Double getMaxJorStkOutputPerc() {
        return maxJorStkOutputPerc;
    }

    public double getMinSetupPalletReportQuantity() {
        return minSetupPalletReportQuantity;
    }

    public boolean isCreateAutoPalletForEndJob() {
        return createAutoPalletForEndJob;
    }

    public PrintLibSourceEnum getPrintLibSource() {
        return printLibSource;
    }
}
