// Stand-in for the minified InMobi type J0_2 (the owner of a success callback; keeps the value).
package com.inmobi.media;

public class J0_2 {
    public Object value;
}
