/*
 * Defines a protocol-buffer style message, TrafficStats2, and its mutable Builder. The message
 * holds twelve optional long counters, two optional strings and two repeated lists of doubles,
 * under field numbers 1 to 16. Data comes in through the parsing constructor, which PARSER and
 * Builder.mergeFrom call, or through the Builder setters and mergeTraffic, after which
 * buildPartial copies the builder state into a new message. In the message, bitField0_ records
 * which optional fields are present, and that record drives writing, sizing, equals and hashCode.
 * The Builder numbers its presence bits differently, so buildPartial remaps them. The static block
 * fills the descriptor and accessor table that getDescriptor3, both cC methods and dV return.
 */
package com.cn21.ued.apm.device;

import com.google.b.ac;
import com.google.b.ad;
import com.google.b.ae;
import com.google.b.ag;
import com.google.b.ak;
import com.google.b.am;
import com.google.b.ap;
import com.google.b.aq;
import com.google.b.ar;
import com.google.b.t;
import com.google.b.y;
import com.google.b.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Outer holder for the message class and for the static descriptor state built once when this
 * class initializes.
 */
public final class NetTrafficProto {
    /**
     * Empty marker interface that both TrafficStats2 and its Builder implement, so either can be
     * passed where the shared library interface com.google.b.f is expected.
     */
    public interface TrafficStatsOrBuilder
            extends com.google.b.f {
    }

