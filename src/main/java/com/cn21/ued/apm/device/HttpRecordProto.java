/*
 * Holds one HTTP request record (body lengths, timing values, URL, method, headers, error, content
 * type, status, extra text, network type, user id) as an immutable message with a mutable Builder,
 * and reads and writes it in the protobuf wire format. The static block builds the file descriptor
 * and the field accessor table that HttpRecord and Builder both hand to the library. Parsing goes
 * through PARSER into the private stream constructor, which fills fields tag by tag. Building goes
 * through Builder setters and mergeFrom into buildPartial, which copies values and presence bits
 * into a new record. In both classes bitField0_ holds one presence bit per field, and every has*,
 * write, size, equals and hashCode decision reads it, while unset fields read as -1 for numbers
 * and "-" for strings.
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
 * Outer holder for the static descriptor state; HttpRecord and its Builder read fileDescriptor and
 * fieldAccessorTable from here, so Java class initialization runs the static block before either
 * class can use them.
 */
public final class HttpRecordProto {
  /**
   * Assigned only inside the assigner callback in the static block, not by a direct assignment, so
   * it stays null until that callback runs.
   */
  private static ag.g descriptor;
  private static final ag.a_2
    fileDescriptor;
  /**
   * Shared by HttpRecord.cC and Builder.cC; the names must stay in field-number order, e.g. index
   * 5 "Url" belongs to field 6.
   */
  private static final ap.f
    fieldAccessorTable;
  static {
    // Descriptor data kept as string text and handed unchanged to ag.g.a; editing this text
    // changes the schema that the accessor table is built against.
    String[] descriptorData = {"",
        ".cn21.ued.apm.pbmodel.dataB\nHttpRecord"};
    // Callback that captures the root descriptor into the static field; it returns null and passes
    // back nothing else.
    ag.g.a_2 assigner =
        new ag.g.a_2() {
          @Override
          public ak b(
              ag.g root) {
            descriptor = root;
            return null;
          }
        };
    // The empty array passes no other descriptor as a dependency.
    ag.g.a(descriptorData,
        new ag.g[] {
        }, assigner);
    // Reads descriptor through getDescriptor(), so it relies on the assigner having stored it
    // during the preceding call; element 0 of the returned list is the descriptor that both
    // HttpRecord and Builder report.
    fileDescriptor = (ag.a_2) getDescriptor().afK().get(0);
    // One accessor name per field number 1..14.
    fieldAccessorTable = new ap.f(fileDescriptor,
        new String[] { "HttpBodyLength", "ResponseBodyLength", "OperaTime", "TimeOutInterval", "TotalTime", "Url", "HttpMethod", "ResponseHeader", "Error", "ContentType", "StatusCode", "Extra", "NetType", "UserID", });
  }
  public static ag.g getDescriptor() {
    return descriptor;
  }
  /**
   * Shared type of HttpRecord and Builder; it declares no members of its own.
   */
  public interface HttpRecordOrBuilder extends
      com.google.b.f {
  }
  
  public static final class HttpRecord extends
      ap implements HttpRecordOrBuilder {
  /**
   * Called only from buildPartial; the instance fields keep Java's zero and null until
   * buildPartial copies the builder's values in.
   */
  private HttpRecord(ap.a_2<?> builder) {
    super(builder);
  }
  /**
   * Sets the sentinel defaults -1 and "-" without touching bitField0_, so every has* method still
   * returns false; used for DEFAULT_INSTANCE and as the first step of parsing.
   */
  private HttpRecord() {
    httpBodyLength_ = -1;
    responseBodyLength_ = -1;
    operaTime_ = -1L;
    timeOutInterval_ = -1D;
    totalTime_ = -1D;
    url_ = "-";
    httpMethod_ = "-";
    responseHeader_ = "-";
    error_ = "-";
    contentType_ = "-";
    statusCode_ = "-";
    extra_ = "-";
    netType_ = "-";
    userID_ = "-";
  }

  // The library's untyped entry points delegate to the typed methods below.
  @Override
  protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
    return newBuilderWithParent(parent);
  }

  @Override
  public com.google.b.c_2.a_2 dN() {
    return toBuilderInternal();
  }

