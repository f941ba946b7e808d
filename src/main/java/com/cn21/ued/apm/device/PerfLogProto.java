/*
 * Defines the PerfLog record type: seven numeric fields and five string fields, each with a
 * presence bit kept in bitField0_. A PerfLog is filled only through its Builder (setters,
 * mergeFrom or mergeFrom4), and build3 or buildPartial2 copy the builder's values and presence
 * bits into a new instance. Input is decoded by the parsing constructor that PARSER calls. Output
 * is written by a(ae), and dG computes the matching size. Unset fields return -1 or "-" while
 * their has-methods return false. equals and hashCode look only at set fields plus the retained
 * unrecognised fields in xC.
 */
package com.cn21.ued.apm.device;

import com.google.b.ac;
import com.google.b.ad;
import com.google.b.ae;
import com.google.b.ag;
import com.google.b.am;
import com.google.b.ap;
import com.google.b.aq;
import com.google.b.ar;
import com.google.b.t;
import com.google.b.y;
import com.google.b.z;

import java.io.IOException;

/**
 * Outer holder for the message class and the static descriptor state. That static state is built
 * once at class initialisation and is shared by every PerfLog and Builder through getDescriptor(),
 * fileDescriptor and internalFieldAccessorTable.
 */
public final class PerfLogProto {
  /**
   * Declares no members of its own. Both PerfLog and its Builder implement it, so code typed
   * against it accepts either one.
   */
  public static interface PerfLogOrBuilder extends com.google.b.f {
  }

  /**
   * Holds the built values. Nothing in this class writes a field after construction except the
   * string getters, which may swap a cached String into the same field, so instances can be shared
   * once built.
   */
  public static final class PerfLog extends ap
      implements PerfLogProto.PerfLogOrBuilder {
    // Library-facing overrides delegating to the typed methods below.
    @java.lang.Override
    protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
      return newBuilder(parent);
    }

    @java.lang.Override
    public com.google.b.c_2.a_2 dN() {
      return newBuilderInstance();
    }

    @java.lang.Override
    public com.google.b.c_2.a_2 dO() {
      return toBuilder2();
    }

    @java.lang.Override
    public com.google.b.d.a_2 dP() {
      return newBuilderInstance();
    }

    @java.lang.Override
    public com.google.b.d dQ() {
      return getDefaultInstanceForType3();
    }

    @java.lang.Override
    public com.google.b.c_2 dR() {
      return getDefaultInstanceForType3();
    }

    /**
     * Used by buildPartial2, which assigns every field and bitField0_ right after this call. For
     * that reason this constructor does not set the -1 and "-" defaults the no-argument one does.
     */
    private PerfLog(ap.a_2<?> builder) {
      super(builder);
    }

    /**
     * Sets the values that getters return for unset fields. Both DEFAULT_INSTANCE and the parsing
     * constructor (through this()) start from these values, and no presence bit is set here.
     */
    private PerfLog() {
      battery_ = -1;
      type_ = -1;
      operaTime_ = -1L;
      totalCPU_ = -1.0;
      processCPU_ = -1.0;
      processMemory_ = -1.0;
      freeMemory_ = -1.0;
      netType_ = "-";
      userId_ = "-";
      hostName_ = "-";
      host_ = "-";
      log_ = "-";
    }

    /**
     * Returns xC, which the parsing constructor fills from the tags it does not recognise. a(ae),
     * dG, equals and hashCode all include it.
     */
    @java.lang.Override
    public final t cA() {
      return xC;
    }