    /**
     * Message type. Once buildPartial or the parsing constructor has returned, its fields are not
     * reassigned, apart from the cached decoded strings and the cached size and hash.
     */
    public static final class TrafficStats2 extends
            ap
            implements TrafficStatsOrBuilder {
        // Use TrafficStats2.newBuilder() to construct.
        private TrafficStats2(ap.a_2<?> builder) {
            // Leaves every field at its Java default. buildPartial, the caller of this
            // constructor, assigns all sixteen values and bitField0_ right after it returns.
            super(builder);
        }
        /**
         * Sets the values the getters report for an absent field: -1 for every counter, "-" for
         * both names and a shared empty list for both speed lists. The default instance is built
         * here, and the parsing constructor calls this first.
         */
        private TrafficStats2() {
            wifiUp_ = -1L;
            wifiDown_ = -1L;
            counterSlot3_ = -1L;
            down4G_ = -1L;
            counterSlot5_ = -1L;
            down3G_ = -1L;
            counterSlot7_ = -1L;
            down2G_ = -1L;
            totalUp_ = -1L;
            totalDown_ = -1L;
            netUpSpeeds_ = java.util.Collections.emptyList();
            netDownSpeeds_ = java.util.Collections.emptyList();
            packageName_ = "-";
            appName_ = "-";
            ethernetUp_ = -1L;
            ethernetDown_ = -1L;
        }

        /**
         * Returns the t that the parsing constructor stores in xC from the tags it did not match;
         * equals, hashCode, writing and sizing all include it.
         */
        @Override
        public final t
        cA() {
            return xC;
        }

        /**
         * Parses one message from input by looping over tags until a zero tag or a false result
         * from a(...) ends the loop. Fields missing from the input keep the defaults set by
         * this().
         */
        private TrafficStats2(
                ad input,
                am extensionRegistry)
                throws ar {
            this();
            // Local record of which speed lists this parse has already replaced with a fresh
            // ArrayList. It is kept apart from bitField0_, where bits 0x400 and 0x800 mean
            // packageName and appName, not the lists.
            int mutable_bitField0_ = 0;
            t.a_2 unknownFields =
                    t.Vl();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.Wj();
                    // Each case value is field number times eight plus the wire type. For example,
                    // 8 is field 1 with type 0, 80 is field 10 with type 0, and 128 is field 16
                    // with type 0.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Any tag not listed below goes to a(...) together with unknownFields and
                        // the registry; a false return stops the parse, like a zero tag does.
                        default: {
                            if (!a(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // A repeated scalar tag overwrites the earlier value, and the presence bit
                        // stays set.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            wifiUp_ = input.Wl();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            wifiDown_ = input.Wl();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            counterSlot3_ = input.Wl();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            down4G_ = input.Wl();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            counterSlot5_ = input.Wl();
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            down3G_ = input.Wl();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            counterSlot7_ = input.Wl();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            down2G_ = input.Wl();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000100;
                            totalUp_ = input.Wl();
                            break;
                        }
                        case 80: {
                            bitField0_ |= 0x00000200;
                            totalDown_ = input.Wl();
                            break;
                        }
                        // Tag 89 is 11 * 8 + 1: a single 8-byte double for field 11. The list is
                        // created on the first element, so a message without this field keeps the
                        // shared empty list.
                        case 89: {
                            if (!((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
                                netUpSpeeds_ = new ArrayList<Double>();
                                mutable_bitField0_ |= 0x00000400;
                            }
                            netUpSpeeds_.add(input.readDouble());
                            break;
                        }
                        // Tag 90 is 11 * 8 + 2: a length-delimited run of doubles for the same
                        // field 11. Both forms are accepted and append to the same list, so mixed
                        // encodings concatenate in arrival order.
                        case 90: {
                            int length = input.gA(input.Wy());
                            // The list is only created when WA() reports bytes remaining, so an
                            // empty run leaves the shared empty list in place.
                            if (!((mutable_bitField0_ & 0x00000400) == 0x00000400) && input.WA() > 0) {
                                netUpSpeeds_ = new ArrayList<Double>();
                                mutable_bitField0_ |= 0x00000400;
                            }
                            while (input.WA() > 0) {
                                netUpSpeeds_.add(input.readDouble());
                            }
                            // Hands back the value that gA returned before the run was read, once
                            // the loop has consumed it.
                            input.gB(length);
                            break;
                        }
                        // Tags 97 (12 * 8 + 1) and 98 (12 * 8 + 2) handle field 12 exactly as tags
                        // 89 and 90 handle field 11, using mutable bit 0x800.
                        case 97: {
                            if (!((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                               netDownSpeeds_ = new ArrayList<Double>();
                                mutable_bitField0_ |= 0x00000800;
                            }
                           netDownSpeeds_.add(input.readDouble());
                            break;
                        }
                        case 98: {
                            int length = input.gA(input.Wy());
                            if (!((mutable_bitField0_ & 0x00000800) == 0x00000800) && input.WA() > 0) {
                               netDownSpeeds_ = new ArrayList<Double>();
                                mutable_bitField0_ |= 0x00000800;
                            }
                            while (input.WA() > 0) {
                                netDownSpeeds_.add(input.readDouble());
                            }
                            input.gB(length);
                            break;
                        }
                        // Tag 106 is 13 * 8 + 2. The raw ac is stored without decoding;
                        // getPackageName decodes it on first use.
                        case 106: {
                            ac bs = input.Wr();
                            bitField0_ |= 0x00000400;
                            packageName_ = bs;
                            break;
                        }
                        // Tag 114 is 14 * 8 + 2 and follows the same deferred-decoding path for
                        // appName_.
                        case 114: {
                            ac bs = input.Wr();
                            bitField0_ |= 0x00000800;
                            appName_ = bs;
                            break;
                        }
                        // Tag 120 is 15 * 8 + 0. Fields 15 and 16 take message bits 0x1000 and
                        // 0x2000, because the lists have no presence bit.
                        case 120: {
                            bitField0_ |= 0x00001000;
                            ethernetUp_ = input.Wl();
                            break;
                        }
                        case 128: {
                            bitField0_ |= 0x00002000;
                            ethernetDown_ = input.Wl();
                            break;
                        }
                    }
                }
            } catch (ar e) {
                // A parse error is rethrown after e.g(this), which receives this partly filled
                // message.
                throw e.g(this);
            } catch (IOException e) {
                // Any other I/O failure is wrapped in an ar and handled the same way, so callers
                // only see ar.
                throw new ar(
                        e).g(this);
            } finally {
                // The finally block runs on success and on failure. It wraps only lists this parse
                // created, while untouched lists remain the shared empty list from this().
                if (((mutable_bitField0_ & 0x00000400) == 0x00000400)) {
                    netUpSpeeds_ = java.util.Collections.unmodifiableList(netUpSpeeds_);
                }
                if (((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                    netDownSpeeds_ = java.util.Collections.unmodifiableList(netDownSpeeds_);
                }
                // Unknown fields are stored and xQ() is called even when parsing failed part way.
                this.xC = unknownFields.Vt();
                xQ();
            }
        }
        /**
         * Returns the message descriptor set by the outer static block; hashCode mixes its hash
         * into every message hash.
         */
        public static final ag.a_2
        getDescriptor3() {
            return NetTrafficProto.messageDescriptor;
        }

        @Override
        protected ap.f
        cC() {
            // Both this and the Builder's cC look up the same outer accessor table for this
            // message and Builder class pair.
            return NetTrafficProto.fieldAccessorTable
                    .j(NetTrafficProto.TrafficStats2.class, NetTrafficProto.TrafficStats2.Builder.class);
        }

        /**
         * Parser used by Builder.mergeFrom and returned by dL. Each b call runs the parsing
         * constructor on a new instance.
         */
        @Deprecated
        public static final com.google.b.i<TrafficStats2> PARSER =
                new z<TrafficStats2>() {
                    @Override
                    public TrafficStats2 b(
                            ad input,
                            am extensionRegistry)
                            throws ar {
                        return new TrafficStats2(input, extensionRegistry);
                    }
                };

        @Override
        public com.google.b.i<TrafficStats2> dL() {
            return PARSER;
        }

        /**
         * Presence bits in field order: 0x1 to 0x200 for fields 1 to 10, and 0x400 to 0x2000 for
         * fields 13 to 16. Fields 11 and 12 have no bit.
         */
        private int bitField0_;
        private long wifiUp_;
        /**
         * <pre>
         *无线上行**
         * </pre>
         */
        public boolean hasWifiUp() {
            // Presence comes only from the bit, so a field that was explicitly set to -1 still
            // reports true, while getWifiUp returns -1 whether or not the field is present.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <pre>
         *无线上行**
         * </pre>
         */
        public long getWifiUp() {
            return wifiUp_;
        }

        private long wifiDown_;
        /**
         * <pre>
         *无线下行**
         * </pre>
         */
        public boolean hasWifiDown() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <pre>
         *无线下行**
         * </pre>
         */
        public long getWifiDown() {
            return wifiDown_;
        }

        private long counterSlot3_;
        public boolean hasCounterSlot3() {
            // Same bit test pattern as the other counters; each has* pairs with a get* that
            // returns -1 when the bit is clear.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        public long getCounterSlot3() {
            return counterSlot3_;
        }

        private long down4G_;
        /**
         * <pre>
         *移动蜂窝网**
         * </pre>
         */
        public boolean hasDown4G() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <pre>
         *移动蜂窝网**
         * </pre>
         */
        public long getDown4G() {
            return down4G_;
        }

        private long counterSlot5_;
        public boolean hasCounterSlot5() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        public long getCounterSlot5() {
            return counterSlot5_;
        }

        private long down3G_;
        /**
         * <pre>
         *移动蜂窝网**
         * </pre>
         */
        public boolean hasDown3G() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        /**
         * <pre>
         * 移动蜂窝网**
         * </pre>
         */
        public long getDown3G() {
            return down3G_;
        }

        private long counterSlot7_;
        public boolean hasCounterSlot7() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        public long getCounterSlot7() {
            return counterSlot7_;
        }

        private long down2G_;
        /**
         * <pre>
         *移动蜂窝网**
         * </pre>
         */
        public boolean hasDown2G() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * <pre>
         * 移动蜂窝网**
         * </pre>
         */
        public long getDown2G() {
            return down2G_;
        }

        private long totalUp_;
        public boolean hasTotalUp() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        public long getTotalUp() {
            return totalUp_;
        }

        private long totalDown_;
        public boolean hasTotalDown() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }
        public long getTotalDown() {
            return totalDown_;
        }

        /**
         * Presence of this repeated field is shown only by whether the list is empty; writing,
         * hashCode and mergeTraffic all key off its size.
         */
        private List<Double> netUpSpeeds_;
        public List<Double>
        getNetUpSpeedsList() {
            // Returns the stored list itself, not a copy.
            return netUpSpeeds_;
        }
        public int getNetUpSpeedsCount() {
            return netUpSpeeds_.size();
        }

        private List<Double> netDownSpeeds_;
        public List<Double>
        getNetDownSpeedsList() {
            return netDownSpeeds_;
        }
        public int getNetDownSpeedsCount() {
            return netDownSpeeds_.size();
        }

        // Holds either a String or a not yet decoded ac
        private Object packageName_;
        /**
         * <pre>
         **包名
         * </pre>
         */
        public boolean hasPackageName() {
            // Bit 0x400 here means packageName in the message, unlike in the Builder, where 0x400
            // marks the up-speed list as owned.
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }
        /**
         * <pre>
         **包名
         * </pre>
         */
        public String getPackageName() {
            // Returns the stored String directly. Otherwise the value is still an ac, decoded
            // through Wb() on this call.
            Object ref = packageName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ac bs =
                        (ac) ref;
                String s = bs.Wb();
                // The decoded String replaces the ac only when Wc() returns true. When it returns
                // false, every call decodes again and keeps the ac for writing.
                if (bs.Wc()) {
                    packageName_ = s;
                }
                return s;
            }
        }


        private Object appName_;
        /**
         * <pre>
         **应用名
         * </pre>
         */
        public boolean hasAppName() {
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }
        /**
         * <pre>
         **应用名
         * </pre>
         */
        public String getAppName() {
            // Same lazy decode and conditional cache as getPackageName, applied to appName_.
            Object ref = appName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ac bs =
                        (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    appName_ = s;
                }
                return s;
            }
        }

        private long ethernetUp_;
        public boolean hasEthernetUp() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }
        public long getEthernetUp() {
            return ethernetUp_;
        }

        private long ethernetDown_;
        public boolean hasEthernetDown() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }
        public long getEthernetDown() {
            return ethernetDown_;
        }

        /**
         * -1 means not yet computed and 1 means initialized. No shown code stores 0.
         */
        private byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
            // With no required fields checked, every path ends in true. The first call only
            // records 1 in the memo.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void a(ae output)
                throws IOException {
            // Writes present scalars and strings in field-number order, gated by the same bits the
            // has* methods test.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.a(1, wifiUp_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.a(2, wifiDown_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.a(3, counterSlot3_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.a(4, down4G_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.a(5, counterSlot5_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.a(6, down3G_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.a(7, counterSlot7_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.a(8, down2G_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.a(9, totalUp_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.a(10, totalDown_);
            }
            // Each list element is written on its own under field 11 or 12, not as one packed run.
            // dG counts the bytes on that basis.
            for (int i = 0; i < netUpSpeeds_.size(); i++) {
                output.a(11, netUpSpeeds_.get(i));
            }
            for (int i = 0; i < netDownSpeeds_.size(); i++) {
                output.a(12, netDownSpeeds_.get(i));
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                // Passes the raw field, String or not-yet-decoded ac, so writing never forces a
                // decode.
                a(output, 13, packageName_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                a(output, 14, appName_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.a(15, ethernetUp_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.a(16, ethernetDown_);
            }
            // Unknown fields gathered during parsing are written after all known fields.
            xC.a(output);
        }

        @Override
        public int dG() {
            // A size stored in re by an earlier call is returned at once. The message is not
            // changed after construction, so the cached value stays valid.
            int size = re;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += ae
                        .g(1, wifiUp_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += ae
                        .g(2, wifiDown_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += ae
                        .g(3, counterSlot3_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += ae
                        .g(4, down4G_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += ae
                        .g(5, counterSlot5_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += ae
                        .g(6, down3G_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += ae
                        .g(7, counterSlot7_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += ae
                        .g(8, down2G_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += ae
                        .g(9, totalUp_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += ae
                        .g(10, totalDown_);
            }
            {
                int dataSize = 0;
                // Each double costs 8 value bytes plus 1 tag byte, which holds because tags 89 and
                // 97 fit in one byte. For example, 3 up speeds add 24 + 3 = 27 bytes.
                dataSize = 8 * getNetUpSpeedsList().size();
                size += dataSize;
                size += 1 * getNetUpSpeedsList().size();
            }
            {
                int dataSize = 0;
                dataSize = 8 * getNetDownSpeedsList().size();
                size += dataSize;
                size += 1 * getNetDownSpeedsList().size();
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                // Sized from the raw field, String or ac, by the inherited static a, in step with
                // the writer.
                size += ap
                        .a(13, packageName_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += ap
                        .a(14, appName_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += ae
                        .g(15, ethernetUp_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += ae
                        .g(16, ethernetDown_);
            }
            size += xC.dG();
            // Caches the total in re for later calls and for callers that size before writing.
            re = size;
            return size;
        }

        /**
         * Two messages are equal when every optional field matches in both presence and value,
         * both lists match element by element, and the unknown fields match.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof NetTrafficProto.TrafficStats2)) {
                // A different type falls back to the superclass comparison rather than returning
                // false directly.
                return super.equals(obj);
            }
            NetTrafficProto.TrafficStats2 other = (NetTrafficProto.TrafficStats2) obj;

            boolean result = true;
            // Presence is compared before value, so an absent field never equals a field
            // explicitly set to its default of -1.
            result = result && (hasWifiUp() == other.hasWifiUp());
            if (hasWifiUp()) {
                result = result && (getWifiUp()
                        == other.getWifiUp());
            }
            result = result && (hasWifiDown() == other.hasWifiDown());
            if (hasWifiDown()) {
                result = result && (getWifiDown()
                        == other.getWifiDown());
            }
            result = result && (hasCounterSlot3() == other.hasCounterSlot3());
            if (hasCounterSlot3()) {
                result = result && (getCounterSlot3()
                        == other.getCounterSlot3());
            }
            result = result && (hasDown4G() == other.hasDown4G());
            if (hasDown4G()) {
                result = result && (getDown4G()
                        == other.getDown4G());
            }
            result = result && (hasCounterSlot5() == other.hasCounterSlot5());
            if (hasCounterSlot5()) {
                result = result && (getCounterSlot5()
                        == other.getCounterSlot5());
            }
            result = result && (hasDown3G() == other.hasDown3G());
            if (hasDown3G()) {
                result = result && (getDown3G()
                        == other.getDown3G());
            }
            result = result && (hasCounterSlot7() == other.hasCounterSlot7());
            if (hasCounterSlot7()) {
                result = result && (getCounterSlot7()
                        == other.getCounterSlot7());
            }
            result = result && (hasDown2G() == other.hasDown2G());
            if (hasDown2G()) {
                result = result && (getDown2G()
                        == other.getDown2G());
            }
            result = result && (hasTotalUp() == other.hasTotalUp());
            if (hasTotalUp()) {
                result = result && (getTotalUp()
                        == other.getTotalUp());
            }
            result = result && (hasTotalDown() == other.hasTotalDown());
            if (hasTotalDown()) {
                result = result && (getTotalDown()
                        == other.getTotalDown());
            }
            // List equality compares size and then each Double in order, so [1.0, 2.0] and [2.0,
            // 1.0] differ.
            result = result && getNetUpSpeedsList()
                    .equals(other.getNetUpSpeedsList());
            result = result && getNetDownSpeedsList()
                    .equals(other.getNetDownSpeedsList());
            result = result && (hasPackageName() == other.hasPackageName());
            if (hasPackageName()) {
                result = result && getPackageName()
                        .equals(other.getPackageName());
            }
            result = result && (hasAppName() == other.hasAppName());
            if (hasAppName()) {
                result = result && getAppName()
                        .equals(other.getAppName());
            }
            result = result && (hasEthernetUp() == other.hasEthernetUp());
            if (hasEthernetUp()) {
                result = result && (getEthernetUp()
                        == other.getEthernetUp());
            }
            result = result && (hasEthernetDown() == other.hasEthernetDown());
            if (hasEthernetDown()) {
                result = result && (getEthernetDown()
                        == other.getEthernetDown());
            }
            // Unknown fields take part in equality, so the same known fields with extra unknown
            // tags compare unequal.
            result = result && xC.equals(other.xC);
            return result;
        }

        @Override
        public int hashCode() {
            // A nonzero value stored in rf by an earlier call is returned as is. A hash that
            // happens to compute to 0 is recomputed on every call.
            if (rf != 0) return rf;
            int hash = 41;
            // Starting from 41, the descriptor hash ties the result to this message type before
            // any field is mixed in.
            hash = (19 * hash) + getDescriptor3().hashCode();
            if (hasWifiUp()) {
                // Each present field mixes in its field number before its value, so the same
                // number in wifiUp and wifiDown gives different hashes.
                hash = (37 * hash) + 1;
                hash = (53 * hash) + aq.eh(
                        getWifiUp());
            }
            if (hasWifiDown()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + aq.eh(
                        getWifiDown());
            }
            if (hasCounterSlot3()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + aq.eh(
                        getCounterSlot3());
            }
            if (hasDown4G()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + aq.eh(
                        getDown4G());
            }
            if (hasCounterSlot5()) {
                hash = (37 * hash) + 5;
                hash = (53 * hash) + aq.eh(
                        getCounterSlot5());
            }
            if (hasDown3G()) {
                hash = (37 * hash) + 6;
                hash = (53 * hash) + aq.eh(
                        getDown3G());
            }
            if (hasCounterSlot7()) {
                hash = (37 * hash) + 7;
                hash = (53 * hash) + aq.eh(
                        getCounterSlot7());
            }
            if (hasDown2G()) {
                hash = (37 * hash) + 8;
                hash = (53 * hash) + aq.eh(
                        getDown2G());
            }
            if (hasTotalUp()) {
                hash = (37 * hash) + 9;
                hash = (53 * hash) + aq.eh(
                        getTotalUp());
            }
            if (hasTotalDown()) {
                hash = (37 * hash) + 10;
                hash = (53 * hash) + aq.eh(
                        getTotalDown());
            }
            // Lists are mixed in only when non-empty, which matches equals, where two empty lists
            // are always equal.
            if (getNetUpSpeedsCount() > 0) {
                hash = (37 * hash) + 11;
                hash = (53 * hash) + getNetUpSpeedsList().hashCode();
            }
            if (getNetDownSpeedsCount() > 0) {
                hash = (37 * hash) + 12;
                hash = (53 * hash) + getNetDownSpeedsList().hashCode();
            }
            if (hasPackageName()) {
                hash = (37 * hash) + 13;
                hash = (53 * hash) + getPackageName().hashCode();
            }
            if (hasAppName()) {
                hash = (37 * hash) + 14;
                hash = (53 * hash) + getAppName().hashCode();
            }
            if (hasEthernetUp()) {
                hash = (37 * hash) + 15;
                hash = (53 * hash) + aq.eh(
                        getEthernetUp());
            }
            if (hasEthernetDown()) {
                hash = (37 * hash) + 16;
                hash = (53 * hash) + aq.eh(
                        getEthernetDown());
            }
            // Unknown fields enter the hash last, in line with equals.
            hash = (29 * hash) + xC.hashCode();
            rf = hash;
            return hash;
        }

        /**
         * Every new builder goes through toBuilder on the default instance, which yields a fresh
         * empty Builder.
         */
        public static Builder newBuilder() { return defaultInstance.toBuilder(); }
        public Builder newBuilderForType() { return newBuilder(); }
        public Builder toBuilder() {
            // Skips the merge for the default instance because it has no present fields. Any other
            // message is copied in through mergeTraffic.
            return this == defaultInstance
                    ? new Builder() : new Builder().mergeTraffic(this);
        }

        protected Builder newBuilderWithParent(
                ap.b_2 parent) {
            // Builder bound to a parent, reached through b below; the parent is passed on to the
            // superclass constructor.
            Builder builder = new Builder(parent);
            return builder;
        }

        // Library-typed overrides delegating to the typed methods above
        @Override
        protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
            return newBuilderWithParent(parent);
        }

        @Override
        public com.google.b.c_2.a_2 dN() {
            return toBuilder();
        }

        @Override
        public com.google.b.c_2.a_2 dO() {
            return newBuilderForType();
        }

        @Override
        public com.google.b.d.a_2 dP() {
            return toBuilder();
        }

        @Override
        public com.google.b.d dQ() {
            return getDefaultInstanceForType();
        }

        @Override
        public com.google.b.c_2 dR() {
            return getDefaultInstanceForType();
        }

        public static TrafficStats2 getDefaultInstance() {
            // Shared instance built by the no-arg constructor: no presence bits, -1 counters, "-"
            // names and empty lists.
            return defaultInstance;
        }

        public TrafficStats2 getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Mutable companion that collects values, then produces a TrafficStats2 via build or
         * buildPartial. It is not safe to use from several threads at once, since its setters
         * write fields without synchronization.
         */
        public static final class Builder extends
                ap.a_2
                implements NetTrafficProto.TrafficStatsOrBuilder {
            /**
             * Builder presence bits: 0x1 to 0x200 for fields 1 to 10; 0x400 and 0x800 mark the up
             * and down lists as private ArrayLists; 0x1000 to 0x8000 mark fields 13 to 16.
             */
            private int bitField0_;
            @Override
            public ag.a_2
            dV() {
                return NetTrafficProto.messageDescriptor;
            }

            @Override
            protected ap.f
            cC() {
                // Same table and class pair as the message's cC, so reflective access on either
                // side sees identical field accessors.
                return NetTrafficProto.fieldAccessorTable
                        .j(NetTrafficProto.TrafficStats2.class, NetTrafficProto.TrafficStats2.Builder.class);
            }

            // Construct using NetTrafficProto.TrafficStats2.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    ap.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (ap.xX) {
                }
            }

            /**
             * Resets every value to the message defaults and clears all sixteen builder bits, so a
             * cleared builder builds a message equal to the default instance, apart from whatever
             * super.dZ() keeps.
             */
            public Builder clear() {
                // Superclass reset comes first; the field resets below then cover everything this
                // class declares.
                super.dZ();
                wifiUp_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000001);
                wifiDown_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000002);
                counterSlot3_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000004);
                down4G_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000008);
                counterSlot5_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000010);
                down3G_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000020);
                counterSlot7_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000040);
                down2G_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000080);
                totalUp_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000100);
                totalDown_ = -1L;
                bitField0_ = (bitField0_ & ~0x00000200);
                // Reverting to the shared empty list and clearing 0x400 forces
                // ensureNetUpSpeedsIsMutable to copy before the next add.
                netUpSpeeds_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000400);
                netDownSpeeds_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000800);
                packageName_ = "-";
                bitField0_ = (bitField0_ & ~0x00001000);
                appName_ = "-";
                bitField0_ = (bitField0_ & ~0x00002000);
                ethernetUp_ = -1L;
                bitField0_ = (bitField0_ & ~0x00004000);
                ethernetDown_ = -1L;
                bitField0_ = (bitField0_ & ~0x00008000);
                return this;
            }

            @Override
            public ap.a_2 dZ() {
                return clear();
            }

            public Builder cloneBuilder() {
                // Superclass clone cast back to this Builder; clone, ea, eb and ef all route here.
                return (Builder) super.ea();
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return cloneBuilder();
            }

            @Override
            public ap.a_2 ea() {
                return cloneBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 eb() {
                return cloneBuilder();
            }

            @Override
            public y.a_2 ef() {
                return cloneBuilder();
            }

            @Override
            public com.google.b.d dQ() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.b.c_2 dR() {
                return getDefaultInstanceForType();
            }

            public NetTrafficProto.TrafficStats2 getDefaultInstanceForType() {
                return NetTrafficProto.TrafficStats2.getDefaultInstance();
            }

            /**
             * Builds the message and rejects it if not initialized. Because the message's
             * isInitialized returns true on every path, this currently behaves like buildPartial.
             */
            public NetTrafficProto.TrafficStats2 build() {
                NetTrafficProto.TrafficStats2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw r(result);
                }
                return result;
            }

            @Override
            public com.google.b.c_2 ed() {
                return build();
            }

            @Override
            public com.google.b.d ee() {
                return build();
            }

            /**
             * Copies values into a new message and remaps presence bits. Values are copied even
             * when their bit is clear, so an unset counter carries over its -1.
             */
            public NetTrafficProto.TrafficStats2 buildPartial() {
                NetTrafficProto.TrafficStats2 result = new NetTrafficProto.TrafficStats2(this);
                // Presence is read from a snapshot, because the list steps below clear bits 0x400
                // and 0x800 in the live field.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.wifiUp_ = wifiUp_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.wifiDown_ = wifiDown_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.counterSlot3_ = counterSlot3_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.down4G_ = down4G_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.counterSlot5_ = counterSlot5_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.down3G_ = down3G_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.counterSlot7_ = counterSlot7_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.down2G_ = down2G_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.totalUp_ = totalUp_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.totalDown_ = totalDown_;
                // In the builder bits 0x400 and 0x800 mark the lists as mutable,
                // so the later builder bits map two positions lower in the message
                if (((bitField0_ & 0x00000400) == 0x00000400)) {
                    // After wrapping, the builder and the message share one read-only list.
                    // Clearing the bit makes any later builder add copy it first, so the built
                    // message never changes.
                    netUpSpeeds_ = java.util.Collections.unmodifiableList(netUpSpeeds_);
                    bitField0_ = (bitField0_ & ~0x00000400);
                }
                result.netUpSpeeds_ = netUpSpeeds_;
                if (((bitField0_ & 0x00000800) == 0x00000800)) {
                    netDownSpeeds_ = java.util.Collections.unmodifiableList(netDownSpeeds_);
                    bitField0_ = (bitField0_ & ~0x00000800);
                }
                result.netDownSpeeds_ = netDownSpeeds_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    // Builder bit 0x1000 for packageName becomes message bit 0x400. For example, a
                    // builder with only setEthernetUp called has 0x4000, and the result gets
                    // 0x1000, which hasEthernetUp tests.
                    to_bitField0_ |= 0x00000400;
                }
                result.packageName_ = packageName_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.appName_ = appName_;
                if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.ethernetUp_ = ethernetUp_;
                if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.ethernetDown_ = ethernetDown_;
                // The message's bit set is assigned once, after all fields, from bits gathered
                // only from the snapshot.
                result.bitField0_ = to_bitField0_;
                xR();
                return result;
            }

            @Override
            public com.google.b.c_2 ec() {
                return buildPartial();
            }

            /**
             * Messages of this class use the typed mergeTraffic. Any other message type goes to
             * the superclass b.
             */
            public Builder mergeFrom(com.google.b.c_2 other) {
                if (other instanceof NetTrafficProto.TrafficStats2) {
                    return mergeTraffic((NetTrafficProto.TrafficStats2)other);
                } else {
                    super.b(other);
                    return this;
                }
            }

            @Override
            public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
                return mergeFrom(other);
            }

