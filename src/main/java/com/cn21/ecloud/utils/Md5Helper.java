/*
 * Computes MD5 digests of strings, byte arrays or file contents and returns them as uppercase hex
 * text. Each helper instance holds one MessageDigest, which is fed with update calls and finished
 * with digest(); digest() also resets it for the next call.
 */
package com.cn21.ecloud.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件或byte数据的md5值的辅助<br>
 *
 */
public class Md5Helper {

	protected char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',  
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'} ;  

	/**
	 * digest engine   
	 */
	protected MessageDigest digest = null;  

	public Md5Helper() {  

		try {  
			digest = MessageDigest.getInstance("MD5");  
		}  
		catch( NoSuchAlgorithmException ex ) {  
			System.err.println( "Get MessageDigest Fail" );  
			ex.printStackTrace() ;  
		}  
	}  

	public String digestString( String inputWord ) {  
		// getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
		// that charset.
		return digestBytes( inputWord.getBytes() ) ;  
	} 

	public String digestFile( File file ) throws IOException {
		final InputStream inputStream = new FileInputStream( file );  
		final byte buffer[] = new byte[10240] ;  
		// Reads in 10240-byte chunks until read returns -1 or 0, feeding only the bytes actually
		// read into the digest.
		for( int offset ; (offset=inputStream.read( buffer )) > 0 ; )  
			digest.update( buffer, 0, offset ) ;  
		inputStream.close();  
		return digestToHex(digest.digest());  
	}  

	public String digestBytes( byte[] inputBytes ) {  
		digest.update( inputBytes ) ;  
		return digestToHex(digest.digest());  
	} 

	private String digestToHex( byte[] digestBytes ) {  
		return bytesToHex( digestBytes, 0, digestBytes.length ) ;  
	}  

	private String bytesToHex( byte[] bytes, int start, int len ) {  
		final StringBuffer hexString = new StringBuffer( 2 * len );   
		for( int ndx = start, end = start+len; ndx<end; ++ndx )   
			appendHexByte( bytes[ndx], hexString ) ;   
		return hexString.toString() ;   
	}   

	private void appendHexByte( byte byteValue, StringBuffer hexString ) {   
		// The masks keep a negative byte from producing a negative index: 0xAB gives 'A' from the
		// high nibble and 'B' from the low one, so a 16-byte digest becomes 32 characters.
		char ch1 = hexDigits[ (byteValue & 0xF0) >> 4  ] ;   
		char ch2 = hexDigits[ byteValue & 0x0F ] ;   
		hexString.append( ch1 ).append( ch2 ) ;   
	}   

}
