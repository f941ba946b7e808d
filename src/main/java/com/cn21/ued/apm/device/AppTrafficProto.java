/*
 * Holds one traffic record type: a list of per-app traffic entries, four long fields, two string
 * fields and one nested device-level traffic entry, along with its stream parsing, writing, size,
 * equality and hashing, and a builder for it. Bytes come in through PARSER, which runs the private
 * stream constructor to fill a new record, while code assembles records with
 * TrafficRecordBuilder's setters and merges and then buildPartial or build. Writing goes through
 * a(output), which emits only fields whose presence bit is set, in field-number order. Both types
 * share the static descriptor, the record descriptor and the accessor table set up once in the
 * outer static block. That block must finish before getDescriptor or cC can be used.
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
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the shared descriptor state and the nested record type; it is final and has no
 * instance state.
 */
public final class AppTrafficProto {
    /**
     * Not final because it is assigned inside the anonymous callback below rather than directly in
     * the static block; getDescriptor returns null until that callback has stored a value.
     */
    private static ag.g descriptor;
    /**
     * The first entry of the descriptor's afK() list, read once at class setup and shared by
     * TrafficRecord.getDescriptor and the builder's dV.
     */
    private static final ag.a_2 recordDescriptor;
    /**
     * Built with eight names, one per record field in field-number order 1 to 8, and bound to the
     * record and builder classes only when cC calls j on it.
     */
    private static final ap.f fieldAccessorTable;

    static {
        // Builds the file descriptor from its serialized form and its dependencies.
        final String[] descriptorData = { "", "" };
        // Callback whose only effect is to store the root descriptor it is handed into the static
        // field; it returns null.
        final ag.g.a_2 assigner = new ag.g.a_2() {
            @Override
            public ak b(final ag.g root) {
                AppTrafficProto.descriptor = root;
                return null;
            }
        };
        ag.g.a(descriptorData, new ag.g[] { NetTrafficProto.getDescriptor(), TrafficProto.getDescriptor() }, assigner);
        recordDescriptor = (ag.a_2) getDescriptor().afK().get(0);
        fieldAccessorTable = new ap.f(recordDescriptor, new String[] { "AppTraffic", "StartTime", "EndTime", "OperaTime", "", "UserID", "BootTime", "DeviceTrafficInfo" });
        NetTrafficProto.getDescriptor();
        TrafficProto.getDescriptor();
    }

    /**
     * Returns the value stored by the static block's callback, or null if read before that
     * callback ran.
     */
    public static ag.g getDescriptor() {
        return descriptor;
    }

    /**
     * Immutable record whose field presence lives in bitField0_: bits 0x1 to 0x40 stand for fields
     * 2 to 8. The repeated field 1 has no bit; it counts as present only when its list is
     * non-empty.
     */
    public static final class TrafficRecord extends ap implements TrafficRecordOrBuilder {
        /**
         * Built by the no-arg constructor in the static block below, so every presence bit is
         * clear and every field holds its default.
         */
        private static final TrafficRecord DEFAULT_INSTANCE;
        @Deprecated
        public static final com.google.b.i<TrafficRecord> PARSER;
        /**
         * After the stream constructor or buildPartial, this list is not changed through the
         * record; the record has no method that modifies it.
         */
        private List<NetTrafficProto.TrafficStats2> appTraffics_;
        private long startTime_;
        private long endTime_;
        private long operaTime_;
        /**
         * Holds either a String or a raw ac value read from the stream; getAppName decodes the ac
         * lazily and may cache the String here, and volatile makes that cached reference visible
         * to other threads.
         */
        private volatile Object appName_;
        /**
         * Same String-or-ac handling as appName_, resolved by getUserId.
         */
        private volatile Object userId_;
        private long bootTime_;
        private TrafficProto.TrafficStats2 deviceTrafficInfo_;
        /**
         * -1 means not yet computed and 1 means initialized; isInitialized is the only method that
         * updates it.
         */
        private byte memoizedIsInitialized;
        /**
         * Presence bits for fields 2 to 8: 0x1 startTime, 0x2 endTime, 0x4 operaTime, 0x8 appName,
         * 0x10 userId, 0x20 bootTime, 0x40 deviceTrafficInfo.
         */
        private int bitField0_;

        /**
         * This and the overrides that follow only forward the abstract builder and
         * default-instance methods of the base types to the typed methods further down.
         */
        @Override
        protected com.google.b.c_2.a_2 b(final ap.b_2 parent) {
            return this.newBuilderWithParent(parent);
        }

        @Override
        public com.google.b.c_2.a_2 dN() {
            return this.toBuilder();
        }

        @Override
        public com.google.b.c_2.a_2 dO() {
            return this.createBuilder();
        }

        @Override
        public com.google.b.d.a_2 dP() {
            return this.toBuilder();
        }

        @Override
        public com.google.b.d dQ() {
            return this.getDefaultInstanceForType();
        }

        @Override
        public com.google.b.c_2 dR() {
            return this.getDefaultInstanceForType();
        }