            /**
             * Scalars and strings from other overwrite this builder's values only when present
             * there. Lists append, and unknown fields are merged.
             */
            public Builder mergeTraffic(NetTrafficProto.TrafficStats2 other) {
                // Identity check against the default instance; it has nothing present, so the
                // whole merge is skipped.
                if (other == NetTrafficProto.TrafficStats2.getDefaultInstance()) return this;
                if (other.hasWifiUp()) {
                    setWifiUp(other.getWifiUp());
                }
                if (other.hasWifiDown()) {
                    setWifiDown(other.getWifiDown());
                }
                if (other.hasCounterSlot3()) {
                    setCounterSlot3(other.getCounterSlot3());
                }
                if (other.hasDown4G()) {
                    setDown4G(other.getDown4G());
                }
                if (other.hasCounterSlot5()) {
                    setCounterSlot5(other.getCounterSlot5());
                }
                if (other.hasDown3G()) {
                    setDown3G(other.getDown3G());
                }
                if (other.hasCounterSlot7()) {
                    setCounterSlot7(other.getCounterSlot7());
                }
                if (other.hasDown2G()) {
                    setDown2G(other.getDown2G());
                }
                if (other.hasTotalUp()) {
                    setTotalUp(other.getTotalUp());
                }
                if (other.hasTotalDown()) {
                    setTotalDown(other.getTotalDown());
                }
                // Lists concatenate in order. For example, a builder holding [1.0] merged with
                // [2.0, 3.0] ends with [1.0, 2.0, 3.0].
                if (!other.netUpSpeeds_.isEmpty()) {
                    if (netUpSpeeds_.isEmpty()) {
                        // An empty builder list takes other's list without copying and clears the
                        // ownership bit, so a later add copies before writing.
                        netUpSpeeds_ = other.netUpSpeeds_;
                        bitField0_ = (bitField0_ & ~0x00000400);
                    } else {
                        ensureNetUpSpeedsIsMutable();
                        netUpSpeeds_.addAll(other.netUpSpeeds_);
                    }
                    onChanged();
                }
                if (!other.netDownSpeeds_.isEmpty()) {
                    if (netDownSpeeds_.isEmpty()) {
                        netDownSpeeds_ = other.netDownSpeeds_;
                        bitField0_ = (bitField0_ & ~0x00000800);
                    } else {
                        ensureNetDownSpeedsIsMutable();
                        netDownSpeeds_.addAll(other.netDownSpeeds_);
                    }
                    onChanged();
                }
                if (other.hasPackageName()) {
                    // Builder bit 0x1000 matches message bit 0x400. The raw field is copied, so an
                    // undecoded ac stays undecoded.
                    bitField0_ |= 0x00001000;
                    packageName_ = other.packageName_;
                    onChanged();
                }
                if (other.hasAppName()) {
                    bitField0_ |= 0x00002000;
                    appName_ = other.appName_;
                    onChanged();
                }
                if (other.hasEthernetUp()) {
                    setEthernetUp(other.getEthernetUp());
                }
                if (other.hasEthernetDown()) {
                    setEthernetDown(other.getEthernetDown());
                }
                mergeUnknownFields(other.xC);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // The Builder performs no required-field checks and always reports true.
                return true;
            }

