/*
 * Splits a size string into its leading number and trailing unit, and checks whether a whole
 * string is a plain number with at most one decimal point, never first.
 */
package com.pribemex.foeditor;

public class SizeParts
{
	protected String sizeNumber;
	protected String sizeMeasure;
	
	public SizeParts(String sizeValue)
	{
		int nStartNonDigit = -1;
		int nLen = sizeValue.length();
		
		// "12.5pt" skips the period at index 2 and stops at 'p' (index 4), giving number "12.5"
		// and measure "pt". A leading non-digit, as in "auto", or an all-digit string keeps the
		// whole string as the number with a null measure.
		for (int i = 0; i < nLen; i++)
		{
			if (!Character.isDigit(sizeValue.charAt(i)))
			{
				// allow a period for decimal
				if ((i > 0) && sizeValue.charAt(i) == '.')
					continue;
				
				nStartNonDigit = i;
				break;
			}
		}
		
		if (nStartNonDigit == 0 || nStartNonDigit == -1)
		{
			sizeNumber = sizeValue;
			sizeMeasure = null;
		}
		else
		{
			sizeNumber = sizeValue.substring(0, nStartNonDigit);
			sizeMeasure = sizeValue.substring(nStartNonDigit);
		}
	}
	
	public String getNumber()
	{
		return sizeNumber;
	}
	
	public String getMeasure()
	{
		return sizeMeasure;
	}
	
	public static boolean isNumeric(String sizeValue)
	{
		boolean decimalSeen = false;
		int nLen = sizeValue.length();
		
		// "1.2.3" fails at its second period and ".5" at index 0.
		for (int i = 0; i < nLen; i++)
		{
			if (!Character.isDigit(sizeValue.charAt(i)))
			{
				// allow a period for decimal
				if ((i > 0) && sizeValue.charAt(i) == '.' && !decimalSeen)
				{
					decimalSeen = true;
					continue;
				}
				
				return false;
			}
		}
		
		return true;
	}
}
