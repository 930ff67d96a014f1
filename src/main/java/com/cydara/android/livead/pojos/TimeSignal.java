/*
 * Splice command that carries a single SpliceTime, held as a plain bean with a getter and a
 * setter.
 */
package com.cydara.android.livead.pojos;

public class TimeSignal extends SpliceCommand {

    /**
     * Created eagerly so a new TimeSignal never starts with a null time; the setter can still
     * replace it with null.
     */
    private SpliceTime tssp = new SpliceTime();

    public SpliceTime getTssp() {
        return tssp;
    }

    public void setTssp(SpliceTime tssp) {
        this.tssp = tssp;
    }
}
