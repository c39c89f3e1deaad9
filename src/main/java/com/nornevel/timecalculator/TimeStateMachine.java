/*
 * Implements the key-by-key logic of a calculator for time amounts. ProcessKey checks each key
 * with a state machine that walks the expression as it would read with the key added, then appends
 * the key's text to the current expression string. That string is plain text: operands and unit
 * suffixes, operators between single spaces, & joining the parts of a compound amount such as
 * 5yr&3day, and a computed result wrapped in CALC markers. Pressing = or % evaluates the text
 * strictly left to right through TimeNumber, records the formatted input and result in History,
 * and replaces the expression with the result. A stack of snapshots taken after most accepted keys
 * lets BACK undo, and STORE and RECALL copy the expression into and out of a single memory. The
 * display, history and conversion getters pass text through formatResult, which brackets compound
 * amounts and rounds computed values.
 */
package com.nornevel.timecalculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Stack;

public class TimeStateMachine {
	
    /**
     * Single memory slot: STORE copies the raw expression here, markers and & included, and RECALL
     * appends it after an operator; CLEAR does not empty it.
     */
    private String store;
    /**
     * Written only where findCurrentState or findNumberState returns -1, so it holds the machine
     * state in which the last character that did not continue a number, or was rejected, was met;
     * getState exposes it.
     */
    private int state;
    private Key lastKey;  // last key pressed; % is stored as =
    private Integer numberState;
    /**
     * The expression being built, e.g. "5yr&3day + 2hr"; operators sit between single spaces, &
     * joins the parts of one compound amount, and the result of = is wrapped in CALC markers on
     * both sides.
     */
    private String current;
    /**
     * Snapshots of current after each accepted key except BACK and STORE; the bottom entry is the
     * empty line that initialize pushes, so BACK can walk back to an empty line.
     */
    private Stack<String> currentStack;
	private History hist;
	/**
	 * Empty means no error; some checks in findCurrentState keep an earlier non-empty message, so
	 * callers clear it through clearErrorMessage or resetErrorToast.
	 */
	private String errorMessage;
	private boolean firstNumberResultOfCalculation;
	private String last;
	
	/**
	 * The digit keys must keep ordinals 0 to 9, because ProcessKey treats an ordinal below 10 as a
	 * digit and isValid treats one above 9 as a non-digit; strValue is the text written into the
	 * expression and matched by the parsing code, so changing one changes how stored expressions
	 * read.
	 */
	public enum Key  
	{
		ZERO("0"),
		ONE("1"),
		TWO("2"),
		THREE("3"),
		FOUR("4"),
		FIVE("5"),
		SIX("6"),
		SEVEN("7"),
		EIGHT("8"),
		NINE("9"),
		YEAR("yr"),
		DAY("day"),
		HOUR("hr"),
		MINUTE("min"),
		SECOND("sec"),
		ADD("+"),
		SUBTRACT("-"),
		MULTIPLY("x"),
		DIVIDE("÷"),
		EQUAL("="),
		CONVERT("CONVERT"),
		RECALL("RECALL"),
		STORE("STORE"),
		CLEAR("CLEAR"),
		BACK("BACK"),
		DECIMAL("."),
		HISTORY("HISTORY"),
		PERCENT("%");
		
		private String myString;
		private Key(String str) {myString = str;}
		public String strValue() { return myString; }
	} // can use name() or toString()
	

    public TimeStateMachine() {
        store = "";
        // MULTIPLY is neither EQUAL nor a unit, so the first digit is appended without clearing
        // the line or getting an & in front.
        lastKey = Key.MULTIPLY;
        numberState = 0;
        initialize();
        hist = new History();
    }
	
