/*
 * Defines one message type with six fields, its builder, a parser and a serializer, built on the
 * base classes imported from com.google.b. The static block must run first: it fills the file
 * descriptor, takes its first message type, and wraps that in a field-accessor table that
 * UploadConfig and Builder both fetch by class. Data comes in through parseFrom and PARSER, which
 * drive the tag-switch constructor, or through Builder setters and merges, which end in
 * buildPartial copying values into a new message. Each field's presence is one bit of bitField0,
 * and writing, sizing, equality and hashing look only at fields whose bit is set.
 */
package com.cn21.ued.apm.upload;

import com.google.b.ac;
import com.google.b.ad;
import com.google.b.ae;
import com.google.b.ag;
import com.google.b.ak;
import com.google.b.am;
import com.google.b.ap;
import com.google.b.ar;
import com.google.b.t;
import com.google.b.y;
import com.google.b.z;

import java.io.IOException;
import java.io.InputStream;

public final class UploadProto {
    /**
     * Built once in the static block from the message descriptor and the name list; cC in both
     * classes fetches it through j with the message and builder classes.
     */
    private static final com.google.b.ap.f internalFieldAccessorTable;
    /**
     * Holds the root handed to the static block's callback; like any unset static reference it is
     * null until that callback runs.
     */
    private static com.google.b.ag.g descriptor;
    /**
     * Descriptor of UploadConfig, taken as the first entry of the list that afK returns on the
     * file descriptor; UploadConfig.getDescriptor and Builder.dV both return it.
     */
    private static final com.google.b.ag.a_2 uploadConfigDescriptor;

    public interface UploadConfigOrBuilder extends com.google.b.f {
    }

    static {
        String[] descriptorData = {""};
        // The callback only stores the root it receives into descriptor and returns null; the
        // descriptor lookup two statements below depends on that store having happened during the
        // call on the next statement.
        com.google.b.ag.g.a_2 assigner = new com.google.b.ag.g.a_2() {
            @Override
            public ak b(com.google.b.ag.g root) {
                descriptor = root;
                return null;
            }
        };
        com.google.b.ag.g.a(descriptorData, new com.google.b.ag.g[0], assigner);
        uploadConfigDescriptor = (com.google.b.ag.a_2) getDescriptor().afK().get(0);
        // Must come after the lookup above because it needs uploadConfigDescriptor.
        internalFieldAccessorTable = new com.google.b.ap.f(uploadConfigDescriptor, new String[]{"Code", "Msg", "Type", "", "UploadStrategy", "Key"});
    }

    public static com.google.b.ag.g getDescriptor() {
        return descriptor;
    }

    public static final class UploadConfig extends com.google.b.ap implements UploadConfigOrBuilder {
        @Deprecated
        public static final com.google.b.i<UploadConfig> PARSER = new z() {
            @Override
            public Object b(ad input, am extensionRegistry) throws ar {
                return parsePartialFrom(input, extensionRegistry);
            }

            public UploadConfig parsePartialFrom(ad input, am extensionRegistry) throws ar {
                return new UploadConfig(input, extensionRegistry);
            }
        };
        /**
         * Built by the no-argument constructor, so every field holds its default and bitField0 is
         * 0; toBuilder and Builder.mergeFrom compare against it by identity.
         */
        private static final UploadConfig DEFAULT_INSTANCE = new UploadConfig();
        /**
         * Presence bits: 1 code, 2 msg, 4 type, 8 description, 16 uploadStrategy, 32 key; when a
         * bit is clear, the getter still returns the field's default value.
         */
        private int bitField0;
        private int code;
        /**
         * The three string fields hold either a String or an ac read from input; volatile, so a
         * String stored by one getter call is seen by other threads.
         */
        private volatile Object msg;
        private int type;
        private volatile Object description;
        private int uploadStrategy;
        private volatile Object key;
        /**
         * -1 means not yet computed, 1 true, 0 false; only -1 and 1 are ever assigned in this
         * class.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Used by Builder.buildPartial, which then writes the fields directly.
         */
        private UploadConfig(ap.a_2<?> builder) {
            super(builder);
        }

