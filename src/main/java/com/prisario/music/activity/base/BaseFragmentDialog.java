package com.prisario.music.activity.base;

/** A window dialog whose content is built in onCreateView. */
public class BaseFragmentDialog extends BaseDialog {
}