  @Override
  public com.google.b.c_2.a_2 dO() {
    return newBuilderForType();
  }

  @Override
  public com.google.b.d.a_2 dP() {
    return toBuilderInternal();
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
   * Returns the unknown fields kept in xC, which the parsing constructor fills and which the
   * write, size, equals and hashCode paths all include.
   */
  @Override
  public final t cA() {
    return xC;
  }
  /**
   * Starts from the sentinel defaults via this(), then reads tags until tag 0 or until a(...)
   * rejects a tag; unrecognised tags are offered to a(...) together with unknownFields. A field
   * seen twice keeps its last value, because each case simply overwrites it.
   */
  private HttpRecord(
      ad input,
      am extensionRegistry)
      throws ar {
    this();
    t.a_2 unknownFields =
        t.Vl();
    try {
    boolean done = false;
    while (!done) {
      int tag = input.Wj();
      switch (tag) {
        case 0:
          done = true;
          break;
        // The default label sits first, but Java matches cases by value, so known tags still reach
        // their own case below.
        default: {
          if (!a(input, unknownFields,
                                     extensionRegistry, tag)) {
            done = true;
          }
          break;
        }
        // Tags follow the wire format, tag = field number << 3 | wire type: 8 is field 1 with type
        // 0 (varint), 16 is field 2 and 24 is field 3. Each case sets the presence bit for its
        // field before or after storing the value.
        case 8: {
          bitField0_ |= 0x00000001;
          httpBodyLength_ = input.Wm();
          break;
        }
        case 16: {
          bitField0_ |= 0x00000002;
          responseBodyLength_ = input.Wm();
          break;
        }
        case 24: {
          bitField0_ |= 0x00000004;
          operaTime_ = input.Wl();
          break;
        }
        // 33 = 4 << 3 | 1, field 4 with wire type 1, the fixed 64-bit layout a double uses; 41 is
        // field 5 read the same way.
        case 33: {
          bitField0_ |= 0x00000008;
          timeOutInterval_ = input.readDouble();
          break;
        }
        case 41: {
          bitField0_ |= 0x00000010;
          totalTime_ = input.readDouble();
          break;
        }
        // 50 = 6 << 3 | 2, a length-delimited field; the value is stored in the ac form it was
        // read in, and getUrl produces the String only when first called.
        case 50: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000020;
          url_ = bs;
          break;
        }
        // Tags 58 to 114 rise by 8, one per field 7 through 14, all length-delimited like 50.
        case 58: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000040;
          httpMethod_ = bs;
          break;
        }
        case 66: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000080;
          responseHeader_ = bs;
          break;
        }
        case 74: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000100;
          error_ = bs;
          break;
        }
        case 82: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000200;
          contentType_ = bs;
          break;
        }
        case 90: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000400;
          statusCode_ = bs;
          break;
        }
        case 98: {
          ac bs = input.Wr();
          bitField0_ |= 0x00000800;
          extra_ = bs;
          break;
        }
        case 106: {
          ac bs = input.Wr();
          bitField0_ |= 0x00001000;
          netType_ = bs;
          break;
        }
        case 114: {
          ac bs = input.Wr();
          bitField0_ |= 0x00002000;
          userID_ = bs;
          break;
        }
      }
    }
    } catch (ar e) {
      // Parse errors are rethrown with this partly filled record passed to g, and an IOException
      // is wrapped in ar the same way, so mergeFromStream can take back what was read before the
      // failure.
      throw e.g(this);
    } catch (java.io.IOException e) {
      throw new ar(
          e).g(this);
    } finally {
      // Runs on success and on failure, so unknown fields gathered before an error are still
      // attached to the record before xQ() is called.
      this.xC = unknownFields.Vt();
      xQ();
    }
  }
  public static final ag.a_2
      getDescriptorStatic() {
    return HttpRecordProto.fileDescriptor;
  }
  
  /**
   * HttpRecord and Builder pass the same class pair to the shared table, so this pair and the
   * names list in HttpRecordProto must stay in step.
   */
  @Override
  protected ap.f cC() {
    return HttpRecordProto.fieldAccessorTable
        .j(HttpRecord.class, Builder.class);
  }
  
  /**
   * One presence bit per field, bit n-1 for field n: 0x00000020 is bit 5 for field 6 (url) and
   * 0x00002000 is bit 13 for field 14 (userID). Set by parsing or by buildPartial, and read by
   * every has* method.
   */
  private int bitField0_;
  /**
   * has* checks only the bit, while get* returns the stored value either way, so an unset field
   * still reads as -1.
   */
  private int httpBodyLength_;  public boolean hasHttpBodyLength() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }  public int getHttpBodyLength() {
    return httpBodyLength_;
  }
  private int responseBodyLength_;  public boolean hasResponseBodyLength() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }  public int getResponseBodyLength() {
    return responseBodyLength_;
  }
  private long operaTime_;  public boolean hasOperaTime() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }  public long getOperaTime() {
    return operaTime_;
  }
  private double timeOutInterval_;  public boolean hasTimeOutInterval() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }  public double getTimeOutInterval() {
    return timeOutInterval_;
  }
  private double totalTime_;  public boolean hasTotalTime() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }  public double getTotalTime() {
    return totalTime_;
  }
  /**
   * Holds either a String or the ac value stored by parsing or merging; it is volatile so a String
   * cached by one thread's getter is seen by other threads.
   */
  private volatile Object url_;  public boolean hasUrl() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }  public String getUrl() {
    // Copies the field once so the type test and the cast act on the same object even if another
    // thread replaces the field meanwhile. The String from Wb() is written back only when Wc() is
    // true; otherwise each later call runs Wb() again.
    Object ref = url_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        url_ = s;
      }
      return s;
    }
  }
  /**
   * Uses the same String-or-ac storage and caching as url_; every string field below, through
   * userID_, follows this pattern.
   */
  private volatile Object httpMethod_;  public boolean hasHttpMethod() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }  public String getHttpMethod() {
    Object ref = httpMethod_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        httpMethod_ = s;
      }
      return s;
    }
  }
  private volatile Object responseHeader_;  public boolean hasResponseHeader() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }  public String getResponseHeader() {
    Object ref = responseHeader_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        responseHeader_ = s;
      }
      return s;
    }
  }
  private volatile Object error_;  public boolean hasError() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }  public String getError() {
    Object ref = error_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        error_ = s;
      }
      return s;
    }
  }
  private volatile Object contentType_;  public boolean hasContentType() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
  }  public String getContentType() {
    Object ref = contentType_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        contentType_ = s;
      }
      return s;
    }
  }
  private volatile Object statusCode_;  public boolean hasStatusCode() {
    return ((bitField0_ & 0x00000400) == 0x00000400);
  }  public String getStatusCode() {
    Object ref = statusCode_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        statusCode_ = s;
      }
      return s;
    }
  }
  private volatile Object extra_;  public boolean hasExtra() {
    return ((bitField0_ & 0x00000800) == 0x00000800);
  }  public String getExtra() {
    Object ref = extra_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        extra_ = s;
      }
      return s;
    }
  }
  private volatile Object netType_;  public boolean hasNetType() {
    return ((bitField0_ & 0x00001000) == 0x00001000);
  }  public String getNetType() {
    Object ref = netType_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        netType_ = s;
      }
      return s;
    }
  }
  private volatile Object userID_;  public boolean hasUserID() {
    return ((bitField0_ & 0x00002000) == 0x00002000);
  }  public String getUserID() {
    Object ref = userID_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ac bs =
          (ac) ref;
      String s = bs.Wb();
      if (bs.Wc()) {
        userID_ = s;
      }
      return s;
    }
  }
  
  /**
   * -1 means not yet checked and 1 means checked; nothing in this class assigns 0, so
   * isInitialized always returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }
  
  /**
   * Writes only fields whose presence bit is set, in rising field order 1 to 14, then the unknown
   * fields from xC last; a field left at -1 or "-" without its bit is not written at all.
   */
  @Override
  public void a(ae output)
                      throws java.io.IOException {
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.T(1, httpBodyLength_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.T(2, responseBodyLength_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.a(3, operaTime_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.a(4, timeOutInterval_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.a(5, totalTime_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      // String fields go to ap.a as the raw Object, so the String or ac form is passed exactly as
      // stored.
      ap.a(output, 6, url_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      ap.a(output, 7, httpMethod_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      ap.a(output, 8, responseHeader_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      ap.a(output, 9, error_);
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      ap.a(output, 10, contentType_);
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      ap.a(output, 11, statusCode_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      ap.a(output, 12, extra_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      ap.a(output, 13, netType_);
    }
    if (((bitField0_ & 0x00002000) == 0x00002000)) {
      ap.a(output, 14, userID_);
    }
    xC.a(output);
  }
  
  /**
   * Size is cached in re, where -1 means not yet computed. Each condition mirrors the write method
   * field by field, so the two must be changed together to keep the computed size in step with
   * what is written.
   */
  @Override
  public int dG() {
    int size = re;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += ae
        .W(1, httpBodyLength_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += ae
        .W(2, responseBodyLength_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += ae
        .g(3, operaTime_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += ae
        .b(4, timeOutInterval_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += ae
        .b(5, totalTime_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += ap.a(6, url_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      size += ap.a(7, httpMethod_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      size += ap.a(8, responseHeader_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      size += ap.a(9, error_);
    }
    if (((bitField0_ & 0x00000200) == 0x00000200)) {
      size += ap.a(10, contentType_);
    }
    if (((bitField0_ & 0x00000400) == 0x00000400)) {
      size += ap.a(11, statusCode_);
    }
    if (((bitField0_ & 0x00000800) == 0x00000800)) {
      size += ap.a(12, extra_);
    }
    if (((bitField0_ & 0x00001000) == 0x00001000)) {
      size += ap.a(13, netType_);
    }
    if (((bitField0_ & 0x00002000) == 0x00002000)) {
      size += ap.a(14, userID_);
    }
    size += xC.dG();
    // The total is stored after the first computation, and later calls return it without looking
    // at the fields again.
    re = size;
    return size;
  }
  
  /**
   * Two records are equal when each field has the same presence and, if present, the same value,
   * and their unknown fields are equal; an object that is not an HttpRecord is passed to
   * super.equals.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof HttpRecord)) {
      return super.equals(obj);
    }
    HttpRecord other = (HttpRecord) obj;

    boolean result = true;
    result = result && (hasHttpBodyLength() == other.hasHttpBodyLength());
    if (hasHttpBodyLength()) {
      result = result && (getHttpBodyLength()
          == other.getHttpBodyLength());
    }
    result = result && (hasResponseBodyLength() == other.hasResponseBodyLength());
    if (hasResponseBodyLength()) {
      result = result && (getResponseBodyLength()
          == other.getResponseBodyLength());
    }
    result = result && (hasOperaTime() == other.hasOperaTime());
    if (hasOperaTime()) {
      result = result && (getOperaTime()
          == other.getOperaTime());
    }
    result = result && (hasTimeOutInterval() == other.hasTimeOutInterval());
    if (hasTimeOutInterval()) {
      // doubleToLongBits compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ, which
      // matches how hashCode mixes the same bits.
      result = result && (
          Double.doubleToLongBits(getTimeOutInterval())
          == Double.doubleToLongBits(
              other.getTimeOutInterval()));
    }
    result = result && (hasTotalTime() == other.hasTotalTime());
    if (hasTotalTime()) {
      result = result && (
          Double.doubleToLongBits(getTotalTime())
          == Double.doubleToLongBits(
              other.getTotalTime()));
    }
    result = result && (hasUrl() == other.hasUrl());
    if (hasUrl()) {
      result = result && getUrl()
          .equals(other.getUrl());
    }
    result = result && (hasHttpMethod() == other.hasHttpMethod());
    if (hasHttpMethod()) {
      result = result && getHttpMethod()
          .equals(other.getHttpMethod());
    }
    result = result && (hasResponseHeader() == other.hasResponseHeader());
    if (hasResponseHeader()) {
      result = result && getResponseHeader()
          .equals(other.getResponseHeader());
    }
    result = result && (hasError() == other.hasError());
    if (hasError()) {
      result = result && getError()
          .equals(other.getError());
    }
    result = result && (hasContentType() == other.hasContentType());
    if (hasContentType()) {
      result = result && getContentType()
          .equals(other.getContentType());
    }
    result = result && (hasStatusCode() == other.hasStatusCode());
    if (hasStatusCode()) {
      result = result && getStatusCode()
          .equals(other.getStatusCode());
    }
    result = result && (hasExtra() == other.hasExtra());
    if (hasExtra()) {
      result = result && getExtra()
          .equals(other.getExtra());
    }
    result = result && (hasNetType() == other.hasNetType());
    if (hasNetType()) {
      result = result && getNetType()
          .equals(other.getNetType());
    }
    result = result && (hasUserID() == other.hasUserID());
    if (hasUserID()) {
      result = result && getUserID()
          .equals(other.getUserID());
    }
    result = result && xC.equals(other.xC);
    return result;
  }
  
  /**
   * Cached in rf, where 0 means not yet computed, so a hash that happens to equal 0 is recomputed
   * on every call.
   */
  @Override
  public int hashCode() {
    if (rf != 0) {
      return rf;
    }
    // Each present field mixes in its number and then its value: with hash h and httpBodyLength 5
    // set, h becomes 37*h+1, then 53*(37*h+1)+5. Mixing in the number separates records that
    // differ only in which field holds a value.
    int hash = 41;
    hash = (19 * hash) + getDescriptorStatic().hashCode();
    if (hasHttpBodyLength()) {
      hash = (37 * hash) + 1;
      hash = (53 * hash) + getHttpBodyLength();
    }
    if (hasResponseBodyLength()) {
      hash = (37 * hash) + 2;
      hash = (53 * hash) + getResponseBodyLength();
    }
    if (hasOperaTime()) {
      hash = (37 * hash) + 3;
      hash = (53 * hash) + aq.eh(
          getOperaTime());
    }
    if (hasTimeOutInterval()) {
      hash = (37 * hash) + 4;
      hash = (53 * hash) + aq.eh(
          Double.doubleToLongBits(getTimeOutInterval()));
    }
    if (hasTotalTime()) {
      hash = (37 * hash) + 5;
      hash = (53 * hash) + aq.eh(
          Double.doubleToLongBits(getTotalTime()));
    }
    if (hasUrl()) {
      hash = (37 * hash) + 6;
      hash = (53 * hash) + getUrl().hashCode();
    }
    if (hasHttpMethod()) {
      hash = (37 * hash) + 7;
      hash = (53 * hash) + getHttpMethod().hashCode();
    }
    if (hasResponseHeader()) {
      hash = (37 * hash) + 8;
      hash = (53 * hash) + getResponseHeader().hashCode();
    }
    if (hasError()) {
      hash = (37 * hash) + 9;
      hash = (53 * hash) + getError().hashCode();
    }
    if (hasContentType()) {
      hash = (37 * hash) + 10;
      hash = (53 * hash) + getContentType().hashCode();
    }
    if (hasStatusCode()) {
      hash = (37 * hash) + 11;
      hash = (53 * hash) + getStatusCode().hashCode();
    }
    if (hasExtra()) {
      hash = (37 * hash) + 12;
      hash = (53 * hash) + getExtra().hashCode();
    }
    if (hasNetType()) {
      hash = (37 * hash) + 13;
      hash = (53 * hash) + getNetType().hashCode();
    }
    if (hasUserID()) {
      hash = (37 * hash) + 14;
      hash = (53 * hash) + getUserID().hashCode();
    }
    hash = (29 * hash) + xC.hashCode();
    rf = hash;
    return hash;
  }
  
  public static HttpRecord getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Built in a static block from the sentinel constructor, so it has all defaults and no presence
   * bits; mergeFrom and toBuilderInternal compare against it by identity.
   */
  private static final HttpRecord DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new HttpRecord();
  }

  
  /**
   * Parsing entry point: b forwards to parsePartialFrom, which runs the private stream
   * constructor, so a record parsed through PARSER always passes through the tag loop.
   */
  @Deprecated public static final com.google.b.i<
      HttpRecord> PARSER = new z() {
      @Override
      public Object b(
          ad input,
          am extensionRegistry)
          throws ar {
        return parsePartialFrom(input, extensionRegistry);
      }

      public HttpRecord parsePartialFrom(
          ad input,
          am extensionRegistry)
          throws ar {
        return new HttpRecord(input, extensionRegistry);
      }
      };
  
  @Override
  public com.google.b.i<HttpRecord> dL() {
    return PARSER;
  }
  
  public HttpRecord getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
  public Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Goes through DEFAULT_INSTANCE, which toBuilderInternal turns into an empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilderInternal();
  }
  /**
   * The default instance has no set fields, so it skips the merge and yields a plain new Builder;
   * any other record is copied in with mergeFrom.
   */
  public Builder toBuilderInternal() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }
  
  protected Builder newBuilderWithParent(
      ap.b_2 parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart with its own presence bits and the same sentinel defaults; setters and
   * mergeFrom set bits and call onChanged, buildPartial copies the state into a new HttpRecord,
   * and clearInternal restores the defaults.
   */
  public static final class Builder extends
      ap.a_2 implements
      HttpRecordOrBuilder {
    /**
     * Same bit layout as HttpRecord.bitField0_; buildPartial copies it bit by bit.
     */
    private int bitField0_;
    
    private int httpBodyLength_ = -1;

    private int responseBodyLength_ = -1;

    private long operaTime_ = -1L;

    private double timeOutInterval_ = -1D;

    private double totalTime_ = -1D;

    /**
     * Holds a String or, after mergeFrom, whatever form the source record stored.
     */
    private Object url_ = "-";

    private Object httpMethod_ = "-";

    private Object responseHeader_ = "-";

    private Object error_ = "-";

    private Object contentType_ = "-";

    private Object statusCode_ = "-";

    private Object extra_ = "-";

    private Object netType_ = "-";

    private Object userID_ = "-";

    // The library's untyped entry points delegate to the typed methods below.
    @Override
    public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
      return mergeFromInternal(other);
    }

    @Override
    public ap.a_2 c(ag.f field, Object value) {
      return addRepeatedFieldInternal(field, value);
    }

    @Override
    public ap.a_2 c(t unknownFields) {
      return mergeUnknownFieldsInternal(unknownFields);
    }

    @Override
    public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
      return mergeFromInternal(other);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return cloneInternal();
    }

    @Override
    public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
      return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public ap.a_2 d(ag.f field, Object value) {
      return setFieldInternal(field, value);
    }

    @Override
    public ap.a_2 d(t unknownFields) {
      return setUnknownFieldsInternal(unknownFields);
    }

    @Override
    public com.google.b.d dQ() {
      return getDefaultInstanceForType();
    }

    @Override
    public com.google.b.c_2 dR() {
      return getDefaultInstanceForType();
    }

    @Override
    public ap.a_2 dZ() {
      return clearInternal();
    }

    @Override
    public com.google.b.a_2.a_3 e(t unknownFields) {
      return mergeUnknownFieldsInternal(unknownFields);
    }

    @Override
    public com.google.b.c_2.a_2 e(ag.f field, Object value) {
      return addRepeatedFieldInternal(field, value);
    }

    @Override
    public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
      return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public ap.a_2 ea() {
      return cloneInternal();
    }

    @Override
    public com.google.b.a_2.a_3 eb() {
      return cloneInternal();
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
      return cloneInternal();
    }

    @Override
    public com.google.b.c_2.a_2 f(ag.f field, Object value) {
      return setFieldInternal(field, value);
    }

    @Override
    public com.google.b.c_2.a_2 f(t unknownFields) {
      return setUnknownFieldsInternal(unknownFields);
    }

    @Override
    public y.a_2 f(ad input, am extensionRegistry) throws IOException {
      return mergeFromStream(input, extensionRegistry);
    }
    
    @Override
    protected ap.f
        cC() {
      return HttpRecordProto.fieldAccessorTable
          .j(HttpRecord.class, Builder.class);
    }
    
    private Builder() {
      maybeForceBuilderInitialization();
    }
    
    private Builder(
        ap.b_2 parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (HttpRecord.xX) {
      }
    }
    /**
     * Calls super.dZ() first, then resets each field to its sentinel default and clears its bit,
     * so a cleared builder has the same field values and presence as DEFAULT_INSTANCE.
     */
    public Builder clearInternal() {
      super.dZ();
      httpBodyLength_ = -1;
      bitField0_ = (bitField0_ & ~0x00000001);
      responseBodyLength_ = -1;
      bitField0_ = (bitField0_ & ~0x00000002);
      operaTime_ = -1L;
      bitField0_ = (bitField0_ & ~0x00000004);
      timeOutInterval_ = -1D;
      bitField0_ = (bitField0_ & ~0x00000008);
      totalTime_ = -1D;
      bitField0_ = (bitField0_ & ~0x00000010);
      url_ = "-";
      bitField0_ = (bitField0_ & ~0x00000020);
      httpMethod_ = "-";
      bitField0_ = (bitField0_ & ~0x00000040);
      responseHeader_ = "-";
      bitField0_ = (bitField0_ & ~0x00000080);
      error_ = "-";
      bitField0_ = (bitField0_ & ~0x00000100);
      contentType_ = "-";
      bitField0_ = (bitField0_ & ~0x00000200);
      statusCode_ = "-";
      bitField0_ = (bitField0_ & ~0x00000400);
      extra_ = "-";
      bitField0_ = (bitField0_ & ~0x00000800);
      netType_ = "-";
      bitField0_ = (bitField0_ & ~0x00001000);
      userID_ = "-";
      bitField0_ = (bitField0_ & ~0x00002000);
      return this;
    }
    
    @Override
    public ag.a_2
        dV() {
      return HttpRecordProto.fileDescriptor;
    }
    
    public HttpRecord getDefaultInstanceForType() {
      return HttpRecord.getDefaultInstance();
    }
    
    /**
     * Builds through buildPartial and throws what r(result) returns when the record reports that
     * it is not initialized.
     */
    public HttpRecord build() {
      HttpRecord result = buildPartial();
      if (!result.isInitialized()) {
        throw r(result);
      }
      return result;
    }
    
    /**
     * Values are copied whether set or not, so an unset field carries the builder's -1 or "-", and
     * only bits set in the builder are set in the result. String fields are copied as the stored
     * objects, without conversion.
     */
    public HttpRecord buildPartial() {
      HttpRecord result = new HttpRecord(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.httpBodyLength_ = httpBodyLength_;
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      result.responseBodyLength_ = responseBodyLength_;
      if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
        to_bitField0_ |= 0x00000004;
      }
      result.operaTime_ = operaTime_;
      if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
        to_bitField0_ |= 0x00000008;
      }
      result.timeOutInterval_ = timeOutInterval_;
      if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
        to_bitField0_ |= 0x00000010;
      }
      result.totalTime_ = totalTime_;
      if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
        to_bitField0_ |= 0x00000020;
      }
      result.url_ = url_;
      if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
        to_bitField0_ |= 0x00000040;
      }
      result.httpMethod_ = httpMethod_;
      if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
        to_bitField0_ |= 0x00000080;
      }
      result.responseHeader_ = responseHeader_;
      if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
        to_bitField0_ |= 0x00000100;
      }
      result.error_ = error_;
      if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
        to_bitField0_ |= 0x00000200;
      }
      result.contentType_ = contentType_;
      if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
        to_bitField0_ |= 0x00000400;
      }
      result.statusCode_ = statusCode_;
      if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
        to_bitField0_ |= 0x00000800;
      }
      result.extra_ = extra_;
      if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
        to_bitField0_ |= 0x00001000;
      }
      result.netType_ = netType_;
      if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
        to_bitField0_ |= 0x00002000;
      }
      result.userID_ = userID_;
      result.bitField0_ = to_bitField0_;
      xR();
      return result;
    }
    public Builder cloneInternal() {
      return (Builder) super.ea();
    }
    public Builder setFieldInternal(
        ag.f field,
        Object value) {
      return (Builder) super.d(field, value);
    }
    public Builder addRepeatedFieldInternal(
        ag.f field,
        Object value) {
      return (Builder) super.c(field, value);
    }
    /**
     * A typed HttpRecord takes the field-by-field mergeFrom, while any other message is handed to
     * super.b.
     */
    public Builder mergeFromInternal(com.google.b.c_2 other) {
      if (other instanceof HttpRecord) {
        return mergeFrom((HttpRecord) other);
      } else {
        super.b(other);
        return this;
      }
    }
    
    /**
     * Merging DEFAULT_INSTANCE, checked by identity, changes nothing and returns early. Fields
     * present in other overwrite this builder's values and set their bits, and absent ones leave
     * it untouched; merging a record with only url set, for example, replaces url_ and keeps
     * httpMethod_.
     */
    public Builder mergeFrom(HttpRecord other) {
      if (other == HttpRecord.getDefaultInstance()) return this;
      if (other.hasHttpBodyLength()) {
        setHttpBodyLength(other.getHttpBodyLength());
      }
      if (other.hasResponseBodyLength()) {
        setResponseBodyLength(other.getResponseBodyLength());
      }
      if (other.hasOperaTime()) {
        setOperaTime(other.getOperaTime());
      }
      if (other.hasTimeOutInterval()) {
        setTimeOutInterval(other.getTimeOutInterval());
      }
      if (other.hasTotalTime()) {
        setTotalTime(other.getTotalTime());
      }
      // Copies other's stored object directly instead of calling getUrl, so an ac value that was
      // never converted stays in ac form.
      if (other.hasUrl()) {
        bitField0_ |= 0x00000020;
        url_ = other.url_;
        onChanged();
      }
      if (other.hasHttpMethod()) {
        bitField0_ |= 0x00000040;
        httpMethod_ = other.httpMethod_;
        onChanged();
      }
      if (other.hasResponseHeader()) {
        bitField0_ |= 0x00000080;
        responseHeader_ = other.responseHeader_;
        onChanged();
      }
      if (other.hasError()) {
        bitField0_ |= 0x00000100;
        error_ = other.error_;
        onChanged();
      }
      if (other.hasContentType()) {
        bitField0_ |= 0x00000200;
        contentType_ = other.contentType_;
        onChanged();
      }
      if (other.hasStatusCode()) {
        bitField0_ |= 0x00000400;
        statusCode_ = other.statusCode_;
        onChanged();
      }
      if (other.hasExtra()) {
        bitField0_ |= 0x00000800;
        extra_ = other.extra_;
        onChanged();
      }
      if (other.hasNetType()) {
        bitField0_ |= 0x00001000;
        netType_ = other.netType_;
        onChanged();
      }
      if (other.hasUserID()) {
        bitField0_ |= 0x00002000;
        userID_ = other.userID_;
        onChanged();
      }
      // Unknown fields are merged after all the known ones.
      mergeUnknownFieldsInternal(other.xC);
      onChanged();
      return this;
    }
    
    @Override
    public final boolean isInitialized() {
      return true;
    }
    
    /**
     * Parses a whole record with PARSER and merges it in. On a parse error, the partial record
     * carried by the exception is merged in the finally block before the exception propagates, so
     * fields read before the error still land in this builder.
     */
    public Builder mergeFromStream(
        ad input,
        am extensionRegistry)
        throws IOException {
      HttpRecord parsedMessage = null;
      try {
        parsedMessage = PARSER.b(input, extensionRegistry);
      } catch (ar e) {
        parsedMessage = (HttpRecord) e.ago();
        throw e.agp();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    
    /**
     * Setters always set the presence bit, so a value equal to the default -1 still counts as
     * present and is written out.
     */
    public Builder setHttpBodyLength(int value) {
      bitField0_ |= 0x00000001;
      httpBodyLength_ = value;
      onChanged();
      return this;
    }
    
    public Builder setResponseBodyLength(int value) {
      bitField0_ |= 0x00000002;
      responseBodyLength_ = value;
      onChanged();
      return this;
    }
    
    public Builder setOperaTime(long value) {
      bitField0_ |= 0x00000004;
      operaTime_ = value;
      onChanged();
      return this;
    }
    
    public Builder setTimeOutInterval(double value) {
      bitField0_ |= 0x00000008;
      timeOutInterval_ = value;
      onChanged();
      return this;
    }
    
    public Builder setTotalTime(double value) {
      bitField0_ |= 0x00000010;
      totalTime_ = value;
      onChanged();
      return this;
    }
    
    public final Builder setUnknownFieldsInternal(
        final t unknownFields) {
      return (Builder) super.d(unknownFields);
    }
    
    public final Builder mergeUnknownFieldsInternal(
        final t unknownFields) {
      return (Builder) super.c(unknownFields);
    }
    

  }
  }
}
