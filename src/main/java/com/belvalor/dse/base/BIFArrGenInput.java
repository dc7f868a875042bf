/*
 * Bundles what is needed to generate a one or two dimensional array: a typed generating function,
 * outer and inner sizes, a threshold, an optional callback and, for BigDecimal, a MathContext.
 * Generic constructors pass the function to determineType, which stores it in the one field
 * matching its interface and records a numeric arrayType code. The BigDecimal constructors set
 * both directly. checkSize then throws on bad sizes. getArrayType tells a reader which getExp
 * getter returns the function.
 */
package com.belvalor.dse.base;

import java.io.Serializable;
import java.math.MathContext;

public class BIFArrGenInput implements Serializable{


	private static final long serialVersionUID = -2822214564793541471L;
	private int threshold;
	private int size1;
	/**
	 * Zero marks a one dimensional request. Only the constructors taking an inner size change it,
	 * and checkSize accepts zero or positive values there.
	 */
	private int size2 = 0;
	/**
	 * Stays null when a constructor without a callback parameter is used.
	 */
	private BIFCallback callbackObject;
	/**
	 * Set only by the BigDecimal constructors that take a MathContext; a BigDecimal function
	 * passed through a generic constructor leaves it null.
	 */
	private MathContext mc;

	
	/**
	 * At most one of these ten fields is non-null: the one whose interface determineType or a
	 * BigDecimal constructor matched.
	 */
	private BIFArrGenExpByte genByte;
	private BIFArrGenExpChar genChar;
	private BIFArrGenExpShort genShort;
	private BIFArrGenExpInt genInt;
	private BIFArrGenExpLong genLong;
	private BIFArrGenExpFloat genFloat;
	private BIFArrGenExpDouble genDouble;
	private BIFArrGenExpObject genObject;
	private BIFArrGenExpBigDecimal genBigDecimal;
	private BIFArrGenExpBigInteger genBigInteger;
	
	/**
	 * Holds one of the codes below once constructed; it never keeps its default 0, because
	 * determineType either sets it or throws.
	 */
	private int arrayType;
	
	public static final int arrayByte = 1;
	public static final int arrayChar = 2;
	public static final int arrayShort = 3;
	public static final int arrayInt = 4;
	public static final int arrayLong = 5;
	public static final int arrayFloat = 6;
	public static final int arrayDouble = 7;
	public static final int arrayObject = 8;
	public static final int arrayBigDecimal = 9;
	public static final int arrayBigInteger = 10;
	
	/**
	 * Input for generating a one dimensional array.
	 * @param function
	 * @param threshold
	 * @param size
	 */
	public BIFArrGenInput(BIFArrGenExp function, int threshold, int size){
		// The type is resolved before sizes are checked, so an unsupported or null function fails
		// first even when the size is also invalid.
		determineType(function);
		this.threshold = threshold;
		this.size1 = size;
		checkSize(size, 0);
	}
	
	/**
	 * Input for generating a one dimensional array, with a callback.
	 * @param function
	 * @param threshold
	 * @param size
	 * @param callback
	 */
	
	public BIFArrGenInput(BIFArrGenExp function, int threshold, int size, BIFCallback callback){
		determineType(function);
		this.threshold = threshold;
		this.size1 = size;
		this.callbackObject = callback;
		checkSize(size, 0);
	}
	
	/**
	 * Input for generating a 2D array.
	 * @param function
	 * @param threshold
	 * @param size
	 * @param inner
	 */
	
	public BIFArrGenInput(BIFArrGenExp function, int threshold, int size, int inner){
		determineType(function);
		this.threshold = threshold;
		this.size1 = size;
		this.size2 = inner;
		// With inner 0 this behaves like the one dimensional constructor, since size2 stays 0.
		checkSize(size, size2);
	}
	
	/**
	 * Input for generating a 2D array, with a callback.
	 * @param function
	 * @param threshold
	 * @param size
	 * @param inner
	 * @param callback
	 */
	public BIFArrGenInput(BIFArrGenExp function, int threshold, int size, int inner, BIFCallback callback){
		determineType(function);
		this.threshold = threshold;
		this.size1 = size;
		this.size2 = inner;
		this.callbackObject = callback;
		checkSize(size, size2);
	}
	
	/**
	 * The function is stored without a null check, so a null here leaves every function field null
	 * while arrayType still reports BigDecimal.
	 */
	public BIFArrGenInput(BIFArrGenExpBigDecimal function, MathContext mc, int threshold, int size){
		this.genBigDecimal = function;
		this.mc = mc;
		this.arrayType = arrayBigDecimal;
		this.threshold = threshold;
		this.size1 = size;
		checkSize(size, 0);
	}
	
	public BIFArrGenInput(BIFArrGenExpBigDecimal function, MathContext mc, int threshold, int size, BIFCallback callback){
		this.genBigDecimal = function;
		this.mc = mc;
		this.arrayType = arrayBigDecimal;
		this.threshold = threshold;
		this.size1 = size;
		this.callbackObject = callback;
		checkSize(size, 0);
	}
	
