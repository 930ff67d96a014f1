package com.cydara.android.livead;

import android.text.TextUtils;

import com.cydara.android.livead.pojos.SpliceCommand;
import com.cydara.android.livead.pojos.SpliceInsert;
import com.cydara.android.livead.pojos.SpliceTime;
import com.cydara.android.livead.pojos.TimeSignal;

import java.util.Date;

/**
 * Decodes the SCTE-35 splice_info_section of a live ad break (as the playlist's 0x-hex) into its splice command:
 * a splice_insert or a time_signal. A splice_insert names the programme (DFN: its unique_program_id) and the
 * part of it (its avail_num) that the break follows.
 */
public class Scte35Decoder {
    private static final String TAG = "Scte35Decoder";
    private static final int SPLICE_INSERT = 0x05;
    private static final int TIME_SIGNAL = 0x06;

    /** @return the splice command, or null when there is none or it cannot be read */
    public static SpliceCommand decode(String hex) {
        if (TextUtils.isEmpty(hex)) return null;
        try {
            Bits bits = new Bits(hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex);
            if (bits.read(8) != 0xFC) return null; // table_id
            bits.skip(2 + 2 + 12 + 8 + 1 + 6 + 33 + 8 + 12 + 12); // section header, pts_adjustment, cw_index, tier, length
            int type = (int) bits.read(8);
            if (type == SPLICE_INSERT) {
                SpliceInsert insert = new SpliceInsert();
                insert.setSpliceEventID((int) bits.read(32));
                boolean cancelled = bits.read(1) == 1;
                bits.skip(7);
                if (!cancelled) {
                    insert.setOutOfNetworkIndicator(bits.read(1) == 1);
                    boolean programSplice = bits.read(1) == 1;
                    boolean duration = bits.read(1) == 1;
                    boolean immediate = bits.read(1) == 1;
                    bits.skip(4);
                    if (programSplice && !immediate) readSpliceTime(bits, insert.getSpliceTime());
                    if (!programSplice) {
                        for (int n = (int) bits.read(8); n > 0; n--) {
                            bits.skip(8);
                            if (!immediate) readSpliceTime(bits, new SpliceTime());
                        }
                    }
                    if (duration) bits.skip(1 + 6 + 33);
                    insert.setUniqueProgramID((int) bits.read(16));
                    insert.setAvailNum((int) bits.read(8));
                }
                return insert;
            } else if (type == TIME_SIGNAL) {
                TimeSignal signal = new TimeSignal();
                readSpliceTime(bits, signal.getTssp());
                return signal;
            }
        } catch (RuntimeException e) {
            LogUtils.log(TAG, "cannot decode " + hex + ": " + e);
        }
        return null;
    }

    /** The programme (DFN) and part number a splice_insert names; -1 for both without one. */
    public static LiveAdDecodeResult getDfnAndPartNumber(SpliceInsert spliceInsert) {
        if (spliceInsert == null) return new LiveAdDecodeResult(-1L, -1);
        return new LiveAdDecodeResult((long) spliceInsert.getUniqueProgramID(), spliceInsert.getAvailNum());
    }

    private static void readSpliceTime(Bits bits, SpliceTime time) {
        time.setTimeSpecifiedFlag(bits.read(1) == 1);
        if (time.isTimeSpecifiedFlag()) {
            bits.skip(6);
            time.setPtsTime(bits.read(33));
        } else {
            bits.skip(7);
        }
    }

    public static class LiveAdDecodeResult {
        private final Long dfn;
        private final Integer partNumber;
        private Date endProgramDate;

        LiveAdDecodeResult(Long dfn, Integer partNumber) {
            this.dfn = dfn;
            this.partNumber = partNumber;
        }

        public Long getDfn() {
            return dfn;
        }

        public Integer getPartNumber() {
            return partNumber;
        }

        public Date getEndProgramDate() {
            return endProgramDate;
        }

        public void setEndProgramDate(Date endProgramDate) {
            this.endProgramDate = endProgramDate;
        }

        @Override
        public String toString() {
            return "LiveAdDecodeResult{dfn=" + dfn + ", partNumber=" + partNumber + ", endProgramDate=" + endProgramDate + '}';
        }
    }

    /** Reads big-endian bit fields off hex digits. */
    private static class Bits {
        private final String hex;
        private int at;

        Bits(String hex) {
            this.hex = hex;
        }

        long read(int count) {
            long value = 0;
            for (int i = 0; i < count; i++, at++) {
                int digit = Character.digit(hex.charAt(at / 4), 16);
                value = (value << 1) | ((digit >> (3 - at % 4)) & 1);
            }
            return value;
        }

        void skip(int count) {
            read(count);
        }
    }
}
