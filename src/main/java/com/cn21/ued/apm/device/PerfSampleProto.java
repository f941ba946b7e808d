/*
 * Defines one message type that holds a single performance sample: a long at field 1, four doubles
 * at fields 2 to 5, and six text fields at fields 6 to 11, each with its own presence bit. Data
 * enters in one of two ways. Builder setters set a bit and a value, and the parsing constructor
 * reached through PARSER reads tagged input; buildPartial then copies a builder's values and bits
 * into a new PerfSample. Serialization, size, equals and hashCode all consult the presence bits,
 * so they skip a field whose bit is clear even though its getter still returns the default -1 or
 * "-". The static initializer must finish before any descriptor or accessor-table lookup, because
 * messageDescriptor and fieldAccessorTable are assigned only there.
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

public final class PerfSampleProto {
    /**
     * Descriptor of the single message type, taken in the static block as the first message of
     * descriptor; PerfSample.getDescriptor and Builder.dV both hand out this object.
     */
    private static final ag.a_2 messageDescriptor;
    /**
     * Built once in the static block from messageDescriptor and the eleven field names; cC on both
     * PerfSample and Builder passes it the two concrete classes through j.
     */
    private static final ap.f fieldAccessorTable;
    /**
     * Assigned only from inside the assigner callback in the static block, so it cannot be final;
     * messageDescriptor is read from it right after ag.g.a returns.
     */
    private static ag.g descriptor;

    /**
     * Adds nothing to com.google.b.f; PerfSample and its Builder both implement it, so either can
     * be passed where this type is expected.
     */
    public interface PerfSampleOrBuilder extends com.google.b.f {
    }

    /**
     * Each instance records in bitField0 which of its eleven fields were present; values of absent
     * fields are still stored, but serialization, equality and hashing ignore them.
     */
    public static final class PerfSample extends ap implements PerfSampleOrBuilder {
        /**
         * Its b forwards to parseMessage, which runs the private parsing constructor; dL returns
         * this parser and Builder.mergeFrom(ad, am) parses through it.
         */
        @Deprecated
        public static final com.google.b.i<PerfSample> PARSER = new z() {
            @Override
            public Object b(ad input, am extensionRegistry) throws ar {
                return parseMessage(input, extensionRegistry);
            }

            public PerfSample parseMessage(ad input, am extensionRegistry) throws ar {
                return new PerfSample(input, extensionRegistry);
            }
        };
        /**
         * Made with the no-argument constructor, so every field holds its default and bitField0
         * stays zero; mergeFrom and toBuilder compare against this exact instance by reference.
         */
        private static final PerfSample defaultInstance = new PerfSample();
        /**
         * Bit n-1 marks field n as present, from 1 for operaTime up to 1024 for extra; a sample
         * with only pageName (64) and userId (256) set holds 320.
         */
        private int bitField0;
        /**
         * operaTime is field 1 and the only integer field; the four doubles that follow are fields
         * 2 to 5 in declaration order.
         */
        private long operaTime;
        private double totalCpu;
        private double processCpu;
        private double processMemory;
        private double freeMemory;
        /**
         * Each text field holds either a String or the ac value read from input; volatile makes a
         * getter's String replacement visible to other threads.
         */
        private volatile Object pageMark;
        private volatile Object pageName;
        private volatile Object netType;
        private volatile Object userId;
        private volatile Object tagXY;
        private volatile Object extra;
        /**
         * -1 means not yet computed; isInitialized is the only writer and only ever stores 1.
         */
        private byte memoizedIsInitialized = (byte) -1;

        /**
         * Setters mark the presence bit and store the value, buildPartial snapshots both into a
         * new PerfSample, and clear restores every field to the same defaults the message uses.
         */
        public static final class Builder extends ap.a_2 implements PerfSampleOrBuilder {
            /**
             * Same bit layout as PerfSample.bitField0; buildPartial rebuilds the result's bits
             * from this one bit by bit.
             */
            private int bitField0;
            /**
             * These defaults, -1 and "-", match the message's no-argument constructor, so on a
             * built sample the getter of any field that was never set returns them.
             */
            private long operaTime = -1;
            private double totalCpu = -1.0d;
            private double processCpu = -1.0d;
            private double processMemory = -1.0d;
            private double freeMemory = -1.0d;
            private Object pageMark = "-";
            private Object pageName = "-";
            private Object netType = "-";
            private Object userId = "-";
            private Object tagXY = "-";
            private Object extra = "-";

            /**
             * This override and the other short-named ones below, down to f(ad, am), only forward
             * to the named builder methods, returning this builder under the wider parent types.
             */
            @Override
            public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
                return mergeFrom(other);
            }

            @Override
            public ap.a_2 c(ag.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public ap.a_2 c(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
                return mergeFrom(other);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return cloneBuilder();
            }

            @Override
            public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public ap.a_2 d(ag.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public ap.a_2 d(t unknownFields) {
                return setUnknownFields(unknownFields);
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
             * Forwarding to clear does not loop, because clear calls super.dZ(), which is the
             * parent's version and not this override.
             */
            @Override
            public ap.a_2 dZ() {
                return clear();
            }

            @Override
            public com.google.b.a_2.a_3 e(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 e(ag.f field, Object value) {
                return addRepeatedField(field, value);
            }

            @Override
            public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            /**
             * cloneBuilder in turn calls super.ea(), so this pair also ends in the parent's copy
             * rather than recursing.
             */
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
            public com.google.b.c_2.a_2 f(ag.f field, Object value) {
                return setField(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public y.a_2 f(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            /**
             * Gives fieldAccessorTable the two concrete classes; PerfSample.cC makes exactly the
             * same call.
             */
            @Override
            protected ap.f cC() {
                return PerfSampleProto.fieldAccessorTable.j(PerfSample.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(ap.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ap.xX) {
                }
            }

            /**
             * Resets the parent state first, then pairs each default with clearing that field's
             * bit. Each mask is the bit's complement: -2 is ~1 and clears only operaTime's bit,
             * and -33 is ~32 for pageMark.
             */
            public Builder clear() {
                super.dZ();
                this.operaTime = -1;
                this.bitField0 &= -2;
                this.totalCpu = -1.0d;
                this.bitField0 &= -3;
                this.processCpu = -1.0d;
                this.bitField0 &= -5;
                this.processMemory = -1.0d;
                this.bitField0 &= -9;
                this.freeMemory = -1.0d;
                this.bitField0 &= -17;
                this.pageMark = "-";
                this.bitField0 &= -33;
                this.pageName = "-";
                this.bitField0 &= -65;
                this.netType = "-";
                this.bitField0 &= -129;
                this.userId = "-";
                this.bitField0 &= -257;
                this.tagXY = "-";
                this.bitField0 &= -513;
                this.extra = "-";
                this.bitField0 &= -1025;
                return this;
            }

            @Override
            public ag.a_2 dV() {
                return PerfSampleProto.messageDescriptor;
            }

            public PerfSample getDefaultInstanceForType() {
                return PerfSample.getDefaultInstance();
            }

            /**
             * PerfSample.isInitialized always ends by returning true, so build returns the
             * buildPartial result as is.
             */
            public PerfSample build() {
                PerfSample result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw r(result);
            }

            /**
             * Copies all eleven values unconditionally but rebuilds the presence bits separately
             * in i, so a default value carried over stays marked absent.
             */
            public PerfSample buildPartial() {
                // i starts at 1 and is set to 0 when operaTime's bit is clear; each later bit is
                // OR-ed in only if the builder has it, so builder bits 1|32 give result bits 33.
                int i = 1;
                PerfSample result = new PerfSample(this);
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 1) != 1) {
                    i = 0;
                }
                result.operaTime = this.operaTime;
                if ((from_bitField0_ & 2) == 2) {
                    i |= 2;
                }
                result.totalCpu = this.totalCpu;
                if ((from_bitField0_ & 4) == 4) {
                    i |= 4;
                }
                result.processCpu = this.processCpu;
                if ((from_bitField0_ & 8) == 8) {
                    i |= 8;
                }
                result.processMemory = this.processMemory;
                if ((from_bitField0_ & 16) == 16) {
                    i |= 16;
                }
                result.freeMemory = this.freeMemory;
                if ((from_bitField0_ & 32) == 32) {
                    i |= 32;
                }
                result.pageMark = this.pageMark;
                if ((from_bitField0_ & 64) == 64) {
                    i |= 64;
                }
                result.pageName = this.pageName;
                if ((from_bitField0_ & 128) == 128) {
                    i |= 128;
                }
                result.netType = this.netType;
                if ((from_bitField0_ & 256) == 256) {
                    i |= 256;
                }
                result.userId = this.userId;
                if ((from_bitField0_ & 512) == 512) {
                    i |= 512;
                }
                result.tagXY = this.tagXY;
                if ((from_bitField0_ & 1024) == 1024) {
                    i |= 1024;
                }
                result.extra = this.extra;
                result.bitField0 = i;
                xR();
                return result;
            }

            /**
             * The cast assumes super.ea() produces an instance of this Builder class.
             */
            public Builder cloneBuilder() {
                return (Builder) super.ea();
            }

            public Builder setField(ag.f field, Object value) {
                return (Builder) super.d(field, value);
            }

            public Builder addRepeatedField(ag.f field, Object value) {
                return (Builder) super.c(field, value);
            }

            /**
             * A PerfSample takes the typed path below; any other message goes to the parent's
             * generic super.b merge.
             */
            public Builder mergeFrom(com.google.b.c_2 other) {
                if (other instanceof PerfSample) {
                    return mergeFrom((PerfSample) other);
                }
                super.b(other);
                return this;
            }

            /**
             * Overwrites only the fields that are present in other, so fields absent there never
             * clear values already set here. Merging the default instance returns at once, since
             * none of its bits are set.
             */
            public Builder mergeFrom(PerfSample other) {
                if (other == PerfSample.getDefaultInstance()) {
                    return this;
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
                // Text fields are copied as the stored reference, String or ac, without
                // conversion, and their bit updates and onChanged calls are done inline because
                // the builder has no text setters.
                if (other.hasPageMark()) {
                    this.bitField0 |= 32;
                    this.pageMark = other.pageMark;
                    onChanged();
                }
                if (other.hasPageName()) {
                    this.bitField0 |= 64;
                    this.pageName = other.pageName;
                    onChanged();
                }
                if (other.hasNetType()) {
                    this.bitField0 |= 128;
                    this.netType = other.netType;
                    onChanged();
                }
                if (other.hasUserId()) {
                    this.bitField0 |= 256;
                    this.userId = other.userId;
                    onChanged();
                }
                if (other.hasTagXY()) {
                    this.bitField0 |= 512;
                    this.tagXY = other.tagXY;
                    onChanged();
                }
                if (other.hasExtra()) {
                    this.bitField0 |= 1024;
                    this.extra = other.extra;
                    onChanged();
                }
                // other.xC is merged as well, so whatever the parsing constructor gathered in its
                // unknownFields builder carries over to this builder.
                mergeUnknownFields(other.xC);
                onChanged();
                return this;
            }

            /**
             * Parses a whole message first and then merges it, so fields already set here are
             * replaced only where the parsed message marks them present.
             */
            public Builder mergeFrom(ad input, am extensionRegistry) throws IOException {
                PerfSample parsedMessage = null;
                try {
                    parsedMessage = PerfSample.PARSER.b(input, extensionRegistry);
                } catch (ar e) {
                    // keep whatever was read before the failure
                    parsedMessage = (PerfSample) e.ago();
                    throw e.agp();
                } finally {
                    // Runs on both paths: it merges either the full message or the partial one
                    // taken from the exception, and the rethrow from the catch still propagates
                    // afterwards; if parsedMessage stays null, nothing is merged.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Each setter ORs its bit in before storing, so a second call just overwrites the
             * value; the bits run 1, 2, 4, 8 and 16 for operaTime through freeMemory.
             */
            public Builder setOperaTime(long value) {
                this.bitField0 |= 1;
                this.operaTime = value;
                onChanged();
                return this;
            }

            public Builder setTotalCpu(double value) {
                this.bitField0 |= 2;
                this.totalCpu = value;
                onChanged();
                return this;
            }

            public Builder setProcessCpu(double value) {
                this.bitField0 |= 4;
                this.processCpu = value;
                onChanged();
                return this;
            }

            public Builder setProcessMemory(double value) {
                this.bitField0 |= 8;
                this.processMemory = value;
                onChanged();
                return this;
            }

            public Builder setFreeMemory(double value) {
                this.bitField0 |= 16;
                this.freeMemory = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(t unknownFields) {
                return (Builder) super.d(unknownFields);
            }

            public final Builder mergeUnknownFields(t unknownFields) {
                return (Builder) super.c(unknownFields);
            }

            /**
             * No field is required, so any builder state passes this check.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }
        }

        /**
         * These short-named overrides only forward to newBuilderForType, toBuilder,
         * newBuilderForThis and getDefaultInstanceForType.
         */
        @Override
        protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public com.google.b.c_2.a_2 dN() {
            return toBuilder();
        }

        @Override
        public com.google.b.c_2.a_2 dO() {
            return newBuilderForThis();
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
         * Used by buildPartial, which assigns every field and the bits afterwards, so this
         * constructor sets no defaults of its own.
         */
        private PerfSample(ap.a_2<?> builder) {
            super(builder);
        }

        /**
         * Sets the sentinel defaults; it serves defaultInstance and is the first step of parsing,
         * so fields missing from the input keep -1 or "-".
         */
        private PerfSample() {
            this.operaTime = -1;
            this.totalCpu = -1.0d;
            this.processCpu = -1.0d;
            this.processMemory = -1.0d;
            this.freeMemory = -1.0d;
            this.pageMark = "-";
            this.pageName = "-";
            this.netType = "-";
            this.userId = "-";
            this.tagXY = "-";
            this.extra = "-";
        }

        @Override
        public final t cA() {
            return this.xC;
        }

        /**
         * Reads tags until it meets tag 0 or a returns false for an unmatched tag. Each matched
         * tag sets its presence bit and value, and a repeated tag overwrites the earlier value.
         */
        private PerfSample(ad input, am extensionRegistry) throws ar {
            this();
            t.a_2 unknownFields = t.Vl();
            boolean done = false;
            try {
                while (!done) {
                    // Tags follow the protocol-buffer encoding, field number shifted left three
                    // bits plus wire type: 8 is field 1 with wire type 0, 17 is field 2 with wire
                    // type 1, and 50 is field 6 with wire type 2.
                    int tag = input.Wj();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.operaTime = input.Wl();
                            break;
                        case 17:
                            this.bitField0 |= 2;
                            this.totalCpu = input.readDouble();
                            break;
                        case 25:
                            this.bitField0 |= 4;
                            this.processCpu = input.readDouble();
                            break;
                        case 33:
                            this.bitField0 |= 8;
                            this.processMemory = input.readDouble();
                            break;
                        case 41:
                            this.bitField0 |= 16;
                            this.freeMemory = input.readDouble();
                            break;
                        // The text fields keep the ac value exactly as read; conversion to String
                        // waits until the matching getter is first called.
                        case 50: {
                            ac bs = input.Wr();
                            this.bitField0 |= 32;
                            this.pageMark = bs;
                            break;
                        }
                        case 58: {
                            ac bs = input.Wr();
                            this.bitField0 |= 64;
                            this.pageName = bs;
                            break;
                        }
                        case 66: {
                            ac bs = input.Wr();
                            this.bitField0 |= 128;
                            this.netType = bs;
                            break;
                        }
                        case 74: {
                            ac bs = input.Wr();
                            this.bitField0 |= 256;
                            this.userId = bs;
                            break;
                        }
                        case 82: {
                            ac bs = input.Wr();
                            this.bitField0 |= 512;
                            this.tagXY = bs;
                            break;
                        }
                        case 90: {
                            ac bs = input.Wr();
                            this.bitField0 |= 1024;
                            this.extra = bs;
                            break;
                        }
                        // Any other tag goes to a, together with the unknownFields builder; a
                        // false result stops reading.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (ar e) {
                // Both failure paths pass this partly filled sample to g on the exception that is
                // thrown, and an IOException is first wrapped in a new ar.
                throw e.g(this);
            } catch (IOException e2) {
                throw new ar(e2).g(this);
            } finally {
                // Runs on success and on failure, so xC is set from unknownFields and xQ() runs
                // even when an exception escapes.
                this.xC = unknownFields.Vt();
                xQ();
            }
        }

        /**
         * Returns the message-level descriptor, the same object the Builder returns from dV.
         */
        public static final ag.a_2 getDescriptor() {
            return PerfSampleProto.messageDescriptor;
        }

        @Override
        protected ap.f cC() {
            return PerfSampleProto.fieldAccessorTable.j(PerfSample.class, Builder.class);
        }

        /**
         * Each presence test reads one bit; the matching getter returns the stored value whether
         * or not the bit is set, which is -1 for an absent number field.
         */
        public boolean hasOperaTime() {
            return (this.bitField0 & 1) == 1;
        }

        public long getOperaTime() {
            return this.operaTime;
        }

        public boolean hasTotalCpu() {
            return (this.bitField0 & 2) == 2;
        }

        public double getTotalCpu() {
            return this.totalCpu;
        }

        public boolean hasProcessCpu() {
            return (this.bitField0 & 4) == 4;
        }

        public double getProcessCpu() {
            return this.processCpu;
        }

        public boolean hasProcessMemory() {
            return (this.bitField0 & 8) == 8;
        }

        public double getProcessMemory() {
            return this.processMemory;
        }

        public boolean hasFreeMemory() {
            return (this.bitField0 & 16) == 16;
        }

        public double getFreeMemory() {
            return this.freeMemory;
        }

        public boolean hasPageMark() {
            return (this.bitField0 & 32) == 32;
        }

        /**
         * Once a String is cached, later calls return it directly. Otherwise the stored ac is
         * converted with Wb(), and the String replaces it only when Wc() is true, so an ac for
         * which Wc() is false is converted again on every call. The other five text getters repeat
         * this pattern.
         */
        public String getPageMark() {
            String str;
            Object ref = this.pageMark;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.pageMark = s;
                }
                str = s;
            }
            return str;
        }

        public boolean hasPageName() {
            return (this.bitField0 & 64) == 64;
        }

        public String getPageName() {
            String str;
            Object ref = this.pageName;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.pageName = s;
                }
                str = s;
            }
            return str;
        }

        public boolean hasNetType() {
            return (this.bitField0 & 128) == 128;
        }

        public String getNetType() {
            String str;
            Object ref = this.netType;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.netType = s;
                }
                str = s;
            }
            return str;
        }

        public boolean hasUserId() {
            return (this.bitField0 & 256) == 256;
        }

        public String getUserId() {
            String str;
            Object ref = this.userId;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.userId = s;
                }
                str = s;
            }
            return str;
        }

        public boolean hasTagXY() {
            return (this.bitField0 & 512) == 512;
        }

        public String getTagXY() {
            String str;
            Object ref = this.tagXY;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.tagXY = s;
                }
                str = s;
            }
            return str;
        }

        public boolean hasExtra() {
            return (this.bitField0 & 1024) == 1024;
        }

        public String getExtra() {
            String str;
            Object ref = this.extra;
            if (ref instanceof String) {
                str = (String) ref;
            } else {
                ac bs = (ac) ref;
                String s = bs.Wb();
                if (bs.Wc()) {
                    this.extra = s;
                }
                str = s;
            }
            return str;
        }

        /**
         * memoizedIsInitialized starts at -1 and this method is its only writer, storing just 1,
         * so the result is always true.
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
         * Writes the present fields in field-number order 1 to 11, with the text fields going
         * through ap.a so that the stored Object, String or ac, can be passed as is; xC is written
         * last.
         */
        @Override
        public void a(ae output) throws IOException {
            if ((this.bitField0 & 1) == 1) {
                output.a(1, this.operaTime);
            }
            if ((this.bitField0 & 2) == 2) {
                output.a(2, this.totalCpu);
            }
            if ((this.bitField0 & 4) == 4) {
                output.a(3, this.processCpu);
            }
            if ((this.bitField0 & 8) == 8) {
                output.a(4, this.processMemory);
            }
            if ((this.bitField0 & 16) == 16) {
                output.a(5, this.freeMemory);
            }
            if ((this.bitField0 & 32) == 32) {
                ap.a(output, 6, this.pageMark);
            }
            if ((this.bitField0 & 64) == 64) {
                ap.a(output, 7, this.pageName);
            }
            if ((this.bitField0 & 128) == 128) {
                ap.a(output, 8, this.netType);
            }
            if ((this.bitField0 & 256) == 256) {
                ap.a(output, 9, this.userId);
            }
            if ((this.bitField0 & 512) == 512) {
                ap.a(output, 10, this.tagXY);
            }
            if ((this.bitField0 & 1024) == 1024) {
                ap.a(output, 11, this.extra);
            }
            this.xC.a(output);
        }

        /**
         * Sums each present field's encoded size and xC's size, then caches the total in re; any
         * value other than -1 in re is returned without recomputing. It must skip the same absent
         * fields as a(ae) so that the size agrees with what is written.
         */
        @Override
        public int dG() {
            int size = this.re;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                size = 0 + ae.g(1, this.operaTime);
            }
            if ((this.bitField0 & 2) == 2) {
                size += ae.b(2, this.totalCpu);
            }
            if ((this.bitField0 & 4) == 4) {
                size += ae.b(3, this.processCpu);
            }
            if ((this.bitField0 & 8) == 8) {
                size += ae.b(4, this.processMemory);
            }
            if ((this.bitField0 & 16) == 16) {
                size += ae.b(5, this.freeMemory);
            }
            if ((this.bitField0 & 32) == 32) {
                size += ap.a(6, this.pageMark);
            }
            if ((this.bitField0 & 64) == 64) {
                size += ap.a(7, this.pageName);
            }
            if ((this.bitField0 & 128) == 128) {
                size += ap.a(8, this.netType);
            }
            if ((this.bitField0 & 256) == 256) {
                size += ap.a(9, this.userId);
            }
            if ((this.bitField0 & 512) == 512) {
                size += ap.a(10, this.tagXY);
            }
            if ((this.bitField0 & 1024) == 1024) {
                size += ap.a(11, this.extra);
            }
            size += this.xC.dG();
            this.re = size;
            return size;
        }

        /**
         * Compares presence first, then values only for present fields, so samples that differ
         * only in an absent field's stored value are equal. Doubles go through doubleToLongBits,
         * which makes NaN equal to NaN and 0.0 unequal to -0.0.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            // Objects of any other type are left to the parent's equals.
            if (!(obj instanceof PerfSample)) {
                return super.equals(obj);
            }
            PerfSample other = (PerfSample) obj;
            boolean result = hasOperaTime() == other.hasOperaTime();
            if (hasOperaTime()) {
                result = result && getOperaTime() == other.getOperaTime();
            }
            result = result && hasTotalCpu() == other.hasTotalCpu();
            if (hasTotalCpu()) {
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
            result = result && hasPageMark() == other.hasPageMark();
            if (hasPageMark()) {
                result = result && getPageMark().equals(other.getPageMark());
            }
            result = result && hasPageName() == other.hasPageName();
            if (hasPageName()) {
                result = result && getPageName().equals(other.getPageName());
            }
            result = result && hasNetType() == other.hasNetType();
            if (hasNetType()) {
                result = result && getNetType().equals(other.getNetType());
            }
            result = result && hasUserId() == other.hasUserId();
            if (hasUserId()) {
                result = result && getUserId().equals(other.getUserId());
            }
            result = result && hasTagXY() == other.hasTagXY();
            if (hasTagXY()) {
                result = result && getTagXY().equals(other.getTagXY());
            }
            result = result && hasExtra() == other.hasExtra();
            if (hasExtra()) {
                result = result && getExtra().equals(other.getExtra());
            }
            // Matching fields are not enough; xC must be equal as well.
            return result && this.xC.equals(other.xC);
        }

        /**
         * Cached in rf, where 0 means not computed, so a sample whose hash happens to be 0 is
         * recomputed on every call.
         */
        @Override
        public int hashCode() {
            int hash = this.rf;
            if (hash != 0) {
                return hash;
            }
            // getDescriptor here resolves to PerfSample's own static method, so the seed is 779
            // plus messageDescriptor's hash.
            hash = 779 + getDescriptor().hashCode();
            if (hasOperaTime()) {
                // Each present field mixes in as ((hash*37 + field number)*53 + value hash); from
                // a running hash of 1, field 1 gives (37+1)*53 = 2014 plus its value hash, and
                // absent fields leave the hash unchanged.
                hash = (((hash * 37) + 1) * 53) + aq.eh(getOperaTime());
            }
            if (hasTotalCpu()) {
                hash = (((hash * 37) + 2) * 53) + aq.eh(Double.doubleToLongBits(getTotalCpu()));
            }
            if (hasProcessCpu()) {
                hash = (((hash * 37) + 3) * 53) + aq.eh(Double.doubleToLongBits(getProcessCpu()));
            }
            if (hasProcessMemory()) {
                hash = (((hash * 37) + 4) * 53) + aq.eh(Double.doubleToLongBits(getProcessMemory()));
            }
            if (hasFreeMemory()) {
                hash = (((hash * 37) + 5) * 53) + aq.eh(Double.doubleToLongBits(getFreeMemory()));
            }
            if (hasPageMark()) {
                hash = (((hash * 37) + 6) * 53) + getPageMark().hashCode();
            }
            if (hasPageName()) {
                hash = (((hash * 37) + 7) * 53) + getPageName().hashCode();
            }
            if (hasNetType()) {
                hash = (((hash * 37) + 8) * 53) + getNetType().hashCode();
            }
            if (hasUserId()) {
                hash = (((hash * 37) + 9) * 53) + getUserId().hashCode();
            }
            if (hasTagXY()) {
                hash = (((hash * 37) + 10) * 53) + getTagXY().hashCode();
            }
            if (hasExtra()) {
                hash = (((hash * 37) + 11) * 53) + getExtra().hashCode();
            }
            // xC is folded in last with its own multiplier, 29, after all the field steps.
            hash = (hash * 29) + this.xC.hashCode();
            this.rf = hash;
            return hash;
        }

        public Builder newBuilderForThis() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        /**
         * The default instance gets a plain new Builder, which already holds every default; any
         * other sample is merged into a new Builder, which copies only its present fields and xC.
         */
        public Builder toBuilder() {
            return this == defaultInstance ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(ap.b_2 parent) {
            return new Builder(parent);
        }

        public static PerfSample getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public com.google.b.i<PerfSample> dL() {
            return PARSER;
        }

        public PerfSample getDefaultInstanceForType() {
            return defaultInstance;
        }
    }

    static {
        // Runs once at class initialization; the callback must assign descriptor inside ag.g.a
        // before messageDescriptor is read from it two lines below.
        String[] descriptorData = new String[]{""};
        // The callback stores the root it receives in descriptor and returns null, so ag.g.a gets
        // no ak back from it.
        ag.g.a_2 assigner = new ag.g.a_2() {
            @Override
            public ak b(ag.g root) {
                PerfSampleProto.descriptor = root;
                return null;
            }
        };
        ag.g.a(descriptorData, new ag.g[0], assigner);
        // Takes the first message type in the descriptor's list; PerfSample is the only message
        // class defined here.
        messageDescriptor = (ag.a_2) getDescriptor().afK().get(0);
        // The eleven names follow field numbers 1 to 11 in order, the same order used by the
        // presence bits, parsing and serialization.
        fieldAccessorTable = new ap.f(messageDescriptor, new String[]{"OperaTime", "TotalCpu", "ProcessCpu", "ProcessMemory", "FreeMemory", "PageMark", "PageName", "NetType", "UserId", "TagXY", "Extra"});
    }

    /**
     * Returns the file-level descriptor set by the static block's callback, unlike
     * PerfSample.getDescriptor, which returns the message-level messageDescriptor.
     */
    public static ag.g getDescriptor() {
        return descriptor;
    }
}
