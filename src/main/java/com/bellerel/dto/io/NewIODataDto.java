/*
 * Carries one workstation's IO settings as a mutable bean. Its getters return fields unchanged,
 * and its setters overwrite them with no validation, copying or cross-field checks, so keeping
 * related flags consistent is up to callers. Primitive fields start at false or 0. The Integer
 * ids, String names and Boolean pulse-edge, auto-stop and counter-reset fields start as null and
 * can be set back to null. No serialVersionUID is declared, so Java derives one from the class
 * structure, and adding, removing or retyping a field makes Java serialization reject data written
 * before the change.
 */
package com.bellerel.dto.io;

import java.io.Serializable;

/**
 * The IO settings of a workstation's IIoT device: counter channels, state inputs, analog channel names and equipment, timeouts and pulse edges.
 */
public class NewIODataDto implements Serializable {

    /**
     * Nullable, unlike the int workstationId of RequestLoadJobDto: it is null until set, and
     * unboxing it into an int while null throws NullPointerException.
     */
    private Integer workstationId;
    /**
     * The four hsc flags are independent primitives that default to false; turning one on changes
     * nothing else in this object.
     */
    private boolean hsc1;
    private boolean hsc2;
    private boolean hsc3;
    private boolean hsc4;
    /**
     * hscTotal and hscTotal2 are stored apart from hsc1 to hsc4; no code here derives them from
     * those flags or the reverse.
     */
    private boolean hscTotal;
    private boolean hscTotal2;
    /**
     * Nothing here links these scrap and rework flags to hsc2 itself, so hsc2ScrapCount can be
     * true while hsc2 is false, and it is stored as given.
     */
    private boolean hsc2ScrapCount;
    private boolean hsc2ReworkCount;
    /**
     * The same rule holds for hsc3: its scrap and rework flags are independent of hsc3 and of each
     * other, so both may be true at once.
     */
    private boolean hsc3ScrapCount;
    private boolean hsc3ReworkCount;
    /**
     * masterSlaveEnabled and masterSlaveHigh are set separately; masterSlaveHigh keeps whatever
     * value it was given even when masterSlaveEnabled is false.
     */
    private boolean masterSlaveEnabled;
    private boolean masterSlaveHigh;
    /**
     * loadingStateEnabled, loadingStateHigh and loadingStateCountEnabled are three independent
     * primitives, each false until a setter runs.
     */
    private boolean loadingStateEnabled;
    private boolean loadingStateHigh;
    private boolean loadingStateCountEnabled;
    /**
     * Unlike autoStopEnabled below, these two are primitive, so they can never be null and an
     * unset value reads as false.
     */
    private boolean runningStateHigh;
    private boolean automaticStopHigh;
    /**
     * Boolean wrapper with three states: null when never set, TRUE or FALSE. A bare if on its
     * getter throws NullPointerException in the null case.
     */
    private Boolean autoStopEnabled;
    /**
     * Also a Boolean wrapper with a null default, so callers must tell a value that was never sent
     * apart from FALSE instead of treating both as false.
     */
    private Boolean counterReset;
    /**
     * An int that defaults to 0; the setter accepts any int, including 0 and negatives, with no
     * range check.
     */
    private int maxUserCount;
    /**
     * showWastage, autoPallet and autoPalletLog are independent primitive flags; autoPalletLog is
     * stored even when autoPallet is false.
     */
    private boolean showWastage;
    private boolean autoPallet;
    private boolean autoPalletLog;
    private boolean endJobWithNewJobOrder;
    /**
     * A long rather than an int, so it holds values above Integer.MAX_VALUE (2147483647); it
     * defaults to 0L, and this class fixes no unit.
     */
    private long minCycleInterval;
    /**
     * The four timeouts, c0 to c3, are separate ints, each 0 until set and accepted as given,
     * including zero and negative values.
     */
    private int c0Timeout;
    private int c1Timeout;
    private int c2Timeout;
    private int c3Timeout;
    /**
     * Two output and four input name Strings, all null until set; empty or blank names are stored
     * unchanged because the setters do not check them.
     */
    private String outputCnlName1;
    private String outputCnlName2;
    private String inputCnlName1;
    private String inputCnlName2;
    private String inputCnlName3;
    private String inputCnlName4;
    /**
     * Eighteen nullable equipment ids numbered 1 to 18, more than the four input names above. Null
     * means the slot was not set, and no code here checks that the ids are distinct.
     */
    private Integer inputCnlEquipmentId1;
    private Integer inputCnlEquipmentId2;
    private Integer inputCnlEquipmentId3;
    private Integer inputCnlEquipmentId4;
    private Integer inputCnlEquipmentId5;
    private Integer inputCnlEquipmentId6;
    private Integer inputCnlEquipmentId7;
    private Integer inputCnlEquipmentId8;
    private Integer inputCnlEquipmentId9;
    private Integer inputCnlEquipmentId10;
    private Integer inputCnlEquipmentId11;
    private Integer inputCnlEquipmentId12;
    private Integer inputCnlEquipmentId13;
    private Integer inputCnlEquipmentId14;
    private Integer inputCnlEquipmentId15;
    private Integer inputCnlEquipmentId16;
    private Integer inputCnlEquipmentId17;
    private Integer inputCnlEquipmentId18;
    /**
     * Eighteen nullable measurement point ids using the same 1 to 18 numbering as the equipment
     * ids; this class does not require an id and its same-numbered partner to be both set or both
     * null.
     */
    private Integer inputCnlMeasurementPointId1;
    private Integer inputCnlMeasurementPointId2;
    private Integer inputCnlMeasurementPointId3;
    private Integer inputCnlMeasurementPointId4;
    private Integer inputCnlMeasurementPointId5;
    private Integer inputCnlMeasurementPointId6;
    private Integer inputCnlMeasurementPointId7;
    private Integer inputCnlMeasurementPointId8;
    private Integer inputCnlMeasurementPointId9;
    private Integer inputCnlMeasurementPointId10;
    private Integer inputCnlMeasurementPointId11;
    private Integer inputCnlMeasurementPointId12;
    private Integer inputCnlMeasurementPointId13;
    private Integer inputCnlMeasurementPointId14;
    private Integer inputCnlMeasurementPointId15;
    private Integer inputCnlMeasurementPointId16;
    private Integer inputCnlMeasurementPointId17;
    private Integer inputCnlMeasurementPointId18;
    /**
     * A single equipment id and measurement point id pair, held apart from the numbered slots;
     * both are nullable and set independently.
     */
    private Integer energyConsumptionEquipmentId;
    private Integer energyConsumptionMeasurePointId;
    /**
     * Two int rates that default to 0 and store zero or negative values without checks, so a 0
     * here can mean either unset or an explicit zero.
     */
    private int autoCommandRate;
    private int sensorRecordRate;
    /**
     * Four primitive analog channel flags numbered 1 to 4, false until set.
     */
    private boolean analogInputChannel1;
    private boolean analogInputChannel2;
    private boolean analogInputChannel3;
    private boolean analogInputChannel4;
    /**
     * Eight Boolean pulse edge settings, io0 to io7, numbered from 0 unlike the channel fields,
     * which start at 1; each is null until set.
     */
    private Boolean io0PulseEdge;
    private Boolean io1PulseEdge;
    private Boolean io2PulseEdge;
    private Boolean io3PulseEdge;
    private Boolean io4PulseEdge;
    private Boolean io5PulseEdge;
    private Boolean io6PulseEdge;
    private Boolean io7PulseEdge;
    /**
     * Eight matching Active wrappers, io0 to io7. Each pair with the same number is set
     * separately, so io3PulseEdge can hold a value while io3PulseEdgeActive stays null.
     */
    private Boolean io0PulseEdgeActive;
    private Boolean io1PulseEdgeActive;
    private Boolean io2PulseEdgeActive;
    private Boolean io3PulseEdgeActive;
    private Boolean io4PulseEdgeActive;
    private Boolean io5PulseEdgeActive;
    private Boolean io6PulseEdgeActive;
    private Boolean io7PulseEdgeActive;

