/*
 * Carries one job's state for a panel as a plain mutable holder. The class declares no constructor
 * and no getter, so a caller creates it with the implicit no-argument constructor and fills it
 * through its setters. Each setter stores its argument as given, with no check, conversion or
 * copy. No field depends on another, so the setters can be called in any order and for any subset
 * of fields. Fields left unset keep Java's defaults: 0, 0.0 or false for primitives and null for
 * references.
 */
package com.bellerel.domain;

import com.bellerel.dto.employee.PanelEmployeeDto;
import com.bellerel.dto.maintenance.order.operation.MaintenanceOperationWsDto;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.MaintenanceStateEnum;
import com.bellerel.enums.ProductionTypeEnum;
import com.bellerel.enums.WorkStationStateEnum;
import com.bellerel.enums.WorkstationCategoryEnum;
import java.util.Date;
import java.util.List;

/**
 * A {@link JobSch} with short field names, the form the panels send on RabbitMQ to keep the
 * messages small.
 */
public class JobSchPanel {

    /**
     * Like every int, long and double field here, id reads 0 until it is set, so a stored 0 cannot
     * be told apart from a value never assigned.
     */
    private int id;
    private int wid;
    private String wno;
    private String wn;
    private int wcId;
    private String wco;
    private String wc;
    private String wctn;
    private String on;
    private int pid;
    private String pna;
    private String pno;
    private String pv;
    private int plid;
    private int joid;
    private String stp;
    private int pq;
    private double pdq;
    private int pcq;
    /**
     * jopt, like the other enum fields ms, sts, mst, wsc and pst, stays null until its setter is
     * called.
     */
    private ProductionTypeEnum jopt;
    private double osq;
    private double orq;
    private int scq;
    private double ce;
    private double qe;
    private String pqd;
    private double pos;
    private String sr;
    private String lsr;
    private long lsd;
    private double eff;
    private double os;
    private double ose;
    private double ec;
    private int joopid;
    private WorkStationStateEnum sts;
    /**
     * jsd and the other long fields hold plain numbers, while jst, rd and jops hold Date objects.
     * No setter converts between the two forms, so a caller filling both must do that itself.
     */
    private long jsd;
    private double pc;
    /**
     * emp and empDto are two separate lists set by separate setters, and nothing here keeps their
     * sizes or contents in step with each other.
     */
    private List<String> emp;
    private List<PanelEmployeeDto> empDto;
    private MachineStateEnum ms;
    private long mct;
    private long xct;
    private long alct;
    private String stu;
    private Date jst;
    private long jot;
    private Date rd;
    /**
     * shcc is a boxed Boolean, so it has three states (null, true, false), unlike the primitive
     * ljfh and sfp, which can only be true or false and start as false.
     */
    private Boolean shcc;
    private MaintenanceStateEnum mst;
    private int sid;
    private long ssd;
    private long prt;
    private long crt;
    private int scid;
    private double cp;
    private long ltd;
    private long pct;
    private int hsc1;
    private int hsc2;
    private int hsc3;
    private int hsc4;
    private boolean ljfh;
    private WorkstationCategoryEnum wsc;
    private double jsv;
    /**
     * Typed as Object, oar accepts a value of any type, and the compiler checks nothing about what
     * is stored; the same holds for njoop.
     */
    private Object oar;
    private MaintenanceOperationWsDto mowd;
    private Date jops;
    private long dur;
    private long sed;
    private long jstd;
    private long psd;
    /**
     * eds holds a reference to an EquipmentDataStream and stays null until setEds is called.
     */
    private EquipmentDataStream eds;
    private int stopId;
    private int lstopId;
    private int ssdur;
    private Boolean ps;
    private WorkStationStateEnum pst;
    /**
     * pscid is a nullable Integer, while the neighbouring pscn is a primitive int that starts at
     * 0.
     */
    private Integer pscid;
    private int pscn;
    private boolean sfp;
    private String refId;
    private Object njoop;
    private int wcvo;
    private int wsvo;
    private double ecost;
    private String pcu;
    private String ecu;
    private String ou;
    private double oq;
    private String mu;
    /**
     * oQCR is a boxed Double, so unlike the double fields around it, it can stay null when no
     * value is given.
     */
    private Double oQCR;
    private long mstd;
    private long istd;
    private int cwct;