        /**
         * The parsing constructor calls this first, so a message read from empty input reports
         * these defaults: -1, "-", -1, "-", 0, "-".
         */
        private UploadConfig() {
            this.code = -1;
            this.msg = "-";
            this.type = -1;
            this.description = "-";
            this.uploadStrategy = 0;
            this.key = "-";
        }

        @Override
        public final t cA() {
            return this.xC;
        }

        /**
         * Reads tags until tag 0 or an unhandled tag the fallback rejects. Traced with the tag
         * formula: 8 = (1<<3)|0 is code, 18 = (2<<3)|2 is msg, 24 is type, 34 is description, 40
         * is uploadStrategy, and 50 = (6<<3)|2 is key. A repeated tag overwrites the earlier
         * value, so the last one wins.
         */
        private UploadConfig(ad input, am extensionRegistry) throws ar {
            this();
            // Collects every tag the switch does not handle, so those bytes survive later writes.
            t.a_2 unknownFields = t.Vl();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.Wj();
                        ac bs;
                        // tag = (field number << 3) | wire type
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.bitField0 |= 1;
                                this.code = input.Wm();
                                break;
                            // msg keeps the raw ac; getMsg converts it on its first read.
                            case 18:
                                bs = input.Wr();
                                this.bitField0 |= 2;
                                this.msg = bs;
                                break;
                            case 24:
                                this.bitField0 |= 4;
                                this.type = input.Wm();
                                break;
                            case 34:
                                bs = input.Wr();
                                this.bitField0 |= 8;
                                this.description = bs;
                                break;
                            case 40:
                                this.bitField0 |= 16;
                                this.uploadStrategy = input.Wm();
                                break;
                            case 50:
                                bs = input.Wr();
                                this.bitField0 |= 32;
                                this.key = bs;
                                break;
                            // Unhandled tags go to a(...); true means the field was taken into
                            // unknownFields and reading continues, false ends the loop.
                            default:
                                if (a(input, unknownFields, extensionRegistry, tag)) {
                                    break;
                                }
                                done = true;
                                break;
                        }
                    } catch (ar e) {
                        // Parse errors are rethrown after passing through g with this partly
                        // filled message; a plain IOException is first wrapped in ar, so callers
                        // only see ar.
                        throw e.g(this);
                    } catch (IOException e2) {
                        throw new ar(e2).g(this);
                    }
                } catch (Throwable th) {
                    // The same finishing steps run on failure: the collected unknown fields are
                    // stored in xC and xQ is called before the rethrow.
                    this.xC = unknownFields.Vt();
                    xQ();
                    throw th;
                }
            }
            // Normal end, with the same two steps as the failure path.
            this.xC = unknownFields.Vt();
            xQ();
        }

        public static final com.google.b.ag.a_2 getDescriptor() {
            return UploadProto.uploadConfigDescriptor;
        }

        @Override
        protected com.google.b.ap.f cC() {
            return UploadProto.internalFieldAccessorTable.j(UploadConfig.class, Builder.class);
        }

        public boolean hasCode() {
            // Example: with bitField0 = 5 (binary 101), hasCode and hasType are true and the other
            // four are false.
            return (this.bitField0 & 1) == 1;
        }

        public int getCode() {
            return this.code;
        }

        public boolean hasMsg() {
            return (this.bitField0 & 2) == 2;
        }

        /**
         * A stored String is returned as is; an ac is converted with Wb, and the result replaces
         * it only when Wc returns true, so later calls skip the conversion. When Wc is false,
         * every call converts again.
         */
        public String getMsg() {
            Object ref = this.msg;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.msg = s;
            }
            return s;
        }

        public boolean hasType() {
            return (this.bitField0 & 4) == 4;
        }

        public int getType() {
            return this.type;
        }

        public boolean hasDescription() {
            return (this.bitField0 & 8) == 8;
        }

        /**
         * Same lazy conversion as getMsg, applied to description.
         */
        public String getDescription() {
            Object ref = this.description;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.description = s;
            }
            return s;
        }

        public boolean hasUploadStrategy() {
            return (this.bitField0 & 16) == 16;
        }

        public int getUploadStrategy() {
            return this.uploadStrategy;
        }

        public boolean hasKey() {
            return (this.bitField0 & 32) == 32;
        }

        /**
         * Same lazy conversion as getMsg, applied to key.
         */
        public String getKey() {
            Object ref = this.key;
            if (ref instanceof String) {
                return (String) ref;
            }
            ac bs = (ac) ref;
            String s = bs.Wb();
            if (bs.Wc()) {
                this.key = s;
            }
            return s;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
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
        public void a(ae output) throws IOException {
            if ((this.bitField0 & 1) == 1) {
                output.T(1, this.code);
            }
            if ((this.bitField0 & 2) == 2) {
                a(output, 2, this.msg);
            }
            if ((this.bitField0 & 4) == 4) {
                output.T(3, this.type);
            }
            if ((this.bitField0 & 8) == 8) {
                a(output, 4, this.description);
            }
            if ((this.bitField0 & 16) == 16) {
                output.T(5, this.uploadStrategy);
            }
            if ((this.bitField0 & 32) == 32) {
                a(output, 6, this.key);
            }
            this.xC.a(output);
        }

        @Override
        public int dG() {
            int size = this.re;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 1) == 1) {
                // size starts at 0, so adding 0 only keeps the same form as the lines below.
                size = 0 + ae.W(1, this.code);
            }
            if ((this.bitField0 & 2) == 2) {
                size += a(2, this.msg);
            }
            if ((this.bitField0 & 4) == 4) {
                size += ae.W(3, this.type);
            }
            if ((this.bitField0 & 8) == 8) {
                size += a(4, this.description);
            }
            if ((this.bitField0 & 16) == 16) {
                size += ae.W(5, this.uploadStrategy);
            }
            if ((this.bitField0 & 32) == 32) {
                size += a(6, this.key);
            }
            this.re = this.xC.dG() + size;
            return this.re;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof UploadConfig)) {
                // Any object that is not an UploadConfig is left to super.equals.
                return super.equals(obj);
            }
            UploadConfig other = (UploadConfig) obj;
            // Presence must match for each field, and values are compared only where this message
            // has the field. Strings go through the getters, so an undecoded ac and an equal
            // String still compare equal.
            boolean result = hasCode() == other.hasCode();
            if (hasCode()) {
                result = result && getCode() == other.getCode();
            }
            result = result && hasMsg() == other.hasMsg();
            if (hasMsg()) {
                result = result && getMsg().equals(other.getMsg());
            }
            result = result && hasType() == other.hasType();
            if (hasType()) {
                result = result && getType() == other.getType();
            }
            result = result && hasDescription() == other.hasDescription();
            if (hasDescription()) {
                result = result && getDescription().equals(other.getDescription());
            }
            result = result && hasUploadStrategy() == other.hasUploadStrategy();
            if (hasUploadStrategy()) {
                result = result && getUploadStrategy() == other.getUploadStrategy();
            }
            result = result && hasKey() == other.hasKey();
            if (hasKey()) {
                result = result && getKey().equals(other.getKey());
            }
            // The unknown fields must also be equal.
            return result && this.xC.equals(other.xC);
        }

        @Override
        public int hashCode() {
            // Cached in rf with 0 meaning not computed, so a hash that happens to come out 0 is
            // recomputed on each call.
            if (this.rf != 0) {
                return this.rf;
            }
            // Example: with descriptor hash D and only code = 5 set, hash becomes 779+D, then
            // (779+D)*37+1, then that times 53 plus 5, and finally times 29 plus the unknown-field
            // hash.
            int hash = 779 + getDescriptor().hashCode();
            if (hasCode()) {
                hash = (hash * 37) + 1;
                hash = (hash * 53) + getCode();
            }
            if (hasMsg()) {
                hash = (hash * 37) + 2;
                hash = (hash * 53) + getMsg().hashCode();
            }
            if (hasType()) {
                hash = (hash * 37) + 3;
                hash = (hash * 53) + getType();
            }
            if (hasDescription()) {
                hash = (hash * 37) + 4;
                hash = (hash * 53) + getDescription().hashCode();
            }
            if (hasUploadStrategy()) {
                hash = (hash * 37) + 5;
                hash = (hash * 53) + getUploadStrategy();
            }
            if (hasKey()) {
                hash = (hash * 37) + 6;
                hash = (hash * 53) + getKey().hashCode();
            }
            hash = (hash * 29) + this.xC.hashCode();
            this.rf = hash;
            return hash;
        }

        public static UploadConfig parseFrom(InputStream input) throws IOException {
            // Hands PARSER and the stream to ap.a.
            return com.google.b.ap.a(PARSER, input);
        }

        public Builder newBuilderForThis() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public Builder toBuilder() {
            // The default instance has no bits set, so it gets a blank Builder; any other message
            // is copied in through mergeFrom.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        protected Builder newBuilderWithParent(ap.b_2 parent) {
            return new Builder(parent);
        }

        public static UploadConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public com.google.b.i<UploadConfig> dL() {
            return PARSER;
        }

        public UploadConfig defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Each override from here to the end of the message class forwards to a builder or
         * default-instance method above, under the base type's return type.
         */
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
            return newBuilderForThis();
        }

        @Override
        public com.google.b.d.a_2 dP() {
            return toBuilder();
        }

        @Override
        public com.google.b.d dQ() {
            return defaultInstance();
        }

        @Override
        public com.google.b.c_2 dR() {
            return defaultInstance();
        }

        /**
         * Mutable counterpart with the same defaults and presence bits. Setters set a bit and call
         * onChanged, and buildPartial copies the state into a new UploadConfig.
         */
        public static final class Builder extends com.google.b.ap.a_2 implements UploadConfigOrBuilder {
            private int bitField0;
            private int code = -1;
            private Object msg = "-";
            private int type = -1;
            private Object description = "-";
            private int uploadStrategy;
            private Object key = "-";

            @Override
            protected com.google.b.ap.f cC() {
                return UploadProto.internalFieldAccessorTable.j(UploadConfig.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(ap.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean z = UploadConfig.xX;
            }

            public Builder clear() {
                // super.dZ runs first, then each field is reset to its default and its bit
                // cleared. -2 is ~1, -3 is ~2, -5 is ~4, -9 is ~8, -17 is ~16, -33 is ~32, so each
                // AND clears exactly one bit.
                super.dZ();
                this.code = -1;
                this.bitField0 &= -2;
                this.msg = "-";
                this.bitField0 &= -3;
                this.type = -1;
                this.bitField0 &= -5;
                this.description = "-";
                this.bitField0 &= -9;
                this.uploadStrategy = 0;
                this.bitField0 &= -17;
                this.key = "-";
                this.bitField0 &= -33;
                return this;
            }

            @Override
            public com.google.b.ag.a_2 dV() {
                return UploadProto.uploadConfigDescriptor;
            }

            public UploadConfig defaultInstance() {
                return UploadConfig.getDefaultInstance();
            }

            /**
             * Returns the buildPartial result when isInitialized passes; otherwise throws whatever
             * r builds from it.
             */
            public UploadConfig build() {
                UploadConfig result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw r(result);
            }

            /**
             * All six values are copied whether or not they were set, but only set bits move into
             * result.bitField0. Example: after setCode(7) alone, from is 1 and to is 1;
             * result.code is 7 and result.msg is "-" with hasMsg false.
             */
            public UploadConfig buildPartial() {
                UploadConfig result = new UploadConfig(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.code = this.code;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.msg = this.msg;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.type = this.type;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.description = this.description;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }
                result.uploadStrategy = this.uploadStrategy;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                result.key = this.key;
                result.bitField0 = to_bitField0_;
                xR();
                return result;
            }

            public Builder cloneBuilder() {
                return (Builder) super.ea();
            }

            public Builder setFieldValue(ag.f field, Object value) {
                return (Builder) super.d(field, value);
            }

            public Builder addRepeatedFieldValue(ag.f field, Object value) {
                return (Builder) super.c(field, value);
            }

            /**
             * An UploadConfig goes to the typed merge; any other message is passed to super.b.
             */
            public Builder mergeFrom(com.google.b.c_2 other) {
                if (other instanceof UploadConfig) {
                    return mergeFrom((UploadConfig) other);
                }
                super.b(other);
                return this;
            }

            public Builder mergeFrom(UploadConfig other) {
                // The default instance has no bits set, so merging it would change nothing;
                // returning early also skips onChanged.
                if (other == UploadConfig.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasMsg()) {
                    // String fields are copied as stored, String or ac, without decoding; the bit
                    // is set here directly rather than through a setter.
                    this.bitField0 |= 2;
                    this.msg = other.msg;
                    onChanged();
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasDescription()) {
                    this.bitField0 |= 8;
                    this.description = other.description;
                    onChanged();
                }
                if (other.hasUploadStrategy()) {
                    setUploadStrategy(other.getUploadStrategy());
                }
                if (other.hasKey()) {
                    this.bitField0 |= 32;
                    this.key = other.key;
                    onChanged();
                }
                // The other message's unknown fields are merged too, and onChanged runs once more
                // even when no field was present.
                mergeUnknownFields(other.xC);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message with PARSER and merges its set fields into this builder, so
             * fields it lacks keep their current values.
             */
            public Builder mergeFrom(ad input, am extensionRegistry) throws IOException {
                UploadConfig parsedMessage = null;
                UploadConfig parsed;
                try {
                    try {
                        parsed = UploadConfig.PARSER.b(input, extensionRegistry);
                    } catch (ar e) {
                        // keep whatever was read before the failure
                        parsedMessage = (UploadConfig) e.ago();
                        // The partial message taken from ago is merged in the throw path below,
                        // before e.agp() propagates.
                        throw e.agp();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
                // Merges only when the parser returned a message.
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            /**
             * Any value marks the field present; setCode(-1) makes hasCode true even though -1 is
             * also the default.
             */
            public Builder setCode(int value) {
                this.bitField0 |= 1;
                this.code = value;
                onChanged();
                return this;
            }

            /**
             * Same pattern as setCode, with bit 4.
             */
            public Builder setType(int value) {
                this.bitField0 |= 4;
                this.type = value;
                onChanged();
                return this;
            }

            /**
             * Same pattern as setCode, with bit 16; setting 0 still marks it present.
             */
            public Builder setUploadStrategy(int value) {
                this.bitField0 |= 16;
                this.uploadStrategy = value;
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
             * Each override from here to the end of the builder forwards to one of the named
             * builder methods above.
             */
            @Override
            public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
                return mergeFrom(other);
            }

            @Override
            public ap.a_2 c(ag.f field, Object value) {
                return addRepeatedFieldValue(field, value);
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
                return clear();
            }

            @Override
            public com.google.b.a_2.a_3 e(t unknownFields) {
                return mergeUnknownFields(unknownFields);
            }

            @Override
            public com.google.b.c_2.a_2 e(ag.f field, Object value) {
                return addRepeatedFieldValue(field, value);
            }

            @Override
            public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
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
                return buildPartial();
            }

            /**
             * ed and ee go through build while ec goes through buildPartial, so only the first two
             * run the isInitialized check.
             */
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
                return setFieldValue(field, value);
            }

            @Override
            public com.google.b.c_2.a_2 f(t unknownFields) {
                return setUnknownFields(unknownFields);
            }

            @Override
            public y.a_2 f(ad input, am extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }
        }
    }
}