    /**
     * Returns the stored Integer itself, which may be null; assigning the result to an int unboxes
     * it and throws NullPointerException when it is null.
     */
    public Integer getWorkstationId() {
        return workstationId;
    }

    /**
     * Accepts null, which clears the workstation id back to its default.
     */
    public void setWorkstationId(Integer workstationId) {
        this.workstationId = workstationId;
    }

    /**
     * Primitive booleans use the is prefix while Boolean wrappers use get, as in
     * getAutoStopEnabled, following the JavaBeans rule that is applies only to primitive boolean.
     */
    public boolean isHsc1() {
        return hsc1;
    }

    /**
     * Overwrites hsc1 only; hscTotal and the other hsc flags are left untouched.
     */
    public void setHsc1(boolean hsc1) {
        this.hsc1 = hsc1;
    }

    public boolean isHsc2() {
        return hsc2;
    }

    public void setHsc2(boolean hsc2) {
        this.hsc2 = hsc2;
    }

    public boolean isHsc3() {
        return hsc3;
    }

    public void setHsc3(boolean hsc3) {
        this.hsc3 = hsc3;
    }

    public boolean isHsc4() {
        return hsc4;
    }

    public void setHsc4(boolean hsc4) {
        this.hsc4 = hsc4;
    }

    public boolean isHscTotal() {
        return hscTotal;
    }

