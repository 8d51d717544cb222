package com.prisario.music.activity;

/**
 * The sound effects screen of the song menu ("Sound effects"): the equalizer and effects screen
 * without its volume section.
 */
public class JYEffectActivity extends ActivityEqualizer {
}
