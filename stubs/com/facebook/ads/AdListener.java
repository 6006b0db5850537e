// Stand-in for the Facebook Audience Network AdListener: no ad is ever loaded, so it has no callbacks.
package com.facebook.ads;

public interface AdListener {
}