    public void setHscTotal(boolean hscTotal) {
        this.hscTotal = hscTotal;
    }

    public boolean isHscTotal2() {
        return hscTotal2;
    }

    public void setHscTotal2(boolean hscTotal2) {
        this.hscTotal2 = hscTotal2;
    }

    /**
     * Readable whatever hsc2 holds, since the getter checks no related flag.
     */
    public boolean isHsc2ScrapCount() {
        return hsc2ScrapCount;
    }

    public void setHsc2ScrapCount(boolean hsc2ScrapCount) {
        this.hsc2ScrapCount = hsc2ScrapCount;
    }

    public boolean isHsc2ReworkCount() {
        return hsc2ReworkCount;
    }

    public void setHsc2ReworkCount(boolean hsc2ReworkCount) {
        this.hsc2ReworkCount = hsc2ReworkCount;
    }

    public boolean isHsc3ScrapCount() {
        return hsc3ScrapCount;
    }

    public void setHsc3ScrapCount(boolean hsc3ScrapCount) {
        this.hsc3ScrapCount = hsc3ScrapCount;
    }

    public boolean isHsc3ReworkCount() {
        return hsc3ReworkCount;
    }

    public void setHsc3ReworkCount(boolean hsc3ReworkCount) {
        this.hsc3ReworkCount = hsc3ReworkCount;
    }

    /**
     * Returns false both when masterSlaveEnabled was set to false and when no setter has run,
     * because a primitive cannot record that it was never set.
     */
    public boolean isMasterSlaveEnabled() {
        return masterSlaveEnabled;
    }

    public void setMasterSlaveEnabled(boolean masterSlaveEnabled) {
        this.masterSlaveEnabled = masterSlaveEnabled;
    }

    public boolean isMasterSlaveHigh() {
        return masterSlaveHigh;
    }

    public void setMasterSlaveHigh(boolean masterSlaveHigh) {
        this.masterSlaveHigh = masterSlaveHigh;
    }

    public boolean isLoadingStateEnabled() {
        return loadingStateEnabled;
    }

    public void setLoadingStateEnabled(boolean loadingStateEnabled) {
        this.loadingStateEnabled = loadingStateEnabled;
    }

    public boolean isLoadingStateHigh() {
        return loadingStateHigh;
    }

    public void setLoadingStateHigh(boolean loadingStateHigh) {
        this.loadingStateHigh = loadingStateHigh;
    }

    public boolean isLoadingStateCountEnabled() {
        return loadingStateCountEnabled;
    }

    public void setLoadingStateCountEnabled(boolean loadingStateCountEnabled) {
        this.loadingStateCountEnabled = loadingStateCountEnabled;
    }

    public boolean isRunningStateHigh() {
        return runningStateHigh;
    }

    public void setRunningStateHigh(boolean runningStateHigh) {
        this.runningStateHigh = runningStateHigh;
    }

    public boolean isAutomaticStopHigh() {
        return automaticStopHigh;
    }

    public void setAutomaticStopHigh(boolean automaticStopHigh) {
        this.automaticStopHigh = automaticStopHigh;
    }

    /**
     * May return null. Boolean.TRUE.equals(getAutoStopEnabled()) yields false for both null and
     * FALSE, while if (getAutoStopEnabled()) throws NullPointerException on null.
     */
    public Boolean getAutoStopEnabled() {
        return autoStopEnabled;
    }

