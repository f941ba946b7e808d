/*
 * Defines an Event record of two long times, five text fields and an int type, each with its own
 * presence bit, plus a mutable Builder and a parser. The static block builds a descriptor and a
 * field accessor table, which Event and Builder both read through their cC and descriptor methods.
 * Data enters either through Builder setters and mergeFrom, copied into an Event by buildPartial,
 * or through PARSER, whose constructor reads tagged input one field at a time. On the way out,
 * a(...) writes only present fields in number order and dG computes the matching size. equals and
 * hashCode likewise look only at present fields, and text fields that hold raw bytes after parsing
 * are turned into String lazily by their getters.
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
 * Holds the static descriptor state shared by Event and its Builder; that state is set up once, in
 * the static block, when the class is first used.
 */
public final class EventProto {
   /**
    * Assigned only by the callback inside the static block, so getDescriptor depends on that block
    * having run.
    */
   private static ag.g descriptor;
   /**
    * First entry of the list that afK() returns on the descriptor. Event.getDescriptor and
    * Builder.dV both return it, and the accessor table below is built on it.
    */
   private static final ag.a_2 eventDescriptor;
   /**
    * Both Event.cC and Builder.cC bind this shared table to their own class by calling j(...) on
    * it each time they are asked.
    */
   private static final ap.f eventFieldAccessorTable;

   static {
      String[] descriptorData = new String[]{""};
      // The callback stores the root it receives into the static descriptor and returns null. The
      // statement after ag.g.a reads getDescriptor(), so it relies on this callback having run
      // during that call.
      ag.g.a_2 assigner = new ag.g.a_2() {
         @Override
         public ak b(ag.g root) {
            EventProto.descriptor = root;
            return null;
         }
      };
      // An empty array is passed as the second argument, so no other descriptors are handed in
      // alongside the data.
      ag.g.a(descriptorData, new ag.g[0], assigner);
      // The cast assumes the first entry of afK() is of type ag.a_2; any other element type would
      // throw ClassCastException during class initialization.
      eventDescriptor = (ag.a_2)getDescriptor().afK().get(0);
      eventFieldAccessorTable = new ap.f(eventDescriptor, new String[]{"StartTime", "EndTime", "", "EventID", "ParaList", "DparaList", "UserID", "Type"});
   }

   public static ag.g getDescriptor() {
      return descriptor;
   }

   /**
    * Empty marker interface implemented by both Event and Builder, so either can be used where
    * this type is expected.
    */
   public interface EventOrBuilder extends com.google.b.f {
   }

   /**
    * Event is the value object. After construction its fields are only written by the parsing
    * constructor, by buildPartial, and by the text getters when they replace bytes with a String.
    */
   public static final class Event extends ap implements EventProto.EventOrBuilder {
      /**
       * Built by the no-argument constructor, so every field holds its default (-1 or "-") and
       * bitField0_ is 0: no has* method returns true. toBuilder and mergeFrom compare against this
       * instance by identity.
       */
      private static final EventProto.Event DEFAULT_INSTANCE = new EventProto.Event();
      @Deprecated
      public static final com.google.b.i<EventProto.Event> PARSER = new z() {
         @Override
         public Object b(ad input, am extensionRegistry) throws ar {
            return this.parsePartialFrom(input, extensionRegistry);
         }

         public EventProto.Event parsePartialFrom(ad input, am extensionRegistry) throws ar {
            return new EventProto.Event(input, extensionRegistry);
         }
      };
      /**
       * Presence bits: 1 startTime, 2 endTime, 4 key, 8 eventId, 16 paraList, 32 dparaList, 64
       * userId, 128 type. Presence is separate from the value, so a field explicitly set to -1 or
       * "-" still counts as present.
       */
      private int bitField0_;
      private long startTime_;
      private long endTime_;
      /**
       * Each of these five text fields holds either a String or an ac byte object. Their getters
       * convert the byte form to String on demand.
       */
      private volatile Object key_;
      private volatile Object eventId_;
      private volatile Object paraList_;
      private volatile Object dparaList_;
      private volatile Object userId_;
      private int type_;
      /**
       * -1 means not yet computed and 1 means true; isInitialized only ever writes 1.
       */
      private byte memoizedIsInitialized = (byte)-1;

