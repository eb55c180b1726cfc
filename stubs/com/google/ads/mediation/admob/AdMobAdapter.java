// Stands in for Google Mobile Ads' AdMobAdapter: only the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
