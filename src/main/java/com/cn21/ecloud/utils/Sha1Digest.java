/*
 * Computes a SHA-1 digest of a whole in-memory byte array, returned as 20 raw bytes or 40
 * lower-case hex characters. digest calls computeHash, which resets hashState to the initial words
 * and pads the message with padMessage. For each 64-byte block, computeHash loads sixteen
 * big-endian words into messageSchedule and runs compressBlock to fold that block into hashState.
 * digest then writes the five state words out big-endian. hashState and messageSchedule are
 * instance fields that every call overwrites, so all calls made on one instance share them.
 */
package com.cn21.ecloud.utils;

public class Sha1Digest {

    /**
     * Five 32-bit chaining words. They hold the digest after computeHash and are reset at its
     * start.
     */
    private int[] hashState;
    /**
     * The 80-word schedule for one block. computeHash fills words 0-15, and compressBlock derives
     * words 16-79 and zeroes all 80 when done.
     */
    private int[] messageSchedule;
    /**
     * The SHA-1 starting words, copied into hashState before each message.
     */
    private final int[] initialHash = { 0x67452301, 0xEFCDAB89, 0x98BADCFE,
            0x10325476, 0xC3D2E1F0 };

    public Sha1Digest() {
        this.hashState = new int[5];
        this.messageSchedule = new int[80];
    }

    /**
     * Leaves the message's digest in hashState and returns 20, the digest length in bytes, which
     * digest does not read.
     */
    private int computeHash(byte[] message) {
        System.arraycopy(this.initialHash, 0, this.hashState, 0,
                this.initialHash.length);
        byte[] paddedMessage = padMessage(message);

        // padMessage returns a multiple of 64 bytes, so this division loses nothing. For example,
        // "abc" pads to 64 bytes and gives one block.
        int i = paddedMessage.length / 64;

        for (int block = 0; block < i; block++) {
            for (int cursor = 0; cursor < 16; cursor++) {
                // Word cursor of a block starts at byte block*64 + cursor*4; for example, word 2
                // of block 1 reads bytes 72-75.
                this.messageSchedule[cursor] = readIntBigEndian(paddedMessage,
                        block * 64 + cursor * 4);
            }

            compressBlock();
        }

        return 20;
    }

    // Appends 0x80, zero bytes and the 64-bit big-endian bit length
    private byte[] padMessage(byte[] message) {
        byte padding = 0;
        int extraBlock = 0;

        byte[] extraBytes = null;
        // m is the byte count in the final partial block. padding is the number of zero bytes and
        // extraBlock is the total length, chosen so that message, marker byte, zeros and the
        // 8-byte length end on a 64-byte boundary.
        int m = message.length % 64;

        // Here the marker and length fit in the current block: 1 + (55 - m) + 8 bytes complete it.
        // For "abc", m is 3, giving 52 zeros and 64 bytes in all.
        if (m < 56) {
            padding = (byte) (55 - m);
            extraBlock = message.length - m + 64;
        } else if (m == 56) {
            padding = 63;
            extraBlock = message.length + 8 + 64;
        } else {
            // For example, m = 60 gives 59 zeros and a 128-byte result for a 60-byte message. The
            // values stay at most 62, so the byte cast keeps them.
            padding = (byte) (64 - m + 56 - 1);
            extraBlock = message.length + 64 - m + 64;
        }

        extraBytes = new byte[extraBlock];

        int writeTo = 0;
        System.arraycopy(message, 0, extraBytes, writeTo, message.length);
        writeTo += message.length;
        // Byte.MIN_VALUE is the 0x80 marker byte.
        extraBytes[writeTo] = Byte.MIN_VALUE;
        writeTo++;

        for (int i = 0; i < padding; i++) {
            extraBytes[writeTo] = 0;
            writeTo++;
        }

        // 8L forces long arithmetic; an int product would overflow for messages of 2^28 bytes or
        // more.
        long length = message.length * 8L;

        byte LSB7 = (byte) (length & 0xFF);
        byte LSB6 = (byte) (length >> 8 & 0xFF);
        byte LSB5 = (byte) (length >> 16 & 0xFF);
        byte LSB4 = (byte) (length >> 24 & 0xFF);
        byte LSB3 = (byte) (length >> 32 & 0xFF);
        byte LSB2 = (byte) (length >> 40 & 0xFF);
        byte LSB1 = (byte) (length >> 48 & 0xFF);
        byte LSB0 = (byte) (length >> 56 & 0xFF);

        // Written most significant byte first, so "abc" ends with seven zero bytes and then 0x18,
        // its 24 bits.
        extraBytes[(writeTo++)] = LSB0;
        extraBytes[(writeTo++)] = LSB1;
        extraBytes[(writeTo++)] = LSB2;
        extraBytes[(writeTo++)] = LSB3;
        extraBytes[(writeTo++)] = LSB4;
        extraBytes[(writeTo++)] = LSB5;
        extraBytes[(writeTo++)] = LSB6;
        extraBytes[(writeTo++)] = LSB7;

        return extraBytes;
    }

