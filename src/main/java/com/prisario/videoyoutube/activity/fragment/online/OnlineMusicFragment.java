package com.prisario.videoyoutube.activity.fragment.online;

/**
 * "Cloud" tab of the drawer screen. The program keeps no music online; its online page (with the
 * music shelves) stands here.
 */
public class OnlineMusicFragment extends OnlineVideoFragment {
}
