// Stand-in for the ytplayer library, which no registry serves: player parameters (the app makes one and
// sets nothing on it).
package com.jaedongchicken.ytplayer.model;

public class YTParams {
}
