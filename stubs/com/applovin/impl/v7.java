// Stand-in for AppLovin SDK internal class v7 (an event, minified).
package com.applovin.impl;

public class v7 {
}
