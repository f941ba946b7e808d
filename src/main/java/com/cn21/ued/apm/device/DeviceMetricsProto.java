/*
 * Defines DeviceRecord, a message of 40 numeric and string fields, with a Builder, and converts it
 * to and from a tagged binary form in which each field is keyed by its number. Values reach a
 * Builder through setters, mergeFrom or mergeFromStream, and buildPartial copies them into a new
 * DeviceRecord along with presence bits; the record's stream constructor can also decode tags
 * directly. Both classes track which fields are set in two int masks, bitField0_ for fields 1 to
 * 32 and bitField1_ for fields 33 to 40. The writer, size, equals and hashCode methods look only
 * at fields whose bit is set, and unset fields read back as -1, "-", 180.0 or 360.0. The static
 * block at the end builds the descriptor and accessor table that getDescriptor, dV and cC return.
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
import java.io.InputStream;

/**
 * Owns the static descriptor state for DeviceRecord; the three fields below are filled once by the
 * static block at the end of this class and read by DeviceRecord, its Builder and getDescriptor.
 */
public final class DeviceMetricsProto {
    /**
     * Assigned only inside the assigner callback in the static block; getDescriptor returns it,
     * and the next step of that same block reads it through getDescriptor, so it must be set by
     * then.
     */
    private static ag.g descriptor;
    /**
     * Element 0 of the descriptor's afK() list; DeviceRecord.getDescriptor and Builder.dV return
     * it, and DeviceRecord.hashCode seeds its hash from its hashCode.
     */
    private static final ag.a_2 recordDescriptor;
    /**
     * Built from recordDescriptor and the 40 field names; the cC methods of both DeviceRecord and
     * Builder pass it through j(DeviceRecord.class, Builder.class) before returning it.
     */
    private static final ap.f recordFieldAccessorTable;

    /**
     * Common supertype implemented by both DeviceRecord and DeviceRecord.Builder; it declares no
     * members of its own beyond what it extends.
     */
    public interface DeviceRecordOrBuilder extends com.google.b.f {
    }

    /**
     * Holds one record's 40 values plus two presence masks; instances come from
     * Builder.buildPartial, from the stream constructor through PARSER, or as DEFAULT_INSTANCE.
     * Its public methods read values; changes go through a Builder obtained from toBuilder or
     * newBuilder.
     */
    public static final class DeviceRecord extends ap implements DeviceRecordOrBuilder {
        /**
         * Created by the no-arg constructor in the static block below, so it has no presence bits
         * set and holds every default; toBuilder and Builder.mergeFrom compare against it by
         * identity to skip copying.
         */
        private static final DeviceRecord DEFAULT_INSTANCE;
        /**
         * The parser whose parsePartial runs the stream constructor; dL returns it, and parseFrom
         * and Builder.mergeFromStream read records through it.
         */
        @Deprecated
        public static final com.google.b.i<DeviceRecord> PARSER;
        /**
         * Tri-state cache read by isInitialized: -1 means not yet checked, 1 means initialized, 0
         * means not; both non-stream constructors start it at -1 and the stream constructor
         * inherits that through this().
         */
        private byte memoizedIsInitialized;
        /**
         * Presence mask for fields 1 to 32: bit n − 1 is set when field n was parsed or set, so
         * field 1 is bit 0 (value 1) and field 32 is bit 31 (Integer.MIN_VALUE), which makes the
         * mask negative whenever mac is present.
         */
        private int bitField0_;
        /**
         * Presence mask for fields 33 to 40 at bit n − 33, so apmid (field 33) is bit 0 and
         * localIp (field 40) is bit 7, value 128; nothing here sets the upper 24 bits.
         */
        private int bitField1_;
        /**
         * Numeric values: in a record whose presence bit for a field is clear, these hold the
         * defaults from the no-arg constructor or the Builder (-1 or -1.0, with latitude 180.0 and
         * longitude 360.0), and that is what the getters then return.
         */
        private int battery_;
        private long operaTime_;
        private double totalCpu_;
        private double processCpu_;
        private double processMemory_;
        private double freeMemory_;
        /**
         * String fields are typed Object because they hold either a String or the ac value the
         * stream constructor stores unconverted; a getter replaces the ac with its String when
         * bs.Wc() is true, and volatile makes that replacement visible to other threads reading
         * the same record.
         */
        private volatile Object stackTrace_;
        private volatile Object exceptionMsg_;
        private volatile Object exceptionType_;
        private volatile Object pageMark_;
        private volatile Object pageName_;
        private volatile Object pageExtra_;
        private volatile Object netType_;
        private volatile Object userId_;
        private int osType_;
        private double screenSize_;
        private double latitude_;
        private double longitude_;
        private double totalMemory_;
        private volatile Object appChannel_;
        private volatile Object sdkVersion_;
        private volatile Object osVersion_;
        private volatile Object appVersion_;
        private volatile Object imsi_;
        private volatile Object brand_;
        private volatile Object deviceName_;
        private volatile Object screenResolution_;
        private volatile Object operator_;
        private volatile Object phoneNum_;
        private volatile Object pid_;
        private volatile Object imei_;
        private volatile Object mac_;
        private volatile Object apmid_;
        private long createTime_;
        private volatile Object createExtra_;
        private volatile Object e189CnUserName_;
        private volatile Object userExtra_;
        private volatile Object userDetail_;
        private volatile Object operatPath_;
        private volatile Object localIp_;

        /**
         * These short-named overrides forward to newBuilderForParent, toBuilder, newBuilderForType
         * or getDefaultInstanceForType, so both naming schemes hand back the same kind of object.
         */
        @Override
        protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
            return newBuilderForParent(parent);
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

