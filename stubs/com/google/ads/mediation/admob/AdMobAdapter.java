// Stand-in for the AdMob SDK's AdMobAdapter (not served here): only the key of the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
