/* Stand-in for the older AdMob SDK's ad (com.google.ads.Ad). */
package com.google.ads;

public interface Ad {
}