        /**
         * Used by buildPartial, which assigns all 40 values and both masks right after this call,
         * so this constructor only resets the initialization memo and leaves the rest to that
         * copy.
         */
        private DeviceRecord(ap.a_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Default constructor for DEFAULT_INSTANCE and the first step of stream parsing; it leaves
         * both masks at 0 and puts each value at the default the getters return for unset fields,
         * matching the Builder's field initializers.
         */
        private DeviceRecord() {
            this.memoizedIsInitialized = -1;
            this.battery_ = -1;
            this.operaTime_ = -1;
            this.totalCpu_ = -1.0;
            this.processCpu_ = -1.0;
            this.processMemory_ = -1.0;
            this.freeMemory_ = -1.0;
            this.stackTrace_ = "-";
            this.exceptionMsg_ = "-";
            this.exceptionType_ = "-";
            this.pageMark_ = "-";
            this.pageName_ = "-";
            this.pageExtra_ = "-";
            this.netType_ = "-";
            this.userId_ = "-";
            this.osType_ = -1;
            this.screenSize_ = -1.0;
            // Latitude and longitude use 180.0 and 360.0 as their defaults instead of -1.0, so
            // code looking for unset coordinates has to compare against these values or call
            // hasLatitude and hasLongitude.
            this.latitude_ = 180.0;
            this.longitude_ = 360.0;
            this.totalMemory_ = -1.0;
            this.appChannel_ = "-";
            this.sdkVersion_ = "-";
            this.osVersion_ = "-";
            this.appVersion_ = "-";
            this.imsi_ = "-";
            this.brand_ = "-";
            this.deviceName_ = "-";
            this.screenResolution_ = "-";
            this.operator_ = "-";
            this.phoneNum_ = "-";
            this.pid_ = "-";
            this.imei_ = "-";
            this.mac_ = "-";
            this.apmid_ = "-";
            this.createTime_ = -1;
            this.createExtra_ = "-";
            this.e189CnUserName_ = "-";
            this.userExtra_ = "-";
            this.userDetail_ = "-";
            this.operatPath_ = "-";
            this.localIp_ = "-";
        }

        /**
         * Returns xC; for a parsed record that is the value stored from unknownFields at the end
         * of the stream constructor, and the same xC is written last by a(ae), added into dG,
         * compared in equals and mixed into hashCode.
         */
        @Override
        public final t cA() {
            return this.xC;
        }

        /**
         * Decodes a record from input: this() first installs every default so fields absent from
         * the input keep them, then each recognised tag sets its value and presence bit, until a 0
         * tag or an unlisted tag that a(...) rejects ends the loop.
         */
        private DeviceRecord(ad input, am extensionRegistry) throws ar {
            this();
            // Collector for tags the switch doesn't list; the default case hands it to a(...), and
            // its Vt() result becomes xC on both the normal and the failing path.
            t.a_2 unknownFields = t.Vl();
            boolean done = false;
            // If a field number appears more than once in the input, its case simply runs again:
            // the later value overwrites the earlier one and the presence bit is set again with no
            // effect.
            while (!done) {
                try {
                    try {
                        // Each tag is (field number << 3) | wire type.
                        int tag = input.Wj();
                        // Shared holder for string fields; the ac value is stored as is and turned
                        // into a String only when that field's getter first runs.
                        ac bs;
                        switch (tag) {
                            // A tag of 0 ends parsing normally, leaving every field not yet seen
                            // at its default.
                            case 0:
                                done = true;
                                break;
                            // Tag 8 = 1 << 3 | 0: field 1, battery, read as an int into bit 0 of
                            // bitField0_.
                            case 8:
                                this.bitField0_ |= 1;
                                this.battery_ = input.Wm();
                                break;
                            // Tag 16 = 2 << 3 | 0: field 2 read as a long; field 34 (tag 272) uses
                            // the same read.
                            case 16:
                                this.bitField0_ |= 2;
                                this.operaTime_ = input.Wl();
                                break;
                            // Tag 25 = 3 << 3 | 1: the first double field; every double tag here
                            // ends in wire type 1, and the others are 33, 41, 49, 129, 137, 145
                            // and 153.
                            case 25:
                                this.bitField0_ |= 4;
                                this.totalCpu_ = input.readDouble();
                                break;
                            case 33:
                                this.bitField0_ |= 8;
                                this.processCpu_ = input.readDouble();
                                break;
                            case 41:
                                this.bitField0_ |= 16;
                                this.processMemory_ = input.readDouble();
                                break;
                            case 49:
                                this.bitField0_ |= 32;
                                this.freeMemory_ = input.readDouble();
                                break;
                            // Tag 58 = 7 << 3 | 2: the first string field; every string tag ends
                            // in wire type 2 and stores bs without converting it.
                            case 58:
                                bs = input.Wr();
                                this.bitField0_ |= 64;
                                this.stackTrace_ = bs;
                                break;
                            case 66:
                                bs = input.Wr();
                                this.bitField0_ |= 128;
                                this.exceptionMsg_ = bs;
                                break;
                            case 74:
                                bs = input.Wr();
                                this.bitField0_ |= 256;
                                this.exceptionType_ = bs;
                                break;
                            case 82:
                                bs = input.Wr();
                                this.bitField0_ |= 512;
                                this.pageMark_ = bs;
                                break;
                            case 90:
                                bs = input.Wr();
                                this.bitField0_ |= 1024;
                                this.pageName_ = bs;
                                break;
                            case 98:
                                bs = input.Wr();
                                this.bitField0_ |= 2048;
                                this.pageExtra_ = bs;
                                break;
                            case 106:
                                bs = input.Wr();
                                this.bitField0_ |= 4096;
                                this.netType_ = bs;
                                break;
                            case 114:
                                bs = input.Wr();
                                this.bitField0_ |= 8192;
                                this.userId_ = bs;
                                break;
                            // Tag 120 = 15 << 3 | 0: osType, the second int field, into bit 14
                            // (16384).
                            case 120:
                                this.bitField0_ |= 16384;
                                this.osType_ = input.Wm();
                                break;
                            // Tag 129 = 16 << 3 | 1: screenSize, bit 15 (32768).
                            case 129:
                                this.bitField0_ |= 32768;
                                this.screenSize_ = input.readDouble();
                                break;
                            case 137:
                                this.bitField0_ |= 65536;
                                this.latitude_ = input.readDouble();
                                break;
                            case 145:
                                this.bitField0_ |= 131072;
                                this.longitude_ = input.readDouble();
                                break;
                            case 153:
                                this.bitField0_ |= 262144;
                                this.totalMemory_ = input.readDouble();
                                break;
                            // Tag 258 = 32 << 3 | 2: mac takes bit 31, Integer.MIN_VALUE, the last
                            // bit bitField0_ has, so the fields after it move to bitField1_.
                            case 162:
                                bs = input.Wr();
                                this.bitField0_ |= 524288;
                                this.appChannel_ = bs;
                                break;
                            case 170:
                                bs = input.Wr();
                                this.bitField0_ |= 1048576;
                                this.sdkVersion_ = bs;
                                break;
                            case 178:
                                bs = input.Wr();
                                this.bitField0_ |= 2097152;
                                this.osVersion_ = bs;
                                break;
                            case 186:
                                bs = input.Wr();
                                this.bitField0_ |= 4194304;
                                this.appVersion_ = bs;
                                break;
                            case 194:
                                bs = input.Wr();
                                this.bitField0_ |= 8388608;
                                this.imsi_ = bs;
                                break;
                            case 202:
                                bs = input.Wr();
                                this.bitField0_ |= 16777216;
                                this.brand_ = bs;
                                break;
                            case 210:
                                bs = input.Wr();
                                this.bitField0_ |= 33554432;
                                this.deviceName_ = bs;
                                break;
                            case 218:
                                bs = input.Wr();
                                this.bitField0_ |= 67108864;
                                this.screenResolution_ = bs;
                                break;
                            case 226:
                                bs = input.Wr();
                                this.bitField0_ |= 134217728;
                                this.operator_ = bs;
                                break;
                            case 234:
                                bs = input.Wr();
                                this.bitField0_ |= 268435456;
                                this.phoneNum_ = bs;
                                break;
                            case 242:
                                bs = input.Wr();
                                this.bitField0_ |= 536870912;
                                this.pid_ = bs;
                                break;
                            case 250:
                                bs = input.Wr();
                                this.bitField0_ |= 1073741824;
                                this.imei_ = bs;
                                break;
                            case 258:
                                bs = input.Wr();
                                this.bitField0_ |= Integer.MIN_VALUE;
                                this.mac_ = bs;
                                break;
                            // Tag 266 = 33 << 3 | 2: apmid, the first field tracked in bitField1_,
                            // which starts again at bit 0.
                            case 266:
                                bs = input.Wr();
                                this.bitField1_ |= 1;
                                this.apmid_ = bs;
                                break;
                            // Tag 272 = 34 << 3 | 0: createTime, read as a long like operaTime,
                            // into bit 1 of bitField1_.
                            case 272:
                                this.bitField1_ |= 2;
                                this.createTime_ = input.Wl();
                                break;
                            case 282:
                                bs = input.Wr();
                                this.bitField1_ |= 4;
                                this.createExtra_ = bs;
                                break;
                            case 290:
                                bs = input.Wr();
                                this.bitField1_ |= 8;
                                this.e189CnUserName_ = bs;
                                break;
                            case 298:
                                bs = input.Wr();
                                this.bitField1_ |= 16;
                                this.userExtra_ = bs;
                                break;
                            case 306:
                                bs = input.Wr();
                                this.bitField1_ |= 32;
                                this.userDetail_ = bs;
                                break;
                            case 314:
                                bs = input.Wr();
                                this.bitField1_ |= 64;
                                this.operatPath_ = bs;
                                break;
                            // Tag 322 = 40 << 3 | 2: localIp, the highest field number handled,
                            // into bit 7 (128) of bitField1_.
                            case 322:
                                bs = input.Wr();
                                this.bitField1_ |= 128;
                                this.localIp_ = bs;
                                break;
                            // Any other tag goes to a(...) together with the collector; a true
                            // result keeps the loop going, a false one ends parsing as if the
                            // input had ended.
                            default:
                                if (a(input, unknownFields, extensionRegistry, tag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (ar e) {
                        // A parse failure is rethrown through e.g(this), handing over this record
                        // with whatever fields were read before the failure.
                        throw e.g(this);
                    } catch (IOException e2) {
                        // Other I/O failures are wrapped in a new ar and rethrown the same way, so
                        // the constructor's declared ar covers them too.
                        throw new ar(e2).g(this);
                    }
                } catch (Throwable th) {
                    // Runs for every throw, including the two above, so xC is stored and xQ() is
                    // called before the exception leaves, just as after a normal end.
                    this.xC = unknownFields.Vt();
                    xQ();
                    throw th;
                }
            }
            // Normal completion: the same two steps as the failure path, in the same order.
            this.xC = unknownFields.Vt();
            xQ();
        }

        /**
         * Returns the message descriptor set in DeviceMetricsProto's static block; hashCode also
         * hashes it.
         */
        public static final ag.a_2 getDescriptor() {
            return DeviceMetricsProto.recordDescriptor;
        }

        /**
         * Returns the shared accessor table after j(DeviceRecord.class, Builder.class), the same
         * call Builder.cC makes.
         */
        @Override
        protected ap.f cC() {
            return DeviceMetricsProto.recordFieldAccessorTable.j(DeviceRecord.class, Builder.class);
        }

        /**
         * Field 1: bit 0 of bitField0_, value 1; set by tag 8 in parsing and by setBattery or
         * mergeFrom in the Builder.
         */
        public boolean hasBattery() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * Returns -1 when hasBattery is false, since every construction path starts battery_ at -1
         * and only a value that also sets the bit replaces it.
         */
        public int getBattery() {
            return this.battery_;
        }

        /**
         * Field 2: bit 1, value 2; parsed from tag 16.
         */
        public boolean hasOperaTime() {
            return (this.bitField0_ & 2) == 2;
        }

        /**
         * Returns -1 when unset.
         */
        public long getOperaTime() {
            return this.operaTime_;
        }

        /**
         * Field 3: bit 2, value 4; parsed from tag 25.
         */
        public boolean hasTotalCpu() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Returns -1.0 when unset; a parsed value can be any double the input holds, negative or
         * NaN included.
         */
        public double getTotalCpu() {
            return this.totalCpu_;
        }

        /**
         * Field 4: bit 3, value 8; tag 33 = 4 << 3 | 1.
         */
        public boolean hasProcessCpu() {
            return (this.bitField0_ & 8) == 8;
        }

        public double getProcessCpu() {
            return this.processCpu_;
        }

        /**
         * Field 5: bit 4, value 16; tag 41.
         */
        public boolean hasProcessMemory() {
            return (this.bitField0_ & 16) == 16;
        }

        public double getProcessMemory() {
            return this.processMemory_;
        }

        /**
         * Field 6: bit 5, value 32; tag 49.
         */
        public boolean hasFreeMemory() {
            return (this.bitField0_ & 32) == 32;
        }

        public double getFreeMemory() {
            return this.freeMemory_;
        }

        /**
         * Field 7: bit 6, value 64; tag 58.
         */
        public boolean hasStackTrace() {
            return (this.bitField0_ & 64) == 64;
        }

        /**
         * Returns a stored String directly; otherwise converts the stored ac with Wb() and writes
         * the String back only when bs.Wc() is true, so a value for which Wc() is false is
         * converted again on each call. An unset field returns "-".
         */
        public String getStackTrace() {
            Object ref = this.stackTrace_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.stackTrace_ = s;
            }
            return s;
        }

        /**
         * Field 8: bit 7, value 128; tag 66.
         */
        public boolean hasExceptionMsg() {
            return (this.bitField0_ & 128) == 128;
        }

        /**
         * Same conversion as getStackTrace, caching into exceptionMsg_; the cached String replaces
         * the field in this record only, not in a builder that earlier copied the same Object
         * through mergeFrom.
         */
        public String getExceptionMsg() {
            Object ref = this.exceptionMsg_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.exceptionMsg_ = s;
            }
            return s;
        }

        /**
         * Field 9: bit 8, value 256; tag 74.
         */
        public boolean hasExceptionType() {
            return (this.bitField0_ & 256) == 256;
        }

        public String getExceptionType() {
            Object ref = this.exceptionType_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.exceptionType_ = s;
            }
            return s;
        }

        /**
         * Field 10: bit 9, value 512; tag 82.
         */
        public boolean hasPageMark() {
            return (this.bitField0_ & 512) == 512;
        }

        public String getPageMark() {
            Object ref = this.pageMark_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.pageMark_ = s;
            }
            return s;
        }

        /**
         * Field 11: bit 10, value 1024; tag 90.
         */
        public boolean hasPageName() {
            return (this.bitField0_ & 1024) == 1024;
        }

        public String getPageName() {
            Object ref = this.pageName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.pageName_ = s;
            }
            return s;
        }

        /**
         * Field 12: bit 11, value 2048; tag 98.
         */
        public boolean hasPageExtra() {
            return (this.bitField0_ & 2048) == 2048;
        }

        public String getPageExtra() {
            Object ref = this.pageExtra_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.pageExtra_ = s;
            }
            return s;
        }

        /**
         * Field 13: bit 12, value 4096; tag 106.
         */
        public boolean hasNetType() {
            return (this.bitField0_ & 4096) == 4096;
        }

