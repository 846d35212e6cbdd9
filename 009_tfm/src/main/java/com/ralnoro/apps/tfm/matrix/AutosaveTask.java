package com.ralnoro.apps.tfm.matrix;

import java.util.TimerTask;

/** Autosave task extends a timerTAsk to run the operand save
 *  at specified or interval.
 */
public class AutosaveTask extends TimerTask {
    private transient Operand operand;
    public AutosaveTask( Operand operand) {
        this.operand = operand;
    }
    public void run() {
            operand.save();
    }
}
