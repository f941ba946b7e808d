/*
 * Defines Sample, a protocol buffer message holding one device sample of fifteen numeric or text
 * measurements plus a sixteenth numeric field, together with its Builder and the static descriptor
 * wiring both depend on. A Sample is filled either by the Builder setters or by parsing, and is
 * then written out, sized, compared and hashed. Every operation consults bitField0_, where each
 * field owns one bit that records whether the field was set; unset fields still read back a
 * default of -1 or "-". The two static blocks at the bottom must run before any Sample is created,
 * because DEFAULT_INSTANCE and the parser both reach the descriptor and accessor table they build.
 */
package com.cn21.ued.apm.device;

public final class SampleProto {

	/**
	 * Immutable once built: values are assigned only by the parsing constructor or by
	 * Builder.buildPartial, and afterwards only the cached size, hash and decoded strings change.
	 */
	public static final class Sample extends com.google.b.ap implements
			SampleOrBuilder {
		// Use Sample.newBuilder() to construct.
		private Sample(com.google.b.ap.a_2<?> builder) {
			super(builder);
		}

		/**
		 * Defaults are -1 for numbers and "-" for text rather than zero and empty, so an unset
		 * field reads back as one of these markers while its has-method returns false.
		 */
		private Sample() {
			battery_ = -1;
			cpuCore_ = -1;
			threadTimeCost_ = -1;
			cpuBusy_ = -1;
			timeCost_ = -1;
			operaTime_ = -1L;
			timeStart_ = -1L;
			timeEnd_ = -1L;
			freeMemory_ = -1D;
			cpuRate_ = "-";
			stack_ = "-";
			extraInfo_ = "-";
			processName_ = "-";
			netType_ = "-";
			userId_ = "-";
			extraCode_ = -1;
		}

		/**
		 * These overrides only forward the library's abstract method names to the named methods
		 * further down, so each keeps the return value of its target.
		 */
		@Override
		protected com.google.b.c_2.a_2 b(com.google.b.ap.b_2 parent) {
			return newBuilderInstance(parent);
		}

		@Override
		public com.google.b.c_2.a_2 dN() {
			return createBuilder();
		}

		@Override
		public com.google.b.c_2.a_2 dO() {
			return newBuilderForType();
		}

		@Override
		public com.google.b.d.a_2 dP() {
			return createBuilder();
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
		public final com.google.b.t cA() {
			return xC;
		}

		// Reads the wire format tag by tag; unrecognised tags go to the unknown fields.
		private Sample(com.google.b.ad input, com.google.b.am extensionRegistry)
				throws com.google.b.ar {
			this();
			com.google.b.t.a_2 unknownFields = com.google.b.t.Vl();
			try {
				boolean done = false;
				while (!done) {
					// Reads tags until a 0 tag or until the default branch returns false; fields
					// may arrive in any order and a repeated tag simply overwrites the earlier
					// value.
					int tag = input.Wj();
					switch (tag) {
					// A zero tag is never a valid field tag, so it marks the end of the input.
					case 0:
						done = true;
						break;
					// Any tag not matched below, including a known field number with an unexpected
					// wire type, is handed to a together with unknownFields, so it is kept rather
					// than dropped.
					default:
						if (!a(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Each case value is the field number times eight plus the protocol buffer
					// wire type, so 8 is field 1 as a varint and matches the number 1 used when
					// writing battery_.
					case 8:
						bitField0_ |= 0x00000001;
						battery_ = input.Wm();
						break;
					case 16:
						bitField0_ |= 0x00000002;
						cpuCore_ = input.Wm();
						break;
					case 24:
						bitField0_ |= 0x00000004;
						threadTimeCost_ = input.Wm();
						break;
					case 32:
						bitField0_ |= 0x00000008;
						cpuBusy_ = input.Wm();
						break;
					case 40:
						bitField0_ |= 0x00000010;
						timeCost_ = input.Wm();
						break;
					case 48:
						bitField0_ |= 0x00000020;
						operaTime_ = input.Wl();
						break;
					case 56:
						bitField0_ |= 0x00000040;
						timeStart_ = input.Wl();
						break;
					case 64:
						bitField0_ |= 0x00000080;
						timeEnd_ = input.Wl();
						break;
					// 73 is 9 * 8 + 1, wire type 1, the fixed 64-bit encoding used for a double.
					case 73:
						bitField0_ |= 0x00000100;
						freeMemory_ = input.readDouble();
						break;
					// 82 is 10 * 8 + 2, a length-delimited field; the bytes are stored undecoded
					// in cpuRate_ and only turned into a String when getCpuRate is first called.
					case 82: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00000200;
						cpuRate_ = bs;
						break;
					}
					case 90: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00000400;
						stack_ = bs;
						break;
					}
					case 98: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00000800;
						extraInfo_ = bs;
						break;
					}
					case 106: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00001000;
						processName_ = bs;
						break;
					}
					case 114: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00002000;
						netType_ = bs;
						break;
					}
					case 122: {
						com.google.b.ac bs = input.Wr();
						bitField0_ |= 0x00004000;
						userId_ = bs;
						break;
					}
					// 128 is 16 * 8 + 0; field 16 is the first whose tag needs a two-byte varint.
					case 128:
						bitField0_ |= 0x00008000;
						extraCode_ = input.Wm();
						break;
					}
				}
			} catch (com.google.b.ar e) {
				throw e.g(this);
			} catch (java.io.IOException e) {
				throw new com.google.b.ar(e).g(this);
			} finally {
				xC = unknownFields.Vt();
				xQ();
			}
		}

		/**
		 * Returns the descriptor set up by the static block in SampleProto; it is null if read
		 * before that block has run.
		 */
		public static final com.google.b.ag.a_2 getDescriptor() {
			return SampleProto.sampleDescriptor;
		}

		@Override
		protected com.google.b.ap.f cC() {
			return SampleProto.fieldAccessorTable.j(
					Sample.class, Builder.class);
		}

		/**
		 * One presence bit per field in declaration order: battery is 0x1 and extraCode is 0x8000,
		 * so a sample with only battery and timeEnd set has bitField0_ equal to 0x81.
		 */
		private int bitField0_;
		private int battery_;

		public boolean hasBattery() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		public int getBattery() {
			return battery_;
		}

		private int cpuCore_;

		public boolean hasCpuCore() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public int getCpuCore() {
			return cpuCore_;
		}

		private int threadTimeCost_;

		public boolean hasThreadTimeCost() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getThreadTimeCost() {
			return threadTimeCost_;
		}

		private int cpuBusy_;

		public boolean hasCpuBusy() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public int getCpuBusy() {
			return cpuBusy_;
		}

		private int timeCost_;

		public boolean hasTimeCost() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public int getTimeCost() {
			return timeCost_;
		}

		private long operaTime_;

		public boolean hasOperaTime() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public long getOperaTime() {
			return operaTime_;
		}

		private long timeStart_;

		public boolean hasTimeStart() {
			return ((bitField0_ & 0x00000040) == 0x00000040);
		}

		public long getTimeStart() {
			return timeStart_;
		}

		private long timeEnd_;

		public boolean hasTimeEnd() {
			return ((bitField0_ & 0x00000080) == 0x00000080);
		}

		public long getTimeEnd() {
			return timeEnd_;
		}

		private double freeMemory_;

		public boolean hasFreeMemory() {
			return ((bitField0_ & 0x00000100) == 0x00000100);
		}

		public double getFreeMemory() {
			return freeMemory_;
		}

		/**
		 * Holds either a String or the undecoded bytes from parsing; it is volatile because
		 * getCpuRate may replace the bytes with a String after construction.
		 */
		private volatile Object cpuRate_;

		public boolean hasCpuRate() {
			return ((bitField0_ & 0x00000200) == 0x00000200);
		}

		/**
		 * When the stored value is still bytes, it decodes them on every call; the String is
		 * written back only when bs.Wc() is true, so later calls skip decoding.
		 */
		public String getCpuRate() {
			Object ref = cpuRate_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					cpuRate_ = s;
				}
				return s;
			}
		}

		private volatile Object stack_;

		public boolean hasStack() {
			return ((bitField0_ & 0x00000400) == 0x00000400);
		}

		public String getStack() {
			Object ref = stack_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					stack_ = s;
				}
				return s;
			}
		}

		private volatile Object extraInfo_;

		public boolean hasExtraInfo() {
			return ((bitField0_ & 0x00000800) == 0x00000800);
		}

		public String getExtraInfo() {
			Object ref = extraInfo_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					extraInfo_ = s;
				}
				return s;
			}
		}

		private volatile Object processName_;

		public boolean hasProcessName() {
			return ((bitField0_ & 0x00001000) == 0x00001000);
		}

		public String getProcessName() {
			Object ref = processName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					processName_ = s;
				}
				return s;
			}
		}

		private volatile Object netType_;

		public boolean hasNetType() {
			return ((bitField0_ & 0x00002000) == 0x00002000);
		}

		public String getNetType() {
			Object ref = netType_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					netType_ = s;
				}
				return s;
			}
		}

		private volatile Object userId_;

		public boolean hasUserId() {
			return ((bitField0_ & 0x00004000) == 0x00004000);
		}

		public String getUserId() {
			Object ref = userId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				com.google.b.ac bs = (com.google.b.ac) ref;
				String s = bs.Wb();
				if (bs.Wc()) {
					userId_ = s;
				}
				return s;
			}
		}

		private int extraCode_;

		public boolean hasExtraCode() {
			return ((bitField0_ & 0x00008000) == 0x00008000);
		}

		public int getExtraCode() {
			return extraCode_;
		}

		/**
		 * Three states: -1 not yet checked, 1 initialized, 0 not initialized.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * With no required fields to check, the first call stores 1 and every call returns true.
		 */
		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0)
				return false;

			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes only fields whose presence bit is set, in ascending field number, and then
		 * appends xC, so unknown tags read while parsing are written back out.
		 */
		@Override
		public void a(com.google.b.ae output) throws java.io.IOException {
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.T(1, battery_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.T(2, cpuCore_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.T(3, threadTimeCost_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				output.T(4, cpuBusy_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.T(5, timeCost_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.a(6, operaTime_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				output.a(7, timeStart_);
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				output.a(8, timeEnd_);
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				output.a(9, freeMemory_);
			}
			// The raw stored object is passed, either a String or bytes, so a field that was
			// parsed but never read is written without decoding.
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				com.google.b.ap.a(output, 10, cpuRate_);
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				com.google.b.ap.a(output, 11, stack_);
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				com.google.b.ap.a(output, 12, extraInfo_);
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				com.google.b.ap.a(output, 13, processName_);
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				com.google.b.ap.a(output, 14, netType_);
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				com.google.b.ap.a(output, 15, userId_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				output.T(16, extraCode_);
			}
			xC.a(output);
		}

		/**
		 * Computes the encoded size from the same presence bits and field numbers as the write
		 * method above; the two must be changed together or the size will not match the bytes
		 * written.
		 */
		@Override
		public int dG() {
			// re caches the result with -1 meaning not yet computed, which is safe because the
			// message does not change after it is built.
			int size = re;
			if (size != -1)
				return size;

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				size += com.google.b.ae.W(1, battery_);
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += com.google.b.ae.W(2, cpuCore_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += com.google.b.ae.W(3, threadTimeCost_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += com.google.b.ae.W(4, cpuBusy_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += com.google.b.ae.W(5, timeCost_);
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += com.google.b.ae.g(6, operaTime_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				size += com.google.b.ae.g(7, timeStart_);
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				size += com.google.b.ae.g(8, timeEnd_);
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				size += com.google.b.ae.b(9, freeMemory_);
			}
			if (((bitField0_ & 0x00000200) == 0x00000200)) {
				size += com.google.b.ap.a(10, cpuRate_);
			}
			if (((bitField0_ & 0x00000400) == 0x00000400)) {
				size += com.google.b.ap.a(11, stack_);
			}
			if (((bitField0_ & 0x00000800) == 0x00000800)) {
				size += com.google.b.ap.a(12, extraInfo_);
			}
			if (((bitField0_ & 0x00001000) == 0x00001000)) {
				size += com.google.b.ap.a(13, processName_);
			}
			if (((bitField0_ & 0x00002000) == 0x00002000)) {
				size += com.google.b.ap.a(14, netType_);
			}
			if (((bitField0_ & 0x00004000) == 0x00004000)) {
				size += com.google.b.ap.a(15, userId_);
			}
			if (((bitField0_ & 0x00008000) == 0x00008000)) {
				size += com.google.b.ae.W(16, extraCode_);
			}
			// Unknown fields count toward the size just as they are written by the method above.
			size += xC.dG();
			re = size;
			return size;
		}

		/**
		 * Two samples are equal only when each field has the same presence bit and, where set, the
		 * same value, and their xC values are equal; an unset field with the default -1 and a set
		 * field holding -1 are therefore unequal.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			// A non-Sample argument is left to the superclass comparison rather than returning
			// false here.
			if (!(obj instanceof Sample)) {
				return super.equals(obj);
			}
			Sample other = (Sample) obj;

			boolean result = true;
			result = result && (hasBattery() == other.hasBattery());
			if (hasBattery()) {
				result = result && (getBattery() == other.getBattery());
			}
			result = result && (hasCpuCore() == other.hasCpuCore());
			if (hasCpuCore()) {
				result = result && (getCpuCore() == other.getCpuCore());
			}
			result = result
					&& (hasThreadTimeCost() == other.hasThreadTimeCost());
			if (hasThreadTimeCost()) {
				result = result
						&& (getThreadTimeCost() == other.getThreadTimeCost());
			}
			result = result && (hasCpuBusy() == other.hasCpuBusy());
			if (hasCpuBusy()) {
				result = result && (getCpuBusy() == other.getCpuBusy());
			}
			result = result && (hasTimeCost() == other.hasTimeCost());
			if (hasTimeCost()) {
				result = result && (getTimeCost() == other.getTimeCost());
			}
			result = result && (hasOperaTime() == other.hasOperaTime());
			if (hasOperaTime()) {
				result = result && (getOperaTime() == other.getOperaTime());
			}
			result = result && (hasTimeStart() == other.hasTimeStart());
			if (hasTimeStart()) {
				result = result && (getTimeStart() == other.getTimeStart());
			}
			result = result && (hasTimeEnd() == other.hasTimeEnd());
			if (hasTimeEnd()) {
				result = result && (getTimeEnd() == other.getTimeEnd());
			}
			result = result && (hasFreeMemory() == other.hasFreeMemory());
			// Comparing bit patterns means two NaN values count as equal while 0.0 and -0.0 do
			// not, which keeps equals consistent with hashCode.
			if (hasFreeMemory()) {
				result = result
						&& (java.lang.Double
								.doubleToLongBits(getFreeMemory()) == java.lang.Double
								.doubleToLongBits(other.getFreeMemory()));
			}
			result = result && (hasCpuRate() == other.hasCpuRate());
			if (hasCpuRate()) {
				result = result && getCpuRate().equals(other.getCpuRate());
			}
			result = result && (hasStack() == other.hasStack());
			if (hasStack()) {
				result = result && getStack().equals(other.getStack());
			}
			result = result && (hasExtraInfo() == other.hasExtraInfo());
			if (hasExtraInfo()) {
				result = result && getExtraInfo().equals(other.getExtraInfo());
			}
			result = result
					&& (hasProcessName() == other.hasProcessName());
			if (hasProcessName()) {
				result = result
						&& getProcessName().equals(other.getProcessName());
			}
			result = result && (hasNetType() == other.hasNetType());
			if (hasNetType()) {
				result = result && getNetType().equals(other.getNetType());
			}
			result = result && (hasUserId() == other.hasUserId());
			if (hasUserId()) {
				result = result && getUserId().equals(other.getUserId());
			}
			result = result && (hasExtraCode() == other.hasExtraCode());
			if (hasExtraCode()) {
				result = result && (getExtraCode() == other.getExtraCode());
			}
			// Unknown fields also take part, so two samples differing only in unrecognised tags
			// are unequal.
			result = result && xC.equals(other.xC);
			return result;
		}

		/**
		 * rf caches the hash with 0 meaning not yet computed; a hash that happens to equal 0 is
		 * simply recomputed on each call.
		 */
		@Override
		public int hashCode() {
			if (rf != 0) {
				return rf;
			}
			// Example with only battery set to 50: 41 becomes 779 + D after the descriptor step,
			// where D is the descriptor's hash; then h = 37 * that + 1, and the result is 53 * h +
			// 50.
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasBattery()) {
				// Mixing in the field number as well as the value makes a sample with only battery
				// 5 hash differently from one with only cpuCore 5.
				hash = (37 * hash) + 1;
				hash = (53 * hash) + getBattery();
			}
			if (hasCpuCore()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getCpuCore();
			}
			if (hasThreadTimeCost()) {
				hash = (37 * hash) + 3;
				hash = (53 * hash) + getThreadTimeCost();
			}
			if (hasCpuBusy()) {
				hash = (37 * hash) + 4;
				hash = (53 * hash) + getCpuBusy();
			}
			if (hasTimeCost()) {
				hash = (37 * hash) + 5;
				hash = (53 * hash) + getTimeCost();
			}
			if (hasOperaTime()) {
				hash = (37 * hash) + 6;
				hash = (53 * hash) + com.google.b.aq.eh(getOperaTime());
			}
			if (hasTimeStart()) {
				hash = (37 * hash) + 7;
				hash = (53 * hash) + com.google.b.aq.eh(getTimeStart());
			}
			if (hasTimeEnd()) {
				hash = (37 * hash) + 8;
				hash = (53 * hash) + com.google.b.aq.eh(getTimeEnd());
			}
			if (hasFreeMemory()) {
				hash = (37 * hash) + 9;
				hash = (53 * hash)
						+ com.google.b.aq.eh(java.lang.Double
								.doubleToLongBits(getFreeMemory()));
			}
			if (hasCpuRate()) {
				hash = (37 * hash) + 10;
				hash = (53 * hash) + getCpuRate().hashCode();
			}
			if (hasStack()) {
				hash = (37 * hash) + 11;
				hash = (53 * hash) + getStack().hashCode();
			}
			if (hasExtraInfo()) {
				hash = (37 * hash) + 12;
				hash = (53 * hash) + getExtraInfo().hashCode();
			}
			if (hasProcessName()) {
				hash = (37 * hash) + 13;
				hash = (53 * hash) + getProcessName().hashCode();
			}
			if (hasNetType()) {
				hash = (37 * hash) + 14;
				hash = (53 * hash) + getNetType().hashCode();
			}
			if (hasUserId()) {
				hash = (37 * hash) + 15;
				hash = (53 * hash) + getUserId().hashCode();
			}
			if (hasExtraCode()) {
				hash = (37 * hash) + 16;
				hash = (53 * hash) + getExtraCode();
			}
			// Unknown fields are mixed in last, matching their part in equals.
			hash = (29 * hash) + xC.hashCode();
			rf = hash;
			return hash;
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Goes through DEFAULT_INSTANCE, so the new builder starts empty, with every field at its
		 * default and no presence bits set.
		 */
		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.createBuilder();
		}

		/**
		 * For the default instance it returns a blank builder; for any other sample it returns a
		 * builder already holding a copy of this sample's set fields.
		 */
		public Builder createBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder()
					.mergeSample(this);
		}

		protected Builder newBuilderInstance(com.google.b.ap.b_2 parent) {
			return new Builder(parent);
		}

		/**
		 * Created during class initialization with the default constructor, so every field holds
		 * -1 or "-" and bitField0_ is 0.
		 */
		private static final Sample DEFAULT_INSTANCE = new Sample();

		public static Sample getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Both methods end in the private parsing constructor, so parsing through this object and
		 * through mergeFromInput behaves the same.
		 */
		@Deprecated
		public static final com.google.b.i<Sample> PARSER = new com.google.b.z() {
			@Override
			public Object b(
					com.google.b.ad input,
					com.google.b.am extensionRegistry)
					throws com.google.b.ar {
				return parsePartialFrom(input, extensionRegistry);
			}

			public Sample parsePartialFrom(
					com.google.b.ad input,
					com.google.b.am extensionRegistry)
					throws com.google.b.ar {
				return new Sample(input, extensionRegistry);
			}
		};

		@Override
		public com.google.b.i<Sample> dL() {
			return PARSER;
		}

		public Sample defaultInstance() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Mutable counterpart of Sample with its own copies of every field and presence bit; build
		 * and buildPartial copy them into a new Sample, so later changes to the builder do not
		 * reach samples already built.
		 */
		public static final class Builder extends
				com.google.b.ap.a_2 implements
				SampleProto.SampleOrBuilder {

			/**
			 * Like the overrides in Sample, these only forward the library's abstract names to the
			 * named methods below.
			 */
			@Override
			public com.google.b.a_2.a_3 b(com.google.b.c_2 other) {
				return mergeFrom(other);
			}

			@Override
			public com.google.b.ap.a_2 c(com.google.b.ag.f field, Object value) {
				return addRepeatedValue(field, value);
			}

			@Override
			public com.google.b.ap.a_2 c(com.google.b.t unknownFields) {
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
			public com.google.b.a_2.a_3 d(com.google.b.ad input,
					com.google.b.am extensionRegistry) throws java.io.IOException {
				return mergeFromInput(input, extensionRegistry);
			}

			@Override
			public com.google.b.ap.a_2 d(com.google.b.ag.f field, Object value) {
				return setFieldValue(field, value);
			}

			@Override
			public com.google.b.ap.a_2 d(com.google.b.t unknownFields) {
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
			public com.google.b.ap.a_2 dZ() {
				return clear();
			}

			@Override
			public com.google.b.a_2.a_3 e(com.google.b.t unknownFields) {
				return mergeUnknownFields(unknownFields);
			}

			@Override
			public com.google.b.c_2.a_2 e(com.google.b.ag.f field, Object value) {
				return addRepeatedValue(field, value);
			}

			@Override
			public com.google.b.d.a_2 e(com.google.b.ad input,
					com.google.b.am extensionRegistry) throws java.io.IOException {
				return mergeFromInput(input, extensionRegistry);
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
				return build();
			}

			@Override
			public com.google.b.d ee() {
				return build();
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
				return setUnknownFields(unknownFields);
			}

			@Override
			public com.google.b.y.a_2 f(com.google.b.ad input,
					com.google.b.am extensionRegistry) throws java.io.IOException {
				return mergeFromInput(input, extensionRegistry);
			}

			@Override
			protected com.google.b.ap.f cC() {
				return SampleProto.fieldAccessorTable.j(
						Sample.class, Builder.class);
			}

			// Construct using SampleProto.Sample.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(com.google.b.ap.b_2 parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Sample.xX) {
				}
			}

			/**
			 * Resets each field to the same default the Sample constructor uses and clears its
			 * presence bit, so a cleared builder builds a sample equal to the default instance.
			 */
			public Builder clear() {
				super.dZ();
				battery_ = -1;
				bitField0_ = (bitField0_ & ~0x00000001);
				cpuCore_ = -1;
				bitField0_ = (bitField0_ & ~0x00000002);
				threadTimeCost_ = -1;
				bitField0_ = (bitField0_ & ~0x00000004);
				cpuBusy_ = -1;
				bitField0_ = (bitField0_ & ~0x00000008);
				timeCost_ = -1;
				bitField0_ = (bitField0_ & ~0x00000010);
				operaTime_ = -1L;
				bitField0_ = (bitField0_ & ~0x00000020);
				timeStart_ = -1L;
				bitField0_ = (bitField0_ & ~0x00000040);
				timeEnd_ = -1L;
				bitField0_ = (bitField0_ & ~0x00000080);
				freeMemory_ = -1D;
				bitField0_ = (bitField0_ & ~0x00000100);
				cpuRate_ = "-";
				bitField0_ = (bitField0_ & ~0x00000200);
				stack_ = "-";
				bitField0_ = (bitField0_ & ~0x00000400);
				extraInfo_ = "-";
				bitField0_ = (bitField0_ & ~0x00000800);
				processName_ = "-";
				bitField0_ = (bitField0_ & ~0x00001000);
				netType_ = "-";
				bitField0_ = (bitField0_ & ~0x00002000);
				userId_ = "-";
				bitField0_ = (bitField0_ & ~0x00004000);
				extraCode_ = -1;
				bitField0_ = (bitField0_ & ~0x00008000);
				return this;
			}

			@Override
			public com.google.b.ag.a_2 dV() {
				return SampleProto.sampleDescriptor;
			}

			public Sample defaultInstance() {
				return Sample.getDefaultInstance();
			}

			/**
			 * No field is required, so the check after buildPartial passes for any content.
			 */
			public Sample build() {
				Sample result = buildPartial();
				if (!result.isInitialized()) {
					throw r(result);
				}
				return result;
			}

			/**
			 * Values are copied whether or not they were set, while presence bits are copied bit
			 * by bit; an unset field thus carries its default value with its bit clear.
			 */
			public Sample buildPartial() {
				Sample result = new Sample(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.battery_ = battery_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.cpuCore_ = cpuCore_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.threadTimeCost_ = threadTimeCost_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.cpuBusy_ = cpuBusy_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.timeCost_ = timeCost_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.operaTime_ = operaTime_;
				if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
					to_bitField0_ |= 0x00000040;
				}
				result.timeStart_ = timeStart_;
				if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
					to_bitField0_ |= 0x00000080;
				}
				result.timeEnd_ = timeEnd_;
				if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
					to_bitField0_ |= 0x00000100;
				}
				result.freeMemory_ = freeMemory_;
				if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
					to_bitField0_ |= 0x00000200;
				}
				result.cpuRate_ = cpuRate_;
				if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
					to_bitField0_ |= 0x00000400;
				}
				result.stack_ = stack_;
				if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
					to_bitField0_ |= 0x00000800;
				}
				result.extraInfo_ = extraInfo_;
				if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
					to_bitField0_ |= 0x00001000;
				}
				result.processName_ = processName_;
				if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
					to_bitField0_ |= 0x00002000;
				}
				result.netType_ = netType_;
				if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
					to_bitField0_ |= 0x00004000;
				}
				result.userId_ = userId_;
				if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
					to_bitField0_ |= 0x00008000;
				}
				result.extraCode_ = extraCode_;
				// Bits are assigned only once all values are copied; a builder with bitField0_
				// 0x81 yields a sample with exactly 0x81.
				result.bitField0_ = to_bitField0_;
				xR();
				return result;
			}

			public Builder cloneBuilder() {
				return (Builder) super.ea();
			}

			public Builder setFieldValue(
					com.google.b.ag.f field, Object value) {
				return (Builder) super.d(field, value);
			}

			public Builder addRepeatedValue(
					com.google.b.ag.f field,
					Object value) {
				return (Builder) super.c(field, value);
			}

			/**
			 * Another Sample goes through mergeSample field by field; any other message goes
			 * through the superclass's generic merge.
			 */
			public Builder mergeFrom(com.google.b.c_2 other) {
				if (other instanceof Sample) {
					return mergeSample((Sample) other);
				} else {
					super.b(other);
					return this;
				}
			}

			/**
			 * Only fields set in other overwrite this builder; fields unset in other keep their
			 * current values here, and unknown fields are merged rather than replaced.
			 */
			public Builder mergeSample(Sample other) {
				// Merging the default instance would change nothing, since none of its presence
				// bits are set, so it returns at once.
				if (other == Sample.getDefaultInstance())
					return this;
				if (other.hasBattery()) {
					setBattery(other.getBattery());
				}
				if (other.hasCpuCore()) {
					setCpuCore(other.getCpuCore());
				}
				if (other.hasThreadTimeCost()) {
					setThreadTimeCost(other.getThreadTimeCost());
				}
				if (other.hasCpuBusy()) {
					setCpuBusy(other.getCpuBusy());
				}
				if (other.hasTimeCost()) {
					setTimeCost(other.getTimeCost());
				}
				if (other.hasOperaTime()) {
					setOperaTime(other.getOperaTime());
				}
				if (other.hasTimeStart()) {
					setTimeStart(other.getTimeStart());
				}
				if (other.hasTimeEnd()) {
					setTimeEnd(other.getTimeEnd());
				}
				if (other.hasFreeMemory()) {
					setFreeMemory(other.getFreeMemory());
				}
				// The string fields copy the stored object as is, whether String or undecoded
				// bytes, so no decoding happens during the merge.
				if (other.hasCpuRate()) {
					bitField0_ |= 0x00000200;
					cpuRate_ = other.cpuRate_;
					onChanged();
				}
				if (other.hasStack()) {
					bitField0_ |= 0x00000400;
					stack_ = other.stack_;
					onChanged();
				}
				if (other.hasExtraInfo()) {
					bitField0_ |= 0x00000800;
					extraInfo_ = other.extraInfo_;
					onChanged();
				}
				if (other.hasProcessName()) {
					bitField0_ |= 0x00001000;
					processName_ = other.processName_;
					onChanged();
				}
				if (other.hasNetType()) {
					bitField0_ |= 0x00002000;
					netType_ = other.netType_;
					onChanged();
				}
				if (other.hasUserId()) {
					bitField0_ |= 0x00004000;
					userId_ = other.userId_;
					onChanged();
				}
				if (other.hasExtraCode()) {
					setExtraCode(other.getExtraCode());
				}
				// Without this step, unknown tags parsed into other would be lost when it is
				// merged into the builder.
				mergeUnknownFields(other.xC);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			// Merges whatever was parsed, even when parsing fails part way.
			public Builder mergeFromInput(
					com.google.b.ad input,
					com.google.b.am extensionRegistry)
					throws java.io.IOException {
				// On success the parsed sample is merged and this builder returned; on a parse
				// error the partly read sample is merged in the finally block before the exception
				// leaves the method.
				Sample parsedMessage = null;
				try {
					parsedMessage = Sample.PARSER.b(input, extensionRegistry);
				} catch (com.google.b.ar e) {
					// The sample attached by the parsing constructor's catch branches is taken
					// from the exception before rethrowing.
					parsedMessage = (Sample) e.ago();
					throw e.agp();
				} finally {
					// Null only when neither parsing nor the exception produced a sample, in which
					// case the builder is left unchanged.
					if (parsedMessage != null) {
						mergeSample(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Same bit layout as Sample.bitField0_; buildPartial depends on the two layouts
			 * matching.
			 */
			private int bitField0_;

			/**
			 * These initial values equal those in the Sample constructor and in clear, so a fresh
			 * builder and a cleared builder hold the same state.
			 */
			private int battery_ = -1;

			public Builder setBattery(int value) {
				bitField0_ |= 0x00000001;
				battery_ = value;
				onChanged();
				return this;
			}

			private int cpuCore_ = -1;

			public Builder setCpuCore(int value) {
				bitField0_ |= 0x00000002;
				cpuCore_ = value;
				onChanged();
				return this;
			}

			private int threadTimeCost_ = -1;

			public Builder setThreadTimeCost(int value) {
				bitField0_ |= 0x00000004;
				threadTimeCost_ = value;
				onChanged();
				return this;
			}

			private int cpuBusy_ = -1;

			public Builder setCpuBusy(int value) {
				bitField0_ |= 0x00000008;
				cpuBusy_ = value;
				onChanged();
				return this;
			}

			private int timeCost_ = -1;

			public Builder setTimeCost(int value) {
				bitField0_ |= 0x00000010;
				timeCost_ = value;
				onChanged();
				return this;
			}

			private long operaTime_ = -1L;

			public Builder setOperaTime(long value) {
				bitField0_ |= 0x00000020;
				operaTime_ = value;
				onChanged();
				return this;
			}

			private long timeStart_ = -1L;

			public Builder setTimeStart(long value) {
				bitField0_ |= 0x00000040;
				timeStart_ = value;
				onChanged();
				return this;
			}

			private long timeEnd_ = -1L;

			public Builder setTimeEnd(long value) {
				bitField0_ |= 0x00000080;
				timeEnd_ = value;
				onChanged();
				return this;
			}

			private double freeMemory_ = -1D;

			public Builder setFreeMemory(double value) {
				bitField0_ |= 0x00000100;
				freeMemory_ = value;
				onChanged();
				return this;
			}

			private Object cpuRate_ = "-";

			/**
			 * Null is rejected before the presence bit changes, so a failed call leaves the
			 * builder untouched; any other string, including an empty one, is stored and marked as
			 * set.
			 */
			public Builder setCpuRate(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000200;
				cpuRate_ = value;
				onChanged();
				return this;
			}

			private Object stack_ = "-";

			public Builder setStack(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000400;
				stack_ = value;
				onChanged();
				return this;
			}

			private Object extraInfo_ = "-";

			public Builder setExtraInfo(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000800;
				extraInfo_ = value;
				onChanged();
				return this;
			}

			private Object processName_ = "-";

			public Builder setProcessName(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00001000;
				processName_ = value;
				onChanged();
				return this;
			}

			private Object netType_ = "-";

			public Builder setNetType(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00002000;
				netType_ = value;
				onChanged();
				return this;
			}

			private Object userId_ = "-";

			public Builder setUserId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00004000;
				userId_ = value;
				onChanged();
				return this;
			}

			private int extraCode_ = -1;

			public Builder setExtraCode(int value) {
				bitField0_ |= 0x00008000;
				extraCode_ = value;
				onChanged();
				return this;
			}

			/**
			 * Replaces the builder's unknown fields outright, whereas mergeUnknownFields below
			 * combines them with those already held.
			 */
			public final Builder setUnknownFields(
					final com.google.b.t unknownFields) {
				return (Builder) super.d(unknownFields);
			}

			public final Builder mergeUnknownFields(
					final com.google.b.t unknownFields) {
				return (Builder) super.c(unknownFields);
			}
		}
	}

	/**
	 * Assigned only inside the assigner callback below; it is null until that callback runs.
	 */
	private static com.google.b.ag.g descriptor;
	static {
		final String[] descriptorData = { "" + "", "" + "" };
		// The callback stores the built file descriptor in descriptor and returns null.
		com.google.b.ag.g.a_2 assigner = new com.google.b.ag.g.a_2() {
			@Override
			public com.google.b.ak b(
					com.google.b.ag.g root) {
				descriptor = root;
				return null;
			}
		};
		com.google.b.ag.g
				.a(descriptorData, new com.google.b.ag.g[] {}, assigner);
	}

	/**
	 * The message descriptor and accessor table are filled by the next static block, which must
	 * stay after the one above because it reads descriptor through getDescriptor.
	 */
	private static final com.google.b.ag.a_2 sampleDescriptor;
	private static final com.google.b.ap.f fieldAccessorTable;
	static {
		// Takes element 0 of the list returned by afK on the file descriptor, and
		// Sample.getDescriptor returns this same object.
		sampleDescriptor = (com.google.b.ag.a_2) getDescriptor().afK().get(0);
		// The name array is matched by position to the message's fields, so its order must follow
		// field numbers 1 to 16; both Sample.cC and Builder.cC bind this table to their classes.
		fieldAccessorTable = new com.google.b.ap.f(sampleDescriptor, new String[] { "Battery", "CpuCore", "ThreadTimeCost", "CpuBusy", "TimeCost", "OperaTime", "TimeStart", "TimeEnd", "FreeMemory", "CpuRate", "Stack", "", "ProcessName", "NetType", "UserID", "" });
	}

	public static com.google.b.ag.g getDescriptor() {
		return descriptor;
	}

	/**
	 * Implemented by both Sample and Builder so code can accept either; it declares no methods of
	 * its own.
	 */
	public interface SampleOrBuilder
			extends com.google.b.f {

	}
}
