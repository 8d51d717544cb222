/*
 * Offers to play a copied video link. The link is kept in the fragment arguments, so a recreated
 * dialog still shows and plays it. Play wraps the link in a one-item MediaItem and hands it to
 * VideoPlayHelper.playSingle. Cancel has no listener, so it only closes the dialog.
 */
package link;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;

import app.playback.VideoPlayHelper;

import online.video.hd.videoplayer.R;

/** Offers to play a video link the user copied; Play opens it in the video player. */
public class LinkDetectedDialog extends DialogFragment {

    public static LinkDetectedDialog newInstance(String link) {
        LinkDetectedDialog dialog = new LinkDetectedDialog();
        Bundle args = new Bundle();
        args.putString("link", link);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set. newInstance always sets them.
        final String link = requireArguments().getString("link");
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.link_detected_title)
                .setMessage(link)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MediaItem item = MediaItem.createDefault(1);
                        item.setPath(link);
                        // The title is the link's last path segment, so a link ending in
                        // /v/clip.mp4 gets the title clip.mp4. When there is no segment,
                        // getLastPathSegment returns null and the whole link becomes the title.
                        String name = Uri.parse(link).getLastPathSegment();
                        item.setTitle(name != null ? name : link);
                        VideoPlayHelper.playSingle(requireActivity(), item);
                    }
                })
                .create();
    }
}