            /**
             * Parses a full message and merges it. If parsing fails, whatever the exception
             * carries is merged in the finally block before the error goes back to the caller.
             */
            public Builder mergeFrom(
                    ad input,
                    am extensionRegistry)
                    throws IOException {
                NetTrafficProto.TrafficStats2 parsedMessage = null;
                try {
                    parsedMessage = PARSER.b(input, extensionRegistry);
                } catch (ar e) {
                    // The cast takes the message carried by the exception, which may hold fields
                    // read before the failure; agp() supplies what is thrown.
                    parsedMessage = (NetTrafficProto.TrafficStats2) e.ago();
                    throw e.agp();
                } finally {
                    // Null only when no message was obtained; otherwise fields are merged on both
                    // the normal path and the error path.
                    if (parsedMessage != null) {
                        mergeTraffic(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public y.a_2 f(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            /**
             * Builder defaults match the message defaults, so an untouched field built from here
             * still reads -1.
             */
            private long wifiUp_ = -1L ;

            public Builder setWifiUp (long wifiUp) {
                // The bit is set for any value, including -1, so an explicit -1 is still written
                // and still makes hasWifiUp return true.
                bitField0_ |= 0x00000001 ;
                wifiUp_ = wifiUp ;

                onChanged() ;
                return this ;
            }

            private long wifiDown_ = -1L ;

            public Builder setWifiDown (long wifiDown) {
                bitField0_ |= 0x00000002 ;
                wifiDown_ = wifiDown ;

                onChanged() ;
                return this ;
            }

            private long counterSlot3_ = -1L ;

            public Builder setCounterSlot3 (long counterSlot3) {
                bitField0_ |= 0x00000004 ;
                counterSlot3_ = counterSlot3 ;

                onChanged() ;
                return this ;
            }

            private long down4G_ = -1L ;

            public Builder setDown4G (long down4G) {
                bitField0_ |= 0x00000008 ;
                down4G_ = down4G ;

                onChanged() ;
                return this ;
            }

            private long counterSlot5_ = -1L ;

            public Builder setCounterSlot5 (long counterSlot5) {
                bitField0_ |= 0x00000010 ;
                counterSlot5_ = counterSlot5 ;

                onChanged() ;
                return this ;
            }

            private long down3G_ = -1L ;

            public Builder setDown3G (long down3G) {
                bitField0_ |= 0x00000020 ;
                down3G_ = down3G ;

                onChanged() ;
                return this ;
            }

            private long counterSlot7_ = -1L ;

            public Builder setCounterSlot7 (long counterSlot7) {
                bitField0_ |= 0x00000040 ;
                counterSlot7_ = counterSlot7 ;

                onChanged() ;
                return this ;
            }

            private long down2G_ = -1L ;

            public Builder setDown2G (long down2G) {
                bitField0_ |= 0x00000080 ;
                down2G_ = down2G ;

                onChanged() ;
                return this ;
            }

            private long totalUp_ = -1L ;

            public Builder setTotalUp (long totalUp) {
                bitField0_ |= 0x00000100 ;
                totalUp_ = totalUp ;

                onChanged() ;
                return this ;
            }

            private long totalDown_ = -1L ;

            public Builder setTotalDown (long totalDown) {
                bitField0_ |= 0x00000200 ;
                totalDown_ = totalDown ;

                onChanged() ;
                return this ;
            }

            private List<Double> netUpSpeeds_ = java.util.Collections.emptyList() ;

            /**
             * Copies the current list, which may be the shared empty list or one adopted from a
             * message, into a private ArrayList once, then marks it owned with 0x400.
             */
            private void ensureNetUpSpeedsIsMutable() {
                if (!((bitField0_ & 0x00000400) == 0x00000400)) {
                    netUpSpeeds_ = new ArrayList<Double>(netUpSpeeds_) ;
                    bitField0_ |= 0x00000400 ;
                }
            }

            public Builder addAllNetUpSpeeds (Iterable<? extends Double> value) {
                // Ownership is ensured first because the list may still be shared with a built
                // message; value and the owned list are then handed to y.a_2.a.
                ensureNetUpSpeedsIsMutable() ;
                y.a_2.a(value, netUpSpeeds_) ;

                onChanged() ;
                return this ;
            }

            private List<Double> netDownSpeeds_ = java.util.Collections.emptyList() ;

            /**
             * Same copy-on-first-write rule as ensureNetUpSpeedsIsMutable, using ownership bit
             * 0x800.
             */
            private void ensureNetDownSpeedsIsMutable() {
                if (!((bitField0_ & 0x00000800) == 0x00000800)) {
                    netDownSpeeds_ = new ArrayList<Double>(netDownSpeeds_) ;
                    bitField0_ |= 0x00000800 ;
                }
            }

            public Builder addAllNetDownSpeeds (Iterable<? extends Double> value) {
                ensureNetDownSpeedsIsMutable();
                y.a_2.a(value, netDownSpeeds_) ;

                onChanged() ;
                return this ;
            }

            private Object packageName_ = "-" ;

            public Builder setPackageName (String value) {
                // Null is rejected before any state changes, so a failed call leaves the builder
                // unchanged.
                if (value == null) {
                    throw new NullPointerException() ;
                }
                // Builder bit 0x1000; buildPartial turns it into message bit 0x400.
                bitField0_ |= 0x00001000 ;
                packageName_ = value ;

                onChanged() ;
                return this ;
            }

            private Object appName_ = "-" ;

            public Builder setAppName (String value) {
                if (value == null) {
                    throw new NullPointerException() ;
                }
                bitField0_ |= 0x00002000 ;
                appName_ = value ;

                onChanged() ;
                return this ;
            }

            private long ethernetUp_ = -1L ;

            public Builder setEthernetUp (long EthernetUp) {
                // Builder bit 0x4000, which buildPartial maps to message bit 0x1000.
                // setEthernetDown likewise uses 0x8000, which maps to 0x2000.
                bitField0_ |= 0x00004000 ;
                ethernetUp_ = EthernetUp ;

                onChanged() ;
                return this ;
            }

            private long ethernetDown_ = -1L ;

            public Builder setEthernetDown (long EthernetDown) {
                bitField0_ |= 0x00008000 ;
                ethernetDown_ = EthernetDown ;

                onChanged() ;
                return this ;
            }

            public Builder setField(ag.f field, Object value) {
                // Reflective setter that delegates to the superclass d and narrows the result back
                // to Builder; d and f below route here.
                return (Builder) super.d(field, value);
            }

            @Override
            public ap.a_2 d(ag.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(ag.f field, Object value) {
                return setField(field, value);
            }

            public Builder addRepeatedField(ag.f field, Object value) {
                // Reflective append that delegates to the superclass c; the two library-typed c
                // and e overloads route here.
                return (Builder) super.c(field, value);
            }

            @Override
            public ap.a_2 c(ag.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 e(ag.f field, Object value) {
                return addRepeatedField(field, value);
            }

            public final Builder setUnknownFields(
                    final t unknownFields) {
                // Replaces the unknown fields through the superclass d, whereas mergeUnknownFields
                // combines them through super.c.
                return (Builder) super.d(unknownFields);
            }

            @Override
            public ap.a_2 d(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 f(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final t unknownFields) {
                // Used by mergeTraffic to carry other's unknown fields into this builder.
                return (Builder) super.c(unknownFields);
            }

            @Override
            public ap.a_2 c(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.a_2.a_3 e(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }
        }

        /**
         * Instance built by the no-arg constructor; toBuilder and mergeTraffic compare against it
         * by identity.
         */
        private static final TrafficStats2 defaultInstance = new TrafficStats2();
    }

    /**
     * Assigned inside the assigner callback rather than directly, which is why it is not final
     * like the two fields below.
     */
    private static ag.g descriptor;
    private static final ag.a_2
            messageDescriptor;
    private static final ap.f
            fieldAccessorTable;
    static {
        String[] descriptorData = {
                "",
                ""
        };
        // Stores the root it receives in descriptor and returns null.
        ag.g.a_2 assigner =
                new ag.g.a_2() {
                    @Override
                    public ak b(
                            ag.g root) {
                        descriptor = root;
                        return null;
                    }
                };
        ag.g
                .a(descriptorData,
                        new ag.g[] {
                        }, assigner);
        // getDescriptor() returns the static that only the assigner writes, so this read depends
        // on the assigner having run during the ag.g.a call just above.
        messageDescriptor =
                getDescriptor().afK().get(0);
        // Sixteen accessor names in field-number order, one per field, with positions 11 and 12
        // naming the two lists.
        fieldAccessorTable = new
                ap.f(
                messageDescriptor,
                new String[] {
                        "WifiUp", "WifiDown", "", "Down4G", "", "Down3G", "", "Down2G", "TotalUp", "TotalDown", "NetUpSpeed", "NetDownSpeed", "PackageName", "AppName", "EthernetUp", "EthernetDown",
                });
    }

    public static ag.g getDescriptor() {
        // Returns the root stored by the assigner during static initialization.
        return descriptor;
    }
}