      /**
       * These overrides fill the base types' abstract methods by forwarding to toBuilder,
       * newBuilderForType, newBuilderWithParent or getDefaultInstanceForType.
       */
      @Override
      protected com.google.b.c_2.a_2 b(ap.b_2 parent) {
         return this.newBuilderWithParent(parent);
      }

      @Override
      public com.google.b.c_2.a_2 dN() {
         return this.toBuilder();
      }

      @Override
      public com.google.b.c_2.a_2 dO() {
         return this.newBuilderForType();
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
       * this constructor returns.
       */
      private Event(ap.a_2<?> builder) {
         super(builder);
      }

      /**
       * Sets the defaults that an absent field reports: -1 for the numbers and "-" for the text
       * fields.
       */
      private Event() {
         this.startTime_ = -1L;
         this.endTime_ = -1L;
         this.key_ = "-";
         this.eventId_ = "-";
         this.paraList_ = "-";
         this.dparaList_ = "-";
         this.userId_ = "-";
         this.type_ = -1;
      }

      /**
       * Returns xC, the unknown-field set that the parsing constructor stores in its finally
       * block.
       */
      @Override
      public final t cA() {
         return this.xC;
      }

      // Reads tagged fields until the end of input or an unknown field that cannot be kept.
      private Event(ad input, am extensionRegistry) throws ar {
         // Runs the default constructor first, so any field missing from the input keeps its -1 or
         // "-" default and stays absent.
         this();
         // Collects tags that the switch does not handle, so they can be written out again later
         // by a(...).
         t.a_2 unknownFields = t.Vl();

         try {
            boolean done = false;

            while(true) {
               while(!done) {
                  // A tag of 0 ends the loop. Each known tag fills the field that a(...) later
                  // writes under the matching number: 8 for number 1, 16 for 2, 26 for 3, and so
                  // on up to 64 for 8.
                  int tag = input.Wj();
                  ac bytes;
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     this.bitField0_ |= 1;
                     this.startTime_ = input.Wl();
                     break;
                  case 16:
                     this.bitField0_ |= 2;
                     this.endTime_ = input.Wl();
                     break;
                  // The text cases store the raw ac object from Wr() without converting it. The
                  // first getter call does the conversion to String.
                  case 26:
                     bytes = input.Wr();
                     this.bitField0_ |= 4;
                     this.key_ = bytes;
                     break;
                  case 34:
                     bytes = input.Wr();
                     this.bitField0_ |= 8;
                     this.eventId_ = bytes;
                     break;
                  case 42:
                     bytes = input.Wr();
                     this.bitField0_ |= 16;
                     this.paraList_ = bytes;
                     break;
                  case 50:
                     bytes = input.Wr();
                     this.bitField0_ |= 32;
                     this.dparaList_ = bytes;
                     break;
                  case 58:
                     bytes = input.Wr();
                     this.bitField0_ |= 64;
                     this.userId_ = bytes;
                     break;
                  case 64:
                     this.bitField0_ |= 128;
                     this.type_ = input.Wm();
                     break;
                  // Tags outside the switch are passed, with the collector, to a(...). A false
                  // result ends the loop, and any fields read before that point are kept.
                  default:
                     if (!this.a(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                  }
               }

               return;
            }
         } catch (ar e) {
            throw e.g(this);
         } catch (IOException e) {
            throw (new ar(e)).g(this);
         } finally {
            this.xC = unknownFields.Vt();
            this.xQ();
         }
      }

      /**
       * Static access to the same eventDescriptor that Builder.dV returns.
       */
      public static final ag.a_2 getDescriptor() {
         return EventProto.eventDescriptor;
      }

      /**
       * Binds the shared accessor table to Event and Builder on every call; the result is not
       * stored here.
       */
      @Override
      protected ap.f cC() {
         return EventProto.eventFieldAccessorTable.j(EventProto.Event.class, EventProto.Event.Builder.class);
      }

      /**
       * Each has* method tests one bit of bitField0_ using the layout listed on that field.
       */
      public boolean hasStartTime() {
         return (this.bitField0_ & 1) == 1;
      }

      public long getStartTime() {
         return this.startTime_;
      }

      public boolean hasEndTime() {
         return (this.bitField0_ & 2) == 2;
      }

      public long getEndTime() {
         return this.endTime_;
      }

      public boolean hasKey() {
         return (this.bitField0_ & 4) == 4;
      }

      /**
       * If key_ already holds a String, it is returned as is. Otherwise the bytes are converted
       * with Wb(). The String is stored back only when Wc() returns true; if not, the bytes stay
       * and are converted again on every call.
       */
      public String getKey() {
         Object ref = this.key_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ac bytes = (ac)ref;
            String value = bytes.Wb();
            if (bytes.Wc()) {
               this.key_ = value;
            }

            return value;
         }
      }

      public boolean hasEventId() {
         return (this.bitField0_ & 8) == 8;
      }

      /**
       * Same lazy conversion as getKey, applied to eventId_.
       */
      public String getEventId() {
         Object ref = this.eventId_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ac bytes = (ac)ref;
            String value = bytes.Wb();
            if (bytes.Wc()) {
               this.eventId_ = value;
            }

            return value;
         }
      }

