/*
 * Defines a twenty-field performance record as a protocol-buffer message: a static block sets up
 * the schema descriptor and the reflection accessor table, PerfRecord holds decoded or built
 * values, and PerfRecordBuilder assembles them. Values arrive either through the parsing
 * constructor, reached via PARSER, which turns tagged wire input into fields, or through builder
 * setters, after which buildPartial copies the builder's state into a new PerfRecord. Every field
 * is paired with one bit of bitField0_ that records presence, and writing, sizing, equality,
 * hashing and merging test those bits rather than the stored values. An unset field reads as -1 or
 * "-" rather than zero or empty.
 */
package com.cn21.ued.apm.device;

import com.google.b.aq;

public final class PerformanceProto {

  /**
   * Written once, from inside the assigner callback below, and returned by getDescriptor(); it
   * stays null until that callback has run.
   */
  private static com.google.b.ag.g descriptor;
  private static final com.google.b.ag.a_2 RECORD_DESCRIPTOR;
  private static final com.google.b.ap.f FIELD_ACCESSOR_TABLE;

  static {
    String[] descriptorNames = {
      "",
      "",
    };

    // The callback only stores the root descriptor it is handed and returns null, so nothing extra
    // is registered alongside it.
    com.google.b.ag.g.a_2 assigner =
        new com.google.b.ag.g.a_2() {
          public com.google.b.ak b(com.google.b.ag.g root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the descriptor from the name array with an empty dependency array. The next statement
    // calls getDescriptor(), so it relies on this call having already run the assigner; otherwise
    // descriptor is still null and the afK() call would throw a NullPointerException.
    com.google.b.ag.g
      .a(descriptorNames, new com.google.b.ag.g[] {
        }, assigner);
    // Takes the first message type in the descriptor as the schema for PerfRecord; the rest of the
    // class reaches it through getRecordDescriptor().
    RECORD_DESCRIPTOR = getDescriptor().afK().get(0);
    // The accessor names are listed in field-number order, one entry per field from 1 to 20, so
    // their positions must stay aligned with the descriptor's fields. The table is bound to the
    // concrete message and builder classes only later, in each cC().
    FIELD_ACCESSOR_TABLE = new
      com.google.b.ap.f(
        RECORD_DESCRIPTOR,
        new String[] { "Battery", "EnterTime", "LeaveTime", "BeginLoadTime", "EndLoadTmie", "OperaTime", "TotalCPU", "ProcessCPU", "ProcessMemory", "FreeMemory", "PageMark", "PageName", "PrePageMark", "PrePageName", "", "NetType", "UserID", "TagXY", "Type", "FragmentData", });
  }
  /**
   * Declares no methods of its own; both the message and its builder implement it, so code can
   * accept either through the library's read interface.
   */
  public interface PerfRecordOrBuilder extends com.google.b.f {

  }
  public static com.google.b.ag.g getDescriptor() {
    return descriptor;
  }
  /**
   * An immutable record of one performance sample. Each value field has a FIELD_NUMBER constant
   * and a presence bit, and every read path (has/get, write, size, equals, hashCode) goes through
   * those bits, so the stored value alone never tells whether the field was set.
   */
  public static final class PerfRecord extends
      com.google.b.ap implements PerfRecordOrBuilder {

    // Typed delegates for the library's message entry points.
    @Override
    protected com.google.b.c_2.a_2 b(com.google.b.ap.b_2 parent) {
      return newBuilderWithParent(parent);
    }

    @Override
    public com.google.b.c_2.a_2 dN() {
      return toBuilder();
    }

    @Override
    public com.google.b.c_2.a_2 dO() {
      return newBuilderObject();
    }

    @Override
    public com.google.b.d.a_2 dP() {
      return toBuilder();
    }

    @Override
    public com.google.b.d dQ() {
      return getDefaultInstanceRef();
    }

    @Override
    public com.google.b.c_2 dR() {
      return getDefaultInstanceRef();
    }

    /**
     * Used only by buildPartial, which assigns every field and bitField0_ right after this call;
     * the field values set here are therefore not the defaults.
     */
    private PerfRecord(com.google.b.ap.a_2<?> builder) {
      super(builder);
    }

    /**
     * Fills every field with its sentinel default while leaving bitField0_ at 0, so each has*() is
     * false and getters return -1, -1L, -1D or "-". DEFAULT_INSTANCE is built this way, and the
     * parsing constructor starts here through this().
     */
    private PerfRecord() {
      battery_ = -1;
      enterTime_ = -1L;
      leaveTime_ = -1L;
      beginLoadTime_ = -1L;
      endLoadTime_ = -1L;
      operaTime_ = -1L;
      totalCpu_ = -1D;
      processCPU_ = -1D;
      processMemory_ = -1D;
      freeMemory_ = -1D;
      pageMark_ = "-";
      pageName_ = "-";
      prePageMark_ = "-";
      prePageName_ = "-";
      extraText_ = "-";
      netType_ = "-";
      userId_ = "-";
      tagXY_ = "-";
      type_ = -1;
      fragmentData_ = "-";
    }

    /**
     * Returns the set that the parsing constructor stores in xC from its unknownFields
     * accumulator; write, size, equals, hashCode and mergeFromRecord all carry it along.
     */
    public final com.google.b.t cA() {
      return xC;
    }

    /**
     * Reads one tag at a time and dispatches on it until a zero tag or a refused unknown tag ends
     * the loop. A field that appears twice keeps its last value, because each case simply
     * overwrites the field and sets the same bit again.
     */
    private PerfRecord(
        com.google.b.ad input,
        com.google.b.am extensionRegistry)
        throws com.google.b.ar {
      this();
      com.google.b.t.a_2 unknownFields =
          com.google.b.t.Vl();
      try {
        boolean done = false;
        while (!done) {
          // A tag packs the field number and wire type as (field << 3) | type, which is why the
          // case labels below are eight times the field number plus a small type code.
          int tag = input.Wj();
          switch (tag) {
            // A zero tag marks the end of the input and is the normal way out of the loop.
            case 0:
              done = true;
              break;
            // Any tag without its own case is handed, together with the unknownFields accumulator,
            // to the inherited a(...); when that returns false the loop stops. Java allows default
            // before the other labels, and because every case breaks, the label order does not
            // change which branch runs.
            default: {
              if (!a(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // 8 = (1 << 3) | 0, field 1 with wire type 0; the presence bit is set before the value
            // is stored.
            case 8: {
              bitField0_ |= 0x00000001;
              battery_ = input.Wm();
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              enterTime_ = input.Wl();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              leaveTime_ = input.Wl();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              beginLoadTime_ = input.Wl();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              endLoadTime_ = input.Wl();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              operaTime_ = input.Wl();
              break;
            }
            // 57 = (7 << 3) | 1: wire type 1 is the fixed 64-bit form used here for each of the
            // four double fields, tags 57, 65, 73 and 81.
            case 57: {
              bitField0_ |= 0x00000040;
              totalCpu_ = input.readDouble();
              break;
            }
            case 65: {
              bitField0_ |= 0x00000080;
              processCPU_ = input.readDouble();
              break;
            }
            case 73: {
              bitField0_ |= 0x00000100;
              processMemory_ = input.readDouble();
              break;
            }
            case 81: {
              bitField0_ |= 0x00000200;
              freeMemory_ = input.readDouble();
              break;
            }
            // 90 = (11 << 3) | 2, a length-delimited field. The raw byte object is stored as read,
            // without converting it to a String, and the getter converts it on first use.
            case 90: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00000400;
              pageMark_ = bs;
              break;
            }
            case 98: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00000800;
              pageName_ = bs;
              break;
            }
            case 106: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00001000;
              prePageMark_ = bs;
              break;
            }
            case 114: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00002000;
              prePageName_ = bs;
              break;
            }
            case 122: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00004000;
              extraText_ = bs;
              break;
            }
            // 130 = (16 << 3) | 2. From field 16 on, the tag needs two bytes on the wire, but the
            // loop compares the decoded int, so the case works the same way as the lower ones.
            case 130: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00008000;
              netType_ = bs;
              break;
            }
            case 138: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00010000;
              userId_ = bs;
              break;
            }
            case 146: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00020000;
              tagXY_ = bs;
              break;
            }
            // 152 = (19 << 3) | 0 for the int field type_, read the same way as battery_.
            case 152: {
              bitField0_ |= 0x00040000;
              type_ = input.Wm();
              break;
            }
            // 162 = (20 << 3) | 2, the last declared field, handled like the other
            // length-delimited string fields.
            case 162: {
              com.google.b.ac bs = input.Wr();
              bitField0_ |= 0x00080000;
              fragmentData_ = bs;
              break;
            }
          }
        }
      } catch (com.google.b.ar e) {
        // Passes this partly filled record to the exception before rethrowing it; mergeFromStream
        // casts e.ago() back to PerfRecord, so fields read before the failure can still be merged.
        throw e.g(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped in the same exception type and given the partial
        // record, so callers handle a single exception type.
        throw new com.google.b.ar(e).g(
            this);
      } finally {
        // Runs on success and on failure alike, so even a partial record has its unknown-field set
        // assigned before xQ() is called.
        xC = unknownFields.Vt();
        xQ();
      }
    }

    public static final com.google.b.ag.a_2
        getRecordDescriptor() {
      return RECORD_DESCRIPTOR;
    }

    /**
     * Binds the shared accessor table to the message and builder classes; the builder's cC() makes
     * the same call.
     */
    protected com.google.b.ap.f cC() {
      return FIELD_ACCESSOR_TABLE
          .j(PerfRecord.class, PerfRecordBuilder.class);
    }

    /**
     * Each FIELD_NUMBER matches the number used in the parse cases, in the write and size calls,
     * and in hashCode, so all of them must change together.
     */
    public static final int BATTERY_FIELD_NUMBER = 1;
    private int battery_;

    public static final int ENTERTIME_FIELD_NUMBER = 2;
    private long enterTime_;

    public static final int LEAVETIME_FIELD_NUMBER = 3;
    private long leaveTime_;

    public static final int BEGINLOADTIME_FIELD_NUMBER = 4;
    private long beginLoadTime_;

    public static final int ENDLOADTMIE_FIELD_NUMBER = 5;
    private long endLoadTime_;

    public static final int OPERATIME_FIELD_NUMBER = 6;
    private long operaTime_;

    public static final int TOTALCPU_FIELD_NUMBER = 7;
    private double totalCpu_;

    public static final int PROCESSCPU_FIELD_NUMBER = 8;
    private double processCPU_;

    public static final int PROCESSMEMORY_FIELD_NUMBER = 9;
    private double processMemory_;

    public static final int FREEMEMORY_FIELD_NUMBER = 10;
    private double freeMemory_;

    public static final int PAGEMARK_FIELD_NUMBER = 11;
    /**
     * Holds either a String or the raw byte object from parsing. volatile makes the getter's swap
     * of bytes for the decoded String visible to other threads that read the field afterwards.
     */
    private volatile Object pageMark_;

    public static final int PAGENAME_FIELD_NUMBER = 12;
    private volatile Object pageName_;

    public static final int PREPAGEMARK_FIELD_NUMBER = 13;
    private volatile Object prePageMark_;

    public static final int PREPAGENAME_FIELD_NUMBER = 14;
    private volatile Object prePageName_;

    public static final int EXTRATEXT_FIELD_NUMBER = 15;
    private volatile Object extraText_;

    public static final int NETTYPE_FIELD_NUMBER = 16;
    private volatile Object netType_;

    public static final int USERID_FIELD_NUMBER = 17;
    private volatile Object userId_;

    public static final int TAGXY_FIELD_NUMBER = 18;
    private volatile Object tagXY_;

    public static final int TYPE_FIELD_NUMBER = 19;
    private int type_;

    public static final int FRAGMENTDATA_FIELD_NUMBER = 20;
    private volatile Object fragmentData_;

    /**
     * Bit n-1 records whether field n is present: field 1 uses 0x1, field 11 uses 0x400 (1024) and
     * field 20 uses 0x80000 (524288).
     */
    private int bitField0_;

    public boolean hasBattery() {
      // Masking leaves either 0 or the mask itself, so comparing with the mask value works; for
      // example 0x10 is checked against 16 in hasEndLoadTime().
      return ((bitField0_ & 0x00000001) == 1);
    }

    /**
     * Returns -1 when the field is absent, so callers must use hasBattery() to tell an unset field
     * from a real -1.
     */
    public int getBattery() {
      return battery_;
    }

    public boolean hasEnterTime() {
      return ((bitField0_ & 0x00000002) == 2);
    }

    public long getEnterTime() {
      return enterTime_;
    }

    public boolean hasLeaveTime() {
      return ((bitField0_ & 0x00000004) == 4);
    }

    public long getLeaveTime() {
      return leaveTime_;
    }

    public boolean hasBeginLoadTime() {
      return ((bitField0_ & 0x00000008) == 8);
    }

    public long getBeginLoadTime() {
      return beginLoadTime_;
    }

    public boolean hasEndLoadTime() {
      return ((bitField0_ & 0x00000010) == 16);
    }

    public long getEndLoadTime() {
      return endLoadTime_;
    }

    public boolean hasOperaTime() {
      return ((bitField0_ & 0x00000020) == 32);
    }

    public long getOperaTime() {
      return operaTime_;
    }

    public boolean hasTotalCpu() {
      return ((bitField0_ & 0x00000040) == 64);
    }

    public double getTotalCpu() {
      return totalCpu_;
    }

    public boolean hasProcessCPU() {
      return ((bitField0_ & 0x00000080) == 128);
    }

    public double getProcessCPU() {
      return processCPU_;
    }

    public boolean hasProcessMemory() {
      return ((bitField0_ & 0x00000100) == 256);
    }

    public double getProcessMemory() {
      return processMemory_;
    }

    public boolean hasFreeMemory() {
      return ((bitField0_ & 0x00000200) == 512);
    }

    public double getFreeMemory() {
      return freeMemory_;
    }

    public boolean hasPageMark() {
      return ((bitField0_ & 0x00000400) == 1024);
    }

    /**
     * If the field still holds bytes, it decodes them with Wb(); the decoded String replaces the
     * bytes only when bs.Wc() returns true, and otherwise every call decodes again. Every string
     * getter below follows this same pattern for its own field.
     */
    public String getPageMark() {
      Object ref = pageMark_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          pageMark_ = s;
        }
        return s;
      }
    }

    public boolean hasPageName() {
      return ((bitField0_ & 0x00000800) == 2048);
    }

    /**
     * Same lazy decode-and-cache steps as getPageMark, applied to pageName_.
     */
    public String getPageName() {
      Object ref = pageName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          pageName_ = s;
        }
        return s;
      }
    }

    public boolean hasPrePageMark() {
      return ((bitField0_ & 0x00001000) == 4096);
    }

    public String getPrePageMark() {
      Object ref = prePageMark_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          prePageMark_ = s;
        }
        return s;
      }
    }

    public boolean hasPrePageName() {
      return ((bitField0_ & 0x00002000) == 8192);
    }

    public String getPrePageName() {
      Object ref = prePageName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          prePageName_ = s;
        }
        return s;
      }
    }

    public boolean hasExtraText() {
      return ((bitField0_ & 0x00004000) == 16384);
    }

    public String getExtraText() {
      Object ref = extraText_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          extraText_ = s;
        }
        return s;
      }
    }

    public boolean hasNetType() {
      return ((bitField0_ & 0x00008000) == 32768);
    }

    /**
     * Same decode-and-cache steps; netType_ holds either form until the first read, and only this
     * path replaces it.
     */
    public String getNetType() {
      Object ref = netType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          netType_ = s;
        }
        return s;
      }
    }

    public boolean hasUserId() {
      return ((bitField0_ & 0x00010000) == 65536);
    }

    public String getUserId() {
      Object ref = userId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          userId_ = s;
        }
        return s;
      }
    }

    public boolean hasTagXY() {
      return ((bitField0_ & 0x00020000) == 131072);
    }

    public String getTagXY() {
      Object ref = tagXY_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          tagXY_ = s;
        }
        return s;
      }
    }

    public boolean hasType() {
      return ((bitField0_ & 0x00040000) == 262144);
    }

    public int getType() {
      return type_;
    }

    public boolean hasFragmentData() {
      return ((bitField0_ & 0x00080000) == 524288);
    }

    public String getFragmentData() {
      Object ref = fragmentData_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.b.ac bs = 
            (com.google.b.ac) ref;
        String s = bs.Wb();
        if (bs.Wc()) {
          fragmentData_ = s;
        }
        return s;
      }
    }

    /**
     * -1 means not yet computed, 1 means true. Nothing in this class stores 0, so after the first
     * call the method keeps returning true, which fits a record with no required fields.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in ascending field-number order, each only when its presence bit is set, and
     * then the unknown-field set. String fields go through the static ap.a helper, which receives
     * the stored Object whether it is still bytes or already a String.
     */
    public void a(com.google.b.ae output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 1)) {
        // T(...) is used for both int fields, 1 and 19; the six long and four double fields use
        // overloads of a(...) chosen by the argument type.
        output.T(1, battery_);
      }
      if (((bitField0_ & 0x00000002) == 2)) {
        output.a(2, enterTime_);
      }
      if (((bitField0_ & 0x00000004) == 4)) {
        output.a(3, leaveTime_);
      }
      if (((bitField0_ & 0x00000008) == 8)) {
        output.a(4, beginLoadTime_);
      }
      if (((bitField0_ & 0x00000010) == 16)) {
        output.a(5, endLoadTime_);
      }
      if (((bitField0_ & 0x00000020) == 32)) {
        output.a(6, operaTime_);
      }
      if (((bitField0_ & 0x00000040) == 64)) {
        output.a(7, totalCpu_);
      }
      if (((bitField0_ & 0x00000080) == 128)) {
        output.a(8, processCPU_);
      }
      if (((bitField0_ & 0x00000100) == 256)) {
        output.a(9, processMemory_);
      }
      if (((bitField0_ & 0x00000200) == 512)) {
        output.a(10, freeMemory_);
      }
      if (((bitField0_ & 0x00000400) == 1024)) {
        com.google.b.ap.a(output, 11, pageMark_);
      }
      if (((bitField0_ & 0x00000800) == 2048)) {
        com.google.b.ap.a(output, 12, pageName_);
      }
      if (((bitField0_ & 0x00001000) == 4096)) {
        com.google.b.ap.a(output, 13, prePageMark_);
      }
      if (((bitField0_ & 0x00002000) == 8192)) {
        com.google.b.ap.a(output, 14, prePageName_);
      }
      if (((bitField0_ & 0x00004000) == 16384)) {
        com.google.b.ap.a(output, 15, extraText_);
      }
      if (((bitField0_ & 0x00008000) == 32768)) {
        com.google.b.ap.a(output, 16, netType_);
      }
      if (((bitField0_ & 0x00010000) == 65536)) {
        com.google.b.ap.a(output, 17, userId_);
      }
      if (((bitField0_ & 0x00020000) == 131072)) {
        com.google.b.ap.a(output, 18, tagXY_);
      }
      if (((bitField0_ & 0x00040000) == 262144)) {
        output.T(19, type_);
      }
      if (((bitField0_ & 0x00080000) == 524288)) {
        com.google.b.ap.a(output, 20, fragmentData_);
      }
      // Unknown fields are written after all the known ones, so input that carried them gives them
      // back on output.
      xC.a(output);
    }

    /**
     * The result is cached in re, with -1 meaning not yet computed, so the size is worked out once
     * per record. It must follow exactly the same presence checks as a(output), or the size would
     * not match the bytes written.
     */
    public int dG() {
      int size = re;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 1)) {
        size += com.google.b.ae
          .W(1, battery_);
      }
      if (((bitField0_ & 0x00000002) == 2)) {
        size += com.google.b.ae
          .g(2, enterTime_);
      }
      if (((bitField0_ & 0x00000004) == 4)) {
        size += com.google.b.ae
          .g(3, leaveTime_);
      }
      if (((bitField0_ & 0x00000008) == 8)) {
        size += com.google.b.ae
          .g(4, beginLoadTime_);
      }
      if (((bitField0_ & 0x00000010) == 16)) {
        size += com.google.b.ae
          .g(5, endLoadTime_);
      }
      if (((bitField0_ & 0x00000020) == 32)) {
        size += com.google.b.ae
          .g(6, operaTime_);
      }
      if (((bitField0_ & 0x00000040) == 64)) {
        size += com.google.b.ae
          .b(7, totalCpu_);
      }
      if (((bitField0_ & 0x00000080) == 128)) {
        size += com.google.b.ae
          .b(8, processCPU_);
      }
      if (((bitField0_ & 0x00000100) == 256)) {
        size += com.google.b.ae
          .b(9, processMemory_);
      }
      if (((bitField0_ & 0x00000200) == 512)) {
        size += com.google.b.ae
          .b(10, freeMemory_);
      }
      if (((bitField0_ & 0x00000400) == 1024)) {
        size += com.google.b.ap.a(11, pageMark_);
      }
      if (((bitField0_ & 0x00000800) == 2048)) {
        size += com.google.b.ap.a(12, pageName_);
      }
      if (((bitField0_ & 0x00001000) == 4096)) {
        size += com.google.b.ap.a(13, prePageMark_);
      }
      if (((bitField0_ & 0x00002000) == 8192)) {
        size += com.google.b.ap.a(14, prePageName_);
      }
      if (((bitField0_ & 0x00004000) == 16384)) {
        size += com.google.b.ap.a(15, extraText_);
      }
      if (((bitField0_ & 0x00008000) == 32768)) {
        size += com.google.b.ap.a(16, netType_);
      }
      if (((bitField0_ & 0x00010000) == 65536)) {
        size += com.google.b.ap.a(17, userId_);
      }
      if (((bitField0_ & 0x00020000) == 131072)) {
        size += com.google.b.ap.a(18, tagXY_);
      }
      if (((bitField0_ & 0x00040000) == 262144)) {
        size += com.google.b.ae
          .W(19, type_);
      }
      if (((bitField0_ & 0x00080000) == 524288)) {
        size += com.google.b.ap.a(20, fragmentData_);
      }
      // The unknown-field set counts toward the size just as a(output) writes it.
      size += xC.dG();
      re = size;
      return size;
    }

    /**
     * Two records are equal only if every field has the same presence and every present field has
     * the same value, and their unknown-field sets are equal. An unset battery_ and battery_
     * explicitly set to -1 hold the same value but differ in presence, so such records are not
     * equal.
     */
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof PerfRecord)) {
        // Objects that are not a PerfRecord are left to the superclass comparison instead of
        // returning false here.
        return super.equals(obj);
      }
      PerfRecord other = (PerfRecord) obj;

      boolean result = true;
      result = result && (hasBattery() == other.hasBattery());
      if (hasBattery()) {
        result = result && (getBattery()
            == other.getBattery());
      }
      result = result && (hasEnterTime() == other.hasEnterTime());
      if (hasEnterTime()) {
        result = result && (getEnterTime()
            == other.getEnterTime());
      }
      result = result && (hasLeaveTime() == other.hasLeaveTime());
      if (hasLeaveTime()) {
        result = result && (getLeaveTime()
            == other.getLeaveTime());
      }
      result = result && (hasBeginLoadTime() == other.hasBeginLoadTime());
      if (hasBeginLoadTime()) {
        result = result && (getBeginLoadTime()
            == other.getBeginLoadTime());
      }
      result = result && (hasEndLoadTime() == other.hasEndLoadTime());
      if (hasEndLoadTime()) {
        result = result && (getEndLoadTime()
            == other.getEndLoadTime());
      }
      result = result && (hasOperaTime() == other.hasOperaTime());
      if (hasOperaTime()) {
        result = result && (getOperaTime()
            == other.getOperaTime());
      }
      result = result && (hasTotalCpu() == other.hasTotalCpu());
      if (hasTotalCpu()) {
        // Doubles are compared by their bit patterns, so NaN equals NaN while 0.0 and -0.0 are
        // different, which keeps equals consistent with hashCode below.
        result = result && 
            (Double.doubleToLongBits(getTotalCpu())
            == Double.doubleToLongBits(
                other.getTotalCpu()));
      }
      result = result && (hasProcessCPU() == other.hasProcessCPU());
      if (hasProcessCPU()) {
        result = result && 
            (Double.doubleToLongBits(getProcessCPU())
            == Double.doubleToLongBits(
                other.getProcessCPU()));
      }
      result = result && (hasProcessMemory() == other.hasProcessMemory());
      if (hasProcessMemory()) {
        result = result && 
            (Double.doubleToLongBits(getProcessMemory())
            == Double.doubleToLongBits(
                other.getProcessMemory()));
      }
      result = result && (hasFreeMemory() == other.hasFreeMemory());
      if (hasFreeMemory()) {
        result = result && 
            (Double.doubleToLongBits(getFreeMemory())
            == Double.doubleToLongBits(
                other.getFreeMemory()));
      }
      result = result && (hasPageMark() == other.hasPageMark());
      if (hasPageMark()) {
        // Compares decoded Strings through the getters, so one record still holding bytes and
        // another holding a String with the same text count as equal.
        result = result && getPageMark()
            .equals(other.getPageMark());
      }
      result = result && (hasPageName() == other.hasPageName());
      if (hasPageName()) {
        result = result && getPageName()
            .equals(other.getPageName());
      }
      result = result && (hasPrePageMark() == other.hasPrePageMark());
      if (hasPrePageMark()) {
        result = result && getPrePageMark()
            .equals(other.getPrePageMark());
      }
      result = result && (hasPrePageName() == other.hasPrePageName());
      if (hasPrePageName()) {
        result = result && getPrePageName()
            .equals(other.getPrePageName());
      }
      result = result && (hasExtraText() == other.hasExtraText());
      if (hasExtraText()) {
        result = result && getExtraText()
            .equals(other.getExtraText());
      }
      result = result && (hasNetType() == other.hasNetType());
      if (hasNetType()) {
        result = result && getNetType()
            .equals(other.getNetType());
      }
      result = result && (hasUserId() == other.hasUserId());
      if (hasUserId()) {
        result = result && getUserId()
            .equals(other.getUserId());
      }
      result = result && (hasTagXY() == other.hasTagXY());
      if (hasTagXY()) {
        result = result && getTagXY()
            .equals(other.getTagXY());
      }
      result = result && (hasType() == other.hasType());
      if (hasType()) {
        result = result && (getType()
            == other.getType());
      }
      result = result && (hasFragmentData() == other.hasFragmentData());
      if (hasFragmentData()) {
        result = result && getFragmentData()
            .equals(other.getFragmentData());
      }
      // Unknown fields must match too, so two records that differ only in unrecognised input are
      // not equal.
      result = result && xC.equals(other.xC);
      return result;
    }

    public int hashCode() {
      // rf serves as a cache with 0 meaning not yet computed; a hash that really works out to 0 is
      // simply recomputed on every call.
      if (rf != 0) return rf;

      // Starts from 41, mixes in the descriptor with factor 19, then for each present field adds
      // its field number with factor 37 and its value with factor 53. Because the field number
      // goes in too, the same value in two different fields still changes the hash differently.
      int hash = 41;
      hash = (19 * hash) + getRecordDescriptor().hashCode();
      if (hasBattery()) {
        hash = (37 * hash) + BATTERY_FIELD_NUMBER;
        hash = (53 * hash) + getBattery();
      }
      if (hasEnterTime()) {
        hash = (37 * hash) + ENTERTIME_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            getEnterTime());
      }
      if (hasLeaveTime()) {
        hash = (37 * hash) + LEAVETIME_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            getLeaveTime());
      }
      if (hasBeginLoadTime()) {
        hash = (37 * hash) + BEGINLOADTIME_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            getBeginLoadTime());
      }
      if (hasEndLoadTime()) {
        hash = (37 * hash) + ENDLOADTMIE_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            getEndLoadTime());
      }
      if (hasOperaTime()) {
        hash = (37 * hash) + OPERATIME_FIELD_NUMBER;
        hash = (53 * hash) + aq.eh(
            getOperaTime());
      }
      if (hasTotalCpu()) {
        hash = (37 * hash) + TOTALCPU_FIELD_NUMBER;
        // Hashes the same bit pattern that equals compares, so records that are equal always get
        // the same hash.
        hash = (53 * hash) + aq.eh(
            Double.doubleToLongBits(getTotalCpu()));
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
      if (hasPageMark()) {
        hash = (37 * hash) + PAGEMARK_FIELD_NUMBER;
        hash = (53 * hash) + getPageMark().hashCode();
      }
      if (hasPageName()) {
        hash = (37 * hash) + PAGENAME_FIELD_NUMBER;
        hash = (53 * hash) + getPageName().hashCode();
      }
      if (hasPrePageMark()) {
        hash = (37 * hash) + PREPAGEMARK_FIELD_NUMBER;
        hash = (53 * hash) + getPrePageMark().hashCode();
      }
      if (hasPrePageName()) {
        hash = (37 * hash) + PREPAGENAME_FIELD_NUMBER;
        hash = (53 * hash) + getPrePageName().hashCode();
      }
      if (hasExtraText()) {
        hash = (37 * hash) + EXTRATEXT_FIELD_NUMBER;
        hash = (53 * hash) + getExtraText().hashCode();
      }
      if (hasNetType()) {
        hash = (37 * hash) + NETTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getNetType().hashCode();
      }
      if (hasUserId()) {
        hash = (37 * hash) + USERID_FIELD_NUMBER;
        hash = (53 * hash) + getUserId().hashCode();
      }
      if (hasTagXY()) {
        hash = (37 * hash) + TAGXY_FIELD_NUMBER;
        hash = (53 * hash) + getTagXY().hashCode();
      }
      if (hasType()) {
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + getType();
      }
      if (hasFragmentData()) {
        hash = (37 * hash) + FRAGMENTDATA_FIELD_NUMBER;
        hash = (53 * hash) + getFragmentData().hashCode();
      }
      // The unknown-field set is mixed in last with factor 29, matching its role in equals.
      hash = (29 * hash) + xC.hashCode();
      rf = hash;
      return hash;
    }

    /**
     * A mutable mirror of the record: it keeps its own values and presence bits, setters mark a
     * bit and call onChanged(), and buildPartial copies the state into a fresh PerfRecord. The
     * builder can be used again after building, because building only reads its fields.
     */
    public static final class PerfRecordBuilder extends
        com.google.b.ap.a_2 implements PerfRecordOrBuilder {

      private int bitField0_;

      /**
       * These defaults match the record's private no-argument constructor, so an unset field reads
       * the same from a builder and from a built record.
       */
      private int battery_ = -1;
      private long enterTime_ = -1L;
      private long leaveTime_ = -1L;
      private long beginLoadTime_ = -1L;
      private long endLoadTime_ = -1L;
      private long operaTime_ = -1L;
      private double totalCpu_ = -1D;
      private double processCPU_ = -1D;
      private double processMemory_ = -1D;
      private double freeMemory_ = -1D;
      private Object pageMark_ = "-";
      private Object pageName_ = "-";
      private Object prePageMark_ = "-";
      private Object prePageName_ = "-";
      private Object extraText_ = "-";
      private Object netType_ = "-";
      private Object userId_ = "-";
      private Object tagXY_ = "-";
      private int type_ = -1;
      private Object fragmentData_ = "-";

      // Typed delegates for the library's builder entry points.
      @Override
      public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
        return mergeFromMessage(other);
      }

      @Override
      public com.google.b.ap.a_2 c(com.google.b.ag.f field, Object value) {
        return addRepeatedFieldValue(field, value);
      }

      @Override
      public com.google.b.ap.a_2 c(com.google.b.t unknownFields) {
        return mergeUnknownFieldSet(unknownFields);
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
      public com.google.b.a_2.a_3 d(com.google.b.ad input,
          com.google.b.am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      public com.google.b.ap.a_2 d(com.google.b.ag.f field, Object value) {
        return setFieldValue(field, value);
      }

      @Override
      public com.google.b.ap.a_2 d(com.google.b.t unknownFields) {
        return setUnknownFieldSet(unknownFields);
      }

      @Override
      public com.google.b.d dQ() {
        return getDefaultInstanceRef();
      }

      @Override
      public com.google.b.c_2 dR() {
        return getDefaultInstanceRef();
      }

      @Override
      public com.google.b.ap.a_2 dZ() {
        return clearFields();
      }

      @Override
      public com.google.b.a_2.a_3 e(com.google.b.t unknownFields) {
        return mergeUnknownFieldSet(unknownFields);
      }

      @Override
      public com.google.b.c_2.a_2 e(com.google.b.ag.f field, Object value) {
        return addRepeatedFieldValue(field, value);
      }

      @Override
      public com.google.b.d.a_2 e(com.google.b.ad input,
          com.google.b.am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      public com.google.b.ap.a_2 ea() {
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
        return buildChecked();
      }

      @Override
      public com.google.b.d ee() {
        return buildChecked();
      }

      @Override
      public com.google.b.y.a_2 ef() {
        return cloneBuilder();
      }

      @Override
      public com.google.b.c_2.a_2 f(com.google.b.ag.f field, Object value) {
        return setFieldValue(field, value);
      }

      @Override
      public com.google.b.c_2.a_2 f(com.google.b.t unknownFields) {
        return setUnknownFieldSet(unknownFields);
      }

      @Override
      public com.google.b.y.a_2 f(com.google.b.ad input,
          com.google.b.am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      protected com.google.b.ap.f cC() {
        return FIELD_ACCESSOR_TABLE
            .j(PerfRecord.class, PerfRecordBuilder.class);
      }

      /**
       * Both constructors end in maybeInitBuilder; the one taking a parent is used only by
       * newBuilderWithParent.
       */
      private PerfRecordBuilder() {
        maybeInitBuilder();
      }

      private PerfRecordBuilder(
          com.google.b.ap.b_2 parent) {
        super(parent);
        maybeInitBuilder();
      }

      // Reads the library's field-builder flag; this record has no nested builders.
      private void maybeInitBuilder() {
        if (PerfRecord.xX) {
        }
      }

      /**
       * Calls the superclass reset first, then puts every field back to its sentinel default and
       * clears its bit, leaving the builder in the same state as a new one.
       */
      public PerfRecordBuilder clearFields() {
        super.dZ();
        battery_ = -1;
        bitField0_ = (bitField0_ & ~0x00000001);
        enterTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000002);
        leaveTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000004);
        beginLoadTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000008);
        endLoadTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000010);
        operaTime_ = -1L;
        bitField0_ = (bitField0_ & ~0x00000020);
        totalCpu_ = -1D;
        bitField0_ = (bitField0_ & ~0x00000040);
        processCPU_ = -1D;
        bitField0_ = (bitField0_ & ~0x00000080);
        processMemory_ = -1D;
        bitField0_ = (bitField0_ & ~0x00000100);
        freeMemory_ = -1D;
        bitField0_ = (bitField0_ & ~0x00000200);
        pageMark_ = "-";
        bitField0_ = (bitField0_ & ~0x00000400);
        pageName_ = "-";
        bitField0_ = (bitField0_ & ~0x00000800);
        prePageMark_ = "-";
        bitField0_ = (bitField0_ & ~0x00001000);
        prePageName_ = "-";
        bitField0_ = (bitField0_ & ~0x00002000);
        extraText_ = "-";
        bitField0_ = (bitField0_ & ~0x00004000);
        netType_ = "-";
        bitField0_ = (bitField0_ & ~0x00008000);
        userId_ = "-";
        bitField0_ = (bitField0_ & ~0x00010000);
        tagXY_ = "-";
        bitField0_ = (bitField0_ & ~0x00020000);
        type_ = -1;
        bitField0_ = (bitField0_ & ~0x00040000);
        fragmentData_ = "-";
        bitField0_ = (bitField0_ & ~0x00080000);
        return this;
      }

      public com.google.b.ag.a_2
          dV() {
        return PerformanceProto.PerfRecord.getRecordDescriptor();
      }

      public PerfRecord getDefaultInstanceRef() {
        return PerfRecord.getDefaultInstance();
      }

      /**
       * Builds, then checks isInitialized(); on failure the value returned by r(result) is thrown.
       * Since this record's isInitialized() always returns true, the result matches buildPartial.
       */
      public PerfRecord buildChecked() {
        PerfRecord result = buildPartial();
        if (!result.isInitialized()) {
          throw r(result);
        }
        return result;
      }

      /**
       * Copies every value unconditionally but carries over only the set bits, so an absent field
       * keeps its default value and stays absent. String fields are copied as the stored Object,
       * so a value still held as bytes in the builder is decoded in the record only when first
       * read.
       */
      public PerfRecord buildPartial() {
        PerfRecord result = new PerfRecord(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 1)) {
          to_bitField0_ |= 0x00000001;
        }
        result.battery_ = battery_;
        if (((from_bitField0_ & 0x00000002) == 2)) {
          to_bitField0_ |= 0x00000002;
        }
        result.enterTime_ = enterTime_;
        if (((from_bitField0_ & 0x00000004) == 4)) {
          to_bitField0_ |= 0x00000004;
        }
        result.leaveTime_ = leaveTime_;
        if (((from_bitField0_ & 0x00000008) == 8)) {
          to_bitField0_ |= 0x00000008;
        }
        result.beginLoadTime_ = beginLoadTime_;
        if (((from_bitField0_ & 0x00000010) == 16)) {
          to_bitField0_ |= 0x00000010;
        }
        result.endLoadTime_ = endLoadTime_;
        if (((from_bitField0_ & 0x00000020) == 32)) {
          to_bitField0_ |= 0x00000020;
        }
        result.operaTime_ = operaTime_;
        if (((from_bitField0_ & 0x00000040) == 64)) {
          to_bitField0_ |= 0x00000040;
        }
        result.totalCpu_ = totalCpu_;
        if (((from_bitField0_ & 0x00000080) == 128)) {
          to_bitField0_ |= 0x00000080;
        }
        result.processCPU_ = processCPU_;
        if (((from_bitField0_ & 0x00000100) == 256)) {
          to_bitField0_ |= 0x00000100;
        }
        result.processMemory_ = processMemory_;
        if (((from_bitField0_ & 0x00000200) == 512)) {
          to_bitField0_ |= 0x00000200;
        }
        result.freeMemory_ = freeMemory_;
        if (((from_bitField0_ & 0x00000400) == 1024)) {
          to_bitField0_ |= 0x00000400;
        }
        result.pageMark_ = pageMark_;
        if (((from_bitField0_ & 0x00000800) == 2048)) {
          to_bitField0_ |= 0x00000800;
        }
        result.pageName_ = pageName_;
        if (((from_bitField0_ & 0x00001000) == 4096)) {
          to_bitField0_ |= 0x00001000;
        }
        result.prePageMark_ = prePageMark_;
        if (((from_bitField0_ & 0x00002000) == 8192)) {
          to_bitField0_ |= 0x00002000;
        }
        result.prePageName_ = prePageName_;
        if (((from_bitField0_ & 0x00004000) == 16384)) {
          to_bitField0_ |= 0x00004000;
        }
        result.extraText_ = extraText_;
        if (((from_bitField0_ & 0x00008000) == 32768)) {
          to_bitField0_ |= 0x00008000;
        }
        result.netType_ = netType_;
        if (((from_bitField0_ & 0x00010000) == 65536)) {
          to_bitField0_ |= 0x00010000;
        }
        result.userId_ = userId_;
        if (((from_bitField0_ & 0x00020000) == 131072)) {
          to_bitField0_ |= 0x00020000;
        }
        result.tagXY_ = tagXY_;
        if (((from_bitField0_ & 0x00040000) == 262144)) {
          to_bitField0_ |= 0x00040000;
        }
        result.type_ = type_;
        if (((from_bitField0_ & 0x00080000) == 524288)) {
          to_bitField0_ |= 0x00080000;
        }
        result.fragmentData_ = fragmentData_;
        result.bitField0_ = to_bitField0_;
        // Called only after the record is fully filled and its bits assigned, just before the
        // result is returned.
        xR();
        return result;
      }

      public PerfRecordBuilder cloneBuilder() {
        return (PerfRecordBuilder) super.ea();
      }
      public PerfRecordBuilder setFieldValue(com.google.b.ag.f field,
                                     Object value) {
        return (PerfRecordBuilder) super.d(field, value);
      }
      public PerfRecordBuilder addRepeatedFieldValue(com.google.b.ag.f field,
                                            Object value) {
        return (PerfRecordBuilder) super.c(field, value);
      }public PerfRecordBuilder mergeFromMessage(com.google.b.c_2 other) {
        // A PerfRecord is merged field by field; any other message type goes to the superclass's
        // generic merge, which works through the descriptor.
        if (other instanceof PerfRecord) {
          return mergeFromRecord((PerfRecord)other);
        }
        super.b(other);
        return this;
      }

      /**
       * Only fields present in other overwrite the builder; absent ones leave the builder's value
       * alone. For example, a builder with battery 80 merged with a record where battery is unset
       * keeps 80. The default instance is skipped early because none of its bits are set.
       */
      public PerfRecordBuilder mergeFromRecord(PerfRecord other) {
        if (other == PerfRecord.getDefaultInstance()) return this;
        if (other.hasBattery()) {
          setBattery(other.getBattery());
        }
        if (other.hasEnterTime()) {
          setEnterTime(other.getEnterTime());
        }
        if (other.hasLeaveTime()) {
          setLeaveTime(other.getLeaveTime());
        }
        if (other.hasBeginLoadTime()) {
          setBeginLoadTime(other.getBeginLoadTime());
        }
        if (other.hasEndLoadTime()) {
          setEndLoadTime(other.getEndLoadTime());
        }
        if (other.hasOperaTime()) {
          setOperaTime(other.getOperaTime());
        }
        if (other.hasTotalCpu()) {
          setTotalCpu(other.getTotalCpu());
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
        if (other.hasPageMark()) {
          bitField0_ |= 0x00000400;
          // Copies the raw stored Object, String or bytes, so merging never decodes text; the
          // other string fields below do the same.
          pageMark_ = other.pageMark_;
          onChanged();
        }
        if (other.hasPageName()) {
          bitField0_ |= 0x00000800;
          pageName_ = other.pageName_;
          onChanged();
        }
        if (other.hasPrePageMark()) {
          bitField0_ |= 0x00001000;
          prePageMark_ = other.prePageMark_;
          onChanged();
        }
        if (other.hasPrePageName()) {
          bitField0_ |= 0x00002000;
          prePageName_ = other.prePageName_;
          onChanged();
        }
        if (other.hasExtraText()) {
          bitField0_ |= 0x00004000;
          extraText_ = other.extraText_;
          onChanged();
        }
        if (other.hasNetType()) {
          bitField0_ |= 0x00008000;
          netType_ = other.netType_;
          onChanged();
        }
        if (other.hasUserId()) {
          bitField0_ |= 0x00010000;
          userId_ = other.userId_;
          onChanged();
        }
        if (other.hasTagXY()) {
          bitField0_ |= 0x00020000;
          tagXY_ = other.tagXY_;
          onChanged();
        }
        if (other.hasType()) {
          setType(other.getType());
        }
        if (other.hasFragmentData()) {
          bitField0_ |= 0x00080000;
          fragmentData_ = other.fragmentData_;
          onChanged();
        }
        // Merges rather than replaces the unknown fields, so anything the builder already held is
        // kept alongside other's.
        mergeUnknownFieldSet(other.xC);
        onChanged();
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole record and then merges it. If parsing fails, the partial record taken from
       * the exception is still merged in the finally block before e.agp() propagates, so the
       * builder may end up holding part of the input.
       */
      public PerfRecordBuilder mergeFromStream(
          com.google.b.ad input,
          com.google.b.am extensionRegistry)
          throws java.io.IOException {
        PerfRecord parsedRecord = null;
        try {
          parsedRecord = PerfRecord.PARSER
              .b(input, extensionRegistry);
        } catch (com.google.b.ar e) {
          parsedRecord = (PerfRecord) e.ago();
          throw e.agp();
        } finally {
          if (parsedRecord != null) {
            mergeFromRecord(parsedRecord);
          }
        }
        return this;
      }

      /**
       * Takes any int without a range check; even -1 sets the presence bit, which makes the field
       * differ from an unset one in equals, hashCode and the written output.
       */
      public PerfRecordBuilder setBattery(int value) {
        bitField0_ |= 0x00000001;
        battery_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setEnterTime(long value) {
        bitField0_ |= 0x00000002;
        enterTime_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setLeaveTime(long value) {
        bitField0_ |= 0x00000004;
        leaveTime_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setBeginLoadTime(long value) {
        bitField0_ |= 0x00000008;
        beginLoadTime_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setEndLoadTime(long value) {
        bitField0_ |= 0x00000010;
        endLoadTime_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setOperaTime(long value) {
        bitField0_ |= 0x00000020;
        operaTime_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setTotalCpu(double value) {
        bitField0_ |= 0x00000040;
        totalCpu_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setProcessCPU(double value) {
        bitField0_ |= 0x00000080;
        processCPU_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setProcessMemory(double value) {
        bitField0_ |= 0x00000100;
        processMemory_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setFreeMemory(double value) {
        bitField0_ |= 0x00000200;
        freeMemory_ = value;
        onChanged();
        return this;
      }

      /**
       * A null value is rejected before any state changes, so the bit and the field stay as they
       * were; an empty String is accepted and marks the field present.
       */
      public PerfRecordBuilder setPageMark(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000400;
        pageMark_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setPageName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000800;
        pageName_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setPrePageMark(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        prePageMark_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setPrePageName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        prePageName_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setExtraText(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00004000;
        extraText_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setNetType(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00008000;
        netType_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setUserId(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00010000;
        userId_ = value;
        onChanged();
        return this;
      }

      public PerfRecordBuilder setTagXY(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00020000;
        tagXY_ = value;
        onChanged();
        return this;
      }

      /**
       * Like setBattery, this stores any int and marks field 19 present, including the -1
       * sentinel.
       */
      public PerfRecordBuilder setType(int value) {
        bitField0_ |= 0x00040000;
        type_ = value;
        onChanged();
        return this;
      }

      /**
       * Same null check and update order as the other string setters, for field 20.
       */
      public PerfRecordBuilder setFragmentData(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00080000;
        fragmentData_ = value;
        onChanged();
        return this;
      }
      /**
       * Replaces the builder's whole unknown-field set, unlike mergeUnknownFieldSet, which
       * combines the two.
       */
      public final PerfRecordBuilder setUnknownFieldSet(
          final com.google.b.t unknownFields) {
        return (PerfRecordBuilder) super.d(unknownFields);
      }

      public final PerfRecordBuilder mergeUnknownFieldSet(
          final com.google.b.t unknownFields) {
        return (PerfRecordBuilder) super.c(unknownFields);
      }


    }

    /**
     * Each parse creates a new record through the parsing constructor, so a failure there reaches
     * the caller as the exception built in that constructor, with the partial record attached.
     */
    @Deprecated
    public static final com.google.b.i<PerfRecord>
        PARSER = new com.google.b.z<PerfRecord>() {
      public PerfRecord b(
            com.google.b.ad input,
            com.google.b.am extensionRegistry)
            throws com.google.b.ar {
        return new PerfRecord(input, extensionRegistry);
      }
    };

    public static PerfRecord getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Built with the sentinel constructor, so no bits are set; newBuilder, toBuilder and
     * mergeFromRecord all compare against this one instance by reference.
     */
    private static final PerfRecord DEFAULT_INSTANCE = new PerfRecord();

    @Override
    public com.google.b.i<PerfRecord> dL() {
      return PARSER;
    }

    public PerfRecord getDefaultInstanceRef() {
      return DEFAULT_INSTANCE;
    }

    public PerfRecordBuilder newBuilderObject() {
      return newBuilder();
    }
    public static PerfRecordBuilder newBuilder() {
      // Goes through toBuilder on the default instance, which takes the branch that returns an
      // empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static PerfRecordBuilder newBuilderFrom(PerfRecord prototype) {
      // Starts from an empty builder and copies only the fields present in prototype, together
      // with its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFromRecord(prototype);
    }
    public PerfRecordBuilder toBuilder() {
      // The default instance has nothing to copy, so it gets a fresh builder; any other record is
      // copied in through mergeFromRecord, which transfers only its present fields.
      return this == DEFAULT_INSTANCE
          ? new PerfRecordBuilder() : new PerfRecordBuilder().mergeFromRecord(this);
    }

    protected PerfRecordBuilder newBuilderWithParent(
        com.google.b.ap.b_2 parent) {
      // Passes the parent to the builder's superclass constructor; otherwise the new builder
      // starts empty, like one made by newBuilder.
      PerfRecordBuilder builder = new PerfRecordBuilder(parent);
      return builder;
    }

  }

}
