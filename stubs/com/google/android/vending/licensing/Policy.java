// Stand-in for the Google Play licensing library: the reason a licence check gives.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 1;
}