        public String getNetType() {
            Object ref = this.netType_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.netType_ = s;
            }
            return s;
        }

        /**
         * Field 14: bit 13, value 8192; tag 114.
         */
        public boolean hasUserId() {
            return (this.bitField0_ & 8192) == 8192;
        }

        public String getUserId() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.userId_ = s;
            }
            return s;
        }

        /**
         * Field 15: bit 14, value 16384; tag 120.
         */
        public boolean hasOsType() {
            return (this.bitField0_ & 16384) == 16384;
        }

        /**
         * Returns -1 when unset.
         */
        public int getOsType() {
            return this.osType_;
        }

        /**
         * Field 16: bit 15, value 32768; tag 129.
         */
        public boolean hasScreenSize() {
            return (this.bitField0_ & 32768) == 32768;
        }

        /**
         * Returns -1.0 when unset.
         */
        public double getScreenSize() {
            return this.screenSize_;
        }

        /**
         * Field 17: bit 16, value 65536; tag 137.
         */
        public boolean hasLatitude() {
            return (this.bitField0_ & 65536) == 65536;
        }

        /**
         * Returns 180.0 when unset, not -1.0.
         */
        public double getLatitude() {
            return this.latitude_;
        }

        /**
         * Field 18: bit 17, value 131072; tag 145.
         */
        public boolean hasLongitude() {
            return (this.bitField0_ & 131072) == 131072;
        }

        /**
         * Returns 360.0 when unset, not -1.0.
         */
        public double getLongitude() {
            return this.longitude_;
        }

        /**
         * Field 19: bit 18, value 262144; tag 153.
         */
        public boolean hasTotalMemory() {
            return (this.bitField0_ & 262144) == 262144;
        }

        /**
         * Returns -1.0 when unset.
         */
        public double getTotalMemory() {
            return this.totalMemory_;
        }

        /**
         * Field 20: bit 19, value 524288; tag 162.
         */
        public boolean hasAppChannel() {
            return (this.bitField0_ & 524288) == 524288;
        }

        public String getAppChannel() {
            Object ref = this.appChannel_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.appChannel_ = s;
            }
            return s;
        }

        /**
         * Field 21: bit 20, value 1048576; tag 170.
         */
        public boolean hasSdkVersion() {
            return (this.bitField0_ & 1048576) == 1048576;
        }

        public String getSdkVersion() {
            Object ref = this.sdkVersion_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.sdkVersion_ = s;
            }
            return s;
        }

        /**
         * Field 22: bit 21, value 2097152; tag 178.
         */
        public boolean hasOsVersion() {
            return (this.bitField0_ & 2097152) == 2097152;
        }

        public String getOsVersion() {
            Object ref = this.osVersion_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.osVersion_ = s;
            }
            return s;
        }

        /**
         * Field 23: bit 22, value 4194304; tag 186.
         */
        public boolean hasAppVersion() {
            return (this.bitField0_ & 4194304) == 4194304;
        }

        public String getAppVersion() {
            Object ref = this.appVersion_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.appVersion_ = s;
            }
            return s;
        }

        /**
         * Field 24: bit 23, value 8388608; tag 194.
         */
        public boolean hasImsi() {
            return (this.bitField0_ & 8388608) == 8388608;
        }

        public String getImsi() {
            Object ref = this.imsi_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.imsi_ = s;
            }
            return s;
        }

        /**
         * Field 25: bit 24, value 16777216; tag 202.
         */
        public boolean hasBrand() {
            return (this.bitField0_ & 16777216) == 16777216;
        }

        public String getBrand() {
            Object ref = this.brand_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.brand_ = s;
            }
            return s;
        }

        /**
         * Field 26: bit 25, value 33554432; tag 210.
         */
        public boolean hasDeviceName() {
            return (this.bitField0_ & 33554432) == 33554432;
        }

        public String getDeviceName() {
            Object ref = this.deviceName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.deviceName_ = s;
            }
            return s;
        }

        /**
         * Field 27: bit 26, value 67108864; tag 218.
         */
        public boolean hasScreenResolution() {
            return (this.bitField0_ & 67108864) == 67108864;
        }

        public String getScreenResolution() {
            Object ref = this.screenResolution_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.screenResolution_ = s;
            }
            return s;
        }

        /**
         * Field 28: bit 27, value 134217728; tag 226.
         */
        public boolean hasOperator() {
            return (this.bitField0_ & 134217728) == 134217728;
        }

        public String getOperator() {
            Object ref = this.operator_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.operator_ = s;
            }
            return s;
        }

        /**
         * Field 29: bit 28, value 268435456; tag 234.
         */
        public boolean hasPhoneNum() {
            return (this.bitField0_ & 268435456) == 268435456;
        }

        public String getPhoneNum() {
            Object ref = this.phoneNum_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.phoneNum_ = s;
            }
            return s;
        }

        /**
         * Field 30: bit 29, value 536870912; tag 242.
         */
        public boolean hasPid() {
            return (this.bitField0_ & 536870912) == 536870912;
        }

        public String getPid() {
            Object ref = this.pid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.pid_ = s;
            }
            return s;
        }

        /**
         * Field 31: bit 30, value 1073741824; tag 250.
         */
        public boolean hasImei() {
            return (this.bitField0_ & 1073741824) == 1073741824;
        }

        public String getImei() {
            Object ref = this.imei_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.imei_ = s;
            }
            return s;
        }

        /**
         * Field 32: bit 31; masking with Integer.MIN_VALUE and comparing for equality works even
         * though the masked result is negative, where a test for a positive result would fail.
         */
        public boolean hasMac() {
            return (this.bitField0_ & Integer.MIN_VALUE) == Integer.MIN_VALUE;
        }

        public String getMac() {
            Object ref = this.mac_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.mac_ = s;
            }
            return s;
        }

        /**
         * Field 33: bit 0 of bitField1_, value 1; tag 266.
         */
        public boolean hasApmid() {
            return (this.bitField1_ & 1) == 1;
        }

        /**
         * Converts and caches like the bitField0_ string getters; only its presence bit lives in
         * the other mask.
         */
        public String getApmid() {
            Object ref = this.apmid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.apmid_ = s;
            }
            return s;
        }

        /**
         * Field 34: bit 1 of bitField1_, value 2; tag 272.
         */
        public boolean hasCreateTime() {
            return (this.bitField1_ & 2) == 2;
        }

        /**
         * Returns -1 when unset.
         */
        public long getCreateTime() {
            return this.createTime_;
        }

        /**
         * Field 35: bit 2 of bitField1_, value 4; tag 282.
         */
        public boolean hasCreateExtra() {
            return (this.bitField1_ & 4) == 4;
        }

        public String getCreateExtra() {
            Object ref = this.createExtra_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.createExtra_ = s;
            }
            return s;
        }

        /**
         * Field 36: bit 3 of bitField1_, value 8; tag 290.
         */
        public boolean hasE189CnUserName() {
            return (this.bitField1_ & 8) == 8;
        }

        public String getE189CnUserName() {
            Object ref = this.e189CnUserName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.e189CnUserName_ = s;
            }
            return s;
        }

        /**
         * Field 37: bit 4 of bitField1_, value 16; tag 298.
         */
        public boolean hasUserExtra() {
            return (this.bitField1_ & 16) == 16;
        }

        public String getUserExtra() {
            Object ref = this.userExtra_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.userExtra_ = s;
            }
            return s;
        }

        /**
         * Field 38: bit 5 of bitField1_, value 32; tag 306.
         */
        public boolean hasUserDetail() {
            return (this.bitField1_ & 32) == 32;
        }

        public String getUserDetail() {
            Object ref = this.userDetail_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.userDetail_ = s;
            }
            return s;
        }

        /**
         * Field 39: bit 6 of bitField1_, value 64; tag 314.
         */
        public boolean hasOperatPath() {
            return (this.bitField1_ & 64) == 64;
        }

        public String getOperatPath() {
            Object ref = this.operatPath_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.operatPath_ = s;
            }
            return s;
        }

        /**
         * Field 40: bit 7 of bitField1_, value 128; tag 322.
         */
        public boolean hasLocalIp() {
            return (this.bitField1_ & 128) == 128;
        }

        public String getLocalIp() {
            Object ref = this.localIp_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.localIp_ = s;
            }
            return s;
        }

        /**
         * Returns the memoized answer when it is 0 or 1; otherwise, with no field checks in
         * between, it records 1 and returns true, so Builder.build hands back the record it gets
         * from buildPartial.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == (byte) 1) {
                return true;
            }
            if (isInitialized == (byte) 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        /**
         * Writes each set field in ascending field-number order, 1 to 40, then xC; int fields go
         * through output.T, long and double fields through output.a, and string fields through
         * a(output, number, value) with the stored Object, whether still an ac or already a
         * String.
         */
        @Override
        public void a(ae output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.T(1, this.battery_);
            }
            if ((this.bitField0_ & 2) == 2) {
                output.a(2, this.operaTime_);
            }
            if ((this.bitField0_ & 4) == 4) {
                output.a(3, this.totalCpu_);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.a(4, this.processCpu_);
            }
            if ((this.bitField0_ & 16) == 16) {
                output.a(5, this.processMemory_);
            }
            if ((this.bitField0_ & 32) == 32) {
                output.a(6, this.freeMemory_);
            }
            if ((this.bitField0_ & 64) == 64) {
                // String fields are written from the stored Object without calling the getter
                // first, so writing doesn't convert or cache anything.
                a(output, 7, this.stackTrace_);
            }
            if ((this.bitField0_ & 128) == 128) {
                a(output, 8, this.exceptionMsg_);
            }
            if ((this.bitField0_ & 256) == 256) {
                a(output, 9, this.exceptionType_);
            }
            if ((this.bitField0_ & 512) == 512) {
                a(output, 10, this.pageMark_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                a(output, 11, this.pageName_);
            }
            if ((this.bitField0_ & 2048) == 2048) {
                a(output, 12, this.pageExtra_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                a(output, 13, this.netType_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                a(output, 14, this.userId_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                // osType is written like battery, through output.T with its field number 15.
                output.T(15, this.osType_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                output.a(16, this.screenSize_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                output.a(17, this.latitude_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                output.a(18, this.longitude_);
            }
            if ((this.bitField0_ & 262144) == 262144) {
                output.a(19, this.totalMemory_);
            }
            if ((this.bitField0_ & 524288) == 524288) {
                a(output, 20, this.appChannel_);
            }
            if ((this.bitField0_ & 1048576) == 1048576) {
                a(output, 21, this.sdkVersion_);
            }
            if ((this.bitField0_ & 2097152) == 2097152) {
                a(output, 22, this.osVersion_);
            }
            if ((this.bitField0_ & 4194304) == 4194304) {
                a(output, 23, this.appVersion_);
            }
            if ((this.bitField0_ & 8388608) == 8388608) {
                a(output, 24, this.imsi_);
            }
            if ((this.bitField0_ & 16777216) == 16777216) {
                a(output, 25, this.brand_);
            }
            if ((this.bitField0_ & 33554432) == 33554432) {
                a(output, 26, this.deviceName_);
            }
            if ((this.bitField0_ & 67108864) == 67108864) {
                a(output, 27, this.screenResolution_);
            }
            if ((this.bitField0_ & 134217728) == 134217728) {
                a(output, 28, this.operator_);
            }
            if ((this.bitField0_ & 268435456) == 268435456) {
                a(output, 29, this.phoneNum_);
            }
            if ((this.bitField0_ & 536870912) == 536870912) {
                a(output, 30, this.pid_);
            }
            if ((this.bitField0_ & 1073741824) == 1073741824) {
                a(output, 31, this.imei_);
            }
            if ((this.bitField0_ & Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                a(output, 32, this.mac_);
            }
            // From field 33 on, presence is read from bitField1_ starting again at bit 0.
            if ((this.bitField1_ & 1) == 1) {
                a(output, 33, this.apmid_);
            }
            if ((this.bitField1_ & 2) == 2) {
                // createTime goes through output.a like the other long field, operaTime.
                output.a(34, this.createTime_);
            }
            if ((this.bitField1_ & 4) == 4) {
                a(output, 35, this.createExtra_);
            }
            if ((this.bitField1_ & 8) == 8) {
                a(output, 36, this.e189CnUserName_);
            }
            if ((this.bitField1_ & 16) == 16) {
                a(output, 37, this.userExtra_);
            }
            if ((this.bitField1_ & 32) == 32) {
                a(output, 38, this.userDetail_);
            }
            if ((this.bitField1_ & 64) == 64) {
                a(output, 39, this.operatPath_);
            }
            if ((this.bitField1_ & 128) == 128) {
                a(output, 40, this.localIp_);
            }
            // xC is written after all 40 fields.
            this.xC.a(output);
        }

        /**
         * Sums a per-field amount for each set field, with the same field numbers and presence
         * tests as a(ae): ae.W for int fields, ae.g for long fields, ae.b for double fields and
         * a(number, value) for strings, plus xC.dG(), and caches the total in re.
         */
        @Override
        public int dG() {
            // A value other than -1 in re is the total from an earlier call and is returned
            // without recomputing.
            int size = this.re;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 1) == 1) {
                // First possible field: size is still 0 here, so 0 + is a plain assignment; later
                // fields add with +=.
                size = 0 + ae.W(1, this.battery_);
            }
            if ((this.bitField0_ & 2) == 2) {
                size += ae.g(2, this.operaTime_);
            }
            if ((this.bitField0_ & 4) == 4) {
                size += ae.b(3, this.totalCpu_);
            }
            if ((this.bitField0_ & 8) == 8) {
                size += ae.b(4, this.processCpu_);
            }
            if ((this.bitField0_ & 16) == 16) {
                size += ae.b(5, this.processMemory_);
            }
            if ((this.bitField0_ & 32) == 32) {
                size += ae.b(6, this.freeMemory_);
            }
            if ((this.bitField0_ & 64) == 64) {
                // String fields are sized from the stored Object, so this works whether or not the
                // getter has already swapped in a String.
                size += a(7, this.stackTrace_);
            }
            if ((this.bitField0_ & 128) == 128) {
                size += a(8, this.exceptionMsg_);
            }
            if ((this.bitField0_ & 256) == 256) {
                size += a(9, this.exceptionType_);
            }
            if ((this.bitField0_ & 512) == 512) {
                size += a(10, this.pageMark_);
            }
            if ((this.bitField0_ & 1024) == 1024) {
                size += a(11, this.pageName_);
            }
            if ((this.bitField0_ & 2048) == 2048) {
                size += a(12, this.pageExtra_);
            }
            if ((this.bitField0_ & 4096) == 4096) {
                size += a(13, this.netType_);
            }
            if ((this.bitField0_ & 8192) == 8192) {
                size += a(14, this.userId_);
            }
            if ((this.bitField0_ & 16384) == 16384) {
                // osType, the other int field, is sized with ae.W like battery.
                size += ae.W(15, this.osType_);
            }
            if ((this.bitField0_ & 32768) == 32768) {
                size += ae.b(16, this.screenSize_);
            }
            if ((this.bitField0_ & 65536) == 65536) {
                size += ae.b(17, this.latitude_);
            }
            if ((this.bitField0_ & 131072) == 131072) {
                size += ae.b(18, this.longitude_);
            }
            if ((this.bitField0_ & 262144) == 262144) {
                size += ae.b(19, this.totalMemory_);
            }
            if ((this.bitField0_ & 524288) == 524288) {
                size += a(20, this.appChannel_);
            }
            if ((this.bitField0_ & 1048576) == 1048576) {
                size += a(21, this.sdkVersion_);
            }
            if ((this.bitField0_ & 2097152) == 2097152) {
                size += a(22, this.osVersion_);
            }
            if ((this.bitField0_ & 4194304) == 4194304) {
                size += a(23, this.appVersion_);
            }
            if ((this.bitField0_ & 8388608) == 8388608) {
                size += a(24, this.imsi_);
            }
            if ((this.bitField0_ & 16777216) == 16777216) {
                size += a(25, this.brand_);
            }
            if ((this.bitField0_ & 33554432) == 33554432) {
                size += a(26, this.deviceName_);
            }
            if ((this.bitField0_ & 67108864) == 67108864) {
                size += a(27, this.screenResolution_);
            }
            if ((this.bitField0_ & 134217728) == 134217728) {
                size += a(28, this.operator_);
            }
            if ((this.bitField0_ & 268435456) == 268435456) {
                size += a(29, this.phoneNum_);
            }
            if ((this.bitField0_ & 536870912) == 536870912) {
                size += a(30, this.pid_);
            }
            if ((this.bitField0_ & 1073741824) == 1073741824) {
                size += a(31, this.imei_);
            }
            if ((this.bitField0_ & Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                size += a(32, this.mac_);
            }
            if ((this.bitField1_ & 1) == 1) {
                size += a(33, this.apmid_);
            }
            if ((this.bitField1_ & 2) == 2) {
                // createTime, field 34, is sized with ae.g like operaTime, field 2.
                size += ae.g(34, this.createTime_);
            }
            if ((this.bitField1_ & 4) == 4) {
                size += a(35, this.createExtra_);
            }
            if ((this.bitField1_ & 8) == 8) {
                size += a(36, this.e189CnUserName_);
            }
            if ((this.bitField1_ & 16) == 16) {
                size += a(37, this.userExtra_);
            }
            if ((this.bitField1_ & 32) == 32) {
                size += a(38, this.userDetail_);
            }
            if ((this.bitField1_ & 64) == 64) {
                size += a(39, this.operatPath_);
            }
            if ((this.bitField1_ & 128) == 128) {
                size += a(40, this.localIp_);
            }
            // xC contributes its own dG() after the 40 fields, matching the writer's order.
            size += this.xC.dG();
            // Cached so the next call returns at the early check.
            this.re = size;
            return size;
        }

        /**
         * Two records are equal when every field has the same presence in both, every present
         * field has the same value, and their xC values are equal; values of unset fields are not
         * compared.
         */
        @Override
        public boolean equals(Object obj) {
            boolean same = true;
            if (obj == this) {
                return true;
            }
            // Objects of other types fall back to super.equals rather than returning false here.
            if (!(obj instanceof DeviceRecord)) {
                return super.equals(obj);
            }
            DeviceRecord other = (DeviceRecord) obj;
            // result starts from battery's presence match and is ANDed field by field; once it is
            // false, the && short-circuit skips the remaining value comparisons.
            boolean result = hasBattery() == other.hasBattery();
            if (hasBattery()) {
                result = result && getBattery() == other.getBattery();
            }
            result = result && hasOperaTime() == other.hasOperaTime();
            if (hasOperaTime()) {
                result = result && getOperaTime() == other.getOperaTime();
            }
            result = result && hasTotalCpu() == other.hasTotalCpu();
            if (hasTotalCpu()) {
                // Doubles are compared by their raw bits, so two NaNs with the same bits are equal
                // while 0.0 and -0.0 are not, unlike the == operator.
                result = result && Double.doubleToLongBits(getTotalCpu()) == Double.doubleToLongBits(other.getTotalCpu());
            }
            result = result && hasProcessCpu() == other.hasProcessCpu();
            if (hasProcessCpu()) {
                result = result && Double.doubleToLongBits(getProcessCpu()) == Double.doubleToLongBits(other.getProcessCpu());
            }
            result = result && hasProcessMemory() == other.hasProcessMemory();
            if (hasProcessMemory()) {
                result = result && Double.doubleToLongBits(getProcessMemory()) == Double.doubleToLongBits(other.getProcessMemory());
            }
            result = result && hasFreeMemory() == other.hasFreeMemory();
            if (hasFreeMemory()) {
                result = result && Double.doubleToLongBits(getFreeMemory()) == Double.doubleToLongBits(other.getFreeMemory());
            }
            result = result && hasStackTrace() == other.hasStackTrace();
            if (hasStackTrace()) {
                // String fields compare through the getters, so a comparison can replace stored ac
                // values in both records with their Strings.
                result = result && getStackTrace().equals(other.getStackTrace());
            }
            result = result && hasExceptionMsg() == other.hasExceptionMsg();
            if (hasExceptionMsg()) {
                result = result && getExceptionMsg().equals(other.getExceptionMsg());
            }
            result = result && hasExceptionType() == other.hasExceptionType();
            if (hasExceptionType()) {
                result = result && getExceptionType().equals(other.getExceptionType());
            }
            result = result && hasPageMark() == other.hasPageMark();
            if (hasPageMark()) {
                result = result && getPageMark().equals(other.getPageMark());
            }
            result = result && hasPageName() == other.hasPageName();
            if (hasPageName()) {
                result = result && getPageName().equals(other.getPageName());
            }
            result = result && hasPageExtra() == other.hasPageExtra();
            if (hasPageExtra()) {
                result = result && getPageExtra().equals(other.getPageExtra());
            }
            result = result && hasNetType() == other.hasNetType();
            if (hasNetType()) {
                result = result && getNetType().equals(other.getNetType());
            }
            result = result && hasUserId() == other.hasUserId();
            if (hasUserId()) {
                result = result && getUserId().equals(other.getUserId());
            }
            result = result && hasOsType() == other.hasOsType();
            if (hasOsType()) {
                result = result && getOsType() == other.getOsType();
            }
            result = result && hasScreenSize() == other.hasScreenSize();
            if (hasScreenSize()) {
                result = result && Double.doubleToLongBits(getScreenSize()) == Double.doubleToLongBits(other.getScreenSize());
            }
            result = result && hasLatitude() == other.hasLatitude();
            if (hasLatitude()) {
                result = result && Double.doubleToLongBits(getLatitude()) == Double.doubleToLongBits(other.getLatitude());
            }
            result = result && hasLongitude() == other.hasLongitude();
            if (hasLongitude()) {
                result = result && Double.doubleToLongBits(getLongitude()) == Double.doubleToLongBits(other.getLongitude());
            }
            result = result && hasTotalMemory() == other.hasTotalMemory();
            if (hasTotalMemory()) {
                result = result && Double.doubleToLongBits(getTotalMemory()) == Double.doubleToLongBits(other.getTotalMemory());
            }
            result = result && hasAppChannel() == other.hasAppChannel();
            if (hasAppChannel()) {
                result = result && getAppChannel().equals(other.getAppChannel());
            }
            result = result && hasSdkVersion() == other.hasSdkVersion();
            if (hasSdkVersion()) {
                result = result && getSdkVersion().equals(other.getSdkVersion());
            }
            result = result && hasOsVersion() == other.hasOsVersion();
            if (hasOsVersion()) {
                result = result && getOsVersion().equals(other.getOsVersion());
            }
            result = result && hasAppVersion() == other.hasAppVersion();
            if (hasAppVersion()) {
                result = result && getAppVersion().equals(other.getAppVersion());
            }
            result = result && hasImsi() == other.hasImsi();
            if (hasImsi()) {
                result = result && getImsi().equals(other.getImsi());
            }
            result = result && hasBrand() == other.hasBrand();
            if (hasBrand()) {
                result = result && getBrand().equals(other.getBrand());
            }
            result = result && hasDeviceName() == other.hasDeviceName();
            if (hasDeviceName()) {
                result = result && getDeviceName().equals(other.getDeviceName());
            }
            result = result && hasScreenResolution() == other.hasScreenResolution();
            if (hasScreenResolution()) {
                result = result && getScreenResolution().equals(other.getScreenResolution());
            }
            result = result && hasOperator() == other.hasOperator();
            if (hasOperator()) {
                result = result && getOperator().equals(other.getOperator());
            }
            result = result && hasPhoneNum() == other.hasPhoneNum();
            if (hasPhoneNum()) {
                result = result && getPhoneNum().equals(other.getPhoneNum());
            }
            result = result && hasPid() == other.hasPid();
            if (hasPid()) {
                result = result && getPid().equals(other.getPid());
            }
            result = result && hasImei() == other.hasImei();
            if (hasImei()) {
                result = result && getImei().equals(other.getImei());
            }
            result = result && hasMac() == other.hasMac();
            if (hasMac()) {
                result = result && getMac().equals(other.getMac());
            }
            result = result && hasApmid() == other.hasApmid();
            if (hasApmid()) {
                result = result && getApmid().equals(other.getApmid());
            }
            result = result && hasCreateTime() == other.hasCreateTime();
            if (hasCreateTime()) {
                result = result && getCreateTime() == other.getCreateTime();
            }
            result = result && hasCreateExtra() == other.hasCreateExtra();
            if (hasCreateExtra()) {
                result = result && getCreateExtra().equals(other.getCreateExtra());
            }
            result = result && hasE189CnUserName() == other.hasE189CnUserName();
            if (hasE189CnUserName()) {
                result = result && getE189CnUserName().equals(other.getE189CnUserName());
            }
            result = result && hasUserExtra() == other.hasUserExtra();
            if (hasUserExtra()) {
                result = result && getUserExtra().equals(other.getUserExtra());
            }
            result = result && hasUserDetail() == other.hasUserDetail();
            if (hasUserDetail()) {
                result = result && getUserDetail().equals(other.getUserDetail());
            }
            result = result && hasOperatPath() == other.hasOperatPath();
            if (hasOperatPath()) {
                result = result && getOperatPath().equals(other.getOperatPath());
            }
            result = result && hasLocalIp() == other.hasLocalIp();
            if (hasLocalIp()) {
                result = result && getLocalIp().equals(other.getLocalIp());
            }
            // Even with all 40 fields matching, different xC values make the records unequal.
            if (!result || !this.xC.equals(other.xC)) {
                same = false;
            }
            return same;
        }

        /**
         * Folds the descriptor and each present field, keyed by its field number, into one int and
         * caches it in rf; unset fields leave the hash unchanged, which keeps it consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            int hash;
            // 0 means not yet computed, so a record whose hash works out to exactly 0 recomputes
            // it on each call.
            if (this.rf != 0) {
                return this.rf;
            }
            // Seeds from the descriptor's hashCode plus 779, so the same values under a different
            // descriptor hash differently.
            hash = getDescriptor().hashCode() + 779;
            if (hasBattery()) {
                // Each present field mixes in as ((hash * 37) + fieldNumber) * 53 + valueHash with
                // int overflow wrapping; for example with hash = 1 and battery = 50 this gives
                // ((37 + 1) * 53) + 50 = 2064.
                hash = (((hash * 37) + 1) * 53) + getBattery();
            }
            if (hasOperaTime()) {
                // Long values pass through aq.eh before being added.
                hash = (((hash * 37) + 2) * 53) + aq.eh(getOperaTime());
            }
            if (hasTotalCpu()) {
                // Doubles are first turned into their long bit pattern, the same form equals
                // compares, then passed to aq.eh.
                hash = (((hash * 37) + 3) * 53) + aq.eh(Double.doubleToLongBits(getTotalCpu()));
            }
            if (hasProcessCpu()) {
                hash = (((hash * 37) + 4) * 53) + aq.eh(Double.doubleToLongBits(getProcessCpu()));
            }
            if (hasProcessMemory()) {
                hash = (((hash * 37) + 5) * 53) + aq.eh(Double.doubleToLongBits(getProcessMemory()));
            }
            if (hasFreeMemory()) {
                hash = (((hash * 37) + 6) * 53) + aq.eh(Double.doubleToLongBits(getFreeMemory()));
            }
            if (hasStackTrace()) {
                // String fields add the String's hashCode, obtained through the getter, which may
                // cache a converted value.
                hash = (((hash * 37) + 7) * 53) + getStackTrace().hashCode();
            }
            if (hasExceptionMsg()) {
                hash = (((hash * 37) + 8) * 53) + getExceptionMsg().hashCode();
            }
            if (hasExceptionType()) {
                hash = (((hash * 37) + 9) * 53) + getExceptionType().hashCode();
            }
            if (hasPageMark()) {
                hash = (((hash * 37) + 10) * 53) + getPageMark().hashCode();
            }
            if (hasPageName()) {
                hash = (((hash * 37) + 11) * 53) + getPageName().hashCode();
            }
            if (hasPageExtra()) {
                hash = (((hash * 37) + 12) * 53) + getPageExtra().hashCode();
            }
            if (hasNetType()) {
                hash = (((hash * 37) + 13) * 53) + getNetType().hashCode();
            }
            if (hasUserId()) {
                hash = (((hash * 37) + 14) * 53) + getUserId().hashCode();
            }
            if (hasOsType()) {
                hash = (((hash * 37) + 15) * 53) + getOsType();
            }
            if (hasScreenSize()) {
                hash = (((hash * 37) + 16) * 53) + aq.eh(Double.doubleToLongBits(getScreenSize()));
            }
            if (hasLatitude()) {
                hash = (((hash * 37) + 17) * 53) + aq.eh(Double.doubleToLongBits(getLatitude()));
            }
            if (hasLongitude()) {
                hash = (((hash * 37) + 18) * 53) + aq.eh(Double.doubleToLongBits(getLongitude()));
            }
            if (hasTotalMemory()) {
                hash = (((hash * 37) + 19) * 53) + aq.eh(Double.doubleToLongBits(getTotalMemory()));
            }
            if (hasAppChannel()) {
                hash = (((hash * 37) + 20) * 53) + getAppChannel().hashCode();
            }
            if (hasSdkVersion()) {
                hash = (((hash * 37) + 21) * 53) + getSdkVersion().hashCode();
            }
            if (hasOsVersion()) {
                hash = (((hash * 37) + 22) * 53) + getOsVersion().hashCode();
            }
            if (hasAppVersion()) {
                hash = (((hash * 37) + 23) * 53) + getAppVersion().hashCode();
            }
            if (hasImsi()) {
                hash = (((hash * 37) + 24) * 53) + getImsi().hashCode();
            }
            if (hasBrand()) {
                hash = (((hash * 37) + 25) * 53) + getBrand().hashCode();
            }
            if (hasDeviceName()) {
                hash = (((hash * 37) + 26) * 53) + getDeviceName().hashCode();
            }
            if (hasScreenResolution()) {
                hash = (((hash * 37) + 27) * 53) + getScreenResolution().hashCode();
            }
            if (hasOperator()) {
                hash = (((hash * 37) + 28) * 53) + getOperator().hashCode();
            }
            if (hasPhoneNum()) {
                hash = (((hash * 37) + 29) * 53) + getPhoneNum().hashCode();
            }
            if (hasPid()) {
                hash = (((hash * 37) + 30) * 53) + getPid().hashCode();
            }
            if (hasImei()) {
                hash = (((hash * 37) + 31) * 53) + getImei().hashCode();
            }
            if (hasMac()) {
                hash = (((hash * 37) + 32) * 53) + getMac().hashCode();
            }
            if (hasApmid()) {
                hash = (((hash * 37) + 33) * 53) + getApmid().hashCode();
            }
            if (hasCreateTime()) {
                hash = (((hash * 37) + 34) * 53) + aq.eh(getCreateTime());
            }
            if (hasCreateExtra()) {
                hash = (((hash * 37) + 35) * 53) + getCreateExtra().hashCode();
            }
            if (hasE189CnUserName()) {
                hash = (((hash * 37) + 36) * 53) + getE189CnUserName().hashCode();
            }
            if (hasUserExtra()) {
                hash = (((hash * 37) + 37) * 53) + getUserExtra().hashCode();
            }
            if (hasUserDetail()) {
                hash = (((hash * 37) + 38) * 53) + getUserDetail().hashCode();
            }
            if (hasOperatPath()) {
                hash = (((hash * 37) + 39) * 53) + getOperatPath().hashCode();
            }
            if (hasLocalIp()) {
                hash = (((hash * 37) + 40) * 53) + getLocalIp().hashCode();
            }
            // xC joins last with multiplier 29 instead of the 37 and 53 field step.
            hash = (hash * 29) + this.xC.hashCode();
            // Cached in rf for the early return above.
            this.rf = hash;
            return hash;
        }

        /**
         * Parses a record from a stream by handing PARSER and input to ap.a and casting its
         * result.
         */
        public static DeviceRecord parseFrom(InputStream input) throws IOException {
            return (DeviceRecord) ap.a(PARSER, input);
        }

        /**
         * Same as newBuilder; the instance it is called on doesn't affect the result.
         */
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts from DEFAULT_INSTANCE, for which toBuilder returns a fresh Builder holding every
         * default and no presence bits.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * The default instance needs no merge since none of its fields are set; any other record
         * is copied into the new Builder through mergeFrom, keeping its presence bits.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Builder variant attached to a parent; the bridge method b(ap.b_2) calls this.
         */
        protected Builder newBuilderForParent(ap.b_2 parent) {
            return new Builder(parent);
        }

        /**
         * The shared instance with no fields set.
         */
        public static DeviceRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Exposes PARSER under the short name.
         */
        @Override
        public com.google.b.i<DeviceRecord> dL() {
            return PARSER;
        }

        /**
         * Same shared instance as getDefaultInstance.
         */
        public DeviceRecord getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            // Built with the no-arg constructor, so it holds every default and has both masks at
            // 0.
            DEFAULT_INSTANCE = new DeviceRecord();
            // Anonymous z whose b method forwards to parsePartial; a parse error from the stream
            // constructor propagates from it as ar.
            PARSER = new z() {
                @Override
                public Object b(ad input, am extensionRegistry) throws ar {
                    return parsePartial(input, extensionRegistry);
                }

                // Each call builds a new record from the given input and extensionRegistry.
                public DeviceRecord parsePartial(ad input, am extensionRegistry) throws ar {
                    return new DeviceRecord(input, extensionRegistry);
                }
            };
        }

        /**
         * Mutable counterpart of DeviceRecord: setters and merges store values and presence bits
         * here, and buildPartial copies them into a new record; its masks use the same bit layout
         * as the record's.
         */
        public static final class Builder extends ap.a_2 implements DeviceRecordOrBuilder {
            /**
             * Same layout as DeviceRecord.bitField0_ and bitField1_; cleared bit by bit in reset
             * and copied out in buildPartial.
             */
            private int bitField0_;
            private int bitField1_;
            /**
             * Defaults here match the record's no-arg constructor, so a built record's unset
             * fields read back the same as DEFAULT_INSTANCE's.
             */
            private int battery_ = -1;
            private long operaTime_ = -1;
            private double totalCpu_ = -1.0;
            private double processCpu_ = -1.0;
            private double processMemory_ = -1.0;
            private double freeMemory_ = -1.0;
            /**
             * Holds a String from a setter or whatever Object mergeFrom copied from another
             * record, which may be an unconverted ac; buildPartial passes it on unchanged.
             */
            private Object stackTrace_ = "-";
            private Object exceptionMsg_ = "-";
            private Object exceptionType_ = "-";
            private Object pageMark_ = "-";
            private Object pageName_ = "-";
            private Object pageExtra_ = "-";
            private Object netType_ = "-";
            private Object userId_ = "-";
            private int osType_ = -1;
            private double screenSize_ = -1.0;
            private double latitude_ = 180.0;
            private double longitude_ = 360.0;
            private double totalMemory_ = -1.0;
            private Object appChannel_ = "-";
            private Object sdkVersion_ = "-";
            private Object osVersion_ = "-";
            private Object appVersion_ = "-";
            private Object imsi_ = "-";
            private Object brand_ = "-";
            private Object deviceName_ = "-";
            private Object screenResolution_ = "-";
            private Object operator_ = "-";
            private Object phoneNum_ = "-";
            private Object pid_ = "-";
            private Object imei_ = "-";
            private Object mac_ = "-";
            private Object apmid_ = "-";
            private long createTime_ = -1;
            private Object createExtra_ = "-";
            private Object e189CnUserName_ = "-";
            private Object userExtra_ = "-";
            private Object userDetail_ = "-";
            private Object operatPath_ = "-";
            private Object localIp_ = "-";

            /**
             * The overrides from here to cC carry the short names and forward to the named methods
             * further down: mergeFromMessage, addRepeatedValue, mergeUnknownFields, copyBuilder,
             * mergeFromStream, setFieldValue, setUnknownFields, defaultInstance, reset,
             * buildPartial and build.
             */
            @Override
            public com.google.b.a_2.a_3 b(com.google.b.c_2 message) {
                return mergeFromMessage(message);
            }

            @Override
            public ap.a_2 c(ag.f field, Object value) {
                return addRepeatedValue(field, value);
            }

            @Override
            public ap.a_2 c(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 c(com.google.b.c_2 message) {
                return mergeFromMessage(message);
            }

            /**
             * clone returns copyBuilder's result rather than a field-by-field copy made here.
             */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return copyBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ap.a_2 d(ag.f field, Object value) {
                return setFieldValue(field, value);
            }

            @Override
            public ap.a_2 d(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.d dQ() {
                return defaultInstance();
            }

            @Override
            public com.google.b.c_2 dR() {
                return defaultInstance();
            }

            @Override
            public ap.a_2 dZ() {
                return reset();
            }

            @Override
            public com.google.b.a_2.a_3 e(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 e(ag.f field, Object value) {
                return addRepeatedValue(field, value);
            }

            @Override
            public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ap.a_2 ea() {
                return copyBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 eb() {
                return copyBuilder();
            }

            @Override
            public com.google.b.c_2 ec() {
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
                return copyBuilder();
            }

            @Override
            public com.google.b.c_2.a_2 f(ag.f field, Object value) {
                return setFieldValue(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public y.a_2 f(ad input, am extensionRegistry) throws IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            /**
             * Same accessor table and binding as DeviceRecord.cC.
             */
            @Override
            protected ap.f cC() {
                return DeviceMetricsProto.recordFieldAccessorTable.j(DeviceRecord.class, Builder.class);
            }

            /**
             * Standalone builder used by toBuilder, and through it by newBuilder.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Builder attached to parent, used by newBuilderForParent.
             */
            private Builder(ap.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean useFieldBuilders = DeviceRecord.xX;
            }

            /**
             * Restores each field to the default its initializer gives and clears its presence
             * bit, after super.dZ() resets the inherited state; returns this for chaining.
             */
            public Builder reset() {
                super.dZ();
                this.battery_ = -1;
                // Clearing masks are complements of the set values: -2 is ~1, -3 is ~2 and -65 is
                // ~64, so each &= clears just that field's bit.
                this.bitField0_ &= -2;
                this.operaTime_ = -1;
                this.bitField0_ &= -3;
                this.totalCpu_ = -1.0;
                this.bitField0_ &= -5;
                this.processCpu_ = -1.0;
                this.bitField0_ &= -9;
                this.processMemory_ = -1.0;
                this.bitField0_ &= -17;
                this.freeMemory_ = -1.0;
                this.bitField0_ &= -33;
                this.stackTrace_ = "-";
                this.bitField0_ &= -65;
                this.exceptionMsg_ = "-";
                this.bitField0_ &= -129;
                this.exceptionType_ = "-";
                this.bitField0_ &= -257;
                this.pageMark_ = "-";
                this.bitField0_ &= -513;
                this.pageName_ = "-";
                this.bitField0_ &= -1025;
                this.pageExtra_ = "-";
                this.bitField0_ &= -2049;
                this.netType_ = "-";
                this.bitField0_ &= -4097;
                this.userId_ = "-";
                this.bitField0_ &= -8193;
                this.osType_ = -1;
                this.bitField0_ &= -16385;
                this.screenSize_ = -1.0;
                this.bitField0_ &= -32769;
                this.latitude_ = 180.0;
                this.bitField0_ &= -65537;
                this.longitude_ = 360.0;
                this.bitField0_ &= -131073;
                this.totalMemory_ = -1.0;
                this.bitField0_ &= -262145;
                this.appChannel_ = "-";
                this.bitField0_ &= -524289;
                this.sdkVersion_ = "-";
                this.bitField0_ &= -1048577;
                this.osVersion_ = "-";
                this.bitField0_ &= -2097153;
                this.appVersion_ = "-";
                this.bitField0_ &= -4194305;
                this.imsi_ = "-";
                this.bitField0_ &= -8388609;
                this.brand_ = "-";
                this.bitField0_ &= -16777217;
                this.deviceName_ = "-";
                this.bitField0_ &= -33554433;
                this.screenResolution_ = "-";
                this.bitField0_ &= -67108865;
                this.operator_ = "-";
                this.bitField0_ &= -134217729;
                this.phoneNum_ = "-";
                this.bitField0_ &= -268435457;
                this.pid_ = "-";
                this.bitField0_ &= -536870913;
                this.imei_ = "-";
                this.bitField0_ &= -1073741825;
                this.mac_ = "-";
                // Integer.MAX_VALUE is ~Integer.MIN_VALUE, clearing bit 31 for mac and leaving the
                // mask non-negative.
                this.bitField0_ &= Integer.MAX_VALUE;
                this.apmid_ = "-";
                // bitField1_ fields use the same complements starting again at -2, ending at -129
                // = ~128 for localIp.
                this.bitField1_ &= -2;
                this.createTime_ = -1;
                this.bitField1_ &= -3;
                this.createExtra_ = "-";
                this.bitField1_ &= -5;
                this.e189CnUserName_ = "-";
                this.bitField1_ &= -9;
                this.userExtra_ = "-";
                this.bitField1_ &= -17;
                this.userDetail_ = "-";
                this.bitField1_ &= -33;
                this.operatPath_ = "-";
                this.bitField1_ &= -65;
                this.localIp_ = "-";
                this.bitField1_ &= -129;
                return this;
            }

            /**
             * Returns the same descriptor as DeviceRecord.getDescriptor.
             */
            @Override
            public ag.a_2 dV() {
                return DeviceMetricsProto.recordDescriptor;
            }

            /**
             * Same shared instance as DeviceRecord.getDefaultInstance.
             */
            public DeviceRecord defaultInstance() {
                return DeviceRecord.getDefaultInstance();
            }

            /**
             * Returns buildPartial's record when its isInitialized is true, which a freshly built
             * record reports on its first call; otherwise throws what r(result) returns.
             */
            public DeviceRecord build() {
                DeviceRecord result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw r(result);
            }

            /**
             * Copies every value into a new record, set or not, but only the presence bits set
             * here, so an unset field carries the builder's default value; both masks are assigned
             * at the end in one step.
             */
            public DeviceRecord buildPartial() {
                DeviceRecord result = new DeviceRecord(this);
                int from_bitField0_ = this.bitField0_;
                int from_bitField1_ = this.bitField1_;
                int to_bitField0_ = 0;
                int to_bitField1_ = 0;
                // from_ masks are snapshots of this builder; to_ masks are built up and written to
                // the record after all values are copied.
                if ((from_bitField0_ & 1) == 1) {
                    // First bit: to_bitField0_ is still 0, so 0 | 1 is just 1.
                    to_bitField0_ = 0 | 1;
                }
                // The value is copied outside the if, so an unset field still transfers the
                // builder's default, such as -1.
                result.battery_ = this.battery_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.operaTime_ = this.operaTime_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.totalCpu_ = this.totalCpu_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.processCpu_ = this.processCpu_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }
                result.processMemory_ = this.processMemory_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                result.freeMemory_ = this.freeMemory_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }
                result.stackTrace_ = this.stackTrace_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }
                result.exceptionMsg_ = this.exceptionMsg_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }
                result.exceptionType_ = this.exceptionType_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }
                result.pageMark_ = this.pageMark_;
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }
                result.pageName_ = this.pageName_;
                if ((from_bitField0_ & 2048) == 2048) {
                    to_bitField0_ |= 2048;
                }
                result.pageExtra_ = this.pageExtra_;
                if ((from_bitField0_ & 4096) == 4096) {
                    to_bitField0_ |= 4096;
                }
                result.netType_ = this.netType_;
                if ((from_bitField0_ & 8192) == 8192) {
                    to_bitField0_ |= 8192;
                }
                result.userId_ = this.userId_;
                if ((from_bitField0_ & 16384) == 16384) {
                    to_bitField0_ |= 16384;
                }
                result.osType_ = this.osType_;
                // Operand order differs from the lines above but the test is the same.
                if ((32768 & from_bitField0_) == 32768) {
                    to_bitField0_ |= 32768;
                }
                result.screenSize_ = this.screenSize_;
                if ((65536 & from_bitField0_) == 65536) {
                    to_bitField0_ |= 65536;
                }
                result.latitude_ = this.latitude_;
                if ((131072 & from_bitField0_) == 131072) {
                    to_bitField0_ |= 131072;
                }
                result.longitude_ = this.longitude_;
                if ((262144 & from_bitField0_) == 262144) {
                    to_bitField0_ |= 262144;
                }
                result.totalMemory_ = this.totalMemory_;
                if ((524288 & from_bitField0_) == 524288) {
                    to_bitField0_ |= 524288;
                }
                result.appChannel_ = this.appChannel_;
                if ((1048576 & from_bitField0_) == 1048576) {
                    to_bitField0_ |= 1048576;
                }
                result.sdkVersion_ = this.sdkVersion_;
                if ((2097152 & from_bitField0_) == 2097152) {
                    to_bitField0_ |= 2097152;
                }
                result.osVersion_ = this.osVersion_;
                if ((4194304 & from_bitField0_) == 4194304) {
                    to_bitField0_ |= 4194304;
                }
                result.appVersion_ = this.appVersion_;
                if ((8388608 & from_bitField0_) == 8388608) {
                    to_bitField0_ |= 8388608;
                }
                result.imsi_ = this.imsi_;
                if ((16777216 & from_bitField0_) == 16777216) {
                    to_bitField0_ |= 16777216;
                }
                result.brand_ = this.brand_;
                if ((33554432 & from_bitField0_) == 33554432) {
                    to_bitField0_ |= 33554432;
                }
                result.deviceName_ = this.deviceName_;
                if ((67108864 & from_bitField0_) == 67108864) {
                    to_bitField0_ |= 67108864;
                }
                result.screenResolution_ = this.screenResolution_;
                if ((134217728 & from_bitField0_) == 134217728) {
                    to_bitField0_ |= 134217728;
                }
                result.operator_ = this.operator_;
                if ((268435456 & from_bitField0_) == 268435456) {
                    to_bitField0_ |= 268435456;
                }
                result.phoneNum_ = this.phoneNum_;
                if ((536870912 & from_bitField0_) == 536870912) {
                    to_bitField0_ |= 536870912;
                }
                result.pid_ = this.pid_;
                if ((1073741824 & from_bitField0_) == 1073741824) {
                    to_bitField0_ |= 1073741824;
                }
                result.imei_ = this.imei_;
                if ((Integer.MIN_VALUE & from_bitField0_) == Integer.MIN_VALUE) {
                    to_bitField0_ |= Integer.MIN_VALUE;
                }
                result.mac_ = this.mac_;
                // bitField1_ starts its own accumulation at bit 0 for apmid.
                if ((from_bitField1_ & 1) == 1) {
                    to_bitField1_ = 0 | 1;
                }
                result.apmid_ = this.apmid_;
                if ((from_bitField1_ & 2) == 2) {
                    to_bitField1_ |= 2;
                }
                result.createTime_ = this.createTime_;
                if ((from_bitField1_ & 4) == 4) {
                    to_bitField1_ |= 4;
                }
                result.createExtra_ = this.createExtra_;
                if ((from_bitField1_ & 8) == 8) {
                    to_bitField1_ |= 8;
                }
                result.e189CnUserName_ = this.e189CnUserName_;
                if ((from_bitField1_ & 16) == 16) {
                    to_bitField1_ |= 16;
                }
                result.userExtra_ = this.userExtra_;
                if ((from_bitField1_ & 32) == 32) {
                    to_bitField1_ |= 32;
                }
                result.userDetail_ = this.userDetail_;
                if ((from_bitField1_ & 64) == 64) {
                    to_bitField1_ |= 64;
                }
                result.operatPath_ = this.operatPath_;
                if ((from_bitField1_ & 128) == 128) {
                    to_bitField1_ |= 128;
                }
                result.localIp_ = this.localIp_;
                // Written after all values so the record's masks match the bits set in this
                // builder at the time of the call.
                result.bitField0_ = to_bitField0_;
                result.bitField1_ = to_bitField1_;
                // xR() runs after the record is complete and before it is returned.
                xR();
                return result;
            }

            /**
             * Casts super.ea() to Builder.
             */
            public Builder copyBuilder() {
                return (Builder) super.ea();
            }

            /**
             * Typed wrapper over the inherited short-name method, returning this class so calls
             * can chain.
             */
            public Builder setFieldValue(ag.f field, Object value) {
                return (Builder) super.d(field, value);
            }

            /**
             * Typed wrapper over super.c(field, value), cast back to Builder.
             */
            public Builder addRepeatedValue(ag.f field, Object value) {
                return (Builder) super.c(field, value);
            }

            /**
             * A DeviceRecord argument takes the typed field-by-field merge below; other message
             * types go to super.b.
             */
            public Builder mergeFromMessage(com.google.b.c_2 other) {
                if (other instanceof DeviceRecord) {
                    return mergeFrom((DeviceRecord) other);
                }
                super.b(other);
                return this;
            }

            /**
             * Copies each field present in other, overwriting this builder's value and setting its
             * bit; fields absent from other leave this builder unchanged, and other's xC is merged
             * at the end.
             */
            public Builder mergeFrom(DeviceRecord other) {
                // Merging the default instance changes nothing since none of its fields are
                // present, so the identity check returns early and skips the unknown-field merge
                // and onChanged.
                if (other == DeviceRecord.getDefaultInstance()) {
                    return this;
                }
                // Numeric fields go through their setters, which also set the bit and call
                // onChanged.
                if (other.hasBattery()) {
                    setBattery(other.getBattery());
                }
                if (other.hasOperaTime()) {
                    setOperaTime(other.getOperaTime());
                }
                if (other.hasTotalCpu()) {
                    setTotalCpu(other.getTotalCpu());
                }
                if (other.hasProcessCpu()) {
                    setProcessCpu(other.getProcessCpu());
                }
                if (other.hasProcessMemory()) {
                    setProcessMemory(other.getProcessMemory());
                }
                if (other.hasFreeMemory()) {
                    setFreeMemory(other.getFreeMemory());
                }
                // String fields copy the stored Object directly, String or ac, without converting
                // it, then set the bit and call onChanged.
                if (other.hasStackTrace()) {
                    this.bitField0_ |= 64;
                    this.stackTrace_ = other.stackTrace_;
                    onChanged();
                }
                if (other.hasExceptionMsg()) {
                    this.bitField0_ |= 128;
                    this.exceptionMsg_ = other.exceptionMsg_;
                    onChanged();
                }
                if (other.hasExceptionType()) {
                    this.bitField0_ |= 256;
                    this.exceptionType_ = other.exceptionType_;
                    onChanged();
                }
                if (other.hasPageMark()) {
                    this.bitField0_ |= 512;
                    this.pageMark_ = other.pageMark_;
                    onChanged();
                }
                if (other.hasPageName()) {
                    this.bitField0_ |= 1024;
                    this.pageName_ = other.pageName_;
                    onChanged();
                }
                if (other.hasPageExtra()) {
                    this.bitField0_ |= 2048;
                    this.pageExtra_ = other.pageExtra_;
                    onChanged();
                }
                if (other.hasNetType()) {
                    this.bitField0_ |= 4096;
                    this.netType_ = other.netType_;
                    onChanged();
                }
                if (other.hasUserId()) {
                    this.bitField0_ |= 8192;
                    this.userId_ = other.userId_;
                    onChanged();
                }
                if (other.hasOsType()) {
                    setOsType(other.getOsType());
                }
                if (other.hasScreenSize()) {
                    setScreenSize(other.getScreenSize());
                }
                if (other.hasLatitude()) {
                    setLatitude(other.getLatitude());
                }
                if (other.hasLongitude()) {
                    setLongitude(other.getLongitude());
                }
                if (other.hasTotalMemory()) {
                    setTotalMemory(other.getTotalMemory());
                }
                if (other.hasAppChannel()) {
                    this.bitField0_ |= 524288;
                    this.appChannel_ = other.appChannel_;
                    onChanged();
                }
                if (other.hasSdkVersion()) {
                    this.bitField0_ |= 1048576;
                    this.sdkVersion_ = other.sdkVersion_;
                    onChanged();
                }
                if (other.hasOsVersion()) {
                    this.bitField0_ |= 2097152;
                    this.osVersion_ = other.osVersion_;
                    onChanged();
                }
                if (other.hasAppVersion()) {
                    this.bitField0_ |= 4194304;
                    this.appVersion_ = other.appVersion_;
                    onChanged();
                }
                if (other.hasImsi()) {
                    this.bitField0_ |= 8388608;
                    this.imsi_ = other.imsi_;
                    onChanged();
                }
                if (other.hasBrand()) {
                    this.bitField0_ |= 16777216;
                    this.brand_ = other.brand_;
                    onChanged();
                }
                if (other.hasDeviceName()) {
                    this.bitField0_ |= 33554432;
                    this.deviceName_ = other.deviceName_;
                    onChanged();
                }
                if (other.hasScreenResolution()) {
                    this.bitField0_ |= 67108864;
                    this.screenResolution_ = other.screenResolution_;
                    onChanged();
                }
                if (other.hasOperator()) {
                    this.bitField0_ |= 134217728;
                    this.operator_ = other.operator_;
                    onChanged();
                }
                if (other.hasPhoneNum()) {
                    this.bitField0_ |= 268435456;
                    this.phoneNum_ = other.phoneNum_;
                    onChanged();
                }
                if (other.hasPid()) {
                    this.bitField0_ |= 536870912;
                    this.pid_ = other.pid_;
                    onChanged();
                }
                if (other.hasImei()) {
                    this.bitField0_ |= 1073741824;
                    this.imei_ = other.imei_;
                    onChanged();
                }
                if (other.hasMac()) {
                    this.bitField0_ |= Integer.MIN_VALUE;
                    this.mac_ = other.mac_;
                    onChanged();
                }
                if (other.hasApmid()) {
                    this.bitField1_ |= 1;
                    this.apmid_ = other.apmid_;
                    onChanged();
                }
                if (other.hasCreateTime()) {
                    setCreateTime(other.getCreateTime());
                }
                if (other.hasCreateExtra()) {
                    this.bitField1_ |= 4;
                    this.createExtra_ = other.createExtra_;
                    onChanged();
                }
                // Fields 36 to 38 are copied here as raw Objects, like the other string fields.
                if (other.hasE189CnUserName()) {
                    this.bitField1_ |= 8;
                    this.e189CnUserName_ = other.e189CnUserName_;
                    onChanged();
                }
                if (other.hasUserExtra()) {
                    this.bitField1_ |= 16;
                    this.userExtra_ = other.userExtra_;
                    onChanged();
                }
                if (other.hasUserDetail()) {
                    this.bitField1_ |= 32;
                    this.userDetail_ = other.userDetail_;
                    onChanged();
                }
                if (other.hasOperatPath()) {
                    this.bitField1_ |= 64;
                    this.operatPath_ = other.operatPath_;
                    onChanged();
                }
                if (other.hasLocalIp()) {
                    this.bitField1_ |= 128;
                    this.localIp_ = other.localIp_;
                    onChanged();
                }
                // xC from other is merged after all fields; the trailing onChanged runs once more
                // even if no field was present.
                mergeUnknownFields(other.xC);
                onChanged();
                return this;
            }

            /**
             * Parses a whole record with PARSER and merges it in; on a parse error the partial
             * record held by the exception is merged before the error is rethrown, so fields read
             * before the failure still end up in this builder.
             */
            public Builder mergeFromStream(ad input, am extensionRegistry) throws IOException {
                DeviceRecord partialMessage = null;
                DeviceRecord parsedMessage;
                try {
                    try {
                        // PARSER.b runs the record's stream constructor, so parsing fills a new
                        // record, not this builder.
                        parsedMessage = (DeviceRecord) DeviceRecord.PARSER.b(input, extensionRegistry);
                    } catch (ar e) {
                        // e.ago() is cast to DeviceRecord as the partial result; e.agp() is what
                        // gets thrown.
                        partialMessage = (DeviceRecord) e.ago();
                        throw e.agp();
                    }
                } catch (Throwable th) {
                    // Runs for any throwable; the partial merge happens only when the ar branch
                    // set partialMessage.
                    if (partialMessage != null) {
                        mergeFrom(partialMessage);
                    }
                    throw th;
                }
                // On success the parsed record's present fields overwrite this builder's values.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            /**
             * Numeric setters take any value without range checks: set the bit, store, call
             * onChanged and return this for chaining.
             */
            public Builder setBattery(int value) {
                this.bitField0_ |= 1;
                this.battery_ = value;
                onChanged();
                return this;
            }

            public Builder setOperaTime(long value) {
                this.bitField0_ |= 2;
                this.operaTime_ = value;
                onChanged();
                return this;
            }

            public Builder setTotalCpu(double value) {
                this.bitField0_ |= 4;
                this.totalCpu_ = value;
                onChanged();
                return this;
            }

            public Builder setProcessCpu(double value) {
                this.bitField0_ |= 8;
                this.processCpu_ = value;
                onChanged();
                return this;
            }

            public Builder setProcessMemory(double value) {
                this.bitField0_ |= 16;
                this.processMemory_ = value;
                onChanged();
                return this;
            }

            public Builder setFreeMemory(double value) {
                this.bitField0_ |= 32;
                this.freeMemory_ = value;
                onChanged();
                return this;
            }

            /**
             * String setters reject null with NullPointerException before touching the bit, so a
             * failed call leaves the builder unchanged; empty strings are accepted.
             */
            public Builder setStackTrace(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 64;
                this.stackTrace_ = value;
                onChanged();
                return this;
            }

            public Builder setExceptionMsg(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 128;
                this.exceptionMsg_ = value;
                onChanged();
                return this;
            }

            public Builder setExceptionType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 256;
                this.exceptionType_ = value;
                onChanged();
                return this;
            }

            public Builder setPageMark(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 512;
                this.pageMark_ = value;
                onChanged();
                return this;
            }

            public Builder setPageName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1024;
                this.pageName_ = value;
                onChanged();
                return this;
            }

            public Builder setPageExtra(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2048;
                this.pageExtra_ = value;
                onChanged();
                return this;
            }

            public Builder setNetType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4096;
                this.netType_ = value;
                onChanged();
                return this;
            }

            public Builder setUserId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8192;
                this.userId_ = value;
                onChanged();
                return this;
            }

            public Builder setOsType(int value) {
                this.bitField0_ |= 16384;
                this.osType_ = value;
                onChanged();
                return this;
            }

            public Builder setScreenSize(double value) {
                this.bitField0_ |= 32768;
                this.screenSize_ = value;
                onChanged();
                return this;
            }

            /**
             * No bounds check; any double, including 180.0, is stored and marked present.
             */
            public Builder setLatitude(double value) {
                this.bitField0_ |= 65536;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public Builder setLongitude(double value) {
                this.bitField0_ |= 131072;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public Builder setTotalMemory(double value) {
                this.bitField0_ |= 262144;
                this.totalMemory_ = value;
                onChanged();
                return this;
            }

            public Builder setAppChannel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 524288;
                this.appChannel_ = value;
                onChanged();
                return this;
            }

            public Builder setSdkVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1048576;
                this.sdkVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setOsVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2097152;
                this.osVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setAppVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4194304;
                this.appVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setImsi(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8388608;
                this.imsi_ = value;
                onChanged();
                return this;
            }

            public Builder setBrand(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 16777216;
                this.brand_ = value;
                onChanged();
                return this;
            }

            public Builder setDeviceName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 33554432;
                this.deviceName_ = value;
                onChanged();
                return this;
            }

            public Builder setScreenResolution(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 67108864;
                this.screenResolution_ = value;
                onChanged();
                return this;
            }

            public Builder setOperator(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 134217728;
                this.operator_ = value;
                onChanged();
                return this;
            }

            public Builder setPhoneNum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 268435456;
                this.phoneNum_ = value;
                onChanged();
                return this;
            }

            public Builder setPid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 536870912;
                this.pid_ = value;
                onChanged();
                return this;
            }

            public Builder setImei(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1073741824;
                this.imei_ = value;
                onChanged();
                return this;
            }

            /**
             * Sets bit 31 of bitField0_, which turns the mask negative.
             */
            public Builder setMac(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= Integer.MIN_VALUE;
                this.mac_ = value;
                onChanged();
                return this;
            }

            /**
             * First setter that writes bitField1_: bit 0 for field 33.
             */
            public Builder setApmid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField1_ |= 1;
                this.apmid_ = value;
                onChanged();
                return this;
            }

            /**
             * Bit 1 of bitField1_, value 2, field 34.
             */
            public Builder setCreateTime(long value) {
                this.bitField1_ |= 2;
                this.createTime_ = value;
                onChanged();
                return this;
            }

            public Builder setCreateExtra(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField1_ |= 4;
                this.createExtra_ = value;
                onChanged();
                return this;
            }

            /**
             * Bit 6 of bitField1_, value 64, field 39.
             */
            public Builder setOperatPath(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField1_ |= 64;
                this.operatPath_ = value;
                onChanged();
                return this;
            }

            /**
             * Bit 7 of bitField1_, value 128, field 40.
             */
            public Builder setLocalIp(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField1_ |= 128;
                this.localIp_ = value;
                onChanged();
                return this;
            }

            /**
             * Delegates to super.d(unknownFields) and casts back to Builder.
             */
            public final Builder setUnknownFields(t unknownFields) {
                return (Builder) super.d(unknownFields);
            }

            /**
             * Delegates to super.c(unknownFields); mergeFrom(DeviceRecord) calls this with
             * other.xC.
             */
            public final Builder mergeUnknownFields(t unknownFields) {
                return (Builder) super.c(unknownFields);
            }

            /**
             * No builder-side checks: returns true regardless of which fields are set.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }
        }
    }

    static {
        // Builds the file descriptor from its serialized form.
        String[] descriptorData = {"",
                "",
                ""};
        // Callback handed to ag.g.a; when invoked it stores the root it receives in descriptor.
        ag.g.a_2 assigner = new ag.g.a_2() {
            @Override
            public ak b(ag.g root) {
                DeviceMetricsProto.descriptor = root;
                // Returns null, passing nothing back to ag.g.a.
                return null;
            }
        };
        // Passes descriptorData, an empty ag.g array and the callback; descriptor is assigned only
        // if this call invokes the callback.
        ag.g.a(descriptorData, new ag.g[0], assigner);
        // Reads descriptor through getDescriptor, so it needs the callback above to have run, and
        // takes element 0 of its afK() list as the record's descriptor.
        recordDescriptor = (ag.a_2) getDescriptor().afK().get(0);
        // Pairs recordDescriptor with 40 names listed in the order of field numbers 1 to 40, from
        // Battery to LocalIp.
        recordFieldAccessorTable = new ap.f(recordDescriptor,
                new String[]{"Battery", "OperaTime", "TotalCPU", "ProcessCPU", "ProcessMemory", "FreeMemory",
                "StackTrace", "ExceptionMsg", "ExceptionType", "PageMark", "PageName", "", "NetType", "UserID",
                "OSType", "ScreenSize", "Latitude", "Longitude", "TotalMemory", "AppChannel", "SDKVersion", "OSVersion",
                "AppVersion", "IMSI", "Brand", "DeviceName", "ScreenResolution", "Operator", "PhoneNum", "Pid", "Imei",
                "Mac", "Apmid", "CreateTime", "", "E189CnUserName", "", "",
                "OperatPath", "LocalIp"});
    }

    /**
     * Returns the value the static block's callback stored.
     */
    public static ag.g getDescriptor() {
        return descriptor;
    }
}
