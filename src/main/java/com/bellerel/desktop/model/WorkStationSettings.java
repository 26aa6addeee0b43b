/*
 * Holds one workstation's or panel's settings as plain mutable fields, with one getter and one
 * setter for each field and no logic, validation or link between fields. A new object starts with
 * every boolean false, every int id 0, and both Integer options null, so every job filter, cause
 * scope and print option is off until a setter turns it on.
 */
package com.bellerel.desktop.model;

/**
 * The settings of a workstation (or of the panel): which jobs the job list shows, which stop,
 * scrap and rework causes the cause lists offer, and how labels print.
 */
public class WorkStationSettings {

    /**
     * Ids are stored exactly as given, so a zero or negative id is kept like any other value.
     */
    private int panelId;
    private int plantId;
    private int workstationId;
    /**
     * Each of the five job-list filter flags is stored on its own and nothing here makes them
     * exclusive, so a caller that treats them as a single choice must clear the other flags
     * itself.
     */
    private boolean filterAllJob;
    private boolean filterInProgress;
    private boolean filterMyJobs;
    private boolean filterThisPanel;
    private boolean filterThisWorkstation;
    /**
     * Each cause kind (stop, scrap, rework) has a workstation flag and a workcenter flag, and no
     * setter touches its partner, so both can be true or both false at once.
     */
    private boolean stopCauseWorkstationSelected;
    private boolean stopCauseWorkcenterSelected;
    private boolean scrapCauseWorkstationSelected;
    private boolean scrapCauseWorkcenterSelected;
    private boolean reworkCauseWorkstationSelected;
    private boolean reworkCauseWorkcenterSelected;
    /**
     * This flag is independent of the scrap and rework cause-scope flags above, and setting it
     * changes nothing else here.
     */
    private boolean scrapReworkCalculationWizard;
    /**
     * Like the barcode flags that follow, this flag has no link to the copy count or orientation,
     * so turning it off leaves those values as they were.
     */
    private boolean printLabel;
    private boolean printSameBarcodesAllInOne;
    private boolean useSameBarcode;
    private boolean useMultipleBarcodesForComponent;
    /**
     * This field is boxed so that "not set" (null) can be told apart from 0, and unboxing it into
     * an int while it is null throws a NullPointerException.
     */
    private Integer autoPrintCopyCount;
    private Integer defaultOrientation;

    public int getPanelId() {
        return panelId;
    }

    public void setPanelId(int panelId) {
        // This setter has no checks and simply overwrites the previous value, like every other
        // setter in the class.
        this.panelId = panelId;
    }

    public int getPlantId() {
        return plantId;
    }

    public void setPlantId(int plantId) {
        this.plantId = plantId;
    }

    /**
     * The workstation the settings are for; 0 for the panel's own settings.
     */
    public int getWorkstationId() {
        return workstationId;
    }

    public void setWorkstationId(int workstationId) {
        // The getter's note gives 0 the meaning "panel settings", so passing 0 here turns this
        // object into the panel's own settings.
        this.workstationId = workstationId;
    }

    public boolean isFilterAllJob() {
        return filterAllJob;
    }

    public void setFilterAllJob(boolean filterAllJob) {
        this.filterAllJob = filterAllJob;
    }

    public boolean isFilterInProgress() {
        return filterInProgress;
    }

    public void setFilterInProgress(boolean filterInProgress) {
        this.filterInProgress = filterInProgress;
    }

    public boolean isFilterMyJobs() {
        return filterMyJobs;
    }

    public void setFilterMyJobs(boolean filterMyJobs) {
        this.filterMyJobs = filterMyJobs;
    }

    public boolean isFilterThisPanel() {
        return filterThisPanel;
    }

    public void setFilterThisPanel(boolean filterThisPanel) {
        this.filterThisPanel = filterThisPanel;
    }

    public boolean isFilterThisWorkstation() {
        return filterThisWorkstation;
    }