      public boolean hasParaList() {
         return (this.bitField0_ & 16) == 16;
      }

      /**
       * Same lazy conversion as getKey, applied to paraList_.
       */
      public String getParaList() {
         Object ref = this.paraList_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ac bytes = (ac)ref;
            String value = bytes.Wb();
            if (bytes.Wc()) {
               this.paraList_ = value;
            }

            return value;
         }
      }

      public boolean hasDparaList() {
         return (this.bitField0_ & 32) == 32;
      }

      /**
       * Same lazy conversion as getKey, applied to dparaList_.
       */
      public String getDparaList() {
         Object ref = this.dparaList_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ac bytes = (ac)ref;
            String value = bytes.Wb();
            if (bytes.Wc()) {
               this.dparaList_ = value;
            }

            return value;
         }
      }

      public boolean hasUserId() {
         return (this.bitField0_ & 64) == 64;
      }

      /**
       * Same lazy conversion as getKey, applied to userId_.
       */
      public String getUserId() {
         Object ref = this.userId_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ac bytes = (ac)ref;
            String value = bytes.Wb();
            if (bytes.Wc()) {
               this.userId_ = value;
            }

            return value;
         }
      }

      public boolean hasType() {
         return (this.bitField0_ & 128) == 128;
      }

      public int getType() {
         return this.type_;
      }

      @Override
      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      @Override
      public void a(ae output) throws IOException {
         if ((this.bitField0_ & 1) == 1) {
            output.a(1, this.startTime_);
         }

         if ((this.bitField0_ & 2) == 2) {
            output.a(2, this.endTime_);
         }

         if ((this.bitField0_ & 4) == 4) {
            // ap.a receives the raw Object, so the String form and the byte form of a text field
            // are both written without first calling the getter.
            ap.a(output, 3, this.key_);
         }

         if ((this.bitField0_ & 8) == 8) {
            ap.a(output, 4, this.eventId_);
         }

         if ((this.bitField0_ & 16) == 16) {
            ap.a(output, 5, this.paraList_);
         }

         if ((this.bitField0_ & 32) == 32) {
            ap.a(output, 6, this.dparaList_);
         }

         if ((this.bitField0_ & 64) == 64) {
            ap.a(output, 7, this.userId_);
         }

         if ((this.bitField0_ & 128) == 128) {
            output.T(8, this.type_);
         }

         this.xC.a(output);
      }

      @Override
      public int dG() {
         int size = this.re;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) == 1) {
               size += ae.g(1, this.startTime_);
            }

            if ((this.bitField0_ & 2) == 2) {
               size += ae.g(2, this.endTime_);
            }

            if ((this.bitField0_ & 4) == 4) {
               size += ap.a(3, this.key_);
            }

            if ((this.bitField0_ & 8) == 8) {
               size += ap.a(4, this.eventId_);
            }

            if ((this.bitField0_ & 16) == 16) {
               size += ap.a(5, this.paraList_);
            }

            if ((this.bitField0_ & 32) == 32) {
               size += ap.a(6, this.dparaList_);
            }

            if ((this.bitField0_ & 64) == 64) {
               size += ap.a(7, this.userId_);
            }

            if ((this.bitField0_ & 128) == 128) {
               size += ae.W(8, this.type_);
            }

            // Unknown fields count toward the size, just as a(...) writes them after the known
            // fields.
            size += this.xC.dG();
            this.re = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof EventProto.Event)) {
            return super.equals(obj);
         } else {
            EventProto.Event other = (EventProto.Event)obj;
            boolean result = true;
            result = result && this.hasStartTime() == other.hasStartTime();
            if (this.hasStartTime()) {
               result = result && this.getStartTime() == other.getStartTime();
            }

            result = result && this.hasEndTime() == other.hasEndTime();
            if (this.hasEndTime()) {
               result = result && this.getEndTime() == other.getEndTime();
            }

            result = result && this.hasKey() == other.hasKey();
            if (this.hasKey()) {
               result = result && this.getKey().equals(other.getKey());
            }

            result = result && this.hasEventId() == other.hasEventId();
            if (this.hasEventId()) {
               result = result && this.getEventId().equals(other.getEventId());
            }

            result = result && this.hasParaList() == other.hasParaList();
            if (this.hasParaList()) {
               result = result && this.getParaList().equals(other.getParaList());
            }

            result = result && this.hasDparaList() == other.hasDparaList();
            if (this.hasDparaList()) {
               result = result && this.getDparaList().equals(other.getDparaList());
            }

            result = result && this.hasUserId() == other.hasUserId();
            if (this.hasUserId()) {
               result = result && this.getUserId().equals(other.getUserId());
            }

            result = result && this.hasType() == other.hasType();
            if (this.hasType()) {
               result = result && this.getType() == other.getType();
            }

            // Unknown fields take part in equality, so two events that differ only in tags the
            // switch does not handle are not equal.
            result = result && this.xC.equals(other.xC);
            return result;
         }
      }

      @Override
      public int hashCode() {
         if (this.rf != 0) {
            return this.rf;
         } else {
            int hash = 779 + getDescriptor().hashCode();
            if (this.hasStartTime()) {
               hash = hash * 37 + 1;
               // The long times go through aq.eh, which turns each one into an int before it is
               // mixed in.
               hash = hash * 53 + aq.eh(this.getStartTime());
            }

            if (this.hasEndTime()) {
               hash = hash * 37 + 2;
               hash = hash * 53 + aq.eh(this.getEndTime());
            }

            if (this.hasKey()) {
               hash = hash * 37 + 3;
               hash = hash * 53 + this.getKey().hashCode();
            }

            if (this.hasEventId()) {
               hash = hash * 37 + 4;
               hash = hash * 53 + this.getEventId().hashCode();
            }

            if (this.hasParaList()) {
               hash = hash * 37 + 5;
               hash = hash * 53 + this.getParaList().hashCode();
            }

            if (this.hasDparaList()) {
               hash = hash * 37 + 6;
               hash = hash * 53 + this.getDparaList().hashCode();
            }

            if (this.hasUserId()) {
               hash = hash * 37 + 7;
               hash = hash * 53 + this.getUserId().hashCode();
            }

            if (this.hasType()) {
               hash = hash * 37 + 8;
               hash = hash * 53 + this.getType();
            }

            hash = hash * 29 + this.xC.hashCode();
            this.rf = hash;
            return hash;
         }
      }

      public EventProto.Event.Builder newBuilderForType() {
         return newBuilder();
      }

      /**
       * Goes through DEFAULT_INSTANCE.toBuilder(), so it returns a fresh Builder with nothing set.
       */
      public static EventProto.Event.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public EventProto.Event.Builder toBuilder() {
         // The default instance gets a fresh Builder directly. Any other instance is copied in
         // through mergeFrom, which carries over only its present fields and its unknown fields.
         return this == DEFAULT_INSTANCE?new EventProto.Event.Builder():(new EventProto.Event.Builder()).mergeFrom(this);
      }

      /**
       * Creates a Builder tied to a parent, for use by the base class through b(ap.b_2).
       */
      protected EventProto.Event.Builder newBuilderWithParent(ap.b_2 parent) {
         return new EventProto.Event.Builder(parent);
      }

      public static EventProto.Event getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      public com.google.b.i<EventProto.Event> dL() {
         return PARSER;
      }

      public EventProto.Event getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      /**
       * Mutable counterpart of Event that uses the same presence-bit layout. buildPartial copies
       * every value and every bit into a new Event.
       */
      public static final class Builder extends ap.a_2 implements EventProto.EventOrBuilder {
         private int bitField0_;
         /**
          * The number defaults are set here, and the text and type defaults in both constructors,
          * so they match the defaults in Event's no-argument constructor.
          */
         private long startTime_ = -1L;
         private long endTime_ = -1L;
         private Object key_;
         private Object eventId_;
         private Object paraList_;
         private Object dparaList_;
         private Object userId_;
         private int type_;

         @Override
         protected ap.f cC() {
            return EventProto.eventFieldAccessorTable.j(EventProto.Event.class, EventProto.Event.Builder.class);
         }

         /**
          * Both constructors set the same defaults; only the second one also passes a parent to
          * the base class.
          */
         private Builder() {
            this.key_ = "-";
            this.eventId_ = "-";
            this.paraList_ = "-";
            this.dparaList_ = "-";
            this.userId_ = "-";
            this.type_ = -1;
            this.maybeForceBuilderInitialization();
         }

         private Builder(ap.b_2 parent) {
            super(parent);
            this.key_ = "-";
            this.eventId_ = "-";
            this.paraList_ = "-";
            this.dparaList_ = "-";
            this.userId_ = "-";
            this.type_ = -1;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            boolean alwaysUseFieldBuilders = EventProto.Event.xX;
         }

         /**
          * Resets each field to its default and clears its bit. Each mask is the complement of
          * that field's bit: for example, -5 is ~4, which clears the key bit, and -129 is ~128,
          * which clears the type bit.
          */
         public EventProto.Event.Builder clear() {
            super.dZ();
            this.startTime_ = -1L;
            this.bitField0_ &= -2;
            this.endTime_ = -1L;
            this.bitField0_ &= -3;
            this.key_ = "-";
            this.bitField0_ &= -5;
            this.eventId_ = "-";
            this.bitField0_ &= -9;
            this.paraList_ = "-";
            this.bitField0_ &= -17;
            this.dparaList_ = "-";
            this.bitField0_ &= -33;
            this.userId_ = "-";
            this.bitField0_ &= -65;
            this.type_ = -1;
            this.bitField0_ &= -129;
            return this;
         }

         @Override
         public ag.a_2 dV() {
            return EventProto.eventDescriptor;
         }

         public EventProto.Event getDefaultInstanceForType() {
            return EventProto.Event.getDefaultInstance();
         }

         /**
          * Builds through buildPartial and then checks isInitialized on the result; on failure it
          * throws what r(result) returns.
          */
         public EventProto.Event build() {
            EventProto.Event result = this.buildPartial();
            if (!result.isInitialized()) {
               throw r(result);
            } else {
               return result;
            }
         }

         public EventProto.Event buildPartial() {
            // Every value is copied whether or not its bit is set, and only the set bits are
            // carried into toBits. For example, a builder with bits 4|128 = 132 yields an Event on
            // which only hasKey and hasType are true. Text fields are copied as the same object
            // references, in String or byte form.
            EventProto.Event result = new EventProto.Event(this);
            int fromBits = this.bitField0_;
            int toBits = 0;
            if ((fromBits & 1) == 1) {
               toBits = 1 | 0;
            }

            result.startTime_ = this.startTime_;
            if ((fromBits & 2) == 2) {
               toBits |= 2;
            }

            result.endTime_ = this.endTime_;
            if ((fromBits & 4) == 4) {
               toBits |= 4;
            }

            result.key_ = this.key_;
            if ((fromBits & 8) == 8) {
               toBits |= 8;
            }

            result.eventId_ = this.eventId_;
            if ((fromBits & 16) == 16) {
               toBits |= 16;
            }

            result.paraList_ = this.paraList_;
            if ((fromBits & 32) == 32) {
               toBits |= 32;
            }

            result.dparaList_ = this.dparaList_;
            if ((fromBits & 64) == 64) {
               toBits |= 64;
            }

            result.userId_ = this.userId_;
            if ((fromBits & 128) == 128) {
               toBits |= 128;
            }

            result.type_ = this.type_;
            result.bitField0_ = toBits;
            // xR() runs after the result is fully filled in, just before it is returned.
            this.xR();
            return result;
         }

         /**
          * Typed wrapper that casts the result of super.ea() back to this Builder.
          */
         public EventProto.Event.Builder cloneBuilder() {
            return (EventProto.Event.Builder)super.ea();
         }

         public EventProto.Event.Builder addRepeatedField(ag.f field, Object value) {
            return (EventProto.Event.Builder)super.d(field, value);
         }

         public EventProto.Event.Builder setField(ag.f field, Object value) {
            return (EventProto.Event.Builder)super.c(field, value);
         }

         /**
          * An Event goes to the typed mergeFrom, which works field by field. Any other message
          * type is handled by the base class through super.b.
          */
         public EventProto.Event.Builder mergeFromMessage(com.google.b.c_2 other) {
            if(other instanceof EventProto.Event) {
               return this.mergeFrom((EventProto.Event)other);
            } else {
               super.b(other);
               return this;
            }
         }

         public EventProto.Event.Builder mergeFrom(EventProto.Event other) {
            // Merging the default instance changes nothing, because none of its fields are
            // present. Otherwise, each field present in other overwrites this builder's value and
            // sets its bit, and absent fields leave this builder as it was. For example, a builder
            // with key "a" merged with an Event holding only eventId "b" ends with both.
            if(other == EventProto.Event.getDefaultInstance()) {
               return this;
            } else {
               if(other.hasStartTime()) {
                  this.setStartTime(other.getStartTime());
               }

               if(other.hasEndTime()) {
                  this.setEndTime(other.getEndTime());
               }

               // Text fields copy the raw object, String or bytes, straight from other without
               // conversion. That is why they set the bit and call onChanged themselves instead of
               // going through the setters.
               if(other.hasKey()) {
                  this.bitField0_ |= 4;
                  this.key_ = other.key_;
                  this.onChanged();
               }

               if(other.hasEventId()) {
                  this.bitField0_ |= 8;
                  this.eventId_ = other.eventId_;
                  this.onChanged();
               }

               if(other.hasParaList()) {
                  this.bitField0_ |= 16;
                  this.paraList_ = other.paraList_;
                  this.onChanged();
               }

               if(other.hasDparaList()) {
                  this.bitField0_ |= 32;
                  this.dparaList_ = other.dparaList_;
                  this.onChanged();
               }

               if(other.hasUserId()) {
                  this.bitField0_ |= 64;
                  this.userId_ = other.userId_;
                  this.onChanged();
               }

               if(other.hasType()) {
                  this.setType(other.getType());
               }

               // The other message's unknown fields are passed to setUnknownFields, and onChanged
               // is called once more after that.
               this.setUnknownFields(other.xC);
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         // Merges whatever was parsed, even when parsing failed part way.
         public EventProto.Event.Builder mergeFromStream(ad input, am extensionRegistry) throws IOException {
            // parsed starts as null so the finally block merges only a message that was actually
            // produced, either a full parse or the partial one carried by the error. When an ar
            // error occurs, the partial message is merged before the exception from agp() leaves
            // this method.
            EventProto.Event parsed = null;

            try {
               parsed = (EventProto.Event)EventProto.Event.PARSER.b(input, extensionRegistry);
            } catch (ar e) {
               parsed = (EventProto.Event)e.ago();
               throw e.agp();
            } finally {
               if(parsed != null) {
                  this.mergeFrom(parsed);
               }

            }

            return this;
         }

         /**
          * Each setter sets its presence bit, stores the value, calls onChanged, and returns this
          * so calls can be chained.
          */
         public EventProto.Event.Builder setStartTime(long value) {
            this.bitField0_ |= 1;
            this.startTime_ = value;
            this.onChanged();
            return this;
         }

         public EventProto.Event.Builder setEndTime(long value) {
            this.bitField0_ |= 2;
            this.endTime_ = value;
            this.onChanged();
            return this;
         }

         /**
          * A null value is rejected before any state changes, so neither the bit nor the stored
          * value is touched. The same holds for the other text setters.
          */
         public EventProto.Event.Builder setKey(String value) {
            if(value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 4;
               this.key_ = value;
               this.onChanged();
               return this;
            }
         }

         public EventProto.Event.Builder setEventId(String value) {
            if(value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 8;
               this.eventId_ = value;
               this.onChanged();
               return this;
            }
         }

         public EventProto.Event.Builder setParaList(String value) {
            if(value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 16;
               this.paraList_ = value;
               this.onChanged();
               return this;
            }
         }

         public EventProto.Event.Builder setDparaList(String value) {
            if(value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 32;
               this.dparaList_ = value;
               this.onChanged();
               return this;
            }
         }

         public EventProto.Event.Builder setUserId(String value) {
            if(value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 64;
               this.userId_ = value;
               this.onChanged();
               return this;
            }
         }

         /**
          * Any int is accepted, including -1, and the value counts as present once set.
          */
         public EventProto.Event.Builder setType(int value) {
            this.bitField0_ |= 128;
            this.type_ = value;
            this.onChanged();
            return this;
         }

         /**
          * These typed wrappers cast the base class's results back to this Builder, so chained
          * calls keep the concrete type.
          */
         public final EventProto.Event.Builder setUnknownFields(t unknownFields) {
            return (EventProto.Event.Builder)super.c(unknownFields);
         }

         public final EventProto.Event.Builder mergeUnknownFields(t unknownFields) {
            return (EventProto.Event.Builder)super.d(unknownFields);
         }

         /**
          * The overrides from here to the end map the base types' abstract methods onto the named
          * methods above: message merge, field set, repeated add, unknown-field set and merge,
          * stream merge, clone, clear and build.
          */
         @Override
         public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
            return this.mergeFromMessage(other);
         }

         @Override
         public ap.a_2 c(ag.f field, Object value) {
            return this.setField(field, value);
         }

         @Override
         public ap.a_2 c(t unknownFields) {
            return this.setUnknownFields(unknownFields);
         }

         @Override
         public com.google.b.c_2.a_2 c(com.google.b.c_2 other) {
            return this.mergeFromMessage(other);
         }

         @Override
         public Object clone() throws CloneNotSupportedException {
            return this.cloneBuilder();
         }

         @Override
         public com.google.b.a_2.a_3 d(ad input, am extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }

         @Override
         public ap.a_2 d(ag.f field, Object value) {
            return this.addRepeatedField(field, value);
         }

         @Override
         public ap.a_2 d(t unknownFields) {
            return this.mergeUnknownFields(unknownFields);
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
         public com.google.b.a_2.a_3 e(t unknownFields) {
            return this.setUnknownFields(unknownFields);
         }

         @Override
         public com.google.b.c_2.a_2 e(ag.f field, Object value) {
            return this.setField(field, value);
         }

         @Override
         public com.google.b.d.a_2 e(ad input, am extensionRegistry) throws IOException {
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
         public com.google.b.c_2.a_2 f(ag.f field, Object value) {
            return this.addRepeatedField(field, value);
         }

         @Override
         public com.google.b.c_2.a_2 f(t unknownFields) {
            return this.mergeUnknownFields(unknownFields);
         }

         @Override
         public y.a_2 f(ad input, am extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }
      }
   }
}
