/*
 * Holds one search-history entry whose identity is its keyword alone, so two entries with the same
 * keyword but different times are equal and hash alike.
 */
package com.prisario.mediaplayer.entity;

/**
 * One entry of the search history: the keyword and when it was searched.
 */
public class SearchInfo {
    private String keyword;
    private long time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSearchText() {
        return keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // The time plays no part, and an entry with a null keyword matches no other entry.
        return o instanceof SearchInfo && keyword != null && keyword.equals(((SearchInfo) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword == null ? 0 : keyword.hashCode();
    }
}
