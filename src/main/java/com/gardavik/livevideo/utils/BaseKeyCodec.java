/*
 * Turns a string of decimal digits into a short lowercase key and back. encode() trims the input,
 * drops leading zeros and writes the number in base 26 with the letters a to z, most significant
 * first. It then appends two letters holding the reversed digits modulo 676 as a check. decode()
 * splits off the last two letters and decodes both parts with the same alphabet. It returns the
 * digit string only when the check recomputed from the decoded number matches, and null otherwise;
 * both public constructors fix the base at 26.
 */
package com.gardavik.livevideo.utils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes a decimal number as lowercase letters, followed by a two-letter
 * check part computed from the reversed digits, and decodes it back.
 */
public final class BaseKeyCodec {
	private String[] alphabet = null;
	private Map symbolIndex = null;

	private String input = null;

	private BigInteger base = null;
	private BigInteger baseSquared = null;

	private BaseKeyCodec(String str, String base) {
		input = str;
		initKeys2(base);
	}

	/**
	 * Parses the base, keeps it and its square (676 for base 26), and fills the alphabet with
	 * consecutive letters from 'a'; a base above 26 throws because no letters past 'z' are
	 * produced.
	 */
	private void initKeys2(String str) {
		int size = Integer.parseInt(str);
		base = new BigInteger(str);
		baseSquared = base.multiply(base);

		if (alphabet == null || alphabet.length != size) {
			if (size > 26) {
				throw new RuntimeException("Bad input in initKeys()");
			}

			alphabet = new String[size];
			symbolIndex = new HashMap(size);
			char[] base_array = {'a'};
			for (int x = 0; x < size; x++) {
				alphabet[x] = new String(base_array);
				symbolIndex.put(alphabet[x], new Integer(x));
				base_array[0]++;
			}
		}

	}


	public BaseKeyCodec(String str) {
		this( str, "26" );
	}
	public BaseKeyCodec() {
		this( null, "26" );
	}


	/**
	 * Repeated division by the base collects digits least significant first, so the string is
	 * reversed at the end; zero gives "a". Example: 123 = 4*26 + 19 yields "t" then "e", reversed
	 * to "et".
	 */
	private String encodeNumber( BigInteger number ) {
		String returnVal = new String();

		while( number.compareTo(BigInteger.ZERO) > 0 ) {
			BigInteger[] division = number.divideAndRemainder( base );
			number = division[0];
			int remainder = division[1].intValue();
			returnVal = returnVal + alphabet[remainder];
		}

		if( returnVal.length() <= 0 ) {
			returnVal = new String(alphabet[0]);
		} else {
			returnVal = new StringBuilder(returnVal).reverse().toString();
		}

		return returnVal;
	}


	/**
	 * Reads the key from its last letter, adding each value times the growing power of the base;
	 * any symbol outside the alphabet, an uppercase letter included, makes the result null.
	 * Example: "et" gives 19 + 4*26 = 123.
	 */
	private BigInteger decodeNumber( String key ) {
		BigInteger returnVal = BigInteger.ZERO;
		BigInteger cardinal = BigInteger.ONE;

		for( int x = key.length(); x > 0; x-- ) {
			Integer value = (Integer)symbolIndex.get( key.substring(x-1, x) );
			if( value == null ) { returnVal = null; break; }
			returnVal = returnVal.add( cardinal.multiply( new BigInteger(value.toString()) ) );
			cardinal = cardinal.multiply( base );
		}
		
		return returnVal;
	}


	public final String encode() {
		String str = input;
		if (str == null) { return null; }

		// Leading zeros are dropped, so "00123" encodes like "123" and decodes back as "123"; a
		// blank or all-zero input leaves 0 and encodes to "aaa". Characters other than digits make
		// BigInteger throw NumberFormatException.
		int leadingZeros = 0;
		str = str.trim();

		for (int x = 0; x < str.length(); x++) {
			if (str.charAt(x) == '0') {
				leadingZeros++;
			} else {
				break;
			}
		}

		if (leadingZeros > 0) {
			str = str.substring(leadingZeros);
		}

		BigInteger number = BigInteger.ZERO;
		BigInteger charity = BigInteger.ZERO;



		if (str.length() > 0) {
			number = new BigInteger(str);
			charity = new BigInteger( new StringBuilder(str).reverse().toString() );
		}

		String returnVal = encodeNumber(number);
		// The check is the reversed digit string modulo 676, which always fits in two letters: for
		// "123" it is 321 = 12*26 + 9, written "mj", so the whole key is "etmj".
		String charityVal = encodeNumber( charity.divideAndRemainder(baseSquared)[1] );

		if( returnVal == null || charityVal == null) {
			throw new RuntimeException("Bad convert return null");
		}

		if ( charityVal.length() > 2) {
			throw new RuntimeException("Bad charity length > 2");
		}

		// pad the check part to two symbols
		while( charityVal.length() < 2 ) {
			charityVal = alphabet[0] + charityVal;
		}

		return returnVal + charityVal;
	}


	public final String decode() {
		String str = input;
		// A valid key needs at least one letter of number and two of check; uppercase keys are
		// accepted by lowering them first.
		if ( str == null || str.length() < 3 ) { return null; }
		str = str.toLowerCase();

		String numberAlpha = str.substring( 0, str.length()-2 );
		String charityAlpha = str.substring( str.length()-2 );

		BigInteger number = decodeNumber(numberAlpha);
		BigInteger charity = decodeNumber(charityAlpha);

		if ( number == null || charity == null) { return null; }

		// The check is recomputed from the decoded number's plain decimal form, which has no
		// leading zeros and so matches the string encode() reversed.
		BigInteger confirm = new BigInteger( new StringBuilder(number.toString()).reverse().toString() );
		confirm = confirm.divideAndRemainder(baseSquared)[1];


		if( charity.compareTo(confirm) == 0 ) {
			return number.toString();
		} else {
			return null;
		}
	}
	



}