    /**
     * Decodes one message from input, starting from the defaults of the no-argument constructor.
     * Each recognised tag sets its presence bit and overwrites the field, so a repeated tag leaves
     * the last value read.
     */
    private PerfLog(
        ad input,
        am extensionRegistry) throws ar {
      this();
      t.a_2 unknownFields =
          t.Vl();
      boolean done = false;
      try {
        while (!done) {
          // A tag of 0 ends the loop. The tag's low three bits give the wire type and the rest the
          // field number, so tag 8 is field 1 as a varint.
          int tag = input.Wj();
          // Java matches cases by value, so placing default first does not stop the numbered cases
          // below from being matched.
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Tags with no case here go to the inherited handler, which may record them in
              // unknownFields. Parsing stops when it returns false.
              if (!a(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              bitField0_ |= 0x00000001;
              battery_ = input.Wm();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              type_ = input.Wm();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              operaTime_ = input.Wl();
              break;
            }
            // Tag 33 is field 4 shifted left by three, plus wire type 1: 4*8+1 = 33. The doubles
            // of fields 5 to 7 follow the same rule, giving 41, 49 and 57.
            case 33: {
              bitField0_ |= 0x00000008;
              totalCPU_ = input.readDouble();
              break;
            }
            case 41: {
              bitField0_ |= 0x00000010;
              processCPU_ = input.readDouble();
              break;
            }
            case 49: {
              bitField0_ |= 0x00000020;
              processMemory_ = input.readDouble();
              break;
            }
            case 57: {
              bitField0_ |= 0x00000040;
              freeMemory_ = input.readDouble();
              break;
            }
            // The value from input.Wr() is stored as an ac, not a String, which is why the string
            // fields are typed Object. The bit is set only after the read returns, so a read that
            // throws leaves the field unmarked.
            case 66: {
              ac bs = input.Wr();
              bitField0_ |= 0x00000080;
              netType_ = bs;
              break;
            }
            case 74: {
              ac bs = input.Wr();
              bitField0_ |= 0x00000100;
              userId_ = bs;
              break;
            }
            case 82: {
              ac bs = input.Wr();
              bitField0_ |= 0x00000200;
              hostName_ = bs;
              break;
            }
            case 90: {
              ac bs = input.Wr();
              bitField0_ |= 0x00000400;
              host_ = bs;
              break;
            }
            case 98: {
              ac bs = input.Wr();
              bitField0_ |= 0x00000800;
              log_ = bs;
              break;
            }
          }
        }
      } catch (ar e) {
        throw e.g(this);
      } catch (java.io.IOException e) {
        throw new ar(
            e).g(this);
      } finally {
        xC = unknownFields.Vt();
        xQ();
      }
    }
    public static final ag.a_2
        getDescriptor() {
      return PerfLogProto.fileDescriptor;
    }

    @java.lang.Override
    protected ap.f
        cC() {
      return PerfLogProto.internalFieldAccessorTable
          .j(
              PerfLogProto.PerfLog.class, PerfLogProto.PerfLog.Builder.class);
    }

    /**
     * Bit n-1 marks field number n as set. For example, 0x00000080 is bit 7, which belongs to
     * field 8 (netType_). The has-methods, a(ae), dG, equals and hashCode all test these same
     * masks.
     */
    private int bitField0_;
    public static final int BATTERY_FIELD_NUMBER = 1;
    private int battery_;

    /**
     * True only when the value came from parsing or from a builder setter or merge. A default of
     * -1 alone leaves it false.
     */
    public boolean hasBattery() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getBattery() {
      return battery_;
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private int type_;

    public boolean hasType() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getType() {
      return type_;
    }

    public static final int OPERATIME_FIELD_NUMBER = 3;
    private long operaTime_;

    public boolean hasOperaTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public long getOperaTime() {
      return operaTime_;
    }

    public static final int TOTALCPU_FIELD_NUMBER = 4;
    private double totalCPU_;

    public boolean hasTotalCPU() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public double getTotalCPU() {
      return totalCPU_;
    }

    public static final int PROCESSCPU_FIELD_NUMBER = 5;
    private double processCPU_;

    public boolean hasProcessCPU() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public double getProcessCPU() {
      return processCPU_;
    }

    public static final int PROCESSMEMORY_FIELD_NUMBER = 6;
    private double processMemory_;

    public boolean hasProcessMemory() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public double getProcessMemory() {
      return processMemory_;
    }

    public static final int FREEMEMORY_FIELD_NUMBER = 7;
    private double freeMemory_;

    public boolean hasFreeMemory() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public double getFreeMemory() {
      return freeMemory_;
    }

    public static final int NETTYPE_FIELD_NUMBER = 8;
    /**
     * Holds either a String or the ac stored by the parser. volatile makes a String cached by
     * getNetType visible to other threads that read the field later.
     */
    private volatile java.lang.Object netType_;

    public boolean hasNetType() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    /**
     * Converts an ac with Wb(). The result is written back to the field only when Wc() returns
     * true; otherwise every call converts again.
     */
    public java.lang.String getNetType() {
      java.lang.Object ref = netType_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ac bs = 
            (ac) ref;
        java.lang.String s = bs.Wb();
        if (bs.Wc()) {
          netType_ = s;
        }
        return s;
      }
    }