    private void compressBlock() {
        // Each new word is the XOR of the words 3, 8, 14 and 16 places back, rotated left by one.
        for (int i = 16; i <= 79; i++) {
            this.messageSchedule[i] = rotateLeft(this.messageSchedule[(i - 3)]
                    ^ this.messageSchedule[(i - 8)]
                    ^ this.messageSchedule[(i - 14)]
                    ^ this.messageSchedule[(i - 16)], 1);
        }

        // The copy runs through the 80 rounds so hashState keeps the block's starting value for
        // the final addition.
        int[] working = new int[5];

        for (int i = 0; i < working.length; i++) {
            working[i] = this.hashState[i];
        }

        // Rounds 0-19 use choose and this stage's constant. Each round shifts the five words down
        // one place, rotates the old second word by 30 and puts the new sum first; int addition
        // wraps mod 2^32 as needed.
        for (int i = 0; i <= 19; i++) {
            int f = working[0];
            int temp = rotateLeft(working[0], 5)
                    + choose(working[1], working[2], working[3])
                    + working[4] + this.messageSchedule[i] + 1518500249;
            working[4] = working[3];
            working[3] = working[2];
            working[2] = rotateLeft(working[1], 30);
            working[1] = f;
            working[0] = temp;
        }

        for (int i = 20; i <= 39; i++) {
            int f = working[0];
            int temp = rotateLeft(working[0], 5)
                    + parity(working[1], working[2], working[3])
                    + working[4] + this.messageSchedule[i] + 1859775393;
            working[4] = working[3];
            working[3] = working[2];
            working[2] = rotateLeft(working[1], 30);
            working[1] = f;
            working[0] = temp;
        }

        // Rounds 40-59 use majority in place of choose or parity.
        for (int i = 40; i <= 59; i++) {
            int f = working[0];
            int temp = rotateLeft(working[0], 5)
                    + majority(working[1], working[2], working[3])
                    + working[4] + this.messageSchedule[i] + -1894007588;
            working[4] = working[3];
            working[3] = working[2];
            working[2] = rotateLeft(working[1], 30);
            working[1] = f;
            working[0] = temp;
        }

        // Rounds 60-79 reuse parity, with their own constant.
        for (int i = 60; i <= 79; i++) {
            int f = working[0];
            int temp = rotateLeft(working[0], 5)
                    + parity(working[1], working[2], working[3])
                    + working[4] + this.messageSchedule[i] + -899497514;
            working[4] = working[3];
            working[3] = working[2];
            working[2] = rotateLeft(working[1], 30);
            working[1] = f;
            working[0] = temp;
        }

        // Adds the block result into the chaining words, wrapping mod 2^32.
        for (int i = 0; i < working.length; i++) {
            this.hashState[i] += working[i];
        }

        for (int i = 0; i < this.messageSchedule.length; i++)
            this.messageSchedule[i] = 0;
    }

    private int readIntBigEndian(byte[] buffer, int offset) {
        // & 0xFF stops sign extension, which would otherwise read byte 0x80 as -128 and set bits
        // 8-31. Bytes 01 02 03 04 read as 0x01020304.
        int FLSB = buffer[offset] & 0xFF;
        FLSB <<= 24;

        int SLSB = buffer[(offset + 1)] & 0xFF;
        SLSB <<= 16;

        int TLSB = buffer[(offset + 2)] & 0xFF;
        TLSB <<= 8;

        int LSB = 0;
        LSB = LSB | FLSB | SLSB | TLSB | buffer[(offset + 3)] & 0xFF;

        return LSB;
    }

    private void writeIntBigEndian(int i, byte[] buffer, int offset) {
        // The byte casts keep the low eight bits of each shift, so 0x01020304 is written as 01 02
        // 03 04.
        byte LSB3 = (byte) (i >>> 24);
        byte LSB2 = (byte) (i >>> 16);
        byte LSB1 = (byte) (i >>> 8);
        byte LSB0 = (byte) i;

        buffer[offset] = LSB3;
        buffer[(offset + 1)] = LSB2;
        buffer[(offset + 2)] = LSB1;
        buffer[(offset + 3)] = LSB0;
    }

    private static String byteToHex(byte b) {
        char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        // b is promoted to int with sign extension before the shift, and & 0xF keeps only the high
        // nibble. Byte -1 gives "ff" and byte 10 gives "0a".
        char[] array = { hexDigit[(b >>> 4 & 0xF)], hexDigit[(b & 0xF)] };
        return new String(array);
    }

    /**
     * Writes two characters per byte, so a 20-byte digest gives 40 characters.
     */
    private static String bytesToHex(byte[] buffer) {
        String output = "";

        for (int i = 0; i < buffer.length; i++) {
            String convert = byteToHex(buffer[i]);

            output = output + convert;
        }

        return output;
    }

    public byte[] digest(byte[] message) {
        computeHash(message);
        byte[] hash = new byte[20];

        // The five words go to offsets 0, 4, 8, 12 and 16, filling the 20 bytes.
        for (int cursor = 0; cursor < this.hashState.length; cursor++) {
            writeIntBigEndian(this.hashState[cursor], hash, cursor * 4);
        }

        return hash;
    }

    public String digestHex(byte[] message) {
        byte[] array = digest(message);

        return bytesToHex(array);
    }

    private int rotateLeft(int a, int b) {
        // Shift binds looser than minus, so this is a >>> (32 - b). Here b is 1, 5 or 30, and
        // rotateLeft(0x80000000, 1) is 1.
        return a << b | a >>> 32 - b;
    }

    private int choose(int b, int c, int d) {
        // Each result bit comes from c where b has a 1 and from d where b has a 0.
        return b & c | ~b & d;
    }

    private int parity(int b, int c, int d) {
        return b ^ c ^ d;
    }

    private int majority(int b, int c, int d) {
        // A result bit is 1 when at least two of the three inputs have it set.
        return b & c | b & d | c & d;
    }
}
