package com.belvalor.dse.base;

/**
 * Heart of all Scan action in BIF
 */
public interface BIFScanInterface
{
}
