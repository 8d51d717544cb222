/*
 * Holds fixed tables for an online section: six pairs of parallel arrays. Each URL array lists
 * YouTube pages, and the int array next to it holds the string resource id of each page's title.
 * Entry i of a URL array belongs with entry i of its title array, so both must change together and
 * keep equal lengths. The arrays are public static final, which fixes the references but not their
 * contents.
 */
package app.playback;

import online.video.hd.videoplayer.R;

public abstract class OnlineUrls {
    /**
     * Ten featured pages, made up of trending feeds and playlists, paired with the ten featured
     * titles.
     */
    public static final String[] featuredUrls = {"https://www.youtube.com/feed/trending", "https://www.youtube.com/playlist?list=PLrEnWoR732-AKYdZyzAnuf-MnPiw7rT4Q", "https://www.youtube.com/playlist?list=PLrEnWoR732-D67iteOI6DPdJH1opjAuJt", "https://www.youtube.com/playlist?list=PLrEnWoR732-CN09YykVof2lxdI3MLOZda", "https://www.youtube.com/feed/trending?bp=4gIKGgh0cmFpbGVycw%3D%3D", "https://www.youtube.com/playlist?list=PLrEnWoR732-AMp_tf9DDKAP_Vymn8zqh3", "https://www.youtube.com/playlist?list=PLrEnWoR732-DN561GnxXKMlocLMc4v4jL", "https://www.youtube.com/playlist?list=PLrEnWoR732-BddQaHT4O-FOeaGyicL_ER", "https://www.youtube.com/playlist?list=PLrEnWoR732-Cb5ZXewsGR19TveCtDJmIs", "https://www.youtube.com/playlist?list=PLrEnWoR732-DZV1Jc8bUpVTF_HTPbywpE"};
    /**
     * Ordered to match featuredUrls: index 0 is the trending title and index 4 is the trailer
     * title.
     */
    public static final int[] featuredTitles = {R.string.online_featured_trending, R.string.online_featured_funniest, R.string.online_featured_pop_music, R.string.online_featured_tv_shows, R.string.online_featured_trailer, R.string.online_featured_sports, R.string.online_featured_daily, R.string.online_featured_sociality, R.string.online_featured_taste, R.string.online_featured_learning};
    /**
     * Five playlist shelves of one channel, told apart only by the shelf_id query value. The view
     * and flow parameters change order between entries but not value.
     */
    public static final String[] musicShelfUrls = {"https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists?view=50&flow=grid&shelf_id=15450089581922441240", "https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists?flow=grid&view=50&shelf_id=7289375089001522340", "https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists?view=50&flow=grid&shelf_id=11135995098609065104", "https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists?flow=grid&view=50&shelf_id=4791781152119395892", "https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ/playlists?view=50&flow=grid&shelf_id=15438562371986683574"};
    /**
     * Five titles, one for each shelf in musicShelfUrls at the same index.
     */
    public static final int[] musicTitles = {R.string.online_music_hot_music, R.string.online_music_discover, R.string.online_music_hip_hop, R.string.online_music_pop_genres, R.string.online_music_noteworthy};
    /**
     * Eight news feed pages, one for each topic named in the path.
     */
    public static final String[] newsUrls = {"https://www.youtube.com/feed/news_destination/sports", "https://www.youtube.com/feed/news_destination/entertainment", "https://www.youtube.com/feed/news_destination/business", "https://www.youtube.com/feed/news_destination/technology", "https://www.youtube.com/feed/news_destination/science", "https://www.youtube.com/feed/news_destination/world", "https://www.youtube.com/feed/news_destination/national", "https://www.youtube.com/feed/news_destination/health"};
    /**
     * Matches newsUrls by index. The business page is shown under the finance title, and the world
     * and national pages under the international and domestic titles.
     */
    public static final int[] newsTitles = {R.string.online_news_sports, R.string.online_news_entertainment, R.string.online_news_finance, R.string.online_news_technology, R.string.online_news_science, R.string.online_news_international, R.string.online_news_domestic, R.string.online_news_health};
    /**
     * Five live entries that mix playlists, a search results page and a channel page.
     */
    public static final String[] liveUrls = {"https://www.youtube.com/playlist?list=PL3ZQ5CpNulQmA2Tegc98c0XXJTzuKb0wS", "https://www.youtube.com/results?search_query=animal+live+broadcast", "https://www.youtube.com/playlist?list=PL8fVUTBmJhHKq0MhIplzljtGhHN2E_jk0", "https://www.youtube.com/playlist?list=PLiCvVJzBupKmEehQ3hnNbbfBjLUyvGlqx", "https://www.youtube.com/channel/UC4R8DWoMoI7CAwX8_LjQHig"};
    /**
     * Five titles in the order news, animals, sports, gaming, tech, matching liveUrls.
     */
    public static final int[] liveTitles = {R.string.online_lives_news, R.string.online_lives_animals, R.string.online_lives_sports, R.string.online_lives_gaming, R.string.online_lives_tech};
    /**
     * Eighteen search-results pages, each with the sport as its query, with spaces encoded as plus
     * signs.
     */
    public static final String[] sportsUrls = {"https://www.youtube.com/results?search_query=Basketball", "https://www.youtube.com/results?search_query=Soccer", "https://www.youtube.com/results?search_query=Motorsports", "https://www.youtube.com/results?search_query=Baseball", "https://www.youtube.com/results?search_query=Football", "https://www.youtube.com/results?search_query=Boxing", "https://www.youtube.com/results?search_query=Shooting+sports", "https://www.youtube.com/results?search_query=Golf", "https://www.youtube.com/results?search_query=Cycling", "https://www.youtube.com/results?search_query=Swimming", "https://www.youtube.com/results?search_query=Hockey", "https://www.youtube.com/results?search_query=Tennis", "https://www.youtube.com/results?search_query=Diving", "https://www.youtube.com/results?search_query=Surfing", "https://www.youtube.com/results?search_query=Bowling", "https://www.youtube.com/results?search_query=Volleyball", "https://www.youtube.com/results?search_query=mountain+bike", "https://www.youtube.com/results?search_query=Karate"};
    /**
     * Eighteen titles in the same order as sportsUrls. For example, index 4 pairs the Football
     * search with the american football title.
     */
    public static final int[] sportsTitles = {R.string.online_sports_basketball, R.string.online_sports_soccer, R.string.online_sports_motor, R.string.online_sports_baseball, R.string.online_sports_american_football, R.string.online_sports_boxing, R.string.online_sports_shooting, R.string.online_sports_golf, R.string.online_sports_cycling, R.string.online_sports_swimming, R.string.online_sports_hockey, R.string.online_sports_tennis, R.string.online_sports_diving, R.string.online_sports_surffing, R.string.online_sports_bowling, R.string.online_sports_volleyball, R.string.online_sports_bike, R.string.online_sports_karate};
    /**
     * Eight playlists of 360-degree video.
     */
    public static final String[] video360Urls = {"https://www.youtube.com/playlist?list=PLU8wpH_LfhmsSVRA8bSknO4-2wXvYXS4C", "https://www.youtube.com/playlist?list=PLU8wpH_Lfhmv1mOncOYP76PrNBAVWCo_s", "https://www.youtube.com/playlist?list=PLU8wpH_LfhmudXA_qQ0BiKfk8QBb_lZ2w", "https://www.youtube.com/playlist?list=PLU8wpH_Lfhmsn0qJmVSyEXB9m3j1OkJWX", "https://www.youtube.com/playlist?list=PLU8wpH_Lfhmvvk2OAEJHjfGYeOdu8ppo4", "https://www.youtube.com/playlist?list=PLU8wpH_LfhmshvzpzSspjIGudX2b-vH3p", "https://www.youtube.com/playlist?list=PLU8wpH_LfhmsBj0cG38m3cydQAIdFoO9v", "https://www.youtube.com/playlist?list=PLU8wpH_LfhmvWzER0Cb8AFxvpmUKMTvPU"};
    /**
     * Eight titles matching video360Urls by index, from featured at 0 to story at 7.
     */
    public static final int[] video360Titles = {R.string.online_360_video_featured, R.string.online_360_video_first_view, R.string.online_360_video_vr_180, R.string.online_360_video_surf, R.string.online_360_video_sport, R.string.online_360_video_gaming, R.string.online_360_video_music, R.string.online_360_video_story};
}
