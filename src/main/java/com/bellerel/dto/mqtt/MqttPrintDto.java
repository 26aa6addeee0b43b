/*
 * Carries a print command: the workstation, the source and command enums, the pallet or pallet log
 * to print, and an optional label payload.
 */
package com.bellerel.dto.mqtt;

import com.bellerel.enums.MqttSourceTypeEnum;
import com.bellerel.enums.PLCDataTypeEnum;

import java.io.Serializable;

/**
 * A print command exchanged over MQTT: the panel sends it with a label, a machine sends it to have a pallet or pallet log printed.
 */
public class MqttPrintDto implements Serializable {

    private Integer wsId;
    /**
     * src holds which side the message comes from as a MqttSourceTypeEnum constant; cmd holds the
     * command as a PLCDataTypeEnum constant.
     */
    private MqttSourceTypeEnum src;
    private PLCDataTypeEnum cmd;
    private Integer palletId;
    /**
     * Unlike the other fields it has a getter but no setter, so none of this class's methods can
     * fill it.
     */
    private Integer palletLogId;
    /**
     * Label values as an MqttTemplateDto. The setter keeps the given object reference, so later
     * changes to that object show in this command.
     */
    private MqttTemplateDto mqttTemplateDto;

    public Integer getWsId() {
        return wsId;
    }

    public void setWsId(Integer wsId) {
        this.wsId = wsId;
    }

    public MqttSourceTypeEnum getSrc() {
        return src;
    }

    public void setSrc(MqttSourceTypeEnum src) {
        this.src = src;
    }

    public PLCDataTypeEnum getCmd() {
        return cmd;
    }

    public void setCmd(PLCDataTypeEnum cmd) {
        this.cmd = cmd;
    }

    public Integer getPalletId() {
        return palletId;
    }

    public void setPalletId(Integer palletId) {
        this.palletId = palletId;
    }

    public Integer getPalletLogId() {
        return palletLogId;
    }

    public MqttTemplateDto getMqttTemplateDto() {
        return mqttTemplateDto;
    }

    public void setMqttTemplateDto(MqttTemplateDto mqttTemplateDto) {
        this.mqttTemplateDto = mqttTemplateDto;
    }
}
