package com.belvalor.dse.base;

/**
 * Marker interface for the array generating functions.
 * 
 * @see BIFArrGenExpByte
 * @see BIFArrGenExpChar
 * @see BIFArrGenExpShort
 * @see BIFArrGenExpInt
 * @see BIFArrGenExpLong
 * @see BIFArrGenExpFloat
 * @see BIFArrGenExpDouble
 * @see BIFArrGenExpObject
 * @see BIFArrGenExpBigDecimal
 * @see BIFArrGenExpBigInteger
 *
 */
public interface BIFArrGenExp{}
