/*
 * Holds traffic figures as one serializable message: twelve optional long counters for upload and
 * download over Wi-Fi, 4G, 3G, 2G, mobile and total, plus eight repeated lists of double speed
 * samples. Bytes enter through PARSER, whose private constructor reads tagged fields into a
 * TrafficStats2. Values can also be collected in a TrafficStatsBuilder through setters, addAll
 * methods or merges, and buildPartial then turns them into a message that has no setters. Both
 * types keep an int bitmask of which counters are present. The builder also uses higher bits of
 * that mask to mark lists it owns as private copies. Writing, sizing, equality and hashing all
 * walk the same twenty fields, numbered 1 to 20.
 */
package com.cn21.ued.apm.device;

import com.google.b.ad;
import com.google.b.ag;
import com.google.b.am;
import com.google.b.ap;
import com.google.b.aq;
import com.google.b.t;
import com.google.b.y;

/**
 * Holds the file descriptor, the descriptor of its first message type and the field accessor
 * table, all filled in by the static block at the bottom; TrafficStats2 and its builder read the
 * last two whenever the library asks them for reflection data.
 */
public final class TrafficProto
{
  // Traffic stats protocol buffer
  public static interface TrafficStatsOrBuilder
      extends com.google.b.f {
  }
  /**
   * Read-only message whose scalar values sit in private fields next to a presence mask, and whose
   * lists are unmodifiable once parsing or building ends. Instances come only from the private
   * constructors, reached through PARSER, through buildPartial, or as the static default instance.
   */
  public static  final class TrafficStats2 extends
      com.google.b.ap
      implements TrafficStatsOrBuilder {
    /**
     * Used by buildPartial, which assigns every field and the presence mask right after this call;
     * until then the list fields are still null, so nothing may read them on an instance made here
     * before buildPartial returns it.
     */
    private TrafficStats2(com.google.b.ap.a_2<?> builder) {
      super(builder);

    }
    /**
     * Puts every counter at -1 and every list at the shared empty list. This is the whole state of
     * DEFAULT_INSTANCE and the starting point that the stream constructor overwrites, so an unset
     * counter reads as -1 while its has-method returns false.
     */
    private TrafficStats2() {

      wifiUp_ = -1l;
      wifiDown_ = -1l;
      up4G_ = -1l;
      down4G_ = -1l;
      up3G_ = -1l;
      down3G_ = -1l;
      up2G_ = -1l;
      down2G_ = -1l;
      mobileUp_ = -1l;
      mobileDown_ = -1l;
      totalUp_ = -1l;
      totalDown_ = -1l;
      wifiUpSpeed_ = java.util.Collections.emptyList();
      wifiDownSpeed_ = java.util.Collections.emptyList();
      upSpeed4G_ = java.util.Collections.emptyList();
      downSpeed4G_ = java.util.Collections.emptyList();
      upSpeed3G_ = java.util.Collections.emptyList();
      downSpeed3G_ = java.util.Collections.emptyList();
      upSpeed2G_ = java.util.Collections.emptyList();
      downSpeed2G_ = java.util.Collections.emptyList();
    }

    /**
     * Hook that asks for a builder attached to a parent; it forwards to newBuilderForType(parent),
     * which passes the parent into the builder's constructor.
     */
    @Override
    protected TrafficStatsBuilder b(ap.b_2 parent) {
      return newBuilderForType(parent);
    }

    /**
     * dN and dP both return toBuilder(), so the builder they give starts with this message's
     * values; dO returns newBuilderForType(), which ignores this instance and starts blank.
     */
    @Override
    public TrafficStatsBuilder dN() {
      return toBuilder();
    }

    @Override
    public TrafficStatsBuilder dO() {
      return newBuilderForType();
    }

    @Override
    public TrafficStatsBuilder dP() {
      return toBuilder();
    }

    /**
     * dQ and dR both return the shared default instance whatever this message holds, so callers
     * cannot use them to reach the current values.
     */
    @Override
    public TrafficStats2 dQ() {
      return getDefaultTypeInstance();
    }

    @Override
    public TrafficStats2 dR() {
      return getDefaultTypeInstance();
    }

    /**
     * Returns xC, which the stream constructor assigns in its finally block from the collector it
     * fills while parsing.
     */
    @Override
    public final com.google.b.t cA() {
      return xC;
    }
    /**
     * Parses one message from input until tag 0 arrives or the a(...) hook refuses a tag. Tags
     * follow the protocol buffer rule tag = field number × 8 + wire type. For example, 8 is field
     * 1 with wire type 0, 105 is field 13 with wire type 1 (13 × 8 + 1), and 106 is field 13 with
     * wire type 2.
     */
    private TrafficStats2(
        com.google.b.ad input,
        com.google.b.am extensionRegistry)
        throws com.google.b.ar {
      // this() runs first, so every field absent from the input keeps -1 or the shared empty list,
      // exactly as in the default instance.
      this();
      // Local flags, in the same bit positions as the builder's list bits, recording which lists
      // this parse has already swapped for a fresh ArrayList; the finally block reads them to wrap
      // only those lists.
      int mutable_bitField0_ = 0;
      // Collects tags this switch does not know; it is passed to a(...) in the default branch and
      // turned into xC when parsing ends.
      com.google.b.t.a_2 unknownFields =
          com.google.b.t.Vl();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.Wj();
          switch (tag) {
            case 0:
              done = true;
              break;
            // The default branch sits before the numbered cases, but Java picks a case by value,
            // so its place changes nothing. A false result from a(...) ends the loop just as tag 0
            // does.
            default: {
              if (!a(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              // Each counter case sets its presence bit before storing the value, so a counter
              // sent as -1 still reports has… as true. If the same tag appears twice, the later
              // value overwrites the earlier one and the bit stays set.
              bitField0_ |= 0x00000001;
              wifiUp_ = input.Wl();
              break;
            }
            // Field 2 with wire type 0 (2 × 8 = 16); the same pattern runs through tag 96 for
            // field 12, with bit 1 << (n − 1) for field n.
            case 16: {
              bitField0_ |= 0x00000002;
              wifiDown_ = input.Wl();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              up4G_ = input.Wl();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              down4G_ = input.Wl();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              up3G_ = input.Wl();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              down3G_ = input.Wl();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              up2G_ = input.Wl();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              down2G_ = input.Wl();
              break;
            }
            // Field 9 with wire type 0 (9 × 8 = 72); bit 0x100 is 1 << 8, one position per field
            // as above.
            case 72: {
              bitField0_ |= 0x00000100;
              mobileUp_ = input.Wl();
              break;
            }
            case 80: {
              bitField0_ |= 0x00000200;
              mobileDown_ = input.Wl();
              break;
            }
            case 88: {
              bitField0_ |= 0x00000400;
              totalUp_ = input.Wl();
              break;
            }
            case 96: {
              bitField0_ |= 0x00000800;
              totalDown_ = input.Wl();
              break;
            }
            // Odd tags 105, 113, … 161 carry one double each, with wire type 1. On the first
            // element the shared empty list is replaced by a new ArrayList, because the empty list
            // cannot be added to.
            case 105: {
              if (((mutable_bitField0_ & 0x00001000) != 0x00001000)) {
                wifiUpSpeed_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00001000;
              }
              wifiUpSpeed_.add(input.readDouble());
              break;
            }
            // Even tags 106, 114, … 162 carry the same field as one length-prefixed block. The
            // length from gA is handed back to gB after the inner loop, and doubles are read while
            // WA() stays above zero. A new list is made only if something is left to read, so an
            // empty block keeps the shared empty list.
            case 106: {
              int length = input.gA(input.Wy());
              // Checks the flag before creating a list, so if both forms of field 13 arrive they
              // append to one list in arrival order; [1.0] then a block of [2.0, 3.0] gives [1.0,
              // 2.0, 3.0].
              if (((mutable_bitField0_ & 0x00001000) != 0x00001000) && input.WA() > 0) {
                wifiUpSpeed_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00001000;
              }
              while (input.WA() > 0) {
                wifiUpSpeed_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 14, single-value form: 14 × 8 + 1 = 113, using flag 0x2000.
            case 113: {
              if (((mutable_bitField0_ & 0x00002000) != 0x00002000)) {
                wifiDownSpeed_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00002000;
              }
              wifiDownSpeed_.add(input.readDouble());
              break;
            }
            // Field 14, block form: 14 × 8 + 2 = 114, sharing flag 0x2000 with tag 113 so both
            // forms land in one list.
            case 114: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00002000) != 0x00002000) && input.WA() > 0) {
                wifiDownSpeed_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00002000;
              }
              while (input.WA() > 0) {
                wifiDownSpeed_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 15, tags 121 and 122, flag 0x4000; this is the last field whose tags stay
            // below 128.
            case 121: {
              if (((mutable_bitField0_ & 0x00004000) != 0x00004000)) {
                upSpeed4G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00004000;
              }
              upSpeed4G_.add(input.readDouble());
              break;
            }
            case 122: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00004000) != 0x00004000) && input.WA() > 0) {
                upSpeed4G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00004000;
              }
              while (input.WA() > 0) {
                upSpeed4G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // From field 16 on, the tags pass 127 (16 × 8 + 1 = 129), which is why dG counts two
            // tag bytes per element for fields 16 to 20.
            case 129: {
              if (((mutable_bitField0_ & 0x00008000) != 0x00008000)) {
                downSpeed4G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00008000;
              }
              downSpeed4G_.add(input.readDouble());
              break;
            }
            case 130: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00008000) != 0x00008000) && input.WA() > 0) {
                downSpeed4G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00008000;
              }
              while (input.WA() > 0) {
                downSpeed4G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 17, tags 137 and 138, flag 0x10000.
            case 137: {
              if (((mutable_bitField0_ & 0x00010000) != 0x00010000)) {
                upSpeed3G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00010000;
              }
              upSpeed3G_.add(input.readDouble());
              break;
            }
            case 138: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00010000) != 0x00010000) && input.WA() > 0) {
                upSpeed3G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00010000;
              }
              while (input.WA() > 0) {
                upSpeed3G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 18, tags 145 and 146, flag 0x20000.
            case 145: {
              if (((mutable_bitField0_ & 0x00020000) != 0x00020000)) {
                downSpeed3G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00020000;
              }
              downSpeed3G_.add(input.readDouble());
              break;
            }
            case 146: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00020000) != 0x00020000) && input.WA() > 0) {
                downSpeed3G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00020000;
              }
              while (input.WA() > 0) {
                downSpeed3G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 19, tags 153 and 154, flag 0x40000.
            case 153: {
              if (((mutable_bitField0_ & 0x00040000) != 0x00040000)) {
                upSpeed2G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00040000;
              }
              upSpeed2G_.add(input.readDouble());
              break;
            }
            case 154: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00040000) != 0x00040000) && input.WA() > 0) {
                upSpeed2G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00040000;
              }
              while (input.WA() > 0) {
                upSpeed2G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
            // Field 20, tags 161 and 162, flag 0x80000, the highest bit used in either mask.
            case 161: {
              if (((mutable_bitField0_ & 0x00080000) != 0x00080000)) {
                downSpeed2G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00080000;
              }
              downSpeed2G_.add(input.readDouble());
              break;
            }
            case 162: {
              int length = input.gA(input.Wy());
              if (((mutable_bitField0_ & 0x00080000) != 0x00080000) && input.WA() > 0) {
                downSpeed2G_ = new java.util.ArrayList<Double>();
                mutable_bitField0_ |= 0x00080000;
              }
              while (input.WA() > 0) {
                downSpeed2G_.add(input.readDouble());
              }
              input.gB(length);
              break;
            }
          }
        }
      } catch (com.google.b.ar e) {
        // Both catch blocks attach this partly filled message with g(this) before rethrowing. An
        // IOException is wrapped in com.google.b.ar first, so callers of this constructor see only
        // that one checked type.
        throw e.g(this);
      } catch (java.io.IOException e) {
        throw new com.google.b.ar(
            e).g(this);
      } finally {
        // Runs on success and on failure: each list this parse replaced is wrapped unmodifiable,
        // so even the message attached to a thrown exception has read-only lists. Lists that were
        // never touched are still the shared empty list and need no wrapping.
        if (((mutable_bitField0_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = java.util.Collections.unmodifiableList(wifiUpSpeed_);
        }
        if (((mutable_bitField0_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = java.util.Collections.unmodifiableList(wifiDownSpeed_);
        }
        if (((mutable_bitField0_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = java.util.Collections.unmodifiableList(upSpeed4G_);
        }
        if (((mutable_bitField0_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = java.util.Collections.unmodifiableList(downSpeed4G_);
        }
        if (((mutable_bitField0_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = java.util.Collections.unmodifiableList(upSpeed3G_);
        }
        if (((mutable_bitField0_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = java.util.Collections.unmodifiableList(downSpeed3G_);
        }
        if (((mutable_bitField0_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = java.util.Collections.unmodifiableList(upSpeed2G_);
        }
        if (((mutable_bitField0_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = java.util.Collections.unmodifiableList(downSpeed2G_);
        }
        // xC takes the result of Vt() on the collector, and then xQ() runs; because both sit in
        // finally, they happen even when parsing stops with an exception.
        xC = unknownFields.Vt();
        xQ();
      }
    }
    /**
     * Static accessor for this message type's descriptor, read from TrafficProto's static state;
     * hashCode mixes its hash in first, so the descriptor must be set before any instance is
     * hashed.
     */
    public static final com.google.b.ag.a_2
        getDescriptor6() {
      return TrafficProto.internalDescriptor;
    }

    /**
     * Looks up the shared accessor table with the message and builder classes; the builder's cC
     * makes the same call, so both sides use one table.
     */
    @Override
    protected com.google.b.ap.f cC() {
      return TrafficProto.internalFieldAccessorTable
          .j(
              TrafficStats2.class, TrafficStatsBuilder.class);
    }

    /**
     * Presence bits for fields 1 to 12, bit 1 << (n − 1) for field n, for example 0x00000400 for
     * field 11. Only these twelve low bits are ever set on a message, because buildPartial copies
     * only them.
     */
    private int bitField0_;
    private long wifiUp_;
    /**
     * @return Whether the wifiUp field is set.
     */
    public boolean hasWifiUp() {
      // Needed to tell an explicit -1 from a missing value, since getWifiUp returns -1 in both
      // cases.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * @return The wifiUp.
     */
    public long getWifiUp() {
      return wifiUp_;
    }

    private long wifiDown_;
    /**
     * @return Whether the wifiDown field is set.
     */
    public boolean hasWifiDown() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * @return The wifiDown.
     */
    public long getWifiDown() {
      return wifiDown_;
    }

    private long up4G_;
    /**
     * @return Whether the up4G field is set.
     */
    public boolean hasUp4G() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * @return The up4G.
     */
    public long getUp4G() {
      return up4G_;
    }

    private long down4G_;
    /**
     * @return Whether the down4G field is set.
     */
    public boolean hasDown4G() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * @return The down4G.
     */
    public long getDown4G() {
      return down4G_;
    }

    private long up3G_;
    /**
     * @return Whether the up3G field is set.
     */
    public boolean hasUp3G() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * @return The up3G.
     */
    public long getUp3G() {
      return up3G_;
    }

    private long down3G_;
    /**
     * @return Whether the down3G field is set.
     */
    public boolean hasDown3G() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * @return The down3G.
     */
    public long getDown3G() {
      return down3G_;
    }

    private long up2G_;
    /**
     * @return Whether the up2G field is set.
     */
    public boolean hasUp2G() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * @return The up2G.
     */
    public long getUp2G() {
      return up2G_;
    }

    private long down2G_;
    /**
     * @return Whether the down2G field is set.
     */
    public boolean hasDown2G() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * @return The down2G.
     */
    public long getDown2G() {
      return down2G_;
    }

    private long mobileUp_;
    /**
     * @return Whether the mobileUp field is set.
     */
    public boolean hasMobileUp() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * @return The mobileUp.
     */
    public long getMobileUp() {
      return mobileUp_;
    }

    private long mobileDown_;
    /**
     * @return Whether the mobileDown field is set.
     */
    public boolean hasMobileDown() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * @return The mobileDown.
     */
    public long getMobileDown() {
      return mobileDown_;
    }

    private long totalUp_;
    /**
     * @return Whether the totalUp field is set.
     */
    public boolean hasTotalUp() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * @return The totalUp.
     */
    public long getTotalUp() {
      return totalUp_;
    }

    private long totalDown_;
    /**
     * @return Whether the totalDown field is set.
     */
    public boolean hasTotalDown() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * @return The totalDown.
     */
    public long getTotalDown() {
      return totalDown_;
    }

    /**
     * Each list getter returns the stored list itself, not a copy. After parsing or building, that
     * list is either the shared empty list or an unmodifiable wrapper, so callers cannot change
     * the message through it.
     */
    private java.util.List<Double> wifiUpSpeed_;
    /**
     * @return A list containing the wifiUpSpeed.
     */
    public java.util.List<Double>
        getWifiUpSpeedList() {
      return wifiUpSpeed_;
    }
    /**
     * @return The count of wifiUpSpeed.
     */
    public int getWifiUpSpeedCount() {
      // Count getters read size() of the same list, so an absent field and an empty block both
      // give 0.
      return wifiUpSpeed_.size();
    }
    private java.util.List<Double> wifiDownSpeed_;
    /**
     * @return A list containing the wifiDownSpeed.
     */
    public java.util.List<Double>
        getWifiDownSpeedList() {
      return wifiDownSpeed_;
    }
    /**
     * @return The count of wifiDownSpeed.
     */
    public int getWifiDownSpeedCount() {
      return wifiDownSpeed_.size();
    }
    private java.util.List<Double> upSpeed4G_;
    /**
     * @return A list containing the upSpeed4G.
     */
    public java.util.List<Double>
        getUpSpeed4GList() {
      return upSpeed4G_;
    }
    /**
     * @return The count of upSpeed4G.
     */
    public int getUpSpeed4GCount() {
      return upSpeed4G_.size();
    }
    private java.util.List<Double> downSpeed4G_;
    /**
     * @return A list containing the downSpeed4G.
     */
    public java.util.List<Double>
        getDownSpeed4GList() {
      return downSpeed4G_;
    }
    /**
     * @return The count of downSpeed4G.
     */
    public int getDownSpeed4GCount() {
      return downSpeed4G_.size();
    }
    private java.util.List<Double> upSpeed3G_;
    /**
     * @return A list containing the upSpeed3G.
     */
    public java.util.List<Double>
        getUpSpeed3GList() {
      return upSpeed3G_;
    }
    /**
     * @return The count of upSpeed3G.
     */
    public int getUpSpeed3GCount() {
      return upSpeed3G_.size();
    }
    private java.util.List<Double> downSpeed3G_;
    /**
     * @return A list containing the downSpeed3G.
     */
    public java.util.List<Double>
        getDownSpeed3GList() {
      return downSpeed3G_;
    }
    /**
     * @return The count of downSpeed3G.
     */
    public int getDownSpeed3GCount() {
      return downSpeed3G_.size();
    }
    private java.util.List<Double> upSpeed2G_;
    /**
     * @return A list containing the upSpeed2G.
     */
    public java.util.List<Double>
        getUpSpeed2GList() {
      return upSpeed2G_;
    }
    /**
     * @return The count of upSpeed2G.
     */
    public int getUpSpeed2GCount() {
      return upSpeed2G_.size();
    }
    private java.util.List<Double> downSpeed2G_;
    /**
     * @return A list containing the downSpeed2G.
     */
    public java.util.List<Double>
        getDownSpeed2GList() {
      return downSpeed2G_;
    }
    /**
     * @return The count of downSpeed2G.
     */
    public int getDownSpeed2GCount() {
      return downSpeed2G_.size();
    }
    /**
     * -1 until the first isInitialized call. This class assigns only -1 and 1 to it, so the 0
     * branch below is not reached from code here.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * No field is required, so the first call stores 1 and every call returns true.
     */
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each present counter with its field number, then each element of each list as its own
     * call with the list's field number, in order 13 to 20, and finally passes output to xC. dG
     * counts a separate tag for each element to match these per-element writes.
     */
    @Override
    public void a(com.google.b.ae output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.a(1, wifiUp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.a(2, wifiDown_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.a(3, up4G_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.a(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.a(5, up3G_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.a(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.a(7, up2G_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.a(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.a(9, mobileUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.a(10, mobileDown_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.a(11, totalUp_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.a(12, totalDown_);
      }
      // An empty list writes nothing, so an absent field and a field that was sent as an empty
      // block look the same once written again.
      for (int i = 0; i < wifiUpSpeed_.size(); i++) {
        output.a(13, wifiUpSpeed_.get(i).doubleValue());
      }
      for (int i = 0; i < wifiDownSpeed_.size(); i++) {
        output.a(14, wifiDownSpeed_.get(i).doubleValue());
      }
      for (int i = 0; i < upSpeed4G_.size(); i++) {
        output.a(15, upSpeed4G_.get(i).doubleValue());
      }
      for (int i = 0; i < downSpeed4G_.size(); i++) {
        output.a(16, downSpeed4G_.get(i).doubleValue());
      }
      for (int i = 0; i < upSpeed3G_.size(); i++) {
        output.a(17, upSpeed3G_.get(i).doubleValue());
      }
      for (int i = 0; i < downSpeed3G_.size(); i++) {
        output.a(18, downSpeed3G_.get(i).doubleValue());
      }
      for (int i = 0; i < upSpeed2G_.size(); i++) {
        output.a(19, upSpeed2G_.get(i).doubleValue());
      }
      for (int i = 0; i < downSpeed2G_.size(); i++) {
        output.a(20, downSpeed2G_.get(i).doubleValue());
      }
      xC.a(output);
    }

    /**
     * Returns the encoded size and stores it in re. Any value other than -1 already in re is
     * returned at once, which is safe because a built message cannot change. Each present
     * counter's size comes from ae.g with its field number, and each double costs 8 bytes plus its
     * tag.
     */
    @Override
    public int dG() {
      int size = re;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.b.ae
          .g(1, wifiUp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.b.ae
          .g(2, wifiDown_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.b.ae
          .g(3, up4G_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.b.ae
          .g(4, down4G_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.b.ae
          .g(5, up3G_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.b.ae
          .g(6, down3G_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.b.ae
          .g(7, up2G_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.b.ae
          .g(8, down2G_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.b.ae
          .g(9, mobileUp_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.b.ae
          .g(10, mobileDown_);
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.b.ae
          .g(11, totalUp_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.b.ae
          .g(12, totalDown_);
      }
      {
        // Fields 13 to 15 have tags 105, 113 and 121, all below 128, so each element adds 8 + 1
        // bytes; three wifiUpSpeed values add 27.
        int dataSize = 0;
        dataSize = 8 * getWifiUpSpeedList().size();
        size += dataSize;
        size += 1 * getWifiUpSpeedList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getWifiDownSpeedList().size();
        size += dataSize;
        size += 1 * getWifiDownSpeedList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed4GList().size();
        size += dataSize;
        size += 1 * getUpSpeed4GList().size();
      }
      {
        // Field 16's tag is 129, which needs two varint bytes, so from here on each element costs
        // 8 + 2; four downSpeed4G values add 40.
        int dataSize = 0;
        dataSize = 8 * getDownSpeed4GList().size();
        size += dataSize;
        size += 2 * getDownSpeed4GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed3GList().size();
        size += dataSize;
        size += 2 * getUpSpeed3GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getDownSpeed3GList().size();
        size += dataSize;
        size += 2 * getDownSpeed3GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getUpSpeed2GList().size();
        size += dataSize;
        size += 2 * getUpSpeed2GList().size();
      }
      {
        int dataSize = 0;
        dataSize = 8 * getDownSpeed2GList().size();
        size += dataSize;
        size += 2 * getDownSpeed2GList().size();
      }
      // xC.dG() is added last, and then the total goes into re for later calls.
      size += xC.dG();
      re = size;
      return size;
    }

    /**
     * Two messages are equal when every counter has the same presence and, where present, the same
     * value, every list matches element by element in order, and xC compares equal. The comparison
     * is chained with &&, so once it finds a mismatch the remaining checks are skipped.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Objects of any other type go to the superclass comparison instead of getting a plain
      // false.
      if (!(obj instanceof TrafficStats2)) {
        return super.equals(obj);
      }
      TrafficStats2 other = (TrafficStats2) obj;

      boolean result = true;
      result = result && (hasWifiUp() == other.hasWifiUp());
      // The value is compared only when the field is present; the line above has already required
      // both sides to agree on presence.
      if (hasWifiUp()) {
        result = result && (getWifiUp()
            == other.getWifiUp());
      }
      result = result && (hasWifiDown() == other.hasWifiDown());
      if (hasWifiDown()) {
        result = result && (getWifiDown()
            == other.getWifiDown());
      }
      result = result && (hasUp4G() == other.hasUp4G());
      if (hasUp4G()) {
        result = result && (getUp4G()
            == other.getUp4G());
      }
      result = result && (hasDown4G() == other.hasDown4G());
      if (hasDown4G()) {
        result = result && (getDown4G()
            == other.getDown4G());
      }
      result = result && (hasUp3G() == other.hasUp3G());
      if (hasUp3G()) {
        result = result && (getUp3G()
            == other.getUp3G());
      }
      result = result && (hasDown3G() == other.hasDown3G());
      if (hasDown3G()) {
        result = result && (getDown3G()
            == other.getDown3G());
      }
      result = result && (hasUp2G() == other.hasUp2G());
      if (hasUp2G()) {
        result = result && (getUp2G()
            == other.getUp2G());
      }
      result = result && (hasDown2G() == other.hasDown2G());
      if (hasDown2G()) {
        result = result && (getDown2G()
            == other.getDown2G());
      }
      result = result && (hasMobileUp() == other.hasMobileUp());
      if (hasMobileUp()) {
        result = result && (getMobileUp()
            == other.getMobileUp());
      }
      result = result && (hasMobileDown() == other.hasMobileDown());
      if (hasMobileDown()) {
        result = result && (getMobileDown()
            == other.getMobileDown());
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
      // Lists use List.equals, which compares Double objects with equals, so NaN matches NaN while
      // 0.0 does not match -0.0.
      result = result && getWifiUpSpeedList()
          .equals(other.getWifiUpSpeedList());
      result = result && getWifiDownSpeedList()
          .equals(other.getWifiDownSpeedList());
      result = result && getUpSpeed4GList()
          .equals(other.getUpSpeed4GList());
      result = result && getDownSpeed4GList()
          .equals(other.getDownSpeed4GList());
      result = result && getUpSpeed3GList()
          .equals(other.getUpSpeed3GList());
      result = result && getDownSpeed3GList()
          .equals(other.getDownSpeed3GList());
      result = result && getUpSpeed2GList()
          .equals(other.getUpSpeed2GList());
      result = result && getDownSpeed2GList()
          .equals(other.getDownSpeed2GList());
      result = result && xC.equals(other.xC);
      return result;
    }

    /**
     * Caches the result in rf, where 0 means not yet computed. Starting at 41, it mixes in the
     * descriptor hash with 19. Then, for each present counter and each non-empty list, it mixes
     * the field number with 37 and the value's hash with 53, and finally xC with 29. With nothing
     * set, the result is 29 × (779 + descriptor hash) + xC hash.
     */
    @Override
    public int hashCode() {
      if (rf != 0) {
        return rf;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor6().hashCode();
      if (hasWifiUp()) {
        // The field number goes in before the value, so wifiUp = 5 and wifiDown = 5 give different
        // hashes.
        hash = (37 * hash) + 1;
        hash = (53 * hash) + aq.eh(
            getWifiUp());
      }
      if (hasWifiDown()) {
        hash = (37 * hash) + 2;
        hash = (53 * hash) + aq.eh(
            getWifiDown());
      }
      if (hasUp4G()) {
        hash = (37 * hash) + 3;
        hash = (53 * hash) + aq.eh(
            getUp4G());
      }
      if (hasDown4G()) {
        hash = (37 * hash) + 4;
        hash = (53 * hash) + aq.eh(
            getDown4G());
      }
      if (hasUp3G()) {
        hash = (37 * hash) + 5;
        hash = (53 * hash) + aq.eh(
            getUp3G());
      }
      if (hasDown3G()) {
        hash = (37 * hash) + 6;
        hash = (53 * hash) + aq.eh(
            getDown3G());
      }
      if (hasUp2G()) {
        hash = (37 * hash) + 7;
        hash = (53 * hash) + aq.eh(
            getUp2G());
      }
      if (hasDown2G()) {
        hash = (37 * hash) + 8;
        hash = (53 * hash) + aq.eh(
            getDown2G());
      }
      if (hasMobileUp()) {
        hash = (37 * hash) + 9;
        hash = (53 * hash) + aq.eh(
            getMobileUp());
      }
      if (hasMobileDown()) {
        hash = (37 * hash) + 10;
        hash = (53 * hash) + aq.eh(
            getMobileDown());
      }
      if (hasTotalUp()) {
        hash = (37 * hash) + 11;
        hash = (53 * hash) + aq.eh(
            getTotalUp());
      }
      if (hasTotalDown()) {
        hash = (37 * hash) + 12;
        hash = (53 * hash) + aq.eh(
            getTotalDown());
      }
      // A list joins the hash only when non-empty; an empty list equals any other empty list in
      // equals, so skipping it keeps equal messages at equal hashes.
      if (getWifiUpSpeedCount() > 0) {
        hash = (37 * hash) + 13;
        hash = (53 * hash) + getWifiUpSpeedList().hashCode();
      }
      if (getWifiDownSpeedCount() > 0) {
        hash = (37 * hash) + 14;
        hash = (53 * hash) + getWifiDownSpeedList().hashCode();
      }
      if (getUpSpeed4GCount() > 0) {
        hash = (37 * hash) + 15;
        hash = (53 * hash) + getUpSpeed4GList().hashCode();
      }
      if (getDownSpeed4GCount() > 0) {
        hash = (37 * hash) + 16;
        hash = (53 * hash) + getDownSpeed4GList().hashCode();
      }
      if (getUpSpeed3GCount() > 0) {
        hash = (37 * hash) + 17;
        hash = (53 * hash) + getUpSpeed3GList().hashCode();
      }
      if (getDownSpeed3GCount() > 0) {
        hash = (37 * hash) + 18;
        hash = (53 * hash) + getDownSpeed3GList().hashCode();
      }
      if (getUpSpeed2GCount() > 0) {
        hash = (37 * hash) + 19;
        hash = (53 * hash) + getUpSpeed2GList().hashCode();
      }
      if (getDownSpeed2GCount() > 0) {
        hash = (37 * hash) + 20;
        hash = (53 * hash) + getDownSpeed2GList().hashCode();
      }
      hash = (29 * hash) + xC.hashCode();
      rf = hash;
      return hash;
    }

    /**
     * Ignores this instance's values; toBuilder is the path that starts from them.
     */
    public TrafficStatsBuilder newBuilderForType() {
      return newBuilder();
    }

    /**
     * DEFAULT_INSTANCE.toBuilder() takes the blank branch, so every new builder starts with all
     * counters at -1, all lists empty and no bits set.
     */
    public static TrafficStatsBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the present counters and non-empty lists of prototype into a blank builder; any lists
     * taken over are shared with prototype until the builder changes them.
     */
    public static TrafficStatsBuilder newBuilder(TrafficStats2 prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeTrafficStats(prototype);
    }

    /**
     * The default instance skips the merge because it would add nothing, and mergeTrafficStats
     * would return at once for it anyway.
     */
    public TrafficStatsBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new TrafficStatsBuilder() : new TrafficStatsBuilder().mergeTrafficStats(this);
    }

    /**
     * Creates a builder attached to parent; the hook b(parent) above is the caller.
     */
    protected TrafficStatsBuilder newBuilderForType(ap.b_2 parent) {
      return new TrafficStatsBuilder(parent);
    }

    public static TrafficStats2 getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Built by the no-argument constructor, so all counters are -1, all lists are empty and no
     * presence bit is set; mergeTrafficStats compares against it by identity to skip work.
     */
    private static final TrafficStats2 DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new TrafficStats2();
    }

    public TrafficStats2 getDefaultTypeInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Each call to b builds a fresh message by running the stream constructor; the builder's
     * mergeFromStream goes through it, and dL returns it.
     */
    @Deprecated public static final com.google.b.i<TrafficStats2>
        PARSER = new com.google.b.z<TrafficStats2>() {
      @Override
      public TrafficStats2 b(
          com.google.b.ad input,
          com.google.b.am extensionRegistry)
          throws com.google.b.ar {
          return new TrafficStats2(input, extensionRegistry);
      }
    };

    @Override
    public com.google.b.i<TrafficStats2> dL() {
      return PARSER;
    }

    
    /**
     * Mutable counterpart of TrafficStats2. Counters are stored through setters that also set
     * presence bits. Lists start as the shared empty list and are copied into a private ArrayList
     * the first time they change, with bits 0x1000 to 0x80000 of bitField0_ recording which lists
     * are copied. buildPartial hands its current lists to the message and clears those bits, so a
     * later change copies again instead of altering a list the message holds.
     */
    public static final class TrafficStatsBuilder extends
        com.google.b.ap.a_2<TrafficStatsBuilder>
        implements TrafficStatsOrBuilder {

      /**
       * The short-named overrides below forward to the named methods further down and return this
       * builder for chaining; b and c with a message both go through mergeFromGeneric.
       */
      @Override
      public TrafficStatsBuilder b(com.google.b.c_2 other) {
        return mergeFromGeneric(other);
      }

      /**
       * c and e with a field and a value both add one repeated value through
       * addRepeatedFieldInternal; d and f with a field and a value set one through
       * setFieldInternal.
       */
      @Override
      public TrafficStatsBuilder c(ag.f field, Object value) {
        return addRepeatedFieldInternal(field, value);
      }

      /**
       * c and e with unknown fields merge them through mergeUnknownFieldsInternal; d and f replace
       * them through setUnknownFieldsInternal.
       */
      @Override
      public TrafficStatsBuilder c(t unknownFields) {
        return mergeUnknownFieldsInternal(unknownFields);
      }

      @Override
      public TrafficStatsBuilder c(com.google.b.c_2 other) {
        return mergeFromGeneric(other);
      }

      @Override
      public TrafficStatsBuilder clone() {
        return cloneBuilder();
      }

      /**
       * d, e and f with a stream all reach mergeFromStream, so each of them merges into the
       * current contents rather than replacing them.
       */
      @Override
      public TrafficStatsBuilder d(ad input, am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      public TrafficStatsBuilder d(ag.f field, Object value) {
        return setFieldInternal(field, value);
      }

      @Override
      public TrafficStatsBuilder d(t unknownFields) {
        return setUnknownFieldsInternal(unknownFields);
      }

      /**
       * dQ and dR return the shared default message, the same instance the message's own dQ and dR
       * return.
       */
      @Override
      public TrafficStats2 dQ() {
        return getDefaultTypeInstance();
      }

      @Override
      public TrafficStats2 dR() {
        return getDefaultTypeInstance();
      }

      /**
       * dZ resets every field through clearFields.
       */
      @Override
      public TrafficStatsBuilder dZ() {
        return clearFields();
      }

      @Override
      public TrafficStatsBuilder e(t unknownFields) {
        return mergeUnknownFieldsInternal(unknownFields);
      }

      @Override
      public TrafficStatsBuilder e(ag.f field, Object value) {
        return addRepeatedFieldInternal(field, value);
      }

      @Override
      public TrafficStatsBuilder e(ad input, am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      /**
       * ea, eb and ef all return a copy made by cloneBuilder.
       */
      @Override
      public TrafficStatsBuilder ea() {
        return cloneBuilder();
      }

      @Override
      public TrafficStatsBuilder eb() {
        return cloneBuilder();
      }

      /**
       * ec returns buildPartial with no check, while ed and ee go through buildChecked.
       */
      @Override
      public TrafficStats2 ec() {
        return buildPartial();
      }

      @Override
      public TrafficStats2 ed() {
        return buildChecked();
      }

      @Override
      public TrafficStats2 ee() {
        return buildChecked();
      }

      @Override
      public TrafficStatsBuilder ef() {
        return cloneBuilder();
      }

      @Override
      public TrafficStatsBuilder f(ag.f field, Object value) {
        return setFieldInternal(field, value);
      }

      @Override
      public TrafficStatsBuilder f(t unknownFields) {
        return setUnknownFieldsInternal(unknownFields);
      }

      @Override
      public TrafficStatsBuilder f(ad input, am extensionRegistry) throws java.io.IOException {
        return mergeFromStream(input, extensionRegistry);
      }

      /**
       * Same lookup as the message's cC, so reflection on the builder and on the message share one
       * accessor table.
       */
      @Override
      protected com.google.b.ap.f cC() {
        return TrafficProto.internalFieldAccessorTable
            .j(
                TrafficStats2.class, TrafficStatsBuilder.class);
      }

      private TrafficStatsBuilder() {
        maybeForceBuilderInitialization();
      }

      /**
       * Attached to a parent so the superclass can report changes to it; created only through the
       * message's newBuilderForType(parent).
       */
      private TrafficStatsBuilder(
          com.google.b.ap.b_2 parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      // Only reads the library's builder flag; there are no nested builders to set up.
      private void maybeForceBuilderInitialization() {
        if (com.google.b.ap.xX) {
        }
      }
      /**
       * Calls super.dZ() and not this.dZ(), because this class's dZ forwards back here. It then
       * puts each counter back at -1 and each list back at the shared empty list, clearing its
       * bit. Clearing the list bits matters: without it, a later ensure…IsMutable would skip the
       * copy and try to add to the shared empty list.
       */
      public TrafficStatsBuilder clearFields() {
        super.dZ();
        wifiUp_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000001);
        wifiDown_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000002);
        up4G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000004);
        down4G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000008);
        up3G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000010);
        down3G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000020);
        up2G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000040);
        down2G_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000080);
        mobileUp_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000100);
        mobileDown_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000200);
        totalUp_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000400);
        totalDown_ = -1l;
        bitField0_ = (bitField0_ & ~0x00000800);
        wifiUpSpeed_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00001000);
        wifiDownSpeed_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00002000);
        upSpeed4G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00004000);
        downSpeed4G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00008000);
        upSpeed3G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00010000);
        downSpeed3G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00020000);
        upSpeed2G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00040000);
        downSpeed2G_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00080000);
        return this;
      }
  
      /**
       * Builder side of the descriptor lookup; it returns the same static value as
       * TrafficStats2.getDescriptor6.
       */
      @Override
      public com.google.b.ag.a_2
          dV() {
        return TrafficProto.internalDescriptor;
      }

      public TrafficStats2 getDefaultTypeInstance() {
        return TrafficStats2.getDefaultInstance();
      }

      /**
       * Runs buildPartial and then checks the result; since the message's isInitialized always
       * returns true, the throw is not reached for this type.
       */
      public TrafficStats2 buildChecked() {
        TrafficStats2 result = buildPartial();
        if (!result.isInitialized()) {
          throw r(result);
        }
        return result;
      }

      /**
       * Copies every counter value and sets a presence bit only where the builder has one, so an
       * unset field arrives as -1 with its bit clear. Lists are shared, not copied: each list
       * still marked as the builder's own copy is first wrapped unmodifiable and its bit cleared.
       * xR() runs before the result is returned.
       */
      public TrafficStats2 buildPartial() {
        TrafficStats2 result = new TrafficStats2(this);
        // Counter bits keep their positions in both masks; a builder mask of 0x00001005 (fields 1
        // and 3, plus a copied field-13 list) becomes 0x00000005 on the message, because list bits
        // are never carried over.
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
        result.up4G_ = up4G_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.down4G_ = down4G_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.up3G_ = up3G_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.down3G_ = down3G_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.up2G_ = up2G_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.down2G_ = down2G_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.mobileUp_ = mobileUp_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.mobileDown_ = mobileDown_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.totalUp_ = totalUp_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.totalDown_ = totalDown_;
        // Reads the live bitField0_ rather than from_bitField0_, because the bit is cleared right
        // here as the list passes to the message; the builder's next change then copies the list
        // instead of altering the message's.
        if (((bitField0_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = java.util.Collections.unmodifiableList(wifiUpSpeed_);
          bitField0_ = (bitField0_ & ~0x00001000);
        }
        result.wifiUpSpeed_ = wifiUpSpeed_;
        if (((bitField0_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = java.util.Collections.unmodifiableList(wifiDownSpeed_);
          bitField0_ = (bitField0_ & ~0x00002000);
        }
        result.wifiDownSpeed_ = wifiDownSpeed_;
        if (((bitField0_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = java.util.Collections.unmodifiableList(upSpeed4G_);
          bitField0_ = (bitField0_ & ~0x00004000);
        }
        result.upSpeed4G_ = upSpeed4G_;
        if (((bitField0_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = java.util.Collections.unmodifiableList(downSpeed4G_);
          bitField0_ = (bitField0_ & ~0x00008000);
        }
        result.downSpeed4G_ = downSpeed4G_;
        if (((bitField0_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = java.util.Collections.unmodifiableList(upSpeed3G_);
          bitField0_ = (bitField0_ & ~0x00010000);
        }
        result.upSpeed3G_ = upSpeed3G_;
        if (((bitField0_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = java.util.Collections.unmodifiableList(downSpeed3G_);
          bitField0_ = (bitField0_ & ~0x00020000);
        }
        result.downSpeed3G_ = downSpeed3G_;
        if (((bitField0_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = java.util.Collections.unmodifiableList(upSpeed2G_);
          bitField0_ = (bitField0_ & ~0x00040000);
        }
        result.upSpeed2G_ = upSpeed2G_;
        if (((bitField0_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = java.util.Collections.unmodifiableList(downSpeed2G_);
          bitField0_ = (bitField0_ & ~0x00080000);
        }
        result.downSpeed2G_ = downSpeed2G_;
        // The mask is assigned only after all fields are set, so the message's has-methods match
        // the values copied above.
        result.bitField0_ = to_bitField0_;
        xR();
        return result;
      }

      /**
       * Calls super.ea() rather than ea(), because this class's ea forwards back here and would
       * loop.
       */
      public TrafficStatsBuilder cloneBuilder() {
        return (TrafficStatsBuilder) super.ea();
      }
      /**
       * Uses super.d for the same reason: this class's d with a field and a value forwards here.
       */
      public TrafficStatsBuilder setFieldInternal(
          com.google.b.ag.f field,
          Object value) {
        return (TrafficStatsBuilder) super.d(field, value);
      }
      /**
       * Uses super.c, since this class's c with a field and a value forwards here.
       */
      public TrafficStatsBuilder addRepeatedFieldInternal(
          com.google.b.ag.f field,
          Object value) {
        return (TrafficStatsBuilder) super.c(field, value);
      }
      /**
       * Takes the typed path when other is a TrafficStats2; any other message goes to the
       * superclass merge.
       */
      public TrafficStatsBuilder mergeFromGeneric(com.google.b.c_2 other) {
        if (other instanceof TrafficStats2) {
          return mergeTrafficStats((TrafficStats2)other);
        } else {
          super.b(other);
          return this;
        }
      }

      /**
       * Merges other into this builder. Each counter present in other overwrites the builder's
       * value through its setter, which also sets the presence bit. Each non-empty list is
       * appended, and counters absent from other leave the builder untouched. Merging the default
       * instance returns at once.
       */
      public TrafficStatsBuilder mergeTrafficStats(TrafficStats2 other) {
        if (other == TrafficStats2.getDefaultInstance()) return this;
        if (other.hasWifiUp()) {
          setWifiUp(other.getWifiUp());
        }
        if (other.hasWifiDown()) {
          setWifiDown(other.getWifiDown());
        }
        if (other.hasUp4G()) {
          setUp4G(other.getUp4G());
        }
        if (other.hasDown4G()) {
          setDown4G(other.getDown4G());
        }
        if (other.hasUp3G()) {
          setUp3G(other.getUp3G());
        }
        if (other.hasDown3G()) {
          setDown3G(other.getDown3G());
        }
        if (other.hasUp2G()) {
          setUp2G(other.getUp2G());
        }
        if (other.hasDown2G()) {
          setDown2G(other.getDown2G());
        }
        if (other.hasMobileUp()) {
          setMobileUp(other.getMobileUp());
        }
        if (other.hasMobileDown()) {
          setMobileDown(other.getMobileDown());
        }
        if (other.hasTotalUp()) {
          setTotalUp(other.getTotalUp());
        }
        if (other.hasTotalDown()) {
          setTotalDown(other.getTotalDown());
        }
        // When this builder's list is empty, it takes over other's list and clears its bit, so
        // that shared list is copied before any later change. Otherwise it makes its own list a
        // private copy and appends, so merging [1.0, 2.0] into [3.0] gives [3.0, 1.0, 2.0].
        if (!other.wifiUpSpeed_.isEmpty()) {
          if (wifiUpSpeed_.isEmpty()) {
            wifiUpSpeed_ = other.wifiUpSpeed_;
            bitField0_ = (bitField0_ & ~0x00001000);
          } else {
            ensureWifiUpSpeedIsMutable();
            wifiUpSpeed_.addAll(other.wifiUpSpeed_);
          }
          this.onChanged();
        }
        if (!other.wifiDownSpeed_.isEmpty()) {
          if (wifiDownSpeed_.isEmpty()) {
            wifiDownSpeed_ = other.wifiDownSpeed_;
            bitField0_ = (bitField0_ & ~0x00002000);
          } else {
            ensureWifiDownSpeedIsMutable();
            wifiDownSpeed_.addAll(other.wifiDownSpeed_);
          }
          this.onChanged();
        }
        if (!other.upSpeed4G_.isEmpty()) {
          if (upSpeed4G_.isEmpty()) {
            upSpeed4G_ = other.upSpeed4G_;
            bitField0_ = (bitField0_ & ~0x00004000);
          } else {
            ensureUpSpeed4GIsMutable();
            upSpeed4G_.addAll(other.upSpeed4G_);
          }
          this.onChanged();
        }
        if (!other.downSpeed4G_.isEmpty()) {
          if (downSpeed4G_.isEmpty()) {
            downSpeed4G_ = other.downSpeed4G_;
            bitField0_ = (bitField0_ & ~0x00008000);
          } else {
            ensureDownSpeed4GIsMutable();
            downSpeed4G_.addAll(other.downSpeed4G_);
          }
          this.onChanged();
        }
        if (!other.upSpeed3G_.isEmpty()) {
          if (upSpeed3G_.isEmpty()) {
            upSpeed3G_ = other.upSpeed3G_;
            bitField0_ = (bitField0_ & ~0x00010000);
          } else {
            ensureUpSpeed3GIsMutable();
            upSpeed3G_.addAll(other.upSpeed3G_);
          }
          this.onChanged();
        }
        if (!other.downSpeed3G_.isEmpty()) {
          if (downSpeed3G_.isEmpty()) {
            downSpeed3G_ = other.downSpeed3G_;
            bitField0_ = (bitField0_ & ~0x00020000);
          } else {
            ensureDownSpeed3GIsMutable();
            downSpeed3G_.addAll(other.downSpeed3G_);
          }
          this.onChanged();
        }
        if (!other.upSpeed2G_.isEmpty()) {
          if (upSpeed2G_.isEmpty()) {
            upSpeed2G_ = other.upSpeed2G_;
            bitField0_ = (bitField0_ & ~0x00040000);
          } else {
            ensureUpSpeed2GIsMutable();
            upSpeed2G_.addAll(other.upSpeed2G_);
          }
          this.onChanged();
        }
        if (!other.downSpeed2G_.isEmpty()) {
          if (downSpeed2G_.isEmpty()) {
            downSpeed2G_ = other.downSpeed2G_;
            bitField0_ = (bitField0_ & ~0x00080000);
          } else {
            ensureDownSpeed2GIsMutable();
            downSpeed2G_.addAll(other.downSpeed2G_);
          }
          this.onChanged();
        }
        // other.xC is merged last, and then onChanged runs once more for the merge as a whole.
        this.mergeUnknownFieldsInternal(other.xC);
        onChanged();
        return this;
      }

      /**
       * Always true, matching the message, since no field is required.
       */
      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole message with PARSER and merges it into this builder. If parsing throws, the
       * message taken from the exception with ago() is cast to TrafficStats2 and, when not null,
       * still merged in the finally block before the exception from agp() propagates. Fields read
       * before the failure can therefore end up in the builder.
       */
      public TrafficStatsBuilder mergeFromStream(
          com.google.b.ad input,
          com.google.b.am extensionRegistry)
          throws java.io.IOException {
        TrafficStats2 parsedMessage = null;
        try {
          parsedMessage = PARSER.b(input, extensionRegistry);
        } catch (com.google.b.ar e) {
          parsedMessage = (TrafficStats2) e.ago();
          throw e.agp();
        } finally {
          if (parsedMessage != null) {
            mergeTrafficStats(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bits 0x1 to 0x800 mark counters set for fields 1 to 12. Bits 0x1000 to 0x80000 mark lists
       * for fields 13 to 20 that this builder holds as its own ArrayList.
       */
      private int bitField0_;

      /**
       * Same -1 default as the message, so building an untouched builder yields the default values
       * with no bits set.
       */
      private long wifiUp_ = -1l;
      /**
       * @param value The wifiUp to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setWifiUp(long value) {
        // Any value, -1 included, marks the field present; only clearFields removes the bit again.
        bitField0_ |= 0x00000001;
        wifiUp_ = value;
        onChanged();
        return this;
      }

      private long wifiDown_ = -1l;
      /**
       * @param value The wifiDown to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setWifiDown(long value) {
        bitField0_ |= 0x00000002;
        wifiDown_ = value;
        onChanged();
        return this;
      }

      private long up4G_ = -1l;
      /**
       * @param value The up4G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setUp4G(long value) {
        bitField0_ |= 0x00000004;
        up4G_ = value;
        onChanged();
        return this;
      }

      private long down4G_ = -1l;
      /**
       * @param value The down4G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setDown4G(long value) {
        bitField0_ |= 0x00000008;
        down4G_ = value;
        onChanged();
        return this;
      }

      private long up3G_ = -1l;
      /**
       * @param value The up3G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setUp3G(long value) {
        bitField0_ |= 0x00000010;
        up3G_ = value;
        onChanged();
        return this;
      }

      private long down3G_ = -1l;
      /**
       * @param value The down3G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setDown3G(long value) {
        bitField0_ |= 0x00000020;
        down3G_ = value;
        onChanged();
        return this;
      }

      private long up2G_ = -1l;
      /**
       * @param value The up2G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setUp2G(long value) {
        bitField0_ |= 0x00000040;
        up2G_ = value;
        onChanged();
        return this;
      }

      private long down2G_ = -1l;
      /**
       * @param value The down2G to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setDown2G(long value) {
        bitField0_ |= 0x00000080;
        down2G_ = value;
        onChanged();
        return this;
      }

      private long mobileUp_ = -1l;
      /**
       * @param value The mobileUp to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setMobileUp(long value) {
        bitField0_ |= 0x00000100;
        mobileUp_ = value;
        onChanged();
        return this;
      }

      private long mobileDown_ = -1l;
      /**
       * @param value The mobileDown to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setMobileDown(long value) {
        bitField0_ |= 0x00000200;
        mobileDown_ = value;
        onChanged();
        return this;
      }

      private long totalUp_ = -1l;
      /**
       * @param value The totalUp to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setTotalUp(long value) {
        bitField0_ |= 0x00000400;
        totalUp_ = value;
        onChanged();
        return this;
      }

      private long totalDown_ = -1l;
      /**
       * @param value The totalDown to set.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder setTotalDown(long value) {
        bitField0_ |= 0x00000800;
        totalDown_ = value;
        onChanged();
        return this;
      }

      private java.util.List<Double> wifiUpSpeed_ = java.util.Collections.emptyList();
      /**
       * Copies the current list into a new ArrayList the first time; that list may be the shared
       * empty list or one taken over from a message. Later calls see the bit and do nothing, until
       * buildPartial or a merge clears it.
       */
      private void ensureWifiUpSpeedIsMutable() {
        if (!((bitField0_ & 0x00001000) == 0x00001000)) {
          wifiUpSpeed_ = new java.util.ArrayList<Double>(wifiUpSpeed_);
          bitField0_ |= 0x00001000;
         }
      }
      /**
       * @param values The wifiUpSpeed to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllWifiUpSpeed(
          Iterable<? extends Double> values) {
        // The list must be a private copy before the call, because it may still be an unmodifiable
        // list shared with a built message.
        ensureWifiUpSpeedIsMutable();
        y.a_2.a(
            values, wifiUpSpeed_);
        onChanged();
        return this;
      }

      private java.util.List<Double> wifiDownSpeed_ = java.util.Collections.emptyList();
      /**
       * Same copy-on-first-change rule for field 14, using bit 0x2000.
       */
      private void ensureWifiDownSpeedIsMutable() {
        if (!((bitField0_ & 0x00002000) == 0x00002000)) {
          wifiDownSpeed_ = new java.util.ArrayList<Double>(wifiDownSpeed_);
          bitField0_ |= 0x00002000;
         }
      }
      /**
       * @param values The wifiDownSpeed to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllWifiDownSpeed(
          Iterable<? extends Double> values) {
        ensureWifiDownSpeedIsMutable();
        y.a_2.a(
            values, wifiDownSpeed_);
        onChanged();
        return this;
      }

      private java.util.List<Double> upSpeed4G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 15, bit 0x4000.
       */
      private void ensureUpSpeed4GIsMutable() {
        if (!((bitField0_ & 0x00004000) == 0x00004000)) {
          upSpeed4G_ = new java.util.ArrayList<Double>(upSpeed4G_);
          bitField0_ |= 0x00004000;
         }
      }
      /**
       * @param values The upSpeed4G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllUpSpeed4G(
          Iterable<? extends Double> values) {
        ensureUpSpeed4GIsMutable();
        y.a_2.a(
            values, upSpeed4G_);
        onChanged();
        return this;
      }

      private java.util.List<Double> downSpeed4G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 16, bit 0x8000.
       */
      private void ensureDownSpeed4GIsMutable() {
        if (!((bitField0_ & 0x00008000) == 0x00008000)) {
          downSpeed4G_ = new java.util.ArrayList<Double>(downSpeed4G_);
          bitField0_ |= 0x00008000;
         }
      }
      /**
       * @param values The downSpeed4G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllDownSpeed4G(
          Iterable<? extends Double> values) {
        ensureDownSpeed4GIsMutable();
        y.a_2.a(
            values, downSpeed4G_);
        onChanged();
        return this;
      }

      private java.util.List<Double> upSpeed3G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 17, bit 0x10000.
       */
      private void ensureUpSpeed3GIsMutable() {
        if (!((bitField0_ & 0x00010000) == 0x00010000)) {
          upSpeed3G_ = new java.util.ArrayList<Double>(upSpeed3G_);
          bitField0_ |= 0x00010000;
         }
      }
      /**
       * @param values The upSpeed3G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllUpSpeed3G(
          Iterable<? extends Double> values) {
        ensureUpSpeed3GIsMutable();
        y.a_2.a(
            values, upSpeed3G_);
        onChanged();
        return this;
      }

      private java.util.List<Double> downSpeed3G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 18, bit 0x20000.
       */
      private void ensureDownSpeed3GIsMutable() {
        if (!((bitField0_ & 0x00020000) == 0x00020000)) {
          downSpeed3G_ = new java.util.ArrayList<Double>(downSpeed3G_);
          bitField0_ |= 0x00020000;
         }
      }
      /**
       * @param values The downSpeed3G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllDownSpeed3G(
          Iterable<? extends Double> values) {
        ensureDownSpeed3GIsMutable();
        y.a_2.a(
            values, downSpeed3G_);
        onChanged();
        return this;
      }

      private java.util.List<Double> upSpeed2G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 19, bit 0x40000.
       */
      private void ensureUpSpeed2GIsMutable() {
        if (!((bitField0_ & 0x00040000) == 0x00040000)) {
          upSpeed2G_ = new java.util.ArrayList<Double>(upSpeed2G_);
          bitField0_ |= 0x00040000;
         }
      }
      /**
       * @param values The upSpeed2G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllUpSpeed2G(
          Iterable<? extends Double> values) {
        ensureUpSpeed2GIsMutable();
        y.a_2.a(
            values, upSpeed2G_);
        onChanged();
        return this;
      }

      private java.util.List<Double> downSpeed2G_ = java.util.Collections.emptyList();
      /**
       * Same rule for field 20, bit 0x80000.
       */
      private void ensureDownSpeed2GIsMutable() {
        if (!((bitField0_ & 0x00080000) == 0x00080000)) {
          downSpeed2G_ = new java.util.ArrayList<Double>(downSpeed2G_);
          bitField0_ |= 0x00080000;
         }
      }
      /**
       * @param values The downSpeed2G to add.
       * @return This builder for chaining.
       */
      public TrafficStatsBuilder addAllDownSpeed2G(
          Iterable<? extends Double> values) {
        ensureDownSpeed2GIsMutable();
        y.a_2.a(
            values, downSpeed2G_);
        onChanged();
        return this;
      }
      /**
       * Calls super.d, because this class's d and f with unknown fields forward here.
       */
      public final TrafficStatsBuilder setUnknownFieldsInternal(
          final com.google.b.t unknownFields) {
        return (TrafficStatsBuilder) super.d(unknownFields);
      }

      /**
       * Calls super.c, because this class's c and e with unknown fields, and mergeTrafficStats,
       * forward here.
       */
      public final TrafficStatsBuilder mergeUnknownFieldsInternal(
          final com.google.b.t unknownFields) {
        return (TrafficStatsBuilder) super.c(unknownFields);
      }
    }


  }
  /**
   * Not final, because it is assigned inside the assigner callback in the static block rather than
   * directly.
   */
  private static com.google.b.ag.g
      descriptor;
  /**
   * Set once in the static block from the descriptor's first message type; both classes reach it
   * through getDescriptor6, dV and cC.
   */
  private static final com.google.b.ag.a_2
    internalDescriptor;
  /**
   * Built once in the static block from the descriptor and a name array; both cC methods look it
   * up by class pair.
   */
  private static final
    com.google.b.ap.f
      internalFieldAccessorTable;

  /**
   * Returns null until the static block's assigner has run.
   */
  public static com.google.b.ag.g
      getDescriptor() {
    return descriptor;
  }
  static {
    final java.lang.String[] descriptorData = {
      "",
      ""
    };
    // Stores the root it is given into descriptor and returns null.
    com.google.b.ag.g.a_2 assigner =
        new com.google.b.ag.g.a_2() {
          @Override
          public com.google.b.ak b(
              com.google.b.ag.g root) {
            descriptor = root;
            return null;
          }
        };
    // Passes the descriptor strings, an empty dependency array and the assigner; descriptor is
    // written only through the assigner.
    com.google.b.ag.g
      .a(descriptorData,
        new com.google.b.ag.g[] {
        }, assigner);
    // Takes element 0 of afK() on the descriptor; this works only because the preceding call has
    // already handed the root to the assigner, otherwise getDescriptor() would still be null.
    internalDescriptor =
      getDescriptor().afK().get(0);
    // Pairs the message descriptor with a name array that matches fields 1 to 20 by position;
    // TrafficStats2 and its builder both reach this table through cC.
    internalFieldAccessorTable = new
      com.google.b.ap.f(
        internalDescriptor,
        new java.lang.String[] {
          "WifiUp",
          "WifiDown",
          "",
          "Down4G",
          "",
          "Down3G",
          "",
          "Down2G",
          "MobileUp",
          "MobileDown",
          "TotalUp",
          "TotalDown",
          "WifiUpSpeed",
          "WifiDownSpeed",
          "UpSpeed4G",
          "DownSpeed4G",
          "UpSpeed3G",
          "DownSpeed3G",
          "UpSpeed2G",
          "DownSpeed2G",
        });
  }


}
