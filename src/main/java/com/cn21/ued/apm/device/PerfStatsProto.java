/*
 * Defines one message type with fifteen optional fields: an int, three longs, four doubles and
 * seven strings, numbered 1 to 15 on the wire. It also provides the static descriptor and
 * field-accessor table that the message library uses to reflect over that type. PerfSample
 * instances come either from a stream, through PARSER and the parsing constructor, or from
 * PerfSampleBuilder through buildPartial. In both, the int bitField0 records which fields are
 * present, and writing, sizing, equality and hashing consult only the fields whose bits are set.
 * The static block must finish before any message is built, because both classes read
 * messageDescriptor and fieldAccessorTable from it.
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

/**
 * Carries no instance state; every member below the nested types is static and set once while the
 * class initialises.
 */
public final class PerfStatsProto {

    /**
     * First message type inside the file descriptor; getMessageDescriptor, the builder's dV and
     * the accessor table all hand back or build on this one object.
     */
    private static final ag.a_2 messageDescriptor;
    private static final ap.f fieldAccessorTable;
    /**
     * Not final, because it is assigned from inside the callback passed to ag.g.a rather than
     * directly in the static block.
     */
    private static ag.g descriptor;

    public static ag.g getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"", ""};
        // The steps after ag.g.a read getDescriptor(), so they depend on this callback having
        // stored root during that call; had it not run, afK() would be called on null and class
        // initialisation would fail.
        ag.g.a_2 assigner = new ag.g.a_2() {
            @Override
            public ak b(ag.g root) {
                PerfStatsProto.descriptor = root;
                return null;
            }
        };
        // The empty array means this descriptor is built without depending on any other
        // descriptor.
        ag.g.a(descriptorData, new ag.g[0], assigner);
        // Takes index 0, the only message type used here, and casts it to the message-descriptor
        // type the rest of the class expects.
        messageDescriptor = (ag.a_2) getDescriptor().afK().get(0);
        // Must come after messageDescriptor is set, since the table is built from it; the names
        // follow the field order 1 to 15 that the serialisation code below uses.
        fieldAccessorTable = new ap.f(messageDescriptor, new String[]{"Battery", "OperaTime", "BeginLoadTime", "EndLoadTmie", "ProcessMemory", "FreeMemory", "TotalCPU", "ProcessCPU", "", "PageMark", "PageName", "NetType", "UserID", "PrePageMark", "PrePageName"});
    }

    /**
     * Declares no methods of its own; the message and its builder both implement it, so code can
     * read either through this type.
     */
    public interface PerfSampleOrBuilder extends com.google.b.f {
    }

    /**
     * Immutable once built: the only writes to its fields happen in the constructors, in
     * buildPartial before the result is returned, and in the getters' one-time string caching.
     */
    public static final class PerfSample extends ap implements PerfSampleOrBuilder {
        /**
         * Each call to b runs the parsing constructor on the given input; mergeFromStream and dL
         * both reach parsing through this one object.
         */
        @Deprecated
        public static final com.google.b.i<PerfSample> PARSER = new z<PerfSample>() {
            @Override
            public PerfSample b(ad input, am extensionRegistry) throws ar {
                return new PerfSample(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-argument constructor, so bitField0 is 0 and no field reports as
         * present; toBuilder and mergeFromSample test for it by identity, not by equals.
         */
        private static final PerfSample DEFAULT_INSTANCE = new PerfSample();
        /**
         * One bit per field, from 0x1 for field 1 through 0x4000 for field 15. The has methods
         * read these bits, while the getters return the stored value whether or not its bit is
         * set.
         */
        private int bitField0;
        private int battery;
        private long operaTime;
        private long beginLoadTime;
        private long endLoadTime;
        private double processMemory;
        private double freeMemory;
        private double totalCPU;
        private double processCPU;
        /**
         * Holds either a decoded String or the raw ac read from the stream; volatile so that a
         * String cached by a getter on one thread is seen whole by other threads.
         */
        private volatile Object extra;
        private volatile Object pageMark;
        private volatile Object pageName;
        private volatile Object netType;
        private volatile Object userId;
        private volatile Object prePageMark;
        private volatile Object prePageName;
        /**
         * -1 means not yet computed and 1 means true; isInitialized writes the result back here on
         * its first call.
         */
        private byte memoizedIsInitialized;

        /**
         * Leaves every field at its Java zero value, because buildPartial copies all fifteen
         * values and the presence bits in right after this constructor returns.
         */
        private PerfSample(ap.a_2<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
        }

        /**
         * Sets the defaults that getters return for absent fields: -1 for every number and "-" for
         * every string. For example, getBattery() on the default instance gives -1 while
         * hasBattery() gives false.
         */
        private PerfSample() {
            memoizedIsInitialized = -1;
            battery = -1;
            operaTime = -1L;
            beginLoadTime = -1L;
            endLoadTime = -1L;
            processMemory = -1.0;
            freeMemory = -1.0;
            totalCPU = -1.0;
            processCPU = -1.0;
            extra = "-";
            pageMark = "-";
            pageName = "-";
            netType = "-";
            userId = "-";
            prePageMark = "-";
            prePageName = "-";
        }

        // Bridges to the library's builder and default-instance methods.
        @Override
        protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
            return newBuilderForParent(parent);
        }

        /**
         * dN and dP return a builder preloaded with this message's fields; dO returns an empty
         * builder.
         */
        @Override
        public com.google.b.c_2.a_2 dN() {
            return this.toBuilder();
        }

        @Override
        public com.google.b.c_2.a_2 dO() {
            return newBuilderInstance();
        }

        @Override
        public com.google.b.d.a_2 dP() {
            return this.toBuilder();
        }

        @Override
        public com.google.b.d dQ() {
            return defaultInstanceView();
        }

        @Override
        public com.google.b.c_2 dR() {
            return defaultInstanceView();
        }

        /**
         * Returns xC, which the parsing constructor fills from the tags it does not recognise.
         */
        @Override
        public final t cA() {
            return xC;
        }

        /**
         * Reads tags until the stream ends or the unknown-field handler stops the loop, setting
         * each field's presence bit and value as its tag arrives. If a field repeats, the later
         * value overwrites the earlier one.
         */
        private PerfSample(ad input, am extensionRegistry) throws ar {
            // Runs the no-argument constructor first, so fields that never appear in the stream
            // keep their -1 and "-" defaults rather than zero and null.
            this();
            // Gathers the tags that no case below matches, so that they can be kept and written
            // back out later.
            t.a_2 unknownFields = t.Vl();
            try {
                boolean done = false;
                while (!done) {
                    // Each case value is the field number shifted left three bits plus a wire-type
                    // code: 8 is field 1 with code 0, 41 is field 5 with code 1, and 74 is field 9
                    // with code 2.
                    int simpleTag = input.Wj();
                    switch (simpleTag) {
                        // A tag of 0 is how the input reports that it is exhausted, so the loop
                        // ends here.
                        case 0:
                            done = true;
                            break;
                        // Code-0 tags carry variable-length integers: Wm reads field 1 into an
                        // int, and Wl reads fields 2 to 4 into longs.
                        case 8:
                            bitField0 |= 1;
                            battery = input.Wm();
                            break;
                        case 16:
                            bitField0 |= 2;
                            operaTime = input.Wl();
                            break;
                        case 24:
                            bitField0 |= 4;
                            beginLoadTime = input.Wl();
                            break;
                        case 32:
                            bitField0 |= 8;
                            endLoadTime = input.Wl();
                            break;
                        // Code-1 tags carry eight-byte values, which readDouble turns into the
                        // four double fields 5 to 8.
                        case 41:
                            bitField0 |= 16;
                            processMemory = input.readDouble();
                            break;
                        case 49:
                            bitField0 |= 32;
                            freeMemory = input.readDouble();
                            break;
                        case 57:
                            bitField0 |= 64;
                            totalCPU = input.readDouble();
                            break;
                        case 65:
                            bitField0 |= 128;
                            processCPU = input.readDouble();
                            break;
                        // Code-2 tags carry length-prefixed bytes, stored as the raw ac; the
                        // matching getter decodes them only when first asked.
                        case 74:
                            ac bs = input.Wr();
                            bitField0 |= 256;
                            extra = bs;
                            break;
                        case 82:
                            ac bs2 = input.Wr();
                            bitField0 |= 512;
                            pageMark = bs2;
                            break;
                        case 90:
                            ac bs3 = input.Wr();
                            bitField0 |= 1024;
                            pageName = bs3;
                            break;
                        case 98:
                            ac bs4 = input.Wr();
                            bitField0 |= 2048;
                            netType = bs4;
                            break;
                        case 106:
                            ac bs5 = input.Wr();
                            bitField0 |= 4096;
                            userId = bs5;
                            break;
                        case 114:
                            ac bs6 = input.Wr();
                            bitField0 |= 8192;
                            prePageMark = bs6;
                            break;
                        case 122:
                            ac bs7 = input.Wr();
                            bitField0 |= 16384;
                            prePageName = bs7;
                            break;
                        // Any other tag goes to the inherited handler a, which records it in
                        // unknownFields. When a returns false the loop ends, just as it does for
                        // tag 0.
                        default:
                            if (a(input, unknownFields, extensionRegistry, simpleTag)) {
                                break;
                            }
                            done = true;
                            break;
                    }
                }
            } catch (ar e) {
                throw e.g(this);
            } catch (IOException e2) {
                throw new ar(e2).g(this);
            } finally {
                xC = unknownFields.Vt();
                xQ();
            }
        }

        public static final ag.a_2 getMessageDescriptor() {
            return PerfStatsProto.messageDescriptor;
        }

        /**
         * The message and its builder make the same call here, so both see the table built in the
         * static block.
         */
        @Override
        protected ap.f cC() {
            return PerfStatsProto.fieldAccessorTable.j(PerfSample.class, PerfSampleBuilder.class);
        }

        /**
         * Each has method tests one bit of bitField0; this pair covers field 1 with mask 0x1, and
         * each pair below doubles the mask up to 0x4000.
         */
        public boolean hasBattery() {
            return (bitField0 & 0x1) == 0x1;
        }

        /**
         * Returns -1 from the defaults when hasBattery() is false, so callers that need to tell an
         * absent value from a real -1 must check the has method.
         */
        public int getBattery() {
            return battery;
        }

        public boolean hasOperaTime() {
            return (bitField0 & 0x2) == 0x2;
        }

        public long getOperaTime() {
            return operaTime;
        }

        public boolean hasBeginLoadTime() {
            return (bitField0 & 0x4) == 0x4;
        }

        public long getBeginLoadTime() {
            return beginLoadTime;
        }

        public boolean hasEndLoadTime() {
            return (bitField0 & 0x8) == 0x8;
        }

        public long getEndLoadTime() {
            return endLoadTime;
        }

        public boolean hasProcessMemory() {
            return (bitField0 & 0x10) == 0x10;
        }

        public double getProcessMemory() {
            return processMemory;
        }

        public boolean hasFreeMemory() {
            return (bitField0 & 0x20) == 0x20;
        }

        public double getFreeMemory() {
            return freeMemory;
        }

        public boolean hasTotalCPU() {
            return (bitField0 & 0x40) == 0x40;
        }

        public double getTotalCPU() {
            return totalCPU;
        }

        public boolean hasProcessCPU() {
            return (bitField0 & 0x80) == 0x80;
        }

        public double getProcessCPU() {
            return processCPU;
        }

        public boolean hasExtra() {
            return (bitField0 & 0x100) == 0x100;
        }

        /**
         * The stored value is either a String, returned as it is, or an ac that is decoded here
         * with Wb.
         */
        public String getExtra() {
            Object ref = extra;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            // Only when bs.Wc() returns true is the decoded String stored back, so later calls
            // return it directly; otherwise every call decodes the bytes again.
            if (bs.Wc()) {
                extra = s;
            }
            return s;
        }

        public boolean hasPageMark() {
            return (bitField0 & 0x200) == 0x200;
        }

        public String getPageMark() {
            Object ref = pageMark;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                pageMark = s;
            }
            return s;
        }

        public boolean hasPageName() {
            return (bitField0 & 0x400) == 0x400;
        }

        public String getPageName() {
            Object ref = pageName;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                pageName = s;
            }
            return s;
        }

        public boolean hasNetType() {
            return (bitField0 & 0x800) == 0x800;
        }

        public String getNetType() {
            Object ref = netType;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                netType = s;
            }
            return s;
        }

        public boolean hasUserId() {
            return (bitField0 & 0x1000) == 0x1000;
        }

        public String getUserId() {
            Object ref = userId;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                userId = s;
            }
            return s;
        }

        public boolean hasPrePageMark() {
            return (bitField0 & 0x2000) == 0x2000;
        }

        public String getPrePageMark() {
            Object ref = prePageMark;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                prePageMark = s;
            }
            return s;
        }

        public boolean hasPrePageName() {
            return (bitField0 & 0x4000) == 0x4000;
        }

        public String getPrePageName() {
            Object ref = prePageName;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                prePageName = s;
            }
            return s;
        }

        /**
         * No code in this class sets memoizedIsInitialized to 0, so the first call stores 1 and
         * every call returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the fields whose bits are set, in ascending field-number order, and then the
         * kept unknown fields. A field left at its default is therefore never written.
         */
        @Override
        public void a(ae output) throws IOException {
            if ((bitField0 & 0x1) == 0x1) {
                // T writes the int field, while the overloads of a write the long and double
                // fields. ap.a takes the raw string Object, whether it holds a String or an ac.
                output.T(1, battery);
            }
            if ((bitField0 & 0x2) == 0x2) {
                output.a(2, operaTime);
            }
            if ((bitField0 & 0x4) == 0x4) {
                output.a(3, beginLoadTime);
            }
            if ((bitField0 & 0x8) == 0x8) {
                output.a(4, endLoadTime);
            }
            if ((bitField0 & 0x10) == 0x10) {
                output.a(5, processMemory);
            }
            if ((bitField0 & 0x20) == 0x20) {
                output.a(6, freeMemory);
            }
            if ((bitField0 & 0x40) == 0x40) {
                output.a(7, totalCPU);
            }
            if ((bitField0 & 0x80) == 0x80) {
                output.a(8, processCPU);
            }
            if ((bitField0 & 0x100) == 0x100) {
                ap.a(output, 9, extra);
            }
            if ((bitField0 & 0x200) == 0x200) {
                ap.a(output, 10, pageMark);
            }
            if ((bitField0 & 0x400) == 0x400) {
                ap.a(output, 11, pageName);
            }
            if ((bitField0 & 0x800) == 0x800) {
                ap.a(output, 12, netType);
            }
            if ((bitField0 & 0x1000) == 0x1000) {
                ap.a(output, 13, userId);
            }
            if ((bitField0 & 0x2000) == 0x2000) {
                ap.a(output, 14, prePageMark);
            }
            if ((bitField0 & 0x4000) == 0x4000) {
                ap.a(output, 15, prePageName);
            }
            xC.a(output);
        }

        /**
         * Computes the byte count that a(output) would write, by adding the same set fields plus
         * the size of xC.
         */
        @Override
        public int dG() {
            // re caches the result, with -1 meaning not yet computed. Because the message is
            // immutable after it is built, the cached count stays correct.
            int size = re;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0 & 0x1) == 0x1) {
                size += ae.W(1, battery);
            }
            if ((bitField0 & 0x2) == 0x2) {
                size += ae.g(2, operaTime);
            }
            if ((bitField0 & 0x4) == 0x4) {
                size += ae.g(3, beginLoadTime);
            }
            if ((bitField0 & 0x8) == 0x8) {
                size += ae.g(4, endLoadTime);
            }
            if ((bitField0 & 0x10) == 0x10) {
                size += ae.b(5, processMemory);
            }
            if ((bitField0 & 0x20) == 0x20) {
                size += ae.b(6, freeMemory);
            }
            if ((bitField0 & 0x40) == 0x40) {
                size += ae.b(7, totalCPU);
            }
            if ((bitField0 & 0x80) == 0x80) {
                size += ae.b(8, processCPU);
            }
            if ((bitField0 & 0x100) == 0x100) {
                size += ap.a(9, extra);
            }
            if ((bitField0 & 0x200) == 0x200) {
                size += ap.a(10, pageMark);
            }
            if ((bitField0 & 0x400) == 0x400) {
                size += ap.a(11, pageName);
            }
            if ((bitField0 & 0x800) == 0x800) {
                size += ap.a(12, netType);
            }
            if ((bitField0 & 0x1000) == 0x1000) {
                size += ap.a(13, userId);
            }
            if ((bitField0 & 0x2000) == 0x2000) {
                size += ap.a(14, prePageMark);
            }
            if ((bitField0 & 0x4000) == 0x4000) {
                size += ap.a(15, prePageName);
            }
            // Assigns and returns in one step, so later calls return at the earlier check.
            return re = size + xC.dG();
        }

        /**
         * Two samples are equal only when every field has the same presence and, where present,
         * the same value, and their xC data are equal as well.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PerfSample)) {
                // An object of another type falls back to the inherited equals.
                return super.equals(obj);
            }
            PerfSample other = (PerfSample) obj;
            boolean result = true;
            // Presence is compared first, so a sample whose battery was set to -1 on purpose
            // differs from one where battery is absent and merely defaults to -1.
            result = (result && hasBattery() == other.hasBattery());
            if (hasBattery()) {
                result = (result && getBattery() == other.getBattery());
            }
            result = (result && hasOperaTime() == other.hasOperaTime());
            if (hasOperaTime()) {
                result = (result && getOperaTime() == other.getOperaTime());
            }
            result = (result && hasBeginLoadTime() == other.hasBeginLoadTime());
            if (hasBeginLoadTime()) {
                result = (result && getBeginLoadTime() == other.getBeginLoadTime());
            }
            result = (result && hasEndLoadTime() == other.hasEndLoadTime());
            if (hasEndLoadTime()) {
                result = (result && getEndLoadTime() == other.getEndLoadTime());
            }
            result = (result && hasProcessMemory() == other.hasProcessMemory());
            if (hasProcessMemory()) {
                // Comparing the long bit patterns makes NaN equal to NaN and makes 0.0 differ from
                // -0.0, unlike comparing with ==.
                result = (result && Double.doubleToLongBits(getProcessMemory()) == Double.doubleToLongBits(other.getProcessMemory()));
            }
            result = (result && hasFreeMemory() == other.hasFreeMemory());
            if (hasFreeMemory()) {
                result = (result && Double.doubleToLongBits(getFreeMemory()) == Double.doubleToLongBits(other.getFreeMemory()));
            }
            result = (result && hasTotalCPU() == other.hasTotalCPU());
            if (hasTotalCPU()) {
                result = (result && Double.doubleToLongBits(getTotalCPU()) == Double.doubleToLongBits(other.getTotalCPU()));
            }
            result = (result && hasProcessCPU() == other.hasProcessCPU());
            if (hasProcessCPU()) {
                result = (result && Double.doubleToLongBits(getProcessCPU()) == Double.doubleToLongBits(other.getProcessCPU()));
            }
            result = (result && hasExtra() == other.hasExtra());
            if (hasExtra()) {
                // Calls the getter rather than reading the field, so a String and an ac holding
                // the same decoded text compare equal.
                result = (result && getExtra().equals(other.getExtra()));
            }
            result = (result && hasPageMark() == other.hasPageMark());
            if (hasPageMark()) {
                result = (result && getPageMark().equals(other.getPageMark()));
            }
            result = (result && hasPageName() == other.hasPageName());
            if (hasPageName()) {
                result = (result && getPageName().equals(other.getPageName()));
            }
            result = (result && hasNetType() == other.hasNetType());
            if (hasNetType()) {
                result = (result && getNetType().equals(other.getNetType()));
            }
            result = (result && hasUserId() == other.hasUserId());
            if (hasUserId()) {
                result = (result && getUserId().equals(other.getUserId()));
            }
            result = (result && hasPrePageMark() == other.hasPrePageMark());
            if (hasPrePageMark()) {
                result = (result && getPrePageMark().equals(other.getPrePageMark()));
            }
            result = (result && hasPrePageName() == other.hasPrePageName());
            if (hasPrePageName()) {
                result = (result && getPrePageName().equals(other.getPrePageName()));
            }
            result = (result && xC.equals(other.xC));
            return result;
        }

        /**
         * Follows the same fields as equals, so equal samples produce equal hashes.
         */
        @Override
        public int hashCode() {
            // rf caches the hash, with 0 meaning not yet computed; a hash that happens to work out
            // to 0 is recomputed on every call.
            if (rf != 0) {
                return rf;
            }
            // Starts from the descriptor's hash. Each present field then mixes in its number and
            // its value, for example hash*37+1 and then hash*53+battery for field 1; the int
            // arithmetic simply wraps on overflow.
            int hash = 779 + getMessageDescriptor().hashCode();
            if (hasBattery()) {
                hash = hash * 37 + 1;
                hash = hash * 53 + getBattery();
            }
            if (hasOperaTime()) {
                hash = hash * 37 + 2;
                hash = hash * 53 + aq.eh(getOperaTime());
            }
            if (hasBeginLoadTime()) {
                hash = hash * 37 + 3;
                hash = hash * 53 + aq.eh(getBeginLoadTime());
            }
            if (hasEndLoadTime()) {
                hash = hash * 37 + 4;
                hash = hash * 53 + aq.eh(getEndLoadTime());
            }
            if (hasProcessMemory()) {
                hash = hash * 37 + 5;
                // The double is turned into its long bit pattern before aq.eh, matching the
                // bit-pattern comparison in equals.
                hash = hash * 53 + aq.eh(Double.doubleToLongBits(getProcessMemory()));
            }
            if (hasFreeMemory()) {
                hash = hash * 37 + 6;
                hash = hash * 53 + aq.eh(Double.doubleToLongBits(getFreeMemory()));
            }
            if (hasTotalCPU()) {
                hash = hash * 37 + 7;
                hash = hash * 53 + aq.eh(Double.doubleToLongBits(getTotalCPU()));
            }
            if (hasProcessCPU()) {
                hash = hash * 37 + 8;
                hash = hash * 53 + aq.eh(Double.doubleToLongBits(getProcessCPU()));
            }
            if (hasExtra()) {
                hash = hash * 37 + 9;
                hash = hash * 53 + getExtra().hashCode();
            }
            if (hasPageMark()) {
                hash = hash * 37 + 10;
                hash = hash * 53 + getPageMark().hashCode();
            }
            if (hasPageName()) {
                hash = hash * 37 + 11;
                hash = hash * 53 + getPageName().hashCode();
            }
            if (hasNetType()) {
                hash = hash * 37 + 12;
                hash = hash * 53 + getNetType().hashCode();
            }
            if (hasUserId()) {
                hash = hash * 37 + 13;
                hash = hash * 53 + getUserId().hashCode();
            }
            if (hasPrePageMark()) {
                hash = hash * 37 + 14;
                hash = hash * 53 + getPrePageMark().hashCode();
            }
            if (hasPrePageName()) {
                hash = hash * 37 + 15;
                hash = hash * 53 + getPrePageName().hashCode();
            }
            // Mixes in the unknown-field data last, since equals also compares xC.
            hash = hash * 29 + xC.hashCode();
            rf = hash;
            return hash;
        }

        /**
         * Instance route to an empty builder; it ignores this message's own fields.
         */
        public PerfSampleBuilder newBuilderInstance() {
            return newBuilder();
        }

        /**
         * Goes through toBuilder on the default instance, which returns a fresh builder with no
         * fields set.
         */
        public static PerfSampleBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * For the default instance it skips the merge, because mergeFromSample would return at
         * once anyway. Any other sample has its present fields copied into the new builder.
         */
        public PerfSampleBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new PerfSampleBuilder() : new PerfSampleBuilder().mergeFromSample(this);
        }

        /**
         * Used by b(parent) when the library needs a builder attached to a parent.
         */
        protected PerfSampleBuilder newBuilderForParent(ap.b_2 parent) {
            PerfSampleBuilder builder = new PerfSampleBuilder(parent);
            return builder;
        }

        public static PerfSample getDefaultInstance() {
            return PerfSample.DEFAULT_INSTANCE;
        }

        /**
         * Returns the shared PARSER, the same object that mergeFromStream uses.
         */
        @Override
        public com.google.b.i<PerfSample> dL() {
            return PerfSample.PARSER;
        }

        public PerfSample defaultInstanceView() {
            return PerfSample.DEFAULT_INSTANCE;
        }

        /**
         * Mutable counterpart of PerfSample. Its setters and merges mark presence bits, and
         * buildPartial or build copies the state into a new message.
         */
        public static final class PerfSampleBuilder extends ap.a_2 implements PerfSampleOrBuilder {
            /**
             * Uses the same bit layout as PerfSample.bitField0, and buildPartial copies these bits
             * across one for one.
             */
            private int bitField0;
            private int battery;
            private long operaTime;
            private long beginLoadTime;
            private long endLoadTime;
            private double processMemory;
            private double freeMemory;
            private double totalCPU;
            private double processCPU;
            /**
             * Like the message, each string field holds either a String or an ac; the builder
             * copies these objects as they are and never decodes them.
             */
            private Object extra;
            private Object pageMark;
            private Object pageName;
            private Object netType;
            private Object userId;
            private Object prePageMark;
            private Object prePageName;

            // Bridges to the library's builder methods.
            @Override
            public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
                return mergeFromMessage(other);
            }

            @Override
            public ap.a_2 c(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
                return mergeFromMessage(other);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return cloneBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ap.a_2 d(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.d dQ() {
                return defaultInstanceView();
            }

            @Override
            public com.google.b.c_2 dR() {
                return defaultInstanceView();
            }

            @Override
            public ap.a_2 dZ() {
                return clear();
            }

            @Override
            public com.google.b.a_2.a_3 e(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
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
            public com.google.b.c_2 ec() {
                // ec reaches buildPartial and skips the isInitialized check that build performs.
                return buildPartial();
            }

            @Override
            public com.google.b.c_2 ed() {
                return build();
            }

            @Override
            public com.google.b.d ee() {
                return build();
            }

            @Override
            public y.a_2 ef() {
                return cloneBuilder();
            }

            @Override
            public com.google.b.c_2.a_2 f(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public y.a_2 f(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            @Override
            protected ap.f cC() {
                return PerfStatsProto.fieldAccessorTable.j(PerfSample.class, PerfSampleBuilder.class);
            }

            /**
             * Starts with the same defaults as the message's no-argument constructor and with
             * every presence bit clear.
             */
            private PerfSampleBuilder() {
                battery = -1;
                operaTime = -1L;
                beginLoadTime = -1L;
                endLoadTime = -1L;
                processMemory = -1.0;
                freeMemory = -1.0;
                totalCPU = -1.0;
                processCPU = -1.0;
                extra = "-";
                pageMark = "-";
                pageName = "-";
                netType = "-";
                userId = "-";
                prePageMark = "-";
                prePageName = "-";

                initFields();
            }

            /**
             * Same defaults as the constructor without a parent; the parent is passed on to the
             * superclass.
             */
            private PerfSampleBuilder(ap.b_2 parent) {
                super(parent);
                battery = -1;
                operaTime = -1L;
                beginLoadTime = -1L;
                endLoadTime = -1L;
                processMemory = -1.0;
                freeMemory = -1.0;
                totalCPU = -1.0;
                processCPU = -1.0;
                extra = "-";
                pageMark = "-";
                pageName = "-";
                netType = "-";
                userId = "-";
                prePageMark = "-";
                prePageName = "-";

                initFields();
            }

            // Only reads the library's builder flag; this message has no nested builders.
            private void initFields() {
                if (PerfSample.xX) {
                }
            }

            /**
             * Returns each field to its default and clears its bit, leaving the builder in the
             * state of a new one.
             */
            public PerfSampleBuilder clear() {
                // The superclass is cleared first, and the fields below are then reset one by one.
                super.dZ();
                battery = -1;
                // Each mask has one bit cleared: 0xFFFFFFFE clears 0x1, and 0xFFFFBFFF at the end
                // clears 0x4000.
                bitField0 &= 0xFFFFFFFE;
                operaTime = -1L;
                bitField0 &= 0xFFFFFFFD;
                beginLoadTime = -1L;
                bitField0 &= 0xFFFFFFFB;
                endLoadTime = -1L;
                bitField0 &= 0xFFFFFFF7;
                processMemory = -1.0;
                bitField0 &= 0xFFFFFFEF;
                freeMemory = -1.0;
                bitField0 &= 0xFFFFFFDF;
                totalCPU = -1.0;
                bitField0 &= 0xFFFFFFBF;
                processCPU = -1.0;
                bitField0 &= 0xFFFFFF7F;
                extra = "-";
                bitField0 &= 0xFFFFFEFF;
                pageMark = "-";
                bitField0 &= 0xFFFFFDFF;
                pageName = "-";
                bitField0 &= 0xFFFFFBFF;
                netType = "-";
                bitField0 &= 0xFFFFF7FF;
                userId = "-";
                bitField0 &= 0xFFFFEFFF;
                prePageMark = "-";
                bitField0 &= 0xFFFFDFFF;
                prePageName = "-";
                bitField0 &= 0xFFFFBFFF;
                return this;
            }

            @Override
            public ag.a_2 dV() {
                return PerfStatsProto.messageDescriptor;
            }

            public PerfSample defaultInstanceView() {
                return PerfSample.getDefaultInstance();
            }

            /**
             * Builds the message through buildPartial, then checks isInitialized on the result.
             */
            public PerfSample build() {
                PerfSample result = buildPartial();
                // PerfSample.isInitialized returns true here, so r(result) is not reached with the
                // code as it stands.
                if (!result.isInitialized()) {
                    throw r(result);
                }
                return result;
            }

            /**
             * Copies every value into a new message, whatever its bit, and copies the bits that
             * are set. For example, bits 0x1 and 0x200 in the builder become a to_bitField0 of
             * 0x201.
             */
            public PerfSample buildPartial() {
                PerfSample result = new PerfSample(this);
                // Works on a local copy of the bits and assigns them to the message only once,
                // after all values are in place.
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;
                if ((from_bitField0 & 0x1) == 0x1) {
                    to_bitField0 |= 0x1;
                }
                result.battery = battery;
                if ((from_bitField0 & 0x2) == 0x2) {
                    to_bitField0 |= 0x2;
                }
                result.operaTime = operaTime;
                if ((from_bitField0 & 0x4) == 0x4) {
                    to_bitField0 |= 0x4;
                }
                result.beginLoadTime = beginLoadTime;
                if ((from_bitField0 & 0x8) == 0x8) {
                    to_bitField0 |= 0x8;
                }
                result.endLoadTime = endLoadTime;
                if ((from_bitField0 & 0x10) == 0x10) {
                    to_bitField0 |= 0x10;
                }
                result.processMemory = processMemory;
                if ((from_bitField0 & 0x20) == 0x20) {
                    to_bitField0 |= 0x20;
                }
                result.freeMemory = freeMemory;
                if ((from_bitField0 & 0x40) == 0x40) {
                    to_bitField0 |= 0x40;
                }
                result.totalCPU = totalCPU;
                if ((from_bitField0 & 0x80) == 0x80) {
                    to_bitField0 |= 0x80;
                }
                result.processCPU = processCPU;
                if ((from_bitField0 & 0x100) == 0x100) {
                    to_bitField0 |= 0x100;
                }
                result.extra = extra;
                if ((from_bitField0 & 0x200) == 0x200) {
                    to_bitField0 |= 0x200;
                }
                result.pageMark = pageMark;
                if ((from_bitField0 & 0x400) == 0x400) {
                    to_bitField0 |= 0x400;
                }
                result.pageName = pageName;
                if ((from_bitField0 & 0x800) == 0x800) {
                    to_bitField0 |= 0x800;
                }
                result.netType = netType;
                if ((from_bitField0 & 0x1000) == 0x1000) {
                    to_bitField0 |= 0x1000;
                }
                result.userId = userId;
                if ((from_bitField0 & 0x2000) == 0x2000) {
                    to_bitField0 |= 0x2000;
                }
                result.prePageMark = prePageMark;
                if ((from_bitField0 & 0x4000) == 0x4000) {
                    to_bitField0 |= 0x4000;
                }
                result.prePageName = prePageName;
                // Assigning the collected bits to result is what makes has methods on the new
                // message report the fields set in this builder.
                result.bitField0 = to_bitField0;
                // Called only after the message is complete, just before it is returned.
                xR();
                return result;
            }

            /**
             * Casts the superclass copy back to this builder type, so the fluent return type is
             * kept.
             */
            public PerfSampleBuilder cloneBuilder() {
                return (PerfSampleBuilder) super.ea();
            }

            @Override
            public PerfSampleBuilder c(ag.f field, Object value) {
                // Narrows the superclass result to PerfSampleBuilder; e and f below route the
                // library's generic versions here.
                return (PerfSampleBuilder) super.c(field, value);
            }

            @Override
            public PerfSampleBuilder d(ag.f field, Object value) {
                return (PerfSampleBuilder) super.d(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 e(ag.f field, Object value) {
                return c(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(ag.f field, Object value) {
                return d(field, value);
            }

            /**
             * Uses the typed merge for a PerfSample and the superclass's generic merge for any
             * other message type.
             */
            public PerfSampleBuilder mergeFromMessage(com.google.b.c_2 other) {
                if (other instanceof PerfSample) {
                    return mergeFromSample((PerfSample) other);
                }
                super.b(other);
                return this;
            }

            /**
             * Copies only the fields that are present in other, overwriting the values already in
             * this builder and leaving the others as they are; the merge of the unknown fields
             * comes last.
             */
            public PerfSampleBuilder mergeFromSample(PerfSample other) {
                // An identity check: the default instance has no fields present, so merging it
                // would change nothing.
                if (other == PerfSample.getDefaultInstance()) {
                    return this;
                }
                // Numeric fields go through their setters, which set the bit and call onChanged.
                if (other.hasBattery()) {
                    setBattery(other.getBattery());
                }
                if (other.hasOperaTime()) {
                    setOperaTime(other.getOperaTime());
                }
                if (other.hasBeginLoadTime()) {
                    setBeginLoadTime(other.getBeginLoadTime());
                }
                if (other.hasEndLoadTime()) {
                    setEndLoadTime(other.getEndLoadTime());
                }
                if (other.hasProcessMemory()) {
                    setProcessMemory(other.getProcessMemory());
                }
                if (other.hasFreeMemory()) {
                    setFreeMemory(other.getFreeMemory());
                }
                if (other.hasTotalCPU()) {
                    setTotalCPU(other.getTotalCPU());
                }
                if (other.hasProcessCPU()) {
                    setProcessCPU(other.getProcessCPU());
                }
                // String fields have no setter, so the bit and the raw object are copied directly,
                // whether it holds a String or an ac.
                if (other.hasExtra()) {
                    bitField0 |= 0x100;
                    extra = other.extra;
                    onChanged();
                }
                if (other.hasPageMark()) {
                    bitField0 |= 0x200;
                    pageMark = other.pageMark;
                    onChanged();
                }
                if (other.hasPageName()) {
                    bitField0 |= 0x400;
                    pageName = other.pageName;
                    onChanged();
                }
                if (other.hasNetType()) {
                    bitField0 |= 0x800;
                    netType = other.netType;
                    onChanged();
                }
                if (other.hasUserId()) {
                    bitField0 |= 0x1000;
                    userId = other.userId;
                    onChanged();
                }
                if (other.hasPrePageMark()) {
                    bitField0 |= 0x2000;
                    prePageMark = other.prePageMark;
                    onChanged();
                }
                if (other.hasPrePageName()) {
                    bitField0 |= 0x4000;
                    prePageName = other.prePageName;
                    onChanged();
                }
                // Merges other's xC into this builder's unknown fields.
                mergeUnknownFields(other.xC);
                onChanged();
                return this;
            }

            /**
             * Always true; there is no field whose absence would stop build from succeeding.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one whole PerfSample from the input and merges it into this builder.
             */
            public PerfSampleBuilder mergeFromStream(ad input, am extensionRegistry) throws IOException {
                PerfSample parsedMessage = null;
                try {
                    // When parsing succeeds, the finally block merges the parsed message before
                    // the method returns this builder.
                    parsedMessage = PerfSample.PARSER.b(input, extensionRegistry);
                } catch (ar e) {
                    // When parsing fails, the PerfSample returned by e.ago() is kept so that the
                    // finally block merges it before the exception from e.agp() propagates.
                    parsedMessage = (PerfSample) e.ago();
                    throw e.agp();
                } finally {
                    // Skips the merge when no message was obtained, so a failed parse that yields
                    // nothing leaves the builder as it was.
                    if (parsedMessage != null) {
                        mergeFromSample(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Each setter sets its field's bit, stores the value and calls onChanged. Setting a
             * value equal to the default still makes the field present, so it will be written and
             * compared.
             */
            public PerfSampleBuilder setBattery(int value) {
                bitField0 |= 0x1;
                battery = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setOperaTime(long value) {
                bitField0 |= 0x2;
                operaTime = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setBeginLoadTime(long value) {
                bitField0 |= 0x4;
                beginLoadTime = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setEndLoadTime(long value) {
                bitField0 |= 0x8;
                endLoadTime = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setProcessMemory(double value) {
                bitField0 |= 0x10;
                processMemory = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setFreeMemory(double value) {
                bitField0 |= 0x20;
                freeMemory = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setTotalCPU(double value) {
                bitField0 |= 0x40;
                totalCPU = value;
                onChanged();
                return this;
            }

            public PerfSampleBuilder setProcessCPU(double value) {
                bitField0 |= 0x80;
                processCPU = value;
                onChanged();
                return this;
            }

            /**
             * setUnknownFields replaces the builder's unknown fields, while mergeUnknownFields
             * below combines them with those already held; both cast the superclass result back to
             * this type.
             */
            public final PerfSampleBuilder setUnknownFields(t unknownFields) {
                return (PerfSampleBuilder) super.d(unknownFields);
            }

            public final PerfSampleBuilder mergeUnknownFields(t unknownFields) {
                return (PerfSampleBuilder) super.c(unknownFields);
            }
        }

    }

}