        /**
         * Used only by buildPartial, which assigns every field and the presence bits right after
         * this runs.
         */
        private TrafficRecord(final ap.a_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * The defaults are -1 and "-", not zero or empty, so a getter on an unset field returns -1
         * or "-"; only the has methods tell an unset field from one explicitly set to those
         * values.
         */
        private TrafficRecord() {
            this.memoizedIsInitialized = -1;
            this.appTraffics_ = Collections.emptyList();
            this.startTime_ = -1L;
            this.endTime_ = -1L;
            this.operaTime_ = -1L;
            this.appName_ = "-";
            this.userId_ = "-";
            this.bootTime_ = -1L;
        }

        /**
         * Returns the unknown-field set stored at the end of the stream constructor.
         */
        @Override
        public final t cA() {
            return this.xC;
        }

        // Tags are (field number << 3) | wire type.
        private TrafficRecord(final ad input, final am extensionRegistry) throws ar {
            // Runs the no-arg constructor first so every field absent from the stream keeps its -1
            // or "-" default.
            this();
            // Local bit 0x1 records that appTraffics_ was replaced by a fresh ArrayList during
            // this parse, so it must be wrapped as unmodifiable when parsing ends.
            int mutable_bitField0_ = 0;
            final t.a_2 unknownFields = t.Vl();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // A tag of 0 ends the loop.
                        final int tag = input.Wj();
                        switch (tag) {
                            case 0: {
                                done = true;
                                continue;
                            }
                            // 10 is (1 << 3) | 2, field 1. Each occurrence appends one entry; the
                            // ArrayList is created only on the first, replacing the shared empty
                            // list from the constructor.
                            case 10: {
                                if ((mutable_bitField0_ & 0x1) != 0x1) {
                                    this.appTraffics_ = new ArrayList<NetTrafficProto.TrafficStats2>();
                                    mutable_bitField0_ |= 0x1;
                                }
                                this.appTraffics_.add(input.a(NetTrafficProto.TrafficStats2.PARSER, extensionRegistry));
                                continue;
                            }
                            // 16 is (2 << 3) | 0, field 2. If the tag occurs again, the later
                            // value overwrites the earlier one and the bit stays set.
                            case 16: {
                                this.bitField0_ |= 0x1;
                                this.startTime_ = input.Wl();
                                continue;
                            }
                            // 24 is (3 << 3) | 0, field 3; repeated occurrences overwrite as for
                            // field 2.
                            case 24: {
                                this.bitField0_ |= 0x2;
                                this.endTime_ = input.Wl();
                                continue;
                            }
                            // 32 is (4 << 3) | 0, field 4.
                            case 32: {
                                this.bitField0_ |= 0x4;
                                this.operaTime_ = input.Wl();
                                continue;
                            }
                            // 42 is (5 << 3) | 2, field 5. The raw ac value is stored as read and
                            // turned into a String only when getAppName is called.
                            case 42: {
                                final ac bs = input.Wr();
                                this.bitField0_ |= 0x8;
                                this.appName_ = bs;
                                continue;
                            }
                            // 50 is (6 << 3) | 2, field 6, stored raw like field 5.
                            case 50: {
                                final ac bs = input.Wr();
                                this.bitField0_ |= 0x10;
                                this.userId_ = bs;
                                continue;
                            }
                            // 56 is (7 << 3) | 0, field 7.
                            case 56: {
                                this.bitField0_ |= 0x20;
                                this.bootTime_ = input.Wl();
                                continue;
                            }
                            // 66 is (8 << 3) | 2, field 8. When bit 0x40 shows the field was
                            // already read, the new value is merged into the earlier one through a
                            // builder instead of replacing it.
                            case 66: {
                                TrafficProto.TrafficStats2.Builder subBuilder = null;
                                if ((this.bitField0_ & 0x40) == 0x40) {
                                    subBuilder = this.deviceTrafficInfo_.toBuilder();
                                }
                                this.deviceTrafficInfo_ = input.a(TrafficProto.TrafficStats2.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.deviceTrafficInfo_);
                                    this.deviceTrafficInfo_ = subBuilder.buildPartial();
                                }
                                this.bitField0_ |= 0x40;
                                continue;
                            }
                            // Any other tag is passed to a(...) together with the unknown-field
                            // collector; when it returns false, parsing stops as if the end had
                            // been reached.
                            default: {
                                if (this.a(input, unknownFields, extensionRegistry, tag)) {
                                    continue;
                                }
                                done = true;
                                continue;
                            }
                        }
                    }
                    catch (ar e) {
                        // Hands this partly filled record to g before rethrowing, so the caller
                        // can recover the fields read so far.
                        throw e.g(this);
                    }
                    catch (IOException e2) {
                        // Other I/O failures are wrapped in ar and get the partial record attached
                        // in the same way.
                        throw new ar(e2).g(this);
                    }
                }
                catch (Throwable e) {
                    // These finishing steps run before any failure is rethrown, so the partial
                    // record attached to the exception has its list wrapped and its unknown fields
                    // stored just like a completed one.
                    if ((mutable_bitField0_ & 0x1) == 0x1) {
                        this.appTraffics_ = Collections.unmodifiableList(this.appTraffics_);
                    }
                    this.xC = unknownFields.Vt();
                    this.xQ();
                    throw e;
                }
            }
            // Normal completion runs the same finishing steps as the failure path.
            if ((mutable_bitField0_ & 0x1) == 0x1) {
                this.appTraffics_ = Collections.unmodifiableList(this.appTraffics_);
            }
            this.xC = unknownFields.Vt();
            this.xQ();
        }

        public static final ag.a_2 getDescriptor() {
            return AppTrafficProto.recordDescriptor;
        }

        @Override
        protected ap.f cC() {
            // Binds the shared accessor table to the record and builder classes; the builder's cC
            // makes the same call.
            return AppTrafficProto.fieldAccessorTable.j(TrafficRecord.class, TrafficRecordBuilder.class);
        }

        public List<NetTrafficProto.TrafficStats2> getAppTrafficList() {
            // Returns the record's own list without copying it.
            return this.appTraffics_;
        }

        public int getAppTrafficCount() {
            return this.appTraffics_.size();
        }

        public boolean hasStartTime() {
            // Each has method tests one presence bit; the getters return the stored value whether
            // or not that bit is set.
            return (this.bitField0_ & 0x1) == 0x1;
        }

        public long getStartTime() {
            // Returns -1 when the field was never set, and likewise for the other long getters.
            return this.startTime_;
        }

        public boolean hasEndTime() {
            return (this.bitField0_ & 0x2) == 0x2;
        }

        public long getEndTime() {
            return this.endTime_;
        }

        public boolean hasOperaTime() {
            return (this.bitField0_ & 0x4) == 0x4;
        }

        public long getOperaTime() {
            return this.operaTime_;
        }

        public boolean hasAppName() {
            return (this.bitField0_ & 0x8) == 0x8;
        }

        public String getAppName() {
            // A String is returned directly. An ac is decoded with Wb, and the result replaces the
            // field only when Wc() is true; otherwise every call decodes again.
            final Object ref = this.appName_;
            if (ref instanceof String) {
                return (String)ref;
            }
            final ac bs = (ac)ref;
            final String s = bs.Wb();
            if (bs.Wc()) {
                this.appName_ = s;
            }
            return s;
        }

        public boolean hasUserId() {
            return (this.bitField0_ & 0x10) == 0x10;
        }

        public String getUserId() {
            // Same decode-and-maybe-cache path as getAppName.
            final Object ref = this.userId_;
            if (ref instanceof String) {
                return (String)ref;
            }
            final ac bs = (ac)ref;
            final String s = bs.Wb();
            if (bs.Wc()) {
                this.userId_ = s;
            }
            return s;
        }

        public boolean hasBootTime() {
            return (this.bitField0_ & 0x20) == 0x20;
        }

        public long getBootTime() {
            return this.bootTime_;
        }

        public boolean hasDeviceTrafficInfo() {
            return (this.bitField0_ & 0x40) == 0x40;
        }

        public TrafficProto.TrafficStats2 getDeviceTrafficInfo() {
            // Never returns null: an unset field gives the TrafficStats2 default instance.
            return (this.deviceTrafficInfo_ == null) ? TrafficProto.TrafficStats2.getDefaultInstance() : this.deviceTrafficInfo_;
        }

        @Override
        public final boolean isInitialized() {
            // No field is checked, so the first call stores 1 and every call returns true.
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void a(final ae output) throws IOException {
            // Writes fields in number order 1 to 8 and then the unknown fields; each list entry
            // goes out as its own field-1 occurrence, so an empty list writes nothing.
            for (int i = 0; i < this.appTraffics_.size(); ++i) {
                output.a(1, this.appTraffics_.get(i));
            }
            // Only fields whose bit is set are written, so the -1 and "-" defaults never appear in
            // the output unless they were explicitly set.
            if ((this.bitField0_ & 0x1) == 0x1) {
                output.a(2, this.startTime_);
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                output.a(3, this.endTime_);
            }
            if ((this.bitField0_ & 0x4) == 0x4) {
                output.a(4, this.operaTime_);
            }
            if ((this.bitField0_ & 0x8) == 0x8) {
                ap.a(output, 5, this.appName_);
            }
            if ((this.bitField0_ & 0x10) == 0x10) {
                ap.a(output, 6, this.userId_);
            }
            if ((this.bitField0_ & 0x20) == 0x20) {
                output.a(7, this.bootTime_);
            }
            if ((this.bitField0_ & 0x40) == 0x40) {
                // Goes through the getter, so a null stored value is never passed on.
                output.a(8, this.getDeviceTrafficInfo());
            }
            this.xC.a(output);
        }

        @Override
        public int dG() {
            // The size is cached in re, where -1 means not yet computed. The cache is never
            // cleared, which relies on the record's fields not changing after construction.
            int size = this.re;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Must use the same presence tests, in the same order, as a(output), so that the
            // computed size matches the bytes actually written.
            for (int i = 0; i < this.appTraffics_.size(); ++i) {
                size += ae.c(1, this.appTraffics_.get(i));
            }
            if ((this.bitField0_ & 0x1) == 0x1) {
                size += ae.g(2, this.startTime_);
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                size += ae.g(3, this.endTime_);
            }
            if ((this.bitField0_ & 0x4) == 0x4) {
                size += ae.g(4, this.operaTime_);
            }
            if ((this.bitField0_ & 0x8) == 0x8) {
                size += ap.a(5, this.appName_);
            }
            if ((this.bitField0_ & 0x10) == 0x10) {
                size += ap.a(6, this.userId_);
            }
            if ((this.bitField0_ & 0x20) == 0x20) {
                size += ae.g(7, this.bootTime_);
            }
            if ((this.bitField0_ & 0x40) == 0x40) {
                size += ae.c(8, this.getDeviceTrafficInfo());
            }
            size += this.xC.dG();
            return this.re = size;
        }

        @Override
        public boolean equals(final Object obj) {
            // Any object that is not a TrafficRecord is handed to super.equals.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TrafficRecord)) {
                return super.equals(obj);
            }
            final TrafficRecord other = (TrafficRecord)obj;
            boolean result = true;
            result = (result && this.getAppTrafficList().equals(other.getAppTrafficList()));
            // Presence is compared before values, and values only when present. For example, a
            // record built with setStartTime(-1) differs from the default record even though
            // getStartTime returns -1 for both, because hasStartTime differs.
            result = (result && this.hasStartTime() == other.hasStartTime());
            if (this.hasStartTime()) {
                result = (result && this.getStartTime() == other.getStartTime());
            }
            result = (result && this.hasEndTime() == other.hasEndTime());
            if (this.hasEndTime()) {
                result = (result && this.getEndTime() == other.getEndTime());
            }
            result = (result && this.hasOperaTime() == other.hasOperaTime());
            if (this.hasOperaTime()) {
                result = (result && this.getOperaTime() == other.getOperaTime());
            }
            result = (result && this.hasAppName() == other.hasAppName());
            if (this.hasAppName()) {
                result = (result && this.getAppName().equals(other.getAppName()));
            }
            result = (result && this.hasUserId() == other.hasUserId());
            if (this.hasUserId()) {
                result = (result && this.getUserId().equals(other.getUserId()));
            }
            result = (result && this.hasBootTime() == other.hasBootTime());
            if (this.hasBootTime()) {
                result = (result && this.getBootTime() == other.getBootTime());
            }
            result = (result && this.hasDeviceTrafficInfo() == other.hasDeviceTrafficInfo());
            if (this.hasDeviceTrafficInfo()) {
                result = (result && this.getDeviceTrafficInfo().equals(other.getDeviceTrafficInfo()));
            }
            // Unknown fields must match too, so two records with equal known fields but different
            // unknown fields are not equal.
            result = (result && this.xC.equals(other.xC));
            return result;
        }

        @Override
        public int hashCode() {
            // The hash is cached in rf, where 0 means not yet computed; a hash that happens to
            // work out to 0 is recomputed on every call.
            if (this.rf != 0) {
                return this.rf;
            }
            // Starts from 779 plus the descriptor's hash. Each present field then adds its number
            // times 37 and its value times 53, so only fields that equals compares feed the
            // result, and unequal field numbers spread otherwise equal values apart.
            int hash = 779;
            hash += getDescriptor().hashCode();
            // The list counts only when non-empty, matching equals, where an empty list equals the
            // default empty list.
            if (this.getAppTrafficCount() > 0) {
                hash = hash * 37 + 1;
                hash = hash * 53 + this.getAppTrafficList().hashCode();
            }
            if (this.hasStartTime()) {
                hash = hash * 37 + 2;
                hash = hash * 53 + aq.eh(this.getStartTime());
            }
            if (this.hasEndTime()) {
                hash = hash * 37 + 3;
                hash = hash * 53 + aq.eh(this.getEndTime());
            }
            if (this.hasOperaTime()) {
                hash = hash * 37 + 4;
                hash = hash * 53 + aq.eh(this.getOperaTime());
            }
            if (this.hasAppName()) {
                hash = hash * 37 + 5;
                hash = hash * 53 + this.getAppName().hashCode();
            }
            if (this.hasUserId()) {
                hash = hash * 37 + 6;
                hash = hash * 53 + this.getUserId().hashCode();
            }
            if (this.hasBootTime()) {
                hash = hash * 37 + 7;
                hash = hash * 53 + aq.eh(this.getBootTime());
            }
            if (this.hasDeviceTrafficInfo()) {
                hash = hash * 37 + 8;
                hash = hash * 53 + this.getDeviceTrafficInfo().hashCode();
            }
            hash = hash * 29 + this.xC.hashCode();
            return this.rf = hash;
        }

        public TrafficRecordBuilder createBuilder() {
            return newBuilder();
        }

        public static TrafficRecordBuilder newBuilder() {
            // Starts from the default instance, so toBuilder returns a fresh builder without
            // merging.
            return TrafficRecord.DEFAULT_INSTANCE.toBuilder();
        }

        public TrafficRecordBuilder toBuilder() {
            // The default instance skips the merge, since mergeFrom would return immediately for
            // it anyway.
            return (this == TrafficRecord.DEFAULT_INSTANCE) ? new TrafficRecordBuilder() : new TrafficRecordBuilder().mergeFrom(this);
        }

        protected TrafficRecordBuilder newBuilderWithParent(final ap.b_2 parent) {
            // Creates a builder tied to a parent; reached through the override b near the top of
            // this class.
            return new TrafficRecordBuilder(parent);
        }

        public static TrafficRecord getDefaultInstance() {
            return TrafficRecord.DEFAULT_INSTANCE;
        }

        @Override
        public com.google.b.i<TrafficRecord> dL() {
            return TrafficRecord.PARSER;
        }

        public TrafficRecord getDefaultInstanceForType() {
            return TrafficRecord.DEFAULT_INSTANCE;
        }

        static {
            // Created before PARSER, using the no-arg constructor, so all presence bits are clear.
            DEFAULT_INSTANCE = new TrafficRecord();
            // b forwards to parsePartial, which runs the stream constructor; on failure that
            // constructor throws ar with the partial record attached.
            PARSER = new z() {
                @Override
                public Object b(final ad input, final am extensionRegistry) throws ar {
                    return parsePartial(input, extensionRegistry);
                }

                public TrafficRecord parsePartial(final ad input, final am extensionRegistry) throws ar {
                    return new TrafficRecord(input, extensionRegistry);
                }
            };
        }

        /**
         * Mutable builder for TrafficRecord. Its bitField0_ uses 0x1 to mark that appTraffics_ is
         * an ArrayList owned by this builder, and 0x2 to 0x80 for the presence of fields 2 to 8.
         * Entries for the list, and the nested device value, live either in the plain field or in
         * its field builder, never in both.
         */
        public static final class TrafficRecordBuilder extends ap.a_2 implements TrafficRecordOrBuilder {
            private int bitField0_;
            /**
             * Created only by getAppTrafficsFieldBuilder, which is reached only when
             * TrafficRecord.xX is true; while it is null, entries live in appTraffics_.
             */
            private com.google.b.m<NetTrafficProto.TrafficStats2, NetTrafficProto.TrafficStats2.Builder, NetTrafficProto.TrafficStatsOrBuilder> appTrafficsBuilder_;
            /**
             * Created only by getDeviceTrafficInfoFieldBuilder; while it is null, the value lives
             * in deviceTrafficInfo_, where null means unset.
             */
            private com.google.b.n<TrafficProto.TrafficStats2, TrafficProto.TrafficStats2.Builder, TrafficProto.TrafficStatsOrBuilder> deviceTrafficInfoBuilder_;
            private List<NetTrafficProto.TrafficStats2> appTraffics_;
            private long startTime_;
            private long endTime_;
            private long operaTime_;
            private Object appName_;
            private Object userId_;
            private long bootTime_;
            private TrafficProto.TrafficStats2 deviceTrafficInfo_;

            /**
             * This override and the ones after it only forward the base types' abstract builder
             * methods to the typed methods below.
             */
            @Override
            public com.google.b.a_2.a_3 b(final com.google.b.c_2 other) {
                return this.mergeFromMessage(other);
            }

            @Override
            public ap.a_2 c(final ag.f field, final Object value) {
                return this.addRepeatedField(field, value);
            }

            @Override
            public ap.a_2 c(final t unknownFields) {
                return this.mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 c(final com.google.b.c_2 other) {
                return this.mergeFromMessage(other);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return this.cloneBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 d(final ad input, final am extensionRegistry) throws IOException {
                return this.mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ap.a_2 d(final ag.f field, final Object value) {
                return this.setField(field, value);
            }

            @Override
            public ap.a_2 d(final t unknownFields) {
                return this.setUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.d dQ() {
                return this.getDefaultInstanceForType();
            }

            @Override
            public com.google.b.c_2 dR() {
                return this.getDefaultInstanceForType();
            }

            @Override
            public ap.a_2 dZ() {
                return this.clear();
            }

            @Override
            public com.google.b.a_2.a_3 e(final t unknownFields) {
                return this.mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 e(final ag.f field, final Object value) {
                return this.addRepeatedField(field, value);
            }

            @Override
            public com.google.b.d.a_2 e(final ad input, final am extensionRegistry) throws IOException {
                return this.mergeFromStream(input, extensionRegistry);
            }

            @Override
            public ap.a_2 ea() {
                return this.cloneBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 eb() {
                return this.cloneBuilder();
            }

            @Override
            public com.google.b.c_2 ec() {
                return this.buildPartial();
            }

            @Override
            public com.google.b.c_2 ed() {
                return this.build();
            }

            @Override
            public com.google.b.d ee() {
                return this.build();
            }

            @Override
            public y.a_2 ef() {
                return this.cloneBuilder();
            }

            @Override
            public com.google.b.c_2.a_2 f(final ag.f field, final Object value) {
                return this.setField(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(final t unknownFields) {
                return this.setUnknownFields(unknownFields);
            }

            @Override
            public y.a_2 f(final ad input, final am extensionRegistry) throws IOException {
                return this.mergeFromStream(input, extensionRegistry);
            }

            @Override
            protected ap.f cC() {
                return AppTrafficProto.fieldAccessorTable.j(TrafficRecord.class, TrafficRecordBuilder.class);
            }

            /**
             * Starts from the same defaults as the record's no-arg constructor, so building right
             * away gives a record with all bits clear.
             */
            private TrafficRecordBuilder() {
                this.appTraffics_ = Collections.emptyList();
                this.startTime_ = -1L;
                this.endTime_ = -1L;
                this.operaTime_ = -1L;
                this.appName_ = "-";
                this.userId_ = "-";
                this.bootTime_ = -1L;
                this.deviceTrafficInfo_ = null;
                this.maybeForceBuilderInitialization();
            }

            /**
             * Same defaults, but tied to a parent for builders created through
             * newBuilderWithParent.
             */
            private TrafficRecordBuilder(final ap.b_2 parent) {
                super(parent);
                this.appTraffics_ = Collections.emptyList();
                this.startTime_ = -1L;
                this.endTime_ = -1L;
                this.operaTime_ = -1L;
                this.appName_ = "-";
                this.userId_ = "-";
                this.bootTime_ = -1L;
                this.deviceTrafficInfo_ = null;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // When xX is true, both field builders are created at once, which moves the list
                // and the nested value out of the plain fields.
                if (TrafficRecord.xX) {
                    this.getAppTrafficsFieldBuilder();
                    this.getDeviceTrafficInfoFieldBuilder();
                }
            }

            public TrafficRecordBuilder clear() {
                // Calls the base clear first, then resets each value to its default and clears its
                // bit: 0xFFFFFFFE clears 0x1, 0xFFFFFFFD clears 0x2, and so on up to 0xFFFFFF7F,
                // which clears 0x80.
                super.dZ();
                // With a field builder present, it is cleared in place rather than dropped, so
                // later calls keep using it.
                if (this.appTrafficsBuilder_ == null) {
                    this.appTraffics_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                }
                else {
                    this.appTrafficsBuilder_.clear();
                }
                this.startTime_ = -1L;
                this.bitField0_ &= 0xFFFFFFFD;
                this.endTime_ = -1L;
                this.bitField0_ &= 0xFFFFFFFB;
                this.operaTime_ = -1L;
                this.bitField0_ &= 0xFFFFFFF7;
                this.appName_ = "-";
                this.bitField0_ &= 0xFFFFFFEF;
                this.userId_ = "-";
                this.bitField0_ &= 0xFFFFFFDF;
                this.bootTime_ = -1L;
                this.bitField0_ &= 0xFFFFFFBF;
                if (this.deviceTrafficInfoBuilder_ == null) {
                    this.deviceTrafficInfo_ = null;
                }
                else {
                    this.deviceTrafficInfoBuilder_.UU();
                }
                this.bitField0_ &= 0xFFFFFF7F;
                return this;
            }

            @Override
            public ag.a_2 dV() {
                return AppTrafficProto.recordDescriptor;
            }

            public TrafficRecord getDefaultInstanceForType() {
                return TrafficRecord.getDefaultInstance();
            }

            public TrafficRecord build() {
                // Builds first and then checks isInitialized; when the check fails, the value
                // returned by r(result) is thrown.
                final TrafficRecord result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw r(result);
                }
                return result;
            }

            // Builder bit 0 marks a mutable list, so field bits sit one place higher than in the message.
            public TrafficRecord buildPartial() {
                final TrafficRecord result = new TrafficRecord(this);
                final int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                // A builder-owned list is wrapped as unmodifiable, and bit 0x1 is cleared, so the
                // builder and the record share the wrapped list. A later add then goes through
                // ensureAppTrafficsIsMutable, which copies it instead of changing the record.
                if (this.appTrafficsBuilder_ == null) {
                    if ((this.bitField0_ & 0x1) == 0x1) {
                        this.appTraffics_ = Collections.unmodifiableList(this.appTraffics_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.appTraffics_ = this.appTraffics_;
                }
                else {
                    result.appTraffics_ = this.appTrafficsBuilder_.UN();
                }
                // Each builder bit moves one place down: builder 0x2 for startTime becomes record
                // 0x1, and builder 0x80 for deviceTrafficInfo becomes 0x40. Values are copied
                // whether or not their bit is set, so unset fields carry their defaults.
                if ((from_bitField0_ & 0x2) == 0x2) {
                    to_bitField0_ |= 0x1;
                }
                result.startTime_ = this.startTime_;
                if ((from_bitField0_ & 0x4) == 0x4) {
                    to_bitField0_ |= 0x2;
                }
                result.endTime_ = this.endTime_;
                if ((from_bitField0_ & 0x8) == 0x8) {
                    to_bitField0_ |= 0x4;
                }
                result.operaTime_ = this.operaTime_;
                if ((from_bitField0_ & 0x10) == 0x10) {
                    to_bitField0_ |= 0x8;
                }
                result.appName_ = this.appName_;
                if ((from_bitField0_ & 0x20) == 0x20) {
                    to_bitField0_ |= 0x10;
                }
                result.userId_ = this.userId_;
                if ((from_bitField0_ & 0x40) == 0x40) {
                    to_bitField0_ |= 0x20;
                }
                result.bootTime_ = this.bootTime_;
                if ((from_bitField0_ & 0x80) == 0x80) {
                    to_bitField0_ |= 0x40;
                }
                // Without a field builder, the stored value is copied even when it is null; the
                // record's getter turns null into the default instance.
                if (this.deviceTrafficInfoBuilder_ == null) {
                    result.deviceTrafficInfo_ = this.deviceTrafficInfo_;
                }
                else {
                    result.deviceTrafficInfo_ = this.deviceTrafficInfoBuilder_.UR();
                }
                result.bitField0_ = to_bitField0_;
                // Called after the result is fully assigned.
                this.xR();
                return result;
            }

            public TrafficRecordBuilder cloneBuilder() {
                return (TrafficRecordBuilder)super.ea();
            }

            public TrafficRecordBuilder setField(final ag.f field, final Object value) {
                return (TrafficRecordBuilder)super.d(field, value);
            }

            public TrafficRecordBuilder addRepeatedField(final ag.f field, final Object value) {
                return (TrafficRecordBuilder)super.c(field, value);
            }

            public TrafficRecordBuilder mergeFromMessage(final com.google.b.c_2 other) {
                // A TrafficRecord takes the typed merge below; any other message type goes to the
                // base class's b.
                if (other instanceof TrafficRecord) {
                    return this.mergeFrom((TrafficRecord)other);
                }
                super.b(other);
                return this;
            }

            public TrafficRecordBuilder mergeFrom(final TrafficRecord other) {
                // The default instance has nothing set, so merging it changes nothing.
                if (other == TrafficRecord.getDefaultInstance()) {
                    return this;
                }
                if (this.appTrafficsBuilder_ == null) {
                    // When this builder's list is empty, it adopts the other record's list without
                    // copying and clears bit 0x1, so any later change copies it first. Otherwise
                    // it copies its own list if needed and appends the other's entries after its
                    // own.
                    if (!other.appTraffics_.isEmpty()) {
                        if (this.appTraffics_.isEmpty()) {
                            this.appTraffics_ = other.appTraffics_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        }
                        else {
                            this.ensureAppTrafficsIsMutable();
                            this.appTraffics_.addAll(other.appTraffics_);
                        }
                        this.onChanged();
                    }
                }
                else if (!other.appTraffics_.isEmpty()) {
                    // An empty field builder is disposed through nz and replaced by the other
                    // record's list. A new field builder is then created only when xX is true,
                    // which moves that list into it.
                    if (this.appTrafficsBuilder_.isEmpty()) {
                        this.appTrafficsBuilder_.nz();
                        this.appTrafficsBuilder_ = null;
                        this.appTraffics_ = other.appTraffics_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this.appTrafficsBuilder_ = (TrafficRecord.xX ? this.getAppTrafficsFieldBuilder() : null);
                    }
                    else {
                        this.appTrafficsBuilder_.v(other.appTraffics_);
                    }
                }
                // Scalar fields are taken only when the other record has them, overwriting what
                // this builder holds; unset fields in the other record leave this builder's values
                // alone.
                if (other.hasStartTime()) {
                    this.setStartTime(other.getStartTime());
                }
                if (other.hasEndTime()) {
                    this.setEndTime(other.getEndTime());
                }
                if (other.hasOperaTime()) {
                    this.setOperaTime(other.getOperaTime());
                }
                if (other.hasAppName()) {
                    // The raw field object is copied rather than the getter result, so an
                    // undecoded ac value stays undecoded.
                    this.bitField0_ |= 0x10;
                    this.appName_ = other.appName_;
                    this.onChanged();
                }
                if (other.hasUserId()) {
                    this.bitField0_ |= 0x20;
                    this.userId_ = other.userId_;
                    this.onChanged();
                }
                if (other.hasBootTime()) {
                    this.setBootTime(other.getBootTime());
                }
                if (other.hasDeviceTrafficInfo()) {
                    // The nested value is merged into any existing one rather than replacing it.
                    this.mergeDeviceTrafficInfo(other.getDeviceTrafficInfo());
                }
                this.mergeUnknownFields(other.xC);
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder mergeFromStream(final ad input, final am extensionRegistry) throws IOException {
                TrafficRecord parsedMessage = null;
                try {
                    // If parsing throws ar, the partial record taken from e.ago() is still merged
                    // by the finally block before e.agp() propagates, so fields read before the
                    // failure end up in this builder.
                    parsedMessage = TrafficRecord.PARSER.b(input, extensionRegistry);
                }
                catch (ar e) {
                    parsedMessage = (TrafficRecord)e.ago();
                    throw e.agp();
                }
                finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private void ensureAppTrafficsIsMutable() {
                // Copies whenever bit 0x1 is clear. That covers the shared empty list from the
                // constructor and any list adopted from a record or taken over by buildPartial.
                if ((this.bitField0_ & 0x1) != 0x1) {
                    this.appTraffics_ = new ArrayList<NetTrafficProto.TrafficStats2>(this.appTraffics_);
                    this.bitField0_ |= 0x1;
                }
            }

            public TrafficRecordBuilder addAllAppTraffic(final Iterable<? extends NetTrafficProto.TrafficStats2> values) {
                // Without a field builder, the list is made builder-owned and the values are
                // appended to it through y.a_2.a; otherwise they go to the field builder's v.
                if (this.appTrafficsBuilder_ == null) {
                    this.ensureAppTrafficsIsMutable();
                    y.a_2.a(values, this.appTraffics_);
                    this.onChanged();
                }
                else {
                    this.appTrafficsBuilder_.v(values);
                }
                return this;
            }

            private com.google.b.m<NetTrafficProto.TrafficStats2, NetTrafficProto.TrafficStats2.Builder, NetTrafficProto.TrafficStatsOrBuilder> getAppTrafficsFieldBuilder() {
                if (this.appTrafficsBuilder_ == null) {
                    // The field builder receives the current list and whether this builder owns
                    // it, and appTraffics_ is then set to null so the entries live in one place
                    // only.
                    this.appTrafficsBuilder_ = new com.google.b.m<NetTrafficProto.TrafficStats2, NetTrafficProto.TrafficStats2.Builder, NetTrafficProto.TrafficStatsOrBuilder>(this.appTraffics_, ((this.bitField0_ & 0x1) == 0x1), this.xU(), this.xS());
                    this.appTraffics_ = null;
                }
                return this.appTrafficsBuilder_;
            }

            public TrafficRecordBuilder setStartTime(final long value) {
                // No value is checked, so explicitly setting -1 marks the field present even
                // though it equals the default. The other long setters behave the same way.
                this.bitField0_ |= 0x2;
                this.startTime_ = value;
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder setEndTime(final long value) {
                this.bitField0_ |= 0x4;
                this.endTime_ = value;
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder setOperaTime(final long value) {
                this.bitField0_ |= 0x8;
                this.operaTime_ = value;
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder setAppName(final String value) {
                // Null is rejected before the bit is set, so a failed call leaves the builder
                // unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x10;
                this.appName_ = value;
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder setUserId(final String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x20;
                this.userId_ = value;
                this.onChanged();
                return this;
            }

            public TrafficRecordBuilder setBootTime(final long value) {
                this.bitField0_ |= 0x40;
                this.bootTime_ = value;
                this.onChanged();
                return this;
            }

            public TrafficProto.TrafficStats2 getDeviceTrafficInfo() {
                // Never returns null: with no field builder, an unset value gives the
                // TrafficStats2 default instance.
                if (this.deviceTrafficInfoBuilder_ == null) {
                    return (this.deviceTrafficInfo_ == null) ? TrafficProto.TrafficStats2.getDefaultInstance() : this.deviceTrafficInfo_;
                }
                return this.deviceTrafficInfoBuilder_.UQ();
            }

            public TrafficRecordBuilder setDeviceTrafficInfo(final TrafficProto.TrafficStats2 value) {
                // Null is rejected only when no field builder exists; with one, the value goes to
                // its b method instead.
                if (this.deviceTrafficInfoBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.deviceTrafficInfo_ = value;
                    this.onChanged();
                }
                else {
                    this.deviceTrafficInfoBuilder_.b(value);
                }
                this.bitField0_ |= 0x80;
                return this;
            }

            public TrafficRecordBuilder mergeDeviceTrafficInfo(final TrafficProto.TrafficStats2 value) {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    // Combines the two values only when a real, non-default value is already held.
                    // Otherwise, as on a fresh builder, the incoming value is stored as is.
                    if ((this.bitField0_ & 0x80) == 0x80 && this.deviceTrafficInfo_ != null && this.deviceTrafficInfo_ != TrafficProto.TrafficStats2.getDefaultInstance()) {
                        this.deviceTrafficInfo_ = TrafficProto.TrafficStats2.newBuilderFrom(this.deviceTrafficInfo_).mergeFrom(value).buildPartial();
                    }
                    else {
                        this.deviceTrafficInfo_ = value;
                    }
                    this.onChanged();
                }
                else {
                    this.deviceTrafficInfoBuilder_.c(value);
                }
                this.bitField0_ |= 0x80;
                return this;
            }

            private com.google.b.n<TrafficProto.TrafficStats2, TrafficProto.TrafficStats2.Builder, TrafficProto.TrafficStatsOrBuilder> getDeviceTrafficInfoFieldBuilder() {
                if (this.deviceTrafficInfoBuilder_ == null) {
                    // Seeded with getDeviceTrafficInfo(), so an unset field starts from the
                    // default instance; the plain field is then set to null so the value lives
                    // only in the field builder.
                    this.deviceTrafficInfoBuilder_ = new com.google.b.n<TrafficProto.TrafficStats2, TrafficProto.TrafficStats2.Builder, TrafficProto.TrafficStatsOrBuilder>(this.getDeviceTrafficInfo(), this.xU(), this.xS());
                    this.deviceTrafficInfo_ = null;
                }
                return this.deviceTrafficInfoBuilder_;
            }

            public final TrafficRecordBuilder setUnknownFields(final t unknownFields) {
                return (TrafficRecordBuilder)super.d(unknownFields);
            }

            public final TrafficRecordBuilder mergeUnknownFields(final t unknownFields) {
                return (TrafficRecordBuilder)super.c(unknownFields);
            }

            @Override
            public final boolean isInitialized() {
                // Always true, the same result as the record's isInitialized.
                return true;
            }
        }
    }

    /**
     * Has no members of its own; both the record and its builder implement it.
     */
    public interface TrafficRecordOrBuilder extends com.google.b.f {
    }
}
