/*
 * Provides a maintenance panel that simulates a machine working on the job order held in the
 * shared AppContext. Run starts a background thread that switches the machine state between
 * Running and StandBy for the seconds chosen in the two time spinners, and each switch to StandBy
 * adds one produced cycle; Stop or Close ends that thread. The Set buttons write the production
 * and scrap counts from the spinners into the same job order, and the PLC2 Send button passes its
 * text to the stop-cause service. Machine state changes are reported to JobOrderEndService, and
 * production count changes ask it to schedule a login check. Spinner text fields open the virtual
 * keyboard on the dialog given through setJd, so setJd must be called before the panel is shown.
 */
package com.bellerel.desktop.maintenance;

import com.bellerel.desktop.locale.VirtualKeyboard;
import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.JobOrder;
import com.bellerel.desktop.config.JobOrderStock;
import com.bellerel.desktop.service.JobOrderEndService;
import com.bellerel.desktop.service.ScrapReworkService;
import com.bellerel.desktop.service.StopCauseService;
import com.bellerel.enums.MachineStateEnum;
import com.bellerel.enums.WorkStationStateEnum;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimulationPanel extends JPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimulationPanel.class);
    /**
     * Shared application singleton; the machine state and the job order from getJobOrder1 are read
     * and written through it by the UI thread and by the simulation thread alike.
     */
    private AppContext station = AppContext.getInstance();

    /**
     * Singleton that is told about every machine state transition and asked to schedule a login
     * check after each accepted production count change.
     */
    private JobOrderEndService productionService = JobOrderEndService.getInstance();

    /**
     * Runner of the most recent Run press, or null until Run is first pressed; each Run replaces
     * it with a new instance.
     */
    private SimulationRunner simulationRunner;
    /**
     * Dialog that hosts this panel; it parents the virtual keyboard and is disposed by Close, so
     * it must be set through setJd before either is used.
     */
    private JDialog ownerDialog;

    public SimulationPanel() {
        initComponents();
        // Spinners are configured after initComponents has created them; the two time spinners get
        // a minimum of 1 second, so a cycle can never be set to sleep zero milliseconds, while the
        // count spinners may go down to 0.
        configureIntegerSpinners(1, runningTimeSpinner, standbyTimeSpinner);
        configureIntegerSpinners(0, productionCountSpinner, scrapCountSpinner);
        // Listeners are attached after the models are set, so they land on the editor text fields
        // that are in place once configuration is done.
        attachSpinnerListeners(runningTimeSpinner,
                standbyTimeSpinner,
                productionCountSpinner,
                scrapCountSpinner);
    }

    public void setJd(JDialog jd) {
        this.ownerDialog = jd;
    }

    /**
     * Copies the current counts into the spinners only when the job order is loaded; an unloaded
     * job order leaves the spinners and the field as they are.
     */
    public void loadJobOrder() {
        if (station.getJobOrder1().isLoaded()) {
            JobOrder jobOrder1 = station.getJobOrder1();
            int productCount = jobOrder1.getProducedCycleQuantity();
            productionCountSpinner.setValue(productCount);
            scrapCountSpinner.setValue(station.getJobOrder1().getScrapCycleQuantity());
            // The stored standby duration is divided by 1000 with integer division, so for example
            // 4500 is shown as 4 in the read-only seconds field.
            maxSingleDurationField.setText(String.valueOf(jobOrder1.getMaxSingleStandbyDuration() / 1000));
        }
    }

    /**
     * Alternates the machine between running and standby; each switch to standby counts one cycle.
     */
    class SimulationRunner implements Runnable {

        private int runningMillis; //approx, ignoring processing overheads
        private int standbyMillis;
        /**
         * Volatile so that the flag cleared by stop on the UI thread is seen by the loop on the
         * worker thread.
         */
        private volatile boolean running = true;
        /**
         * Set by the worker itself when run begins, so stop can interrupt whichever thread is
         * sleeping; it stays null if stop is called before the thread has started.
         */
        private volatile Thread worker;

        SimulationRunner(int running, int standby) {
            this.runningMillis = running * 1000;
            standbyMillis = standby * 1000;
            LOGGER.info(" Simulation panel running Time is {}seconds and standby time is{}seconds", running, standby);
        }

        @Override
        public void run() {
            // The thread is recorded before the loop, so an interrupt sent by stop from this point
            // on wakes either sleep at once.
            worker = Thread.currentThread();
            while (running) {
                try {
                    // The Running switch passes false, so only the later switch to StandBy counts
                    // a produced cycle.
                    updateMachineState(MachineStateEnum.Running, false);
                    Thread.sleep(runningMillis);
                    updateMachineState(MachineStateEnum.StandBy, true);
                    Thread.sleep(standbyMillis);
                } catch (InterruptedException e) {
                    // A cleared flag means the interrupt came from stop, so the thread ends
                    // quietly; any other interrupt ends the thread with an unchecked exception.
                    if (!running) {
                        return;
                    }
                    throw new RuntimeException("Thread interrupted..." + e);
                }
            }
        }

        public void stop() {
            // The flag is cleared before the interrupt so that the catch in run sees it as false
            // and returns instead of throwing.
            running = false;
            try {
                Thread w = worker;
                if (w != null) {
                    w.interrupt();
                }
                // The machine is left in StandBy without adding a cycle; the same call runs when
                // the try fails, so StandBy is set either way.
                updateMachineState(MachineStateEnum.StandBy, false);

            } catch (Exception e) {
                updateMachineState(MachineStateEnum.StandBy, false);
            }
        }
    }

    /**
     * Stores the new machine state, optionally counts one cycle, and reports the change to
     * JobOrderEndService only when the state actually differs from the old one, together with the
     * produced quantity at that moment.
     */
    private void updateMachineState(MachineStateEnum newMachineState, boolean increaseCount) {
        MachineStateEnum oldMachineState = station.getMachineState();
        station.setMachineState(newMachineState);
        int productionQuantity = station.getJobOrder1().getProducedCycleQuantity();
        // The incremented count goes through applyProductCount, which accepts it only in the
        // listed production states, so the stored quantity is read back afterwards. Example:
        // stored 10 and StandBy with counting gives 11 in PRODUCTION, but stays 10 in any other
        // state, and the spinner shows the stored value in both cases.
        if (newMachineState.equals(MachineStateEnum.StandBy) && increaseCount) {
            productionQuantity++;
            applyProductCount(productionQuantity);
            productionQuantity = station.getJobOrder1().getProducedCycleQuantity();
            productionCountSpinner.setValue(productionQuantity);
        }
        if (!newMachineState.equals(oldMachineState)) {
            productionService.onMachineStateChanged(oldMachineState, newMachineState, station.getJobOrder1(), productionQuantity);
        }
    }

    /**
     * Applies a scrap count from the spinner only in the PRODUCTION, SETUP, SETUP_OVERTIME,
     * STOPPED and UNKNOWN_STOPPED states; in any other state the call does nothing, and an equal
     * value does nothing because diff is then 0.
     */
    void setScrapCount(int scrapCount) {
        if (station.getJobOrder1().getProductionState() == WorkStationStateEnum.PRODUCTION
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.SETUP
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.SETUP_OVERTIME
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.STOPPED
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
            int oldScrapQuantity = station.getJobOrder1().getScrapCycleQuantity();
            int diff = oldScrapQuantity - scrapCount;
            // A higher count adds only the difference as scrap: old 2 and new 5 give diff -3, so 3
            // is passed to addScrap after the job order is set to 5.
            if (diff < 0) {
                int newScrapCount = scrapCount - station.getJobOrder1().getScrapCycleQuantity();
                station.getJobOrder1().setScrapCycleQuantity(scrapCount);
                ScrapReworkService.getInstance().addScrap(station.getJobOrder1(), newScrapCount);
                // After the scrap change the produced quantity is set again to its current value,
                // with 0.0 as the second argument.
                station.getJobOrder1().setProducedCycleQuantity(station.getJobOrder1().getProducedCycleQuantity(), 0.0);
            }
            // A lower count takes the difference off the defect quantity of every stock item in
            // the to-produce list: old 5 and new 2 give diff 3, so a defect of 4.0 becomes 1.0 and
            // a defect of 1.0 is floored at 0.
            if (diff > 0) {
                station.getJobOrder1().setScrapCycleQuantity(scrapCount);
                for (int i1 = 0; i1 < station.getJobOrder1().getStockToProduceList().size(); i1++) {
                    JobOrderStock stockItem = station.getJobOrder1().getStockToProduceList().get(i1);
                    double scrap = stockItem.getDefectQuantity() - diff;
                    if (scrap < 0) {
                        scrap = 0;
                    }
                    stockItem.setDefectQuantity(scrap);
                }
                station.getJobOrder1().setProducedCycleQuantity(station.getJobOrder1().getProducedCycleQuantity(), 0.0);
            }
        }
    }

    /**
     * Gate used by the simulation: the count is applied only in the same five production states as
     * the scrap count. The Set button calls setProductCount directly and does not pass through
     * this check.
     */
    void applyProductCount(int productionCount) {
        if (station.getJobOrder1().getProductionState() == WorkStationStateEnum.PRODUCTION
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.SETUP
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.SETUP_OVERTIME
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.STOPPED
                || station.getJobOrder1().getProductionState() == WorkStationStateEnum.UNKNOWN_STOPPED) {
            LOGGER.info("Simulation panel current cycle is {}", productionCount);
            setProductCount(productionCount);
        }
    }

    private void setProductCount(int productionCount) {

        // Negative values and a value equal to the stored count are ignored, so entering 7 when 7
        // is stored neither updates the spinner nor schedules a login check.
        if (productionCount >= 0 && station.getJobOrder1().getProducedCycleQuantity() != productionCount) {
            LOGGER.info("Simulation panel current cycle is {}", productionCount);
            station.getJobOrder1().setProducedCycleQuantity(productionCount, 0.0);
            productionCountSpinner.setValue(productionCount);
            productionService.scheduleLoginCheck();
        }

    }

    /**
     * Each spinner gets its own model with minimum min, maximum Integer.MAX_VALUE, step 1 and a
     * starting value of 5, which replaces the default spinner model.
     */
    private void configureIntegerSpinners(int min, JSpinner... spinners) {

        // One integer formatter is built per call and shared by all the spinners passed in that
        // call.
        NumberFormat longFormat = NumberFormat.getIntegerInstance();
        NumberFormatter numberFormatter = new NumberFormatter(longFormat);
        numberFormatter.setValueClass(Integer.class);
        numberFormatter.setAllowsInvalid(false);
        numberFormatter.setMinimum(min);
        for (JSpinner spinner : spinners) {
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFormatterFactory(
                    new DefaultFormatterFactory(numberFormatter));
            spinner.setModel(new SpinnerNumberModel(5, min, Integer.MAX_VALUE, 1));
            
        }
    }

    /**
     * A single action listener and a single mouse listener serve all the given spinners; each one
     * works on the text field that fired the event, so one instance is enough.
     */
    private void attachSpinnerListeners(final JSpinner... spinners) {
        TextInputActionListener actionListener = new TextInputActionListener();
        TextInputMouseListener mouseAdapter = new TextInputMouseListener();
        for (JSpinner spinner : spinners) {
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addActionListener(actionListener);
            ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addMouseListener(mouseAdapter);
        }

    }

    /**
     * Pressing Enter in a spinner text field opens the virtual text keyboard for that field,
     * parented to ownerDialog.
     */
    public class TextInputActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            VirtualKeyboard.getInstance().showTextKeyboard(ownerDialog, e, (JTextComponent) e.getSource());
        }
    }

    /**
     * Clicking a spinner text field opens the same virtual keyboard, so the field can be edited
     * without a physical keyboard.
     */
    public class TextInputMouseListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            VirtualKeyboard.getInstance().showTextKeyboard(ownerDialog, e, (JTextComponent) e.getSource());
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        timingPanel = new JPanel();
        runningTimeSpinner = new JSpinner();
        standbyTimeSpinner = new JSpinner();
        runningTimeLabel = new JLabel();
        standbyTimeLabel = new JLabel();
        stopButton = new JButton();
        runButton = new JButton();
        closeButton = new JButton();
        countPanel = new JPanel();
        scrapCountSpinner = new JSpinner();
        productionCycleLabel = new JLabel();
        scrapCountLabel = new JLabel();
        setScrapCountButton = new JButton();
        productionCountSpinner = new JSpinner();
        setProductCountButton = new JButton();
        maxSingleDurationLabel = new JLabel();
        maxSingleDurationField = new JTextField();
        plc1Label = new JLabel();
        plc2Label = new JLabel();
        plc3Label = new JLabel();
        plc4Label = new JLabel();
        plc1Field = new JTextField();
        plc2Field = new JTextField();
        plc3Field = new JTextField();
        plc4Field = new JTextField();
        sendPlc1Button = new JButton();
        sendPlc2Button = new JButton();
        sendPlc3Button = new JButton();
        sendPlc4Button = new JButton();
        titleLabel = new JLabel();

        setBackground(new Color(40, 55, 62));
        setMinimumSize(new Dimension(710, 490));
        setPreferredSize(new Dimension(710, 490));
        setLayout(new AbsoluteLayout());

        timingPanel.setBackground(new Color(84, 113, 126));
        timingPanel.setLayout(new AbsoluteLayout());

        runningTimeSpinner.setFont(new Font("Dialog", 1, 14)); // NOI18N
        timingPanel.add(runningTimeSpinner, new AbsoluteConstraints(160, 30, 120, 40));

        standbyTimeSpinner.setFont(new Font("Dialog", 1, 14)); // NOI18N
        timingPanel.add(standbyTimeSpinner, new AbsoluteConstraints(160, 90, 120, 40));

        runningTimeLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        runningTimeLabel.setForeground(new Color(255, 255, 255));
        runningTimeLabel.setText("Running Time sec");
        timingPanel.add(runningTimeLabel, new AbsoluteConstraints(20, 40, -1, 20));

        standbyTimeLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        standbyTimeLabel.setForeground(new Color(255, 255, 255));
        standbyTimeLabel.setText("Standby Time sec");
        timingPanel.add(standbyTimeLabel, new AbsoluteConstraints(20, 100, -1, 20));

        stopButton.setBackground(new Color(255, 0, 0));
        stopButton.setFont(new Font("Dialog", 1, 14)); // NOI18N
        stopButton.setForeground(new Color(255, 255, 255));
        stopButton.setText("Stop");
        // Stop starts disabled and is enabled only by setRunningMode(true), so it can be used only
        // after Run has been pressed.
        stopButton.setEnabled(false);
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onStopClicked(evt);
            }
        });
        timingPanel.add(stopButton, new AbsoluteConstraints(60, 220, 100, 40));

        runButton.setBackground(new Color(0, 204, 0));
        runButton.setFont(new Font("Dialog", 1, 14)); // NOI18N
        runButton.setForeground(new Color(255, 255, 255));
        runButton.setText("Run");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRunClicked(evt);
            }
        });
        timingPanel.add(runButton, new AbsoluteConstraints(180, 220, 100, 40));

        closeButton.setBackground(new Color(53, 86, 99));
        closeButton.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        closeButton.setForeground(new Color(255, 255, 255));
        // The icon is loaded from the classpath; the image must be present, because ImageIcon
        // cannot be built from the null URL that getResource returns for a missing resource.
        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/bellerel/image/close-icon.png"))); // NOI18N
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        timingPanel.add(closeButton, new AbsoluteConstraints(140, 370, 150, 50));

        add(timingPanel, new AbsoluteConstraints(400, 50, 300, 430));

        countPanel.setBackground(new Color(84, 113, 126));
        countPanel.setLayout(new AbsoluteLayout());

        scrapCountSpinner.setFont(new Font("Dialog", 1, 14)); // NOI18N
        countPanel.add(scrapCountSpinner, new AbsoluteConstraints(150, 150, 130, 40));

        productionCycleLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        productionCycleLabel.setForeground(new Color(255, 255, 255));
        productionCycleLabel.setText("ProductionCycle");
        countPanel.add(productionCycleLabel, new AbsoluteConstraints(10, 100, -1, 20));

        scrapCountLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        scrapCountLabel.setForeground(new Color(255, 255, 255));
        scrapCountLabel.setText("Scrap Count");
        countPanel.add(scrapCountLabel, new AbsoluteConstraints(10, 160, -1, 20));

        setScrapCountButton.setBackground(new Color(53, 86, 99));
        setScrapCountButton.setFont(new Font("Dialog", 1, 14)); // NOI18N
        setScrapCountButton.setForeground(new Color(255, 255, 255));
        setScrapCountButton.setText("Set");
        setScrapCountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSetScrapCountClicked(evt);
            }
        });
        countPanel.add(setScrapCountButton, new AbsoluteConstraints(290, 150, 80, 40));

        productionCountSpinner.setFont(new Font("Dialog", 1, 14)); // NOI18N
        countPanel.add(productionCountSpinner, new AbsoluteConstraints(150, 90, 130, 40));

        setProductCountButton.setBackground(new Color(53, 86, 99));
        setProductCountButton.setFont(new Font("Dialog", 1, 14)); // NOI18N
        setProductCountButton.setForeground(new Color(255, 255, 255));
        setProductCountButton.setText("Set");
        setProductCountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSetProductCountClicked(evt);
            }
        });
        countPanel.add(setProductCountButton, new AbsoluteConstraints(290, 90, 80, 40));

        maxSingleDurationLabel.setFont(new Font("Dialog", 1, 14)); // NOI18N
        maxSingleDurationLabel.setForeground(new Color(255, 255, 255));
        maxSingleDurationLabel.setText("Mx Single Duration sec");
        countPanel.add(maxSingleDurationLabel, new AbsoluteConstraints(10, 30, -1, 20));

        maxSingleDurationField.setText("0");
        maxSingleDurationField.setEnabled(false);
        countPanel.add(maxSingleDurationField, new AbsoluteConstraints(200, 30, 130, 30));

        plc1Label.setFont(new Font("Dialog", 1, 14)); // NOI18N
        plc1Label.setForeground(new Color(255, 255, 255));
        plc1Label.setText("PLC1");
        countPanel.add(plc1Label, new AbsoluteConstraints(90, 235, -1, 20));

        plc2Label.setFont(new Font("Dialog", 1, 14)); // NOI18N
        plc2Label.setForeground(new Color(255, 255, 255));
        plc2Label.setText("PLC2");
        countPanel.add(plc2Label, new AbsoluteConstraints(90, 285, -1, 20));

        plc3Label.setFont(new Font("Dialog", 1, 14)); // NOI18N
        plc3Label.setForeground(new Color(255, 255, 255));
        plc3Label.setText("PLC3");
        countPanel.add(plc3Label, new AbsoluteConstraints(90, 335, -1, 20));

        plc4Label.setFont(new Font("Dialog", 1, 14)); // NOI18N
        plc4Label.setForeground(new Color(255, 255, 255));
        plc4Label.setText("PLC4");
        countPanel.add(plc4Label, new AbsoluteConstraints(90, 385, -1, 20));
        countPanel.add(plc1Field, new AbsoluteConstraints(150, 230, 130, 30));
        countPanel.add(plc2Field, new AbsoluteConstraints(150, 280, 130, 30));
        countPanel.add(plc3Field, new AbsoluteConstraints(150, 330, 130, 30));
        countPanel.add(plc4Field, new AbsoluteConstraints(150, 380, 130, 30));

        sendPlc1Button.setText("Send");
        sendPlc1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSendPlc1Clicked(evt);
            }
        });
        countPanel.add(sendPlc1Button, new AbsoluteConstraints(300, 235, -1, -1));

        sendPlc2Button.setText("Send");
        sendPlc2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSendPlc2Clicked(evt);
            }
        });
        countPanel.add(sendPlc2Button, new AbsoluteConstraints(300, 285, -1, -1));

        sendPlc3Button.setText("Send");
        sendPlc3Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSendPlc3Clicked(evt);
            }
        });
        countPanel.add(sendPlc3Button, new AbsoluteConstraints(300, 335, -1, -1));

        sendPlc4Button.setText("Send");
        sendPlc4Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSendPlc4Clicked(evt);
            }
        });
        countPanel.add(sendPlc4Button, new AbsoluteConstraints(300, 385, -1, -1));

        add(countPanel, new AbsoluteConstraints(10, 50, 380, 430));

        titleLabel.setFont(new Font("Tahoma", 1, 20)); // NOI18N
        titleLabel.setForeground(new Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("Simulation");
        add(titleLabel, new AbsoluteConstraints(10, 10, 690, -1));
    }// </editor-fold>                        

    /**
     * The controls are switched to running mode before the thread starts, so the time spinners are
     * locked and Run cannot start a second runner while this one is active.
     */
    private void onRunClicked(ActionEvent evt) {
        LOGGER.info("Run simulation action performed");

        setRunningMode(true);
        // The spinner values are read once here; changing them later has no effect on a runner
        // that has already started.
        simulationRunner = new SimulationRunner((Integer) runningTimeSpinner.getValue(),
                (Integer) standbyTimeSpinner.getValue());
        Thread t = new Thread(simulationRunner);
        t.start();
    }

    private void onStopClicked(ActionEvent evt) {
        LOGGER.info("Stop simulation action performed");

        // The null check covers Stop being pressed before any Run; the controls are reset to idle
        // in either case.
        if (simulationRunner != null) {
            simulationRunner.stop();
        }
        setRunningMode(false);
    }

    /**
     * Run and the two time spinners are enabled exactly when Stop is disabled, and the other way
     * round.
     */
    private void setRunningMode(boolean running) {
        stopButton.setEnabled(running);
        runButton.setEnabled(!running);
        runningTimeSpinner.setEnabled(!running);
        standbyTimeSpinner.setEnabled(!running);
    }

    private void onSetScrapCountClicked(ActionEvent evt) {
        LOGGER.info("btnSetScrapCycleActionPerformed simulation action performed  scrapvalue ={}",
                scrapCountSpinner.getValue());
        // Goes through setScrapCount, which accepts the value only in the listed production
        // states.
        setScrapCount((Integer) scrapCountSpinner.getValue());
    }

    private void onSetProductCountClicked(ActionEvent evt) {
        LOGGER.info("btnSetGoodCountActionPerformed simulation action performed  cycleCount ={}",
                productionCountSpinner.getValue());
        // Calls setProductCount directly, so a manual count is applied in any production state as
        // long as it is non-negative and differs from the stored one.
        setProductCount((Integer) productionCountSpinner.getValue());
    }

    private void onSendPlc1Clicked(ActionEvent evt) {
    }

    private void onSendPlc2Clicked(ActionEvent evt) {
        try {
            // The raw field text is passed to startStop together with true; any exception thrown
            // is printed and the panel stays open.
            StopCauseService.getInstance().startStop(AppContext.getInstance().getJobOrder1(), plc2Field.getText(), true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSendPlc3Clicked(ActionEvent evt) {
    }

    private void onSendPlc4Clicked(ActionEvent evt) {
    }

    /**
     * The runner is stopped only while its running flag is still set, so a runner that was already
     * stopped is not stopped a second time.
     */
    private void onCloseClicked(ActionEvent evt) {
        if (simulationRunner != null && simulationRunner.running) {
            simulationRunner.stop();
            setRunningMode(false);
        }
        // ownerDialog is used without a null check, so setJd must have been called before Close is
        // pressed.
        ownerDialog.dispose();
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel countPanel;
    private javax.swing.JButton runButton;
    private javax.swing.JLabel runningTimeLabel;
    private javax.swing.JSpinner runningTimeSpinner;
    private javax.swing.JTextField maxSingleDurationField;
    private javax.swing.JLabel maxSingleDurationLabel;
    private javax.swing.JLabel plc1Label;
    private javax.swing.JTextField plc1Field;
    private javax.swing.JLabel plc2Label;
    private javax.swing.JTextField plc2Field;
    private javax.swing.JLabel plc3Label;
    private javax.swing.JTextField plc3Field;
    private javax.swing.JLabel plc4Label;
    private javax.swing.JTextField plc4Field;
    private javax.swing.JButton sendPlc1Button;
    private javax.swing.JButton sendPlc2Button;
    private javax.swing.JButton sendPlc3Button;
    private javax.swing.JButton sendPlc4Button;
    private javax.swing.JSpinner productionCountSpinner;
    private javax.swing.JLabel productionCycleLabel;
    private javax.swing.JButton setProductCountButton;
    private javax.swing.JButton setScrapCountButton;
    private javax.swing.JSpinner scrapCountSpinner;
    private javax.swing.JLabel scrapCountLabel;
    private javax.swing.JButton stopButton;
    private javax.swing.JSpinner standbyTimeSpinner;
    private javax.swing.JLabel standbyTimeLabel;
    private javax.swing.JPanel timingPanel;
    private javax.swing.JLabel titleLabel;
    // End of variables declaration                   
}
