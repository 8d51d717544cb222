package com.prisario.music.activity.base;

/** A window dialog in the middle of the screen. */
public class BaseCenterDialog extends BaseDialog {
}
