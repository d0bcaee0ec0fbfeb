/*
 * Turns a body measurement into a localized category text read from the app's string resources:
 * BMI goes into one of four bands and body-fat percentage into one of five. Each static method
 * first picks a threshold set by age and sex. It then tests ascending cut-offs with strict
 * less-than, so the first cut-off the value falls below decides the band. No state is kept, and
 * each call needs only a Context to resolve the strings. An empty string comes back when the age
 * is below the method's minimum (6 for BMI, 16 for body fat), and for BMI also when reading a
 * string throws.
 */
package app.bodyindex;

import android.content.Context;

import comm.cchong.BloodAssistant.R;

/**
 * Holds only static lookups, so callers never need an instance.
 */
public class BodyIndexText {
    // Children aged 6 to 18 use age- and sex-specific BMI cut-offs; older ages use fixed ones.
    public static String getBMIResult(Context context, float bmi, boolean isMale, int age) {
    	// No table covers ages under 6, so "" is returned before any resource is read; a caller
    	// cannot tell this result apart from the one returned after a caught exception.
    	if (age < 6)
    		return "";
    	
    	// Every branch inside the try returns, so control leaves the block normally only through
    	// one of those returns and never falls out of it.
    	try {
	    	// Ages 6 through 18 each get their own branch, tested in order; since ages below 6
	    	// have already returned, only ages of 19 and over reach the final else.
	    	if (age == 6) {
	    		// Each sex in each child branch has three ascending cut-offs, giving four bands;
	    		// keep them ascending or later tests become unreachable. A NaN bmi fails every
	    		// test and lands in the fourth band, and a negative one lands in the first.
	    		if (isMale) {
	    			if (bmi < 13.4)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 16.9)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 18.2)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// Any call with isMale false uses these tables, not only calls for females.
	    			if (bmi < 13.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 16.7)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 18.1)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 7) {
	    		if (isMale) {
	    			// Between age 6 and age 7 the boys' upper cut-off rises by 1.0 (18.2 to 19.2),
	    			// while the lower one moves by only 0.2.
	    			if (bmi < 13.6)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 17.4)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 19.2)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// At age 7 the girls' cut-offs sit 0.2 to 0.4 below the boys' at the same age.
	    			if (bmi < 13.2)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 17.2)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 18.9)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 8) {
	    		if (isMale) {
	    			// At age 8 the boys' and girls' middle cut-offs are both 18.1; only the lower
	    			// and upper ones differ by sex.
	    			if (bmi < 13.8)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 18.1)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 20.3)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 13.4)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 18.1)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 19.9)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 9) {
	    		if (isMale) {
	    			if (bmi < 14.0)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 18.9)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 21.4)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// At age 9 the girls' lower cut-off (13.7) is below the boys' 14.0, but their
	    			// middle one (19.0) is above the boys' 18.9. A bmi of 18.95 is therefore band
	    			// 3 for a boy and band 2 for a girl.
	    			if (bmi < 13.7)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 19.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 21.0)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 10) {
	    		if (isMale) {
	    			if (bmi < 14.3)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 19.6)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 22.5)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// Worked case for age 10, girl, bmi 20.0: the test 20.0 < 14.1 fails and 20.0
	    			// < 20.0 fails, then 20.0 < 22.1 holds, so the third string is returned. A
	    			// value equal to a cut-off always moves up a band.
	    			if (bmi < 14.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 20.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 22.1)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 11) {
	    		if (isMale) {
	    			if (bmi < 14.7)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 20.3)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 23.6)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 14.6)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 21.1)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 23.3)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 12) {
	    		if (isMale) {
	    			// Worked case for age 12, boy, bmi 21.5: this fails the 15.1 and 21.0 tests
	    			// and passes the 24.7 test, so the result is the third string.
	    			if (bmi < 15.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 21.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 24.7)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// The same bmi of 21.5 for a 12-year-old girl passes the 21.9 test, so it
	    			// gives the second string rather than the boys' third.
	    			if (bmi < 15.2)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 21.9)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 24.5)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 13) {
	    		if (isMale) {
	    			if (bmi < 15.7)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 21.9)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 25.7)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 15.8)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 22.6)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 25.6)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 14) {
	    		if (isMale) {
	    			if (bmi < 16.3)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 22.6)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 26.4)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			// At age 14 both sexes share the lower cut-off 16.3, while the girls' middle
	    			// one is 0.4 higher.
	    			if (bmi < 16.3)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 26.3)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 15) {
	    		if (isMale) {
	    			if (bmi < 16.8)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.1)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 26.9)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 16.7)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.4)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 26.9)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 16) {
	    		if (isMale) {
	    			if (bmi < 17.3)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.5)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 27.4)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 16.9)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.7)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 27.4)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 17) {
	    		if (isMale) {
	    			// At age 17 both sexes share the middle cut-off 23.8.
	    			if (bmi < 17.7)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.8)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 27.8)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 17.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 23.8)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 27.7)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else if (age == 18) {
	    		// From age 18 the middle and upper cut-offs (24.0 and 28.0) match the adult ones,
	    		// so only the lower cut-off still depends on sex here.
	    		if (isMale) {
	    			if (bmi < 18.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 24.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 28.0)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		} else {
	    			if (bmi < 17.1)
	    				return context.getString(R.string.cc_data_bmi_1);
	    			else if (bmi < 24.0)
	    				return context.getString(R.string.cc_data_bmi_2);
	    			else if (bmi < 28.0)
	    				return context.getString(R.string.cc_data_bmi_3);
	    			else
	    				return context.getString(R.string.cc_data_bmi_4);
	    		}
	    	} else {
	    		// Reached for every age of 19 and over, whatever the sex. Worked case for age 30:
	    		// bmi 23.9 gives the second string, and bmi 24.0 fails 24.0 < 24.0, so it gives
	    		// the third.
	    		if (bmi < 18.5)
    				return context.getString(R.string.cc_data_bmi_1);
    			else if (bmi < 24.0)
    				return context.getString(R.string.cc_data_bmi_2);
    			else if (bmi < 28.0)
    				return context.getString(R.string.cc_data_bmi_3);
    			else
    				return context.getString(R.string.cc_data_bmi_4);
	    	}
		} catch (Exception e) {
			// Any exception from a string lookup, such as a missing resource, is printed to
			// standard error and then swallowed, so execution continues to the empty-string return
			// below.
			e.printStackTrace();
		}
		
		// Only reachable after the catch has run, because every path through the try returns.
		return "";
    }
    
    /**
     * Unlike the BMI lookup, this has no try block, so a failing string lookup propagates to the
     * caller. A NaN f fails every test and gives the fifth string.
     */
    public static String getFatRateResult(Context context, float f, boolean isMale, int age) {
		// Below 16 no table applies, so "" is returned without reading any resource.
		if (age < 16)
			return "";
		// Body fat cut-offs by age group (under 40, 40 to 59, 60 and over) and sex
		if (age < 40) {
			// Each sex in each age group has four ascending cut-offs, giving five bands. Worked
			// case for a 30-year-old man with f 18.0: this fails the 10 and 16 tests and passes 18
			// < 21, so the third string is returned.
			if (isMale) {
				if (f < 10.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 16.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 21.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 26.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			} else {
				// The women's cut-offs sit 10 to 13 points above the men's in the same age group.
				if (f < 20.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 27.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 34.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 39.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			}
		} else if (age < 60) {
			// Every cut-off here is one point above the under-40 men's set. Worked case for a
			// 45-year-old man with f 22.0: 22.0 < 22.0 fails and 22.0 < 27.0 holds, so the fourth
			// string is returned.
			if (isMale) {
				if (f < 11.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 17.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 22.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 27.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			} else {
				// Every cut-off here is one point above the under-40 women's set.
				if (f < 21.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 28.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 35.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 40.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			}
		} else {
			// For ages 60 and over, the men's cut-offs are two points above the 40-to-59 set, not
			// one.
			if (isMale) {
				if (f < 13.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 19.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 24.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 29.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			} else {
				// Every cut-off here is one point above the women's 40-to-59 set, so a woman of 60
				// with f 40.5 gets the fourth string, where at 45 she would get the fifth.
				if (f < 22.0f)
					return context.getString(R.string.cc_data_fatrate_1);
				else if (f < 29.0f)
					return context.getString(R.string.cc_data_fatrate_2);
				else if (f < 36.0f)
					return context.getString(R.string.cc_data_fatrate_3);
				else if (f < 41.0f)
					return context.getString(R.string.cc_data_fatrate_4);
				else
					return context.getString(R.string.cc_data_fatrate_5);
			}
		}
	}
}