    public void setFilterThisWorkstation(boolean filterThisWorkstation) {
        this.filterThisWorkstation = filterThisWorkstation;
    }

    public boolean isStopCauseWorkstationSelected() {
        return stopCauseWorkstationSelected;
    }

    public void setStopCauseWorkstationSelected(boolean stopCauseWorkstationSelected) {
        this.stopCauseWorkstationSelected = stopCauseWorkstationSelected;
    }

    public boolean isStopCauseWorkcenterSelected() {
        return stopCauseWorkcenterSelected;
    }

    public void setStopCauseWorkcenterSelected(boolean stopCauseWorkcenterSelected) {
        this.stopCauseWorkcenterSelected = stopCauseWorkcenterSelected;
    }

    public boolean isScrapCauseWorkstationSelected() {
        return scrapCauseWorkstationSelected;
    }

    public void setScrapCauseWorkstationSelected(boolean scrapCauseWorkstationSelected) {
        this.scrapCauseWorkstationSelected = scrapCauseWorkstationSelected;
    }

    public boolean isScrapCauseWorkcenterSelected() {
        return scrapCauseWorkcenterSelected;
    }

    public void setScrapCauseWorkcenterSelected(boolean scrapCauseWorkcenterSelected) {
        this.scrapCauseWorkcenterSelected = scrapCauseWorkcenterSelected;
    }

    public boolean isReworkCauseWorkstationSelected() {
        return reworkCauseWorkstationSelected;
    }

    public void setReworkCauseWorkstationSelected(boolean reworkCauseWorkstationSelected) {
        this.reworkCauseWorkstationSelected = reworkCauseWorkstationSelected;
    }

    public boolean isReworkCauseWorkcenterSelected() {
        return reworkCauseWorkcenterSelected;
    }

    public void setReworkCauseWorkcenterSelected(boolean reworkCauseWorkcenterSelected) {
        this.reworkCauseWorkcenterSelected = reworkCauseWorkcenterSelected;
    }

    public boolean isScrapReworkCalculationWizard() {
        return scrapReworkCalculationWizard;
    }

    public void setScrapReworkCalculationWizard(boolean scrapReworkCalculationWizard) {
        this.scrapReworkCalculationWizard = scrapReworkCalculationWizard;
    }

    public boolean isPrintLabel() {
        return printLabel;
    }

    public void setPrintLabel(boolean printLabel) {
        this.printLabel = printLabel;
    }

    public boolean isPrintSameBarcodesAllInOne() {
        return printSameBarcodesAllInOne;
    }

    public void setPrintSameBarcodesAllInOne(boolean printSameBarcodesAllInOne) {
        this.printSameBarcodesAllInOne = printSameBarcodesAllInOne;
    }

    public boolean isUseSameBarcode() {
        return useSameBarcode;
    }

    public void setUseSameBarcode(boolean useSameBarcode) {
        this.useSameBarcode = useSameBarcode;
    }

    public boolean isUseMultipleBarcodesForComponent() {
        return useMultipleBarcodesForComponent;
    }

    public void setUseMultipleBarcodesForComponent(boolean useMultipleBarcodesForComponent) {
        this.useMultipleBarcodesForComponent = useMultipleBarcodesForComponent;
    }

    /**
     * How many copies an automatic print makes.
     */
    public Integer getAutoPrintCopyCount() {
        return autoPrintCopyCount;
    }

    public void setAutoPrintCopyCount(Integer autoPrintCopyCount) {
        // Null is kept as is, so code that needs a number of copies must handle null before
        // unboxing, and zero or negative counts are not rejected.
        this.autoPrintCopyCount = autoPrintCopyCount;
    }

    /**
     * The page orientation of prints (a PageFormat constant); null when none is set.
     */
    public Integer getDefaultOrientation() {
        return defaultOrientation;
    }

    public void setDefaultOrientation(Integer defaultOrientation) {
        // Any Integer is accepted, not only the PageFormat orientation constants, and null clears
        // the setting.
        this.defaultOrientation = defaultOrientation;
    }
}
