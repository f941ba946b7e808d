/*
 * Encodes byte arrays into standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with
 * '=' padding. encode converts whole 3-byte groups in a loop, then writes the 1- or 2-byte tail
 * into the last four slots of a presized char array. Its boolean argument inserts a CRLF after
 * every 76 characters. encodeToString is encode without line breaks.
 */
package com.cn21.push.util;

import java.util.Arrays;

public class Base64Encoder {
	private final static char[] alphabet = 
		    new char[] {
		        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
		    };
	
	/**
	 * Maps each alphabet character to its 6-bit index and '=' to 0; every other byte value stays
	 * -1 after the static block.
	 */
	private static final int[] decodeTable = new int[256]; 
	
	//初始化解码表
	static
	{
		Arrays.fill(decodeTable, -1);
		for(int i = 0 ; i < alphabet.length ; i ++)
			decodeTable[alphabet[i]] = i;
		decodeTable['='] = 0;
	}
	
	
    public static char[] encode(byte[] bytes, boolean pad)
    {
        // 获得需要编码的byte数组的长度.如果需要编码的数组为null或者长度为0,则返回一个长度为0的char数组
        int length = (bytes!=null) ? bytes.length : 0;
        
        if (length == 0)
            return new char[0];

        // 完整的3个byte一组的部分所包含的byte数
        int size = (length / 3) * 3;

        // 每组3个byte,总共需要多少个组*4
        int groups = ((((length - 1) / 3) + 1) << 2);

        // 设置最终的char数组的长度,需要换行时每76个char加上\r\n
        int len2 = groups + ((pad) ? (((groups - 1) / 76) << 1) : 0);

        // 创建一个长度为len2个char的数组
        char[] chars = new char[len2];

        // chars中下一个写入位置的下标
        int charCount = 0;

        // bytes中下一个读取位置的下标
        int i = 0;

        // 当前行已写入的组数,每19组(76个char)插入一个换行符
        int j = 0;

        // 处理完整的组,每3个需要编码的byte产生4个char
        while (i < size) {
            int word = (bytes[ i++ ] & 0xFF) << 16;
            
            word |= (bytes[ i++ ] & 0xFF) << 8;

            word |= (bytes[ i++ ] & 0xFF);

            chars[ charCount++ ] = alphabet[ (word >>> 18) & 0x3F ];

            chars[ charCount++ ] = alphabet[ (word >>> 12) & 0x3F ];

            chars[ charCount++ ] = alphabet[ (word >>> 6) & 0x3F ];

            chars[ charCount++ ] = alphabet[ word & 0x3F ];

            // The charCount check keeps a CRLF from landing after the final line. With 57 bytes,
            // len2 is 76 and 76 < 74 fails. With 58 bytes, len2 is 82 and the break goes in.
            if (pad && ((++j == 19) && (charCount < (len2 - 2)))) {
                chars[ charCount++ ] = '\r';
                chars[ charCount++ ] = '\n';
                j = 0;
            }
        }

        // 需要编码的最后一个组中的项目数
        int nextProcessCount = length - size;

        switch (nextProcessCount) {
        // Two tail bytes fill 16 of 18 bits. For "Ma" (0x4D, 0x61), word is 0x13584, giving
        // indices 19, 22 and 4 and the output "TWE=".
        case 2:
            // 计算最后2个byte对应产生的4个char
            int word = ((bytes[ i ] & 0xFF) << 10) | ((bytes[ i + 1 ] & 0xFF) << 2);

            // 赋值前6个二进制位
            chars[ len2 - 4 ] = alphabet[ word >> 12 ];

            // 赋值后6个二进制位
            chars[ len2 - 3 ] = alphabet[ (word >>> 6) & 0x3F ];

            chars[ len2 - 2 ] = alphabet[ word & 0x3F ];

            chars[ len2 - 1 ] = '=';

            break;

        // One tail byte shifted left by 4 fills 12 bits. 0x4D gives 0x4D0, indices 19 and 16, and
        // the output "TQ==".
        case 1:
            // 计算最后1个byte对应产生的4个char
            word = ((bytes[ i ] & 0xFF) << 4);

            chars[ len2 - 4 ] = alphabet[ word >> 6 ];

            // 赋值后6个二进制位
            chars[ len2 - 3 ] = alphabet[ word & 0x3F ];

            chars[ len2 - 2 ] = '=';

            chars[ len2 - 1 ] = '=';

            break;
        }
        return chars;
    }

    public static String encodeToString(byte[] bytes) {
        return new String (encode(bytes, false));
    }        
        
}
