// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.core.SearchResult): a search answer and its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only two codes exist here; the SDK's enum has more, such as network errors.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