    /**
     * Returns false without touching lastKey or the stack when isValid rejects the key, when %
     * follows no digit, or when RECALL is refused; errorMessage then holds the reason. An accepted
     * key changes current in the branch for its kind, then double spaces are collapsed, lastKey is
     * set and a snapshot is pushed.
     */
    public boolean ProcessKey(Key key) {

    	boolean valid = false;
    	boolean recallIt = false;
    	
    	if ( isValid(key) ) {
    		

    		// Typing a digit right after = or % starts a new expression instead of extending the
    		// result.
    		if (key.ordinal() < 10) {  // if a number 0-9
    			
    			if  (lastKey.equals(Key.EQUAL)) {
    				current = "";      // restarts calculations
    			}
    			
    			boolean ampFlag = false;
    			
    			// A digit right after a unit starts the next part of a compound amount, e.g. "5yr"
    			// then 3 gives "5yr&3"; the endsWith test below also catches a line ending in a
    			// unit when lastKey does not show it, such as after BACK or RECALL.
    			if ( lastKey.equals(Key.YEAR) || lastKey.equals(Key.DAY) || lastKey.equals(Key.HOUR) 
    					|| lastKey.equals(Key.MINUTE) || lastKey.equals(Key.SECOND) ) {
    				
    					ampFlag = true;
    			}
    			
    			if ( current.endsWith(Key.YEAR.strValue()) || current.endsWith(Key.DAY.strValue()) || 
    					current.endsWith(Key.HOUR.strValue()) || current.endsWith(Key.MINUTE.strValue()) || 
    					current.endsWith(Key.SECOND.strValue()) ) { 
    				ampFlag = true;
    			}
    			
    			if (ampFlag) {
    				current += "&" + key.strValue();  // add the current number key to the current string
    			} else {
    				current += key.strValue();  // add the current number key to the current string
    			}	
    			
    			valid = true;

    	    } else if (key.equals(Key.CLEAR)) {
    	        	
    	        // Resets the line, error and stack; the empty line is then pushed again at the end
    	        // of ProcessKey, so the stack holds two empty entries.
    	        initialize();
    	        valid = true;
    	        
    	    } else if (key.equals(Key.PERCENT)) { 
    	    	
    	    	// Only a line whose last character is a digit accepts %, so a result such as
    	    	// CALC5CALC, ending in a letter, is refused.
    	    	if (endsWithNumber(current)) {
    	    		// The % goes straight onto the number, giving e.g. "50% =", and doMath hands
    	    		// the "50%" token to TimeNumber as an operand.
    	    		current += Key.PERCENT.strValue() + " " + Key.EQUAL.strValue();
    	    		valid = doMath();
    	    	} else {
    	    		errorMessage = "Percent % can only follow a number";
    	    		return false;  // a refused percent leaves the line and the last key as they were
    	    	}
    	    	
    	    } else {
    	        	
    	        	if (
    	        			key.equals(Key.ADD)  ||
    	        			key.equals(Key.SUBTRACT) || 
    	        			key.equals(Key.MULTIPLY) || 
    	        			key.equals(Key.DIVIDE) ||
    	        			key.equals(Key.EQUAL) ) {
    	        		
    	        		// Operators are stored with a space on each side, so doMath and
    	        		// formatResult can split the line on single spaces.
    	        		String strOperator = " " + key.strValue() + " ";
    	        		
    	        		// = is appended and evaluated at once, and doMath replaces current with
    	        		// the CALC-wrapped result, so no operator text follows it. Other operators
    	        		// are appended after validation: a result followed by + becomes "CALC8CALC
    	        		// + ", which keeps chaining from the result.
    	        		if (key.equals(Key.EQUAL) ) {
    	        			current += " " + Key.EQUAL.strValue();
    	        			valid = doMath();
    	        		} else {
    	        			valid = true;
    	        		}
    	        		
    	        		if (valid) {
    	        			if (!key.equals(Key.EQUAL)) {
    	        				current += strOperator;
    	        			} 
    	        		} 
    	        		
    	        	} else if ( key.equals(Key.YEAR) ) {
    	        		current += Key.YEAR.strValue(); 
    	        		valid = true;
    	        		
    	        	} else if ( key.equals(Key.DAY) ) {
    	        		current += Key.DAY.strValue(); 
    	        		valid = true;
    	        		
    	        	} else if ( key.equals(Key.HOUR) ) {
    	        			current += Key.HOUR.strValue(); 
    	        			valid = true;
    	        			
    	        	} else if ( key.equals(Key.MINUTE) ) {
    	        		current += Key.MINUTE.strValue(); 
    	        		valid = true;
    	        			
    	        	} else if ( key.equals(Key.SECOND) ) {
    	        		current += Key.SECOND.strValue(); 
    	        		valid = true;
        				
    	        	} else {
    	            	// STORE, RECALL, BACK, DECIMAL, HISTORY and CONVERT land here; HISTORY and
    	            	// CONVERT leave current as it is but still push a snapshot below.
    	            	valid = true;
    	            	
    	            	if (key.equals(Key.STORE)) {
    	            		store = current;
    	            	}
    	            	
    	            	if (key.equals(Key.HISTORY)) {
    	            		
    	            	}
    	            	
    	            	if (key.equals(Key.RECALL)) {
    	            		
    	            		// RECALL is allowed only on an empty line or right after an operator,
    	            		// so the stored amount becomes a new operand; the state machine check
    	            		// happens afterward in setRecallStr.
    	            		String theCurrent = current.trim();
    	            		if ( theCurrent.equals("") || 
    	            			 theCurrent.endsWith(Key.ADD.strValue()) 	||
    	            			 theCurrent.endsWith(Key.SUBTRACT.strValue()) ||
    	            			 theCurrent.endsWith(Key.MULTIPLY.strValue()) ||
    	            			 theCurrent.endsWith(Key.DIVIDE.strValue()) ) {
    	            				 recallIt = true;
    	            		}
        	            	
    	            		if (!recallIt) {
    	            			errorMessage = "Recall works only after +-x" + Key.DIVIDE.strValue() + ".";
    	            			return false;  // exit if recall not valid at this time.
    	            		}
    	            		
    	            		if (recallIt) {
    	            			setRecallStr();  // in TimeStateMachine
    	            		}
    	            		
    	            		// setRecallStr reports a failed state check only through its message,
    	            		// so this prefix must match the text it sets.
    	            		if (errorMessage.startsWith("Cannot recall")) {
    	            			return false; 
    	            		}
    	            	}
    	            		
    	            	// back() restores the previous snapshot; BACK is left out of the push
    	            	// below so a second BACK keeps walking backward.
    	            	if (key.equals(Key.BACK)) 
    	            	{
    	            		back();
    	            	}
    	                    
    	           		// Same trailing-operator test as in findCurrentState, so both agree on
    	           		// when a point needs a leading 0.
    	           		boolean operatorOnEnd = false;
    	           		if ( current.trim().endsWith(" " + Key.ADD.strValue()) ||
    	           			 current.trim().endsWith(" " + Key.SUBTRACT.strValue()) ||
    	           			 current.trim().endsWith(" " + Key.MULTIPLY.strValue()) ||
    	           			 current.trim().endsWith(" " + Key.DIVIDE.strValue()) ) {
    	           			
    	           			operatorOnEnd = true;
    	           		}

    	        		// A point on an empty line or after an operator becomes "0.", e.g. "5 + "
    	        		// then . gives "5 + 0.".
    	        		if (key.equals(Key.DECIMAL))  {
    	        			if ( current.equals("") ) {
    	        				current = "0."; 
    	        			} else if (operatorOnEnd) {
    	        				current += "0.";
    	        			} else {
    	        				current += Key.DECIMAL.strValue();
    	        			} 
    	        		}
    	            	
    	        } 
    	        
    	    }
    			
			// Needed where an operator meets text already ending in a space: "5 + " then - gives
			// "5 +  - ", which is collapsed to "5 + - ".
			eatDoubleSpaces();
		
			lastKey = key;
				
			//if key == % then set lastKey = =
			
			if (lastKey.equals(Key.PERCENT)) {
				lastKey = Key.EQUAL;
			}
			
    		// A snapshot is pushed for every accepted key except BACK, which restores one, and
    		// STORE, which leaves current unchanged; a RECALL that gets this far always has
    		// recallIt set.
    		if ( !key.equals(Key.BACK) && !key.equals(Key.STORE) && (recallIt || !key.equals(Key.RECALL)) ) {
    			currentStack.push(current);   // keeps track of all keypresses for back function
    		}
			
    	} //end if
		
		return valid;
		
    }

	private boolean doPercentMath() {
		
		String currentIn =  this.current;
		String currentInKeep = formatResult(current) + Key.PERCENT.strValue();
		
		// remove "calc" from numbers
		currentIn = currentIn.replace("CALC", "");
		
		String [] strEntry = currentIn.split(" ");
		
		TimeNumber TN1 = new TimeNumber("0");
		TimeNumber TN2;
		
		String strNumber2 = "0"; // 2nd operand read as string
		
		String strOperator1 = "+"; // first operator is always add
		int j;
		
		for (j = 0; j < strEntry.length-1; j=j+2) {
			
			strNumber2 = strEntry[j];
			
			if (strNumber2.contains("&")) {
				strNumber2 = doAmpersandMath(strNumber2);
			}
			
			TN2 = new TimeNumber(strNumber2);
			
			if (strOperator1.equals(Key.ADD.strValue()))      { TN1 = TN1.add(TN2); } 
			if (strOperator1.equals(Key.SUBTRACT.strValue())) { TN1 = TN1.subtract(TN2); } 
			if (strOperator1.equals(Key.MULTIPLY.strValue())) { TN1 = TN1.multiply(TN2); } 
			if (strOperator1.equals(Key.DIVIDE.strValue()))   { TN1 = TN1.divide(TN2); } 
			
			strOperator1 = strEntry[j+1];
			
		}
		
		current = "CALC" + TN1.toStringValue() + "CALC";
		
		hist.push(currentInKeep + " " + formatResult(current));

		firstNumberResultOfCalculation = true;
		
		return true;
	}

