package com.google.ads;

/** Stand-in for the ad SDK's ad type (the ad service is not part of this project). */
public interface Ad {
}
