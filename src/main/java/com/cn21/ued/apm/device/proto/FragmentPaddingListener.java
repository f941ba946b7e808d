/*
 * Defines a protocol-buffer message, ApmReport, with its mutable Builder and the static descriptor
 * setup. The message carries ten repeated lists of nested records and twenty-four optional
 * single-valued fields: one int, four doubles, one long and eighteen strings, numbered 1 to 34 on
 * the wire. Bytes come in through PARSER or parseFrom and reach the stream constructor, which
 * fills fields tag by tag and then makes its lists read-only. Bytes go out through writeTo, and
 * getSerializedSize computes and caches the matching length. A Builder gathers values through
 * setters, addAll methods or mergeFrom, and buildPartial copies them into a new message while
 * translating the builder's presence-bit layout into the message's.
 */
package com.cn21.ued.apm.device.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder class with no instances of its own; it owns the file-level descriptor objects that
 * both ApmReport and its Builder read. Its static block must finish before any reflective field
 * access, because internalGetFieldAccessorTable reads the table that the block creates.
 */
public final class FragmentPaddingListener {
    /**
     * Not final because it is written from inside the assigner callback during static
     * initialisation, not by a direct assignment; getDescriptor returns it, and the
     * reportDescriptor lookup below reads it right after the callback has run.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * Message descriptor for ApmReport, taken as the first message type of the file descriptor;
     * getDescriptorType and the Builder's getDescriptorForType both return it.
     */
    private static final Descriptors.Descriptor reportDescriptor;
    /**
     * Shared reflection table for ApmReport and its Builder; it is built in the static block and
     * bound to the two classes lazily through ensureFieldAccessorsInitialized.
     */
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    /**
     * Read-side view shared by the message and its Builder; it adds no members of its own, so
     * callers only get what MessageOrBuilder supplies.
     */
    public interface ApmReportOrBuilder extends MessageOrBuilder {
    }

    /**
     * Read-only message built either by the stream constructor or by Builder.buildPartial; after
     * construction no shown method changes its lists or presence bits, though the string getters
     * may replace a cached ByteString with its decoded String.
     */
    public static final class ApmReport extends GeneratedMessageV3 implements ApmReportOrBuilder {
        /**
         * Built with the no-argument constructor, so it holds every default, empty lists and no
         * presence bits; newBuilder, toBuilder and mergeFrom compare against this exact instance
         * by identity.
         */
        private static final ApmReport DEFAULT_INSTANCE = new ApmReport();
        /**
         * Each parse call creates a fresh ApmReport through the stream constructor, which reads
         * until the end of input or an end-group tag; partial results travel on the thrown
         * exception.
         */
        @Deprecated
        public static final Parser<ApmReport> PARSER = new AbstractParser<ApmReport>() {
            @Override
            public ApmReport parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new ApmReport(codedInputStream, extensionRegistryLite);
            }
        };
        /**
         * The ten list fields are either Collections.emptyList or lists the constructors or
         * buildPartial made read-only, so callers of the list getters cannot change the message
         * through them.
         */
        private List<AppTrafficProto.TrafficRecord> userTraffics;
        private List<PerfStatsProto.PerfStats> interactions;
        /**
         * Has-bits for the twenty-four single-valued fields, in field-number order: 1 for osType,
         * 2 for screenSize, and so on up to 8388608 (bit 23) for reserved33; the list fields have
         * no bits here because an empty list already means absent.
         */
        private int presenceFlags;
        /**
         * Each string-typed field holds either a String or the raw ByteString read from the wire;
         * it is volatile so that a String cached by one thread's getter is seen by other threads.
         */
        private volatile Object imei;
        private double screenSize;
        private List<PerformanceProto.PerfRecord> behaviors;
        private double latitude;
        private double longitude;
        private volatile Object e189CnUserName;
        private volatile Object appVersion;
        private double totalMemory;
        private List<SampleProto.Sample> blockCanaries;
        private volatile Object mac;
        private volatile Object sdkVersion;
        private volatile Object reserved30;
        private volatile Object brand;
        private volatile Object deviceName;
        private volatile Object apmid;
        private List<EventProto.Event> customEvents;
        private volatile Object phoneNum;
        private List<DeviceMetricsProto.DeviceRecord> appExceptions;
        /**
         * Cache for isInitialized: -1 means not yet computed and 1 means true; no shown code
         * stores 0.
         */
        private byte memoizedIsInitialized;
        private List<NetworkStatsProto.NetworkStats> networks;
        private volatile Object appChannel;
        /**
         * Defaults to -1 when absent; hasCreateTime, not the value, tells whether it was set.
         */
        private long createTime;
        private List<HttpRecordProto.HttpRecord> httpRecords;
        private List<PerfLogProto.PerfLog> netDiagnoses;
        private List<PerfSampleProto.PerfSample> userEvents;
        private volatile Object osVersion;
        private volatile Object imsi;
        private volatile Object operator;
        private volatile Object pid;
        private volatile Object reserved32;
        private volatile Object reserved33;
        /**
         * Defaults to -1 when absent; hasOsType reports whether a value was actually parsed or
         * set.
         */
        private int osType;
        private volatile Object screenResolution;