	/**
	 * True only when the last character is a digit 0 to 9; false for an empty string or one ending
	 * in a unit, operator, point or CALC marker.
	 */
	private boolean endsWithNumber(String text) {
		
		if (      text.endsWith("0") || text.endsWith("1") || text.endsWith("2")  
			   || text.endsWith("3") || text.endsWith("4") || text.endsWith("5")  
			   || text.endsWith("6") || text.endsWith("7") || text.endsWith("8")  
			   || text.endsWith("9") ) {
		
			return true;
		} else {
			return false;
		}	
	}   
    
    /**
     * Keys outside the listed grammar keys (CONVERT, RECALL, STORE, CLEAR, BACK, HISTORY, PERCENT)
     * return true at once and are checked inside ProcessKey; digits and listed keys pass only if
     * findCurrentState, run on the line as it would read with the key added, does not return -1.
     */
    public boolean isValid(Key keyNew) 
    {
        boolean inputAllowed = true;
        
        if  ( keyNew.ordinal() > 9 ) { 
        	
        	if ( 
        			keyNew.equals(Key.MULTIPLY) ||
        	        keyNew.equals(Key.ADD) ||
        	        keyNew.equals(Key.SUBTRACT) ||
        	        keyNew.equals(Key.DIVIDE) ||
        	        keyNew.equals(Key.DECIMAL) ||
        	        keyNew.equals(Key.EQUAL) ||
        	        keyNew.equals(Key.YEAR) ||
        	        keyNew.equals(Key.DAY) ||
        	        keyNew.equals(Key.HOUR) ||
        	        keyNew.equals(Key.MINUTE) || 
        	        keyNew.equals(Key.SECOND) ) {
        		inputAllowed = true;
        	} else {
        		inputAllowed = false;
        	}
        }

        if (!inputAllowed) {
        	return true;
        }
        
        if ( findCurrentState(keyNew) == -1 ) {
        	return false;
        } else { 
        	return true;
        }
        
    }
    
