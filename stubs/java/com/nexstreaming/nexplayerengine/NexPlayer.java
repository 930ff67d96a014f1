package com.nexstreaming.nexplayerengine;

// Plain stand-in for the NexStreaming NexPlayer SDK engine (not served by any registry).
public class NexPlayer {
}