        /**
         * Only the superclass fields and the memo are set here; Builder.buildPartial assigns every
         * data field and the presence bits right after this call.
         */
        private ApmReport(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        /**
         * Sets the defaults that every getter returns while the matching has-bit is clear; the
         * stream constructor also starts from these through this(), so a field missing from the
         * input keeps its default.
         */
        private ApmReport() {
            this.memoizedIsInitialized = -1;
            this.behaviors = Collections.emptyList();
            this.userEvents = Collections.emptyList();
            this.interactions = Collections.emptyList();
            this.userTraffics = Collections.emptyList();
            this.networks = Collections.emptyList();
            this.httpRecords = Collections.emptyList();
            this.customEvents = Collections.emptyList();
            this.appExceptions = Collections.emptyList();
            this.blockCanaries = Collections.emptyList();
            this.osType = -1;
            this.screenSize = -1.0d;
            // Latitude and longitude start at 180.0 and 360.0 rather than zero; the Builder's
            // constructors and clear() reset to the same numbers, so hasLatitude and hasLongitude
            // are the only reliable test for presence.
            this.latitude = 180.0d;
            this.longitude = 360.0d;
            this.totalMemory = -1.0d;
            this.pid = "-";
            this.imei = "-";
            this.mac = "-";
            this.apmid = "-";
            this.createTime = -1;
            this.appChannel = "-";
            this.sdkVersion = "-";
            this.osVersion = "-";
            this.appVersion = "-";
            this.imsi = "-";
            this.brand = "-";
            this.deviceName = "-";
            this.screenResolution = "-";
            this.operator = "-";
            this.phoneNum = "-";
            this.reserved30 = "-";
            this.e189CnUserName = "-";
            this.reserved32 = "-";
            this.reserved33 = "-";
            this.netDiagnoses = Collections.emptyList();
        }

        /**
         * Returns the fields with unrecognised tags that were kept while parsing or merging;
         * writeTo appends them after the known fields so they survive a round trip.
         */
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads one message from the stream, one tag per loop iteration, and fills the fields in
         * place. Repeated fields collect entries in wire order; for a single-valued field the last
         * occurrence wins, and its has-bit is set as soon as the tag is seen.
         */
        private ApmReport(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            // Default values go in first so that fields missing from the input keep their defaults
            // and the lists start as the shared empty list.
            this();
            // Local flags that record which lists have already been swapped for a private
            // ArrayList in this parse; bits 1 to 256 cover the first nine lists, and bit 2 of the
            // second word covers netDiagnoses.
            int mutable_bitField0_ = 0;
            int mutable_bitField1_ = 0;
            // Unknown tags collect here and become the message's unknown fields once the loop
            // ends, whether it ends normally or with an error.
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                try {
                    while (!done) {
                        // readTag returns 0 at the end of input, and case 0 below ends the loop on
                        // it.
                        int tag = codedInputStream.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // A tag packs the field number and the wire type as (number << 3) |
                            // type: 10 is (1 << 3) | 2, a length-delimited field 1 holding one
                            // PerfRecord.
                            case 10:
                                // The first occurrence replaces the shared immutable empty list
                                // with a new ArrayList and records that in bit 1; later
                                // occurrences append to that ArrayList, so three field-1 entries
                                // yield a three-element list in wire order.
                                if ((mutable_bitField0_ & 1) != 1) {
                                    this.behaviors = new ArrayList<>();
                                    mutable_bitField0_ |= 1;
                                }
                                this.behaviors.add(codedInputStream.readMessage(PerformanceProto.PerfRecord.PARSER, extensionRegistryLite));
                                break;
                            case 18:
                                if ((mutable_bitField0_ & 2) != 2) {
                                    this.userEvents = new ArrayList<>();
                                    mutable_bitField0_ |= 2;
                                }
                                this.userEvents.add(codedInputStream.readMessage(PerfSampleProto.PerfSample.PARSER, extensionRegistryLite));
                                break;
                            // Cases 26 to 74 follow the same pattern for fields 3 to 9, each with
                            // its own bit from 4 to 256 and its own nested parser; for example 74
                            // is (9 << 3) | 2.
                            case 26:
                                if ((mutable_bitField0_ & 4) != 4) {
                                    this.interactions = new ArrayList<>();
                                    mutable_bitField0_ |= 4;
                                }
                                this.interactions.add(codedInputStream.readMessage(PerfStatsProto.PerfStats.PARSER, extensionRegistryLite));
                                break;
                            case 34:
                                if ((mutable_bitField0_ & 8) != 8) {
                                    this.userTraffics = new ArrayList<>();
                                    mutable_bitField0_ |= 8;
                                }
                                this.userTraffics.add(codedInputStream.readMessage(AppTrafficProto.TrafficRecord.PARSER, extensionRegistryLite));
                                break;
                            case 42:
                                if ((mutable_bitField0_ & 16) != 16) {
                                    this.networks = new ArrayList<>();
                                    mutable_bitField0_ |= 16;
                                }
                                this.networks.add(codedInputStream.readMessage(NetworkStatsProto.NetworkStats.PARSER, extensionRegistryLite));
                                break;
                            case 50:
                                if ((mutable_bitField0_ & 32) != 32) {
                                    this.httpRecords = new ArrayList<>();
                                    mutable_bitField0_ |= 32;
                                }
                                this.httpRecords.add(codedInputStream.readMessage(HttpRecordProto.HttpRecord.PARSER, extensionRegistryLite));
                                break;
                            case 58:
                                if ((mutable_bitField0_ & 64) != 64) {
                                    this.customEvents = new ArrayList<>();
                                    mutable_bitField0_ |= 64;
                                }
                                this.customEvents.add(codedInputStream.readMessage(EventProto.Event.PARSER, extensionRegistryLite));
                                break;
                            case 66:
                                if ((mutable_bitField0_ & 128) != 128) {
                                    this.appExceptions = new ArrayList<>();
                                    mutable_bitField0_ |= 128;
                                }
                                this.appExceptions.add(codedInputStream.readMessage(DeviceMetricsProto.DeviceRecord.PARSER, extensionRegistryLite));
                                break;
                            case 74:
                                if ((mutable_bitField0_ & 256) != 256) {
                                    this.blockCanaries = new ArrayList<>();
                                    mutable_bitField0_ |= 256;
                                }
                                this.blockCanaries.add(codedInputStream.readMessage(SampleProto.Sample.PARSER, extensionRegistryLite));
                                break;
                            // Tag 80 is (10 << 3) | 0, a varint; the has-bit is set before
                            // reading, and a repeated occurrence overwrites the value, so the last
                            // one wins.
                            case 80:
                                this.presenceFlags |= 1;
                                this.osType = codedInputStream.readInt32();
                                break;
                            // Tag 89 is (11 << 3) | 1, a fixed 64-bit value read as a double; tags
                            // 97, 105 and 113 do the same for fields 12, 13 and 14.
                            case 89:
                                this.presenceFlags |= 2;
                                this.screenSize = codedInputStream.readDouble();
                                break;
                            case 97:
                                this.presenceFlags |= 4;
                                this.latitude = codedInputStream.readDouble();
                                break;
                            case 105:
                                this.presenceFlags |= 8;
                                this.longitude = codedInputStream.readDouble();
                                break;
                            case 113:
                                this.presenceFlags |= 16;
                                this.totalMemory = codedInputStream.readDouble();
                                break;
                            // Tag 122 is (15 << 3) | 2; the raw bytes are kept as a ByteString and
                            // decoded to UTF-8 only when getPid is first called, so invalid UTF-8
                            // does not stop the parse.
                            case 122:
                                ByteString bs = codedInputStream.readBytes();
                                this.presenceFlags |= 32;
                                this.pid = bs;
                                break;
                            // Tag 130 is (16 << 3) | 2; string fields 16 to 33 repeat this pattern
                            // with has-bits 64 up to 8388608, each one bit above the field before.
                            case 130:
                                ByteString bs2 = codedInputStream.readBytes();
                                this.presenceFlags |= 64;
                                this.imei = bs2;
                                break;
                            case 138:
                                ByteString bs3 = codedInputStream.readBytes();
                                this.presenceFlags |= 128;
                                this.mac = bs3;
                                break;
                            case 146:
                                ByteString bs4 = codedInputStream.readBytes();
                                this.presenceFlags |= 256;
                                this.apmid = bs4;
                                break;
                            // Tag 152 is (19 << 3) | 0, a varint read as a signed 64-bit value for
                            // createTime, with has-bit 512.
                            case 152:
                                this.presenceFlags |= 512;
                                this.createTime = codedInputStream.readInt64();
                                break;
                            case 162:
                                ByteString bs5 = codedInputStream.readBytes();
                                this.presenceFlags |= 1024;
                                this.appChannel = bs5;
                                break;
                            case 170:
                                ByteString bs6 = codedInputStream.readBytes();
                                this.presenceFlags |= 2048;
                                this.sdkVersion = bs6;
                                break;
                            case 178:
                                ByteString bs7 = codedInputStream.readBytes();
                                this.presenceFlags |= 4096;
                                this.osVersion = bs7;
                                break;
                            case 186:
                                ByteString bs8 = codedInputStream.readBytes();
                                this.presenceFlags |= 8192;
                                this.appVersion = bs8;
                                break;
                            case 194:
                                ByteString bs9 = codedInputStream.readBytes();
                                this.presenceFlags |= 16384;
                                this.imsi = bs9;
                                break;
                            case 202:
                                ByteString bs10 = codedInputStream.readBytes();
                                this.presenceFlags |= 32768;
                                this.brand = bs10;
                                break;
                            case 210:
                                ByteString bs11 = codedInputStream.readBytes();
                                this.presenceFlags |= 65536;
                                this.deviceName = bs11;
                                break;
                            case 218:
                                ByteString bs12 = codedInputStream.readBytes();
                                this.presenceFlags |= 131072;
                                this.screenResolution = bs12;
                                break;
                            case 226:
                                ByteString bs13 = codedInputStream.readBytes();
                                this.presenceFlags |= 262144;
                                this.operator = bs13;
                                break;
                            case 234:
                                ByteString bs14 = codedInputStream.readBytes();
                                this.presenceFlags |= 524288;
                                this.phoneNum = bs14;
                                break;
                            case 242:
                                ByteString bs15 = codedInputStream.readBytes();
                                this.presenceFlags |= 1048576;
                                this.reserved30 = bs15;
                                break;
                            case 250:
                                ByteString bs16 = codedInputStream.readBytes();
                                this.presenceFlags |= 2097152;
                                this.e189CnUserName = bs16;
                                break;
                            case 258:
                                ByteString bs17 = codedInputStream.readBytes();
                                this.presenceFlags |= 4194304;
                                this.reserved32 = bs17;
                                break;
                            case 266:
                                ByteString bs18 = codedInputStream.readBytes();
                                this.presenceFlags |= 8388608;
                                this.reserved33 = bs18;
                                break;
                            // Tag 274 is (34 << 3) | 2; netDiagnoses is tracked in the second
                            // local flag word, which is why its bit is 2 in mutable_bitField1_
                            // rather than a bit of the first word.
                            case 274:
                                if ((mutable_bitField1_ & 2) != 2) {
                                    this.netDiagnoses = new ArrayList<>();
                                    mutable_bitField1_ |= 2;
                                }
                                this.netDiagnoses.add(codedInputStream.readMessage(PerfLogProto.PerfLog.PARSER, extensionRegistryLite));
                                break;
                            // Any tag not listed above, including a known field number sent with
                            // an unexpected wire type, goes to parseUnknownField; a false return
                            // (an end-group tag) ends the loop just like tag 0.
                            default:
                                if (!parseUnknownField(codedInputStream, unknownFields, extensionRegistryLite, tag)) {
                                    done = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partly filled message rides on the exception, so Builder.mergeFrom can
                    // still merge what was read before the error.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e2) {
                    // Plain I/O errors are wrapped so that callers only see
                    // InvalidProtocolBufferException from this constructor, again with the partial
                    // message attached.
                    throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                }
            } catch (Throwable th) {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.behaviors = Collections.unmodifiableList(this.behaviors);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    this.userEvents = Collections.unmodifiableList(this.userEvents);
                }
                if ((mutable_bitField0_ & 4) == 4) {
                    this.interactions = Collections.unmodifiableList(this.interactions);
                }
                if ((mutable_bitField0_ & 8) == 8) {
                    this.userTraffics = Collections.unmodifiableList(this.userTraffics);
                }
                if ((mutable_bitField0_ & 16) == 16) {
                    this.networks = Collections.unmodifiableList(this.networks);
                }
                if ((mutable_bitField0_ & 32) == 32) {
                    this.httpRecords = Collections.unmodifiableList(this.httpRecords);
                }
                if ((mutable_bitField0_ & 64) == 64) {
                    this.customEvents = Collections.unmodifiableList(this.customEvents);
                }
                if ((mutable_bitField0_ & 128) == 128) {
                    this.appExceptions = Collections.unmodifiableList(this.appExceptions);
                }
                if ((mutable_bitField0_ & 256) == 256) {
                    this.blockCanaries = Collections.unmodifiableList(this.blockCanaries);
                }
                if ((mutable_bitField1_ & 2) == 2) {
                    this.netDiagnoses = Collections.unmodifiableList(this.netDiagnoses);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
                throw th;
            }
            // Normal exit: only lists that received at least one entry are wrapped; untouched
            // lists are still the shared empty list and need no wrapping.
            if ((mutable_bitField0_ & 1) == 1) {
                this.behaviors = Collections.unmodifiableList(this.behaviors);
            }
            if ((mutable_bitField0_ & 2) == 2) {
                this.userEvents = Collections.unmodifiableList(this.userEvents);
            }
            if ((mutable_bitField0_ & 4) == 4) {
                this.interactions = Collections.unmodifiableList(this.interactions);
            }
            if ((mutable_bitField0_ & 8) == 8) {
                this.userTraffics = Collections.unmodifiableList(this.userTraffics);
            }
            if ((mutable_bitField0_ & 16) == 16) {
                this.networks = Collections.unmodifiableList(this.networks);
            }
            if ((mutable_bitField0_ & 32) == 32) {
                this.httpRecords = Collections.unmodifiableList(this.httpRecords);
            }
            if ((mutable_bitField0_ & 64) == 64) {
                this.customEvents = Collections.unmodifiableList(this.customEvents);
            }
            if ((mutable_bitField0_ & 128) == 128) {
                this.appExceptions = Collections.unmodifiableList(this.appExceptions);
            }
            if ((mutable_bitField0_ & 256) == 256) {
                this.blockCanaries = Collections.unmodifiableList(this.blockCanaries);
            }
            if ((mutable_bitField1_ & 2) == 2) {
                this.netDiagnoses = Collections.unmodifiableList(this.netDiagnoses);
            }
            // Building the unknown-field set last means every unknown tag seen in the loop is
            // included.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        /**
         * Static accessor for the message descriptor; it depends on the outer class's static block
         * having run.
         */
        public static final Descriptors.Descriptor getDescriptorType() {
            return reportDescriptor;
        }

        /**
         * Binds the shared table to the message and Builder classes on first use; later calls
         * return the already initialised table.
         */
        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return fieldAccessorTable.ensureFieldAccessorsInitialized(ApmReport.class, Builder.class);
        }

        /**
         * Returns the stored list itself, which is read-only; callers must copy it to change it.
         */
        public List<PerformanceProto.PerfRecord> getBehaviorList() {
            return this.behaviors;
        }

        /**
         * Count of field-1 entries; hashCode uses it to skip empty lists.
         */
        public int getBehaviorCount() {
            return this.behaviors.size();
        }

        public List<PerfSampleProto.PerfSample> getUserEventList() {
            return this.userEvents;
        }

        public int getUserEventCount() {
            return this.userEvents.size();
        }

        public List<PerfStatsProto.PerfStats> getInteractionList() {
            return this.interactions;
        }

        public int getInteractionCount() {
            return this.interactions.size();
        }

        public List<AppTrafficProto.TrafficRecord> getUserTrafficList() {
            return this.userTraffics;
        }

        public int getUserTrafficCount() {
            return this.userTraffics.size();
        }

        public List<NetworkStatsProto.NetworkStats> getNetworkList() {
            return this.networks;
        }

        public int getNetworkCount() {
            return this.networks.size();
        }

        public List<HttpRecordProto.HttpRecord> getHttpRecordList() {
            return this.httpRecords;
        }

        public int getHttpRecordCount() {
            return this.httpRecords.size();
        }

        public List<EventProto.Event> getCustomEventList() {
            return this.customEvents;
        }

        public int getCustomEventCount() {
            return this.customEvents.size();
        }

        public List<DeviceMetricsProto.DeviceRecord> getAppExceptionList() {
            return this.appExceptions;
        }

        public int getAppExceptionCount() {
            return this.appExceptions.size();
        }

        public List<SampleProto.Sample> getBlockCanaryList() {
            return this.blockCanaries;
        }

        public int getBlockCanaryCount() {
            return this.blockCanaries.size();
        }

        /**
         * Bit 1 of presenceFlags, set by the stream constructor on tag 80 or by buildPartial when
         * the builder had osType set.
         */
        public boolean hasOsType() {
            return (this.presenceFlags & 1) == 1;
        }

        /**
         * Returns -1 when the field is absent, so a value of -1 cannot tell absent from an
         * explicit -1; use hasOsType for that.
         */
        public int getOsType() {
            return this.osType;
        }

        public boolean hasScreenSize() {
            return (this.presenceFlags & 2) == 2;
        }

        /**
         * Returns -1.0 when absent; hasScreenSize separates that from a real -1.0.
         */
        public double getScreenSize() {
            return this.screenSize;
        }

        public boolean hasLatitude() {
            return (this.presenceFlags & 4) == 4;
        }

        /**
         * Returns 180.0 when the field is absent, so check hasLatitude before trusting the value.
         */
        public double getLatitude() {
            return this.latitude;
        }

        public boolean hasLongitude() {
            return (this.presenceFlags & 8) == 8;
        }

        /**
         * Returns 360.0 when the field is absent, so check hasLongitude before trusting the value.
         */
        public double getLongitude() {
            return this.longitude;
        }

        public boolean hasTotalMemory() {
            return (this.presenceFlags & 16) == 16;
        }

        public double getTotalMemory() {
            return this.totalMemory;
        }

        public boolean hasPid() {
            return (this.presenceFlags & 32) == 32;
        }

        /**
         * The field holds a String (a default, or a value set through the Builder) or a ByteString
         * (parsed bytes). A ByteString is decoded as UTF-8 on each call until a decode succeeds as
         * valid UTF-8, and then the String replaces it in the field so later calls skip the
         * decode.
         */
        public String getPid() {
            Object ref = this.pid;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            // Bytes that are not valid UTF-8 decode with replacement characters; the field keeps
            // the ByteString so writeTo still sends the original bytes, and every call decodes
            // again. Getters from getImei to getReserved33 below use the same scheme.
            if (bs.isValidUtf8()) {
                this.pid = s;
            }
            return s;
        }

        public boolean hasImei() {
            return (this.presenceFlags & 64) == 64;
        }

        public String getImei() {
            Object ref = this.imei;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.imei = s;
            }
            return s;
        }

        public boolean hasMac() {
            return (this.presenceFlags & 128) == 128;
        }

        public String getMac() {
            Object ref = this.mac;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.mac = s;
            }
            return s;
        }

        public boolean hasApmid() {
            return (this.presenceFlags & 256) == 256;
        }

