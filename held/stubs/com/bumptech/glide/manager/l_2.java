// Stand-in for a minified Glide manager interface (no members are called).
package com.bumptech.glide.manager;

public interface l_2 {
}
