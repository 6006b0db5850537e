// Stand-in for the Google Mobile Ads AdRequest: an empty request.
package com.google.android.gms.ads;

public class AdRequest {
}
