// Stand-in for the Google Play licensing library: the policy Verify hands the checker.
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