	public BIFArrGenInput(BIFArrGenExpBigDecimal function, MathContext mc, int threshold, int size, int inner){
		this.genBigDecimal = function;
		this.mc = mc;
		this.arrayType = arrayBigDecimal;
		this.threshold = threshold;
		this.size1 = size;
		this.size2 = inner;
		checkSize(size, size2);
	}
	
	public BIFArrGenInput(BIFArrGenExpBigDecimal function, MathContext mc, int threshold, int size, int inner, BIFCallback callback){
		this.genBigDecimal = function;
		this.mc = mc;
		this.arrayType = arrayBigDecimal;
		this.threshold = threshold;
		this.size1 = size;
		this.size2 = inner;
		this.callbackObject = callback;
		checkSize(size, size2);
	}
	
	private void checkSize(int outer, int inner){
		// Outer must be at least 1. For example, (0, 3) throws here, (5, 0) passes as a 1D
		// request, and (4, -1) throws on the inner check below.
		if(outer < 1)
			throw new IllegalArgumentException("Outter size is less than one, BIFArrGenInput");
		if(inner == 0)
			return;
		if(inner < 0)
			throw new IllegalArgumentException("Inner size is less than zero, BIFArrGenInput");
	}
	
	

	
	
	/**
	 * Tests the interfaces in a fixed order and keeps the first match, so a function implementing
	 * both the Double and Int interfaces is treated as Double.
	 */
	private void determineType(BIFArrGenExp function){
		
		if(function instanceof BIFArrGenExpByte){
			genByte = (BIFArrGenExpByte) function;
			arrayType = arrayByte;
			return;
		}
		
		if(function instanceof BIFArrGenExpChar){
			genChar = (BIFArrGenExpChar) function;
			arrayType = arrayChar;
			return;
		}
		
		if(function instanceof BIFArrGenExpDouble){
			genDouble = (BIFArrGenExpDouble) function;
			arrayType = arrayDouble;
			return;
		}
		
		if(function instanceof BIFArrGenExpFloat){
			genFloat = (BIFArrGenExpFloat) function;
			arrayType = arrayFloat;
			return;
		}
		
		if(function instanceof BIFArrGenExpInt){
			genInt = (BIFArrGenExpInt) function;
			arrayType = arrayInt;
			return;
		}
		
		if(function instanceof BIFArrGenExpLong){
			genLong = (BIFArrGenExpLong) function;
			arrayType = arrayLong;
			return;
		}
		
		if(function instanceof BIFArrGenExpObject){
			genObject = (BIFArrGenExpObject) function;
			arrayType = arrayObject;
			return;
		}
		
		if(function instanceof BIFArrGenExpShort){
			genShort = (BIFArrGenExpShort) function;
			arrayType = arrayShort;
			return;
		}
		
		if(function instanceof BIFArrGenExpBigDecimal){
			this.genBigDecimal = (BIFArrGenExpBigDecimal) function;
			this.arrayType = arrayBigDecimal;
			return;
		}
		
		if(function instanceof BIFArrGenExpBigInteger){
			this.genBigInteger = (BIFArrGenExpBigInteger) function;
			this.arrayType = arrayBigInteger;
			return;
		}

		// Reached for null, or for a BIFArrGenExp implementing none of the ten typed interfaces,
		// such as a bare marker implementation.
		throw new IllegalArgumentException("Invalid function passed to BIFArrGenInput");
	}
	
	public int getSize1(){
		return size1;
	}
	
	public int getSize2(){
		return size2;
	}
	
	public int getThreshold(){
		return threshold;
	}
	
	public int getArrayType(){
		return arrayType;
	}
	
	/**
	 * Null when no callback was given.
	 */
	public BIFCallback getCallback(){
		return callbackObject;
	}
	
	/**
	 * Null unless a MathContext constructor was used.
	 */
	public MathContext getMC(){
		return mc;
	}
	
	/**
	 * Each getExp getter returns null unless getArrayType reports its type.
	 */
	public BIFArrGenExpByte getExpByte(){
		return genByte;
	}
	
	public BIFArrGenExpChar getExpChar(){
		return genChar;
	}
	
	public BIFArrGenExpDouble getExpDouble(){
		return genDouble;
	}
	
	public BIFArrGenExpFloat getExpFloat(){
		return genFloat;
	}
	
	public BIFArrGenExpInt getExpInt(){
		return genInt;
	}
	
	public BIFArrGenExpLong getExpLong(){
		return genLong;
	}
	
	public BIFArrGenExpObject getExpObject(){
		return genObject;
	}
	
	public BIFArrGenExpShort getExpShort(){
		return genShort;
	}
	
	public BIFArrGenExpBigDecimal getExpBigDecimal(){
		return genBigDecimal;
	}
	public BIFArrGenExpBigInteger getExpBigInteger(){
		return genBigInteger;
	}
}
