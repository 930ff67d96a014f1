package com.nexstreaming.nexplayerengine;

// Plain stand-in (NexPlayer SDK): a listener argument the app does not read.
public class NexPictureTimingInfo {
}
