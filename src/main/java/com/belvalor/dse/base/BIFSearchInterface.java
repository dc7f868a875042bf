/*
 * Empty marker interface extended by the typed search predicate interfaces.
 */
package com.belvalor.dse.base;

public interface BIFSearchInterface 
{
}