    public static final int USERID_FIELD_NUMBER = 9;
    private volatile java.lang.Object userId_;

    public boolean hasUserId() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }

    /**
     * Follows the same String-or-ac conversion and conditional caching as getNetType, on userId_.
     */
    public java.lang.String getUserId() {
      java.lang.Object ref = userId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ac bs = 
            (ac) ref;
        java.lang.String s = bs.Wb();
        if (bs.Wc()) {
          userId_ = s;
        }
        return s;
      }
    }

    public static final int HOSTNAME_FIELD_NUMBER = 10;
    private volatile java.lang.Object hostName_;

    public boolean hasHostName() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }

    public java.lang.String getHostName() {
      java.lang.Object ref = hostName_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ac bs = 
            (ac) ref;
        java.lang.String s = bs.Wb();
        if (bs.Wc()) {
          hostName_ = s;
        }
        return s;
      }
    }

    public static final int HOST_FIELD_NUMBER = 11;
    private volatile java.lang.Object host_;

    public boolean hasHost() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }

    public java.lang.String getHost() {
      java.lang.Object ref = host_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ac bs = 
            (ac) ref;
        java.lang.String s = bs.Wb();
        if (bs.Wc()) {
          host_ = s;
        }
        return s;
      }
    }

    public static final int LOG_FIELD_NUMBER = 12;
    private volatile java.lang.Object log_;

    public boolean hasLog() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }

    public java.lang.String getLog() {
      java.lang.Object ref = log_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ac bs = 
            (ac) ref;
        java.lang.String s = bs.Wb();
        if (bs.Wc()) {
          log_ = s;
        }
        return s;
      }
    }

    /**
     * -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * The message declares nothing that can fail this check, so the first call stores 1 and every
     * call returns true.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes only fields whose presence bit is set, in field-number order, then the unknown
     * fields. dG must size exactly the same fields, so a change to one of the two methods needs
     * the same change in the other.
     */
    public void a(ae output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.T(1, battery_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.T(2, type_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(3, operaTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, totalCPU_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(5, processCPU_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.a(6, processMemory_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.a(7, freeMemory_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        // String fields go through ap.a with the raw Object, so either a String or an ac can be
        // written without first calling the getter.
        ap.a(output, 8, netType_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        ap.a(output, 9, userId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        ap.a(output, 10, hostName_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        ap.a(output, 11, host_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        ap.a(output, 12, log_);
      }
      xC.a(output);
    }

    /**
     * Caches the byte count in the inherited re field. Once re holds a value other than -1 that
     * value is returned without recounting, which is sound only because built instances do not
     * change.
     */
    @java.lang.Override
    public int dG() {
      int size = re;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += ae
          .W(1, battery_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += ae
          .W(2, type_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += ae
          .g(3, operaTime_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += ae
          .b(4, totalCPU_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += ae
          .b(5, processCPU_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += ae
          .b(6, processMemory_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += ae
          .b(7, freeMemory_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += ap.a(8, netType_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += ap.a(9, userId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += ap.a(10, hostName_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += ap.a(11, host_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += ap.a(12, log_);
      }
      // The unknown fields count toward the size because a(ae) writes them after the known fields.
      size += xC.dG();
      re = size;
      return size;
    }

    /**
     * Two messages are equal when each field has the same presence on both sides and every set
     * field holds an equal value. Unset fields are skipped even if their stored values differ.
     */
    @java.lang.Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof PerfLogProto.PerfLog)) {
        // Objects of any other type are handed to the superclass comparison rather than rejected
        // here.
        return super.equals(obj);
      }
      PerfLogProto.PerfLog other = (PerfLogProto.PerfLog) obj;

      boolean result = true;
      result = result && (hasBattery() == other.hasBattery());
      if (hasBattery()) {
        result = result && (getBattery()
            == other.getBattery());
      }
      result = result && (hasType() == other.hasType());
      if (hasType()) {
        result = result && (getType()
            == other.getType());
      }
      result = result && (hasOperaTime() == other.hasOperaTime());
      if (hasOperaTime()) {
        result = result && (getOperaTime()
            == other.getOperaTime());
      }
      result = result && (hasTotalCPU() == other.hasTotalCPU());
      if (hasTotalCPU()) {
        // Doubles are compared by their bit patterns. NaN therefore equals NaN, while 0.0 and -0.0
        // count as different, which matches the bit-based hashing in hashCode.
        result = result && (
            Double.doubleToLongBits(getTotalCPU())
            == Double.doubleToLongBits(
                other.getTotalCPU()));
      }
      result = result && (hasProcessCPU() == other.hasProcessCPU());
      if (hasProcessCPU()) {
        result = result && (
            Double.doubleToLongBits(getProcessCPU())
            == Double.doubleToLongBits(
                other.getProcessCPU()));
      }
      result = result && (hasProcessMemory() == other.hasProcessMemory());
      if (hasProcessMemory()) {
        result = result && (
            Double.doubleToLongBits(getProcessMemory())
            == Double.doubleToLongBits(
                other.getProcessMemory()));
      }
      result = result && (hasFreeMemory() == other.hasFreeMemory());
      if (hasFreeMemory()) {
        result = result && (
            Double.doubleToLongBits(getFreeMemory())
            == Double.doubleToLongBits(
                other.getFreeMemory()));
      }
      result = result && (hasNetType() == other.hasNetType());
      if (hasNetType()) {
        // The getters are compared here rather than the raw fields, so an ac on one side and an
        // equal String on the other still match.
        result = result && getNetType()
            .equals(other.getNetType());
      }
      result = result && (hasUserId() == other.hasUserId());
      if (hasUserId()) {
        result = result && getUserId()
            .equals(other.getUserId());
      }
      result = result && (hasHostName() == other.hasHostName());
      if (hasHostName()) {
        result = result && getHostName()
            .equals(other.getHostName());
      }
      result = result && (hasHost() == other.hasHost());
      if (hasHost()) {
        result = result && getHost()
            .equals(other.getHost());
      }
      result = result && (hasLog() == other.hasLog());
      if (hasLog()) {
        result = result && getLog()
            .equals(other.getLog());
      }
      // Differing unrecognised fields make two messages unequal even when all twelve known fields
      // agree.
      result = result && xC.equals(other.xC);
      return result;
    }

    /**
     * Caches the result in rf, where 0 means not yet computed. A hash that works out to 0 is
     * recomputed on every call.
     */
    @java.lang.Override
    public int hashCode() {
      if (rf != 0) {
        return rf;
      }
      // Example with only battery set to 5 and descriptor hash D: 41 becomes 19*41+D = 779+D, then
      // 37*(779+D)+1, then 53 times that plus 5. int overflow wraps without error.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasBattery()) {
        hash = (37 * hash) + BATTERY_FIELD_NUMBER;
        hash = (53 * hash) + getBattery();
      }
      if (hasType()) {
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + getType();
      }
      if (hasOperaTime()) {
        hash = (37 * hash) + OPERATIME_FIELD_NUMBER;
        // The long value and the bits of each double are folded by aq.eh before mixing, the same
        // way for every 64-bit field.
        hash = (53 * hash) + aq.eh(
            getOperaTime());
      }
      if (hasTotalCPU()) {
        hash = (37 * hash) + TOTALCPU_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            Double.doubleToLongBits(getTotalCPU()));
      }
      if (hasProcessCPU()) {
        hash = (37 * hash) + PROCESSCPU_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            Double.doubleToLongBits(getProcessCPU()));
      }
      if (hasProcessMemory()) {
        hash = (37 * hash) + PROCESSMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            Double.doubleToLongBits(getProcessMemory()));
      }
      if (hasFreeMemory()) {
        hash = (37 * hash) + FREEMEMORY_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            Double.doubleToLongBits(getFreeMemory()));
      }
      if (hasNetType()) {
        hash = (37 * hash) + NETTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getNetType().hashCode();
      }
      if (hasUserId()) {
        hash = (37 * hash) + USERID_FIELD_NUMBER;
        hash = (53 * hash) + getUserId().hashCode();
      }
      if (hasHostName()) {
        hash = (37 * hash) + HOSTNAME_FIELD_NUMBER;
        hash = (53 * hash) + getHostName().hashCode();
      }
      if (hasHost()) {
        hash = (37 * hash) + HOST_FIELD_NUMBER;
        hash = (53 * hash) + getHost().hashCode();
      }
      if (hasLog()) {
        hash = (37 * hash) + LOG_FIELD_NUMBER;
        hash = (53 * hash) + getLog().hashCode();
      }
      // Mixes in the unknown fields last, matching their role in equals.
      hash = (29 * hash) + xC.hashCode();
      rf = hash;
      return hash;
    }

    public PerfLogProto.PerfLog.Builder toBuilder2() {
      return newBuilder();
    }
    /**
     * Delegates to the default instance, whose newBuilderInstance yields an empty Builder.
     */
    public static PerfLogProto.PerfLog.Builder newBuilder() {
      return DEFAULT_INSTANCE.newBuilderInstance();
    }
    /**
     * An empty Builder for the default instance, and otherwise a Builder pre-filled by
     * mergeFrom(this), which copies only the fields this message has set.
     */
    public PerfLogProto.PerfLog.Builder newBuilderInstance() {
      return this == DEFAULT_INSTANCE
          ? new PerfLogProto.PerfLog.Builder() : new PerfLogProto.PerfLog.Builder().mergeFrom(this);
    }

    /**
     * Attaches the new Builder to a parent through the inherited constructor. No values are copied
     * in.
     */
    protected PerfLogProto.PerfLog.Builder newBuilder(
        ap.b_2 parent) {
      PerfLogProto.PerfLog.Builder builder = new PerfLogProto.PerfLog.Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart to PerfLog, with the same default values and presence bits. The setters
     * and merge methods all call onChanged() after each change.
     */
    public static final class Builder extends
        ap.a_2 implements
        PerfLogProto.PerfLogOrBuilder {
      /**
       * Uses the same bit layout as PerfLog.bitField0_, which buildPartial2 copies across bit by
       * bit.
       */
      private int bitField0_;

      private int battery_ = -1;

      private int type_ = -1;

      private long operaTime_ = -1L;

      private double totalCPU_ = -1.0;

      private double processCPU_ = -1.0;

      private double processMemory_ = -1.0;

      private double freeMemory_ = -1.0;

      /**
       * Typed Object so that mergeFrom can copy an ac from a parsed message as is, while the
       * setters always store a String.
       */
      private java.lang.Object netType_ = "-";

      private java.lang.Object userId_ = "-";

      private java.lang.Object hostName_ = "-";

      private java.lang.Object host_ = "-";

      private java.lang.Object log_ = "-";

      // Library-facing overrides delegating to the typed methods below.
      @java.lang.Override
      public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
        return mergeFrom2(other);
      }

      @java.lang.Override
      public ap.a_2 c(ag.f field, Object value) {
        return addRepeatedField3(field, value);
      }

      @java.lang.Override
      public ap.a_2 c(t unknownFields) {
        return mergeUnknownFields3(unknownFields);
      }

      @java.lang.Override
      public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
        return mergeFrom2(other);
      }

      @java.lang.Override
      public Object clone() throws CloneNotSupportedException {
        return clone4();
      }

      @java.lang.Override
      public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
        return mergeFrom4(input, extensionRegistry);
      }

      @java.lang.Override
      public ap.a_2 d(ag.f field, Object value) {
        return setField3(field, value);
      }

      @java.lang.Override
      public ap.a_2 d(t unknownFields) {
        return setUnknownFieldsFinal(unknownFields);
      }

      @java.lang.Override
      public com.google.b.d dQ() {
        return getDefaultInstanceForType3();
      }

      @java.lang.Override
      public com.google.b.c_2 dR() {
        return getDefaultInstanceForType3();
      }

      @java.lang.Override
      public ap.a_2 dZ() {
        return clear2();
      }

      @java.lang.Override
      public com.google.b.a_2.a_3 e(t unknownFields) {
        return mergeUnknownFields3(unknownFields);
      }

      @java.lang.Override
      public com.google.b.c_2.a_2 e(ag.f field, Object value) {
        return addRepeatedField3(field, value);
      }

      @java.lang.Override
      public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
        return mergeFrom4(input, extensionRegistry);
      }

      @java.lang.Override
      public ap.a_2 ea() {
        return clone4();
      }

      @java.lang.Override
      public com.google.b.a_2.a_3 eb() {
        return clone4();
      }

      @java.lang.Override
      public com.google.b.c_2 ec() {
        return buildPartial2();
      }

      @java.lang.Override
      public com.google.b.c_2 ed() {
        return build3();
      }

      @java.lang.Override
      public com.google.b.d ee() {
        return build3();
      }

      @java.lang.Override
      public y.a_2 ef() {
        return clone4();
      }

      @java.lang.Override
      public com.google.b.c_2.a_2 f(ag.f field, Object value) {
        return setField3(field, value);
      }

      @java.lang.Override
      public com.google.b.c_2.a_2 f(t unknownFields) {
        return setUnknownFieldsFinal(unknownFields);
      }

      @java.lang.Override
      public y.a_2 f(ad input, am extensionRegistry) throws IOException {
        return mergeFrom4(input, extensionRegistry);
      }

      @java.lang.Override
      protected ap.f
          cC() {
        return PerfLogProto.internalFieldAccessorTable
            .j(
                PerfLogProto.PerfLog.class, PerfLogProto.PerfLog.Builder.class);
      }

      /**
       * Both constructors finish with maybeForceBuilderInitialization. The second also hands the
       * parent to the superclass.
       */
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          ap.b_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (PerfLogProto.PerfLog.xX) {
        }
      }
      /**
       * Resets the inherited state through super.dZ(), then returns each field to its constructor
       * default and clears its bit. A build right after this yields a message with no field set.
       */
      public PerfLogProto.PerfLog.Builder clear2() {
        super.dZ();
        battery_ = -1;
        bitField0_ = (bitField0_ & ~0x00000001);
        type_ = -1;
        bitField0_ = (bitField0_ & ~0x00000002);
        operaTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000004);
        totalCPU_ = -1.0;
        bitField0_ = (bitField0_ & ~0x00000008);
        processCPU_ = -1.0;
        bitField0_ = (bitField0_ & ~0x00000010);
        processMemory_ = -1.0;
        bitField0_ = (bitField0_ & ~0x00000020);
        freeMemory_ = -1.0;
        bitField0_ = (bitField0_ & ~0x00000040);
        netType_ = "-";
        bitField0_ = (bitField0_ & ~0x00000080);
        userId_ = "-";
        bitField0_ = (bitField0_ & ~0x00000100);
        hostName_ = "-";
        bitField0_ = (bitField0_ & ~0x00000200);
        host_ = "-";
        bitField0_ = (bitField0_ & ~0x00000400);
        log_ = "-";
        bitField0_ = (bitField0_ & ~0x00000800);
        return this;
      }

      @java.lang.Override
      public ag.a_2
          dV() {
        return PerfLogProto.fileDescriptor;
      }

      public PerfLogProto.PerfLog getDefaultInstanceForType3() {
        return PerfLogProto.PerfLog.getDefaultInstance();
      }

      /**
       * Same as buildPartial2, but passes the result to r(result) and throws whatever it returns
       * if isInitialized() is false. For this message isInitialized() always returns true.
       */
      public PerfLogProto.PerfLog build3() {
        PerfLogProto.PerfLog result = buildPartial2();
        if (!result.isInitialized()) {
          throw r(result);
        }
        return result;
      }

      /**
       * Copies every value into a new PerfLog, set or not, but carries over only the presence bits
       * that are set. An unset field therefore arrives with its default value and a false
       * has-method.
       */
      public PerfLogProto.PerfLog buildPartial2() {
        PerfLogProto.PerfLog result = new PerfLogProto.PerfLog(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.battery_ = battery_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.type_ = type_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.operaTime_ = operaTime_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.totalCPU_ = totalCPU_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.processCPU_ = processCPU_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.processMemory_ = processMemory_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.freeMemory_ = freeMemory_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.netType_ = netType_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.hostName_ = hostName_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.host_ = host_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.log_ = log_;
        // Assigned last, after all values are in place. The has-methods of the result read only
        // this field.
        result.bitField0_ = to_bitField0_;
        xR();
        return result;
      }

      public PerfLogProto.PerfLog.Builder clone4() {
        return (PerfLogProto.PerfLog.Builder) super.ea();
      }
      public PerfLogProto.PerfLog.Builder setField3(
          ag.f field,
          Object value) {
        return (PerfLogProto.PerfLog.Builder) super.d(field, value);
      }
      public PerfLogProto.PerfLog.Builder addRepeatedField3(
          ag.f field,
          Object value) {
        return (PerfLogProto.PerfLog.Builder) super.c(field, value);
      }
      /**
       * A PerfLog gets the field-by-field merge below. Any other message type goes through the
       * inherited merge.
       */
      public PerfLogProto.PerfLog.Builder mergeFrom2(com.google.b.c_2 other) {
        if (other instanceof PerfLogProto.PerfLog) {
          return mergeFrom((PerfLogProto.PerfLog)other);
        } else {
          super.b(other);
          return this;
        }
      }

      /**
       * Overwrites only the fields that other has set and keeps every other field of this builder.
       * Unknown fields are merged rather than replaced.
       */
      public PerfLogProto.PerfLog.Builder mergeFrom(PerfLogProto.PerfLog other) {
        // An identity check: merging the shared default instance changes nothing and skips the
        // onChanged() call. An equal but distinct instance with no fields set still reaches the
        // final onChanged().
        if (other == PerfLogProto.PerfLog.getDefaultInstance()) return this;
        if (other.hasBattery()) {
          setBattery(other.getBattery());
        }
        if (other.hasType()) {
          setType(other.getType());
        }
        if (other.hasOperaTime()) {
          setOperaTime(other.getOperaTime());
        }
        if (other.hasTotalCPU()) {
          setTotalCPU(other.getTotalCPU());
        }
        if (other.hasProcessCPU()) {
          setProcessCPU(other.getProcessCPU());
        }
        if (other.hasProcessMemory()) {
          setProcessMemory(other.getProcessMemory());
        }
        if (other.hasFreeMemory()) {
          setFreeMemory(other.getFreeMemory());
        }
        // The stored Object is copied directly rather than through getNetType or setNetType, so an
        // unconverted ac passes through unchanged and the setter's null check is skipped.
        if (other.hasNetType()) {
          bitField0_ |= 0x00000080;
          netType_ = other.netType_;
          onChanged();
        }
        if (other.hasUserId()) {
          bitField0_ |= 0x00000100;
          userId_ = other.userId_;
          onChanged();
        }
        if (other.hasHostName()) {
          bitField0_ |= 0x00000200;
          hostName_ = other.hostName_;
          onChanged();
        }
        if (other.hasHost()) {
          bitField0_ |= 0x00000400;
          host_ = other.host_;
          onChanged();
        }
        if (other.hasLog()) {
          bitField0_ |= 0x00000800;
          log_ = other.log_;
          onChanged();
        }
        mergeUnknownFields3(other.xC);
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message through PARSER, then merges it. On a parse failure, the message
       * taken from the exception with ago() is merged in the finally block before the exception
       * from agp() propagates, so fields parsed before the error still reach this builder.
       */
      public PerfLogProto.PerfLog.Builder mergeFrom4(
          ad input,
          am extensionRegistry)
          throws java.io.IOException {
        PerfLogProto.PerfLog parsedMessage = null;
        try {
          parsedMessage = PARSER.b(input, extensionRegistry);
        } catch (ar e) {
          parsedMessage = (PerfLogProto.PerfLog) e.ago();
          throw e.agp();
        } finally {
          // The null check covers a failure where no message was recovered from the exception.
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Each numeric setter sets its presence bit and stores the value. No value is rejected,
       * including -1, which then counts as set even though it equals the default.
       */
      public PerfLogProto.PerfLog.Builder setBattery(int value) {
        bitField0_ |= 0x00000001;
        battery_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setType(int value) {
        bitField0_ |= 0x00000002;
        type_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setOperaTime(long value) {
        bitField0_ |= 0x00000004;
        operaTime_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setTotalCPU(double value) {
        bitField0_ |= 0x00000008;
        totalCPU_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setProcessCPU(double value) {
        bitField0_ |= 0x00000010;
        processCPU_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setProcessMemory(double value) {
        bitField0_ |= 0x00000020;
        processMemory_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setFreeMemory(double value) {
        bitField0_ |= 0x00000040;
        freeMemory_ = value;
        onChanged();
        return this;
      }

      /**
       * Rejects null before touching any state, so a failed call leaves both the value and the bit
       * unchanged.
       */
      public PerfLogProto.PerfLog.Builder setNetType(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000080;
        netType_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setUserId(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000100;
        userId_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setHostName(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        hostName_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setHost(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        host_ = value;
        onChanged();
        return this;
      }

      public PerfLogProto.PerfLog.Builder setLog(
          java.lang.String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        log_ = value;
        onChanged();
        return this;
      }
      /**
       * Replaces the unknown-field set through the inherited d(t), cast back to this Builder for
       * chaining.
       */
      public final PerfLogProto.PerfLog.Builder setUnknownFieldsFinal(
          final t unknownFields) {
        return (PerfLogProto.PerfLog.Builder) super.d(unknownFields);
      }

      /**
       * Merges into the existing unknown-field set through the inherited c(t). mergeFrom uses this
       * to keep both sides' unknown fields.
       */
      public final PerfLogProto.PerfLog.Builder mergeUnknownFields3(
          final t unknownFields) {
        return (PerfLogProto.PerfLog.Builder) super.c(unknownFields);
      }


    }

    /**
     * Each parse builds a fresh PerfLog through the private parsing constructor. This is the only
     * path from encoded input to a PerfLog, and mergeFrom4 relies on it.
     */
    @java.lang.Deprecated public static final com.google.b.i<PerfLog>
        PARSER = new z<PerfLog>() {
      @java.lang.Override
      public PerfLogProto.PerfLog b(
          ad input,
          am extensionRegistry)
          throws ar {
        return new PerfLogProto.PerfLog(input, extensionRegistry);
      }
    };

    /**
     * Returns the shared parser, so every instance parses the same way.
     */
    @java.lang.Override
    public com.google.b.i<PerfLog> dL() {
      return PARSER;
    }

    public PerfLogProto.PerfLog getDefaultInstanceForType3() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Built once when PerfLog is initialised, with the constructor defaults and no bit set. It is
     * returned by getDefaultInstance, compared by identity in mergeFrom, and used in
     * newBuilderInstance to return an empty Builder.
     */
    private static final PerfLogProto.PerfLog DEFAULT_INSTANCE = new PerfLogProto.PerfLog();
    public static PerfLogProto.PerfLog getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Assigned only from inside the assigner below, which receives the root as its argument and
   * stores it here.
   */
  private static ag.g
    descriptor;
  static {
    // Java runs static initialisers in textual order, so this block runs before fileDescriptor and
    // internalFieldAccessorTable are initialised. Moving those fields above it would make
    // getDescriptor() read descriptor before the block assigns it.
    String[] descriptorData = {
      ""
    };
    com.google.b.ag.g.a_2 assigner =
        new com.google.b.ag.g.a_2() {
          public com.google.b.ak b(
              com.google.b.ag.g root) {
            descriptor = root;
            return null;
          }
        };
    com.google.b.ag.g
      .a(descriptorData,
        new ag.g[] {
        }, assigner);
  }

  public static ag.g getDescriptor() {
    return descriptor;
  }
  /**
   * Taken from element 0 of the root's list. getDescriptor() in PerfLog and the Builder's dV()
   * both return it.
   */
  private static final ag.a_2
    fileDescriptor =
      getDescriptor().afK().get(0);
  /**
   * The twelve names appear in the same order as field numbers 1 through 12. Both cC() methods
   * pass the PerfLog and Builder classes to this table through j.
   */
  private static final
    ap.f
        internalFieldAccessorTable = new
    ap.f(
        fileDescriptor,
        new java.lang.String[] { "Battery", "Type", "OperaTime", "TotalCPU", "ProcessCPU", "ProcessMemory", "FreeMemory", "NetType", "UserId", "HostName", "Host", "Log", });
}