        public String getApmid() {
            Object ref = this.apmid;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.apmid = s;
            }
            return s;
        }

        /**
         * Bit 512 (bit 9) of the message's presence word; the Builder keeps this field at bit
         * 262144 instead.
         */
        public boolean hasCreateTime() {
            return (this.presenceFlags & 512) == 512;
        }

        public long getCreateTime() {
            return this.createTime;
        }

        public boolean hasAppChannel() {
            return (this.presenceFlags & 1024) == 1024;
        }

        public String getAppChannel() {
            Object ref = this.appChannel;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.appChannel = s;
            }
            return s;
        }

        public boolean hasSdkVersion() {
            return (this.presenceFlags & 2048) == 2048;
        }

        public String getSdkVersion() {
            Object ref = this.sdkVersion;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.sdkVersion = s;
            }
            return s;
        }

        public boolean hasOsVersion() {
            return (this.presenceFlags & 4096) == 4096;
        }

        public String getOsVersion() {
            Object ref = this.osVersion;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.osVersion = s;
            }
            return s;
        }

        public boolean hasAppVersion() {
            return (this.presenceFlags & 8192) == 8192;
        }

        public String getAppVersion() {
            Object ref = this.appVersion;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.appVersion = s;
            }
            return s;
        }

        public boolean hasImsi() {
            return (this.presenceFlags & 16384) == 16384;
        }

        public String getImsi() {
            Object ref = this.imsi;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.imsi = s;
            }
            return s;
        }

        public boolean hasBrand() {
            return (this.presenceFlags & 32768) == 32768;
        }

        public String getBrand() {
            Object ref = this.brand;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.brand = s;
            }
            return s;
        }

        public boolean hasDeviceName() {
            return (this.presenceFlags & 65536) == 65536;
        }

        public String getDeviceName() {
            Object ref = this.deviceName;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.deviceName = s;
            }
            return s;
        }

        public boolean hasScreenResolution() {
            return (this.presenceFlags & 131072) == 131072;
        }

        public String getScreenResolution() {
            Object ref = this.screenResolution;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.screenResolution = s;
            }
            return s;
        }

        public boolean hasOperator() {
            return (this.presenceFlags & 262144) == 262144;
        }

        public String getOperator() {
            Object ref = this.operator;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.operator = s;
            }
            return s;
        }

        public boolean hasPhoneNum() {
            return (this.presenceFlags & 524288) == 524288;
        }

        public String getPhoneNum() {
            Object ref = this.phoneNum;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.phoneNum = s;
            }
            return s;
        }

        public boolean hasReserved30() {
            return (this.presenceFlags & 1048576) == 1048576;
        }

        public String getReserved30() {
            Object ref = this.reserved30;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.reserved30 = s;
            }
            return s;
        }

        /**
         * Bit 2097152 (bit 21); the Builder has no setter for this field, so it reaches a message
         * only through parsing or mergeFrom.
         */
        public boolean hasE189CnUserName() {
            return (this.presenceFlags & 2097152) == 2097152;
        }

        public String getE189CnUserName() {
            Object ref = this.e189CnUserName;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.e189CnUserName = s;
            }
            return s;
        }

        public boolean hasReserved32() {
            return (this.presenceFlags & 4194304) == 4194304;
        }

        public String getReserved32() {
            Object ref = this.reserved32;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.reserved32 = s;
            }
            return s;
        }

        /**
         * The highest presence bit the message uses, 8388608; in the Builder this field lives in
         * the second flag word.
         */
        public boolean hasReserved33() {
            return (this.presenceFlags & 8388608) == 8388608;
        }

        public String getReserved33() {
            Object ref = this.reserved33;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.reserved33 = s;
            }
            return s;
        }

        /**
         * Field 34 list, kept in declaration order after the single-valued fields; writeTo and
         * getSerializedSize also handle it last.
         */
        public List<PerfLogProto.PerfLog> getNetDiagnoseList() {
            return this.netDiagnoses;
        }

        public int getNetDiagnoseCount() {
            return this.netDiagnoses.size();
        }

        /**
         * No field of this message is required in the shown code, so the first call stores 1 and
         * every call returns true; Builder.build therefore never throws here.
         */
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

        /**
         * Writes fields in ascending field-number order: lists 1 to 9, single-valued fields 10 to
         * 33 for which the has-bit is set, list 34, then unknown fields. The number of bytes
         * written must equal getSerializedSize, which callers may have used to size a buffer or
         * prefix.
         */
        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int i = 0;
            while (i < this.behaviors.size()) {
                codedOutputStream.writeMessage(1, this.behaviors.get(i));
                i++;
            }
            int i2 = 0;
            while (i2 < this.userEvents.size()) {
                codedOutputStream.writeMessage(2, this.userEvents.get(i2));
                i2++;
            }
            int i3 = 0;
            while (i3 < this.interactions.size()) {
                codedOutputStream.writeMessage(3, this.interactions.get(i3));
                i3++;
            }
            int i4 = 0;
            while (i4 < this.userTraffics.size()) {
                codedOutputStream.writeMessage(4, this.userTraffics.get(i4));
                i4++;
            }
            int i5 = 0;
            while (i5 < this.networks.size()) {
                codedOutputStream.writeMessage(5, this.networks.get(i5));
                i5++;
            }
            int i6 = 0;
            while (i6 < this.httpRecords.size()) {
                codedOutputStream.writeMessage(6, this.httpRecords.get(i6));
                i6++;
            }
            int i7 = 0;
            while (i7 < this.customEvents.size()) {
                codedOutputStream.writeMessage(7, this.customEvents.get(i7));
                i7++;
            }
            int i8 = 0;
            while (i8 < this.appExceptions.size()) {
                codedOutputStream.writeMessage(8, this.appExceptions.get(i8));
                i8++;
            }
            int i9 = 0;
            while (i9 < this.blockCanaries.size()) {
                codedOutputStream.writeMessage(9, this.blockCanaries.get(i9));
                i9++;
            }
            // A field with a clear has-bit is skipped even if its value differs from the default;
            // with no bits set, only the lists and unknown fields are written.
            if ((this.presenceFlags & 1) == 1) {
                codedOutputStream.writeInt32(10, this.osType);
            }
            if ((this.presenceFlags & 2) == 2) {
                codedOutputStream.writeDouble(11, this.screenSize);
            }
            if ((this.presenceFlags & 4) == 4) {
                codedOutputStream.writeDouble(12, this.latitude);
            }
            if ((this.presenceFlags & 8) == 8) {
                codedOutputStream.writeDouble(13, this.longitude);
            }
            if ((this.presenceFlags & 16) == 16) {
                codedOutputStream.writeDouble(14, this.totalMemory);
            }
            // writeString accepts either stored form: a ByteString is written as-is and a String
            // is encoded to UTF-8, so an undecoded ByteString is never converted just to serialise
            // it.
            if ((this.presenceFlags & 32) == 32) {
                GeneratedMessageV3.writeString(codedOutputStream, 15, this.pid);
            }
            if ((this.presenceFlags & 64) == 64) {
                GeneratedMessageV3.writeString(codedOutputStream, 16, this.imei);
            }
            if ((this.presenceFlags & 128) == 128) {
                GeneratedMessageV3.writeString(codedOutputStream, 17, this.mac);
            }
            if ((this.presenceFlags & 256) == 256) {
                GeneratedMessageV3.writeString(codedOutputStream, 18, this.apmid);
            }
            if ((this.presenceFlags & 512) == 512) {
                codedOutputStream.writeInt64(19, this.createTime);
            }
            if ((this.presenceFlags & 1024) == 1024) {
                GeneratedMessageV3.writeString(codedOutputStream, 20, this.appChannel);
            }
            if ((this.presenceFlags & 2048) == 2048) {
                GeneratedMessageV3.writeString(codedOutputStream, 21, this.sdkVersion);
            }
            if ((this.presenceFlags & 4096) == 4096) {
                GeneratedMessageV3.writeString(codedOutputStream, 22, this.osVersion);
            }
            if ((this.presenceFlags & 8192) == 8192) {
                GeneratedMessageV3.writeString(codedOutputStream, 23, this.appVersion);
            }
            if ((this.presenceFlags & 16384) == 16384) {
                GeneratedMessageV3.writeString(codedOutputStream, 24, this.imsi);
            }
            if ((this.presenceFlags & 32768) == 32768) {
                GeneratedMessageV3.writeString(codedOutputStream, 25, this.brand);
            }
            if ((this.presenceFlags & 65536) == 65536) {
                GeneratedMessageV3.writeString(codedOutputStream, 26, this.deviceName);
            }
            if ((this.presenceFlags & 131072) == 131072) {
                GeneratedMessageV3.writeString(codedOutputStream, 27, this.screenResolution);
            }
            if ((this.presenceFlags & 262144) == 262144) {
                GeneratedMessageV3.writeString(codedOutputStream, 28, this.operator);
            }
            if ((this.presenceFlags & 524288) == 524288) {
                GeneratedMessageV3.writeString(codedOutputStream, 29, this.phoneNum);
            }
            if ((this.presenceFlags & 1048576) == 1048576) {
                GeneratedMessageV3.writeString(codedOutputStream, 30, this.reserved30);
            }
            if ((this.presenceFlags & 2097152) == 2097152) {
                GeneratedMessageV3.writeString(codedOutputStream, 31, this.e189CnUserName);
            }
            if ((this.presenceFlags & 4194304) == 4194304) {
                GeneratedMessageV3.writeString(codedOutputStream, 32, this.reserved32);
            }
            if ((this.presenceFlags & 8388608) == 8388608) {
                GeneratedMessageV3.writeString(codedOutputStream, 33, this.reserved33);
            }
            for (int i10 = 0; i10 < this.netDiagnoses.size(); i10++) {
                codedOutputStream.writeMessage(34, this.netDiagnoses.get(i10));
            }
            // Unknown fields are appended after field 34, so a message parsed with unrecognised
            // tags writes them back out.
            this.unknownFields.writeTo(codedOutputStream);
        }

        /**
         * The size is computed once and cached in memoizedSize, where -1 means not yet computed;
         * this works because the message is not changed after construction.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            // Each term below must mirror the matching branch in writeTo exactly, including the
            // has-bit checks, or the cached length would disagree with the bytes written.
            int size2 = 0;
            for (int i = 0; i < this.behaviors.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.behaviors.get(i));
            }
            for (int i2 = 0; i2 < this.userEvents.size(); i2++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.userEvents.get(i2));
            }
            for (int i3 = 0; i3 < this.interactions.size(); i3++) {
                size2 += CodedOutputStream.computeMessageSize(3, this.interactions.get(i3));
            }
            for (int i4 = 0; i4 < this.userTraffics.size(); i4++) {
                size2 += CodedOutputStream.computeMessageSize(4, this.userTraffics.get(i4));
            }
            for (int i5 = 0; i5 < this.networks.size(); i5++) {
                size2 += CodedOutputStream.computeMessageSize(5, this.networks.get(i5));
            }
            for (int i6 = 0; i6 < this.httpRecords.size(); i6++) {
                size2 += CodedOutputStream.computeMessageSize(6, this.httpRecords.get(i6));
            }
            for (int i7 = 0; i7 < this.customEvents.size(); i7++) {
                size2 += CodedOutputStream.computeMessageSize(7, this.customEvents.get(i7));
            }
            for (int i8 = 0; i8 < this.appExceptions.size(); i8++) {
                size2 += CodedOutputStream.computeMessageSize(8, this.appExceptions.get(i8));
            }
            for (int i9 = 0; i9 < this.blockCanaries.size(); i9++) {
                size2 += CodedOutputStream.computeMessageSize(9, this.blockCanaries.get(i9));
            }
            if ((this.presenceFlags & 1) == 1) {
                size2 += CodedOutputStream.computeInt32Size(10, this.osType);
            }
            if ((this.presenceFlags & 2) == 2) {
                size2 += CodedOutputStream.computeDoubleSize(11, this.screenSize);
            }
            if ((this.presenceFlags & 4) == 4) {
                size2 += CodedOutputStream.computeDoubleSize(12, this.latitude);
            }
            if ((this.presenceFlags & 8) == 8) {
                size2 += CodedOutputStream.computeDoubleSize(13, this.longitude);
            }
            if ((this.presenceFlags & 16) == 16) {
                size2 += CodedOutputStream.computeDoubleSize(14, this.totalMemory);
            }
            if ((this.presenceFlags & 32) == 32) {
                // computeStringSize handles both stored forms; for a String it measures the UTF-8
                // length without changing the field.
                size2 += GeneratedMessageV3.computeStringSize(15, this.pid);
            }
            if ((this.presenceFlags & 64) == 64) {
                size2 += GeneratedMessageV3.computeStringSize(16, this.imei);
            }
            if ((this.presenceFlags & 128) == 128) {
                size2 += GeneratedMessageV3.computeStringSize(17, this.mac);
            }
            if ((this.presenceFlags & 256) == 256) {
                size2 += GeneratedMessageV3.computeStringSize(18, this.apmid);
            }
            if ((this.presenceFlags & 512) == 512) {
                size2 += CodedOutputStream.computeInt64Size(19, this.createTime);
            }
            if ((this.presenceFlags & 1024) == 1024) {
                size2 += GeneratedMessageV3.computeStringSize(20, this.appChannel);
            }
            if ((this.presenceFlags & 2048) == 2048) {
                size2 += GeneratedMessageV3.computeStringSize(21, this.sdkVersion);
            }
            if ((this.presenceFlags & 4096) == 4096) {
                size2 += GeneratedMessageV3.computeStringSize(22, this.osVersion);
            }
            if ((this.presenceFlags & 8192) == 8192) {
                size2 += GeneratedMessageV3.computeStringSize(23, this.appVersion);
            }
            if ((this.presenceFlags & 16384) == 16384) {
                size2 += GeneratedMessageV3.computeStringSize(24, this.imsi);
            }
            if ((this.presenceFlags & 32768) == 32768) {
                size2 += GeneratedMessageV3.computeStringSize(25, this.brand);
            }
            if ((this.presenceFlags & 65536) == 65536) {
                size2 += GeneratedMessageV3.computeStringSize(26, this.deviceName);
            }
            if ((this.presenceFlags & 131072) == 131072) {
                size2 += GeneratedMessageV3.computeStringSize(27, this.screenResolution);
            }
            if ((this.presenceFlags & 262144) == 262144) {
                size2 += GeneratedMessageV3.computeStringSize(28, this.operator);
            }
            if ((this.presenceFlags & 524288) == 524288) {
                size2 += GeneratedMessageV3.computeStringSize(29, this.phoneNum);
            }
            if ((this.presenceFlags & 1048576) == 1048576) {
                size2 += GeneratedMessageV3.computeStringSize(30, this.reserved30);
            }
            if ((this.presenceFlags & 2097152) == 2097152) {
                size2 += GeneratedMessageV3.computeStringSize(31, this.e189CnUserName);
            }
            if ((this.presenceFlags & 4194304) == 4194304) {
                size2 += GeneratedMessageV3.computeStringSize(32, this.reserved32);
            }
            if ((this.presenceFlags & 8388608) == 8388608) {
                size2 += GeneratedMessageV3.computeStringSize(33, this.reserved33);
            }
            for (int i10 = 0; i10 < this.netDiagnoses.size(); i10++) {
                size2 += CodedOutputStream.computeMessageSize(34, this.netDiagnoses.get(i10));
            }
            // Unknown fields count toward the total because writeTo appends them.
            int size3 = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        /**
         * Two reports are equal when every list is element-wise equal, each has-bit matches, each
         * present value matches, and the unknown fields match; an absent field's stored value is
         * not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApmReport)) {
                // For other types the decision goes to the superclass, which can compare by
                // descriptor and field values.
                return super.equals(obj);
            }
            ApmReport other = (ApmReport) obj;
            // The 1 != 0 term is always true; each following line ANDs one more comparison onto
            // the running result, so one mismatch makes everything after it false.
            boolean result = 1 != 0 && getBehaviorList().equals(other.getBehaviorList());
            boolean result2 = result && getUserEventList().equals(other.getUserEventList());
            boolean result3 = result2 && getInteractionList().equals(other.getInteractionList());
            boolean result4 = result3 && getUserTrafficList().equals(other.getUserTrafficList());
            boolean result5 = result4 && getNetworkList().equals(other.getNetworkList());
            boolean result6 = result5 && getHttpRecordList().equals(other.getHttpRecordList());
            boolean result7 = result6 && getCustomEventList().equals(other.getCustomEventList());
            boolean result8 = result7 && getAppExceptionList().equals(other.getAppExceptionList());
            boolean result9 = result8 && getBlockCanaryList().equals(other.getBlockCanaryList());
            // Presence has to match first: a report with osType explicitly set to -1 differs from
            // one where osType is absent, even though both getters return -1.
            boolean result10 = result9 && hasOsType() == other.hasOsType();
            if (hasOsType()) {
                result10 = result10 && getOsType() == other.getOsType();
            }
            boolean result11 = result10 && hasScreenSize() == other.hasScreenSize();
            if (hasScreenSize()) {
                // Comparing the raw bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0
                // apart, which matches hashCode's use of the same bits.
                result11 = result11 && Double.doubleToLongBits(getScreenSize()) == Double.doubleToLongBits(other.getScreenSize());
            }
            boolean result12 = result11 && hasLatitude() == other.hasLatitude();
            if (hasLatitude()) {
                result12 = result12 && Double.doubleToLongBits(getLatitude()) == Double.doubleToLongBits(other.getLatitude());
            }
            boolean result13 = result12 && hasLongitude() == other.hasLongitude();
            if (hasLongitude()) {
                result13 = result13 && Double.doubleToLongBits(getLongitude()) == Double.doubleToLongBits(other.getLongitude());
            }
            boolean result14 = result13 && hasTotalMemory() == other.hasTotalMemory();
            if (hasTotalMemory()) {
                result14 = result14 && Double.doubleToLongBits(getTotalMemory()) == Double.doubleToLongBits(other.getTotalMemory());
            }
            boolean result15 = result14 && hasPid() == other.hasPid();
            if (hasPid()) {
                // Going through the getters compares decoded Strings, so a ByteString and an equal
                // String compare equal; the call may also cache the decoded String on either
                // report.
                result15 = result15 && getPid().equals(other.getPid());
            }
            boolean result16 = result15 && hasImei() == other.hasImei();
            if (hasImei()) {
                result16 = result16 && getImei().equals(other.getImei());
            }
            boolean result17 = result16 && hasMac() == other.hasMac();
            if (hasMac()) {
                result17 = result17 && getMac().equals(other.getMac());
            }
            boolean result18 = result17 && hasApmid() == other.hasApmid();
            if (hasApmid()) {
                result18 = result18 && getApmid().equals(other.getApmid());
            }
            boolean result19 = result18 && hasCreateTime() == other.hasCreateTime();
            if (hasCreateTime()) {
                result19 = result19 && getCreateTime() == other.getCreateTime();
            }
            boolean result20 = result19 && hasAppChannel() == other.hasAppChannel();
            if (hasAppChannel()) {
                result20 = result20 && getAppChannel().equals(other.getAppChannel());
            }
            boolean result21 = result20 && hasSdkVersion() == other.hasSdkVersion();
            if (hasSdkVersion()) {
                result21 = result21 && getSdkVersion().equals(other.getSdkVersion());
            }
            boolean result22 = result21 && hasOsVersion() == other.hasOsVersion();
            if (hasOsVersion()) {
                result22 = result22 && getOsVersion().equals(other.getOsVersion());
            }
            boolean result23 = result22 && hasAppVersion() == other.hasAppVersion();
            if (hasAppVersion()) {
                result23 = result23 && getAppVersion().equals(other.getAppVersion());
            }
            boolean result24 = result23 && hasImsi() == other.hasImsi();
            if (hasImsi()) {
                result24 = result24 && getImsi().equals(other.getImsi());
            }
            boolean result25 = result24 && hasBrand() == other.hasBrand();
            if (hasBrand()) {
                result25 = result25 && getBrand().equals(other.getBrand());
            }
            boolean result26 = result25 && hasDeviceName() == other.hasDeviceName();
            if (hasDeviceName()) {
                result26 = result26 && getDeviceName().equals(other.getDeviceName());
            }
            boolean result27 = result26 && hasScreenResolution() == other.hasScreenResolution();
            if (hasScreenResolution()) {
                result27 = result27 && getScreenResolution().equals(other.getScreenResolution());
            }
            boolean result28 = result27 && hasOperator() == other.hasOperator();
            if (hasOperator()) {
                result28 = result28 && getOperator().equals(other.getOperator());
            }
            boolean result29 = result28 && hasPhoneNum() == other.hasPhoneNum();
            if (hasPhoneNum()) {
                result29 = result29 && getPhoneNum().equals(other.getPhoneNum());
            }
            boolean result30 = result29 && hasReserved30() == other.hasReserved30();
            if (hasReserved30()) {
                result30 = result30 && getReserved30().equals(other.getReserved30());
            }
            boolean result31 = result30 && hasE189CnUserName() == other.hasE189CnUserName();
            if (hasE189CnUserName()) {
                result31 = result31 && getE189CnUserName().equals(other.getE189CnUserName());
            }
            boolean result32 = result31 && hasReserved32() == other.hasReserved32();
            if (hasReserved32()) {
                result32 = result32 && getReserved32().equals(other.getReserved32());
            }
            boolean result33 = result32 && hasReserved33() == other.hasReserved33();
            if (hasReserved33()) {
                result33 = result33 && getReserved33().equals(other.getReserved33());
            }
            boolean result34 = result33 && getNetDiagnoseList().equals(other.getNetDiagnoseList());
            // Unknown fields take part, so two reports with the same known fields but different
            // unrecognised tags are not equal.
            boolean result35 = result34 && this.unknownFields.equals(other.unknownFields);
            return result35;
        }

        /**
         * Hash is cached in memoizedHashCode, where 0 means not computed; a hash that truly comes
         * out as 0 is therefore recomputed on each call, with the same result.
         */
        @Override
        public int hashCode() {
            int hash;
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            // Starts from 779 plus the descriptor's hash, then folds in only the present fields,
            // so absent fields and empty lists leave the hash unchanged, consistent with equals.
            int hash35 = 779 + getDescriptorType().hashCode();
            if (getBehaviorCount() > 0) {
                // Each present field mixes in its field number and its value: hash = ((hash * 37 +
                // number) * 53) + valueHash. Folding the number in keeps two fields with equal
                // values from cancelling out.
                hash35 = (((hash35 * 37) + 1) * 53) + getBehaviorList().hashCode();
            }
            if (getUserEventCount() > 0) {
                hash35 = (((hash35 * 37) + 2) * 53) + getUserEventList().hashCode();
            }
            if (getInteractionCount() > 0) {
                hash35 = (((hash35 * 37) + 3) * 53) + getInteractionList().hashCode();
            }
            if (getUserTrafficCount() > 0) {
                hash35 = (((hash35 * 37) + 4) * 53) + getUserTrafficList().hashCode();
            }
            if (getNetworkCount() > 0) {
                hash35 = (((hash35 * 37) + 5) * 53) + getNetworkList().hashCode();
            }
            if (getHttpRecordCount() > 0) {
                hash35 = (((hash35 * 37) + 6) * 53) + getHttpRecordList().hashCode();
            }
            if (getCustomEventCount() > 0) {
                hash35 = (((hash35 * 37) + 7) * 53) + getCustomEventList().hashCode();
            }
            if (getAppExceptionCount() > 0) {
                hash35 = (((hash35 * 37) + 8) * 53) + getAppExceptionList().hashCode();
            }
            if (getBlockCanaryCount() > 0) {
                hash35 = (((hash35 * 37) + 9) * 53) + getBlockCanaryList().hashCode();
            }
            if (hasOsType()) {
                // Example: with hash35 = 1000 and only osType = 2 present, the result is ((1000 *
                // 37 + 10) * 53) + 2 = 37010 * 53 + 2 = 1961532, before the final unknown-field
                // step; int overflow simply wraps.
                hash35 = (((hash35 * 37) + 10) * 53) + getOsType();
            }
            if (hasScreenSize()) {
                // The double's bit pattern is hashed as a long, so values that equals treats as
                // equal also hash equally.
                hash35 = (((hash35 * 37) + 11) * 53) + Internal.hashLong(Double.doubleToLongBits(getScreenSize()));
            }
            if (hasLatitude()) {
                hash35 = (((hash35 * 37) + 12) * 53) + Internal.hashLong(Double.doubleToLongBits(getLatitude()));
            }
            if (hasLongitude()) {
                hash35 = (((hash35 * 37) + 13) * 53) + Internal.hashLong(Double.doubleToLongBits(getLongitude()));
            }
            if (hasTotalMemory()) {
                hash35 = (((hash35 * 37) + 14) * 53) + Internal.hashLong(Double.doubleToLongBits(getTotalMemory()));
            }
            if (hasPid()) {
                hash35 = (((hash35 * 37) + 15) * 53) + getPid().hashCode();
            }
            if (hasImei()) {
                hash35 = (((hash35 * 37) + 16) * 53) + getImei().hashCode();
            }
            if (hasMac()) {
                hash35 = (((hash35 * 37) + 17) * 53) + getMac().hashCode();
            }
            if (hasApmid()) {
                hash35 = (((hash35 * 37) + 18) * 53) + getApmid().hashCode();
            }
            if (hasCreateTime()) {
                hash35 = (((hash35 * 37) + 19) * 53) + Internal.hashLong(getCreateTime());
            }
            if (hasAppChannel()) {
                hash35 = (((hash35 * 37) + 20) * 53) + getAppChannel().hashCode();
            }
            if (hasSdkVersion()) {
                hash35 = (((hash35 * 37) + 21) * 53) + getSdkVersion().hashCode();
            }
            if (hasOsVersion()) {
                hash35 = (((hash35 * 37) + 22) * 53) + getOsVersion().hashCode();
            }
            if (hasAppVersion()) {
                hash35 = (((hash35 * 37) + 23) * 53) + getAppVersion().hashCode();
            }
            if (hasImsi()) {
                hash35 = (((hash35 * 37) + 24) * 53) + getImsi().hashCode();
            }
            if (hasBrand()) {
                hash35 = (((hash35 * 37) + 25) * 53) + getBrand().hashCode();
            }
            if (hasDeviceName()) {
                hash35 = (((hash35 * 37) + 26) * 53) + getDeviceName().hashCode();
            }
            if (hasScreenResolution()) {
                hash35 = (((hash35 * 37) + 27) * 53) + getScreenResolution().hashCode();
            }
            if (hasOperator()) {
                hash35 = (((hash35 * 37) + 28) * 53) + getOperator().hashCode();
            }
            if (hasPhoneNum()) {
                hash35 = (((hash35 * 37) + 29) * 53) + getPhoneNum().hashCode();
            }
            if (hasReserved30()) {
                hash35 = (((hash35 * 37) + 30) * 53) + getReserved30().hashCode();
            }
            if (hasE189CnUserName()) {
                hash35 = (((hash35 * 37) + 31) * 53) + getE189CnUserName().hashCode();
            }
            if (hasReserved32()) {
                hash35 = (((hash35 * 37) + 32) * 53) + getReserved32().hashCode();
            }
            if (hasReserved33()) {
                hash35 = (((hash35 * 37) + 33) * 53) + getReserved33().hashCode();
            }
            // The last list is handled apart only because its result goes into hash, which the
            // final step reads.
            if (getNetDiagnoseCount() > 0) {
                hash = (((hash35 * 37) + 34) * 53) + getNetDiagnoseList().hashCode();
            } else {
                hash = hash35;
            }
            // Unknown fields are folded in with multiplier 29 after all known fields, matching
            // their part in equals.
            int hashCode = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        /**
         * Reads one message from a stream through PARSER; GeneratedMessageV3 turns an
         * InvalidProtocolBufferException caused by an underlying I/O error back into that
         * IOException.
         */
        public static ApmReport parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starting from the default instance means toBuilder takes its short path and returns an
         * empty Builder without merging anything.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public Builder toBuilder() {
            // Merging the default instance would add nothing, so it is skipped by identity; any
            // other report has all its set fields and lists merged into the new Builder.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Used by the library when this message is nested inside another builder; changes made
         * here are reported to that parent.
         */
        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static ApmReport getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<ApmReport> getParserForType() {
            return PARSER;
        }

        @Override
        public ApmReport getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Mutable collector of report data: lists may live either in plain List fields or, once a
         * field builder has been created, in a RepeatedFieldBuilderV3, and every list method
         * checks which of the two is active before touching data.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ApmReportOrBuilder {
            /**
             * Bits 1 to 256 mark that the matching one of the first nine lists is a private
             * ArrayList this builder may change; bits 512 up to the sign bit mark presence of
             * osType through reserved32, in field-number order.
             */
            private int presenceFlags;
            /**
             * Overflow word: bit 1 marks presence of reserved33 and bit 2 marks that netDiagnoses
             * is a private ArrayList.
             */
            private int presenceFlags2;
            /**
             * Field builders are null until first requested; once created, the matching plain list
             * field is set to null and the field builder holds all the entries.
             */
            private RepeatedFieldBuilderV3<DeviceMetricsProto.DeviceRecord, DeviceMetricsProto.DeviceRecord.Builder, DeviceMetricsProto.DeviceRecordOrBuilder> appExceptionsBuilder_;
            private RepeatedFieldBuilderV3<PerfSampleProto.PerfSample, PerfSampleProto.PerfSample.Builder, PerfSampleProto.PerfSampleOrBuilder> userEventsBuilder_;
            private RepeatedFieldBuilderV3<PerfStatsProto.PerfStats, PerfStatsProto.PerfStats.Builder, PerfStatsProto.PerfStatsOrBuilder> interactionsBuilder_;
            private RepeatedFieldBuilderV3<AppTrafficProto.TrafficRecord, AppTrafficProto.TrafficRecord.Builder, AppTrafficProto.TrafficRecordOrBuilder> userTrafficsBuilder_;
            private RepeatedFieldBuilderV3<NetworkStatsProto.NetworkStats, NetworkStatsProto.NetworkStats.Builder, NetworkStatsProto.NetworkStatsOrBuilder> networksBuilder_;
            private RepeatedFieldBuilderV3<HttpRecordProto.HttpRecord, HttpRecordProto.HttpRecord.Builder, HttpRecordProto.HttpRecordOrBuilder> httpRecordsBuilder_;
            private RepeatedFieldBuilderV3<EventProto.Event, EventProto.Event.Builder, EventProto.EventOrBuilder> customEventsBuilder_;
            private RepeatedFieldBuilderV3<SampleProto.Sample, SampleProto.Sample.Builder, SampleProto.SampleOrBuilder> blockCanariesBuilder_;
            private RepeatedFieldBuilderV3<PerfLogProto.PerfLog, PerfLogProto.PerfLog.Builder, PerfLogProto.PerfLogOrBuilder> netDiagnosesBuilder_;
            private RepeatedFieldBuilderV3<PerformanceProto.PerfRecord, PerformanceProto.PerfRecord.Builder, PerformanceProto.PerfRecordOrBuilder> behaviorsBuilder_;
            /**
             * While the matching field builder is null, each list is either shared and read-only
             * (its mutable bit clear) or a private ArrayList (bit set); it is copied before the
             * first write.
             */
            private List<PerformanceProto.PerfRecord> behaviors;
            private List<PerfSampleProto.PerfSample> userEvents;
            private List<PerfStatsProto.PerfStats> interactions;
            private List<AppTrafficProto.TrafficRecord> userTraffics;
            private List<NetworkStatsProto.NetworkStats> networks;
            private List<HttpRecordProto.HttpRecord> httpRecords;
            private List<EventProto.Event> customEvents;
            private List<DeviceMetricsProto.DeviceRecord> appExceptions;
            private List<SampleProto.Sample> blockCanaries;
            private int osType;
            private double screenSize_;
            private double latitude_;
            private double longitude_;
            private double totalMemory_;
            /**
             * String fields hold a String from a setter or the String or ByteString copied from a
             * message by mergeFrom; buildPartial passes the reference on unchanged.
             */
            private Object pid_;
            private Object imei_;
            private Object mac_;
            private Object apmid_;
            private long createTime_;
            private Object appChannel_;
            private Object sdkVersion_;
            private Object osVersion_;
            private Object appVersion_;
            private Object imsi_;
            private Object brand_;
            private Object deviceName_;
            private Object screenResolution_;
            private Object operator_;
            private Object phoneNum_;
            private Object reserved30_;
            private Object e189CnUserName_;
            private Object reserved32_;
            private Object reserved33_;
            private List<PerfLogProto.PerfLog> netDiagnoses;

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                // Only narrows the return type to Builder so calls can be chained.
                return (Builder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder) super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return reportDescriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return fieldAccessorTable.ensureFieldAccessorsInitialized(ApmReport.class, Builder.class);
            }

            /**
             * Starts with the same defaults as the message's no-argument constructor and no bits
             * set, so building a fresh Builder gives a report equal to the default instance.
             */
            private Builder() {
                this.behaviors = Collections.emptyList();
                this.userEvents = Collections.emptyList();
                this.interactions = Collections.emptyList();
                this.userTraffics = Collections.emptyList();
                this.networks = Collections.emptyList();
                this.httpRecords = Collections.emptyList();
                this.customEvents = Collections.emptyList();
                this.appExceptions = Collections.emptyList();
                this.blockCanaries = Collections.emptyList();
                this.osType = -1;
                this.screenSize_ = -1.0d;
                this.latitude_ = 180.0d;
                this.longitude_ = 360.0d;
                this.totalMemory_ = -1.0d;
                this.pid_ = "-";
                this.imei_ = "-";
                this.mac_ = "-";
                this.apmid_ = "-";
                this.createTime_ = -1;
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
                this.reserved30_ = "-";
                this.e189CnUserName_ = "-";
                this.reserved32_ = "-";
                this.reserved33_ = "-";
                this.netDiagnoses = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            /**
             * Same defaults, but every change is reported to the parent builder given here, for
             * when this report is edited as part of an enclosing message.
             */
            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.behaviors = Collections.emptyList();
                this.userEvents = Collections.emptyList();
                this.interactions = Collections.emptyList();
                this.userTraffics = Collections.emptyList();
                this.networks = Collections.emptyList();
                this.httpRecords = Collections.emptyList();
                this.customEvents = Collections.emptyList();
                this.appExceptions = Collections.emptyList();
                this.blockCanaries = Collections.emptyList();
                this.osType = -1;
                this.screenSize_ = -1.0d;
                this.latitude_ = 180.0d;
                this.longitude_ = 360.0d;
                this.totalMemory_ = -1.0d;
                this.pid_ = "-";
                this.imei_ = "-";
                this.mac_ = "-";
                this.apmid_ = "-";
                this.createTime_ = -1;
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
                this.reserved30_ = "-";
                this.e189CnUserName_ = "-";
                this.reserved32_ = "-";
                this.reserved33_ = "-";
                this.netDiagnoses = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            /**
             * When the library flag alwaysUseFieldBuilders is set, all ten field builders are
             * created at once, so the plain list fields become null right away.
             */
            private void maybeForceBuilderInitialization() {
                if (ApmReport.alwaysUseFieldBuilders) {
                    getBehaviorsFieldBuilder();
                    getUserEventsFieldBuilder();
                    getInteractionsFieldBuilder();
                    getUserTrafficsFieldBuilder();
                    getNetworksFieldBuilder();
                    getHttpRecordsFieldBuilder();
                    getCustomEventsFieldBuilder();
                    getAppExceptionsFieldBuilder();
                    getBlockCanariesFieldBuilder();
                    getNetDiagnosesFieldBuilder();
                }
            }

            /**
             * Returns the builder to its starting state: every default restored, every presence
             * bit cleared, and each list emptied.
             */
            @Override
            public Builder clear() {
                super.clear();
                // Without a field builder the list is replaced by the shared empty list and its
                // mutable bit cleared; with one, the field builder is emptied but kept, since the
                // plain field is null then.
                if (this.behaviorsBuilder_ == null) {
                    this.behaviors = Collections.emptyList();
                    this.presenceFlags &= -2;
                } else {
                    this.behaviorsBuilder_.clear();
                }
                if (this.userEventsBuilder_ == null) {
                    this.userEvents = Collections.emptyList();
                    this.presenceFlags &= -3;
                } else {
                    this.userEventsBuilder_.clear();
                }
                if (this.interactionsBuilder_ == null) {
                    this.interactions = Collections.emptyList();
                    this.presenceFlags &= -5;
                } else {
                    this.interactionsBuilder_.clear();
                }
                if (this.userTrafficsBuilder_ == null) {
                    this.userTraffics = Collections.emptyList();
                    this.presenceFlags &= -9;
                } else {
                    this.userTrafficsBuilder_.clear();
                }
                if (this.networksBuilder_ == null) {
                    this.networks = Collections.emptyList();
                    this.presenceFlags &= -17;
                } else {
                    this.networksBuilder_.clear();
                }
                if (this.httpRecordsBuilder_ == null) {
                    this.httpRecords = Collections.emptyList();
                    this.presenceFlags &= -33;
                } else {
                    this.httpRecordsBuilder_.clear();
                }
                if (this.customEventsBuilder_ == null) {
                    this.customEvents = Collections.emptyList();
                    this.presenceFlags &= -65;
                } else {
                    this.customEventsBuilder_.clear();
                }
                if (this.appExceptionsBuilder_ == null) {
                    this.appExceptions = Collections.emptyList();
                    this.presenceFlags &= -129;
                } else {
                    this.appExceptionsBuilder_.clear();
                }
                if (this.blockCanariesBuilder_ == null) {
                    this.blockCanaries = Collections.emptyList();
                    this.presenceFlags &= -257;
                } else {
                    this.blockCanariesBuilder_.clear();
                }
                // Each mask is the complement of one bit: -513 is ~512 and clears only osType's
                // presence bit, -1025 clears screenSize's, and so on up the word.
                this.osType = -1;
                this.presenceFlags &= -513;
                this.screenSize_ = -1.0d;
                this.presenceFlags &= -1025;
                this.latitude_ = 180.0d;
                this.presenceFlags &= -2049;
                this.longitude_ = 360.0d;
                this.presenceFlags &= -4097;
                this.totalMemory_ = -1.0d;
                this.presenceFlags &= -8193;
                this.pid_ = "-";
                this.presenceFlags &= -16385;
                this.imei_ = "-";
                this.presenceFlags &= -32769;
                this.mac_ = "-";
                this.presenceFlags &= -65537;
                this.apmid_ = "-";
                this.presenceFlags &= -131073;
                this.createTime_ = -1;
                this.presenceFlags &= -262145;
                this.appChannel_ = "-";
                this.presenceFlags &= -524289;
                this.sdkVersion_ = "-";
                this.presenceFlags &= -1048577;
                this.osVersion_ = "-";
                this.presenceFlags &= -2097153;
                this.appVersion_ = "-";
                this.presenceFlags &= -4194305;
                this.imsi_ = "-";
                this.presenceFlags &= -8388609;
                this.brand_ = "-";
                this.presenceFlags &= -16777217;
                this.deviceName_ = "-";
                this.presenceFlags &= -33554433;
                this.screenResolution_ = "-";
                this.presenceFlags &= -67108865;
                this.operator_ = "-";
                this.presenceFlags &= -134217729;
                this.phoneNum_ = "-";
                this.presenceFlags &= -268435457;
                this.reserved30_ = "-";
                this.presenceFlags &= -536870913;
                this.e189CnUserName_ = "-";
                this.presenceFlags &= -1073741825;
                this.reserved32_ = "-";
                // Integer.MAX_VALUE is every bit except the sign bit, which is where the Builder
                // keeps reserved32's presence.
                this.presenceFlags &= Integer.MAX_VALUE;
                this.reserved33_ = "-";
                // reserved33's presence lives in bit 1 of the second word, so it is cleared there.
                this.presenceFlags2 &= -2;
                if (this.netDiagnosesBuilder_ == null) {
                    this.netDiagnoses = Collections.emptyList();
                    this.presenceFlags2 &= -3;
                } else {
                    this.netDiagnosesBuilder_.clear();
                }
                return this;
            }

            @Override
            public ApmReport getDefaultInstanceForType() {
                return ApmReport.getDefaultInstance();
            }

            /**
             * Same as buildPartial followed by an initialisation check; since the message's
             * isInitialized returns true, the exception branch is not reached with the shown code.
             */
            @Override
            public ApmReport build() {
                ApmReport result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Copies the builder's state into a new report. Lists are handed over without copying:
             * a private ArrayList is wrapped read-only and its mutable bit cleared, so a later add
             * on the builder copies it first instead of changing the built report.
             */
            @Override
            public ApmReport buildPartial() {
                int i;
                ApmReport result = new ApmReport(this);
                // Local snapshots of both flag words; the list steps below clear only low bits of
                // the fields, so the scalar presence bits read from the snapshot are unchanged.
                int presenceFlags = this.presenceFlags;
                int presenceFlags2 = this.presenceFlags2;
                if (this.behaviorsBuilder_ == null) {
                    // The builder keeps the read-only wrapper too, so the report and the builder
                    // share one list until the builder next writes to it.
                    if ((this.presenceFlags & 1) == 1) {
                        this.behaviors = Collections.unmodifiableList(this.behaviors);
                        this.presenceFlags &= -2;
                    }
                    result.behaviors = this.behaviors;
                } else {
                    // With a field builder active, its build() yields the list for the report.
                    result.behaviors = this.behaviorsBuilder_.build();
                }
                if (this.userEventsBuilder_ == null) {
                    if ((this.presenceFlags & 2) == 2) {
                        this.userEvents = Collections.unmodifiableList(this.userEvents);
                        this.presenceFlags &= -3;
                    }
                    result.userEvents = this.userEvents;
                } else {
                    result.userEvents = this.userEventsBuilder_.build();
                }
                if (this.interactionsBuilder_ == null) {
                    if ((this.presenceFlags & 4) == 4) {
                        this.interactions = Collections.unmodifiableList(this.interactions);
                        this.presenceFlags &= -5;
                    }
                    result.interactions = this.interactions;
                } else {
                    result.interactions = this.interactionsBuilder_.build();
                }
                if (this.userTrafficsBuilder_ == null) {
                    if ((this.presenceFlags & 8) == 8) {
                        this.userTraffics = Collections.unmodifiableList(this.userTraffics);
                        this.presenceFlags &= -9;
                    }
                    result.userTraffics = this.userTraffics;
                } else {
                    result.userTraffics = this.userTrafficsBuilder_.build();
                }
                if (this.networksBuilder_ == null) {
                    if ((this.presenceFlags & 16) == 16) {
                        this.networks = Collections.unmodifiableList(this.networks);
                        this.presenceFlags &= -17;
                    }
                    result.networks = this.networks;
                } else {
                    result.networks = this.networksBuilder_.build();
                }
                if (this.httpRecordsBuilder_ == null) {
                    if ((this.presenceFlags & 32) == 32) {
                        this.httpRecords = Collections.unmodifiableList(this.httpRecords);
                        this.presenceFlags &= -33;
                    }
                    result.httpRecords = this.httpRecords;
                } else {
                    result.httpRecords = this.httpRecordsBuilder_.build();
                }
                if (this.customEventsBuilder_ == null) {
                    if ((this.presenceFlags & 64) == 64) {
                        this.customEvents = Collections.unmodifiableList(this.customEvents);
                        this.presenceFlags &= -65;
                    }
                    result.customEvents = this.customEvents;
                } else {
                    result.customEvents = this.customEventsBuilder_.build();
                }
                if (this.appExceptionsBuilder_ == null) {
                    if ((this.presenceFlags & 128) == 128) {
                        this.appExceptions = Collections.unmodifiableList(this.appExceptions);
                        this.presenceFlags &= -129;
                    }
                    result.appExceptions = this.appExceptions;
                } else {
                    result.appExceptions = this.appExceptionsBuilder_.build();
                }
                if (this.blockCanariesBuilder_ == null) {
                    if ((this.presenceFlags & 256) == 256) {
                        this.blockCanaries = Collections.unmodifiableList(this.blockCanaries);
                        this.presenceFlags &= -257;
                    }
                    result.blockCanaries = this.blockCanaries;
                } else {
                    result.blockCanaries = this.blockCanariesBuilder_.build();
                }
                // the builder's presence bits sit nine places above the message's
                if ((presenceFlags & 512) == 512) {
                    i = 1;
                } else {
                    i = 0;
                }
                // Values are copied even when their presence bit is clear, so the report carries
                // the builder's stored values; the getters then return whatever was copied.
                result.osType = this.osType;
                if ((presenceFlags & 1024) == 1024) {
                    i |= 2;
                }
                result.screenSize = this.screenSize_;
                if ((presenceFlags & 2048) == 2048) {
                    i |= 4;
                }
                result.latitude = this.latitude_;
                if ((presenceFlags & 4096) == 4096) {
                    i |= 8;
                }
                result.longitude = this.longitude_;
                if ((presenceFlags & 8192) == 8192) {
                    i |= 16;
                }
                result.totalMemory = this.totalMemory_;
                if ((presenceFlags & 16384) == 16384) {
                    i |= 32;
                }
                result.pid = this.pid_;
                if ((presenceFlags & 32768) == 32768) {
                    i |= 64;
                }
                result.imei = this.imei_;
                if ((presenceFlags & 65536) == 65536) {
                    i |= 128;
                }
                result.mac = this.mac_;
                if ((presenceFlags & 131072) == 131072) {
                    i |= 256;
                }
                result.apmid = this.apmid_;
                if ((presenceFlags & 262144) == 262144) {
                    i |= 512;
                }
                result.createTime = this.createTime_;
                if ((presenceFlags & 524288) == 524288) {
                    i |= 1024;
                }
                result.appChannel = this.appChannel_;
                if ((presenceFlags & 1048576) == 1048576) {
                    i |= 2048;
                }
                result.sdkVersion = this.sdkVersion_;
                if ((presenceFlags & 2097152) == 2097152) {
                    i |= 4096;
                }
                result.osVersion = this.osVersion_;
                if ((presenceFlags & 4194304) == 4194304) {
                    i |= 8192;
                }
                result.appVersion = this.appVersion_;
                if ((presenceFlags & 8388608) == 8388608) {
                    i |= 16384;
                }
                result.imsi = this.imsi_;
                if ((presenceFlags & 16777216) == 16777216) {
                    i |= 32768;
                }
                result.brand = this.brand_;
                if ((presenceFlags & 33554432) == 33554432) {
                    i |= 65536;
                }
                result.deviceName = this.deviceName_;
                if ((presenceFlags & 67108864) == 67108864) {
                    i |= 131072;
                }
                result.screenResolution = this.screenResolution_;
                if ((presenceFlags & 134217728) == 134217728) {
                    i |= 262144;
                }
                result.operator = this.operator_;
                if ((presenceFlags & 268435456) == 268435456) {
                    i |= 524288;
                }
                result.phoneNum = this.phoneNum_;
                if ((presenceFlags & 536870912) == 536870912) {
                    i |= 1048576;
                }
                result.reserved30 = this.reserved30_;
                if ((presenceFlags & 1073741824) == 1073741824) {
                    i |= 2097152;
                }
                result.e189CnUserName = this.e189CnUserName_;
                // Bit 31 is the sign bit, so this test reads the negative constant for reserved32
                // and sets message bit 4194304.
                if ((-2147483648 & presenceFlags) == Integer.MIN_VALUE) {
                    i |= 4194304;
                }
                result.reserved32 = this.reserved32_;
                // reserved33 comes from the second word and becomes message bit 8388608, the
                // highest the report uses.
                if ((presenceFlags2 & 1) == 1) {
                    i |= 8388608;
                }
                result.reserved33 = this.reserved33_;
                if (this.netDiagnosesBuilder_ == null) {
                    if ((this.presenceFlags2 & 2) == 2) {
                        this.netDiagnoses = Collections.unmodifiableList(this.netDiagnoses);
                        this.presenceFlags2 &= -3;
                    }
                    result.netDiagnoses = this.netDiagnoses;
                } else {
                    result.netDiagnoses = this.netDiagnosesBuilder_.build();
                }
                // The report's presence word is written once, after every field is copied.
                result.presenceFlags = i;
                // Tells the library the builder has been built, so that later changes notify the
                // parent again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                // The superclass clone copies the builder; the casts in this and the next two
                // overrides only give back the Builder type for chaining.
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            /**
             * A report of this type takes the typed merge below; any other message goes through
             * the superclass's descriptor-based merge.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ApmReport) {
                    return mergeFrom((ApmReport) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Merges another report into this builder: lists are appended, single-valued fields
             * present in the other report overwrite this builder's values, fields absent there are
             * left alone, and unknown fields are merged.
             */
            public Builder mergeFrom(ApmReport other) {
                // Merging the default instance would change nothing, so it returns at once without
                // calling onChanged.
                if (other == ApmReport.getDefaultInstance()) {
                    return this;
                }
                // Each list merge takes one of four routes, depending on whether a field builder
                // exists and whether this side is empty; an empty list on the other side changes
                // nothing.
                if (this.behaviorsBuilder_ == null) {
                    if (!other.behaviors.isEmpty()) {
                        if (this.behaviors.isEmpty()) {
                            // When this side is empty, the other report's read-only list is shared
                            // rather than copied and the mutable bit cleared. Example: sharing
                            // three entries, then calling addAllBehaviors, makes
                            // ensureBehaviorsIsMutable copy those three into a new ArrayList
                            // before adding.
                            this.behaviors = other.behaviors;
                            this.presenceFlags &= -2;
                        } else {
                            // Both sides have entries, so this side is made a private copy first
                            // and the other report's entries are appended after its own.
                            ensureBehaviorsIsMutable();
                            this.behaviors.addAll(other.behaviors);
                        }
                        onChanged();
                    }
                } else if (!other.behaviors.isEmpty()) {
                    // An empty field builder is dropped in favour of sharing the other report's
                    // list; one is created again only when the library flag requires field
                    // builders all the time.
                    if (this.behaviorsBuilder_.isEmpty()) {
                        this.behaviorsBuilder_.dispose();
                        this.behaviorsBuilder_ = null;
                        this.behaviors = other.behaviors;
                        this.presenceFlags &= -2;
                        this.behaviorsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getBehaviorsFieldBuilder() : null;
                    } else {
                        // The field builder appends the other report's entries after its existing
                        // ones.
                        this.behaviorsBuilder_.addAllMessages(other.behaviors);
                    }
                }
                if (this.userEventsBuilder_ == null) {
                    if (!other.userEvents.isEmpty()) {
                        if (this.userEvents.isEmpty()) {
                            this.userEvents = other.userEvents;
                            this.presenceFlags &= -3;
                        } else {
                            ensureUserEventsIsMutable();
                            this.userEvents.addAll(other.userEvents);
                        }
                        onChanged();
                    }
                } else if (!other.userEvents.isEmpty()) {
                    if (this.userEventsBuilder_.isEmpty()) {
                        this.userEventsBuilder_.dispose();
                        this.userEventsBuilder_ = null;
                        this.userEvents = other.userEvents;
                        this.presenceFlags &= -3;
                        this.userEventsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getUserEventsFieldBuilder() : null;
                    } else {
                        this.userEventsBuilder_.addAllMessages(other.userEvents);
                    }
                }
                if (this.interactionsBuilder_ == null) {
                    if (!other.interactions.isEmpty()) {
                        if (this.interactions.isEmpty()) {
                            this.interactions = other.interactions;
                            this.presenceFlags &= -5;
                        } else {
                            ensureInteractionsIsMutable();
                            this.interactions.addAll(other.interactions);
                        }
                        onChanged();
                    }
                } else if (!other.interactions.isEmpty()) {
                    if (this.interactionsBuilder_.isEmpty()) {
                        this.interactionsBuilder_.dispose();
                        this.interactionsBuilder_ = null;
                        this.interactions = other.interactions;
                        this.presenceFlags &= -5;
                        this.interactionsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getInteractionsFieldBuilder() : null;
                    } else {
                        this.interactionsBuilder_.addAllMessages(other.interactions);
                    }
                }
                if (this.userTrafficsBuilder_ == null) {
                    if (!other.userTraffics.isEmpty()) {
                        if (this.userTraffics.isEmpty()) {
                            this.userTraffics = other.userTraffics;
                            this.presenceFlags &= -9;
                        } else {
                            ensureUserTrafficsIsMutable();
                            this.userTraffics.addAll(other.userTraffics);
                        }
                        onChanged();
                    }
                } else if (!other.userTraffics.isEmpty()) {
                    if (this.userTrafficsBuilder_.isEmpty()) {
                        this.userTrafficsBuilder_.dispose();
                        this.userTrafficsBuilder_ = null;
                        this.userTraffics = other.userTraffics;
                        this.presenceFlags &= -9;
                        this.userTrafficsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getUserTrafficsFieldBuilder() : null;
                    } else {
                        this.userTrafficsBuilder_.addAllMessages(other.userTraffics);
                    }
                }
                if (this.networksBuilder_ == null) {
                    if (!other.networks.isEmpty()) {
                        if (this.networks.isEmpty()) {
                            this.networks = other.networks;
                            this.presenceFlags &= -17;
                        } else {
                            ensureNetworksIsMutable();
                            this.networks.addAll(other.networks);
                        }
                        onChanged();
                    }
                } else if (!other.networks.isEmpty()) {
                    if (this.networksBuilder_.isEmpty()) {
                        this.networksBuilder_.dispose();
                        this.networksBuilder_ = null;
                        this.networks = other.networks;
                        this.presenceFlags &= -17;
                        this.networksBuilder_ = ApmReport.alwaysUseFieldBuilders ? getNetworksFieldBuilder() : null;
                    } else {
                        this.networksBuilder_.addAllMessages(other.networks);
                    }
                }
                if (this.httpRecordsBuilder_ == null) {
                    if (!other.httpRecords.isEmpty()) {
                        if (this.httpRecords.isEmpty()) {
                            this.httpRecords = other.httpRecords;
                            this.presenceFlags &= -33;
                        } else {
                            ensureHttpRecordsIsMutable();
                            this.httpRecords.addAll(other.httpRecords);
                        }
                        onChanged();
                    }
                } else if (!other.httpRecords.isEmpty()) {
                    if (this.httpRecordsBuilder_.isEmpty()) {
                        this.httpRecordsBuilder_.dispose();
                        this.httpRecordsBuilder_ = null;
                        this.httpRecords = other.httpRecords;
                        this.presenceFlags &= -33;
                        this.httpRecordsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getHttpRecordsFieldBuilder() : null;
                    } else {
                        this.httpRecordsBuilder_.addAllMessages(other.httpRecords);
                    }
                }
                if (this.customEventsBuilder_ == null) {
                    if (!other.customEvents.isEmpty()) {
                        if (this.customEvents.isEmpty()) {
                            this.customEvents = other.customEvents;
                            this.presenceFlags &= -65;
                        } else {
                            ensureCustomEventsIsMutable();
                            this.customEvents.addAll(other.customEvents);
                        }
                        onChanged();
                    }
                } else if (!other.customEvents.isEmpty()) {
                    if (this.customEventsBuilder_.isEmpty()) {
                        this.customEventsBuilder_.dispose();
                        this.customEventsBuilder_ = null;
                        this.customEvents = other.customEvents;
                        this.presenceFlags &= -65;
                        this.customEventsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getCustomEventsFieldBuilder() : null;
                    } else {
                        this.customEventsBuilder_.addAllMessages(other.customEvents);
                    }
                }
                if (this.appExceptionsBuilder_ == null) {
                    if (!other.appExceptions.isEmpty()) {
                        if (this.appExceptions.isEmpty()) {
                            this.appExceptions = other.appExceptions;
                            this.presenceFlags &= -129;
                        } else {
                            ensureAppExceptionsIsMutable();
                            this.appExceptions.addAll(other.appExceptions);
                        }
                        onChanged();
                    }
                } else if (!other.appExceptions.isEmpty()) {
                    if (this.appExceptionsBuilder_.isEmpty()) {
                        this.appExceptionsBuilder_.dispose();
                        this.appExceptionsBuilder_ = null;
                        this.appExceptions = other.appExceptions;
                        this.presenceFlags &= -129;
                        this.appExceptionsBuilder_ = ApmReport.alwaysUseFieldBuilders ? getAppExceptionsFieldBuilder() : null;
                    } else {
                        this.appExceptionsBuilder_.addAllMessages(other.appExceptions);
                    }
                }
                if (this.blockCanariesBuilder_ == null) {
                    if (!other.blockCanaries.isEmpty()) {
                        if (this.blockCanaries.isEmpty()) {
                            this.blockCanaries = other.blockCanaries;
                            this.presenceFlags &= -257;
                        } else {
                            ensureBlockCanariesIsMutable();
                            this.blockCanaries.addAll(other.blockCanaries);
                        }
                        onChanged();
                    }
                } else if (!other.blockCanaries.isEmpty()) {
                    if (this.blockCanariesBuilder_.isEmpty()) {
                        this.blockCanariesBuilder_.dispose();
                        this.blockCanariesBuilder_ = null;
                        this.blockCanaries = other.blockCanaries;
                        this.presenceFlags &= -257;
                        this.blockCanariesBuilder_ = ApmReport.alwaysUseFieldBuilders ? getBlockCanariesFieldBuilder() : null;
                    } else {
                        this.blockCanariesBuilder_.addAllMessages(other.blockCanaries);
                    }
                }
                // Numeric fields go through their setters, which also set the builder's presence
                // bit and notify the parent.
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
                // String fields are copied as the raw stored object, String or undecoded
                // ByteString, so merging does not decode UTF-8; the presence bit is the builder's
                // bit for the field, not the report's.
                if (other.hasPid()) {
                    this.presenceFlags |= 16384;
                    this.pid_ = other.pid;
                    onChanged();
                }
                if (other.hasImei()) {
                    this.presenceFlags |= 32768;
                    this.imei_ = other.imei;
                    onChanged();
                }
                if (other.hasMac()) {
                    this.presenceFlags |= 65536;
                    this.mac_ = other.mac;
                    onChanged();
                }
                if (other.hasApmid()) {
                    this.presenceFlags |= 131072;
                    this.apmid_ = other.apmid;
                    onChanged();
                }
                if (other.hasCreateTime()) {
                    setCreateTime(other.getCreateTime());
                }
                if (other.hasAppChannel()) {
                    this.presenceFlags |= 524288;
                    this.appChannel_ = other.appChannel;
                    onChanged();
                }
                if (other.hasSdkVersion()) {
                    this.presenceFlags |= 1048576;
                    this.sdkVersion_ = other.sdkVersion;
                    onChanged();
                }
                if (other.hasOsVersion()) {
                    this.presenceFlags |= 2097152;
                    this.osVersion_ = other.osVersion;
                    onChanged();
                }
                if (other.hasAppVersion()) {
                    this.presenceFlags |= 4194304;
                    this.appVersion_ = other.appVersion;
                    onChanged();
                }
                if (other.hasImsi()) {
                    this.presenceFlags |= 8388608;
                    this.imsi_ = other.imsi;
                    onChanged();
                }
                if (other.hasBrand()) {
                    this.presenceFlags |= 16777216;
                    this.brand_ = other.brand;
                    onChanged();
                }
                if (other.hasDeviceName()) {
                    this.presenceFlags |= 33554432;
                    this.deviceName_ = other.deviceName;
                    onChanged();
                }
                if (other.hasScreenResolution()) {
                    this.presenceFlags |= 67108864;
                    this.screenResolution_ = other.screenResolution;
                    onChanged();
                }
                if (other.hasOperator()) {
                    this.presenceFlags |= 134217728;
                    this.operator_ = other.operator;
                    onChanged();
                }
                if (other.hasPhoneNum()) {
                    this.presenceFlags |= 268435456;
                    this.phoneNum_ = other.phoneNum;
                    onChanged();
                }
                if (other.hasReserved30()) {
                    this.presenceFlags |= 536870912;
                    this.reserved30_ = other.reserved30;
                    onChanged();
                }
                // e189CnUserName has no public setter in this builder, so it is assigned directly
                // here.
                if (other.hasE189CnUserName()) {
                    this.presenceFlags |= 1073741824;
                    this.e189CnUserName_ = other.e189CnUserName;
                    onChanged();
                }
                // reserved32's presence is the sign bit of the first word.
                if (other.hasReserved32()) {
                    this.presenceFlags |= Integer.MIN_VALUE;
                    this.reserved32_ = other.reserved32;
                    onChanged();
                }
                // reserved33 uses the second flag word, so its bit is set there instead.
                if (other.hasReserved33()) {
                    this.presenceFlags2 |= 1;
                    this.reserved33_ = other.reserved33;
                    onChanged();
                }
                // netDiagnoses uses the same four routes as the other lists, with its mutable bit
                // in the second word.
                if (this.netDiagnosesBuilder_ == null) {
                    if (!other.netDiagnoses.isEmpty()) {
                        if (this.netDiagnoses.isEmpty()) {
                            this.netDiagnoses = other.netDiagnoses;
                            this.presenceFlags2 &= -3;
                        } else {
                            ensureNetDiagnosesIsMutable();
                            this.netDiagnoses.addAll(other.netDiagnoses);
                        }
                        onChanged();
                    }
                } else if (!other.netDiagnoses.isEmpty()) {
                    if (this.netDiagnosesBuilder_.isEmpty()) {
                        this.netDiagnosesBuilder_.dispose();
                        this.netDiagnosesBuilder_ = null;
                        this.netDiagnoses = other.netDiagnoses;
                        this.presenceFlags2 &= -3;
                        this.netDiagnosesBuilder_ = ApmReport.alwaysUseFieldBuilders ? getNetDiagnosesFieldBuilder() : null;
                    } else {
                        this.netDiagnosesBuilder_.addAllMessages(other.netDiagnoses);
                    }
                }
                // Unknown fields of the other report are combined with this builder's own, so
                // unrecognised tags survive a merge.
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // The Builder has no required fields to check, so it always reports true.
                return true;
            }

            /**
             * Parses one report from the stream and merges it into this builder. If parsing fails,
             * the partial report attached to the exception is still merged before the underlying
             * error is rethrown.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ApmReport parsedMessage = null;
                try {
                    parsedMessage = ApmReport.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // unwrapIOException rethrows the underlying I/O error when there is one,
                    // otherwise the parse exception itself.
                    parsedMessage = (ApmReport) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // The finally block merges in both the success and the failure case; if no
                    // partial report was produced, nothing is merged.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Copy-on-write step: a shared read-only list is copied into a new ArrayList once, and
             * the bit keeps later calls from copying again.
             */
            private void ensureBehaviorsIsMutable() {
                if ((this.presenceFlags & 1) != 1) {
                    this.behaviors = new ArrayList<>(this.behaviors);
                    this.presenceFlags |= 1;
                }
            }

            /**
             * Appends every element of values; without a field builder the list is first made a
             * private copy, and with one the field builder takes the elements.
             */
            public Builder addAllBehaviors(Iterable<? extends PerformanceProto.PerfRecord> values) {
                if (this.behaviorsBuilder_ == null) {
                    ensureBehaviorsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.behaviors);
                    onChanged();
                } else {
                    this.behaviorsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Creates the field builder on first request and moves the list into it; the mutable
             * bit tells it whether the list is already a private copy, and isClean tells it
             * whether to notify the parent.
             */
            private RepeatedFieldBuilderV3<PerformanceProto.PerfRecord, PerformanceProto.PerfRecord.Builder, PerformanceProto.PerfRecordOrBuilder> getBehaviorsFieldBuilder() {
                if (this.behaviorsBuilder_ == null) {
                    this.behaviorsBuilder_ = new RepeatedFieldBuilderV3<>(this.behaviors, (this.presenceFlags & 1) == 1, getParentForChildren(), isClean());
                    // Nulling the plain field leaves the field builder as the only holder of
                    // entries, which is why every list method tests behaviorsBuilder_ first.
                    this.behaviors = null;
                }
                return this.behaviorsBuilder_;
            }

            /**
             * Same copy-on-write step for field 2, keyed on bit 2.
             */
            private void ensureUserEventsIsMutable() {
                if ((this.presenceFlags & 2) != 2) {
                    this.userEvents = new ArrayList<>(this.userEvents);
                    this.presenceFlags |= 2;
                }
            }

            private RepeatedFieldBuilderV3<PerfSampleProto.PerfSample, PerfSampleProto.PerfSample.Builder, PerfSampleProto.PerfSampleOrBuilder> getUserEventsFieldBuilder() {
                if (this.userEventsBuilder_ == null) {
                    this.userEventsBuilder_ = new RepeatedFieldBuilderV3<>(this.userEvents, (this.presenceFlags & 2) == 2, getParentForChildren(), isClean());
                    this.userEvents = null;
                }
                return this.userEventsBuilder_;
            }

            /**
             * Same copy-on-write step for field 3, keyed on bit 4.
             */
            private void ensureInteractionsIsMutable() {
                if ((this.presenceFlags & 4) != 4) {
                    this.interactions = new ArrayList<>(this.interactions);
                    this.presenceFlags |= 4;
                }
            }

            private RepeatedFieldBuilderV3<PerfStatsProto.PerfStats, PerfStatsProto.PerfStats.Builder, PerfStatsProto.PerfStatsOrBuilder> getInteractionsFieldBuilder() {
                if (this.interactionsBuilder_ == null) {
                    this.interactionsBuilder_ = new RepeatedFieldBuilderV3<>(this.interactions, (this.presenceFlags & 4) == 4, getParentForChildren(), isClean());
                    this.interactions = null;
                }
                return this.interactionsBuilder_;
            }

            /**
             * Same copy-on-write step for field 4, keyed on bit 8.
             */
            private void ensureUserTrafficsIsMutable() {
                if ((this.presenceFlags & 8) != 8) {
                    this.userTraffics = new ArrayList<>(this.userTraffics);
                    this.presenceFlags |= 8;
                }
            }

            /**
             * Same append rule as addAllBehaviors, applied to field 4.
             */
            public Builder addAllUserTraffics(Iterable<? extends AppTrafficProto.TrafficRecord> values) {
                if (this.userTrafficsBuilder_ == null) {
                    ensureUserTrafficsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.userTraffics);
                    onChanged();
                } else {
                    this.userTrafficsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Same move into a field builder for field 4; the plain list is set to null
             * afterwards.
             */
            private RepeatedFieldBuilderV3<AppTrafficProto.TrafficRecord, AppTrafficProto.TrafficRecord.Builder, AppTrafficProto.TrafficRecordOrBuilder> getUserTrafficsFieldBuilder() {
                if (this.userTrafficsBuilder_ == null) {
                    this.userTrafficsBuilder_ = new RepeatedFieldBuilderV3<>(this.userTraffics, (this.presenceFlags & 8) == 8, getParentForChildren(), isClean());
                    this.userTraffics = null;
                }
                return this.userTrafficsBuilder_;
            }

            /**
             * Same copy-on-write step for field 5, keyed on bit 16.
             */
            private void ensureNetworksIsMutable() {
                if ((this.presenceFlags & 16) != 16) {
                    this.networks = new ArrayList<>(this.networks);
                    this.presenceFlags |= 16;
                }
            }

            public Builder addAllNetworks(Iterable<? extends NetworkStatsProto.NetworkStats> values) {
                if (this.networksBuilder_ == null) {
                    ensureNetworksIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.networks);
                    onChanged();
                } else {
                    this.networksBuilder_.addAllMessages(values);
                }
                return this;
            }

            private RepeatedFieldBuilderV3<NetworkStatsProto.NetworkStats, NetworkStatsProto.NetworkStats.Builder, NetworkStatsProto.NetworkStatsOrBuilder> getNetworksFieldBuilder() {
                if (this.networksBuilder_ == null) {
                    this.networksBuilder_ = new RepeatedFieldBuilderV3<>(this.networks, (this.presenceFlags & 16) == 16, getParentForChildren(), isClean());
                    this.networks = null;
                }
                return this.networksBuilder_;
            }

            /**
             * Same copy-on-write step for field 6, keyed on bit 32.
             */
            private void ensureHttpRecordsIsMutable() {
                if ((this.presenceFlags & 32) != 32) {
                    this.httpRecords = new ArrayList<>(this.httpRecords);
                    this.presenceFlags |= 32;
                }
            }

            public Builder addAllHttpRecords(Iterable<? extends HttpRecordProto.HttpRecord> values) {
                if (this.httpRecordsBuilder_ == null) {
                    ensureHttpRecordsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.httpRecords);
                    onChanged();
                } else {
                    this.httpRecordsBuilder_.addAllMessages(values);
                }
                return this;
            }

            private RepeatedFieldBuilderV3<HttpRecordProto.HttpRecord, HttpRecordProto.HttpRecord.Builder, HttpRecordProto.HttpRecordOrBuilder> getHttpRecordsFieldBuilder() {
                if (this.httpRecordsBuilder_ == null) {
                    this.httpRecordsBuilder_ = new RepeatedFieldBuilderV3<>(this.httpRecords, (this.presenceFlags & 32) == 32, getParentForChildren(), isClean());
                    this.httpRecords = null;
                }
                return this.httpRecordsBuilder_;
            }

            /**
             * Same copy-on-write step for field 7, keyed on bit 64.
             */
            private void ensureCustomEventsIsMutable() {
                if ((this.presenceFlags & 64) != 64) {
                    this.customEvents = new ArrayList<>(this.customEvents);
                    this.presenceFlags |= 64;
                }
            }

            public Builder addAllCustomEvents(Iterable<? extends EventProto.Event> values) {
                if (this.customEventsBuilder_ == null) {
                    ensureCustomEventsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.customEvents);
                    onChanged();
                } else {
                    this.customEventsBuilder_.addAllMessages(values);
                }
                return this;
            }

            private RepeatedFieldBuilderV3<EventProto.Event, EventProto.Event.Builder, EventProto.EventOrBuilder> getCustomEventsFieldBuilder() {
                if (this.customEventsBuilder_ == null) {
                    this.customEventsBuilder_ = new RepeatedFieldBuilderV3<>(this.customEvents, (this.presenceFlags & 64) == 64, getParentForChildren(), isClean());
                    this.customEvents = null;
                }
                return this.customEventsBuilder_;
            }

            /**
             * Same copy-on-write step for field 8, keyed on bit 128.
             */
            private void ensureAppExceptionsIsMutable() {
                if ((this.presenceFlags & 128) != 128) {
                    this.appExceptions = new ArrayList<>(this.appExceptions);
                    this.presenceFlags |= 128;
                }
            }

            private RepeatedFieldBuilderV3<DeviceMetricsProto.DeviceRecord, DeviceMetricsProto.DeviceRecord.Builder, DeviceMetricsProto.DeviceRecordOrBuilder> getAppExceptionsFieldBuilder() {
                if (this.appExceptionsBuilder_ == null) {
                    this.appExceptionsBuilder_ = new RepeatedFieldBuilderV3<>(this.appExceptions, (this.presenceFlags & 128) == 128, getParentForChildren(), isClean());
                    this.appExceptions = null;
                }
                return this.appExceptionsBuilder_;
            }

            /**
             * Same copy-on-write step for field 9, keyed on bit 256.
             */
            private void ensureBlockCanariesIsMutable() {
                if ((this.presenceFlags & 256) != 256) {
                    this.blockCanaries = new ArrayList<>(this.blockCanaries);
                    this.presenceFlags |= 256;
                }
            }

            public Builder addAllBlockCanaries(Iterable<? extends SampleProto.Sample> values) {
                if (this.blockCanariesBuilder_ == null) {
                    ensureBlockCanariesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.blockCanaries);
                    onChanged();
                } else {
                    this.blockCanariesBuilder_.addAllMessages(values);
                }
                return this;
            }

            private RepeatedFieldBuilderV3<SampleProto.Sample, SampleProto.Sample.Builder, SampleProto.SampleOrBuilder> getBlockCanariesFieldBuilder() {
                if (this.blockCanariesBuilder_ == null) {
                    this.blockCanariesBuilder_ = new RepeatedFieldBuilderV3<>(this.blockCanaries, (this.presenceFlags & 256) == 256, getParentForChildren(), isClean());
                    this.blockCanaries = null;
                }
                return this.blockCanariesBuilder_;
            }

            /**
             * Setters for single-valued fields set the builder's presence bit, here 512, store the
             * value and notify the parent; buildPartial later maps bit 512 to report bit 1.
             */
            public Builder setOsType(int value) {
                this.presenceFlags |= 512;
                this.osType = value;
                onChanged();
                return this;
            }

            /**
             * Setting -1.0 still marks the field present, so the built report has hasScreenSize
             * true even though the value equals the default.
             */
            public Builder setScreenSize(double value) {
                this.presenceFlags |= 1024;
                this.screenSize_ = value;
                onChanged();
                return this;
            }

            public Builder setLatitude(double value) {
                this.presenceFlags |= 2048;
                this.latitude_ = value;
                onChanged();
                return this;
            }

            public Builder setLongitude(double value) {
                this.presenceFlags |= 4096;
                this.longitude_ = value;
                onChanged();
                return this;
            }

            public Builder setTotalMemory(double value) {
                this.presenceFlags |= 8192;
                this.totalMemory_ = value;
                onChanged();
                return this;
            }

            /**
             * A null String is refused before any state changes, so a failed call leaves the
             * builder untouched; the other string setters below check the same way.
             */
            public Builder setPid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 16384;
                this.pid_ = value;
                onChanged();
                return this;
            }

            public Builder setImei(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 32768;
                this.imei_ = value;
                onChanged();
                return this;
            }

            public Builder setMac(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 65536;
                this.mac_ = value;
                onChanged();
                return this;
            }

            public Builder setApmid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 131072;
                this.apmid_ = value;
                onChanged();
                return this;
            }

            /**
             * Bit 262144 here maps to report bit 512 in buildPartial.
             */
            public Builder setCreateTime(long value) {
                this.presenceFlags |= 262144;
                this.createTime_ = value;
                onChanged();
                return this;
            }

            public Builder setAppChannel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 524288;
                this.appChannel_ = value;
                onChanged();
                return this;
            }

            public Builder setSdkVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 1048576;
                this.sdkVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setOsVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 2097152;
                this.osVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setAppVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 4194304;
                this.appVersion_ = value;
                onChanged();
                return this;
            }

            public Builder setImsi(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 8388608;
                this.imsi_ = value;
                onChanged();
                return this;
            }

            public Builder setBrand(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 16777216;
                this.brand_ = value;
                onChanged();
                return this;
            }

            public Builder setDeviceName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 33554432;
                this.deviceName_ = value;
                onChanged();
                return this;
            }

            public Builder setScreenResolution(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 67108864;
                this.screenResolution_ = value;
                onChanged();
                return this;
            }

            public Builder setOperator(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 134217728;
                this.operator_ = value;
                onChanged();
                return this;
            }

            public Builder setPhoneNum(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 268435456;
                this.phoneNum_ = value;
                onChanged();
                return this;
            }

            /**
             * Bit 536870912 here maps to report bit 1048576 in buildPartial.
             */
            public Builder setReserved30(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.presenceFlags |= 536870912;
                this.reserved30_ = value;
                onChanged();
                return this;
            }

            /**
             * Copy-on-write step for field 34; its mutable bit is bit 2 of the second flag word
             * because the first word is full.
             */
            private void ensureNetDiagnosesIsMutable() {
                if ((this.presenceFlags2 & 2) != 2) {
                    this.netDiagnoses = new ArrayList<>(this.netDiagnoses);
                    this.presenceFlags2 |= 2;
                }
            }

            /**
             * Same append rule as the other addAll methods, applied to field 34.
             */
            public Builder addAllNetDiagnoses(Iterable<? extends PerfLogProto.PerfLog> values) {
                if (this.netDiagnosesBuilder_ == null) {
                    ensureNetDiagnosesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.netDiagnoses);
                    onChanged();
                } else {
                    this.netDiagnosesBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Moves field 34's list into a field builder, passing its mutable bit from the second
             * word.
             */
            private RepeatedFieldBuilderV3<PerfLogProto.PerfLog, PerfLogProto.PerfLog.Builder, PerfLogProto.PerfLogOrBuilder> getNetDiagnosesFieldBuilder() {
                if (this.netDiagnosesBuilder_ == null) {
                    this.netDiagnosesBuilder_ = new RepeatedFieldBuilderV3<>(this.netDiagnoses, (this.presenceFlags2 & 2) == 2, getParentForChildren(), isClean());
                    this.netDiagnoses = null;
                }
                return this.netDiagnosesBuilder_;
            }
        }
    }

    /**
     * Returns the file descriptor set by the assigner during static initialisation.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // The serialized descriptor pieces go to the library as-is, together with the ten
        // dependency file descriptors.
        String[] descriptorData = {"", "", "", ""};
        // The library calls this back with the built file descriptor; storing it in the static
        // field is what makes getDescriptor work for the lookups that follow.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                FragmentPaddingListener.descriptor = root;
                return null;
            }
        };
        // Builds the file descriptor and links it to the descriptors of the ten files whose
        // message types the report's lists hold, then runs the assigner.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{PerformanceProto.getDescriptor(), PerfSampleProto.getDescriptor(), PerfStatsProto.getDescriptor(), AppTrafficProto.getDescriptor(), NetworkStatsProto.getDescriptor(), HttpRecordProto.getDescriptor(), EventProto.getDescriptor(), DeviceMetricsProto.getDescriptor(), SampleProto.getDescriptor(), PerfLogProto.getDescriptor()}, assigner);
        // ApmReport is taken as the first message type declared in the file.
        reportDescriptor = getDescriptor().getMessageTypes().get(0);
        // One name per field, in field order from 1 to 34; the table resolves these names to
        // accessors on ApmReport and Builder lazily, on the first reflective access.
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(reportDescriptor, new String[]{"Behavior", "UserEvent", "Interaction", "UserTraffic", "Network", "HttpRecord", "CustomEvent", "AppException", "BlockCanary", "OSType", "ScreenSize", "Latitude", "Longitude", "TotalMemory", "Pid", "Imei", "Mac", "Apmid", "CreateTime", "AppChannel", "SDKVersion", "OSVersion", "AppVersion", "IMSI", "Brand", "DeviceName", "ScreenResolution", "Operator", "PhoneNum", "", "E189CnUserName", "", "", "NetDiagnose"});
        // These calls make sure each dependency class has finished its own static initialisation.
        PerformanceProto.getDescriptor();
        PerfSampleProto.getDescriptor();
        PerfStatsProto.getDescriptor();
        AppTrafficProto.getDescriptor();
        NetworkStatsProto.getDescriptor();
        HttpRecordProto.getDescriptor();
        EventProto.getDescriptor();
        DeviceMetricsProto.getDescriptor();
        SampleProto.getDescriptor();
        PerfLogProto.getDescriptor();
    }
}
