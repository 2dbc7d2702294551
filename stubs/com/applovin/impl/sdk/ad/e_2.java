// Stand-in for the minified AppLovin type sdk.ad.e_2 (the owner of a mapping lambda).
package com.applovin.impl.sdk.ad;

public class e_2 {

}
