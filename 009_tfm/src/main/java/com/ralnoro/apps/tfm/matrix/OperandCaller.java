/*
 * Runs one caller's calculation work against an Operand. Driver and calculation expressions are
 * compiled once when they are set. refresh() then clears the change tracker and runs drivers,
 * calculations and summaries, in that order. Each step writes a target only when the new value
 * differs and records it in FastTracker, so getChangedIds reports what changed. The targets given
 * to setDrivers, setCalculations and setSummaries are added to the operand's ignores.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;

public class OperandCaller {

  /**
   * Each row is a target id followed by the ids that add up into it.
   */
  private transient long[][] sums;
  private transient long[] calcIds;
  private transient Object[] calcExes;
  private transient String[] calcExprs;
  private transient long[] drivIds;
  private transient Object[] drivExes;
  private transient String[] drivExprs;
  private transient Operand operand;
  private transient Dimensions dimensions;
  /**
   * Set by getChangedIds and read by getChangedValues, so those two must be called in that order.
   */
  private transient long[] deltaIds;
  private transient FastTracker fastTracker;

  OperandCaller(Operand operand) {
    this.operand = operand;
    dimensions = operand.getDimensions();
    fastTracker = new FastTracker();
  }


  void addIgnores(long[] ign) {
    operand.addIgnores(ign);
  }


  /**
   * Makes target the execution id and turns forcePrint on for a tracked target, so that its reads
   * are printed. A null executable gives 0. Example: a target holding 5 with a result of 5 is left
   * alone, but a result of 7 is written and tracked.
   */
  void calcOne(long target, Object exe, String expr) {
    setId(target);
    boolean tracked = operand.tracking(target);
    if (tracked) {
      System.out.println("Calculation target:" + pid(target));
      System.out.println(expr);
    }

    operand.setForcePrint(tracked);

    double d = 0;
    if (exe != null) {
      d = CompilerCache.execute(exe, operand, target, expr);
    }

    if (operand.getValue(target) != d) {
      setValue(target, d);
      fastTracker.track(target);
    }

    operand.setForcePrint(false);
  }


  /**
   * Does nothing until setCalculations has run.
   */
  public void calculate() {
    if (calcIds == null) return;

    TimedOperation timop = ServletTimer.start("calculate(" + calcIds.length + ")");
    for (int i = 0; i < calcIds.length; i++)
      calcOne(calcIds[i], calcExes[i], calcExprs[i]);
    timop.stop();
  }


  Object compileOne(long target, String expression) {
    Object executable = null;
    if (expression == null) {
      System.out.println("Warning: null expression for " + dimensions.idToString(target));
    } else {
      executable = operand.compile(target, expression);
    }
    return executable;
  }


  public void drive() {
    if (drivIds == null) return;

    TimedOperation timop = ServletTimer.start("drive(" + drivIds.length + ")");
    for (int i = 0; i < drivIds.length; i++) calcOne(drivIds[i], drivExes[i], drivExprs[i]);
    timop.stop();
  }


  /**
   * Sorts the delta array in place and keeps it for getChangedValues.
   */
  public long[] getChangedIds() {
    deltaIds = fastTracker.getDeltas();
    java.util.Arrays.sort(deltaIds);
    return deltaIds;
  }


  public double[] getChangedValues() {
    return operand.getValues(deltaIds);
  }


  double getValue(long id) {
    return operand.getValue(id);
  }


  String pid(long id) {
    return operand.idToString(id);
  }


  void ptids(String s) {
    long[] ids = operand.getTrackedIds();
    if (ids.length > 0) {
      for (int i = 0; i < ids.length; i++) {
        System.out.println(s + ":" + operand.idToString(ids[i]));
      }
    }
  }


  void refresh() {
    // Locks on the class object, so refreshes for all callers in the JVM run one at a time.
    synchronized (getClass()) {
      TimedOperation timop = ServletTimer.start("Operand refresh");
      ptids("RefreshStart");

      fastTracker.clear();
      drive();
      calculate();
      summarize();

      ptids("RefreshFinish");

      timop.stop();
    }
  }


  /**
   * exprs must be at least as long as ids. A null expression leaves a null executable, which
   * calcOne treats as 0.
   */
  public void setCalculations(long[] ids, String[] exprs) {
    TimedOperation timop = ServletTimer.start("setCalculations(" + ids.length + ")");
    addIgnores(ids);
    calcIds = ids;
    calcExes = new Object[exprs.length];
    calcExprs = exprs;
    int count = 0;
    for (int i = 0; i < calcIds.length; i++) calcExes[i] = compileOne(calcIds[i], calcExprs[i]);
    timop.stop();
  }


  public void setDrivers(long[] ids, String[] exprs) {
    TimedOperation timop = ServletTimer.start("setDrivers(" + ids.length + ")");
    addIgnores(ids);
    drivIds = ids;
    drivExes = new Object[exprs.length];
    drivExprs = exprs;
    int count = 0;
    for (int i = 0; i < drivIds.length; i++) drivExes[i] = compileOne(drivIds[i], drivExprs[i]);
    timop.stop();
  }


  void setId(long id) {
    operand.setId(id);
  }


  /**
   * Only the first element of each row, the target, is added to ignores.
   */
  void setSummaries(long[][] sums) {
    this.sums = sums;

    long[] temp = new long[sums.length];
    for (int i = 0; i < sums.length; i++)
      temp[i] = sums[i][0];
    addIgnores(temp);
  }


  void setValue(long id, double value) {
    operand.setValue(id, value);
  }


  void summarize() {
    if (sums == null) return;

    TimedOperation timop = ServletTimer.start("summarize(" + sums.length + ")");

    for (int i = 0; i < sums.length; i++)
      summarizeOne(sums[i]);

    timop.stop();
  }


  // first element is the target id, the rest are summed; a negative id is subtracted
  void summarizeOne(long[] sumOne) {
    long target = sumOne[0];

    // Targets that are zero or negative are skipped. Example: the row (10, 4, -6), with cell 4 at
    // 3 and cell 6 at 1, gives 3 - 1 = 2, which is written to 10 only if 10 does not already hold
    // 2.
    if (target <= 0) return;

    boolean tracked = operand.tracking(target);

    if (tracked)
      System.out.println("Summarization target:" + pid(target));

    operand.setForcePrint(tracked);

    double tot = 0;
    for (int j = 1; j < sumOne.length; j++) {
      long tid = sumOne[j];
      double d = 0;
      if (tid < 0) {
        tid = -tid;
        d = 0 - getValue(tid);
      }
      else {
        d = getValue(tid);
      }

      tot += d;
    }

    if (operand.getValue(target) != tot) {
      setValue(target, tot);
      fastTracker.track(target);
    }

    operand.setForcePrint(false);

  }


  /**
   * Adds rows for missing ids and makes these ids the ones that FastTracker follows.
   */
  public void validateIds(long[] ids) {
    operand.validateIds(ids);
    fastTracker.setTrackedIds(ids);
  }

}
