/*
 * Holds one record of numeric, text and list values, with members named for network and signal
 * types, Wi-Fi details, connection times, per-interface traffic and speed, as a protocol buffer
 * style message plus its builder. A static block builds the descriptor and the field accessor
 * table once, before any message code runs. NetworkStats is the finished value: its private
 * parsing constructor, reached through PARSER, reads it from a stream; a() writes it back and dG()
 * sizes it. NetworkStatsBuilder gathers values through setters, mergeFrom and mergeFromStream, and
 * buildPartial copies them into a new NetworkStats. Both types record which of fields 1 to 45 are
 * set in two int masks: presenceBits covers fields 1 to 32 and presenceBits2 covers 33 to 45. The
 * repeated field 46, strengthList, is kept apart from those masks.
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

public final class NetworkStatsProto
{
  /**
   * File-level descriptor. It is written only by the assigner callback in the static block, so it
   * stays null until that callback has run.
   */
  private static ag.g descriptor;
  
  /**
   * Returns the stored descriptor as is. The static block reads it right after the assigner has
   * run, to pick out the message descriptor.
   */
  public static ag.g getDescriptor()
  {
    return descriptor;
  }
  
  /**
   * Accessor table with one name per field, in field-number order. cC() in both NetworkStats and
   * its builder passes it through j together with the two class objects.
   */
  private static final ap.f fieldAccessorTable;
  /**
   * Message descriptor picked from the file descriptor. getMessageDescriptor and the builder's dV
   * return it, and hashCode seeds every hash with its hash code.
   */
  private static final ag.a_2 messageDescriptor;

  // Builds the file descriptor and the accessor table of the message fields.
  static
  {
    // The strings, an empty dependency array and the assigner below are all handed to ag.g.a in
    // one call.
    String[] descriptorData = { "",
        "",
        "",
        "" };
    ag.g.a_2 assigner = new ag.g.a_2()
    {
      // Callback that stores the root it receives as the file descriptor. It returns null, so
      // nothing further is handed back to the caller.
      @Override
      public ak b(ag.g root)
      {
        NetworkStatsProto.descriptor = root;
        return null;
      }
    };
    // This call must come before the next line, because the next line reads getDescriptor() and so
    // depends on what b stored.
    ag.g.a(descriptorData, new ag.g[0], assigner);
    // Takes entry 0 of the list returned by afK() and casts it to ag.a_2; the rest of the file
    // treats this single entry as the NetworkStats message.
    messageDescriptor = (ag.a_2) getDescriptor().afK().get(0);
    // Entry n-1 of this array belongs to field n, so the array has 46 entries. For example, the
    // tenth name goes with field 10 (lteSinr_) and the last name goes with repeated field 46.
    // Inserting or removing a name would shift every later field onto the wrong name.
    fieldAccessorTable = new ap.f(messageDescriptor,
        new String[] { "NetworkType", "SignalType", "Strength", "OffType", "", "", "", "",
        "", "LteSINR", "", "", "", "", "", "WifiLindSpeed",
        "WifiRssi", "WifiNetworkID", "WifiFrequency", "ConnectTime", "Good4GTime", "", "",
        "", "TotalUpTraffic", "TotalDownTraffic", "WifiUpTraffic", "WifiDownTraffic",
        "MobileUpTraffic", "MobileDownTraffic", "MobileUpTraffic2G", "MobileDownTraffic2G", "MobileUpTraffic3G",
        "MobileDownTraffic3G", "MobileUpTraffic4G", "MobileDownTraffic4G", "OperaTime", "Speed", "WifiBssid",
        "", "", "UserID", "EthernetUpTraffic", "EthernetDownTraffic", "PageMark", "StrengthList" });
  }
  
  /**
   * Finished message value. Apart from strengthList, each field is present only when its mask bit
   * is set; an absent field still reads back its constructor default. The private parsing
   * constructor fills it from a stream, and the builder's buildPartial fills it through the bare
   * constructor.
   */
  public static final class NetworkStats
    extends ap
    implements NetworkStatsProto.NetworkStatsOrBuilder
  {
    /**
     * Presence bits for fields 1 to 32: field n sets bit 1 << (n-1). For example, field 10
     * (lteSinr_) is bit 512, and field 32 is the sign bit.
     */
    private int presenceBits;
    /**
     * Presence bits for fields 33 to 45: field n sets bit 1 << (n-33). For example, field 33 is
     * bit 1 and field 45 (pageMark_) is bit 4096.
     */
    private int presenceBits2;
    /**
     * Fields 1 to 19 are ints, each read and written as field number n. The ones named extraN sit
     * at field number N.
     */
    private int networkType_;
    private int signalType_;
    private int strength_;
    private int offType_;
    private int extra5_;
    private int extra6_;
    private int extra7_;
    private int extra8_;
    private int extra9_;
    private int lteSinr_;
    private int extra11_;
    private int extra12_;
    private int extra13_;
    private int extra14_;
    private int extra15_;
    private int wifiLinkSpeed_;
    private int wifiRssi_;
    private int wifiNetworkId_;
    private int wifiFrequency_;
    /**
     * Fields 20 to 37 and 43 to 44 are longs. They are read with Wl and written with output.a(n,
     * value).
     */
    private long connectTime_;
    private long good4GTime_;
    private long extra22_;
    private long extra23_;
    private long extra24_;
    private long totalUpTraffic_;
    private long totalDownTraffic_;
    private long wifiUpTraffic_;
    private long wifiDownTraffic_;
    private long mobileUpTraffic_;
    private long mobileDownTraffic_;
    private long mobileUpTraffic2G_;
    private long mobileDownTraffic2G_;
    private long mobileUpTraffic3G_;
    private long mobileDownTraffic3G_;
    private long mobileUpTraffic4G_;
    private long mobileDownTraffic4G_;
    private long operaTime_;
    /**
     * Field 38, the one double. It is the only field whose tag is not a multiple of eight (305).
     */
    private double speed_;
    /**
     * Text fields 39 to 42 and 45 hold either a String or an ac. The parsing constructor stores
     * the ac and the getters may replace it with a String, so the fields are volatile to let other
     * threads see that swap.
     */
    private volatile Object wifiBssid_;
    private volatile Object extra40_;
    private volatile Object extra41_;
    private volatile Object userId_;
    private long ethernetUpTraffic_;
    private long ethernetDownTraffic_;
    private volatile Object pageMark_;
    /**
     * Repeated field 46. It has no presence bit in the message; being empty stands for absent.
     */
    private List<Integer> strengthList_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Forwards to newBuilderWithParent, so a builder made this way carries the parent handed in.
     */
    @Override
    protected com.google.b.c_2.a_2 b(ap.b_2 parentBuilder)
    {
      return newBuilderWithParent(parentBuilder);
    }

    /**
     * dN and dP both start from a builder that already holds this message's values (toBuilder); dO
     * returns an empty one.
     */
    @Override
    public com.google.b.c_2.a_2 dN()
    {
      return toBuilder();
    }

    @Override
    public com.google.b.c_2.a_2 dO()
    {
      return newBuilderForType();
    }

    @Override
    public com.google.b.d.a_2 dP()
    {
      return toBuilder();
    }

    /**
     * dQ and dR both return the shared default instance.
     */
    @Override
    public com.google.b.d dQ()
    {
      return getDefaultInstanceForType();
    }

    @Override
    public com.google.b.c_2 dR()
    {
      return getDefaultInstanceForType();
    }

    /**
     * Used only by buildPartial. The fields keep Java zero defaults here until buildPartial copies
     * every value and both masks in.
     */
    private NetworkStats(ap.a_2<?> builder)
    {
      super(builder);
    }

    /**
     * Sets the defaults that getters return for absent fields: -1 for ints and longs, -1.0 for
     * speed, "-" for text, and an empty list. Both DEFAULT_INSTANCE and the parsing constructor
     * start from here, and the masks stay zero.
     */
    private NetworkStats()
    {
      this.networkType_ = -1;
      this.signalType_ = -1;
      this.strength_ = -1;
      this.offType_ = -1;
      this.extra5_ = -1;
      this.extra6_ = -1;
      this.extra7_ = -1;
      this.extra8_ = -1;
      this.extra9_ = -1;
      this.lteSinr_ = -1;
      this.extra11_ = -1;
      this.extra12_ = -1;
      this.extra13_ = -1;
      this.extra14_ = -1;
      this.extra15_ = -1;
      this.wifiLinkSpeed_ = -1;
      this.wifiRssi_ = -1;
      this.wifiNetworkId_ = -1;
      this.wifiFrequency_ = -1;
      this.connectTime_ = -1L;
      this.good4GTime_ = -1L;
      this.extra22_ = -1L;
      this.extra23_ = -1L;
      this.extra24_ = -1L;
      this.totalUpTraffic_ = -1L;
      this.totalDownTraffic_ = -1L;
      this.wifiUpTraffic_ = -1L;
      this.wifiDownTraffic_ = -1L;
      this.mobileUpTraffic_ = -1L;
      this.mobileDownTraffic_ = -1L;
      this.mobileUpTraffic2G_ = -1L;
      this.mobileDownTraffic2G_ = -1L;
      this.mobileUpTraffic3G_ = -1L;
      this.mobileDownTraffic3G_ = -1L;
      this.mobileUpTraffic4G_ = -1L;
      this.mobileDownTraffic4G_ = -1L;
      this.operaTime_ = -1L;
      this.speed_ = -1.0D;
      this.wifiBssid_ = "-";
      this.extra40_ = "-";
      this.extra41_ = "-";
      this.userId_ = "-";
      this.ethernetUpTraffic_ = -1L;
      this.ethernetDownTraffic_ = -1L;
      this.pageMark_ = "-";
      this.strengthList_ = Collections.emptyList();
    }

    /**
     * Returns xC, the value the parsing constructor and buildPartial's base class set. It is
     * written at the end of a(), counted in dG(), compared in equals and mixed into hashCode.
     */
    @Override
    public final t cA()
    {
      return this.xC;
    }

    // Reads the message tag by tag from the stream.
    private NetworkStats(ad input, am extensionRegistry)
      throws ar
    {
      // Runs the defaults constructor first, so every field missing from the stream keeps its
      // default value and its mask bit stays clear.
      this();
      t.a_2 unknownFields = t.Vl();
      boolean done = false;
      // Bit 0x2000 of this local records that strengthList_ has been replaced by a fresh ArrayList
      // during this parse. The empty list set by this() cannot be added to.
      int mutableBits = 0;
      try
      {
        while (!done)
        {
          // Reads one tag per pass. When a field number appears twice, the later value overwrites
          // the earlier one and its bit simply stays set.
          int tag = input.Wj();
          switch (tag)
          {
          // A tag of 0 ends the loop normally.
          case 0:
            done = true;
            break;
          // Tags 8 to 256 are field number times eight for fields 1 to 32, matching the field
          // numbers written by a(). Each sets bit 1 << (n-1) in presenceBits. For example, tag 80
          // is field 10, sets bit 512 and fills lteSinr_.
          case 8:
            this.presenceBits |= 1;
            this.networkType_ = input.Wm();
            break;
          case 16:
            this.presenceBits |= 2;
            this.signalType_ = input.Wm();
            break;
          case 24:
            this.presenceBits |= 4;
            this.strength_ = input.Wm();
            break;
          case 32:
            this.presenceBits |= 8;
            this.offType_ = input.Wm();
            break;
          case 40:
            this.presenceBits |= 16;
            this.extra5_ = input.Wm();
            break;
          case 48:
            this.presenceBits |= 32;
            this.extra6_ = input.Wm();
            break;
          case 56:
            this.presenceBits |= 64;
            this.extra7_ = input.Wm();
            break;
          case 64:
            this.presenceBits |= 128;
            this.extra8_ = input.Wm();
            break;
          case 72:
            this.presenceBits |= 256;
            this.extra9_ = input.Wm();
            break;
          case 80:
            this.presenceBits |= 512;
            this.lteSinr_ = input.Wm();
            break;
          case 88:
            this.presenceBits |= 1024;
            this.extra11_ = input.Wm();
            break;
          case 96:
            this.presenceBits |= 2048;
            this.extra12_ = input.Wm();
            break;
          case 104:
            this.presenceBits |= 4096;
            this.extra13_ = input.Wm();
            break;
          case 112:
            this.presenceBits |= 8192;
            this.extra14_ = input.Wm();
            break;
          case 120:
            this.presenceBits |= 16384;
            this.extra15_ = input.Wm();
            break;
          case 128:
            this.presenceBits |= 32768;
            this.wifiLinkSpeed_ = input.Wm();
            break;
          case 136:
            this.presenceBits |= 65536;
            this.wifiRssi_ = input.Wm();
            break;
          case 144:
            this.presenceBits |= 131072;
            this.wifiNetworkId_ = input.Wm();
            break;
          case 152:
            this.presenceBits |= 262144;
            this.wifiFrequency_ = input.Wm();
            break;
          // From tag 160 (field 20) onward, the numeric fields are longs read with Wl instead of
          // ints read with Wm.
          case 160:
            this.presenceBits |= 524288;
            this.connectTime_ = input.Wl();
            break;
          case 168:
            this.presenceBits |= 1048576;
            this.good4GTime_ = input.Wl();
            break;
          case 176:
            this.presenceBits |= 2097152;
            this.extra22_ = input.Wl();
            break;
          case 184:
            this.presenceBits |= 4194304;
            this.extra23_ = input.Wl();
            break;
          case 192:
            this.presenceBits |= 8388608;
            this.extra24_ = input.Wl();
            break;
          case 200:
            this.presenceBits |= 16777216;
            this.totalUpTraffic_ = input.Wl();
            break;
          case 208:
            this.presenceBits |= 33554432;
            this.totalDownTraffic_ = input.Wl();
            break;
          case 216:
            this.presenceBits |= 67108864;
            this.wifiUpTraffic_ = input.Wl();
            break;
          case 224:
            this.presenceBits |= 134217728;
            this.wifiDownTraffic_ = input.Wl();
            break;
          case 232:
            this.presenceBits |= 268435456;
            this.mobileUpTraffic_ = input.Wl();
            break;
          case 240:
            this.presenceBits |= 536870912;
            this.mobileDownTraffic_ = input.Wl();
            break;
          case 248:
            this.presenceBits |= 1073741824;
            this.mobileUpTraffic2G_ = input.Wl();
            break;
          // Field 32 takes the sign bit, written as the int -2147483648, because 1 << 31 is
          // negative in Java.
          case 256:
            this.presenceBits |= -2147483648;
            this.mobileDownTraffic2G_ = input.Wl();
            break;
          // Field 33 and later fields use presenceBits2, starting again at bit 1. For example, tag
          // 264 is 33 times 8 and sets bit 1.
          case 264:
            this.presenceBits2 |= 1;
            this.mobileUpTraffic3G_ = input.Wl();
            break;
          case 272:
            this.presenceBits2 |= 2;
            this.mobileDownTraffic3G_ = input.Wl();
            break;
          case 280:
            this.presenceBits2 |= 4;
            this.mobileUpTraffic4G_ = input.Wl();
            break;
          case 288:
            this.presenceBits2 |= 8;
            this.mobileDownTraffic4G_ = input.Wl();
            break;
          case 296:
            this.presenceBits2 |= 16;
            this.operaTime_ = input.Wl();
            break;
          // 305 is 38 times 8 plus 1, the fixed 64-bit wire type of the protocol buffer encoding.
          // That is why it is read with readDouble and not with the varint reads.
          case 305:
            this.presenceBits2 |= 32;
            this.speed_ = input.readDouble();
            break;
          // 314 is 39 times 8 plus 2, the length-delimited wire type. The ac returned by Wr is
          // stored as is, and converting it to a String is left to getWifiBssid.
          case 314:
          {
            ac bytes = input.Wr();
            this.presenceBits2 |= 64;
            this.wifiBssid_ = bytes;
            break;
          }
          // Tags 322, 330 and 338 follow the same pattern for fields 40, 41 and 42, and set
          // presenceBits2 bits 128, 256 and 512.
          case 322:
          {
            ac bytes = input.Wr();
            this.presenceBits2 |= 128;
            this.extra40_ = bytes;
            break;
          }
          case 330:
          {
            ac bytes = input.Wr();
            this.presenceBits2 |= 256;
            this.extra41_ = bytes;
            break;
          }
          case 338:
          {
            ac bytes = input.Wr();
            this.presenceBits2 |= 512;
            this.userId_ = bytes;
            break;
          }
          // Tags 344 and 352 are fields 43 and 44, longs again, placed after the text fields.
          case 344:
            this.presenceBits2 |= 1024;
            this.ethernetUpTraffic_ = input.Wl();
            break;
          case 352:
            this.presenceBits2 |= 2048;
            this.ethernetDownTraffic_ = input.Wl();
            break;
          // Tag 362 is field 45, the last text field. It sets presenceBits2 bit 4096.
          case 362:
          {
            ac bytes = input.Wr();
            this.presenceBits2 |= 4096;
            this.pageMark_ = bytes;
            break;
          }
          // Tag 368 is field 46 with a varint wire type, carrying one value per tag. The first
          // such tag in a parse swaps the empty list for a new ArrayList, so later values are
          // added to that same list.
          case 368:
            if ((mutableBits & 0x2000) != 8192)
            {
              this.strengthList_ = new ArrayList<>();
              mutableBits |= 8192;
            }
            this.strengthList_.add(Integer.valueOf(input.Wm()));
            break;
          // Tag 370 is field 46 with the length-delimited wire type, a packed run of values. The
          // list is created here only when the loop below will run at least once, because both
          // test the same WA() > 0 condition, and values from either tag form end up in one list.
          case 370:
          {
            // The value returned here is handed back through gB after the loop, so the surrounding
            // stream reading resumes with that value.
            int limit = input.gA(input.Wy());
            if (((mutableBits & 0x2000) != 8192) && (input.WA() > 0))
            {
              this.strengthList_ = new ArrayList<>();
              mutableBits |= 8192;
            }
            while (input.WA() > 0)
              this.strengthList_.add(Integer.valueOf(input.Wm()));
            input.gB(limit);
            break;
          }
          // Any other tag is passed to a(...). When that call returns false, parsing stops as if
          // tag 0 had been read.
          default:
            if (!a(input, unknownFields, extensionRegistry, tag))
              done = true;
            break;
          }
        }
      }
      catch (ar e)
      {
        // An ar rises again as e.g(this), and an IOException is first wrapped in a new ar, so
        // callers of this constructor only ever see ar.
        throw e.g(this);
      }
      catch (IOException e)
      {
        throw new ar(e).g(this);
      }
      finally
      {
        // Runs on success and on failure alike. A list replaced during the parse is wrapped as
        // unmodifiable; otherwise the empty list from this() stays. After that, xC is set from the
        // collected value and xQ() is called.
        if ((mutableBits & 0x2000) == 8192)
          this.strengthList_ = Collections.unmodifiableList(this.strengthList_);
        this.xC = unknownFields.Vt();
        xQ();
      }
    }

    /**
     * Static access to the message descriptor taken from the file descriptor at class load.
     */
    public static final ag.a_2 getMessageDescriptor()
    {
      return NetworkStatsProto.messageDescriptor;
    }

    /**
     * Pairs the shared accessor table with this class and its builder class through j.
     */
    @Override
    protected ap.f cC()
    {
      return NetworkStatsProto.fieldAccessorTable.j(NetworkStatsProto.NetworkStats.class, NetworkStatsProto.NetworkStats.NetworkStatsBuilder.class);
    }

    /**
     * Each has method tests one mask bit, and its get method returns the stored value whether or
     * not that bit is set. For example, getNetworkType() returns -1 on a message that never had
     * field 1.
     */
    public boolean hasNetworkType()
    {
      return (this.presenceBits & 0x1) == 1;
    }

    public int getNetworkType()
    {
      return this.networkType_;
    }

    public boolean hasSignalType()
    {
      return (this.presenceBits & 0x2) == 2;
    }

    public int getSignalType()
    {
      return this.signalType_;
    }

    public boolean hasStrength()
    {
      return (this.presenceBits & 0x4) == 4;
    }

    public int getStrength()
    {
      return this.strength_;
    }

    public boolean hasOffType()
    {
      return (this.presenceBits & 0x8) == 8;
    }

    public int getOffType()
    {
      return this.offType_;
    }

    public boolean hasExtra5()
    {
      return (this.presenceBits & 0x10) == 16;
    }

    public int getExtra5()
    {
      return this.extra5_;
    }

    public boolean hasExtra6()
    {
      return (this.presenceBits & 0x20) == 32;
    }

    public int getExtra6()
    {
      return this.extra6_;
    }

    public boolean hasExtra7()
    {
      return (this.presenceBits & 0x40) == 64;
    }

    public int getExtra7()
    {
      return this.extra7_;
    }

    public boolean hasExtra8()
    {
      return (this.presenceBits & 0x80) == 128;
    }

    public int getExtra8()
    {
      return this.extra8_;
    }

    public boolean hasExtra9()
    {
      return (this.presenceBits & 0x100) == 256;
    }

    public int getExtra9()
    {
      return this.extra9_;
    }

    /**
     * Bit 0x200 is 1 << 9, which is field 10.
     */
    public boolean hasLteSinr()
    {
      return (this.presenceBits & 0x200) == 512;
    }

    public int getLteSinr()
    {
      return this.lteSinr_;
    }

    public boolean hasExtra11()
    {
      return (this.presenceBits & 0x400) == 1024;
    }

    public int getExtra11()
    {
      return this.extra11_;
    }

    public boolean hasExtra12()
    {
      return (this.presenceBits & 0x800) == 2048;
    }

    public int getExtra12()
    {
      return this.extra12_;
    }

    public boolean hasExtra13()
    {
      return (this.presenceBits & 0x1000) == 4096;
    }

    public int getExtra13()
    {
      return this.extra13_;
    }

    public boolean hasExtra14()
    {
      return (this.presenceBits & 0x2000) == 8192;
    }

    public int getExtra14()
    {
      return this.extra14_;
    }

    public boolean hasExtra15()
    {
      return (this.presenceBits & 0x4000) == 16384;
    }

    public int getExtra15()
    {
      return this.extra15_;
    }

    public boolean hasWifiLinkSpeed()
    {
      return (this.presenceBits & 0x8000) == 32768;
    }

    public int getWifiLinkSpeed()
    {
      return this.wifiLinkSpeed_;
    }

    public boolean hasWifiRssi()
    {
      return (this.presenceBits & 0x10000) == 65536;
    }

    public int getWifiRssi()
    {
      return this.wifiRssi_;
    }

    public boolean hasWifiNetworkId()
    {
      return (this.presenceBits & 0x20000) == 131072;
    }

    public int getWifiNetworkId()
    {
      return this.wifiNetworkId_;
    }

    public boolean hasWifiFrequency()
    {
      return (this.presenceBits & 0x40000) == 262144;
    }

    public int getWifiFrequency()
    {
      return this.wifiFrequency_;
    }

    public boolean hasConnectTime()
    {
      return (this.presenceBits & 0x80000) == 524288;
    }

    public long getConnectTime()
    {
      return this.connectTime_;
    }

    public boolean hasGood4GTime()
    {
      return (this.presenceBits & 0x100000) == 1048576;
    }

    public long getGood4GTime()
    {
      return this.good4GTime_;
    }

    public boolean hasExtra22()
    {
      return (this.presenceBits & 0x200000) == 2097152;
    }

    public long getExtra22()
    {
      return this.extra22_;
    }

    public boolean hasExtra23()
    {
      return (this.presenceBits & 0x400000) == 4194304;
    }

    public long getExtra23()
    {
      return this.extra23_;
    }

    public boolean hasExtra24()
    {
      return (this.presenceBits & 0x800000) == 8388608;
    }

    public long getExtra24()
    {
      return this.extra24_;
    }

    public boolean hasTotalUpTraffic()
    {
      return (this.presenceBits & 0x1000000) == 16777216;
    }

    public long getTotalUpTraffic()
    {
      return this.totalUpTraffic_;
    }

    public boolean hasTotalDownTraffic()
    {
      return (this.presenceBits & 0x2000000) == 33554432;
    }

    public long getTotalDownTraffic()
    {
      return this.totalDownTraffic_;
    }

    public boolean hasWifiUpTraffic()
    {
      return (this.presenceBits & 0x4000000) == 67108864;
    }

    public long getWifiUpTraffic()
    {
      return this.wifiUpTraffic_;
    }

    public boolean hasWifiDownTraffic()
    {
      return (this.presenceBits & 0x8000000) == 134217728;
    }

    public long getWifiDownTraffic()
    {
      return this.wifiDownTraffic_;
    }

    public boolean hasMobileUpTraffic()
    {
      return (this.presenceBits & 0x10000000) == 268435456;
    }

    public long getMobileUpTraffic()
    {
      return this.mobileUpTraffic_;
    }

    public boolean hasMobileDownTraffic()
    {
      return (this.presenceBits & 0x20000000) == 536870912;
    }

    public long getMobileDownTraffic()
    {
      return this.mobileDownTraffic_;
    }

    public boolean hasMobileUpTraffic2G()
    {
      return (this.presenceBits & 0x40000000) == 1073741824;
    }

    public long getMobileUpTraffic2G()
    {
      return this.mobileUpTraffic2G_;
    }

    /**
     * The test compares against -2147483648 because masking with 0x80000000 yields a negative int
     * when the top bit is set.
     */
    public boolean hasMobileDownTraffic2G()
    {
      return (this.presenceBits & 0x80000000) == -2147483648;
    }

    public long getMobileDownTraffic2G()
    {
      return this.mobileDownTraffic2G_;
    }

    /**
     * Fields 33 and later test presenceBits2, with field 33 at bit 1.
     */
    public boolean hasMobileUpTraffic3G()
    {
      return (this.presenceBits2 & 0x1) == 1;
    }

    public long getMobileUpTraffic3G()
    {
      return this.mobileUpTraffic3G_;
    }

    public boolean hasMobileDownTraffic3G()
    {
      return (this.presenceBits2 & 0x2) == 2;
    }

    public long getMobileDownTraffic3G()
    {
      return this.mobileDownTraffic3G_;
    }

    public boolean hasMobileUpTraffic4G()
    {
      return (this.presenceBits2 & 0x4) == 4;
    }

    public long getMobileUpTraffic4G()
    {
      return this.mobileUpTraffic4G_;
    }

    public boolean hasMobileDownTraffic4G()
    {
      return (this.presenceBits2 & 0x8) == 8;
    }

    public long getMobileDownTraffic4G()
    {
      return this.mobileDownTraffic4G_;
    }

    public boolean hasOperaTime()
    {
      return (this.presenceBits2 & 0x10) == 16;
    }

    public long getOperaTime()
    {
      return this.operaTime_;
    }

    public boolean hasSpeed()
    {
      return (this.presenceBits2 & 0x20) == 32;
    }

    /**
     * Returns -1.0 when field 38 is absent.
     */
    public double getSpeed()
    {
      return this.speed_;
    }

    public boolean hasWifiBssid()
    {
      return (this.presenceBits2 & 0x40) == 64;
    }

    /**
     * When the stored value is not a String, it is cast to ac and converted with Wb. The String
     * replaces the stored value only when Wc() returns true; otherwise the conversion runs again
     * on every call.
     */
    public String getWifiBssid()
    {
      Object ref = this.wifiBssid_;
      if ((ref instanceof String))
        return (String)ref;
      ac bytes = (ac)ref;
      String str = bytes.Wb();
      if (bytes.Wc())
        this.wifiBssid_ = str;
      return str;
    }

    public boolean hasExtra40()
    {
      return (this.presenceBits2 & 0x80) == 128;
    }

    /**
     * Same conversion and caching as getWifiBssid, applied to field 40.
     */
    public String getExtra40()
    {
      Object ref = this.extra40_;
      if ((ref instanceof String))
        return (String)ref;
      ac bytes = (ac)ref;
      String str = bytes.Wb();
      if (bytes.Wc())
        this.extra40_ = str;
      return str;
    }

    public boolean hasExtra41()
    {
      return (this.presenceBits2 & 0x100) == 256;
    }

    /**
     * Same conversion and caching as getWifiBssid, applied to field 41.
     */
    public String getExtra41()
    {
      Object ref = this.extra41_;
      if ((ref instanceof String))
        return (String)ref;
      ac bytes = (ac)ref;
      String str = bytes.Wb();
      if (bytes.Wc())
        this.extra41_ = str;
      return str;
    }

    public boolean hasUserId()
    {
      return (this.presenceBits2 & 0x200) == 512;
    }

    /**
     * Same conversion and caching as getWifiBssid, applied to field 42.
     */
    public String getUserId()
    {
      Object ref = this.userId_;
      if ((ref instanceof String))
        return (String)ref;
      ac bytes = (ac)ref;
      String str = bytes.Wb();
      if (bytes.Wc())
        this.userId_ = str;
      return str;
    }

    public boolean hasEthernetUpTraffic()
    {
      return (this.presenceBits2 & 0x400) == 1024;
    }

    public long getEthernetUpTraffic()
    {
      return this.ethernetUpTraffic_;
    }

    public boolean hasEthernetDownTraffic()
    {
      return (this.presenceBits2 & 0x800) == 2048;
    }

    public long getEthernetDownTraffic()
    {
      return this.ethernetDownTraffic_;
    }

    public boolean hasPageMark()
    {
      return (this.presenceBits2 & 0x1000) == 4096;
    }

    /**
     * Same conversion and caching as getWifiBssid, applied to field 45.
     */
    public String getPageMark()
    {
      Object ref = this.pageMark_;
      if ((ref instanceof String))
        return (String)ref;
      ac bytes = (ac)ref;
      String str = bytes.Wb();
      if (bytes.Wc())
        this.pageMark_ = str;
      return str;
    }

    /**
     * Returns the held list itself, not a copy. The parsing constructor leaves it as an
     * unmodifiable wrapper or the shared empty list, and buildPartial hands over either a wrapped
     * list or a list taken from another message.
     */
    public List<Integer> getStrengthListList()
    {
      return this.strengthList_;
    }

    public int getStrengthListCount()
    {
      return this.strengthList_.size();
    }

    /**
     * Nothing in this class stores 0, so once the first call has set the cache to 1, every call
     * returns true.
     */
    @Override
    public final boolean isInitialized()
    {
      byte b = this.memoizedIsInitialized;
      if (b == 1)
        return true;
      if (b == 0)
        return false;
      this.memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes each present field in ascending field-number order. Ints go through output.T, and
     * longs and the double through output.a. Text fields go through the static ap.a, which
     * receives the stored Object, so no String conversion is forced here.
     */
    @Override
    public void a(ae output)
      throws IOException
    {
      if ((this.presenceBits & 0x1) == 1)
        output.T(1, this.networkType_);
      if ((this.presenceBits & 0x2) == 2)
        output.T(2, this.signalType_);
      if ((this.presenceBits & 0x4) == 4)
        output.T(3, this.strength_);
      if ((this.presenceBits & 0x8) == 8)
        output.T(4, this.offType_);
      if ((this.presenceBits & 0x10) == 16)
        output.T(5, this.extra5_);
      if ((this.presenceBits & 0x20) == 32)
        output.T(6, this.extra6_);
      if ((this.presenceBits & 0x40) == 64)
        output.T(7, this.extra7_);
      if ((this.presenceBits & 0x80) == 128)
        output.T(8, this.extra8_);
      if ((this.presenceBits & 0x100) == 256)
        output.T(9, this.extra9_);
      if ((this.presenceBits & 0x200) == 512)
        output.T(10, this.lteSinr_);
      if ((this.presenceBits & 0x400) == 1024)
        output.T(11, this.extra11_);
      if ((this.presenceBits & 0x800) == 2048)
        output.T(12, this.extra12_);
      if ((this.presenceBits & 0x1000) == 4096)
        output.T(13, this.extra13_);
      if ((this.presenceBits & 0x2000) == 8192)
        output.T(14, this.extra14_);
      if ((this.presenceBits & 0x4000) == 16384)
        output.T(15, this.extra15_);
      if ((this.presenceBits & 0x8000) == 32768)
        output.T(16, this.wifiLinkSpeed_);
      if ((this.presenceBits & 0x10000) == 65536)
        output.T(17, this.wifiRssi_);
      if ((this.presenceBits & 0x20000) == 131072)
        output.T(18, this.wifiNetworkId_);
      if ((this.presenceBits & 0x40000) == 262144)
        output.T(19, this.wifiFrequency_);
      if ((this.presenceBits & 0x80000) == 524288)
        output.a(20, this.connectTime_);
      if ((this.presenceBits & 0x100000) == 1048576)
        output.a(21, this.good4GTime_);
      if ((this.presenceBits & 0x200000) == 2097152)
        output.a(22, this.extra22_);
      if ((this.presenceBits & 0x400000) == 4194304)
        output.a(23, this.extra23_);
      if ((this.presenceBits & 0x800000) == 8388608)
        output.a(24, this.extra24_);
      if ((this.presenceBits & 0x1000000) == 16777216)
        output.a(25, this.totalUpTraffic_);
      if ((this.presenceBits & 0x2000000) == 33554432)
        output.a(26, this.totalDownTraffic_);
      if ((this.presenceBits & 0x4000000) == 67108864)
        output.a(27, this.wifiUpTraffic_);
      if ((this.presenceBits & 0x8000000) == 134217728)
        output.a(28, this.wifiDownTraffic_);
      if ((this.presenceBits & 0x10000000) == 268435456)
        output.a(29, this.mobileUpTraffic_);
      if ((this.presenceBits & 0x20000000) == 536870912)
        output.a(30, this.mobileDownTraffic_);
      if ((this.presenceBits & 0x40000000) == 1073741824)
        output.a(31, this.mobileUpTraffic2G_);
      if ((this.presenceBits & 0x80000000) == -2147483648)
        output.a(32, this.mobileDownTraffic2G_);
      if ((this.presenceBits2 & 0x1) == 1)
        output.a(33, this.mobileUpTraffic3G_);
      if ((this.presenceBits2 & 0x2) == 2)
        output.a(34, this.mobileDownTraffic3G_);
      if ((this.presenceBits2 & 0x4) == 4)
        output.a(35, this.mobileUpTraffic4G_);
      if ((this.presenceBits2 & 0x8) == 8)
        output.a(36, this.mobileDownTraffic4G_);
      if ((this.presenceBits2 & 0x10) == 16)
        output.a(37, this.operaTime_);
      if ((this.presenceBits2 & 0x20) == 32)
        output.a(38, this.speed_);
      if ((this.presenceBits2 & 0x40) == 64)
        ap.a(output, 39, this.wifiBssid_);
      if ((this.presenceBits2 & 0x80) == 128)
        ap.a(output, 40, this.extra40_);
      if ((this.presenceBits2 & 0x100) == 256)
        ap.a(output, 41, this.extra41_);
      if ((this.presenceBits2 & 0x200) == 512)
        ap.a(output, 42, this.userId_);
      if ((this.presenceBits2 & 0x400) == 1024)
        output.a(43, this.ethernetUpTraffic_);
      if ((this.presenceBits2 & 0x800) == 2048)
        output.a(44, this.ethernetDownTraffic_);
      if ((this.presenceBits2 & 0x1000) == 4096)
        ap.a(output, 45, this.pageMark_);
      // Writes one tag per element with field number 46, never the packed form. The parser accepts
      // both forms, tag 368 and tag 370.
      for (int i = 0; i < this.strengthList_.size(); i++)
        output.T(46, this.strengthList_.get(i).intValue());
      // xC is written after all known fields.
      this.xC.a(output);
    }

    /**
     * A value other than -1 in re is returned without recounting. Each term here must match a line
     * in a(): ae.W for the ints, ae.g for the longs, ae.b for the double and ap.a for the text
     * fields.
     */
    @Override
    public int dG()
    {
      int i = this.re;
      if (i != -1)
        return i;
      i = 0;
      if ((this.presenceBits & 0x1) == 1)
        i += ae.W(1, this.networkType_);
      if ((this.presenceBits & 0x2) == 2)
        i += ae.W(2, this.signalType_);
      if ((this.presenceBits & 0x4) == 4)
        i += ae.W(3, this.strength_);
      if ((this.presenceBits & 0x8) == 8)
        i += ae.W(4, this.offType_);
      if ((this.presenceBits & 0x10) == 16)
        i += ae.W(5, this.extra5_);
      if ((this.presenceBits & 0x20) == 32)
        i += ae.W(6, this.extra6_);
      if ((this.presenceBits & 0x40) == 64)
        i += ae.W(7, this.extra7_);
      if ((this.presenceBits & 0x80) == 128)
        i += ae.W(8, this.extra8_);
      if ((this.presenceBits & 0x100) == 256)
        i += ae.W(9, this.extra9_);
      if ((this.presenceBits & 0x200) == 512)
        i += ae.W(10, this.lteSinr_);
      if ((this.presenceBits & 0x400) == 1024)
        i += ae.W(11, this.extra11_);
      if ((this.presenceBits & 0x800) == 2048)
        i += ae.W(12, this.extra12_);
      if ((this.presenceBits & 0x1000) == 4096)
        i += ae.W(13, this.extra13_);
      if ((this.presenceBits & 0x2000) == 8192)
        i += ae.W(14, this.extra14_);
      if ((this.presenceBits & 0x4000) == 16384)
        i += ae.W(15, this.extra15_);
      if ((this.presenceBits & 0x8000) == 32768)
        i += ae.W(16, this.wifiLinkSpeed_);
      if ((this.presenceBits & 0x10000) == 65536)
        i += ae.W(17, this.wifiRssi_);
      if ((this.presenceBits & 0x20000) == 131072)
        i += ae.W(18, this.wifiNetworkId_);
      if ((this.presenceBits & 0x40000) == 262144)
        i += ae.W(19, this.wifiFrequency_);
      if ((this.presenceBits & 0x80000) == 524288)
        i += ae.g(20, this.connectTime_);
      if ((this.presenceBits & 0x100000) == 1048576)
        i += ae.g(21, this.good4GTime_);
      if ((this.presenceBits & 0x200000) == 2097152)
        i += ae.g(22, this.extra22_);
      if ((this.presenceBits & 0x400000) == 4194304)
        i += ae.g(23, this.extra23_);
      if ((this.presenceBits & 0x800000) == 8388608)
        i += ae.g(24, this.extra24_);
      if ((this.presenceBits & 0x1000000) == 16777216)
        i += ae.g(25, this.totalUpTraffic_);
      if ((this.presenceBits & 0x2000000) == 33554432)
        i += ae.g(26, this.totalDownTraffic_);
      if ((this.presenceBits & 0x4000000) == 67108864)
        i += ae.g(27, this.wifiUpTraffic_);
      if ((this.presenceBits & 0x8000000) == 134217728)
        i += ae.g(28, this.wifiDownTraffic_);
      if ((this.presenceBits & 0x10000000) == 268435456)
        i += ae.g(29, this.mobileUpTraffic_);
      if ((this.presenceBits & 0x20000000) == 536870912)
        i += ae.g(30, this.mobileDownTraffic_);
      if ((this.presenceBits & 0x40000000) == 1073741824)
        i += ae.g(31, this.mobileUpTraffic2G_);
      if ((this.presenceBits & 0x80000000) == -2147483648)
        i += ae.g(32, this.mobileDownTraffic2G_);
      if ((this.presenceBits2 & 0x1) == 1)
        i += ae.g(33, this.mobileUpTraffic3G_);
      if ((this.presenceBits2 & 0x2) == 2)
        i += ae.g(34, this.mobileDownTraffic3G_);
      if ((this.presenceBits2 & 0x4) == 4)
        i += ae.g(35, this.mobileUpTraffic4G_);
      if ((this.presenceBits2 & 0x8) == 8)
        i += ae.g(36, this.mobileDownTraffic4G_);
      if ((this.presenceBits2 & 0x10) == 16)
        i += ae.g(37, this.operaTime_);
      if ((this.presenceBits2 & 0x20) == 32)
        i += ae.b(38, this.speed_);
      if ((this.presenceBits2 & 0x40) == 64)
        i += ap.a(39, this.wifiBssid_);
      if ((this.presenceBits2 & 0x80) == 128)
        i += ap.a(40, this.extra40_);
      if ((this.presenceBits2 & 0x100) == 256)
        i += ap.a(41, this.extra41_);
      if ((this.presenceBits2 & 0x200) == 512)
        i += ap.a(42, this.userId_);
      if ((this.presenceBits2 & 0x400) == 1024)
        i += ae.g(43, this.ethernetUpTraffic_);
      if ((this.presenceBits2 & 0x800) == 2048)
        i += ae.g(44, this.ethernetDownTraffic_);
      if ((this.presenceBits2 & 0x1000) == 4096)
        i += ap.a(45, this.pageMark_);
      // j collects the value sizes from gQ for each list element. The tag bytes are added
      // separately on the next lines.
      int j = 0;
      for (int k = 0; k < this.strengthList_.size(); k++)
        j += ae.gQ(this.strengthList_.get(k).intValue());
      i += j;
      // Each element of field 46 costs two tag bytes, because tag 368 is at least 128 and so needs
      // two base-128 varint bytes. For example, a two-element list adds 4 tag bytes plus both gQ
      // sizes.
      i += 2 * getStrengthListList().size();
      i += this.xC.dG();
      // Caches the total in re for later calls. This is safe because a message's fields never
      // change after it is built.
      this.re = i;
      return i;
    }

    /**
     * Two messages are equal only when, for every field, they agree on presence and, where the
     * field is present, on its value. After that, their lists and their xC must also match.
     */
    @Override
    public boolean equals(Object obj)
    {
      if (obj == this)
        return true;
      // An object that is not a NetworkStats is compared by super.equals, not rejected outright.
      if (!(obj instanceof NetworkStats))
        return super.equals(obj);
      NetworkStats other = (NetworkStats)obj;
      boolean bool = true;
      // A value is compared only when the field is present here. Because presence must match
      // first, two absent fields count as equal whatever their stored defaults are.
      bool = (bool) && (hasNetworkType() == other.hasNetworkType());
      if (hasNetworkType())
        bool = (bool) && (getNetworkType() == other.getNetworkType());
      bool = (bool) && (hasSignalType() == other.hasSignalType());
      if (hasSignalType())
        bool = (bool) && (getSignalType() == other.getSignalType());
      bool = (bool) && (hasStrength() == other.hasStrength());
      if (hasStrength())
        bool = (bool) && (getStrength() == other.getStrength());
      bool = (bool) && (hasOffType() == other.hasOffType());
      if (hasOffType())
        bool = (bool) && (getOffType() == other.getOffType());
      bool = (bool) && (hasExtra5() == other.hasExtra5());
      if (hasExtra5())
        bool = (bool) && (getExtra5() == other.getExtra5());
      bool = (bool) && (hasExtra6() == other.hasExtra6());
      if (hasExtra6())
        bool = (bool) && (getExtra6() == other.getExtra6());
      bool = (bool) && (hasExtra7() == other.hasExtra7());
      if (hasExtra7())
        bool = (bool) && (getExtra7() == other.getExtra7());
      bool = (bool) && (hasExtra8() == other.hasExtra8());
      if (hasExtra8())
        bool = (bool) && (getExtra8() == other.getExtra8());
      bool = (bool) && (hasExtra9() == other.hasExtra9());
      if (hasExtra9())
        bool = (bool) && (getExtra9() == other.getExtra9());
      bool = (bool) && (hasLteSinr() == other.hasLteSinr());
      if (hasLteSinr())
        bool = (bool) && (getLteSinr() == other.getLteSinr());
      bool = (bool) && (hasExtra11() == other.hasExtra11());
      if (hasExtra11())
        bool = (bool) && (getExtra11() == other.getExtra11());
      bool = (bool) && (hasExtra12() == other.hasExtra12());
      if (hasExtra12())
        bool = (bool) && (getExtra12() == other.getExtra12());
      bool = (bool) && (hasExtra13() == other.hasExtra13());
      if (hasExtra13())
        bool = (bool) && (getExtra13() == other.getExtra13());
      bool = (bool) && (hasExtra14() == other.hasExtra14());
      if (hasExtra14())
        bool = (bool) && (getExtra14() == other.getExtra14());
      bool = (bool) && (hasExtra15() == other.hasExtra15());
      if (hasExtra15())
        bool = (bool) && (getExtra15() == other.getExtra15());
      bool = (bool) && (hasWifiLinkSpeed() == other.hasWifiLinkSpeed());
      if (hasWifiLinkSpeed())
        bool = (bool) && (getWifiLinkSpeed() == other.getWifiLinkSpeed());
      bool = (bool) && (hasWifiRssi() == other.hasWifiRssi());
      if (hasWifiRssi())
        bool = (bool) && (getWifiRssi() == other.getWifiRssi());
      bool = (bool) && (hasWifiNetworkId() == other.hasWifiNetworkId());
      if (hasWifiNetworkId())
        bool = (bool) && (getWifiNetworkId() == other.getWifiNetworkId());
      bool = (bool) && (hasWifiFrequency() == other.hasWifiFrequency());
      if (hasWifiFrequency())
        bool = (bool) && (getWifiFrequency() == other.getWifiFrequency());
      bool = (bool) && (hasConnectTime() == other.hasConnectTime());
      if (hasConnectTime())
        bool = (bool) && (getConnectTime() == other.getConnectTime());
      bool = (bool) && (hasGood4GTime() == other.hasGood4GTime());
      if (hasGood4GTime())
        bool = (bool) && (getGood4GTime() == other.getGood4GTime());
      bool = (bool) && (hasExtra22() == other.hasExtra22());
      if (hasExtra22())
        bool = (bool) && (getExtra22() == other.getExtra22());
      bool = (bool) && (hasExtra23() == other.hasExtra23());
      if (hasExtra23())
        bool = (bool) && (getExtra23() == other.getExtra23());
      bool = (bool) && (hasExtra24() == other.hasExtra24());
      if (hasExtra24())
        bool = (bool) && (getExtra24() == other.getExtra24());
      bool = (bool) && (hasTotalUpTraffic() == other.hasTotalUpTraffic());
      if (hasTotalUpTraffic())
        bool = (bool) && (getTotalUpTraffic() == other.getTotalUpTraffic());
      bool = (bool) && (hasTotalDownTraffic() == other.hasTotalDownTraffic());
      if (hasTotalDownTraffic())
        bool = (bool) && (getTotalDownTraffic() == other.getTotalDownTraffic());
      bool = (bool) && (hasWifiUpTraffic() == other.hasWifiUpTraffic());
      if (hasWifiUpTraffic())
        bool = (bool) && (getWifiUpTraffic() == other.getWifiUpTraffic());
      bool = (bool) && (hasWifiDownTraffic() == other.hasWifiDownTraffic());
      if (hasWifiDownTraffic())
        bool = (bool) && (getWifiDownTraffic() == other.getWifiDownTraffic());
      bool = (bool) && (hasMobileUpTraffic() == other.hasMobileUpTraffic());
      if (hasMobileUpTraffic())
        bool = (bool) && (getMobileUpTraffic() == other.getMobileUpTraffic());
      bool = (bool) && (hasMobileDownTraffic() == other.hasMobileDownTraffic());
      if (hasMobileDownTraffic())
        bool = (bool) && (getMobileDownTraffic() == other.getMobileDownTraffic());
      bool = (bool) && (hasMobileUpTraffic2G() == other.hasMobileUpTraffic2G());
      if (hasMobileUpTraffic2G())
        bool = (bool) && (getMobileUpTraffic2G() == other.getMobileUpTraffic2G());
      bool = (bool) && (hasMobileDownTraffic2G() == other.hasMobileDownTraffic2G());
      if (hasMobileDownTraffic2G())
        bool = (bool) && (getMobileDownTraffic2G() == other.getMobileDownTraffic2G());
      bool = (bool) && (hasMobileUpTraffic3G() == other.hasMobileUpTraffic3G());
      if (hasMobileUpTraffic3G())
        bool = (bool) && (getMobileUpTraffic3G() == other.getMobileUpTraffic3G());
      bool = (bool) && (hasMobileDownTraffic3G() == other.hasMobileDownTraffic3G());
      if (hasMobileDownTraffic3G())
        bool = (bool) && (getMobileDownTraffic3G() == other.getMobileDownTraffic3G());
      bool = (bool) && (hasMobileUpTraffic4G() == other.hasMobileUpTraffic4G());
      if (hasMobileUpTraffic4G())
        bool = (bool) && (getMobileUpTraffic4G() == other.getMobileUpTraffic4G());
      bool = (bool) && (hasMobileDownTraffic4G() == other.hasMobileDownTraffic4G());
      if (hasMobileDownTraffic4G())
        bool = (bool) && (getMobileDownTraffic4G() == other.getMobileDownTraffic4G());
      bool = (bool) && (hasOperaTime() == other.hasOperaTime());
      if (hasOperaTime())
        bool = (bool) && (getOperaTime() == other.getOperaTime());
      bool = (bool) && (hasSpeed() == other.hasSpeed());
      // Comparing the bit patterns makes two NaN values equal and makes 0.0 differ from -0.0,
      // unlike ==.
      if (hasSpeed())
        bool = (bool) && (Double.doubleToLongBits(getSpeed()) == Double.doubleToLongBits(other.getSpeed()));
      bool = (bool) && (hasWifiBssid() == other.hasWifiBssid());
      // Uses the getters, so either side's stored ac may be converted to a String, and possibly
      // cached, during the comparison.
      if (hasWifiBssid())
        bool = (bool) && (getWifiBssid().equals(other.getWifiBssid()));
      bool = (bool) && (hasExtra40() == other.hasExtra40());
      if (hasExtra40())
        bool = (bool) && (getExtra40().equals(other.getExtra40()));
      bool = (bool) && (hasExtra41() == other.hasExtra41());
      if (hasExtra41())
        bool = (bool) && (getExtra41().equals(other.getExtra41()));
      bool = (bool) && (hasUserId() == other.hasUserId());
      if (hasUserId())
        bool = (bool) && (getUserId().equals(other.getUserId()));
      bool = (bool) && (hasEthernetUpTraffic() == other.hasEthernetUpTraffic());
      if (hasEthernetUpTraffic())
        bool = (bool) && (getEthernetUpTraffic() == other.getEthernetUpTraffic());
      bool = (bool) && (hasEthernetDownTraffic() == other.hasEthernetDownTraffic());
      if (hasEthernetDownTraffic())
        bool = (bool) && (getEthernetDownTraffic() == other.getEthernetDownTraffic());
      bool = (bool) && (hasPageMark() == other.hasPageMark());
      if (hasPageMark())
        bool = (bool) && (getPageMark().equals(other.getPageMark()));
      // The lists are compared as whole lists, order included, with no presence check.
      bool = (bool) && (getStrengthListList().equals(other.getStrengthListList()));
      bool = (bool) && (this.xC.equals(other.xC));
      return bool;
    }

    @Override
    public int hashCode()
    {
      // A nonzero rf is treated as the cached hash and returned at once.
      if (this.rf != 0)
        return this.rf;
      // The hash is seeded from 779 plus the descriptor's hash. Each present field then mixes in
      // its number and its value. For example, with networkType 5: i = i*37 + 1, then i = i*53 +
      // 5.
      int i = 779 + getMessageDescriptor().hashCode();
      if (hasNetworkType())
      {
        i = i * 37 + 1;
        i = i * 53 + getNetworkType();
      }
      if (hasSignalType())
      {
        i = i * 37 + 2;
        i = i * 53 + getSignalType();
      }
      if (hasStrength())
      {
        i = i * 37 + 3;
        i = i * 53 + getStrength();
      }
      if (hasOffType())
      {
        i = i * 37 + 4;
        i = i * 53 + getOffType();
      }
      if (hasExtra5())
      {
        i = i * 37 + 5;
        i = i * 53 + getExtra5();
      }
      if (hasExtra6())
      {
        i = i * 37 + 6;
        i = i * 53 + getExtra6();
      }
      if (hasExtra7())
      {
        i = i * 37 + 7;
        i = i * 53 + getExtra7();
      }
      if (hasExtra8())
      {
        i = i * 37 + 8;
        i = i * 53 + getExtra8();
      }
      if (hasExtra9())
      {
        i = i * 37 + 9;
        i = i * 53 + getExtra9();
      }
      if (hasLteSinr())
      {
        i = i * 37 + 10;
        i = i * 53 + getLteSinr();
      }
      if (hasExtra11())
      {
        i = i * 37 + 11;
        i = i * 53 + getExtra11();
      }
      if (hasExtra12())
      {
        i = i * 37 + 12;
        i = i * 53 + getExtra12();
      }
      if (hasExtra13())
      {
        i = i * 37 + 13;
        i = i * 53 + getExtra13();
      }
      if (hasExtra14())
      {
        i = i * 37 + 14;
        i = i * 53 + getExtra14();
      }
      if (hasExtra15())
      {
        i = i * 37 + 15;
        i = i * 53 + getExtra15();
      }
      if (hasWifiLinkSpeed())
      {
        i = i * 37 + 16;
        i = i * 53 + getWifiLinkSpeed();
      }
      if (hasWifiRssi())
      {
        i = i * 37 + 17;
        i = i * 53 + getWifiRssi();
      }
      if (hasWifiNetworkId())
      {
        i = i * 37 + 18;
        i = i * 53 + getWifiNetworkId();
      }
      if (hasWifiFrequency())
      {
        i = i * 37 + 19;
        i = i * 53 + getWifiFrequency();
      }
      if (hasConnectTime())
      {
        i = i * 37 + 20;
        // Long fields pass through aq.eh before being mixed in. Field 38 passes its
        // doubleToLongBits value through aq.eh, which keeps the hash consistent with the bit
        // comparison in equals.
        i = i * 53 + aq.eh(getConnectTime());
      }
      if (hasGood4GTime())
      {
        i = i * 37 + 21;
        i = i * 53 + aq.eh(getGood4GTime());
      }
      if (hasExtra22())
      {
        i = i * 37 + 22;
        i = i * 53 + aq.eh(getExtra22());
      }
      if (hasExtra23())
      {
        i = i * 37 + 23;
        i = i * 53 + aq.eh(getExtra23());
      }
      if (hasExtra24())
      {
        i = i * 37 + 24;
        i = i * 53 + aq.eh(getExtra24());
      }
      if (hasTotalUpTraffic())
      {
        i = i * 37 + 25;
        i = i * 53 + aq.eh(getTotalUpTraffic());
      }
      if (hasTotalDownTraffic())
      {
        i = i * 37 + 26;
        i = i * 53 + aq.eh(getTotalDownTraffic());
      }
      if (hasWifiUpTraffic())
      {
        i = i * 37 + 27;
        i = i * 53 + aq.eh(getWifiUpTraffic());
      }
      if (hasWifiDownTraffic())
      {
        i = i * 37 + 28;
        i = i * 53 + aq.eh(getWifiDownTraffic());
      }
      if (hasMobileUpTraffic())
      {
        i = i * 37 + 29;
        i = i * 53 + aq.eh(getMobileUpTraffic());
      }
      if (hasMobileDownTraffic())
      {
        i = i * 37 + 30;
        i = i * 53 + aq.eh(getMobileDownTraffic());
      }
      if (hasMobileUpTraffic2G())
      {
        i = i * 37 + 31;
        i = i * 53 + aq.eh(getMobileUpTraffic2G());
      }
      if (hasMobileDownTraffic2G())
      {
        i = i * 37 + 32;
        i = i * 53 + aq.eh(getMobileDownTraffic2G());
      }
      if (hasMobileUpTraffic3G())
      {
        i = i * 37 + 33;
        i = i * 53 + aq.eh(getMobileUpTraffic3G());
      }
      if (hasMobileDownTraffic3G())
      {
        i = i * 37 + 34;
        i = i * 53 + aq.eh(getMobileDownTraffic3G());
      }
      if (hasMobileUpTraffic4G())
      {
        i = i * 37 + 35;
        i = i * 53 + aq.eh(getMobileUpTraffic4G());
      }
      if (hasMobileDownTraffic4G())
      {
        i = i * 37 + 36;
        i = i * 53 + aq.eh(getMobileDownTraffic4G());
      }
      if (hasOperaTime())
      {
        i = i * 37 + 37;
        i = i * 53 + aq.eh(getOperaTime());
      }
      if (hasSpeed())
      {
        i = i * 37 + 38;
        i = i * 53 + aq.eh(Double.doubleToLongBits(getSpeed()));
      }
      if (hasWifiBssid())
      {
        i = i * 37 + 39;
        i = i * 53 + getWifiBssid().hashCode();
      }
      if (hasExtra40())
      {
        i = i * 37 + 40;
        i = i * 53 + getExtra40().hashCode();
      }
      if (hasExtra41())
      {
        i = i * 37 + 41;
        i = i * 53 + getExtra41().hashCode();
      }
      if (hasUserId())
      {
        i = i * 37 + 42;
        i = i * 53 + getUserId().hashCode();
      }
      if (hasEthernetUpTraffic())
      {
        i = i * 37 + 43;
        i = i * 53 + aq.eh(getEthernetUpTraffic());
      }
      if (hasEthernetDownTraffic())
      {
        i = i * 37 + 44;
        i = i * 53 + aq.eh(getEthernetDownTraffic());
      }
      if (hasPageMark())
      {
        i = i * 37 + 45;
        i = i * 53 + getPageMark().hashCode();
      }
      // Field 46 affects the hash only when the list is non-empty, matching equals, which treats
      // two empty lists as equal.
      if (getStrengthListCount() > 0)
      {
        i = i * 37 + 46;
        i = i * 53 + getStrengthListList().hashCode();
      }
      // xC is mixed in last with multiplier 29, and the result is stored in rf.
      i = i * 29 + this.xC.hashCode();
      this.rf = i;
      return i;
    }

    /**
     * Returns a fresh builder, since newBuilder starts from the default instance.
     */
    public NetworkStatsProto.NetworkStats.NetworkStatsBuilder newBuilderForType()
    {
      return newBuilder();
    }

    /**
     * DEFAULT_INSTANCE.toBuilder() takes the empty-builder branch, so no merge runs.
     */
    public static NetworkStatsProto.NetworkStats.NetworkStatsBuilder newBuilder()
    {
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * The default instance gets an empty builder directly. Any other message gets a builder filled
     * by mergeFrom(this), which copies only the fields marked present and the list.
     */
    public NetworkStatsProto.NetworkStats.NetworkStatsBuilder toBuilder()
    {
      return this == DEFAULT_INSTANCE ? new NetworkStatsProto.NetworkStats.NetworkStatsBuilder() : new NetworkStatsProto.NetworkStats.NetworkStatsBuilder().mergeFrom(this);
    }

    /**
     * Builder tied to a parent builder, reached through b(ap.b_2).
     */
    protected NetworkStatsProto.NetworkStats.NetworkStatsBuilder newBuilderWithParent(ap.b_2 parentBuilder)
    {
      return new NetworkStatsProto.NetworkStats.NetworkStatsBuilder(parentBuilder);
    }

    /**
     * Shared instance built with all defaults and no presence bits set. mergeFrom skips it by
     * identity.
     */
    public static NetworkStats getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Each parse builds a new NetworkStats through the private parsing constructor. b forwards to
     * parsePartialFrom, which is the only route from this parser to that constructor.
     */
    @Deprecated
    public static final com.google.b.i<NetworkStats> PARSER = new z()
    {
      @Override
      public Object b(ad input, am extensionRegistry)
        throws ar
      {
        return parsePartialFrom(input, extensionRegistry);
      }

      public NetworkStatsProto.NetworkStats parsePartialFrom(ad input, am extensionRegistry)
        throws ar
      {
        return new NetworkStatsProto.NetworkStats(input, extensionRegistry);
      }
    };

    /**
     * dL exposes the same PARSER instance.
     */
    @Override
    public com.google.b.i<NetworkStats> dL()
    {
      return PARSER;
    }

    public NetworkStats getDefaultInstanceForType()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Built by the defaults constructor, so every has method returns false on it.
     */
    private static final NetworkStats DEFAULT_INSTANCE = new NetworkStats();

    /**
     * Mutable counterpart of NetworkStats. It holds the same fields with the same defaults and the
     * same bit layout in presenceBits and presenceBits2. presenceBits2 bit 0x2000 is also used
     * here to mean the builder owns a private, modifiable copy of strengthList_.
     */
    public static final class NetworkStatsBuilder extends ap.a_2
      implements NetworkStatsProto.NetworkStatsOrBuilder
    {
      /**
       * Uses the same bit layout as the message, so buildPartial can test the same bits. Bit
       * 0x2000 here is the list-ownership flag, not field 46's presence.
       */
      private int presenceBits;
      private int presenceBits2;
      private int networkType_;
      private int signalType_;
      private int strength_;
      private int offType_;
      private int extra5_;
      private int extra6_;
      private int extra7_;
      private int extra8_;
      private int extra9_;
      private int lteSinr_;
      private int extra11_;
      private int extra12_;
      private int extra13_;
      private int extra14_;
      private int extra15_;
      private int wifiLinkSpeed_;
      private int wifiRssi_;
      private int wifiNetworkId_;
      private int wifiFrequency_;
      private long connectTime_;
      private long good4GTime_;
      private long extra22_;
      private long extra23_;
      private long extra24_;
      private long totalUpTraffic_;
      private long totalDownTraffic_;
      private long wifiUpTraffic_;
      private long wifiDownTraffic_;
      private long mobileUpTraffic_;
      private long mobileDownTraffic_;
      private long mobileUpTraffic2G_;
      private long mobileDownTraffic2G_;
      private long mobileUpTraffic3G_;
      private long mobileDownTraffic3G_;
      private long mobileUpTraffic4G_;
      private long mobileDownTraffic4G_;
      private long operaTime_;
      private double speed_;
      /**
       * Text fields hold either a String from a setter or the raw Object copied from another
       * message by mergeFrom. They are not volatile here.
       */
      private Object wifiBssid_;
      private Object extra40_;
      private Object extra41_;
      private Object userId_;
      private long ethernetUpTraffic_;
      private long ethernetDownTraffic_;
      private Object pageMark_;
      /**
       * Either a list shared with a message or the empty list (ownership bit clear), or an
       * ArrayList owned by this builder (bit set).
       */
      private List<Integer> strengthList_;

      /**
       * Every numeric setter follows one pattern: set the field's mask bit, store the value, call
       * onChanged(), and return this so calls can be chained. Field 15 uses bit 16384 (1 << 14).
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra15(int value)
      {
        this.presenceBits |= 16384;
        this.extra15_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiLinkSpeed(int value)
      {
        this.presenceBits |= 32768;
        this.wifiLinkSpeed_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiRssi(int value)
      {
        this.presenceBits |= 65536;
        this.wifiRssi_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiNetworkId(int value)
      {
        this.presenceBits |= 131072;
        this.wifiNetworkId_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiFrequency(int value)
      {
        this.presenceBits |= 262144;
        this.wifiFrequency_ = value;
        onChanged();
        return this;
      }

      /**
       * Long setters from field 20 onward use the same bit rule, 1 << (n-1). For example,
       * setConnectTime is field 20, bit 524288.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setConnectTime(long value)
      {
        this.presenceBits |= 524288;
        this.connectTime_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setGood4GTime(long value)
      {
        this.presenceBits |= 1048576;
        this.good4GTime_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra22(long value)
      {
        this.presenceBits |= 2097152;
        this.extra22_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra23(long value)
      {
        this.presenceBits |= 4194304;
        this.extra23_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra24(long value)
      {
        this.presenceBits |= 8388608;
        this.extra24_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setTotalUpTraffic(long value)
      {
        this.presenceBits |= 16777216;
        this.totalUpTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setTotalDownTraffic(long value)
      {
        this.presenceBits |= 33554432;
        this.totalDownTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiUpTraffic(long value)
      {
        this.presenceBits |= 67108864;
        this.wifiUpTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiDownTraffic(long value)
      {
        this.presenceBits |= 134217728;
        this.wifiDownTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileUpTraffic(long value)
      {
        this.presenceBits |= 268435456;
        this.mobileUpTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileDownTraffic(long value)
      {
        this.presenceBits |= 536870912;
        this.mobileDownTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileUpTraffic2G(long value)
      {
        this.presenceBits |= 1073741824;
        this.mobileUpTraffic2G_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileDownTraffic2G(long value)
      {
        // Field 32 sets the sign bit of presenceBits.
        this.presenceBits |= -2147483648;
        this.mobileDownTraffic2G_ = value;
        onChanged();
        return this;
      }

      /**
       * From field 33 on, setters mark presenceBits2, starting at bit 1.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileUpTraffic3G(long value)
      {
        this.presenceBits2 |= 1;
        this.mobileUpTraffic3G_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileDownTraffic3G(long value)
      {
        this.presenceBits2 |= 2;
        this.mobileDownTraffic3G_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileUpTraffic4G(long value)
      {
        this.presenceBits2 |= 4;
        this.mobileUpTraffic4G_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setMobileDownTraffic4G(long value)
      {
        this.presenceBits2 |= 8;
        this.mobileDownTraffic4G_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setOperaTime(long value)
      {
        this.presenceBits2 |= 16;
        this.operaTime_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setSpeed(double value)
      {
        this.presenceBits2 |= 32;
        this.speed_ = value;
        onChanged();
        return this;
      }

      /**
       * Text setters reject null with a NullPointerException before touching the mask, so a failed
       * call leaves the builder unchanged.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setWifiBssid(String value)
      {
        if (value == null)
          throw new NullPointerException();
        this.presenceBits2 |= 64;
        this.wifiBssid_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra40(String value)
      {
        if (value == null)
          throw new NullPointerException();
        this.presenceBits2 |= 128;
        this.extra40_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setExtra41(String value)
      {
        if (value == null)
          throw new NullPointerException();
        this.presenceBits2 |= 256;
        this.extra41_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setUserId(String value)
      {
        if (value == null)
          throw new NullPointerException();
        this.presenceBits2 |= 512;
        this.userId_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setEthernetUpTraffic(long value)
      {
        this.presenceBits2 |= 1024;
        this.ethernetUpTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setEthernetDownTraffic(long value)
      {
        this.presenceBits2 |= 2048;
        this.ethernetDownTraffic_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setPageMark(String value)
      {
        if (value == null)
          throw new NullPointerException();
        this.presenceBits2 |= 4096;
        this.pageMark_ = value;
        onChanged();
        return this;
      }

      /**
       * Copy-on-write for the list. While bit 0x2000 is clear, the list may be the empty list or a
       * list shared with a built message, so it is copied into a new ArrayList and the bit is set
       * before any change.
       */
      private void ensureStrengthListIsMutable()
      {
        if ((this.presenceBits2 & 0x2000) != 8192)
        {
          this.strengthList_ = new ArrayList<>(this.strengthList_);
          this.presenceBits2 |= 8192;
        }
      }

      /**
       * Makes sure the builder owns its list first, then hands the values and that list to
       * y.a_2.a, so the shared list of a built message is never touched.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder addAllStrengthList(Iterable<? extends Integer> values)
      {
        ensureStrengthListIsMutable();
        y.a_2.a(values, this.strengthList_);
        onChanged();
        return this;
      }

      /**
       * Both casts rely on super.d and super.c returning this same builder.
       */
      public final NetworkStatsProto.NetworkStats.NetworkStatsBuilder setUnknownFieldsInternal(t unknownFields)
      {
        return (NetworkStatsProto.NetworkStats.NetworkStatsBuilder)super.d(unknownFields);
      }

      public final NetworkStatsProto.NetworkStats.NetworkStatsBuilder mergeUnknownFieldsInternal(t unknownFields)
      {
        return (NetworkStatsProto.NetworkStats.NetworkStatsBuilder)super.c(unknownFields);
      }

      /**
       * Same table binding as the message's cC().
       */
      @Override
      protected ap.f cC()
      {
        return NetworkStatsProto.fieldAccessorTable.j(NetworkStatsProto.NetworkStats.class, NetworkStatsProto.NetworkStats.NetworkStatsBuilder.class);
      }

      /**
       * Starts from the same defaults as the message's bare constructor, with both masks at zero,
       * so an unchanged builder builds a message equal in content to DEFAULT_INSTANCE.
       */
      private NetworkStatsBuilder()
      {
        this.networkType_ = -1;
        this.signalType_ = -1;
        this.strength_ = -1;
        this.offType_ = -1;
        this.extra5_ = -1;
        this.extra6_ = -1;
        this.extra7_ = -1;
        this.extra8_ = -1;
        this.extra9_ = -1;
        this.lteSinr_ = -1;
        this.extra11_ = -1;
        this.extra12_ = -1;
        this.extra13_ = -1;
        this.extra14_ = -1;
        this.extra15_ = -1;
        this.wifiLinkSpeed_ = -1;
        this.wifiRssi_ = -1;
        this.wifiNetworkId_ = -1;
        this.wifiFrequency_ = -1;
        this.connectTime_ = -1L;
        this.good4GTime_ = -1L;
        this.extra22_ = -1L;
        this.extra23_ = -1L;
        this.extra24_ = -1L;
        this.totalUpTraffic_ = -1L;
        this.totalDownTraffic_ = -1L;
        this.wifiUpTraffic_ = -1L;
        this.wifiDownTraffic_ = -1L;
        this.mobileUpTraffic_ = -1L;
        this.mobileDownTraffic_ = -1L;
        this.mobileUpTraffic2G_ = -1L;
        this.mobileDownTraffic2G_ = -1L;
        this.mobileUpTraffic3G_ = -1L;
        this.mobileDownTraffic3G_ = -1L;
        this.mobileUpTraffic4G_ = -1L;
        this.mobileDownTraffic4G_ = -1L;
        this.operaTime_ = -1L;
        this.speed_ = -1.0D;
        this.wifiBssid_ = "-";
        this.extra40_ = "-";
        this.extra41_ = "-";
        this.userId_ = "-";
        this.ethernetUpTraffic_ = -1L;
        this.ethernetDownTraffic_ = -1L;
        this.pageMark_ = "-";
        this.strengthList_ = Collections.emptyList();
        initFields();
      }

      /**
       * Same defaults as the no-argument constructor, but passes the parent builder to super
       * first.
       */
      private NetworkStatsBuilder(ap.b_2 parent)
      {
        super(parent);
        this.networkType_ = -1;
        this.signalType_ = -1;
        this.strength_ = -1;
        this.offType_ = -1;
        this.extra5_ = -1;
        this.extra6_ = -1;
        this.extra7_ = -1;
        this.extra8_ = -1;
        this.extra9_ = -1;
        this.lteSinr_ = -1;
        this.extra11_ = -1;
        this.extra12_ = -1;
        this.extra13_ = -1;
        this.extra14_ = -1;
        this.extra15_ = -1;
        this.wifiLinkSpeed_ = -1;
        this.wifiRssi_ = -1;
        this.wifiNetworkId_ = -1;
        this.wifiFrequency_ = -1;
        this.connectTime_ = -1L;
        this.good4GTime_ = -1L;
        this.extra22_ = -1L;
        this.extra23_ = -1L;
        this.extra24_ = -1L;
        this.totalUpTraffic_ = -1L;
        this.totalDownTraffic_ = -1L;
        this.wifiUpTraffic_ = -1L;
        this.wifiDownTraffic_ = -1L;
        this.mobileUpTraffic_ = -1L;
        this.mobileDownTraffic_ = -1L;
        this.mobileUpTraffic2G_ = -1L;
        this.mobileDownTraffic2G_ = -1L;
        this.mobileUpTraffic3G_ = -1L;
        this.mobileDownTraffic3G_ = -1L;
        this.mobileUpTraffic4G_ = -1L;
        this.mobileDownTraffic4G_ = -1L;
        this.operaTime_ = -1L;
        this.speed_ = -1.0D;
        this.wifiBssid_ = "-";
        this.extra40_ = "-";
        this.extra41_ = "-";
        this.userId_ = "-";
        this.ethernetUpTraffic_ = -1L;
        this.ethernetDownTraffic_ = -1L;
        this.pageMark_ = "-";
        this.strengthList_ = Collections.emptyList();
        initFields();
      }

      private void initFields()
      {
        boolean fieldBuildersFlag = NetworkStatsProto.NetworkStats.xX;
      }

      /**
       * Returns the message descriptor picked in the static block.
       */
      @Override
      public ag.a_2 dV()
      {
        return NetworkStatsProto.messageDescriptor;
      }

      public NetworkStatsProto.NetworkStats getDefaultInstanceForType()
      {
        return NetworkStatsProto.NetworkStats.getDefaultInstance();
      }

      /**
       * Builds with buildPartial and then checks the result. If isInitialized() returns false, it
       * throws r(result) instead of returning.
       */
      public NetworkStatsProto.NetworkStats buildChecked()
      {
        NetworkStatsProto.NetworkStats result = buildPartial();
        if (!result.isInitialized())
          throw r(result);
        return result;
      }

      /**
       * Copies every value into the new message whether its bit is set or not, so absent fields
       * carry the builder's defaults. The presence bits are rebuilt into k and m, field by field,
       * from the builder's masks. Those rebuilt masks cover only field bits, so m never gets the
       * 0x2000 list-ownership bit.
       */
      public NetworkStatsProto.NetworkStats buildPartial()
      {
        NetworkStatsProto.NetworkStats result = new NetworkStatsProto.NetworkStats(this);
        int i = this.presenceBits;
        int j = this.presenceBits2;
        int k = 0;
        // Reads this.presenceBits where later lines read i; both hold the same value at this
        // point.
        if ((this.presenceBits & 0x1) == 1)
          k |= 1;
        result.networkType_ = this.networkType_;
        if ((i & 0x2) == 2)
          k |= 2;
        result.signalType_ = this.signalType_;
        if ((i & 0x4) == 4)
          k |= 4;
        result.strength_ = this.strength_;
        if ((i & 0x8) == 8)
          k |= 8;
        result.offType_ = this.offType_;
        if ((i & 0x10) == 16)
          k |= 16;
        result.extra5_ = this.extra5_;
        if ((i & 0x20) == 32)
          k |= 32;
        result.extra6_ = this.extra6_;
        if ((i & 0x40) == 64)
          k |= 64;
        result.extra7_ = this.extra7_;
        if ((i & 0x80) == 128)
          k |= 128;
        result.extra8_ = this.extra8_;
        if ((i & 0x100) == 256)
          k |= 256;
        result.extra9_ = this.extra9_;
        if ((i & 0x200) == 512)
          k |= 512;
        result.lteSinr_ = this.lteSinr_;
        if ((i & 0x400) == 1024)
          k |= 1024;
        result.extra11_ = this.extra11_;
        if ((i & 0x800) == 2048)
          k |= 2048;
        result.extra12_ = this.extra12_;
        if ((i & 0x1000) == 4096)
          k |= 4096;
        result.extra13_ = this.extra13_;
        if ((i & 0x2000) == 8192)
          k |= 8192;
        result.extra14_ = this.extra14_;
        if ((i & 0x4000) == 16384)
          k |= 16384;
        result.extra15_ = this.extra15_;
        if ((i & 0x8000) == 32768)
          k |= 32768;
        result.wifiLinkSpeed_ = this.wifiLinkSpeed_;
        if ((i & 0x10000) == 65536)
          k |= 65536;
        result.wifiRssi_ = this.wifiRssi_;
        if ((i & 0x20000) == 131072)
          k |= 131072;
        result.wifiNetworkId_ = this.wifiNetworkId_;
        if ((i & 0x40000) == 262144)
          k |= 262144;
        result.wifiFrequency_ = this.wifiFrequency_;
        if ((i & 0x80000) == 524288)
          k |= 524288;
        result.connectTime_ = this.connectTime_;
        if ((i & 0x100000) == 1048576)
          k |= 1048576;
        result.good4GTime_ = this.good4GTime_;
        if ((i & 0x200000) == 2097152)
          k |= 2097152;
        result.extra22_ = this.extra22_;
        if ((i & 0x400000) == 4194304)
          k |= 4194304;
        result.extra23_ = this.extra23_;
        if ((i & 0x800000) == 8388608)
          k |= 8388608;
        result.extra24_ = this.extra24_;
        if ((i & 0x1000000) == 16777216)
          k |= 16777216;
        result.totalUpTraffic_ = this.totalUpTraffic_;
        if ((i & 0x2000000) == 33554432)
          k |= 33554432;
        result.totalDownTraffic_ = this.totalDownTraffic_;
        if ((i & 0x4000000) == 67108864)
          k |= 67108864;
        result.wifiUpTraffic_ = this.wifiUpTraffic_;
        if ((i & 0x8000000) == 134217728)
          k |= 134217728;
        result.wifiDownTraffic_ = this.wifiDownTraffic_;
        if ((i & 0x10000000) == 268435456)
          k |= 268435456;
        result.mobileUpTraffic_ = this.mobileUpTraffic_;
        if ((i & 0x20000000) == 536870912)
          k |= 536870912;
        result.mobileDownTraffic_ = this.mobileDownTraffic_;
        if ((i & 0x40000000) == 1073741824)
          k |= 1073741824;
        result.mobileUpTraffic2G_ = this.mobileUpTraffic2G_;
        if ((i & 0x80000000) == -2147483648)
          k |= -2147483648;
        result.mobileDownTraffic2G_ = this.mobileDownTraffic2G_;
        // m collects presenceBits2 bits 1 through 4096, that is fields 33 to 45.
        int m = 0;
        if ((j & 0x1) == 1)
          m |= 1;
        result.mobileUpTraffic3G_ = this.mobileUpTraffic3G_;
        if ((j & 0x2) == 2)
          m |= 2;
        result.mobileDownTraffic3G_ = this.mobileDownTraffic3G_;
        if ((j & 0x4) == 4)
          m |= 4;
        result.mobileUpTraffic4G_ = this.mobileUpTraffic4G_;
        if ((j & 0x8) == 8)
          m |= 8;
        result.mobileDownTraffic4G_ = this.mobileDownTraffic4G_;
        if ((j & 0x10) == 16)
          m |= 16;
        result.operaTime_ = this.operaTime_;
        if ((j & 0x20) == 32)
          m |= 32;
        result.speed_ = this.speed_;
        if ((j & 0x40) == 64)
          m |= 64;
        result.wifiBssid_ = this.wifiBssid_;
        if ((j & 0x80) == 128)
          m |= 128;
        result.extra40_ = this.extra40_;
        if ((j & 0x100) == 256)
          m |= 256;
        result.extra41_ = this.extra41_;
        if ((j & 0x200) == 512)
          m |= 512;
        result.userId_ = this.userId_;
        if ((j & 0x400) == 1024)
          m |= 1024;
        result.ethernetUpTraffic_ = this.ethernetUpTraffic_;
        if ((j & 0x800) == 2048)
          m |= 2048;
        result.ethernetDownTraffic_ = this.ethernetDownTraffic_;
        if ((j & 0x1000) == 4096)
          m |= 4096;
        result.pageMark_ = this.pageMark_;
        // When the builder owns its list, the list is wrapped as unmodifiable and ownership is
        // dropped. The message and the builder then share one read-only list, and the next builder
        // change goes through ensureStrengthListIsMutable and copies it.
        if ((this.presenceBits2 & 0x2000) == 8192)
        {
          this.strengthList_ = Collections.unmodifiableList(this.strengthList_);
          this.presenceBits2 &= -8193;
        }
        result.strengthList_ = this.strengthList_;
        // The masks are assigned after all values are copied, and xR() runs last, after the
        // message is complete.
        result.presenceBits = k;
        result.presenceBits2 = m;
        xR();
        return result;
      }

      /**
       * Cast of the copy made by super.ea().
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder cloneBuilder()
      {
        return (NetworkStatsProto.NetworkStats.NetworkStatsBuilder)super.ea();
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setFieldInternal(ag.f field, Object value)
      {
        return (NetworkStatsProto.NetworkStats.NetworkStatsBuilder)super.d(field, value);
      }

      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder setRepeatedFieldInternal(ag.f field, Object value)
      {
        return (NetworkStatsProto.NetworkStats.NetworkStatsBuilder)super.c(field, value);
      }

      /**
       * A NetworkStats goes through the typed mergeFrom. Any other message goes to super.b, and
       * this builder is returned in both cases.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder mergeFromMessage(com.google.b.c_2 other)
      {
        if ((other instanceof NetworkStatsProto.NetworkStats))
          return mergeFrom((NetworkStatsProto.NetworkStats)other);
        super.b(other);
        return this;
      }

      /**
       * Merges field by field: only fields present in other overwrite this builder's values, and
       * the default instance is skipped entirely. Numeric fields go through their setters, so each
       * sets its bit and fires onChanged().
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder mergeFrom(NetworkStatsProto.NetworkStats other)
      {
        if (other == NetworkStatsProto.NetworkStats.getDefaultInstance())
          return this;
        if (other.hasNetworkType())
          setNetworkType(other.getNetworkType());
        if (other.hasSignalType())
          setSignalType(other.getSignalType());
        if (other.hasStrength())
          setStrength(other.getStrength());
        if (other.hasOffType())
          setOffType(other.getOffType());
        if (other.hasExtra5())
          setExtra5(other.getExtra5());
        if (other.hasExtra6())
          setExtra6(other.getExtra6());
        if (other.hasExtra7())
          setExtra7(other.getExtra7());
        if (other.hasExtra8())
          setExtra8(other.getExtra8());
        if (other.hasExtra9())
          setExtra9(other.getExtra9());
        if (other.hasLteSinr())
          setLteSinr(other.getLteSinr());
        if (other.hasExtra11())
          setExtra11(other.getExtra11());
        if (other.hasExtra12())
          setExtra12(other.getExtra12());
        if (other.hasExtra13())
          setExtra13(other.getExtra13());
        if (other.hasExtra14())
          setExtra14(other.getExtra14());
        if (other.hasExtra15())
          setExtra15(other.getExtra15());
        if (other.hasWifiLinkSpeed())
          setWifiLinkSpeed(other.getWifiLinkSpeed());
        if (other.hasWifiRssi())
          setWifiRssi(other.getWifiRssi());
        if (other.hasWifiNetworkId())
          setWifiNetworkId(other.getWifiNetworkId());
        if (other.hasWifiFrequency())
          setWifiFrequency(other.getWifiFrequency());
        if (other.hasConnectTime())
          setConnectTime(other.getConnectTime());
        if (other.hasGood4GTime())
          setGood4GTime(other.getGood4GTime());
        if (other.hasExtra22())
          setExtra22(other.getExtra22());
        if (other.hasExtra23())
          setExtra23(other.getExtra23());
        if (other.hasExtra24())
          setExtra24(other.getExtra24());
        if (other.hasTotalUpTraffic())
          setTotalUpTraffic(other.getTotalUpTraffic());
        if (other.hasTotalDownTraffic())
          setTotalDownTraffic(other.getTotalDownTraffic());
        if (other.hasWifiUpTraffic())
          setWifiUpTraffic(other.getWifiUpTraffic());
        if (other.hasWifiDownTraffic())
          setWifiDownTraffic(other.getWifiDownTraffic());
        if (other.hasMobileUpTraffic())
          setMobileUpTraffic(other.getMobileUpTraffic());
        if (other.hasMobileDownTraffic())
          setMobileDownTraffic(other.getMobileDownTraffic());
        if (other.hasMobileUpTraffic2G())
          setMobileUpTraffic2G(other.getMobileUpTraffic2G());
        if (other.hasMobileDownTraffic2G())
          setMobileDownTraffic2G(other.getMobileDownTraffic2G());
        if (other.hasMobileUpTraffic3G())
          setMobileUpTraffic3G(other.getMobileUpTraffic3G());
        if (other.hasMobileDownTraffic3G())
          setMobileDownTraffic3G(other.getMobileDownTraffic3G());
        if (other.hasMobileUpTraffic4G())
          setMobileUpTraffic4G(other.getMobileUpTraffic4G());
        if (other.hasMobileDownTraffic4G())
          setMobileDownTraffic4G(other.getMobileDownTraffic4G());
        if (other.hasOperaTime())
          setOperaTime(other.getOperaTime());
        if (other.hasSpeed())
          setSpeed(other.getSpeed());
        // Text fields copy other's raw Object, which may still be an ac, instead of calling the
        // getter, so no String conversion is forced during the merge.
        if (other.hasWifiBssid())
        {
          this.presenceBits2 |= 64;
          this.wifiBssid_ = other.wifiBssid_;
          onChanged();
        }
        if (other.hasExtra40())
        {
          this.presenceBits2 |= 128;
          this.extra40_ = other.extra40_;
          onChanged();
        }
        if (other.hasExtra41())
        {
          this.presenceBits2 |= 256;
          this.extra41_ = other.extra41_;
          onChanged();
        }
        if (other.hasUserId())
        {
          this.presenceBits2 |= 512;
          this.userId_ = other.userId_;
          onChanged();
        }
        if (other.hasEthernetUpTraffic())
          setEthernetUpTraffic(other.getEthernetUpTraffic());
        if (other.hasEthernetDownTraffic())
          setEthernetDownTraffic(other.getEthernetDownTraffic());
        if (other.hasPageMark())
        {
          this.presenceBits2 |= 4096;
          this.pageMark_ = other.pageMark_;
          onChanged();
        }
        // An empty source list changes nothing. When this builder's list is empty, it borrows
        // other's list and clears ownership, so a later edit copies it first. Otherwise the
        // builder makes its list its own and appends other's elements after its own.
        if (!other.strengthList_.isEmpty())
        {
          if (this.strengthList_.isEmpty())
          {
            this.strengthList_ = other.strengthList_;
            this.presenceBits2 &= -8193;
          }
          else
          {
            ensureStrengthListIsMutable();
            this.strengthList_.addAll(other.strengthList_);
          }
          onChanged();
        }
        // Merges other's xC, then calls onChanged() once more even when no field changed.
        mergeUnknownFieldsInternal(other.xC);
        onChanged();
        return this;
      }

      /**
       * Parses through PARSER and merges the result in the finally block. On an ar failure, the
       * object from e.ago() is cast to NetworkStats and merged before the exception from e.agp()
       * propagates, so values read before the failure still reach the builder.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder mergeFromStream(ad input, am extensionRegistry)
        throws IOException
      {
        NetworkStatsProto.NetworkStats parsed = null;
        try
        {
          parsed = NetworkStatsProto.NetworkStats.PARSER.b(input, extensionRegistry);
        }
        catch (ar e)
        {
          parsed = (NetworkStatsProto.NetworkStats)e.ago();
          throw e.agp();
        }
        finally
        {
          if (parsed != null)
            mergeFrom(parsed);
        }
        return this;
      }

      /**
       * Setters for fields 1 to 14 follow the same pattern: bit 1 << (n-1), store the value, call
       * onChanged(), return this.
       */
      public NetworkStatsBuilder setNetworkType(int value)
      {
        this.presenceBits |= 1;
        this.networkType_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setSignalType(int value)
      {
        this.presenceBits |= 2;
        this.signalType_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setStrength(int value)
      {
        this.presenceBits |= 4;
        this.strength_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setOffType(int value)
      {
        this.presenceBits |= 8;
        this.offType_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra5(int value)
      {
        this.presenceBits |= 16;
        this.extra5_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra6(int value)
      {
        this.presenceBits |= 32;
        this.extra6_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra7(int value)
      {
        this.presenceBits |= 64;
        this.extra7_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra8(int value)
      {
        this.presenceBits |= 128;
        this.extra8_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra9(int value)
      {
        this.presenceBits |= 256;
        this.extra9_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setLteSinr(int value)
      {
        this.presenceBits |= 512;
        this.lteSinr_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra11(int value)
      {
        this.presenceBits |= 1024;
        this.extra11_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra12(int value)
      {
        this.presenceBits |= 2048;
        this.extra12_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra13(int value)
      {
        this.presenceBits |= 4096;
        this.extra13_ = value;
        onChanged();
        return this;
      }

      public NetworkStatsBuilder setExtra14(int value)
      {
        this.presenceBits |= 8192;
        this.extra14_ = value;
        onChanged();
        return this;
      }

      /**
       * Always true, because no field here is required.
       */
      @Override
      public final boolean isInitialized()
      {
        return true;
      }

      /**
       * Calls super.dZ() first, then resets each field to its constructor default and clears its
       * bit. Each mask is the complement of the field's bit; for example, -2 clears bit 1 and
       * -8193 clears 0x2000.
       */
      public NetworkStatsProto.NetworkStats.NetworkStatsBuilder clearFields()
      {
        super.dZ();
        this.networkType_ = -1;
        this.presenceBits &= -2;
        this.signalType_ = -1;
        this.presenceBits &= -3;
        this.strength_ = -1;
        this.presenceBits &= -5;
        this.offType_ = -1;
        this.presenceBits &= -9;
        this.extra5_ = -1;
        this.presenceBits &= -17;
        this.extra6_ = -1;
        this.presenceBits &= -33;
        this.extra7_ = -1;
        this.presenceBits &= -65;
        this.extra8_ = -1;
        this.presenceBits &= -129;
        this.extra9_ = -1;
        this.presenceBits &= -257;
        this.lteSinr_ = -1;
        this.presenceBits &= -513;
        this.extra11_ = -1;
        this.presenceBits &= -1025;
        this.extra12_ = -1;
        this.presenceBits &= -2049;
        this.extra13_ = -1;
        this.presenceBits &= -4097;
        this.extra14_ = -1;
        this.presenceBits &= -8193;
        this.extra15_ = -1;
        this.presenceBits &= -16385;
        this.wifiLinkSpeed_ = -1;
        this.presenceBits &= -32769;
        this.wifiRssi_ = -1;
        this.presenceBits &= -65537;
        this.wifiNetworkId_ = -1;
        this.presenceBits &= -131073;
        this.wifiFrequency_ = -1;
        this.presenceBits &= -262145;
        this.connectTime_ = -1L;
        this.presenceBits &= -524289;
        this.good4GTime_ = -1L;
        this.presenceBits &= -1048577;
        this.extra22_ = -1L;
        this.presenceBits &= -2097153;
        this.extra23_ = -1L;
        this.presenceBits &= -4194305;
        this.extra24_ = -1L;
        this.presenceBits &= -8388609;
        this.totalUpTraffic_ = -1L;
        this.presenceBits &= -16777217;
        this.totalDownTraffic_ = -1L;
        this.presenceBits &= -33554433;
        this.wifiUpTraffic_ = -1L;
        this.presenceBits &= -67108865;
        this.wifiDownTraffic_ = -1L;
        this.presenceBits &= -134217729;
        this.mobileUpTraffic_ = -1L;
        this.presenceBits &= -268435457;
        this.mobileDownTraffic_ = -1L;
        this.presenceBits &= -536870913;
        this.mobileUpTraffic2G_ = -1L;
        this.presenceBits &= -1073741825;
        this.mobileDownTraffic2G_ = -1L;
        // 2147483647 is every bit but the sign bit, so this clears field 32's presence.
        this.presenceBits &= 2147483647;
        this.mobileUpTraffic3G_ = -1L;
        this.presenceBits2 &= -2;
        this.mobileDownTraffic3G_ = -1L;
        this.presenceBits2 &= -3;
        this.mobileUpTraffic4G_ = -1L;
        this.presenceBits2 &= -5;
        this.mobileDownTraffic4G_ = -1L;
        this.presenceBits2 &= -9;
        this.operaTime_ = -1L;
        this.presenceBits2 &= -17;
        this.speed_ = -1.0D;
        this.presenceBits2 &= -33;
        this.wifiBssid_ = "-";
        this.presenceBits2 &= -65;
        this.extra40_ = "-";
        this.presenceBits2 &= -129;
        this.extra41_ = "-";
        this.presenceBits2 &= -257;
        this.userId_ = "-";
        this.presenceBits2 &= -513;
        this.ethernetUpTraffic_ = -1L;
        this.presenceBits2 &= -1025;
        this.ethernetDownTraffic_ = -1L;
        this.presenceBits2 &= -2049;
        this.pageMark_ = "-";
        this.presenceBits2 &= -4097;
        // Resets to the shared empty list and clears ownership, so the next add allocates a fresh
        // ArrayList.
        this.strengthList_ = Collections.emptyList();
        this.presenceBits2 &= -8193;
        return this;
      }

      /**
       * b(message) and c(message) both route to mergeFromMessage.
       */
      @Override
      public com.google.b.a_2.a_3 b(com.google.b.c_2 other)
      {
        return mergeFromMessage(other);
      }

      /**
       * c(field, value) and e(field, value) go to setRepeatedFieldInternal, while d(field, value)
       * and f(field, value) go to setFieldInternal.
       */
      @Override
      public ap.a_2 c(ag.f field, Object value)
      {
        return setRepeatedFieldInternal(field, value);
      }

      /**
       * c(t) and e(t) merge into xC's builder value through mergeUnknownFieldsInternal, while d(t)
       * and f(t) go through setUnknownFieldsInternal.
       */
      @Override
      public ap.a_2 c(t unknownFields)
      {
        return mergeUnknownFieldsInternal(unknownFields);
      }

      @Override
      public com.google.b.c_2.a_2 c(com.google.b.c_2 other)
      {
        return mergeFromMessage(other);
      }

      /**
       * clone, ea, eb and ef all return cloneBuilder().
       */
      @Override
      public Object clone() throws CloneNotSupportedException
      {
        return cloneBuilder();
      }

      /**
       * d, e and f with a stream and registry all go to mergeFromStream, so each of them merges
       * what it reads into this builder.
       */
      @Override
      public com.google.b.a_2.a_3 d(ad input, am extensionRegistry)
        throws IOException
      {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      public ap.a_2 d(ag.f field, Object value)
      {
        return setFieldInternal(field, value);
      }

      @Override
      public ap.a_2 d(t unknownFields)
      {
        return setUnknownFieldsInternal(unknownFields);
      }

      @Override
      public com.google.b.d dQ()
      {
        return getDefaultInstanceForType();
      }

      @Override
      public com.google.b.c_2 dR()
      {
        return getDefaultInstanceForType();
      }

      /**
       * dZ resets the builder through clearFields().
       */
      @Override
      public ap.a_2 dZ()
      {
        return clearFields();
      }

      @Override
      public com.google.b.a_2.a_3 e(t unknownFields)
      {
        return mergeUnknownFieldsInternal(unknownFields);
      }

      @Override
      public com.google.b.c_2.a_2 e(ag.f field, Object value)
      {
        return setRepeatedFieldInternal(field, value);
      }

      @Override
      public com.google.b.d.a_2 e(ad input, am extensionRegistry)
        throws IOException
      {
        return mergeFromStream(input, extensionRegistry);
      }

      @Override
      public ap.a_2 ea()
      {
        return cloneBuilder();
      }

      @Override
      public com.google.b.a_2.a_3 eb()
      {
        return cloneBuilder();
      }

      /**
       * ec builds without the check (buildPartial), while ed and ee go through buildChecked.
       */
      @Override
      public com.google.b.c_2 ec()
      {
        return buildPartial();
      }

      @Override
      public com.google.b.c_2 ed()
      {
        return buildChecked();
      }

      @Override
      public com.google.b.d ee()
      {
        return buildChecked();
      }

      @Override
      public y.a_2 ef()
      {
        return cloneBuilder();
      }

      @Override
      public com.google.b.c_2.a_2 f(ag.f field, Object value)
      {
        return setFieldInternal(field, value);
      }

      @Override
      public com.google.b.c_2.a_2 f(t unknownFields)
      {
        return setUnknownFieldsInternal(unknownFields);
      }

      @Override
      public y.a_2 f(ad input, am extensionRegistry)
        throws IOException
      {
        return mergeFromStream(input, extensionRegistry);
      }
    }
  }

  /**
   * Shared type implemented by both NetworkStats and NetworkStatsBuilder. It declares no members
   * of its own beyond what it takes from com.google.b.f.
   */
  public static abstract interface NetworkStatsOrBuilder
    extends com.google.b.f
  {
  }
}
