package m6;

import java.util.List;

/**
 * A web source of album covers: the address that searches it for an album, and the cover
 * addresses in its answer.
 */
public interface AlbumSource {
    String buildUrl(String album, String artist);

    List<String> parse(String body);
}