    /**
     * Accepts null, which restores the unset state that a primitive field could not express.
     */
    public void setAutoStopEnabled(Boolean autoStopEnabled) {
        this.autoStopEnabled = autoStopEnabled;
    }

    /**
     * Returns null, TRUE or FALSE; a null result means counterReset was never set or was cleared.
     */
    public Boolean getCounterReset() {
        return counterReset;
    }

    public void setCounterReset(Boolean counterReset) {
        this.counterReset = counterReset;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    /**
     * Stores the value as given, so setMaxUserCount(-1) leaves maxUserCount at -1.
     */
    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public boolean isShowWastage() {
        return showWastage;
    }

    public void setShowWastage(boolean showWastage) {
        this.showWastage = showWastage;
    }

    public boolean isAutoPallet() {
        return autoPallet;
    }

    public void setAutoPallet(boolean autoPallet) {
        this.autoPallet = autoPallet;
    }

    public boolean isAutoPalletLog() {
        return autoPalletLog;
    }

    public void setAutoPalletLog(boolean autoPalletLog) {
        this.autoPalletLog = autoPalletLog;
    }

    /**
     * Returns false on an instance where endJobWithNewJobOrder was never assigned, as with any
     * primitive boolean field.
     */
    public boolean isEndJobWithNewJobOrder() {
        return endJobWithNewJobOrder;
    }

    /**
     * Returns a long; casting it to int drops the high bits, so 3000000000L becomes -1294967296.
     */
    public long getMinCycleInterval() {
        return minCycleInterval;
    }

    /**
     * Stores any long, including 0 and negatives.
     */
    public void setMinCycleInterval(long minCycleInterval) {
        this.minCycleInterval = minCycleInterval;
    }

    /**
     * Returns 0 when setC0Timeout was never called, the same as an explicit 0.
     */
    public int getC0Timeout() {
        return c0Timeout;
    }

    public void setC0Timeout(int c0Timeout) {
        this.c0Timeout = c0Timeout;
    }

    public int getC1Timeout() {
        return c1Timeout;
    }

    public void setC1Timeout(int c1Timeout) {
        this.c1Timeout = c1Timeout;
    }

    public int getC2Timeout() {
        return c2Timeout;
    }

    public void setC2Timeout(int c2Timeout) {
        this.c2Timeout = c2Timeout;
    }

    /**
     * Each of the four timeouts has its own getter; none falls back to another timeout when its
     * value is 0.
     */
    public int getC3Timeout() {
        return c3Timeout;
    }

    public void setC3Timeout(int c3Timeout) {
        this.c3Timeout = c3Timeout;
    }

    /**
     * Returns the stored String reference; Strings are immutable, so callers cannot change this
     * field through it.
     */
    public String getOutputCnlName1() {
        return outputCnlName1;
    }

    /**
     * Stores the reference as given; null or empty names are accepted.
     */
    public void setOutputCnlName1(String outputCnlName1) {
        this.outputCnlName1 = outputCnlName1;
    }

    public String getOutputCnlName2() {
        return outputCnlName2;
    }

    public void setOutputCnlName2(String outputCnlName2) {
        this.outputCnlName2 = outputCnlName2;
    }

    public String getInputCnlName1() {
        return inputCnlName1;
    }

    public void setInputCnlName1(String inputCnlName1) {
        this.inputCnlName1 = inputCnlName1;
    }

    public String getInputCnlName2() {
        return inputCnlName2;
    }

    public void setInputCnlName2(String inputCnlName2) {
        this.inputCnlName2 = inputCnlName2;
    }

    public String getInputCnlName3() {
        return inputCnlName3;
    }

    public void setInputCnlName3(String inputCnlName3) {
        this.inputCnlName3 = inputCnlName3;
    }

    public String getInputCnlName4() {
        return inputCnlName4;
    }

    public void setInputCnlName4(String inputCnlName4) {
        this.inputCnlName4 = inputCnlName4;
    }

    /**
     * Returns an Integer that may be null. Compare two ids with equals, because == on Integer
     * compares references and is reliable only for cached values from -128 to 127, so two ids of
     * 200 may test unequal.
     */
    public Integer getInputCnlEquipmentId1() {
        return inputCnlEquipmentId1;
    }

    /**
     * Passing null clears slot 1; the setter does not look at inputCnlMeasurementPointId1.
     */
    public void setInputCnlEquipmentId1(Integer inputCnlEquipmentId1) {
        this.inputCnlEquipmentId1 = inputCnlEquipmentId1;
    }

    public Integer getInputCnlEquipmentId2() {
        return inputCnlEquipmentId2;
    }

    public void setInputCnlEquipmentId2(Integer inputCnlEquipmentId2) {
        this.inputCnlEquipmentId2 = inputCnlEquipmentId2;
    }

    public Integer getInputCnlEquipmentId3() {
        return inputCnlEquipmentId3;
    }

    public void setInputCnlEquipmentId3(Integer inputCnlEquipmentId3) {
        this.inputCnlEquipmentId3 = inputCnlEquipmentId3;
    }

    public Integer getInputCnlEquipmentId4() {
        return inputCnlEquipmentId4;
    }

    public void setInputCnlEquipmentId4(Integer inputCnlEquipmentId4) {
        this.inputCnlEquipmentId4 = inputCnlEquipmentId4;
    }

    public Integer getInputCnlEquipmentId5() {
        return inputCnlEquipmentId5;
    }

    public void setInputCnlEquipmentId5(Integer inputCnlEquipmentId5) {
        this.inputCnlEquipmentId5 = inputCnlEquipmentId5;
    }

    public Integer getInputCnlEquipmentId6() {
        return inputCnlEquipmentId6;
    }

    public void setInputCnlEquipmentId6(Integer inputCnlEquipmentId6) {
        this.inputCnlEquipmentId6 = inputCnlEquipmentId6;
    }

    public Integer getInputCnlEquipmentId7() {
        return inputCnlEquipmentId7;
    }

    public void setInputCnlEquipmentId7(Integer inputCnlEquipmentId7) {
        this.inputCnlEquipmentId7 = inputCnlEquipmentId7;
    }

    public Integer getInputCnlEquipmentId8() {
        return inputCnlEquipmentId8;
    }

    public void setInputCnlEquipmentId8(Integer inputCnlEquipmentId8) {
        this.inputCnlEquipmentId8 = inputCnlEquipmentId8;
    }

    public Integer getInputCnlEquipmentId9() {
        return inputCnlEquipmentId9;
    }

    public void setInputCnlEquipmentId9(Integer inputCnlEquipmentId9) {
        this.inputCnlEquipmentId9 = inputCnlEquipmentId9;
    }

    public Integer getInputCnlEquipmentId10() {
        return inputCnlEquipmentId10;
    }

    public void setInputCnlEquipmentId10(Integer inputCnlEquipmentId10) {
        this.inputCnlEquipmentId10 = inputCnlEquipmentId10;
    }

    public Integer getInputCnlEquipmentId11() {
        return inputCnlEquipmentId11;
    }

    public void setInputCnlEquipmentId11(Integer inputCnlEquipmentId11) {
        this.inputCnlEquipmentId11 = inputCnlEquipmentId11;
    }

    public Integer getInputCnlEquipmentId12() {
        return inputCnlEquipmentId12;
    }

    public void setInputCnlEquipmentId12(Integer inputCnlEquipmentId12) {
        this.inputCnlEquipmentId12 = inputCnlEquipmentId12;
    }

    public Integer getInputCnlEquipmentId13() {
        return inputCnlEquipmentId13;
    }

    public void setInputCnlEquipmentId13(Integer inputCnlEquipmentId13) {
        this.inputCnlEquipmentId13 = inputCnlEquipmentId13;
    }

    public Integer getInputCnlEquipmentId14() {
        return inputCnlEquipmentId14;
    }

    public void setInputCnlEquipmentId14(Integer inputCnlEquipmentId14) {
        this.inputCnlEquipmentId14 = inputCnlEquipmentId14;
    }

    public Integer getInputCnlEquipmentId15() {
        return inputCnlEquipmentId15;
    }

    public void setInputCnlEquipmentId15(Integer inputCnlEquipmentId15) {
        this.inputCnlEquipmentId15 = inputCnlEquipmentId15;
    }

    public Integer getInputCnlEquipmentId16() {
        return inputCnlEquipmentId16;
    }

    public void setInputCnlEquipmentId16(Integer inputCnlEquipmentId16) {
        this.inputCnlEquipmentId16 = inputCnlEquipmentId16;
    }

    public Integer getInputCnlEquipmentId17() {
        return inputCnlEquipmentId17;
    }

    public void setInputCnlEquipmentId17(Integer inputCnlEquipmentId17) {
        this.inputCnlEquipmentId17 = inputCnlEquipmentId17;
    }

    public Integer getInputCnlEquipmentId18() {
        return inputCnlEquipmentId18;
    }

    public void setInputCnlEquipmentId18(Integer inputCnlEquipmentId18) {
        this.inputCnlEquipmentId18 = inputCnlEquipmentId18;
    }

    /**
     * The same nullable Integer rules apply as for the equipment id getters: use equals rather
     * than ==, and check for null before unboxing.
     */
    public Integer getInputCnlMeasurementPointId1() {
        return inputCnlMeasurementPointId1;
    }

    public void setInputCnlMeasurementPointId1(Integer inputCnlMeasurementPointId1) {
        this.inputCnlMeasurementPointId1 = inputCnlMeasurementPointId1;
    }

    public Integer getInputCnlMeasurementPointId2() {
        return inputCnlMeasurementPointId2;
    }

    public void setInputCnlMeasurementPointId2(Integer inputCnlMeasurementPointId2) {
        this.inputCnlMeasurementPointId2 = inputCnlMeasurementPointId2;
    }

    public Integer getInputCnlMeasurementPointId3() {
        return inputCnlMeasurementPointId3;
    }

    public void setInputCnlMeasurementPointId3(Integer inputCnlMeasurementPointId3) {
        this.inputCnlMeasurementPointId3 = inputCnlMeasurementPointId3;
    }

    public Integer getInputCnlMeasurementPointId4() {
        return inputCnlMeasurementPointId4;
    }

    public void setInputCnlMeasurementPointId4(Integer inputCnlMeasurementPointId4) {
        this.inputCnlMeasurementPointId4 = inputCnlMeasurementPointId4;
    }

    public Integer getInputCnlMeasurementPointId5() {
        return inputCnlMeasurementPointId5;
    }

    public void setInputCnlMeasurementPointId5(Integer inputCnlMeasurementPointId5) {
        this.inputCnlMeasurementPointId5 = inputCnlMeasurementPointId5;
    }

    public Integer getInputCnlMeasurementPointId6() {
        return inputCnlMeasurementPointId6;
    }

    public void setInputCnlMeasurementPointId6(Integer inputCnlMeasurementPointId6) {
        this.inputCnlMeasurementPointId6 = inputCnlMeasurementPointId6;
    }

    public Integer getInputCnlMeasurementPointId7() {
        return inputCnlMeasurementPointId7;
    }

    public void setInputCnlMeasurementPointId7(Integer inputCnlMeasurementPointId7) {
        this.inputCnlMeasurementPointId7 = inputCnlMeasurementPointId7;
    }

    public Integer getInputCnlMeasurementPointId8() {
        return inputCnlMeasurementPointId8;
    }

    public void setInputCnlMeasurementPointId8(Integer inputCnlMeasurementPointId8) {
        this.inputCnlMeasurementPointId8 = inputCnlMeasurementPointId8;
    }

    public Integer getInputCnlMeasurementPointId9() {
        return inputCnlMeasurementPointId9;
    }

    public void setInputCnlMeasurementPointId9(Integer inputCnlMeasurementPointId9) {
        this.inputCnlMeasurementPointId9 = inputCnlMeasurementPointId9;
    }

    public Integer getInputCnlMeasurementPointId10() {
        return inputCnlMeasurementPointId10;
    }

    public void setInputCnlMeasurementPointId10(Integer inputCnlMeasurementPointId10) {
        this.inputCnlMeasurementPointId10 = inputCnlMeasurementPointId10;
    }

    public Integer getInputCnlMeasurementPointId11() {
        return inputCnlMeasurementPointId11;
    }

    public void setInputCnlMeasurementPointId11(Integer inputCnlMeasurementPointId11) {
        this.inputCnlMeasurementPointId11 = inputCnlMeasurementPointId11;
    }

    public Integer getInputCnlMeasurementPointId12() {
        return inputCnlMeasurementPointId12;
    }

    public void setInputCnlMeasurementPointId12(Integer inputCnlMeasurementPointId12) {
        this.inputCnlMeasurementPointId12 = inputCnlMeasurementPointId12;
    }

    public Integer getInputCnlMeasurementPointId13() {
        return inputCnlMeasurementPointId13;
    }

    public void setInputCnlMeasurementPointId13(Integer inputCnlMeasurementPointId13) {
        this.inputCnlMeasurementPointId13 = inputCnlMeasurementPointId13;
    }

    public Integer getInputCnlMeasurementPointId14() {
        return inputCnlMeasurementPointId14;
    }

    public void setInputCnlMeasurementPointId14(Integer inputCnlMeasurementPointId14) {
        this.inputCnlMeasurementPointId14 = inputCnlMeasurementPointId14;
    }

    public Integer getInputCnlMeasurementPointId15() {
        return inputCnlMeasurementPointId15;
    }

    public void setInputCnlMeasurementPointId15(Integer inputCnlMeasurementPointId15) {
        this.inputCnlMeasurementPointId15 = inputCnlMeasurementPointId15;
    }

    public Integer getInputCnlMeasurementPointId16() {
        return inputCnlMeasurementPointId16;
    }

    public void setInputCnlMeasurementPointId16(Integer inputCnlMeasurementPointId16) {
        this.inputCnlMeasurementPointId16 = inputCnlMeasurementPointId16;
    }

    public Integer getInputCnlMeasurementPointId17() {
        return inputCnlMeasurementPointId17;
    }

    public void setInputCnlMeasurementPointId17(Integer inputCnlMeasurementPointId17) {
        this.inputCnlMeasurementPointId17 = inputCnlMeasurementPointId17;
    }

    /**
     * Slot 18 is the highest measurement point index; there is no field 19.
     */
    public Integer getInputCnlMeasurementPointId18() {
        return inputCnlMeasurementPointId18;
    }

    public void setInputCnlMeasurementPointId18(Integer inputCnlMeasurementPointId18) {
        this.inputCnlMeasurementPointId18 = inputCnlMeasurementPointId18;
    }

    /**
     * Returns null when no energy consumption equipment was set.
     */
    public Integer getEnergyConsumptionEquipmentId() {
        return energyConsumptionEquipmentId;
    }

    public void setEnergyConsumptionEquipmentId(Integer energyConsumptionEquipmentId) {
        this.energyConsumptionEquipmentId = energyConsumptionEquipmentId;
    }

    /**
     * Independent of getEnergyConsumptionEquipmentId; either may be null while the other holds a
     * value.
     */
    public Integer getEnergyConsumptionMeasurePointId() {
        return energyConsumptionMeasurePointId;
    }

    public void setEnergyConsumptionMeasurePointId(Integer energyConsumptionMeasurePointId) {
        this.energyConsumptionMeasurePointId = energyConsumptionMeasurePointId;
    }

    /**
     * A 0 result cannot tell an unset rate apart from an explicit 0.
     */
    public int getAutoCommandRate() {
        return autoCommandRate;
    }

    public void setAutoCommandRate(int autoCommandRate) {
        this.autoCommandRate = autoCommandRate;
    }

    public int getSensorRecordRate() {
        return sensorRecordRate;
    }

    public void setSensorRecordRate(int sensorRecordRate) {
        this.sensorRecordRate = sensorRecordRate;
    }

    /**
     * Reads only analog channel 1; the input channel name and equipment fields with the same
     * number are not consulted.
     */
    public boolean isAnalogInputChannel1() {
        return analogInputChannel1;
    }

    public void setAnalogInputChannel1(boolean analogInputChannel1) {
        this.analogInputChannel1 = analogInputChannel1;
    }

    public boolean isAnalogInputChannel2() {
        return analogInputChannel2;
    }

    public void setAnalogInputChannel2(boolean analogInputChannel2) {
        this.analogInputChannel2 = analogInputChannel2;
    }

    public boolean isAnalogInputChannel3() {
        return analogInputChannel3;
    }

    public void setAnalogInputChannel3(boolean analogInputChannel3) {
        this.analogInputChannel3 = analogInputChannel3;
    }

    public boolean isAnalogInputChannel4() {
        return analogInputChannel4;
    }

    /**
     * The highest analog flag; there is no fifth analog channel field.
     */
    public void setAnalogInputChannel4(boolean analogInputChannel4) {
        this.analogInputChannel4 = analogInputChannel4;
    }

    /**
     * Returns null until setIo0PulseEdge runs, so callers must check for null before unboxing.
     */
    public Boolean getIo0PulseEdge() {
        return io0PulseEdge;
    }

    public void setIo0PulseEdge(Boolean io0PulseEdge) {
        this.io0PulseEdge = io0PulseEdge;
    }

    public Boolean getIo1PulseEdge() {
        return io1PulseEdge;
    }

    public void setIo1PulseEdge(Boolean io1PulseEdge) {
        this.io1PulseEdge = io1PulseEdge;
    }

    public Boolean getIo2PulseEdge() {
        return io2PulseEdge;
    }

    public void setIo2PulseEdge(Boolean io2PulseEdge) {
        this.io2PulseEdge = io2PulseEdge;
    }

    public Boolean getIo3PulseEdge() {
        return io3PulseEdge;
    }

    public void setIo3PulseEdge(Boolean io3PulseEdge) {
        this.io3PulseEdge = io3PulseEdge;
    }

    public Boolean getIo4PulseEdge() {
        return io4PulseEdge;
    }

    public void setIo4PulseEdge(Boolean io4PulseEdge) {
        this.io4PulseEdge = io4PulseEdge;
    }

    public Boolean getIo5PulseEdge() {
        return io5PulseEdge;
    }

    public void setIo5PulseEdge(Boolean io5PulseEdge) {
        this.io5PulseEdge = io5PulseEdge;
    }

    public Boolean getIo6PulseEdge() {
        return io6PulseEdge;
    }

    public void setIo6PulseEdge(Boolean io6PulseEdge) {
        this.io6PulseEdge = io6PulseEdge;
    }

    public Boolean getIo7PulseEdge() {
        return io7PulseEdge;
    }

    public void setIo7PulseEdge(Boolean io7PulseEdge) {
        this.io7PulseEdge = io7PulseEdge;
    }

    /**
     * Read separately from getIo0PulseEdge; neither getter consults the other.
     */
    public Boolean getIo0PulseEdgeActive() {
        return io0PulseEdgeActive;
    }

    public void setIo0PulseEdgeActive(Boolean io0PulseEdgeActive) {
        this.io0PulseEdgeActive = io0PulseEdgeActive;
    }

    public Boolean getIo1PulseEdgeActive() {
        return io1PulseEdgeActive;
    }

    public void setIo1PulseEdgeActive(Boolean io1PulseEdgeActive) {
        this.io1PulseEdgeActive = io1PulseEdgeActive;
    }

    public Boolean getIo2PulseEdgeActive() {
        return io2PulseEdgeActive;
    }

    public void setIo2PulseEdgeActive(Boolean io2PulseEdgeActive) {
        this.io2PulseEdgeActive = io2PulseEdgeActive;
    }

    public Boolean getIo3PulseEdgeActive() {
        return io3PulseEdgeActive;
    }

    public void setIo3PulseEdgeActive(Boolean io3PulseEdgeActive) {
        this.io3PulseEdgeActive = io3PulseEdgeActive;
    }

    public Boolean getIo4PulseEdgeActive() {
        return io4PulseEdgeActive;
    }

    public void setIo4PulseEdgeActive(Boolean io4PulseEdgeActive) {
        this.io4PulseEdgeActive = io4PulseEdgeActive;
    }

    public Boolean getIo5PulseEdgeActive() {
        return io5PulseEdgeActive;
    }

    public void setIo5PulseEdgeActive(Boolean io5PulseEdgeActive) {
        this.io5PulseEdgeActive = io5PulseEdgeActive;
    }

    public Boolean getIo6PulseEdgeActive() {
        return io6PulseEdgeActive;
    }

    public void setIo6PulseEdgeActive(Boolean io6PulseEdgeActive) {
        this.io6PulseEdgeActive = io6PulseEdgeActive;
    }

    public Boolean getIo7PulseEdgeActive() {
        return io7PulseEdgeActive;
    }

    /**
     * Like the other setters, it stores the argument unchanged, and passing null clears the value.
     */
    public void setIo7PulseEdgeActive(Boolean io7PulseEdgeActive) {
        this.io7PulseEdgeActive = io7PulseEdgeActive;
    }
}
