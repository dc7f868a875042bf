/*
 * Builds a fixed table that pairs each built-in function's short name with the fully qualified
 * name of its class in this package. The constructor fills all 19 rows in order, and getFunctions
 * hands the table to callers.
 */
package com.belvalor.dse.bif;

public final class BIFunctions {

	/**
	 * Each row is {short name, fully qualified class name}, in the order written in the
	 * constructor.
	 */
	private String[][] functions;
	
	public BIFunctions(){
	
		int func_nbr = 0;
		// The row count must match the number of entries below: one more entry would step past the
		// end and throw ArrayIndexOutOfBoundsException, and one fewer would leave a row of nulls.
		functions = new String[19][2];

		//Initialize the list of functions here
		functions[func_nbr][0] = "BIFScan";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFScan";
		// func_nbr advances after each pair, so it always points at the next empty row and ends at
		// 19.
		++func_nbr;
		functions[func_nbr][0] = "BIFSort";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFSort";
		++func_nbr;
		functions[func_nbr][0] = "BIFSort2";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFSort2";
		++func_nbr;
				
		functions[func_nbr][0] = "BIFSum";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFSum";
		++func_nbr;
		functions[func_nbr][0] = "BIFProduct";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFProduct";
		++func_nbr;
		functions[func_nbr][0] = "BIFMapReduce";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFMapReduce";
		++func_nbr;
		functions[func_nbr][0] = "BIFFilter";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFFilter"; 
		++func_nbr;
		functions[func_nbr][0] = "BIFSearch";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFSearch";
		++func_nbr;
		functions[func_nbr][0] = "BIFRandom";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFRandom";
		++func_nbr;
		functions[func_nbr][0] = "BIFEvaluate";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFEvaluate";
		++func_nbr;
		
		functions[func_nbr][0] = "BIFInvoke";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFInvoke";
		++func_nbr;
		functions[func_nbr][0] = "BIFInvokeSubmitter";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFInvokeSubmitter";
		++func_nbr;
				
		functions[func_nbr][0] = "BIFArrGen";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFArrGen";
		++func_nbr;
		functions[func_nbr][0] = "BIFMatMult";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFMatMult";
		++func_nbr;
		functions[func_nbr][0] = "BIFMatSum";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFMatSum";
		++func_nbr;
		functions[func_nbr][0] = "BIFMatDiff";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFMatDiff";
		++func_nbr;
		functions[func_nbr][0] = "BIFVecMult";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFVecMult";
		++func_nbr;
		// This entry names the vector addition task.
		functions[func_nbr][0] = "BIFVecSum";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFVecSum";
		++func_nbr;
		functions[func_nbr][0] = "BIFVecDiff";
		functions[func_nbr][1] = "com.belvalor.dse.bif.BIFVecDiff";
		++func_nbr;
	}
	
	/**
	 * Returns the internal array itself, so a caller that changes a row changes it for every later
	 * caller of this instance.
	 */
	public String[][] getFunctions(){
		return functions;
	}
}