    public void setId(int id) {
        this.id = id;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public void setWno(String wno) {
        this.wno = wno;
    }

    public void setWn(String wn) {
        this.wn = wn;
    }

    public void setWcId(int wcId) {
        this.wcId = wcId;
    }

    public void setWco(String wco) {
        this.wco = wco;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public void setWctn(String wctn) {
        this.wctn = wctn;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPna(String pna) {
        this.pna = pna;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public void setJoid(int joid) {
        this.joid = joid;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }

    public void setPq(int pq) {
        this.pq = pq;
    }

    public void setPdq(double pdq) {
        this.pdq = pdq;
    }

    public void setPcq(int pcq) {
        this.pcq = pcq;
    }

    public void setJopt(ProductionTypeEnum jopt) {
        this.jopt = jopt;
    }

    public void setOsq(double osq) {
        this.osq = osq;
    }

    public void setOrq(double orq) {
        this.orq = orq;
    }

    public void setScq(int scq) {
        this.scq = scq;
    }

    public void setCe(double ce) {
        this.ce = ce;
    }

    public void setQe(double qe) {
        this.qe = qe;
    }

    public void setPqd(String pqd) {
        this.pqd = pqd;
    }

    public void setPos(double pos) {
        this.pos = pos;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setLsr(String lsr) {
        this.lsr = lsr;
    }

    public void setLsd(long lsd) {
        this.lsd = lsd;
    }

    public void setEff(double eff) {
        this.eff = eff;
    }

    public void setOs(double os) {
        this.os = os;
    }

    public void setOse(double ose) {
        this.ose = ose;
    }

    public void setEc(double ec) {
        this.ec = ec;
    }

    public void setJoopid(int joopid) {
        this.joopid = joopid;
    }

    public void setSts(WorkStationStateEnum sts) {
        this.sts = sts;
    }

    public void setJsd(long jsd) {
        this.jsd = jsd;
    }

    public void setPc(double pc) {
        this.pc = pc;
    }

    /**
     * The list itself is kept, not copied, so adding to or removing from it after this call
     * changes what this object holds.
     */
    public void setEmp(List<String> emp) {
        this.emp = emp;
    }

    public void setEmpDto(List<PanelEmployeeDto> empDto) {
        this.empDto = empDto;
    }

    public void setMs(MachineStateEnum ms) {
        this.ms = ms;
    }

    public void setMct(long mct) {
        this.mct = mct;
    }

    public void setXct(long xct) {
        this.xct = xct;
    }

    public void setAlct(long alct) {
        this.alct = alct;
    }

    public void setStu(String stu) {
        this.stu = stu;
    }

    /**
     * The Date is stored by reference, so changing that Date object later through another
     * reference also changes jst here.
     */
    public void setJst(Date jst) {
        this.jst = jst;
    }

    public void setJot(long jot) {
        this.jot = jot;
    }

    public void setRd(Date rd) {
        this.rd = rd;
    }

    /**
     * Passing null is accepted and replaces any earlier value, leaving shcc in its third, unset
     * state.
     */
    public void setShcc(Boolean shcc) {
        this.shcc = shcc;
    }

    public void setMst(MaintenanceStateEnum mst) {
        this.mst = mst;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSsd(long ssd) {
        this.ssd = ssd;
    }

    public void setPrt(long prt) {
        this.prt = prt;
    }

    public void setCrt(long crt) {
        this.crt = crt;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public void setCp(double cp) {
        this.cp = cp;
    }

    public void setLtd(long ltd) {
        this.ltd = ltd;
    }

    public void setPct(long pct) {
        this.pct = pct;
    }

    /**
     * hsc1 to hsc4 each have their own setter, and setting one leaves the other three unchanged,
     * at 0 if never set.
     */
    public void setHsc1(int hsc1) {
        this.hsc1 = hsc1;
    }

    public void setHsc2(int hsc2) {
        this.hsc2 = hsc2;
    }

    public void setHsc3(int hsc3) {
        this.hsc3 = hsc3;
    }

    public void setHsc4(int hsc4) {
        this.hsc4 = hsc4;
    }

    public void setLjfh(boolean ljfh) {
        this.ljfh = ljfh;
    }

    public void setWsc(WorkstationCategoryEnum wsc) {
        this.wsc = wsc;
    }

    public void setJsv(double jsv) {
        this.jsv = jsv;
    }

    public void setOar(Object oar) {
        this.oar = oar;
    }

    public void setMowd(MaintenanceOperationWsDto mowd) {
        this.mowd = mowd;
    }

    public void setJops(Date jops) {
        this.jops = jops;
    }

    public void setDur(long dur) {
        this.dur = dur;
    }

    public void setSed(long sed) {
        this.sed = sed;
    }

    public void setJstd(long jstd) {
        this.jstd = jstd;
    }

    public void setPsd(long psd) {
        this.psd = psd;
    }

    /**
     * Passing null clears an earlier reference, and the object passed in is shared, not copied.
     */
    public void setEds(EquipmentDataStream eds) {
        this.eds = eds;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public void setLstopId(int lstopId) {
        this.lstopId = lstopId;
    }

    public void setSsdur(int ssdur) {
        this.ssdur = ssdur;
    }

    public void setPs(Boolean ps) {
        this.ps = ps;
    }

    public void setPst(WorkStationStateEnum pst) {
        this.pst = pst;
    }

    public void setPscid(Integer pscid) {
        this.pscid = pscid;
    }

    public void setPscn(int pscn) {
        this.pscn = pscn;
    }

    public void setSfp(boolean sfp) {
        this.sfp = sfp;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * Like setOar, this setter takes any Object, so the type of what is stored is fixed only by
     * the caller.
     */
    public void setNjoop(Object njoop) {
        this.njoop = njoop;
    }

    public void setWcvo(int wcvo) {
        this.wcvo = wcvo;
    }

    public void setWsvo(int wsvo) {
        this.wsvo = wsvo;
    }

    public void setEcost(double ecost) {
        this.ecost = ecost;
    }

    public void setPcu(String pcu) {
        this.pcu = pcu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public void setOq(double oq) {
        this.oq = oq;
    }

    public void setMu(String mu) {
        this.mu = mu;
    }

    /**
     * The setter is named setoQCR, with a lowercase o after "set", unlike the other setters, which
     * capitalise the first letter of their field.
     */
    public void setoQCR(Double oQCR) {
        this.oQCR = oQCR;
    }

    public void setMstd(long mstd) {
        this.mstd = mstd;
    }

    public void setIstd(long istd) {
        this.istd = istd;
    }

    /**
     * Every setter here, including this last one, only assigns its field and returns nothing, so
     * calls cannot be chained.
     */
    public void setCwct(int cwct) {
        this.cwct = cwct;
    }
}