    /**
     * Builds the line as it would read after theKey, without spaces, then walks it one character
     * at a time through numbered states; it returns the final state, 0 for an empty proposal, or
     * -1 with errorMessage set at the first character that does not fit. Example: "5yr + 3" with
     * key 2 is walked as "5U+32", moving 0 to 1 to 6 to 9 to 14 and staying at 14, so the key is
     * accepted.
     */
    private int findCurrentState(Key theKey) {   

        boolean operatorOnEnd = false;
        if ( current.trim().endsWith(" " + Key.ADD.strValue()) ||
  	           current.trim().endsWith(" " + Key.SUBTRACT.strValue()) ||
  	           current.trim().endsWith(" " + Key.MULTIPLY.strValue()) ||
  	           current.trim().endsWith(" " + Key.DIVIDE.strValue()) ) {
  			operatorOnEnd = true;
  		}
        
        String proposedNoSpaces = "";
		
    	// A point on an empty line or after an operator is proposed with the 0 that ProcessKey puts
    	// before it.
    	if ( (operatorOnEnd || current.equals(""))  && theKey.equals(Key.DECIMAL) )  {
    		proposedNoSpaces = current.replace(" ", "") + "0."; 
    	} else {  // remove spaces
    		proposedNoSpaces = current.replace(" ", "") + theKey.strValue();
    	}
    	
    	if ( theKey.equals(Key.RECALL) )  {   // if a recall add the recalled string to the current one
    		
    		proposedNoSpaces += store.replace(" ", ""); 
    		// The key's own text was appended above, so removing it leaves the line followed
    		// directly by the stored amount.
    		proposedNoSpaces = proposedNoSpaces.replace(Key.RECALL.strValue(), ""); // hack
    		
    	}
    
        String action = "";
        
        // Reached for RECALL on an empty line with an empty store; 0 counts as valid.
        if (proposedNoSpaces.equals("")) { return 0; }

        int stateOld = 0;
        int stateNew = 0;
        
        boolean isValid = true;

        int stringWalkIndex = 0;
		
        // Removing & joins compound parts into one run and each unit becomes the single letter U,
        // so "5yr&3day" is walked as "5U3U"; CALC markers vanish so a result reads like a typed
        // operand.
        proposedNoSpaces = proposedNoSpaces.replace("&", "");  // remove yr & 5 etc
        proposedNoSpaces = proposedNoSpaces.replace("CALC", "");  // remove calc markers
        proposedNoSpaces = proposedNoSpaces.replace(Key.YEAR.strValue(), "U");
        proposedNoSpaces = proposedNoSpaces.replace(Key.DAY.strValue(), "U");
        proposedNoSpaces = proposedNoSpaces.replace(Key.HOUR.strValue(), "U");
        proposedNoSpaces = proposedNoSpaces.replace(Key.MINUTE.strValue(), "U");
        proposedNoSpaces = proposedNoSpaces.replace(Key.SECOND.strValue(), "U");
        
        // Minus signs used as a sign rather than as subtraction are dropped, a leading one and one
        // right after another operator, so "-5x-3" is walked as "5x3".
        if ( proposedNoSpaces.startsWith(Key.SUBTRACT.strValue() ) ) {
        	proposedNoSpaces = proposedNoSpaces.substring(1, proposedNoSpaces.length());
        }
        proposedNoSpaces = proposedNoSpaces.replace("&" + "-", "&");
        proposedNoSpaces = proposedNoSpaces.replace(Key.SUBTRACT.strValue() + Key.SUBTRACT.strValue(), Key.SUBTRACT.strValue());
        proposedNoSpaces = proposedNoSpaces.replace(Key.ADD.strValue() + Key.SUBTRACT.strValue(), Key.ADD.strValue());
        proposedNoSpaces = proposedNoSpaces.replace(Key.MULTIPLY.strValue() + Key.SUBTRACT.strValue(), Key.MULTIPLY.strValue());
        proposedNoSpaces = proposedNoSpaces.replace( Key.DIVIDE.strValue() + Key.SUBTRACT.strValue(), Key.DIVIDE.strValue());
        
        int strLength = proposedNoSpaces.length();
        
        // U stands for any unit. Plain numbers use states 1 to 5: 2 follows + - ÷ and 4 follows x;
        // the first number (1) and a number after x (5) may take a unit, a number after + - ÷ (3)
        // may not. A unit leads to 6, a number after it to 7, which needs another unit. After a
        // time amount, x leads to 8 then 11, + or - to 9 then 14, ÷ to 10 then 12; = gives 16.
        while ( stringWalkIndex < strLength ) {
       
            action = proposedNoSpaces.substring(stringWalkIndex, stringWalkIndex + 1);

            stateOld = stateNew;

            if ( stateNew == 0 ) { // start state only allows all number states to follow **************************************
                if ( isNumber(action) ) {
                    stateNew = stateOld + 1;
                } else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Start with number.";
                    return -1;
                }
            } else if ( stateNew == 1 || stateNew == 101 || stateNew == 1001  ) { ///// B1, S1
            		// findNumberState returns -1 for any character that is not a digit or a first
            		// point, and this branch then tries the character as an operator or unit.
            		stateNew = findNumberState(stateNew, action);
            
                    if ( stateNew <= 0 ) { // B2
                        if ( isOperatorNotMultiply(action) ) {
                            stateNew = 2;
                        } 
                        else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                            stateNew = 4;
                        } 
                        else if (action.equals("U") ) {
                        	stateNew = 6;
                        }
                        else {    
                            isValid = false;
                            state = stateNew;
                            if ( stateNew < 0 ) { errorMessage = "Only +-x÷ or unit allowed next.";}
                            return -1;
                        }
                    }
            } else if ( stateNew == 2 ) { ///// B2
                if ( isNumber(action) ) {
                    stateNew = stateOld + 1;
                } else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only numbers allowed next.";
                    return -1;
                }
            } else if ( stateNew == 3 || stateNew == 301 || stateNew == 3001 ) { ///// B3, S3
                    stateNew = findNumberState(stateNew, action);

                    if ( stateNew <= 0 ) { // B4
                    	if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                    		stateNew = 4;
                    	}
                        else if ( isOperatorNotMultiply(action) ) {
                            stateNew = 2;
                        } 
                        else if ( action.equals( Key.EQUAL.strValue() ) ) {
                            stateNew = 16;
                        }
                        else {    
                            isValid = false;
                            state = stateNew;
                            if ( errorMessage.length() == 0 ) { errorMessage = "Only +-x÷= or unit allowed next.";}
                            return -1;
                        }
                    }
            } else if ( stateNew == 4 ) { ///// B4
                if ( isNumber(action) ) {
                    stateNew = stateOld + 1;
                } else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only numbers allowed next.";
                    return -1;
                }
            } else if ( stateNew == 5 || stateNew == 501 || stateNew == 5001 ) { ///// B5, S5
                    stateNew = findNumberState(stateNew, action);

                    if ( stateNew <= 0 ) { // B6
                    	if ( isOperatorNotMultiply(action) ) {
                        	stateNew = 2;
                    	} else if ( action.equals( Key.EQUAL.strValue() ) ) {
                               stateNew = 16;
                        } 
                    	else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                            stateNew = 4;
                        }
                        else if (action.equals("U")) {
                        	stateNew = 6;
                        } 
                        else {    
                            isValid = false;
                            state = stateNew;
                            if ( errorMessage.length() == 0 ) { errorMessage = "Only +-x÷= or unit allowed next.";}
                            return -1;
                        }
                    }
            } else if ( stateNew == 6 ) { ///// B6
             	if ( isNumber(action) ) {
                    stateNew = stateOld + 1;
             	} else if ( action.equals( Key.EQUAL.strValue() ) ) {
        			stateNew = 16;
             	} else if ( action.equals( Key.ADD.strValue() ) ) {
            		stateNew = 9;
             	} else if ( action.equals( Key.SUBTRACT.strValue() ) ) {
            		stateNew = 9;	
         		} else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
        			stateNew = 8;
       			} else if ( action.equals( Key.DIVIDE.strValue() ) ) {
         			stateNew = 10;
                } else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only +-x÷= or number allowed next.";
                    return -1;
                } 
            } else if ( stateNew == 7 || stateNew == 701 || stateNew == 7001 ) { ///// B7, S7
                   stateNew = findNumberState(stateNew, action);

                   if ( stateNew <= 0 ) { // B8
                       if ( action.equals("U") ) { 
                    	   stateNew = 6;
                   	   } else {
                           isValid = false;
                           state = stateNew;
                           errorMessage = "Only unit or number allowed next.";
                           return -1;
                       } 
                   }
            } else if ( stateNew == 8 ) { ///// B8 *
             	if ( isNumber(action) ) {
                    stateNew = stateOld + 3;
            	} 
                else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only number allowed next.";
                    return -1;
                } 
            } else if ( stateNew == 9 ) { ///// B9 + -
            	if ( isNumber(action) ) {
                    stateNew = stateOld + 5;
              	} else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only number allowed next.";
                    return -1;
                } 
            } else if ( stateNew == 10 ) { ///// B10 ÷ 
               	if ( isNumber(action) ) {
                   stateNew = stateOld + 2;
            	} else {
                   isValid = false;
                   state = stateNew;
                   errorMessage = "Only number allowed next.";
                   return -1;
                } 
            } else if ( stateNew == 11 || stateNew == 1101 || stateNew == 11001) { ///// B11, S11
                stateNew = findNumberState(stateNew, action);

                if ( stateNew <= 0 ) { // B12
                	if ( action.equals( Key.EQUAL.strValue() ) ) {
                        stateNew = 16;
                    } else if ( action.equals( Key.ADD.strValue() ) ) {
                        stateNew = 9;
                    } else if ( action.equals( Key.SUBTRACT.strValue() ) ) {
                        stateNew = 9;
                    } 	else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                    	stateNew = 8;
                    } else if ( action.equals( Key.DIVIDE.strValue() ) ) {
                       	stateNew = 10;
                    } 
            		
                	else {    
                        isValid = false;
                        state = stateNew;
                        errorMessage = "Only +-x÷= or number allowed next.";
                        return -1;
                    }
                }
            } else if ( stateNew == 12 || stateNew == 1201 || stateNew == 12001 ) { ///// B12, S12

 	                stateNew = findNumberState(stateNew, action);

                	if ( stateNew <= 0 ) { // B13
                		if ( action.equals( Key.EQUAL.strValue() ) ) {
                            stateNew = 16;
                        } else if ( action.equals( Key.ADD.strValue() ) ) {
                            stateNew = 9;
                        } else if ( action.equals( Key.SUBTRACT.strValue() ) ) {
                            stateNew = 9;
                        } 	else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                        	stateNew = 8;
                        } else if ( action.equals( Key.DIVIDE.strValue() ) ) {
                            stateNew = 10;
                        } 	
                		else if (action.equals("U") ) {
                    		stateNew = 13;
                    	} else {    
                            isValid = false;
                            state = stateNew;
                            errorMessage = "Only +-x÷= or number or unit allowed next.";
                            return -1;
                        }
                	} 
            } else if ( stateNew == 13 ) {

            	if ( isNumber(action) ) {
                    	stateNew = stateOld + 1;
            	} else if ( isOperatorNotMultiply(action) ) {
                    	stateNew = 2;
                } else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                	stateNew = 4;
                } 
                else if ( action.equals( Key.EQUAL.strValue() ) ) {
                	stateNew = 16;
                }  else {    
                   isValid = false;
                   state = stateNew;
                   errorMessage = "Only +-x÷= or number allowed next.";
                   return -1;
                }
            	
            } else if ( stateNew == 14 || stateNew == 1401 || stateNew == 14001 ) { ///// B14 S14

            	stateNew = findNumberState(stateNew, action);
            	// errorMessage gets set in findNumberState method

            	if ( stateNew <= 0 ) { // B15

            		if (action.equals("U") ) {
                    	stateNew = 15;
                    }  
                    else {    
                        isValid = false;
                        state = stateNew;
                        errorMessage = "Only number or unit allowed next.";
                        return -1;
                    }
            	}

            } else if ( stateNew == 15 ) { ///// B15 same as B6 except for stateNew = 14 assign
            	 
            	if ( isNumber(action) ) {
                	stateNew = 14;
            	} else if ( action.equals( Key.EQUAL.strValue() ) ) {
            		stateNew = 16;
            	} else if ( action.equals( Key.ADD.strValue() ) ) {
            		stateNew = 9;
             	} else if ( action.equals( Key.SUBTRACT.strValue() ) ) {
            		stateNew = 9;
                } else if ( action.equals( Key.MULTIPLY.strValue() ) ) {
                	stateNew = 8;
                } else if (action.equals(Key.DIVIDE.strValue()) ) {
                    stateNew = 10;
                }
            	
            	else {
                    isValid = false;
                    state = stateNew;
                    errorMessage = "Only +-x÷= or number allowed next.";
                    return -1;
                } 
            	
            } else if ( stateNew == 17 || stateNew == 1701  || stateNew == 17001) { ///// B17
                
            	stateNew = findNumberState(stateNew, action);
            	// errorMessage set by findNumberState above
                
                if ( stateNew <= 0 ) { // B16
                	if (action.equals("U") ) {
                    	stateNew = 13;
                    } 
                    else {    
                        isValid = false;
                        state = stateNew;
                        errorMessage = "Only number or unit allowed next.";
                        return -1;
                    }
                }
            }
            stringWalkIndex++;
        }
        return stateNew;
    
    }

	/**
	 * Digits keep the state; the first point in a state s below 100 moves it to 1+100*s, e.g. 3 to
	 * 301, which the caller lists beside s, so a second point finds no rule. Any other character
	 * returns -1 after recording state and a message, and the caller then tests it as an operator
	 * or unit.
	 */
	private int findNumberState(int intState, String next) {
		
		if (!isNumber(next)) {

			if ( next.equals(Key.DECIMAL.strValue()) && intState < 100 ) {
				intState =  1 + 100*intState;
			} else if (intState < 1000) {
				if (!isNumber(next)) {
					state = intState;
					errorMessage = "Only numbers allowed next";
					return -1;
				} else {
    				intState = 1 + 10*(intState-1); // 1 1.1
    			}
			} else if (intState > 1000) {
				if (!isNumber(next)) {
					state = intState;
					errorMessage = "Only numbers allowed next";
					return -1;
				}
			} else {
				state = intState;
    			errorMessage = "Only numbers and decimal allowed next.";
    			return -1;
			} 
			
		}
		return intState;
	}
   
    /**
     * True for +, - and ÷; x is tested on its own because it leads to state 4, where the next
     * number may take a unit.
     */
    private boolean isOperatorNotMultiply(String next) {
    	
		boolean check = false;
		
    	if (    next.equals( Key.ADD.strValue()    ) 
    		 || next.equals( Key.SUBTRACT.strValue() ) 
    		 || next.equals( Key.DIVIDE.strValue() ) ) {
    		check = true;
    	}
    	
    	if (!check) {
    		return false;
    	} else { 
    		return true;
    	}
    }
    
    private boolean isOperator(String next) {
    	
		boolean check = false;
    	
    	if (    next.equals( Key.ADD.strValue()    ) 
    		 || next.equals( Key.SUBTRACT.strValue() ) 
    		 || next.equals( Key.MULTIPLY.strValue() ) 
    		 || next.equals( Key.DIVIDE.strValue() )
    		 || next.equals( Key.MULTIPLY.strValue() )
    		 || next.equals( Key.EQUAL.strValue() ) ) {
    		check = true;
    	} 
    	if (!check) {
    		return false;
    	} else { 
    		return true;
    	}
    }
	
    /**
     * True only for a one-character string holding a digit.
     */
    private boolean isNumber(String next) {
    	
		boolean check = false;
    	
    	if (    next.equals( Key.ZERO.strValue()     ) 
   			 || next.equals( Key.ONE.strValue() ) 
   		 	 || next.equals( Key.TWO.strValue() ) 
   		 	 || next.equals( Key.THREE.strValue() ) 
   		 	 || next.equals( Key.FOUR.strValue() ) 
   		 	 || next.equals( Key.FIVE.strValue() ) 
   		 	 || next.equals( Key.SIX.strValue() ) 
   		 	 || next.equals( Key.SEVEN.strValue() ) 
   		 	 || next.equals( Key.EIGHT.strValue() ) 
   		 	 || next.equals( Key.NINE.strValue() ) ) {
    		check = true;
    	}
    	if (!check) {
    		return false;
    	} else { 
    		return true;
    	}
    }
    
    private String fixDecimals(String text) {
		if (text.contains(".")) {
			String [] strTemp = text.split(".");
		}
		return text.trim();
	}
	
	/**
	 * Evaluates current, which ends in " =", strictly left to right with no operator precedence,
	 * replaces it with the result wrapped in CALC markers, and always returns true.
	 */
	private boolean doMath() {
		
		String currentIn = this.current;
		String currentInKeep = formatResult(current);
		
		// clean up "-" subtract before operand
		currentIn = currentIn.replace("CALC", "");  // remove calc
		
		// A line that starts with a minus sign reads " - 5 ..."; joining it gives "-5", so the
		// first token is a signed operand.
		if (currentIn.startsWith(" - ")) {
			currentIn = "-" + currentIn.substring(3, currentIn.length());
		}
		  
		// A minus after another operator is a sign: "5 x - 3 =" becomes "5 x -3 =", keeping the
		// operand and operator alternation the split relies on.
		currentIn = currentIn.replace("- - ", "- -");
		currentIn = currentIn.replace("x - ", "x -");
		currentIn = currentIn.replace("+ - ", "+ -");
		
		// join a minus sign following ÷ to its operand
		String sn = Key.SUBTRACT.strValue();
		String divMinus = Key.DIVIDE.strValue() + " " + sn + " ";
		String divMinusOut = Key.DIVIDE.strValue() + " " + sn;
		String currentInNeg = currentIn.replace(divMinus, divMinusOut);
		
		// Tokens alternate operand and operator and end with "="; e.g. "2 + 3 x 4 =" gives 0+2=2,
		// then 2+3=5, then 5x4=20, not 14.
		String [] strEntry = currentInNeg.split(" ");
		
		// 0 to .length, inc by 2, i = A, i+1 = B, i+2 = C
		
		TimeNumber TN1 = new TimeNumber("0");
		TimeNumber TN2;
		
		String strNumber2 = "0"; // 2nd operand read as string
		
		String strOperator1 = Key.ADD.strValue(); // first operator is always add
		int j;
		
		// Stops one short of the end, so the final "=" is read only as the operator after the last
		// operand and never as an operand.
		for (j = 0; j < strEntry.length-1; j=j+2) {
			
			strNumber2 = strEntry[j];
			
			// A compound operand with a leading minus, "-5yr&3day", is rewritten as "-5yr&-3day"
			// so doAmpersandMath negates every part, not just the first.
			if (strNumber2.contains("&")) {
				if (strNumber2.startsWith(Key.SUBTRACT.strValue()) 
						&& !strNumber2.contains("&"+Key.SUBTRACT.strValue())) {
					strNumber2 = strNumber2.replace("&", "&-");
				}
				strNumber2 = doAmpersandMath(strNumber2);
			}
			
			TN2 = new TimeNumber(strNumber2);
			
			if (strOperator1.equals(Key.ADD.strValue()))      { TN1 = TN1.add(TN2); } 
			if (strOperator1.equals(Key.SUBTRACT.strValue())) { TN1 = TN1.subtract(TN2); } 
			if (strOperator1.equals(Key.MULTIPLY.strValue())) { TN1 = TN1.multiply(TN2); } 
			if (strOperator1.equals(Key.DIVIDE.strValue()))   { TN1 = TN1.divide(TN2); } 
			
			strOperator1 = strEntry[j+1];
			
		}
		
		// if a number set to CALC + number + CALC otherwise if units set to CALC + unit calc
		
		try {
			// A result that parses as a double is stored as that number; otherwise TimeNumber's
			// compound form is used.
			Double.valueOf( TN1.toStringValue() );
			current = "CALC" + TN1.toStringValue() + "CALC";
		} catch (Exception e) {
			current = "CALC" + TN1.getCompoundResult() + "CALC";
		}
			
		// History gets the formatted input, including its "=", followed by the formatted result.
		hist.push(currentInKeep + " " + formatResult(current));

		firstNumberResultOfCalculation = true;
		
		return true;
	}
	
	/**
	 * Sums the parts of a compound operand: "5yr&3day" becomes "5yr + 3day =", and the trailing
	 * "=" gives the loop the same operand and operator pairs as doMath. Returns TimeNumber's
	 * string value of the sum.
	 */
	private String doAmpersandMath(String strNumber2) {
		
		String currentIn = strNumber2.replace("&", " "+Key.ADD.strValue()+" ");
		
		currentIn += " " + Key.EQUAL.strValue();  // need to add extra operand for algorithm
		
		String [] strEntry = currentIn.split(" ");
		
		TimeNumber TN1 = new TimeNumber("0");
		TimeNumber TN2;
		
		String strNumber3 = "0"; // 2nd operand read as string
		
		String strOperator1;
		int j;
		
		for (j = 0; j < strEntry.length-1; j=j+2) {
			
			strNumber3 = strEntry[j];
			
			TN2 = new TimeNumber(strNumber3);
			
			TN1 = TN1.add(TN2); 
			
			strOperator1 = strEntry[j+1]; // + only
			
		}
		
		strNumber3 = TN1.toStringValue();
		
		return strNumber3;
		
	}
	
    public String getCurrentStr() 
    { 
    	return formatResult(current);
    }
    
    /**
     * Unformatted text with & and CALC markers, the form putRawCurrentStr takes back.
     */
    public String getRawCurrentStr() 
    { 
    	return this.current; 
    }
    
    /**
     * addParenthesis brackets compound operands, & becomes a space, a sign after an operator is
     * joined to its number, and each space-separated token goes through limitDigits, which rounds
     * only tokens carrying CALC markers.
     */
    private String formatResult(String strToFormat) {
    	
		String out = addParenthesis(strToFormat).replace("&", " ").trim();
		
		if (out.startsWith("- ")) {
			out = "-" + out.substring(2, out.length());
		}
		out = out.replace("- - ", "- -");
		out = out.replace("x - ", "x -");
		out = out.replace("+ - ", "+ -");
		
		// join a minus sign following ÷ to its operand
		String sn = Key.SUBTRACT.strValue();
		String divMinus = Key.DIVIDE.strValue() + " " + sn + " ";
		String divMinusOut = Key.DIVIDE.strValue() + " " + sn;
		
		out = out.replace(divMinus, divMinusOut);
		
		String [] temp = out.split(" ");
		
		out = "";
		for (int i = 0; i < temp.length; i++) {
			out += limitDigits(temp[i]) + " ";
		}
		
		return out.trim();
    }
    
	/**
	 * Only tokens carrying a CALC marker are rewritten: the markers go, and when the value has a
	 * point that is not last, brackets from addParenthesis are dropped (the (US) and (IMP) labels
	 * kept), the unit is split off, the number is rounded by roundOut and the unit put back.
	 * Example: "CALC2.3333333hrCALC" becomes "2.3333hr".
	 */
	private String limitDigits(String out) {
		
		String out1;
		
		if (!out.contains("CALC")) {
			out1 = out;
		} else {
		
			out1 = out.replace("CALC", "");
			
			if (out1.contains(".") && !out1.trim().endsWith(".")) {	
			
				out1 = out1.replace("(US)", "XUS").replace("(IMP)", "XIMP").replace("(", "").replace(")", "").replace("XUS", "(US)").replace("XIMP", "(IMP)");
				String strUnit = findUnit(out1);
				out1 = removeUnit(out1);
				out1 = roundOut(out1, 4);
				out1 += strUnit;
			}
		}
		
		return out1;
	}
	
	/**
	 * Rounds the magnitude and restores the sign: values above 1 keep intRound decimals, values up
	 * to 1 keep intRound significant digits, and anything under 1e-10, zero included, becomes "0"
	 * without a sign.
	 */
	private String roundOut(String out1, int intRound) {
	
		out1 = out1.trim();
		
		boolean isNegative = false;
		
		
		if ( out1.startsWith( Key.SUBTRACT.strValue() ) ) {
			isNegative = true;
			out1 = out1.substring(1, out1.length());
		}
		
		Double dblOut = Double.valueOf(out1);
	
		if (dblOut < .0000000001) {
			return removeTrailingZeros("0");
		}
		
		Long intOut;
		Double dblTemp = 0.0;
		int j = 0;
		
		// With intRound 4, 2.3333333 gives 23333.333 + 0.5, cut to 23333, then divided back to
		// 2.3333.
		if ( dblOut > 1) {
			// shift intRound decimals into the integer part and round into position
			intOut = Double.valueOf(dblOut * Math.pow(10, intRound) + .5).longValue();
			Double dblFinal = intOut.doubleValue() / Math.pow(10, intRound);
			String s = dblFinal.toString().trim();
			if (s.endsWith(".0")) {
				s = s.replace(".0", "");
			}
			
			out1 = s;
		} else { // dblOut <= 1  
			// find out number of places to move .
			for (int i = 0; i < 14; i++ ){
				dblTemp = dblOut*Math.pow(10, i); 
				if (dblTemp > 1) {
					j = i;
					break;
				}
			}
			// shift decimal of dblTemp into position (-1 for initial shift)
			dblTemp = Math.floor( dblTemp * Math.pow(10, intRound-1) + .5) / Math.pow(10, (j + intRound-1));

			// toPlainString keeps small values out of the exponent notation that Double.toString
			// uses below 10^-3.
			BigDecimal bd = new BigDecimal( dblTemp.toString().trim() );
			String s = bd.toPlainString();
			if (s.endsWith(".0")) {
				s = s.replace(".0", "");
			}
			out1 = s;
		}
			
		String negative = "";
		
		if (isNegative) {
			negative = "-";
		}
		
		return negative + removeTrailingZeros(out1);
	}
	
	/**
	 * "2.5000" gives "2.5" and "3.0" gives "3"; toPlainString keeps "100" from showing as 1E+2
	 * after the zeros are stripped.
	 */
	private String removeTrailingZeros(String out1) {
		
		BigDecimal bd = new BigDecimal(out1);
		return bd.stripTrailingZeros().toPlainString();
	}
	
	/**
	 * Removes every unit text, leaving the bare number for roundOut.
	 */
	private String removeUnit(String out1) {
		
		out1 = out1.replace(Key.YEAR.strValue(), "");
		out1 = out1.replace(Key.DAY.strValue(), "");
		out1 = out1.replace(Key.HOUR.strValue(), "");
		out1 = out1.replace(Key.MINUTE.strValue(), "");
		out1 = out1.replace(Key.SECOND.strValue(), "");
		
		return out1;
	}
	
	/**
	 * Returns the first unit found in the fixed order yr, day, hr, min, sec, or "" for a plain
	 * number.
	 */
	private String findUnit(String out1) {
		
		if (out1.contains(Key.YEAR.strValue())) 	 { return Key.YEAR.strValue(); }
		if (out1.contains(Key.DAY.strValue())) 	 	 { return Key.DAY.strValue(); }
		if (out1.contains(Key.HOUR.strValue())) 	 { return Key.HOUR.strValue(); }
		if (out1.contains(Key.MINUTE.strValue())) 	 { return Key.MINUTE.strValue(); }
		if (out1.contains(Key.SECOND.strValue())) 	 { return Key.SECOND.strValue(); }
		return "";
	}

	/**
	 * Runs the state check with the stored text appended; on success current becomes the line, a
	 * space and the store, or just the store on an empty line. On failure current is untouched and
	 * the message starting "Cannot recall" is the signal ProcessKey tests.
	 */
	public void setRecallStr() {
    	int theNewState = findCurrentState(Key.RECALL);
    	if (theNewState == -1) {
    		setErrorMessage("Cannot recall " + store.replace("&", " ") + " at this time.");
    	} else {
    		String out = current + " " + store;
    		
    		if (current.equals("")) {
    			out = store;
    		}
    		
    		current = out;
    	}
    }
    
    /**
     * Clears the line, the error and the stack, seeding the stack with the empty line so back()
     * has a bottom entry; store, history and lastKey are left alone.
     */
    private void initialize() {
        current = "";
    	currentStack = new Stack<String>();
        currentStack.push(current);
        errorMessage = ""; 
		firstNumberResultOfCalculation = false;
    }
    
    /**
     * Brackets compound operands for display. A single token loses a leading "0&" or "-0&" part,
     * and one holding "&-" loses every minus and is wrapped as "-(...)", so "-5yr&-3day" becomes
     * "-(5yr 3day)". In a longer line each token with & is wrapped, e.g. "5yr&3day + 2hr" gives
     * "(5yr&3day) + 2hr " with a trailing space.
     */
    public String addParenthesis(String str) 
    {  
        String returnString = "";
        
        String [] splitString = str.split(" ");
        
        if ( splitString.length == 1 ) {
        
        	if ( str.startsWith("0&") ) { str = str.replace("0&", ""); }
        	if ( str.startsWith("-0&") ) { str = str.replace("-0&", ""); }
        	if ( str.contains("&-") ) { str = str.replace("-", ""); str = "-(" + str + ")"; }
        	
        	returnString = str.replace("&", " ");
        	
        } else 
        			
        { 
            for (int i = 0; i < splitString.length; i++) {
            	if ( splitString[i].contains("&") ) {
            		if ( splitString[i].contains("&-") ) {
            			splitString[i] = splitString[i].replace("&-", "&");
            			splitString[i] = splitString[i].replace("-", "");
            			returnString += "-(" + splitString[i] + ") "; 
            		} else {
            			returnString += "(" + splitString[i] + ") "; 
            		}
            	} else {
            		returnString += splitString[i] + " ";
                    // Run after each plain token so that a minus after ÷, x, + or - sticks to the
                    // operand that follows, e.g. "x - 3" reads "x -3".
                    returnString = returnString.replace(Key.DIVIDE.strValue() + " " + Key.SUBTRACT.strValue() + " ",
                    		                            Key.DIVIDE.strValue() + " " + Key.SUBTRACT.strValue());
                    returnString = returnString.replace(Key.MULTIPLY.strValue() + " " + Key.SUBTRACT.strValue() + " ",
                    		                            Key.MULTIPLY.strValue() + " " + Key.SUBTRACT.strValue());
                    returnString = returnString.replace(Key.ADD.strValue() + " " + Key.SUBTRACT.strValue() + " ",
                    		                            Key.ADD.strValue() + " " + Key.SUBTRACT.strValue());
                    returnString = returnString.replace(Key.SUBTRACT.strValue() + " " + Key.SUBTRACT.strValue() + " ",
                    		                            Key.SUBTRACT.strValue() + " " + Key.SUBTRACT.strValue());
            	}
            }    
            returnString = returnString.replace("  ", " ");
        }

        return returnString;
    }

    /**
     * Prints current and store to standard output, each line prefixed "TSM: ".
     */
    public void showPrivates(String msg) {
    	
		P(msg);
    	P("current = " + current);
    	P("store = " + store);
    	P("");
    	
    }
    
    private void P(String x) {
    	System.out.println("TSM: " + x);
    }
    
    private void eatDoubleSpaces() {
    	current = current.replace("  ", " "); // remove any two spaces in a row
    }
    
    private void eatDoubleAmpersands() {
    	current = current.replace("&&", "&"); // remove any two amp in a row
    }
    
    public int getState() {
    	return state;
    }
    
    /**
     * Pops the snapshot of the current line and shows the one beneath; when only the seed entry is
     * left it is popped and the line emptied, and any later BACK keeps the line empty.
     */
    private void back() {
    	if (currentStack.size() > 1) {
    		currentStack.pop();
    		current = currentStack.peek();
    	}
    	else if (currentStack.size() == 1) {
    		currentStack.pop();
    		current = "";
    	}
    	else {
    	current = "";
    	}
    }

	/**
	 * Formats each stored entry like the display, with brackets around compound amounts and & as
	 * spaces, and returns them in the reverse of the order hist.toStringArray gives.
	 */
	public ArrayList<String> getHistory() {
		
		// make parenthesis out of ampersands
		
		ArrayList<String> entries = hist.toStringArray();
		String out;
		
		int i;
		
		for (i = 0; i < entries.size(); i++) {
			
			out = addParenthesis(entries.get(i)).replace("&", " ").trim();
			entries.set(i, out);
		}

		ArrayList<String> strReverse = new ArrayList<String>();
		
		for (i = entries.size()-1; i >= 0; i--) {
			
			strReverse.add(entries.get(i));
			
		}

		return strReverse;
	}

	/**
	 * Refuses expressions and plain numbers through errorMessage and then returns an empty list;
	 * otherwise the first entry is the formatted amount and the rest are the amount in yr, day,
	 * hr, min and sec, each added only when it differs from the first.
	 */
	public ArrayList<String> getConversion() {
		
		ArrayList<String> conversions = new ArrayList<String>();
		
		int i = 0;

		setErrorMessage("");
		
		String temp;
		// The minus test needs a leading space so that a negative result such as CALC-5hrCALC
		// counts as an amount, not an expression.
		if (current.contains(Key.ADD.strValue()) || current.contains(" " + Key.SUBTRACT.strValue()) || current.contains(Key.MULTIPLY.strValue()) || current.contains(Key.DIVIDE.strValue()) ) {
			setErrorMessage("Cannot convert an expression, only results.");
		} else {
		
			// Text that parses as a number once its markers are removed is a unitless result; only
			// text that fails to parse, such as "5yr&3day", is converted.
			try {
			   Double.parseDouble(current.replace("CALC", ""));
			   setErrorMessage("Pure numbers cannot be converted.");
			}  catch( NumberFormatException e ) {
			
				
				// do convert
				
				TimeNumber TN1 = new TimeNumber("0day");
				TimeNumber TN2;
				
				// The amount's parts, split at & and spaces, are summed into one TimeNumber
				// starting from a zero day value.
				String [] parts = current.replace("CALC", "").replace("&", " ").split(" ");
				
				for (i = 0; i < parts.length; i++) {
			        			
					TN2 = new TimeNumber(parts[i]);
				
					TN1 = TN1.add(TN2);
				
				}
			
				conversions.add(formatResult(current));
				
				String strUnit = findUnit(TN1.toStringValue());
				
				temp = getConv(TN1, Key.YEAR, strUnit);
				if (!temp.equals(conversions.get(0))) { conversions.add(temp);	}

				temp = getConv(TN1, Key.DAY, strUnit);		
				if (!temp.equals(conversions.get(0))) { conversions.add(temp);	}

				temp = getConv(TN1, Key.HOUR, strUnit);
				if (!temp.equals(conversions.get(0))) { conversions.add(temp);	}

				temp = getConv(TN1, Key.MINUTE, strUnit);
				if (!temp.equals(conversions.get(0))) { conversions.add(temp);	}

				temp = getConv(TN1, Key.SECOND, strUnit);
				if (!temp.equals(conversions.get(0))) { conversions.add(temp);	}
			}
		}
		
		return conversions;
	}

	private String getConv(TimeNumber TN1, Key key, String strUnit) {
		// The sum starts from a zero in the target unit, and TN1 is added to it.
		TimeNumber TN2 = new TimeNumber("0" + key.strValue());
		
		TN2 = TN2.add(TN1);
		
		// Wrapping the value in CALC markers makes formatResult round it like a computed result.
		return formatResult("CALC" + TN2.toStringValue() + "CALC");
	}

	public void clearErrorMessage() {
		errorMessage = "";
	}

	private void setErrorMessage(String inputString) {
		errorMessage = inputString;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets the raw text directly, with no validation and no stack snapshot.
	 */
	public void putRawCurrentStr(String strRaw) {
		current = strRaw;
	}

	public void putCurrentStr(String strHistorySelection) {
		
		// user selects from history
		current = addAmpersandsIfNecessary(strHistorySelection);
	}

	/**
	 * Joins the first two space-separated tokens with &, e.g. "5yr 3day" becomes "5yr&3day";
	 * tokens after the second are not kept, and a single token is returned as it is.
	 */
	private String addAmpersandsIfNecessary(String strHistorySelection) {
		String [] tokens = strHistorySelection.split(" ");
		
		if (tokens.length != 1) {  // converts something like 5yr 5hr to 5yr&5hr
			strHistorySelection = tokens[0] + "&" + tokens[1];
		}
		
		return strHistorySelection;
	}
	
	/**
	 * Reads the same field as getErrorMessage.
	 */
	public String getErrorToast() {
		return errorMessage;
	}

	/**
	 * Clears the same field as clearErrorMessage.
	 */
	public void resetErrorToast() {
		errorMessage = "";
	}
	
} // end TimeStateMachine class
