// Stand-in for the minified AppLovin type tl (a value its ad lambda maps).
package com.applovin.impl;

public class tl {

}
